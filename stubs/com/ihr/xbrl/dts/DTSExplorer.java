/* Stand-in for the XBRL engine's DTS explorer: the trees of the relationships of a base set (presentation
 * parent-child, calculation summation-item, or every arc of a definition link), children in relationship order. */
package com.ihr.xbrl.dts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.CalculationLinkbase;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.exLinks.PresentationLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

public class DTSExplorer {

	private final DTSContainer dts;

	public DTSExplorer(DTSContainer dts) {
		this.dts = dts;
	}

	/** The relationships the trees of a base set follow */
	public static List<XBRLRelationship> relationships(DTSBase base) {
		List<XBRLRelationship> l = new ArrayList<XBRLRelationship>();
		if (base == null)
			return l;
		QName type = base.getBaseType();
		if (PresentationLinkbase.lbType.equals(type))
			l.addAll(base.getBaseSet(PresentationLinkbase.parentChildArcrole));
		else if (CalculationLinkbase.lbType.equals(type))
			l.addAll(base.getBaseSet(CalculationLinkbase.summationItemArcrole));
		else
			l.addAll(base.getAllRelationships());
		l.sort(XBRLRelationship.OrderComparator2);
		return l;
	}

	/** The base set of the link element name and role, or null when the DTS has none */
	public DTSBase getBase(String roleURI, QName lbType) {
		XBRLRoleType rt = dts.getRoleTypeByURI(roleURI);
		if (rt == null)
			rt = dts.getStaticRoleTypeByURI(roleURI);
		if (rt == null || !dts.isBaseDefined(lbType, rt))
			return null;
		return dts.getBase(lbType, rt);
	}

	/** The trees of the base set of the link element name (e.g. PresentationLinkbase.lbType) and role */
	public Collection<XBRLTreeRoot> getRoots(String roleURI, QName lbType) {
		List<XBRLTreeRoot> roots = new ArrayList<XBRLTreeRoot>();
		DTSBase base = getBase(roleURI, lbType);
		if (base == null)
			return roots;
		List<XBRLRelationship> rels = relationships(base);
		Map<XMLFragment, List<XBRLRelationship>> from = new IdentityHashMap<XMLFragment, List<XBRLRelationship>>();
		Set<XMLFragment> targets = java.util.Collections.newSetFromMap(new IdentityHashMap<XMLFragment, Boolean>());
		LinkedHashSet<XMLFragment> sources = new LinkedHashSet<XMLFragment>();
		for (XBRLRelationship r : rels) {
			List<XBRLRelationship> l = from.get(r.getFrom());
			if (l == null) {
				l = new ArrayList<XBRLRelationship>();
				from.put(r.getFrom(), l);
			}
			l.add(r);
			targets.add(r.getTo());
			sources.add(r.getFrom());
		}
		for (XMLFragment s : sources) {
			if (targets.contains(s))
				continue;
			XBRLTreeRoot root = new XBRLTreeRoot(s, base);
			Set<XMLFragment> path = java.util.Collections.newSetFromMap(new IdentityHashMap<XMLFragment, Boolean>());
			path.add(s);
			grow(root, from, path, base);
			roots.add(root);
		}
		return roots;
	}

	private static void grow(XBRLTreeNode node, Map<XMLFragment, List<XBRLRelationship>> from, Set<XMLFragment> path,
			DTSBase base) {
		List<XBRLRelationship> l = from.get(node.getNode());
		if (l == null)
			return;
		for (XBRLRelationship r : l) {
			if (path.contains(r.getTo()))
				continue; // a cycle
			XBRLTreeNode child = new XBRLTreeNode(node, r.getTo(), r, PresentationLinkbase.getPreferredLabel(r), base);
			node.addChild(child);
			path.add(r.getTo());
			grow(child, from, path, base);
			path.remove(r.getTo());
		}
	}
}
