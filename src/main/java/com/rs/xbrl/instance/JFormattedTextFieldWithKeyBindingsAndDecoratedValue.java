/*
 * Extends the key-binding field with a decorable value. The value is stored for subclasses and is
 * also handed to the current formatter when that formatter is an XBRLFactDecoratedValueFormatter.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.gui.basic.DecorableValue;
import com.ihr.xbrl.om.taxonomy.XBRLItem;

import javax.swing.JFormattedTextField;

public abstract class JFormattedTextFieldWithKeyBindingsAndDecoratedValue extends JFormattedTextFieldWithKeyBindings
{

  private static final long serialVersionUID = 3844280482997085797L;

  private transient DecorableValue<?> dValue = null;


  /**
   * Constructor
   * 
   * @param item
   *          the item edited by this field
   */
  public JFormattedTextFieldWithKeyBindingsAndDecoratedValue(XBRLItem item)
  {
    super(item);
  }

  /**
   * @param dValue
   *          the dValue to set
   */
  public void setDecorableValue(DecorableValue<?> dValue)
  {
    // Only the formatter installed at the time of this call receives the value; a formatter set
    // afterwards does not.
    JFormattedTextField.AbstractFormatter formatter = getFormatter();
    if (formatter instanceof XBRLFactDecoratedValueFormatter)
    {
      ((XBRLFactDecoratedValueFormatter) formatter).setDecorableValue(dValue);
    }
    this.dValue = dValue;
  }

  /**
   * @return the dValue
   */
  protected DecorableValue<?> getDecorableValue()
  {
    return dValue;
  }
}
