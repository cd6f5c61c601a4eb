/* Stand-in for the XBRL engine's dimension name with its visibility (the dimensions of an item in a role). */
package com.ihr.xbrl.dts;

import javax.xml.namespace.QName;

public class ClsPackQNameContainer {

	private final QName name;
	private final boolean visible;

	public ClsPackQNameContainer(QName name, boolean visible) {
		this.name = name;
		this.visible = visible;
	}

	public QName getName() {
		return name;
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public String toString() {
		return name.toString();
	}
}
