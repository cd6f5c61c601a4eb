/* Stand-in for the XBRL engine's attribute node (com.ihr.xbrl.om.XBRLAttribute): name and text of one attribute
 * of an XMLFragment. */
package com.ihr.xbrl.om;

import javax.xml.namespace.QName;

public class XBRLAttribute {
	private final XMLFragment owner;
	private final QName name;
	private final String value;

	public XBRLAttribute(XMLFragment owner, QName name, String value) {
		this.owner = owner;
		this.name = name;
		this.value = value == null ? "" : value;
	}

	public QName getNodeName() {
		return name;
	}

	public String getStringValue() {
		return value;
	}

	public XMLFragment getParent() {
		return owner;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof XBRLAttribute && ((XBRLAttribute) o).name.equals(name) && ((XBRLAttribute) o).value.equals(value);
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + value.hashCode();
	}

	@Override
	public String toString() {
		return value;
	}
}
