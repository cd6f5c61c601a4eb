/*
 * Rejects every edit: insert, replace and remove return without calling the FilterBypass, so a
 * document using this filter cannot be changed through edits.
 */
package com.rs.xbrl.instance;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class NothingPassDocumentFilter extends DocumentFilter
{

  /*
   * (non-Javadoc)
   * @see
   * javax.swing.text.DocumentFilter#insertString(javax.swing.text.DocumentFilter
   * .FilterBypass, int, java.lang.String, javax.swing.text.AttributeSet)
   */
  @Override
  public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException
  {
  }

  /*
   * (non-Javadoc)
   * @see
   * javax.swing.text.DocumentFilter#replace(javax.swing.text.DocumentFilter.
   * FilterBypass, int, int, java.lang.String, javax.swing.text.AttributeSet)
   */
  @Override
  public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
  {
  }

  @Override
  public void remove(DocumentFilter.FilterBypass fb, int offset, int length) throws BadLocationException
  {
    // Removal is swallowed too, so Backspace and Delete cannot erase the text.
    return;
  }
}
