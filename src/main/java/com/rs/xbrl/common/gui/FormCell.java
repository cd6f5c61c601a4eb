/*
 * Ties a table resource to the row and column it names. The resource's first element is resolved
 * against the table's Y axis and its second against the X axis. Each element must be a
 * cell-participant arc whose to attribute matches a line title's resource label. Otherwise
 * construction throws FormCellException, so a built cell always has both a row and a column.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.om.XBRLAttribute;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.exLinks.XBRLResource;

import java.util.Collection;

public class FormCell {
	private FormViewPanel.Table table;
	private LineTitle row;
	private LineTitle column;

	private static String cell_participant_arcroleURI = "http://www.xbrl4.org/arcrole/2011/cell-participant";

	public FormCell(FormViewPanel.Table table, XBRLResource resource) throws FormCellException {
		this.table = table;
		this.row = getLineTitle(table, resource.getNthElement(0), table.getYAxis());
		if (this.row == null)
			throw new FormCellException("Invalid row");
		this.column = getLineTitle(table, resource.getNthElement(1), table.getXAxis());
		if (this.column == null)
			throw new FormCellException("Invalid column");
	}

	/**
	 * Returns null unless the fragment has the cell-participant arcrole, type "arc" and a non-null
	 * to value. Only then is the given axis searched.
	 */
	private LineTitle getLineTitle(FormViewPanel.Table table, XMLFragment fragment, Collection<? extends Member<?>> collection) {
		XBRLAttribute arcrole = fragment.getAttribute(XBRLExtendedLink.arcrole);
		if (arcrole == null)
			return null;
		if (!cell_participant_arcroleURI.equals(arcrole.getStringValue()))
			return null;
		XBRLAttribute type = fragment.getAttribute(XBRLExtendedLink.type);
		if (type == null)
			return null;
		if (!"arc".equals(type.getStringValue()))
			return null;
		XBRLAttribute to = fragment.getAttribute(XBRLExtendedLink.to);
		if (to == null)
			return null;
		String toString = to.getStringValue();
		if (toString == null)
			return null;
		LineTitle parent = findOnMembers(toString, collection);
		return parent;
	}

	/**
	 * This is a depth-first search. Each LineTitleMember's resource label is compared with
	 * toString, and on no match its domain is searched before the next sibling. Members of other
	 * types are skipped together with their domains. The first match in that order wins, so
	 * duplicate labels resolve to the earliest one.
	 */
	private LineTitle findOnMembers(String toString, Collection<? extends Member<?>> collection) {
		if (collection == null)
			return null;
		for (Member<?> m : collection) {
			if (m instanceof LineTitleMember) {
				LineTitleMember lineTitleMember = (LineTitleMember) m;
				if (lineTitleMember.getMember().getResource().getLabel().equals(toString))
					return lineTitleMember.getMember();
				else {
					LineTitle result = findOnMembers(toString, lineTitleMember.getDomain());
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	public FormViewPanel.Table getTable() {
		return table;
	}

	public LineTitle getRow() {
		return row;
	}

	public LineTitle getColumn() {
		return column;
	}
}
