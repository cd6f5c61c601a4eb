/*
 * Base panel that keeps track of which member is selected for each dimension. It keeps a map from
 * dimension to Member in memory, and text selections in ViewPanelDatabase. A text selection read
 * back is checked against the dimension's domain, and falls back to the domain's first member when
 * it is not found. The DTS and the document pane come from the providers handed to the
 * constructor. migratePropertiesToDatabase moves older property-based selections into the
 * database, and saves only if it moved any.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.dts.NullMember;
import com.ihr.xbrl.om.DTSContainer;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JPanel;
import javax.xml.namespace.QName;

public abstract class CommonDimViewPanel extends JPanel implements TablePanel{

    private static final long serialVersionUID = 8238551512343392092L;
    
	// used for saving the preferences
    final static String PROPERTY_PREFIX_SELECTED_DIMENSION_MEMBER = "SelDimensionMember:";
    /**
     * Set by the constructor or by setPaneDataProvider. getDTSContainer reads it, so it must be
     * set before that is called.
     */
    private transient InstancePaneDataProvider serializablePaneDataProvider;

    protected transient HasInstanceDocumentPane serializableHasInstanceDocumentPane;
    /**
     * Holds at most one Member per dimension; setting null removes the entry.
     */
    protected transient HashMap<Dimension<?>, Member<?>> htDimSelectedMember = new HashMap<Dimension<?>, Member<?>>();
    /**
     * Keyed by the dimension's QName.
     */
    protected HashMap<QName, MemberGroup> htDimEliminatedMember=new HashMap<QName, MemberGroup>();

   
    public String getSelectedDimensionMember(Dimension<?> dim) {
    	// Note: this has been deprecated in favor of the methods getSelectedDimensionMemberMember and 
    	// getSelectedDimensionMemberValue. 
    	String sel = ViewPanelDatabase.getInstance().getSelectedDimensionMember(dim); 						
    	// Checks the stored text against the currently open DTS.
    	String filteredSel = filterInstanceContains(dim, sel);
    	return filteredSel;
    }
    
    public String getSelectedDimensionMember(Dimension<?> dim, String sel) {
    	return filterInstanceContains(dim, sel);
    }
    
    @SuppressWarnings("unchecked")
    private String filterInstanceContains(Dimension<?> dim, String sel) {    
    	// Filter to make sure the value that is stored in the configuration file is compatible with the
    	// DTS of the currently open instance
    	String defaultValue = null;
    	// Uses the first member's text as a fallback. It returns sel only when some member's
    	// toString matches it exactly. Returns null when the domain is empty.
    	Collection<Member<?>> domain = (Collection<Member<?>>) (Collection<?>) dim.getDomain();
    	for(Member<?> mm : domain) {
            if(defaultValue ==null) {
                defaultValue = mm.toString();
            }
            if(mm.toString().equals(sel)) {
                return sel;
            }
        }
    	return defaultValue;
    }


    InstancePaneDataProvider getInstancePaneDataProvider() {
        return serializablePaneDataProvider;
    }
    
    /**
     * Returns null for a dimension that has no entry.
     */
    public Member<?> getSelectedDimensionMemberMember(Dimension<?> dim) {
        if (! htDimSelectedMember.containsKey(dim))
            return null;
        
        return htDimSelectedMember.get(dim);
    }  
    
    public void setSelectedDimensionMemberMember(Dimension<?> dim, Member<?> mem) {
        if (mem == null) {
            htDimSelectedMember.remove(dim);
        } else {
            htDimSelectedMember.put(dim, mem);
        }
    }
    
    /**
     * Finds the entry by the dimension's QName; a null QName matches a null dimension key. Returns
     * the wrapped member value. It also returns null when there is no match, so callers cannot
     * tell that apart from a null member.
     */
    public Object getSelectedDimensionMemberValue(QName dimName) {
        for (Map.Entry<Dimension<?>, Member<?>> ev : htDimSelectedMember.entrySet()) {
            Dimension<?> dim = ev.getKey();
            if ( (dim != null && dim.getName().equals(dimName)) || 
                 (dimName == null && dim == null) ) {
                Member<?> mem = ev.getValue();
                if (mem == null) {
                    return null;
                } else {
                    return mem.getMember();
                }
            }            
        }
                    
        return null;
    }    
    
    /**
     * Only dimensions that currently have a selected member can be found.
     */
    public Dimension<?> getDimensionFromQName(QName dimName) {
        for (Map.Entry<Dimension<?>, Member<?>> ev : htDimSelectedMember.entrySet()) {
            Dimension<?> dim = ev.getKey();
            if ( (dim != null && dim.getName().equals(dimName)) || 
                 (dimName == null && dim == null) ) {
                return dim;
            }            
        }
                    
        return null;
    }  
    
    
    public void setSelectedDimensionMember(Dimension<?> dim, String mem) {
		// Note: this has been deprecated in favor of the methods getSelectedDimensionMemberMember and 
    	// getSelectedDimensionMemberValue.
    	String allMemMemberString = new NullMember((Dimension) dim).toString();
        if(allMemMemberString.equals(mem)) 
        	return; // bypass the null member
        // Stored under the dimension's QName as text.
        ViewPanelDatabase.getInstance().setDimensionMember( dim.getName().toString(), mem );
    }
    

    @Override
	public InstanceDocumentPane getInstanceDocumentPane() {
        return serializableHasInstanceDocumentPane.getInstanceDocumentPane();
    }
    
        
    /**
     * Package-private, so subclasses in this package supply both providers.
     */
    CommonDimViewPanel(HasInstanceDocumentPane iDocPane,
                                                InstancePaneDataProvider paneDataProvider) {        
        this.serializablePaneDataProvider = paneDataProvider;    
        this.serializableHasInstanceDocumentPane = iDocPane;
    }
    
    
    public void setPaneDataProvider(InstancePaneDataProvider paneDataProvider) {
        serializablePaneDataProvider = paneDataProvider;
    }
        
    
    @Override
	public DTSContainer getDTSContainer() {
        return getInstancePaneDataProvider().getDTS();
    }

    
    /**
     * Moves existing property based settings for dimension view panels into the view panel database.
     */
    public static void migratePropertiesToDatabase(GuiApplication app) {
		Properties props = app.getProperties();
		// Copies the entries first, because the loop removes keys from props.
		Set<Map.Entry<Object, Object>> entrySet = new HashSet<>(props.entrySet());
		boolean foundDimProperties = false;
		for(Map.Entry<Object, Object> entry : entrySet) {
			String key = entry.getKey().toString();
			if(key.startsWith(CommonDimViewPanel.PROPERTY_PREFIX_SELECTED_DIMENSION_MEMBER)) {
				// Keeps the text after "&&&". For example, "SelDimensionMember:x&&&dim" gives
				// "dim".
				String dim = getDimensionFromPropertyKey(key);
				String mem = entry.getValue().toString();
				ViewPanelDatabase.getInstance().setDimensionMember(dim, mem);
				props.remove(key);
				foundDimProperties = true;
			}
		}
		if(foundDimProperties) {
			app.saveProperties();
		}
	}
    
    private static String getDimensionFromPropertyKey(String key) {
    	String ret = key.substring(key.indexOf("&&&")+3);
    	return ret;
    }

}
