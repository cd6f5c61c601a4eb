/*
 * A serializable summary of a concept, holding its QName plus a small bit field, so concept data
 * can travel under the remote flavor without the taxonomy object model. Bit 0 marks membership of
 * the item substitution group, bit 1 marks abstract, and the bits from 3 upward carry the item
 * type or numeric marker.
 */
package com.rs.xbrl.common.gui.dnd;

import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import java.io.Serializable;

import javax.xml.namespace.QName;

public class XBRLConceptQName implements Serializable {
	
	private static final long serialVersionUID = 3324537167876557431L;

	private javax.xml.namespace.QName qname;
	private int type;
	
	public XBRLConceptQName(String namespaceURI, String localPart, String prefix, boolean isInSubstitutionGroup, boolean isAbstract, int itemType) {
		super();
		this.qname = new QName(namespaceURI, localPart, prefix);
		// Example: an item in the substitution group, not abstract, with itemType 1 gives 1 | 0 |
		// 8 = 9. Bit 2 is never set, because itemType is shifted past it.
		type = (isInSubstitutionGroup ? 1 : 0) 
				| ((isAbstract ? 1 : 0) << 1)
				| (itemType << 3);
	}

	/**
	 * Type bits:
	 * <li> bit 0 - in the item substitution group
	 * <li> bit 1 - abstract
	 * <li> bit 3 - numeric item
	 */
	public XBRLConceptQName(XMLElementDefinition element) {
		super();
		ConstructorHelper helper = new ConstructorHelper(element);
		this.qname = helper.qname;
		this.type = helper.type;
	}
	
	public QName getQname() {
		return qname;
	}

	public int getType() {
		return type;
	}

	/**
	 * Computes both values before any field is assigned, so the public constructor only copies
	 * them.
	 */
	private static class ConstructorHelper {
		int type;
		javax.xml.namespace.QName qname;
		private ConstructorHelper(XMLElementDefinition element) {
			// Looks up the head of the item substitution group in the element's own container and
			// asks it whether the element belongs to the group.
			String groupName = XBRLItem.substitutionGroup;
			XMLElementDefinition substitutionGroup
				= element.getContainer().getConcept(groupName);
			type = 0;
			boolean isInSubstitutionGroup 
				= substitutionGroup.isInSubstitutionGroup(element);
			boolean isNumeric = false;
			// Numeric is tested only for group members, since only they are cast to XBRLItem; all
			// other elements keep bit 3 clear. Example: an abstract numeric item gives 1 | 2 | 8 =
			// 11.
			if (isInSubstitutionGroup) {
				isNumeric = ((XBRLItem) element).isNumeric();
			}
			qname = element.getQName();
			type = (isInSubstitutionGroup ? 1 : 0) 
					| ((element.isAbstract() ? 1 : 0) << 1)
					| ((isNumeric ? 1 : 0) << 3);
		}
	}
}
