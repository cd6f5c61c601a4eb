/* Stand-in for the XBRL engine's typed XDT dimension of a view: an EDimension whose members are typed values. */
package com.ihr.xbrl.dts;

import javax.xml.namespace.QName;

public class XDimension extends EDimension {

	public XDimension(InstanceExplorerAbstract explorer, QName name) {
		super(explorer, name);
	}

	@Override
	public DimensionType getType() {
		return DimensionType.TYPED;
	}
}
