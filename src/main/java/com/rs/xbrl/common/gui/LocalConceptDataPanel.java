/*
 * Implements the concept data panel interface with setters that ignore what they receive.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

public class LocalConceptDataPanel implements ConceptDataPanelInterface {

	@Override
	public void setItem(XMLElementDefinition item) {
	}

	@Override
	public void setResource(XBRLResource item) {
	}

}
