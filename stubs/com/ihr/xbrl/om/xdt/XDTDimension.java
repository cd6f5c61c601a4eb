/* Stand-in for the XBRL engine's dimension (com.ihr.xbrl.om.xdt.XDTDimension): an item in the xbrldt:dimensionItem
 * substitution group; explicit (1) with its domain members and default, or typed (2) with its typed domain element. */
package com.ihr.xbrl.om.xdt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

public class XDTDimension {
	public static final int EXPLICIT = 1;
	public static final int TYPED = 2;

	private final XBRLItem item;
	private final XMLElementDefinition typedElement;
	private QName defaultMember;
	private final Set<QName> domain = new LinkedHashSet<QName>();

	public XDTDimension(XBRLItem item, XMLElementDefinition typedElement) {
		this.item = item;
		this.typedElement = typedElement;
	}

	/** The dimension's concept */
	public XBRLItem getItem() {
		return item;
	}

	public QName getQName() {
		return item.getQName();
	}

	/** 1 explicit, 2 typed */
	public int getDimensionType() {
		return isTyped() ? TYPED : EXPLICIT;
	}

	public boolean isTyped() {
		return typedElement != null || item.getAttributeValue(new QName(XDTProcessor.XBRLDT_NS, "typedDomainRef")) != null;
	}

	/** The element of a typed dimension's values, or null */
	public XMLElementDefinition getTypedElement() {
		return typedElement;
	}

	/** The default member (dimension-default), or null */
	public QName getDefault() {
		return defaultMember;
	}

	void setDefault(QName d) {
		this.defaultMember = d;
	}

	void addDomainMember(QName m) {
		domain.add(m);
	}

	/** The usable members of the dimension's domains, in every dimensional relationship set */
	public Iterator<QName> getDomain() {
		return new ArrayList<QName>(domain).iterator();
	}

	public boolean isMember(QName m) {
		return domain.contains(m);
	}

	@Override
	public String toString() {
		return item.toString();
	}
}
