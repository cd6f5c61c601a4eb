package com.rs.xbrl.instance;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Boolean cell filter. Any typed character replaces the whole content with the localized true,
 * false or nil. When nil is allowed, the partial texts "n", "ni" and "n/" may build up toward nil.
 */
public class OnlyBooleanCharsDocumentFilter extends DocumentFilter
{
  private boolean bAllowNil;

  /**
   * Constructor - use this constructor to allow nil as an option.
   * 
   * @param bAllowNil
   */
  public OnlyBooleanCharsDocumentFilter(boolean bAllowNil)
  {
    this.bAllowNil = bAllowNil;
  }

  /*
   * (non-Javadoc)
   * @see
   * javax.swing.text.DocumentFilter#insertString(javax.swing.text.DocumentFilter
   * .FilterBypass, int, java.lang.String, javax.swing.text.AttributeSet)
   */
  @Override
  public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException
  {
    // Inserts pass through unfiltered. Typing reaches replace instead, which is where the rules
    // apply.
    super.insertString(fb, offset, string, attr);
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.text.DocumentFilter#replace(javax.swing.text.DocumentFilter
   * . FilterBypass, int, int, java.lang.String, javax.swing.text.AttributeSet)
   */
  @Override
  public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
  {
    if (text.length() > 0)
    {
      // Only the first character counts. s, y, t or 1 in either case gives true, so a pasted "yes"
      // is true. An i gives true except at offset 1, where it may continue "n".
      if ("sSyYtT1".indexOf(text.charAt(0)) >= 0 //$NON-NLS-1$
          || ("iI".indexOf(text.charAt(0)) >= 0 && offset != 1)  //$NON-NLS-1$
         )
      {
        super.replace(fb, 0, fb.getDocument().getLength(), Messages.getString("XBRLConceptCellEditorBoolean.true"), attrs); //$NON-NLS-1$
      }
      else if (" ".indexOf(text.charAt(0)) >= 0) //$NON-NLS-1$
      { // a space was entered
        // A space toggles the value: if the first character equals the first letter of the
        // localized true, the content becomes false, otherwise true. In an empty document getText
        // throws, and nothing happens.
        try
        {
          String currentChar = fb.getDocument().getText(0, 1);
          if (Messages.getString("XBRLConceptCellEditorBoolean.true").substring(0, 1).equals(currentChar)) //$NON-NLS-1$
          {
            super.replace(fb, 0, fb.getDocument().getLength(), Messages.getString("XBRLConceptCellEditorBoolean.false"), attrs); //$NON-NLS-1$
          }
          else
          {
            super.replace(fb, 0, fb.getDocument().getLength(), Messages.getString("XBRLConceptCellEditorBoolean.true"), attrs); //$NON-NLS-1$
          }
        }
        catch (BadLocationException ble)
        {
          // ignore
        }

      }
      // Allow typing nil, n/a or na
      else if (
        bAllowNil
            && offset == 0
            && "n".equals(text.toLowerCase()) && "".equals(fb.getDocument().getText(0, fb.getDocument().getLength())) //$NON-NLS-1$ //$NON-NLS-2$
      )
      { // leading n
        // An n is kept only as the first character of an empty document. When nil is not allowed,
        // it falls through to false.
        super.insertString(fb, offset, text, attrs);
      }
      else if (
        bAllowNil
            && offset == 1
            && "i".equals(text.toLowerCase()) && "n".equals(fb.getDocument().getText(0, 1).toLowerCase()) //$NON-NLS-1$ //$NON-NLS-2$
      )
      { // i after n
        super.insertString(fb, offset, text, attrs);
      }
      else if (
        bAllowNil
            && offset == 1
            && "/".equals(text.toLowerCase()) && "n".equals(fb.getDocument().getText(0, 1).toLowerCase()) //$NON-NLS-1$ //$NON-NLS-2$
      )
      { // / after n
        super.insertString(fb, offset, text, attrs);
      }
      else if (
        bAllowNil
            && offset == 1
            && "a".equals(text.toLowerCase()) && "n".equals(fb.getDocument().getText(0, 1).toLowerCase()) //$NON-NLS-1$ //$NON-NLS-2$
      )
      { // a after n gives nil
        // "na" and "n/a" both become the localized nil. "nil" typed one letter at a time stays as
        // the literal text.
        super.replace(fb, 0, fb.getDocument().getLength(), Messages.getString("XBRLConceptCellEditorBoolean.nil"), attrs); //$NON-NLS-1$
      }
      else if (
        bAllowNil
            && offset == 2
            && "l".equals(text.toLowerCase()) && "ni".equals(fb.getDocument().getText(0, 2).toLowerCase()) //$NON-NLS-1$ //$NON-NLS-2$
      )
      { // l after ni
        super.insertString(fb, offset, text, attrs);
      }
      else if (
        bAllowNil
            && offset == 2
            && "a".equals(text.toLowerCase()) && "n/".equals(fb.getDocument().getText(0, 2).toLowerCase()) //$NON-NLS-1$ //$NON-NLS-2$
      )
      { // a after n/ gives nil
        super.replace(fb, 0, fb.getDocument().getLength(), Messages.getString("XBRLConceptCellEditorBoolean.nil"), attrs); //$NON-NLS-1$
      }
      else if (bAllowNil && offset == 0 && "nil".equals(text.toLowerCase())) //$NON-NLS-1$
      {
        // A pasted "nil" at the start becomes the localized nil.
        super.replace(fb, 0, fb.getDocument().getLength(), Messages.getString("XBRLConceptCellEditorBoolean.nil"), attrs); //$NON-NLS-1$
      }
      else
      {
        // any other char should be interpreted as false
        super.replace(fb, 0, fb.getDocument().getLength(), Messages.getString("XBRLConceptCellEditorBoolean.false"), attrs); //$NON-NLS-1$
      }
    }
    else
    {
      // An empty replacement, such as a selection being deleted, clears the whole document.
      super.replace(fb, 0, fb.getDocument().getLength(), text, attrs);
    }
  }

  @Override
  public void remove(DocumentFilter.FilterBypass fb, int offset, int length) throws BadLocationException
  {
    // Any removal empties the field, so a backspace clears everything rather than one character.
    super.remove(fb, 0, fb.getDocument().getLength());
  }
}
