/*
 * Declares a list view of concepts, resources and instance facts. It has methods to select
 * entries, read the selected element or resource, refresh visibility, clear, and add, delete or
 * replace entries, with separate start and end methods for concepts and for resources.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

public interface ConceptResourceInstanceListInterface {

	void selectElement(XMLElementDefinition element, boolean b);

	XBRLResource getSelectedResource();

	void selectResource(XBRLResource res, boolean b);
	
	XMLElementDefinition getSelectedElement();

	void selectInstance(XBRLFact xbrlInstance, boolean b);
	
	void select(HasIndex whatToSelect, boolean b);

	void updateVisible();

	void conceptStart();

	void addConcept(XMLElementDefinition concept);

	void delConcept(XMLElementDefinition concept);

	void conceptEnd();

	void resourceStart();

	void addResource(XBRLResource res);

	void delResource(XBRLResource res);

	void resourceEnd();

	void replaceResource(XBRLResource oldResource, XBRLResource newResource);

	void clear();

}
