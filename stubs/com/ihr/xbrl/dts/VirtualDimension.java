/* Stand-in for the XBRL engine's virtual dimension: an axis the application adds to a view (e.g. instant mode),
 * not a property of the facts. */
package com.ihr.xbrl.dts;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.instance.XBRLFactItem;

public class VirtualDimension extends BaseDimension<Object> {

	public VirtualDimension(QName name, String displayName) {
		super(name, displayName);
	}

	@Override
	public DimensionType getType() {
		return DimensionType.UNKNOWN;
	}

	/** Every fact matches a virtual dimension */
	@Override
	public boolean factMatches(com.ihr.xbrl.om.xdt.XDTFactWithVirtualDimensions fact, Member<?> member,
			Object validationWindow) {
		return true;
	}

	@Override
	protected Object valueOf(XBRLFactItem fact) {
		return null;
	}
}
