/* Stand-in for the XBRL engine's row key of an open table: the values of the key dimensions of one row (QName for
 * explicit dimensions, XMLFragment for typed ones). */
package com.ihr.xbrl.dts;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class OpenTableRowKeyMember extends BaseMember<Map<QName, Object>> {

	private static final long serialVersionUID = 1L;

	public OpenTableRowKeyMember(Map<QName, Object> keys) {
		super(new LinkedHashMap<QName, Object>(keys), null);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<QName, Object> e : value.entrySet()) {
			if (sb.length() > 0)
				sb.append(", ");
			Object v = e.getValue();
			sb.append(v instanceof QName ? ((QName) v).getLocalPart()
					: v instanceof com.ihr.xbrl.om.XMLFragment ? ((com.ihr.xbrl.om.XMLFragment) v).getStringValue().trim()
							: String.valueOf(v));
		}
		return sb.toString();
	}
}
