/* Stand-in for the XBRL engine's factory of facts classifiers. */
package com.ihr.xbrl.om.table.layout;

import com.ihr.xbrl.om.instance.XBRLFactsList;

public final class FactsListClassifierFactory {

	private FactsListClassifierFactory() {
	}

	public static FactsListClassifier getFactsListClassifier(XBRLFactsList list, int aspects) {
		return new FactsListClassifier(list, aspects);
	}
}
