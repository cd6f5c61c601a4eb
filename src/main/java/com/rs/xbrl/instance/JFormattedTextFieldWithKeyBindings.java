/*
 * Base class for formatted text fields that edit one XBRL fact. setValue takes an XBRLFactItem and
 * records its item definition, instance and nillable flag, which the other methods then read.
 * commitEdit validates the subclass's text with the item's Saxon content validator and reports the
 * outcome as property-change events. updateDependants follows the item's first linked-list
 * relationship and removes target facts in the same context whose values no longer match the
 * relationship's filter, then asks the pane to reparse. The popup menu puts a parent's entries
 * first, then a nil toggle for nillable items, then the subclass's entries.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLSchemaErrorListener;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLInstanceRootNode;
import com.ihr.xbrl.om.linkedlists.LinkedListsEngine;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.uitools.ExtensibleTextMenuItem;
import com.ihr.xbrl.uitools.ParentExtensibleTextMenuItem;
import com.rs.xbrl.common.gui.InstanceDocumentPane;
import com.saxonica.ee.validate.ContentValidator;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.UnfailingErrorListener;
import net.sf.saxon.trans.XPathException;

public abstract class JFormattedTextFieldWithKeyBindings extends JFormattedTextField implements ParentExtensibleTextMenuItem
{

  /**
   * Thrown when the commit of the edit succeeds.
   */
  public static final String COMMITEVENT = "CommitEvent"; //$NON-NLS-1$

  /**
   * Thrown when the commit of the edit fails, the value is the XPathException.
   */
  public final static String VALIDATION = "Validation"; //$NON-NLS-1$

  /**
   * Thrown when the edit text is cleared.
   */
  public final static String CLEARED = "Cleared"; //$NON-NLS-1$

  public final static String DELETE = "Delete"; //$NON-NLS-1$

  /**
   * Set by the constructor and replaced by every setValue call, which sets it to null for values
   * that are not facts.
   */
  private XBRLItem item;
  /**
   * Set only by setValue from a fact, and dropped again at the end of updateDependants.
   */
  private XBRLInstance instance = null;

  /**
   * Not serialized; when set, its entries are added to the popup before this field's own.
   */
  private transient ExtensibleTextMenuItem parentForMenuItemExtensibility = null;

  private static final long serialVersionUID = 2342382587624061798L;

  /**
   * Constructor
   * 
   * @param item
   *          the item edited by this field
   */
  public JFormattedTextFieldWithKeyBindings(XBRLItem item)
  {
    super();
    this.item = item;
  }

  /**
   * Perform any additional initialization not completed in the constructor.
   */
  protected void initialize()
  {

    // Shows the text bold while the field is disabled and plain while enabled, by deriving from
    // the current font. The constructor does not register this listener, so subclasses must call
    // initialize.
    addPropertyChangeListener("enabled", event -> { //$NON-NLS-1$
      if ("enabled".equals(event.getPropertyName())) //$NON-NLS-1$
      {
        Font f = getFont();
        int nFontStyle = Font.PLAIN;
        if (Boolean.parseBoolean(event.getNewValue().toString()))
        {
          nFontStyle = Font.PLAIN;
        }
        else
        {
          nFontStyle = Font.BOLD;
        }
        f = f.deriveFont(nFontStyle);
        setFont(f);
      }
    });
  }


  /*
   * (non-Javadoc)
   * @see
   * javax.swing.JComponent#processKeyBinding(javax.swing.KeyStroke,
   * java.awt.event.KeyEvent, int, boolean)
   */
  @Override
  public boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
  {
    // Hands every key binding to JComponent unchanged; the override only widens the protected
    // method to public.
    return super.processKeyBinding(ks, e, condition, pressed);
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.JFormattedTextField#commitEdit()
   */
  @Override
  public void commitEdit() throws ParseException
  {
    // A null text means the field was cleared and leads to the CLEARED event instead of
    // validation.
    String sText = getTextForCommit();
    try
    {
      if (sText != null)
      {
        ContentValidator cv = getContentValidator();
        if (cv == null)
        {
          // This ParseException is not an XPathException, so it skips the catch below and no
          // VALIDATION event fires.
          throw new ParseException(null, 0);
        }
        Configuration config = cv.getConfiguration();
        // The configuration's listener is swapped for one that ignores fatal errors while the text
        // is checked. The finally block restores the old listener even when validation throws, so
        // the configuration is not left with the temporary one.
        UnfailingErrorListener oldErrorListener = config.getErrorListener();
        XBRLSchemaErrorListener iel = new XBRLSchemaErrorListener();
        iel.setIgnoreFatalErrors(true);
        config.setErrorListener(iel);
        try
        {
          // Feeds the text as element content and then ends the element; a failed check surfaces
          // as an XPathException.
          cv.characters(sText, 0, 0);
          cv.endElement();
        }
        finally
        {
          config.setErrorListener(oldErrorListener);
        }
        // Reached only when validation raised nothing; listeners see a change from false to true.
        firePropertyChange(COMMITEVENT, false, true);
      }
      else
      {
        firePropertyChange(CLEARED, false, true);
      }

    }
    catch (XPathException iae)
    {
      // The exception itself is the new value of the VALIDATION event, so listeners can read its
      // message before commitEdit fails.
      firePropertyChange(VALIDATION, null, iae);
      // Empty text gives a ParseException with no message, and other text carries the validator's
      // message. The error offset is always 0.
      if (sText != null && sText.isEmpty())
      {
        throw new ParseException(null, 0);
      }
      throw new ParseException(iae.getMessage(), 0);
    }
  }

  /**
   * updateDependants
   * 
   * @param tabbedInstancePane
   */
  public final void updateDependants(InstanceDocumentPane tabbedInstancePane)
  {
    if (item == null)
    {
      // Not associated with an item
      return;
    }
    DTSContainer container = item.getContainer();
    // Linked-list handling applies only when a taxonomy with this namespace is in the DTS.
    // Otherwise only the instance reference is dropped.
    Iterator<?> taxonomies = container.getTaxonomyByNamespace("http://www.reportingstandard.com/2014/LinkedLists"); //$NON-NLS-1$
    if (taxonomies.hasNext())
    {
      updateDependants(container, tabbedInstancePane);
    }
    // After this, a second call does nothing until setValue supplies a fact again, because the
    // relationship step checks instance first.
    instance = null;
  }

  private void updateDependants(DTSContainer container, InstanceDocumentPane tabbedInstancePane)
  {
    // Takes the first arcrole type found for the linked-list arcrole and, below, only the first
    // relationship leaving this item.
    XBRLArcroleType arcroleType = (XBRLArcroleType) container.getArcroleType("http://reportingstandard.com/arcrole/2014/linked-list").get(0); //$NON-NLS-1$
    Iterator<?> outgoing = item.getFromRelationships(arcroleType);
    if (outgoing.hasNext())
    {
      XBRLRelationship r = (XBRLRelationship) outgoing.next();
      String filter = r.getAttributeValue(LinkedListsEngine.filter);
      // A missing or empty filter attribute leaves all target facts in place.
      if (filter != null && !filter.isEmpty())
      {
        updateDependants(r, filter, tabbedInstancePane);
      }
    }
  }

  private void updateDependants(XBRLRelationship r, String filter, InstanceDocumentPane tabbedInstancePane)
  {
    XMLFragment to = r.getTo();
    // Insertion-ordered set, so a target fact reached by several pairs is removed once.
    Set<XBRLFact> toBeRemoved = new LinkedHashSet<>();
    if (instance != null)
    {
      // Only targets that are items are checked; any other target collects nothing.
      if (to instanceof XBRLItem)
      {
        updateDependants((XBRLItem) to, toBeRemoved, filter);
      }
      if (!toBeRemoved.isEmpty())
      {
        XBRLInstanceRootNode instanceRootNode = instance.getInstanceRootNode();
        if (instanceRootNode != null)
        {
          // Facts are removed in one batch, and the pane reparses only when something was removed
          // and the instance has a root node.
          instanceRootNode.remove(toBeRemoved);
          tabbedInstancePane.reparseAndUpdate();
        }
      }
    }
  }

  /**
   * updateDependants
   * 
   * @param to
   * @param dependants
   * @param filter
   */
  private void updateDependants(XBRLItem to, Set<XBRLFact> dependants, String filter)
  {
    // Here fromItems holds the facts of the target concept and toItems the facts of this field's
    // own item. Every target fact that is not blank, nil or dead is paired with each fact of this
    // item. The pair is passed on as (this item's fact, target fact), so target facts that are
    // already blank, nil or dead are never removed.
    Iterator<?> fromItems = instance.getInstanceRootNode().getItems(to);
    while (fromItems.hasNext())
    {
      XBRLFactItem fromFact = (XBRLFactItem) fromItems.next();
      if (!fromFact.isBlank() && !fromFact.isNil() && !fromFact.isDead())
      {
        // The 'to' item has an XBRLFactItem that isn't blank or nil
        Iterator<?> toItems = instance.getInstanceRootNode().getItems(item);
        while (toItems.hasNext())
        {
          XBRLFactItem toFact = (XBRLFactItem) toItems.next();
          updateDependants(toFact, fromFact, dependants, filter);
        }
      }
    }
  }

  private void updateDependants(XBRLFactItem to, XBRLFactItem from, Set<XBRLFact> dependants, String filter)
  {
    // Pairs whose contexts differ are ignored, so a value only prunes targets reported in the same
    // context.
    if (to.cEqual(from)) // from and to facts share the same context
    {
      // When this item's fact has no usable value, the target fact is removed whatever the filter
      // says.
      if (to.isBlank() || to.isNil() || to.isDead())
      {
        dependants.add(from);
      }
      else
      {
        // "#{SOURCE}" in the filter is replaced by this fact's value, quoted as literal text. For
        // example, filter "#{SOURCE}-.*" with value "A" gives "\QA\E-.*", which keeps "A-1" and
        // removes "B-1". A pattern that fails to compile keeps the target fact.
        try
        {
          // The 'to' value has a value and so will be the 'from' hence, they both have to match
          Pattern p = Pattern.compile(filter.replace("#{SOURCE}", Pattern.quote(to.getStringValue()))); //$NON-NLS-1$
          String fromValue = from.getStringValue();
          // A target fact whose value is null is kept. One that does not match the whole pattern
          // is queued for removal.
          if (fromValue != null && !p.matcher(fromValue).matches())
          {
            dependants.add(from);
          }
        }
        catch (PatternSyntaxException pse)
        {
        }
      }
    }
  }

  /**
   * Returns the text to validate on commit; null makes commitEdit fire CLEARED instead.
   */
  abstract String getTextForCommit();

  /*
   * (non-Javadoc)
   * @see javax.swing.JFormattedTextField#setValue(java.lang.Object)
   */
  private boolean isNillable = true;

  /**
   * Text shown before the fact was set to nil, restored when nil is turned off. It survives across
   * menus as long as the same value object stays set.
   */
  private transient String stashedNilText = null;

  @Override
  public void setValue(Object value)
  {
    // Nillable resets to true on each call, so values that are not facts, and facts without an
    // element definition, still offer the nil entry.
    isNillable = true;
    if (value instanceof XBRLFactItem)
    {
      XBRLFactItem fact = (XBRLFactItem) value;
      item = fact.getElementDefinition();
      instance = fact.getInstance();
      if (item != null)
      {
        isNillable = item.getNillable();
      }
    }
    else
    {
      item = null;
      instance = null;
    }
    // The stash is dropped only when a different object is set, compared by reference. Setting the
    // same fact again keeps the text for restoring.
    if (value != getValue()) stashedNilText = null;
    super.setValue(value);
  }

  /**
   * @return the contentValidator
   */
  protected ContentValidator getContentValidator()
  {
    if (item == null)
    {
      return null;
    }
    return item.getContentValidator();
  }

  @Override
  public void setHandleExtensibleMenuItemParent(ExtensibleTextMenuItem parentForMenuItemExtensibility)
  {
    this.parentForMenuItemExtensibility = parentForMenuItemExtensibility;
  }

  @Override
  public void createPopupMenu(JPopupMenu menu)
  {
    // Order matters: parent entries first, then a separator and the nil toggle, then the
    // subclass's entries.
    if (parentForMenuItemExtensibility != null)
    {
      parentForMenuItemExtensibility.createPopupMenu(menu);
    }
    if (isNillable)
    {
      menu.add(new JSeparator());
      JMenuItem miSetNil = new JMenuItem(getSetToNilAction());
      menu.add(miSetNil);
    }
    createPopupMenuSubItems(menu);
  }

  /**
   * @return the setNilAction
   */
  final private Action getSetToNilAction()
  {
    // A new action per menu lets its label reflect whether the fact is nil at the moment the menu
    // is built.
    return new SetToNilAction();
  }

  private class SetToNilAction extends AbstractAction
  {

    private static final long serialVersionUID = 2072321402506185028L;

    private final static String SET_TO_NIL = "SetToNilAction.setToNil"; //$NON-NLS-1$

    private final static String SET_TO_NOT_NIL = "SetToNilAction.setToNotNil"; //$NON-NLS-1$

    /**
     * The stash is kept by the field for its current fact, so an action built for a later menu
     * starts with the text stashed earlier.
     */
    String oldText = stashedNilText;

    /**
     * Constructor
     */
    SetToNilAction()
    {
      super(SET_TO_NIL);
      // The field's value must be an XBRLFact or null here, otherwise the cast fails.
      XBRLFact v = (XBRLFact) JFormattedTextFieldWithKeyBindings.this.getValue();
      if (v != null && v.isNil())
      {
        putValue(NAME, Messages.getString(SET_TO_NOT_NIL));
        putValue(SHORT_DESCRIPTION, Messages.getString(SET_TO_NOT_NIL));
      }
      else
      {
        putValue(NAME, Messages.getString(SET_TO_NIL));
        putValue(SHORT_DESCRIPTION, Messages.getString(SET_TO_NIL));
      }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      XBRLFact v = (XBRLFact) JFormattedTextFieldWithKeyBindings.this.getValue();
      if (v != null)
      {
        boolean nowNil = !v.isNil();
        v.setNil(nowNil);
        // Example: with text 125, setting nil stores 125 in the stash and in this action, and the
        // field shows nil. Turning nil off from a later menu, whose action starts with 125,
        // restores 125.
        if (nowNil)
        {
          // stash the old text
          stashedNilText = oldText = getText();
          setText("nil"); //$NON-NLS-1$
        }
        else
        {
          // restore the stashed text unless it was "nil"
          if (!"nil".equals(oldText)) //$NON-NLS-1$
          {
            // A null stash restores empty text.
            setText(oldText == null ? "" : oldText); //$NON-NLS-1$
          }
          else
          {
            // A stashed nil is never put back as a value.
            setText(""); //$NON-NLS-1$
          }
        }
      }
    }
  }

  /**
   * Called last while the popup is built, after the nil entry.
   */
  abstract protected void createPopupMenuSubItems(JPopupMenu menu);

  public abstract void clear();

}
