/* Stand-in for the XBRL engine's table-linkbase parentChildOrder attribute holder (table, breakdown, rule node). */
package com.ihr.xbrl.om.table;

public interface HasParentChildAttribute {

	enum ParentChildOrder {
		PARENT_FIRST, CHILDREN_FIRST;

		/** "parent-first" / "children-first"; anything else gives null. */
		public static ParentChildOrder fromString(String s) {
			if ("parent-first".equals(s))
				return PARENT_FIRST;
			if ("children-first".equals(s))
				return CHILDREN_FIRST;
			return null;
		}
	}

	/** True when the element carries a parentChildOrder attribute. */
	boolean isParentChildOrderDefined();

	/** The value of the parentChildOrder attribute (PARENT_FIRST when undefined). */
	ParentChildOrder getParentChildOrder();
}
