/* Stand-in for the XBRL engine's aspect codes (com.ihr.xbrl.om.aspects.Aspects), as used by the facts classifier. */
package com.ihr.xbrl.om.aspects;

import com.ihr.xbrl.om.table.layout.FactsListClassifier;

public final class Aspects {
	public static final int CONCEPT = FactsListClassifier.CONCEPT;
	public static final int LOCATION = FactsListClassifier.LOCATION;
	public static final int UNIT = FactsListClassifier.UNIT;
	public static final int ENTITY = FactsListClassifier.ENTITY;
	public static final int PERIOD = FactsListClassifier.PERIOD;

	private Aspects() {
	}
}
