/*
 * Turns a mapper fact into a Swing label that shows its concept, unit id, context period and multi
 * setting. getComponent is the entry point. It returns a shared placeholder for a null fact, and
 * otherwise builds the label once and caches it for later requests with an equal fact.
 */
package com.rs.xbrl.mapper.filters.gui;

import com.ihr.xbrl.mapper.instance.MapperContext;
import com.ihr.xbrl.mapper.instance.MapperFact;
import com.ihr.xbrl.om.instance.XBRLUnit;

import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.xml.namespace.QName;

public class FactsGuiGenerator {

	private JLabel nullFilter = new JLabel("No fact to represent");
	private JLabel unimplementedFilter = new JLabel("Fact representation not implemented");
	
	/**
	 * Keyed by the fact's equals and hashCode; the shown code never removes an entry, so the cache
	 * grows with each distinct fact requested.
	 */
	private Hashtable<MapperFact, JComponent> guiCache = new Hashtable<MapperFact, JComponent>();

	
	public JComponent getComponent(MapperFact fact){


		if(null==fact)
			return nullFilter;

		// check if we have a cached version of the requested component
		JComponent rc = guiCache.get(fact);

		// we have a valid graphical representation of the fact in the cache
		if(rc!=null)
			return rc;

		rc = createGuiForFact(fact);

		// put component in the cache
		guiCache.put(fact, rc);

		return rc;

	}

	private JComponent createGuiForFact(MapperFact fact){
		JComponent rc=null;
		String s=null;
		
		try {
			s = createStringForFact(fact);
			rc = new JLabel(s);
		} catch (UnsupportedOperationException e) {
			// The shared placeholder is returned here and getComponent caches it under this fact,
			// so later requests for the fact also get the placeholder.
			rc = unimplementedFilter;
		}
		return rc;
	}
	
	private String createStringForFact(MapperFact fact){
		
		QName concept;
		XBRLUnit unit;
		int multi;
		MapperContext context;
		String s=null;

		concept = fact.getConcept();
		unit = fact.getUnit();
		multi = fact.getMulti();
		context = fact.getContext();
		
		StringBuilder sb = new StringBuilder();
		sb.append("Concept="); sb.append(concept.getPrefix()); sb.append(":"); sb.append(concept.getLocalPart());
		if(unit!=null)
		{
			sb.append(" Unit=");
			sb.append(unit.getId());
		}
		if(context!=null)
		{
			sb.append(" Context="); 
			sb.append(context.getPeriod().toString());
		}
		sb.append(" Multi="); 
		// -1 prints as All and -2 as Single; any other value prints as its number, e.g. 3 gives
		// "Multi=3".
		sb.append(-1==multi?"All":-2==multi?"Single":multi);
		s = sb.toString();
		return s;
	}

}
