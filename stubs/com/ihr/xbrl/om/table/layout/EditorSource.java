/* Stand-in for the XBRL engine's editor source: what an open table offers for an aspect (periods, entities, typed
 * dimension members, …) besides the facts. Implemented by com.ihr.xbrl.dts.EditorSourceImpl. */
package com.ihr.xbrl.om.table.layout;

import java.util.Set;

import javax.xml.namespace.QName;

public interface EditorSource {

	/**
	 * Adds to values the values this source knows for one aspect: 8 entities (XBRLEntity), 16 periods (XBRLPeriod),
	 * 32 members of the given dimension (PackStringAndFragment for a typed dimension, QName for an explicit one).
	 * constraints, when not null, restricts the values to those compatible with the other aspects it fixes.
	 */
	void processAspect(int aspect, QName dimension, Set<?> values, AxisSlice constraints);
}
