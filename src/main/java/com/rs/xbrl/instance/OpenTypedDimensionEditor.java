/*
 * Pairs a typed-dimension fragment with the dimension name read from it at construction, so the
 * value passed in must not be null.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.XMLFragmentMember;

import javax.xml.namespace.QName;

public class OpenTypedDimensionEditor {
	private QName dimension;
	private XMLFragmentMember value;

	public OpenTypedDimensionEditor(XMLFragmentMember value) {
		dimension = value.getDimension().getName();
		this.value = value;
	}

	public QName getDimension() {
		return dimension;
	}

	public XMLFragmentMember getValue() {
		return value;
	}
}
