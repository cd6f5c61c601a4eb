/*
 * Shows one numeric fact as a Swing panel: a value text field, a unit label next to it, and
 * context and period labels on the right. The fact being edited is the text field's value, so
 * getFact reads it back from there. setFact loads the fact, then rebuilds the unit popup from the
 * units provider's suggested units plus an "Edit..." entry. Choosing a unit, or accepting the edit
 * dialog, sets the fact's unit, notifies the provider, refreshes the label and fires "XBRLUnit".
 * The units provider must be set before setFact, because setFact and the menu actions use it
 * without a null check.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.ContextProvider;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.dts.UnitsProvider;
import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.instance.unit.UnitToString;
import com.ihr.xbrl.util.OEM;
import com.rs.xbrl.common.gui.AutoSumAction;
import com.rs.xbrl.common.gui.ColorProvider;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.DlgEditUnit;
import com.rs.xbrl.common.gui.HasInstanceDocumentPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/*
 XBRLGFactNumeric: Graphic representation of a numeric XBRL Fact.
 This includes: textfield to edit the fact's value,
                unit label with a popup menu to change the unit,
                context's identifier and period labels.
 */

@Deprecated
public class XBRLGFactNumeric extends XBRLGFactItem {

    private static final long serialVersionUID = -1657146524064651757L;

    private JLabel jLUnit;
    private JPopupMenu jUnitsMenu = null;
    private UnitsProvider unitsProvider;
    /**
     * Caches one menu item per unit so repeated menu rebuilds reuse items; setFact and clear empty
     * it so the items are built again.
     */
    private Hashtable<XBRLUnit, JMenuItem> htUnitMenuItems = new Hashtable<XBRLUnit,JMenuItem>();
    private JMenuItem newUnitMenuItem = null;
    private DlgEditUnit editUnit = null;

    public XBRLGFactNumeric(XBRLFactNumeric fact,FactUseItem fui, DimensionsPaneDataProvider dppdp,HasBoySupport hbs,
    		HasFrame hf,ColorProvider cp, ContextProvider cpv,UnitsProvider upv,
    		boolean readOnly){
    	super(fact, fui, dppdp, hbs, hf, cp, cpv, readOnly);
    	unitsProvider=upv;
    }

    public XBRLGFactNumeric(HasInstanceDocumentPane pp) {
        this(false,pp);
    }

    public XBRLGFactNumeric(boolean readOnly,HasInstanceDocumentPane pp) {
        super(readOnly,pp);
        // With no provider here, setUnitsProvider must be called before setFact.
        unitsProvider=null;
    }

    @Override
	protected void initialize() {
        // Column 0 holds the value field across both rows and takes all extra width. Column 1
        // holds the unit label across both rows with no extra width. Column 2 stacks the context
        // label (row 0) over the period label (row 1, placed with gbcUnit), each with half the
        // vertical weight.
        GridBagConstraints gbcVal = new GridBagConstraints();
        gbcVal.fill = GridBagConstraints.BOTH;
        gbcVal.gridx = 0;
        gbcVal.gridy = 0;
        gbcVal.gridheight=2;
        gbcVal.weighty=1;
        gbcVal.weightx=1;
        
        GridBagConstraints gbcUnit = new GridBagConstraints();
        gbcUnit.gridx=2;
        gbcUnit.fill=GridBagConstraints.BOTH;
        gbcUnit.weighty=0.5;        
        gbcUnit.gridy=1;
        
        GridBagConstraints gbcC = new GridBagConstraints();
        gbcC.gridx=2;
        gbcC.weighty=0.5;
        gbcC.fill=GridBagConstraints.BOTH;        
        gbcC.gridy=0;
        
        GridBagConstraints gbcUnitTop = new GridBagConstraints();
        gbcUnitTop.gridx=1;
        gbcUnitTop.gridy=0;
        gbcUnitTop.gridheight=2;
        gbcUnitTop.fill=GridBagConstraints.BOTH;        
        gbcUnitTop.weighty=1;        
        gbcUnitTop.weightx=0;        
        
        getJTValue().setBorder(NoBorder.wb);
        this.setLayout(new GridBagLayout());
        this.add(getJTValue(),gbcVal);
        this.add(getLUnit(),gbcUnitTop);
        this.add(getLContext(),gbcC);
        this.add(getLPeriod(),gbcUnit);
        // Disabling the panel does not reach its child labels by itself, so this copies the
        // panel's enabled state onto them; the unit popup also checks the label's enabled state.
        this.addPropertyChangeListener("enabled",new PropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("enabled".equals(evt.getPropertyName())){
                    getLUnit().setEnabled((Boolean)evt.getNewValue());
                    getLContext().setEnabled((Boolean)evt.getNewValue());
                    getLPeriod().setEnabled((Boolean)evt.getNewValue());
                }
            }
    	});
    }

    /**
     * This method initializes jTValue.
     * 
     * @return javax.swing.JFormattedTextField
     */
    @Override
	protected XBRLNumericTextField getJTValue() {
        if (jTValue == null) {
            jTValue = new XBRLNumericTextField();
            // On a commit, dependants are updated and the event is fired again from this panel
            // under the same property name, so listeners on the panel see value commits.
            jTValue.addPropertyChangeListener("CommitEvent",
                    new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    callUpdateDependants(jTValue);
                    XBRLGFactNumeric.this.firePropertyChange(evt.getPropertyName(),evt.getOldValue(),evt.getNewValue());
                }
            });
            // The maximum preferred width makes the field ask for all the width the layout offers;
            // the height is the panel's height at creation time.
            jTValue.setPreferredSize(new Dimension(Integer.MAX_VALUE, getHeight()));
        }
        return (XBRLNumericTextField) jTValue;
    }

    @Override
    public XBRLFactNumeric getFact(){
    	// This returns the fact object the field holds, which may be null before setFact.
    	return (XBRLFactNumeric)getJTValue().getValue();
    }
    
    private String getUnit(){
    	// Returns "" when there is no fact. It prefers the unit of the fact held by the field and
    	// falls back to the fact field when the field holds none; the result is HTML.
    	if (fact==null){
    		return "";
    	}
        XBRLUnit unit = null;
        if (this.getFact()==null){
    		unit = ((XBRLFactNumeric)fact).getUnit();
    	}else{
    		unit = getFact().getUnit();
    	}
        return UnitToString.getUnitHtml (unit);
    }
    
    /**
     * This method initializes jLUnit.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getLUnit() {
        if (jLUnit == null) {
            jLUnit = new JLabel();
            jLUnit.setOpaque(true);
            jLUnit.setBorder(NoBorder.wb);
            jLUnit.setMinimumSize(new Dimension(6,getHeight()));
            // When the "RSFixedUnit" access is granted, no listener is added and the unit label
            // stays display-only.
            if (!OEM.RSAccess("RSFixedUnit")) {
                jLUnit.addMouseListener(new MouseAdapter() {

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        // The check runs on both press and release because Swing platforms differ
                        // in which event is the popup trigger.
                        maybeShowPopup(e);
                    }

                    @Override
                    public void mousePressed(MouseEvent e) {
                        maybeShowPopup(e);
                    }

                    private void maybeShowPopup(MouseEvent e) {
                        if (jLUnit.isEnabled() && e.isPopupTrigger()) {
                            getUnitMenu()
                                    .show(e.getComponent(), e.getX(), e.getY());
                        }
                    }
                });
            }
            // This is safe against re-entry: updateUnit calls getLUnit again, but jLUnit is
            // already assigned by then.
            updateUnit();
        }
        return jLUnit;
    }

    private JPopupMenu getUnitMenu() {
        if (jUnitsMenu == null) {
            jUnitsMenu = new JPopupMenu();
        }
        return jUnitsMenu;
    }

    private void updateUnit() {
        JLabel jLabelUnit = getLUnit();
        Color bck = getJTValue().getBackground();
        String sUnit = getUnit();
        // Compound units, meaning HTML with the &#215; entity or an <hr/> (a division), show only
        // "^" so the label stays narrow; the full form stays in the tooltip.
        if (sUnit.indexOf("&#215;") >= 0 || sUnit.contains("<hr/>")) {
            setLabelTextAndChangeWidth(jLabelUnit,"^");
        } else {
            setLabelTextAndChangeWidth(jLabelUnit,sUnit);
        }
        jLabelUnit.setToolTipText(sUnit);
        // The label copies the value field's background so the two read as one cell.
        jLabelUnit.setBackground(bck);
    }

    private void setLabelTextAndChangeWidth(JLabel lable, String text) {
        lable.setText(text);
    }
    
    public void setUnitsProvider (UnitsProvider upv){
    	unitsProvider=upv;
    }
    
    public UnitsProvider getUnitsProvider(){
    	return unitsProvider;
    }
    
	@Override
	public void setFact(XBRLFactItem item,FactUseItem fui,DimensionsPaneDataProvider dppdp,HasBoySupport hbs,
			HasFrame hf,ColorProvider cp, ContextProvider cpv,boolean readOnly){
        if (!(item instanceof XBRLFactNumeric)){
            throw new IllegalArgumentException("Fact MUST be XBRLFactNumeric");
        }
        // The cache is cleared before loading, so menu items are never reused from the previous
        // fact.
        htUnitMenuItems.clear();
        super.setFact(item,fui,dppdp,hbs,hf,cp,cpv,readOnly);
        // Disabled text is kept black so an auto-calculated value stays readable.
        getJTValue().setDisabledTextColor(Color.BLACK);
        if (AutoSumAction.checkAppAutoSum()){
        	// When application auto-sum is on, items the renderer marks as auto-calculable are
        	// disabled for editing.
        	setEnabled(!XBRLConceptCellRenderer.isAutoCalculableItem(item.getElementDefinition()));
        }else{
        	setEnabled(true);
        }
        // This runs after super.setFact so that getFact, and so the label, reflect the new fact.
        updateUnit();
        // Removing index 0 once per existing component empties the menu, e.g. 3 old items give 3
        // removals.
        for (int iPrev = getUnitMenu().getComponentCount();iPrev>0;iPrev--){
        	getUnitMenu().remove(0);
        }
        Iterator<XBRLUnit> itUnits = getUnitsProvider().getSuggestedUnits(item.getElementDefinition());
        while (itUnits.hasNext()){
        	JMenuItem mi = getJUnitMenuItem (itUnits.next());
        	getUnitMenu().add(mi);
        }
        // "Edit..." is always added last, after the suggested units.
        getUnitMenu().add(getNewUnitMenuItem());
    }
	
	private JMenuItem getJUnitMenuItem (final XBRLUnit unit){
		JMenuItem result = htUnitMenuItems.get(unit);
		if (result==null){
			result = new JMenuItem(UnitToString.getUnitString(unit));
			result.setToolTipText(UnitToString.getUnitHtml(unit));
			// The listener uses getFact() at click time, not the fact at creation, so it acts on
			// whatever fact the panel holds then.
			result.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent ae) {
			    	// The old unit is captured before the change so the provider and property
			    	// listeners get both values.
			    	XBRLUnit oldUnit = getFact().getUnit();
			    	getFact().setUnit(unit);
			    	getUnitsProvider().factChangedUnit(getFact(), oldUnit, unit);
			    	XBRLGFactNumeric.this.updateUnit();
			    	XBRLGFactNumeric.this.firePropertyChange("XBRLUnit",oldUnit, unit);
				}
			});
			htUnitMenuItems.put(unit, result);
		}
		return result;
	}
	
	private JMenuItem getNewUnitMenuItem(){
		if (newUnitMenuItem==null){
			newUnitMenuItem = new JMenuItem ("Edit...");
			newUnitMenuItem.addActionListener (new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent ae) {
			    	XBRLUnit oldUnit = getFact().getUnit();
			    	// The dialog edits a clone, so cancelling leaves the fact's unit untouched.
			    	XBRLUnit ou = oldUnit.clone();
			    	DlgEditUnit deu = getEditUnit();
			    	deu.setUnit(ou);
			    	deu.setVisible(true);
			    	// Only status 0 applies the edited unit; it is read as soon as setVisible
			    	// returns.
			    	if (deu.getStatus()==0){
			    		// The old unit is read again here so the notification reports the unit
			    		// held when the edit is applied.
			    		oldUnit = getFact().getUnit();
			    		XBRLUnit newUnit = deu.getUnit();
			    		getFact().setUnit(newUnit);
			    		getUnitsProvider().factChangedUnit(getFact(), oldUnit, newUnit);
			    		XBRLGFactNumeric.this.updateUnit();
			    		XBRLGFactNumeric.this.firePropertyChange("XBRLUnit",oldUnit, newUnit);
			    	}
				}
			});
		}
		return newUnitMenuItem;
	}
	
	private DlgEditUnit getEditUnit(){
		if (editUnit==null){
			// One dialog is created on first use, owned by the document pane's frame, and reused
			// afterwards.
			editUnit = new DlgEditUnit(pp.getFrameForDialogs());
		}
		return editUnit;
	}
	
    /* (non-Javadoc)
     * @see com.rs.xbrl.instance.XBRLGFactItem#setBackgroundInternal(java.awt.Color)
     */
    @Override
    protected void setBackgroundInternal(Color bk) {
        // Only the unit label is recoloured here.
        getLUnit().setBackground(bk);
    }

    @Override
    protected JComponent getFocusComponent(){
    	return getJTValue();
    }
    
    @Override
    public void clear(){
    	htUnitMenuItems.clear();
    	super.clear();
    	// The value field may not have been created yet, so it is cleared only if it exists.
    	if (jTValue != null){
    		jTValue.clear();
    	}
    }
    
}
