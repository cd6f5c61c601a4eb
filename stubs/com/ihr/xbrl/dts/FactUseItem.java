/* Stand-in for the XBRL engine's use of an item fact in a view: list, concept, use (by the preferred label role of
 * the row), number of the row among rows of the same concept and key, negation, and row key. */
package com.ihr.xbrl.dts;

import java.util.Objects;

import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

public class FactUseItem extends FactUse {

	private final XBRLItem item;
	private final int use;
	private final boolean negated;
	private final RowKey rowKey;

	public FactUseItem(XBRLFactsList parent, XBRLItem item, int use, int rowNumber, boolean negated, RowKey rowKey) {
		super(parent, rowNumber);
		this.item = item;
		this.use = use;
		this.negated = negated;
		this.rowKey = rowKey;
	}

	@Override
	public XBRLItem getItem() {
		return item;
	}

	public int getUse() {
		return use;
	}

	public boolean isNegated() {
		return negated;
	}

	public RowKey getRowKey() {
		return rowKey;
	}

	/** Use flags: an instant fact shown in a duration column at its beginning, at its end */
	public static final int USE_BOP = 1, USE_EOP = 2, USE_EPY = 8;

	/**
	 * The use of a row shown with the preferred label role: a period start label shows instants at the beginning of
	 * duration columns (USE_BOP), a period end label at their end (USE_EOP), any other label in instant columns (0).
	 */
	public static int getUseFromRole(XBRLRoleType role) {
		String uri = role == null ? null : role.getRoleAndArcroleURI();
		if (uri == null)
			return 0;
		if (uri.endsWith("/periodStartLabel") || uri.endsWith("/negatedPeriodStartLabel"))
			return USE_BOP;
		if (uri.endsWith("/periodEndLabel") || uri.endsWith("/negatedPeriodEndLabel"))
			return USE_EOP;
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FactUseItem))
			return false;
		FactUseItem f = (FactUseItem) o;
		return getParentXBRL() == f.getParentXBRL() && Objects.equals(item, f.item) && use == f.use
				&& getRowNumber() == f.getRowNumber() && Objects.equals(rowKey, f.rowKey);
	}

	@Override
	public int hashCode() {
		return Objects.hash(System.identityHashCode(getParentXBRL()), item, use, getRowNumber(), rowKey);
	}

	@Override
	public String toString() {
		return (item == null ? "" : item.getName()) + (rowKey == null ? "" : " " + rowKey) + " #" + getRowNumber();
	}
}
