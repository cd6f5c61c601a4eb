/*
 * Shows a QName-valued fact as a panel: a split pane holds a namespace-prefix combo box and a
 * value text field, with context and period labels on the right. The panel acts as the text
 * field's prefix provider: the field asks it for the selected prefix and looks up URIs in a
 * prefix-to-URI map. setFact fills the combo with an "add namespace" entry followed by the sorted
 * prefixes from the fact's value and its XPath namespace context. While it does so, a flag stops
 * the combo's item listener from reacting. Selecting the add entry opens a namespace dialog; an
 * accepted prefix is recorded, added and selected.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.ContextProvider;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.XBRLNamespaceContext;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.util.GeneralIterable;
import com.rs.xbrl.common.gui.ColorProvider;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.DlgNamespace;
import com.rs.xbrl.common.gui.HasInstanceDocumentPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.xml.namespace.QName;

import net.sf.saxon.om.NamespaceResolver;

/*
 XBRLGFactQName: Graphic representation of a XBRL Fact of Type QName.
 This includes: combo box to choose the namespace prefix,
                textfield to edit the fact's value,
                context's identifier and period labels.
 */

public class XBRLGFactQName extends XBRLGFactItem implements XBRLQNameTextField.NamespacePrefixProvider {

    private static final long serialVersionUID = -1103156619642703197L;
    
    private JComboBox <String> cmbNamespaces;
    /**
     * Maps each offered prefix to its URI. setFact and the namespace dialog fill it, and getURI
     * reads it.
     */
    private HashMap<String,String> htPrefixUri = new HashMap<String, String>();
    private JSplitPane splitPane;
    /**
     * While true, the combo listener ignores the selection events fired as setFact adds and
     * selects items.
     */
    private boolean bIgnoreChangesInPrefixes = false;
    private DlgNamespace dlgNamespace=null;

    public XBRLGFactQName(XBRLFactNonNumeric fact,FactUseItem fui, DimensionsPaneDataProvider dppdp,HasBoySupport hbs,
    		HasFrame hf,ColorProvider cp, ContextProvider cpv,boolean readOnly){
    	super(fact, fui, dppdp, hbs, hf, cp, cpv, readOnly);
    }
    
    public XBRLGFactQName(HasInstanceDocumentPane pp) {
    	this(false,pp);    	
    }
    public XBRLGFactQName(boolean readOnly,HasInstanceDocumentPane pp) {
        super(readOnly,pp);
    }

    @Override
	protected void initialize() {
        // The split pane fills column 0 across both rows. Context and period labels stack in
        // column 2, and there is no unit column.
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
                
        
        setLayout(new GridBagLayout());
        add(getLContext(),gbcC);
        add(getLPeriod(),gbcUnit);
        add(getSplitPane(),gbcVal);
    }

    private JSplitPane getSplitPane() {
		if (splitPane == null){
			splitPane = new JSplitPane();
			splitPane.setLeftComponent(getCmbPrefixes());
			splitPane.setRightComponent(getJTValue());
			splitPane.setDividerSize(3);
			splitPane.setAutoscrolls(false);
			splitPane.setBorder(NoBorder.wb);
			splitPane.setOneTouchExpandable(false);
		}
		return splitPane;
	}

    private JComboBox <String> getCmbPrefixes(){
    	if (cmbNamespaces==null){
    		cmbNamespaces = new JComboBox<String>();
    		cmbNamespaces.setBorder(NoBorder.wb);
    		cmbNamespaces.setEditable(false);
    		cmbNamespaces.addItemListener(new ItemListener(){
    			// Holds the prefix that was selected before the current change; JComboBox fires
    			// DESELECTED for the old item before SELECTED for the new one.
    			private String prefix="";
    			@Override
    			public void itemStateChanged(ItemEvent ie) {
    				if (bIgnoreChangesInPrefixes){
    					return;
    				}
    				if (ie.getStateChange()==ItemEvent.SELECTED){
    					// The previous prefix is passed on so the namespace dialog can start from
    					// it.
    					processNamespaceSelected(prefix);
    				}else if (ie.getStateChange()==ItemEvent.DESELECTED){
    					prefix=ie.getItem().toString();
    				}
    			}
    		});
    	}
    	return cmbNamespaces;
    }
    
    /**
     * Acts only when the selected entry is the add-namespace label, and returns true only when the
     * dialog is accepted with status 0. For example, after deselecting "abc", the dialog opens
     * preset with "abc" and its recorded URI. If the user accepts prefix "x" with URI u, then x
     * maps to u and "x" is added and selected. That selection fires SELECTED again, and this
     * method returns false because "x" is not the add label. An accepted prefix already in the
     * combo is selected without its URI being updated.
     */
    private boolean processNamespaceSelected(String prefixFromCombo){
    	final String addNamespaceString=Messages.getString("XBRLGFactQName.addNamespace");
		if (getCmbPrefixes().getSelectedItem().equals(addNamespaceString)){
			DlgNamespace dn = getDlgNamespace();
			if (prefixFromCombo!=null && !prefixFromCombo.isEmpty()){
				// "foo" is only the local part the dialog's QName needs; only the prefix and URI
				// are used.
				dn.setNamespace(new QName(getURI(prefixFromCombo),"foo",prefixFromCombo));
			}else{
				dn.setNamespace(new QName("","foo",""));
			}
			dn.setVisible(true);
			if (dn.getStatus()==0){
				QName qn = dn.getNamespace();
				if (!hasPrefixItem(qn.getPrefix())){
					htPrefixUri.put(qn.getPrefix(),qn.getNamespaceURI());
					getCmbPrefixes().addItem(qn.getPrefix());
				}
				getCmbPrefixes().setSelectedItem(qn.getPrefix());
				return true;
			}
		}
		return false;
    }
    
    private boolean hasPrefixItem(String prefix){
    	JComboBox <String> cmb = getCmbPrefixes();
    	// This is a linear scan by equals over all combo entries, including the add label.
    	for (int i=0;i<cmb.getItemCount();i++){
    		if (cmb.getItemAt(i).equals(prefix)){
    			return true;
    		}
    	}
    	return false;
    }

    private DlgNamespace getDlgNamespace(){
    	if (dlgNamespace==null){
    		// A single dialog is created, owned by the superclass's frame provider.
    		dlgNamespace=new DlgNamespace(hf.getFrameForDialogs());
    	}
    	return dlgNamespace;
    }

    @Override
	protected JFormattedTextFieldWithKeyBindings getJTValue() {
        if (jTValue == null) {
            // The field receives this panel as its prefix provider.
            jTValue = new XBRLQNameTextField(this);
            jTValue.setBorder(NoBorder.wb);
            jTValue.addPropertyChangeListener("CommitEvent",
                    new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    callUpdateDependants(jTValue);
                    XBRLGFactQName.this.firePropertyChange(evt.getPropertyName(),evt.getOldValue(),evt.getNewValue());
                }
            });
            jTValue.setPreferredSize(new Dimension(Integer.MAX_VALUE, getHeight()));            
        }
        return (XBRLQNameTextField) jTValue;
    }
    
    @Override
    public XBRLFactNonNumeric getFact(){
    	return (XBRLFactNonNumeric)getJTValue().getValue();
    }
    
	public void setFact(XBRLFactItem item,FactUseItem fui,DimensionsPaneDataProvider dppdp,HasBoySupport hbs,
			HasFrame hf,ColorProvider cp, ContextProvider cpv,boolean readOnly){
		if (!(item instanceof XBRLFactNonNumeric)){
			throw new IllegalArgumentException("Fact MUST be XBRLFactNonNumeric");
		}
		
		// The flag is set before any item is added, and the finally block resets it even if
		// loading throws.
		bIgnoreChangesInPrefixes = true;

		boolean bAddWitoutInc=false;
		try{
			JComboBox <String> cmb = getCmbPrefixes();
			String str = Messages.getString("XBRLGFactQName.addNamespace");
			// The add label is added first, so in an empty combo it becomes the selected entry.
			cmb.addItem(str);
			
	        // A sorted set removes duplicate prefixes and orders the entries alphabetically.
	        TreeSet <String> ts = new TreeSet<String>();
			QName value = ((XBRLFactItem)item).getQNameValue();
	    	if (value!=null){
    			String prefix = value.getPrefix();
    			String nsuri = value.getNamespaceURI();
	    		// The value's own prefix is offered even if the namespace context lacks it; an
	    		// empty prefix is not offered.
	    		if (prefix!=null && !prefix.isEmpty()){
	    			ts.add(prefix);
		    		htPrefixUri.put(prefix, nsuri);
	    		}
	    	}
	    	
			NamespaceResolver nsr = ((XBRLFactItem)item).getXPathNamespaceContext();
	    	Iterator<String> it = nsr.iteratePrefixes();
	    	Iterable <String> ib = GeneralIterable.asIterator(it);
	    	for (String prefix : ib){
	    		String uri = nsr.getURIForPrefix(prefix, true);
	    		if (uri!=null){
	    			// prefixes statically bound to the same URI are not offered
	    			String uri2 = XBRLNamespaceContext.getStaticNamespaceURI(prefix);
	    			if (uri2==null || !uri2.equals(uri)){
	    		    	ts.add(prefix);
						htPrefixUri.put(prefix, uri);
	    		    }
	    		}
	    	}
	    	
	    	Iterator <String> it2 = ts.iterator();
	    	while (it2.hasNext()){
	    		cmb.addItem(it2.next());
	    	}
		
			// The fact is loaded while the flag is still set, after the combo is filled.
			super.setFact(item, fui, dppdp, hbs, hf, cp, cpv,readOnly);
	    	if (value!=null){
	    		// setSelectedItem on a non-editable combo ignores an item that is not in the list,
	    		// so an empty prefix leaves the earlier selection in place.
	    		cmb.setSelectedItem(value.getPrefix());
	    	}else{
	    		// With no value, the add dialog is opened after the flag is reset, which relies on
	    		// the add label being selected.
	    		bAddWitoutInc=true;
	    	}
		}finally{
			bIgnoreChangesInPrefixes=false;
		}
		if (bAddWitoutInc){
			if (!processNamespaceSelected(null)){

	        }
		}
	}

    /* (non-Javadoc)
     * @see com.rs.xbrl.instance.XBRLGFactItem#setBackgroundInternal(java.awt.Color)
     */
    @Override
    protected void setBackgroundInternal(Color bk) {
    }

    @Override
    protected JComponent getFocusComponent(){
    	return getJTValue();
    }
    
    @Override
    public void clear(){
    	super.clear();
    	// Removing all items lets the next setFact start again from the add label.
    	getCmbPrefixes().removeAllItems();
    }
    
	@Override
	public String getPrefix(){
		// Returns whatever combo entry is selected, as a string.
		return getCmbPrefixes().getSelectedItem().toString();		
	}
	
	@Override
	public String getURI(String prefix){
		// Returns null for a prefix not recorded in the map.
		return htPrefixUri.get(prefix);
	}
	
}
