/* Stand-in for the XBRL engine's table-linkbase resource factory: the DTS's generic-linkbase reader asks it for the
 * object of each resource element in the table namespace; the tables it made are remembered per DTS. */
package com.ihr.xbrl.om.table.definition;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.exLinks.XBRLResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.xml.namespace.QName;

public final class XBRLTableResources {

	private static final Map<DTSContainer, List<XBRLTable>> TABLES = new WeakHashMap<DTSContainer, List<XBRLTable>>();

	private XBRLTableResources() {
	}

	/**
	 * The resource object for a table-linkbase element (table, breakdown, ruleNode, aspectNode,
	 * conceptRelationshipNode, dimensionRelationshipNode), or null when the element is not one.
	 */
	public static XBRLResource newResource(XBRLExtendedLink parent, QName elementName) {
		if (elementName == null || !TableNS.isTableNamespace(elementName.getNamespaceURI()))
			return null;
		switch (elementName.getLocalPart()) {
		case "table":
			XBRLTable t = new XBRLTable(parent, elementName);
			DTSContainer dts = parent == null ? null : parent.getContainer();
			if (dts != null) {
				synchronized (TABLES) {
					List<XBRLTable> l = TABLES.get(dts);
					if (l == null) {
						l = new ArrayList<XBRLTable>();
						TABLES.put(dts, l);
					}
					l.add(t);
				}
			}
			return t;
		case "breakdown":
			return new XBRLBreakdown(parent, elementName);
		case "ruleNode":
			return new XBRLRuleNode(parent, elementName);
		case "conceptRelationshipNode":
		case "dimensionRelationshipNode":
			return new XBRLClosedDefinitionNode(parent, elementName);
		case "aspectNode":
			return new XBRLOpenDefinitionNode(parent, elementName);
		default:
			return null;
		}
	}

	/** The tables read into a DTS, in reading order. */
	public static List<XBRLTable> getTables(DTSContainer dts) {
		synchronized (TABLES) {
			List<XBRLTable> l = TABLES.get(dts);
			return l == null ? Collections.<XBRLTable>emptyList() : new ArrayList<XBRLTable>(l);
		}
	}
}
