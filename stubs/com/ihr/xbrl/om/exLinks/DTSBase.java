/* Stand-in for the XBRL engine's base set (com.ihr.xbrl.om.exLinks.DTSBase): the extended links of one element
 * name (the base type, e.g. link:presentationLink) and one role, and their relationships by arcrole, with
 * prohibited and overridden relationships removed. */
package com.ihr.xbrl.om.exLinks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

public class DTSBase {
	private final DTSContainer container;
	private final QName baseType;
	private final XBRLRoleType roleType;
	private final List<XBRLExtendedLink> links = new ArrayList<XBRLExtendedLink>();
	/** arcrole URI -> effective relationships, computed on demand */
	private Map<String, List<XBRLRelationship>> effective;

	public DTSBase(DTSContainer container, QName baseType, XBRLRoleType roleType) {
		this.container = container;
		this.baseType = baseType;
		this.roleType = roleType;
	}

	public DTSContainer getContainer() {
		return container;
	}

	/** The extended link element name of the base set */
	public QName getBaseType() {
		return baseType;
	}

	public XBRLRoleType getRoleType() {
		return roleType;
	}

	public void addExtendedLink(XBRLExtendedLink link) {
		if (!links.contains(link)) {
			links.add(link);
			link.setBase(this);
			container.relationshipsChanged();
		}
	}

	public void removeExtendedLink(XBRLExtendedLink link) {
		if (links.remove(link))
			container.relationshipsChanged();
	}

	public Iterator<XBRLExtendedLink> getExtendedLinks() {
		return new ArrayList<XBRLExtendedLink>(links).iterator();
	}

	public boolean isEmpty() {
		return links.isEmpty();
	}

	/** Forgets the computed relationships (after a change) */
	public void invalidate() {
		effective = null;
	}

	private synchronized Map<String, List<XBRLRelationship>> compute() {
		if (effective != null)
			return effective;
		Map<String, List<XBRLRelationship>> byArcrole = new LinkedHashMap<String, List<XBRLRelationship>>();
		for (XBRLExtendedLink l : links)
			for (XBRLRelationship r : l.getRelationshipList()) {
				String a = r.getArcrole();
				List<XBRLRelationship> list = byArcrole.get(a);
				if (list == null) {
					list = new ArrayList<XBRLRelationship>();
					byArcrole.put(a, list);
				}
				list.add(r);
			}
		Map<String, List<XBRLRelationship>> result = new LinkedHashMap<String, List<XBRLRelationship>>();
		for (Map.Entry<String, List<XBRLRelationship>> e : byArcrole.entrySet())
			result.put(e.getKey(), resolveProhibitions(e.getValue()));
		effective = result;
		return result;
	}

	/**
	 * XBRL 2.1 relationship overriding, simplified: equivalent relationships (same source, target, arc name and
	 * order) are reduced to the one of highest priority; when that one is prohibiting, none remains.
	 */
	private static List<XBRLRelationship> resolveProhibitions(List<XBRLRelationship> all) {
		Map<String, List<XBRLRelationship>> groups = new LinkedHashMap<String, List<XBRLRelationship>>();
		for (XBRLRelationship r : all) {
			String key = System.identityHashCode(r.getFrom()) + "|" + System.identityHashCode(r.getTo()) + "|"
					+ r.getNodeName() + "|" + r.getOrder();
			List<XBRLRelationship> g = groups.get(key);
			if (g == null) {
				g = new ArrayList<XBRLRelationship>();
				groups.put(key, g);
			}
			g.add(r);
		}
		List<XBRLRelationship> out = new ArrayList<XBRLRelationship>();
		for (List<XBRLRelationship> g : groups.values()) {
			if (g.size() == 1) {
				if (!g.get(0).isProhibited())
					out.add(g.get(0));
				continue;
			}
			int max = Integer.MIN_VALUE;
			for (XBRLRelationship r : g)
				max = Math.max(max, r.getPriority());
			boolean prohibited = false;
			XBRLRelationship winner = null;
			for (XBRLRelationship r : g)
				if (r.getPriority() == max) {
					if (r.isProhibited())
						prohibited = true;
					else if (winner == null)
						winner = r;
				}
			if (!prohibited && winner != null)
				out.add(winner);
		}
		return out;
	}

	/** The effective relationships of the arcrole in this base set */
	public Collection<XBRLRelationship> getBaseSet(XBRLArcroleType arcrole) {
		if (arcrole == null)
			return new ArrayList<XBRLRelationship>();
		return getBaseSet(arcrole.getRoleAndArcroleURI());
	}

	public Collection<XBRLRelationship> getBaseSet(String arcroleURI) {
		List<XBRLRelationship> l = compute().get(arcroleURI);
		return l == null ? new ArrayList<XBRLRelationship>() : new ArrayList<XBRLRelationship>(l);
	}

	/** All effective relationships of the base set */
	public List<XBRLRelationship> getAllRelationships() {
		List<XBRLRelationship> l = new ArrayList<XBRLRelationship>();
		for (List<XBRLRelationship> x : compute().values())
			l.addAll(x);
		return l;
	}

	/** The arcroles used in this base set */
	public Iterator<XBRLArcroleType> getBaseSetArcroles() {
		Set<XBRLArcroleType> s = new LinkedHashSet<XBRLArcroleType>();
		for (String a : compute().keySet()) {
			XBRLArcroleType t = container.getArcroleTypeByURI(a);
			if (t != null)
				s.add(t);
		}
		return s.iterator();
	}

	@Override
	public String toString() {
		return baseType + " " + roleType;
	}
}
