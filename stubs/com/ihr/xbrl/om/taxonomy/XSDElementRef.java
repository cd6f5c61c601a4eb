/* Stand-in for the XBRL engine's element reference in a content model (com.ihr.xbrl.om.taxonomy.XSDElementRef). */
package com.ihr.xbrl.om.taxonomy;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;

public class XSDElementRef extends XSDParticle {
	private final DTSContainer container;
	private final QName ref;

	public XSDElementRef(DTSContainer container, QName ref, int minOccurs, int maxOccurs) {
		super(minOccurs, maxOccurs);
		this.container = container;
		this.ref = ref;
	}

	public QName getRef() {
		return ref;
	}

	/** The referenced element's declaration, or null when the DTS does not declare it */
	public XMLElementDefinition getElement() {
		return container == null ? null : container.getConcept(ref);
	}
}
