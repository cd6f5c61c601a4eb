/*
 * Declares the two entry points for showing a taxonomy element or a linkbase resource;
 * ConceptDataPanel implements it.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

public interface ConceptDataPanelInterface {
	
	void setItem(XMLElementDefinition item);
	
	void setResource(XBRLResource res);
}
