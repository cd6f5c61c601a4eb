/*
 * Stands in for the concept/resource list without any display: it only remembers the last element
 * given to selectElement and the last resource given to selectResource, and hands them back from
 * the two getters. clear sets both back to null, and every other method, along with each boolean
 * flag, is ignored.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

public class LocalConceptResourceInstanceListPanel implements ConceptResourceInstanceListInterface {
	private XMLElementDefinition lastItemStored = null;
	private XBRLResource lastResourceStored = null;
	@Override
	public void clear() {
		// After clear, both getters return null until the next selectElement or selectResource
		// call.
		lastItemStored = null;
		lastResourceStored = null;
	}
	@Override
	public void addConcept(XMLElementDefinition element) {
	}
	@Override
	public void delConcept(XMLElementDefinition element) {
	}
	@Override
	public void addResource(XBRLResource element) {
	}
	@Override
	public void delResource(XBRLResource element) {
	}
	@Override
	public void replaceResource(XBRLResource elementF, XBRLResource elementT) {
	}
	@Override
	public XMLElementDefinition getSelectedElement() {
		return lastItemStored;
	}
	@Override
	public XBRLResource getSelectedResource() {
		return lastResourceStored;
	}
	@Override
	public void select(HasIndex referenceDatablasFact, boolean b) {
	}
	@Override
	public void selectInstance(XBRLFact fact, boolean b) {
	}
	@Override
	public void selectElement(XMLElementDefinition definition, boolean b) {
		// The flag has no effect, and a null argument is stored as is, so getSelectedElement then
		// returns null.
		lastItemStored = definition;
	}
	@Override
	public void selectResource(XBRLResource resource, boolean b) {
		lastResourceStored = resource;
	}
	@Override
	public void conceptStart() {
	}
	@Override
	public void conceptEnd() {
	}
	@Override
	public void resourceStart() {
	}
	@Override
	public void resourceEnd() {
	}
	@Override
	public void updateVisible() {
	}
}
