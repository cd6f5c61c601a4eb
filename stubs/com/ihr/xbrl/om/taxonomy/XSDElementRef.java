/* Stand-in for the XBRL engine's element reference in a content model (com.ihr.xbrl.om.taxonomy.XSDElementRef):
 * a reference to a global element, or a local element declaration. */
package com.ihr.xbrl.om.taxonomy;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;

public class XSDElementRef extends XSDParticle {
	private final DTSContainer container;
	private final QName ref;
	private XMLElementDefinition local;

	public XSDElementRef(DTSContainer container, QName ref, int minOccurs, int maxOccurs) {
		super(minOccurs, maxOccurs);
		this.container = container;
		this.ref = ref;
	}

	/** A local element declaration of the content model */
	public XSDElementRef(XMLElementDefinition local, int minOccurs, int maxOccurs) {
		this(local.getContainer(), local.getQName(), minOccurs, maxOccurs);
		this.local = local;
	}

	public QName getRef() {
		return ref;
	}

	/** The local declaration, or the referenced element's declaration (null when the DTS does not declare it) */
	public XMLElementDefinition getElement() {
		return local != null ? local : container == null ? null : container.getConcept(ref);
	}
}
