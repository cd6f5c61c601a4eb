/*
 * Renders a facet filter tree as a Swing label with a multi-line textual description and caches
 * one component per filter. getComponent returns a shared placeholder for null and otherwise looks
 * up or builds the label. Building recurses through and/or children. If any node in the tree is of
 * a kind this class does not handle, the whole tree gets the shared "not implemented" placeholder.
 */
package com.rs.xbrl.mapper.filters.gui;

import com.ihr.xbrl.mapper.filters.XBRLAndFilter;
import com.ihr.xbrl.mapper.filters.XBRLConceptNameFilter;
import com.ihr.xbrl.mapper.filters.XBRLFacetFilter;
import com.ihr.xbrl.mapper.filters.XBRLOrFilter;
import com.ihr.xbrl.mapper.filters.XBRLTimeFilter;
import com.ihr.xbrl.om.instance.XBRLPeriod;

import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.xml.namespace.QName;

public class FilterGuiGenerator {

	private static final long serialVersionUID = 2204485096571326516L;
	
	/**
	 * Keyed by the filter's equals and hashCode; the shown code never removes an entry.
	 */
	private Hashtable<XBRLFacetFilter, JComponent> guiCache = new Hashtable<XBRLFacetFilter, JComponent>();
	
	private JLabel nullFilter = new JLabel("No filters to represent");
	private JLabel unimplementedFilter = new JLabel("Filter representation not implemented");
	
	public FilterGuiGenerator() {
	}
	
	
	public JComponent getComponent(XBRLFacetFilter filter){
		
		if(null==filter)
			return nullFilter;
		
		// check if we have a cached version of the requested component
		JComponent rc = guiCache.get(filter);
		
		// we have a valid graphical representation of the filter in the cache
		if(rc!=null)
			return rc;
				
		rc = createGuiForFilter(filter);
		
		// put component in the cache
		guiCache.put(filter, rc);
		
		return rc;
	}
	
	
	private JComponent createGuiForFilter(XBRLFacetFilter filter){
		JComponent rc=null;
		String s=null;
		
		try {
			s = createStringForFilter(filter);
			rc = new JLabel(s);
		} catch (UnsupportedOperationException e) {
			// The exception from a nested child propagates up to here, so one unsupported child
			// replaces the whole tree's label, and getComponent caches that placeholder.
			rc = unimplementedFilter;
		}
		
		return rc;
	}

	private String createStringForFilter(XBRLFacetFilter filter) throws UnsupportedOperationException{
		
		StringBuilder sb = new StringBuilder();
		
		if(filter instanceof XBRLConceptNameFilter)
		{
			XBRLConceptNameFilter f = (XBRLConceptNameFilter)filter;
			QName qn = f.getConceptName();
			sb.append("Concept Name = " + qn.getPrefix() + ":" + qn.getLocalPart());
		}
		else if(filter instanceof XBRLAndFilter){
			sb.append("And (\n");
			Iterator<XBRLFacetFilter> it = ((XBRLAndFilter)filter).iterator();
			while(it.hasNext())
			{
				// Each child line gets a six-space indent; a nested group's text is inserted as it
				// is, so its children also get only six spaces.
				sb.append("      ");
				sb.append(createStringForFilter(it.next()));
				sb.append("\n");
			}
			sb.append("    )");
		}
		else if(filter instanceof XBRLOrFilter){
			sb.append("Or  (\n");
			Iterator<XBRLFacetFilter> it = ((XBRLOrFilter)filter).iterator();
			while(it.hasNext())
			{
				sb.append("      ");
				sb.append(createStringForFilter(it.next()));
				sb.append("\n");
			}
			sb.append("    )");
		}
		else if(filter instanceof XBRLTimeFilter){
			XBRLTimeFilter f = (XBRLTimeFilter)filter;
			sb.append("Time filter = [");
			sb.append(XBRLPeriod.iso8601(f.getDateStart(), false, false));
			sb.append(",");
			sb.append(XBRLPeriod.iso8601(f.getDateEnd(), false, false));
			sb.append("]");
		}
		else throw new UnsupportedOperationException();
		
		return sb.toString();
	}
}
