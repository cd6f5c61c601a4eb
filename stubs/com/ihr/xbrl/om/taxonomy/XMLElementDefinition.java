/* Stand-in for the XBRL engine's global element declaration (com.ihr.xbrl.om.taxonomy.XMLElementDefinition): name,
 * id, type, substitution group, abstract, nillable, fixed value, read from a taxonomy schema. Items and tuples
 * extend it. */
package com.ihr.xbrl.om.taxonomy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLDocument;
import com.ihr.xbrl.om.exLinks.LabelLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.saxonica.ee.validate.ContentValidator;

public class XMLElementDefinition extends com.ihr.xbrl.om.XMLFragment {

	public static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
	/** The element declaration element xs:element */
	public static final QName element = new QName(XSD_NS, "element", "xs");
	/** The type attribute of xs:element */
	public static final QName type = new QName("type");

	private String elementName;
	private QName qname;
	private String elementId;
	private QName typeName;
	private XBRLXSDTypeDefinition anonymousType;
	private QName substitutionGroup;
	private boolean isAbstract;
	private boolean isNillable;
	private String fixedValue;
	private XBRLTaxonomy taxonomy;

	public XMLElementDefinition(DTSContainer container) {
		super(container, element);
	}

	/** Sets the declaration's properties (used by the schema reader) */
	public void setDeclaration(XBRLTaxonomy taxonomy, QName qname, String id, QName typeName,
			XBRLXSDTypeDefinition anonymousType, QName substitutionGroup, boolean isAbstract, boolean nillable,
			String fixed) {
		this.taxonomy = taxonomy;
		this.qname = qname;
		this.elementName = qname.getLocalPart();
		this.elementId = id;
		this.typeName = typeName;
		this.anonymousType = anonymousType;
		this.substitutionGroup = substitutionGroup;
		this.isAbstract = isAbstract;
		this.isNillable = nillable;
		this.fixedValue = fixed;
		if (taxonomy != null)
			setParentDocument(taxonomy);
	}

	public String getName() {
		return elementName;
	}

	public QName getQName() {
		return qname;
	}

	public String getId() {
		return elementId;
	}

	/** prefix:localName (the taxonomy's prefix for its namespace when the name has none) */
	public String getFriendlyName() {
		if (qname == null)
			return "";
		String pfx = qname.getPrefix();
		if ((pfx == null || pfx.isEmpty()) && taxonomy != null)
			pfx = taxonomy.getPrefix();
		return pfx == null || pfx.isEmpty() ? qname.getLocalPart() : pfx + ":" + qname.getLocalPart();
	}

	/** The name of the declared type (null for an anonymous type) */
	public QName getTypeName() {
		return typeName;
	}

	/** The type definition (anonymous or named); null when the DTS does not define the named type */
	public XBRLXSDTypeDefinition getType() {
		if (anonymousType != null)
			return anonymousType;
		if (typeName == null || getContainer() == null)
			return null;
		return getContainer().getTypeDefinition(typeName);
	}

	public QName getSubstitutionGroup() {
		return substitutionGroup;
	}

	/** The head element of this element's substitution group, or null */
	public XMLElementDefinition getSubstitutionGroupHead() {
		if (substitutionGroup == null || getContainer() == null)
			return null;
		return getContainer().getConcept(substitutionGroup);
	}

	/** True when element is this element or substitutes for it, directly or through other heads */
	public boolean isInSubstitutionGroup(XMLElementDefinition element) {
		if (element == null)
			return false;
		return element.substitutesFor(qname);
	}

	/** True when this element is head or its substitution group chain reaches head */
	public boolean substitutesFor(QName head) {
		if (head == null)
			return false;
		if (head.equals(qname))
			return true;
		QName sg = substitutionGroup;
		int guard = 0;
		while (sg != null && guard++ < 100) {
			if (sg.equals(head))
				return true;
			XMLElementDefinition h = getContainer() == null ? null : getContainer().getConcept(sg);
			sg = h == null ? null : h.substitutionGroup;
		}
		return false;
	}

	/** The elements in this element's substitution group: itself and every element that substitutes for it */
	public Collection<XMLElementDefinition> getInSubstitutionGroup() {
		List<XMLElementDefinition> l = new ArrayList<XMLElementDefinition>();
		l.add(this);
		if (getContainer() != null) {
			for (Iterator<XMLElementDefinition> it = getContainer().getConcepts(); it.hasNext();) {
				XMLElementDefinition e = it.next();
				if (e != this && e.substitutesFor(qname))
					l.add(e);
			}
		}
		return l;
	}

	/** Numeric: the type derives from xs:decimal, xs:float, xs:double or xbrli:fractionItemType */
	public boolean isNumeric() {
		XBRLXSDTypeDefinition t = getType();
		return t != null && t.isNumeric();
	}

	public boolean isFraction() {
		XBRLXSDTypeDefinition t = getType();
		return t != null && t.isFraction();
	}

	public boolean isAbstract() {
		return isAbstract;
	}

	public boolean getNillable() {
		return isNillable;
	}

	/** The fixed value, or null */
	public String getFixed() {
		return fixedValue;
	}

	@Override
	public XBRLTaxonomy getParentDocument() {
		return taxonomy;
	}

	@Override
	public void setParentDocument(XBRLDocument doc) {
		super.setParentDocument(doc);
		if (doc instanceof XBRLTaxonomy)
			taxonomy = (XBRLTaxonomy) doc;
	}

	/** A validator of this element's text content against its type */
	public ContentValidator getContentValidator() {
		return new ContentValidator(this);
	}

	/** The concept's standard label (any language), or its name when it has none */
	public String getStandardLabel() {
		if (getContainer() != null) {
			for (XBRLRelationship r : getContainer().getRelationshipsFrom(this, DTSContainer.ARCROLE_CONCEPT_LABEL, null)) {
				if (r.getTo() instanceof com.ihr.xbrl.om.exLinks.XBRLLabelResource) {
					com.ihr.xbrl.om.exLinks.XBRLLabelResource lr = (com.ihr.xbrl.om.exLinks.XBRLLabelResource) r.getTo();
					if (lr.getRoleType() == null || LabelLinkbase.standardLabelRole.equals(lr.getRoleType().getRoleAndArcroleURI()))
						return lr.getStringValue();
				}
			}
		}
		return getFriendlyName();
	}

	@Override
	public int hashCode() {
		return qname == null ? super.hashCode() : qname.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return this == o;
	}

	@Override
	public String toString() {
		return getFriendlyName();
	}
}
