/* Stand-in for the XBRL engine's table-linkbase table resource (table:table): its breakdowns per axis come from
 * table-breakdown relationships (arc attribute axis = x, y or z). */
package com.ihr.xbrl.om.table.definition;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.table.HasParentChildAttribute;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class XBRLTable extends XBRLResource implements HasParentChildAttribute {

	private static final long serialVersionUID = 1L;

	private final XBRLExtendedLink link;

	public XBRLTable(XBRLExtendedLink parent, QName elementName) {
		super(parent, elementName, false);
		this.link = parent;
	}

	/** The role of the generic link holding the table. */
	public XBRLRoleType getLinkRole() {
		return link == null ? null : link.getRoleType();
	}

	/** The tables of a DTS whose generic link has the given role. */
	public static List<XBRLTable> getTables(DTSContainer dts, XBRLRoleType role) {
		List<XBRLTable> res = new ArrayList<XBRLTable>();
		for (XBRLTable t : XBRLTableResources.getTables(dts)) {
			if (role == null || role.equals(t.getLinkRole()))
				res.add(t);
		}
		return res;
	}

	/** The breakdowns of one axis ("x", "y" or "z"), in arc order. */
	public List<XBRLBreakdown> getBreakdowns(String axis) {
		List<XBRLBreakdown> res = new ArrayList<XBRLBreakdown>();
		for (XBRLRelationship r : TableNS.outgoing(this, TableNS.ARCROLE_TABLE_BREAKDOWN)) {
			XMLFragment to = r.getTo();
			if (to instanceof XBRLBreakdown && axis.equals(r.getAttributeValue(TableNS.ATTR_AXIS)))
				res.add((XBRLBreakdown) to);
		}
		return res;
	}

	@Override
	public boolean isParentChildOrderDefined() {
		return TableNS.attribute(this, TableNS.ATTR_PARENT_CHILD_ORDER) != null;
	}

	@Override
	public ParentChildOrder getParentChildOrder() {
		ParentChildOrder o = ParentChildOrder.fromString(TableNS.attribute(this, TableNS.ATTR_PARENT_CHILD_ORDER));
		return o == null ? ParentChildOrder.PARENT_FIRST : o;
	}
}
