/* Stand-in for the XBRL engine's relationship (com.ihr.xbrl.om.exLinks.XBRLRelationship): one arc of an extended
 * link from a source to a target object (concept, resource, fact, role...), with its arcrole, order, weight,
 * preferred label, priority and use. The arc element itself. */
package com.ihr.xbrl.om.exLinks;

import java.util.Comparator;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;

public class XBRLRelationship extends XMLFragment {
	public static final QName order = new QName("order");
	public static final QName weight = new QName("weight");
	public static final QName preferredLabel = new QName("preferredLabel");
	public static final QName priority = new QName("priority");
	public static final QName use = new QName("use");
	public static final String XBRLDT_NS = "http://xbrl.org/2005/xbrldt";
	public static final QName usable = new QName(XBRLDT_NS, "usable", "xbrldt");
	public static final QName targetRole = new QName(XBRLDT_NS, "targetRole", "xbrldt");
	public static final QName contextElement = new QName(XBRLDT_NS, "contextElement", "xbrldt");
	public static final QName closed = new QName(XBRLDT_NS, "closed", "xbrldt");

	/** By order, then by the order the relationships were read */
	public static final Comparator<XBRLRelationship> OrderComparator2 = new Comparator<XBRLRelationship>() {
		public int compare(XBRLRelationship a, XBRLRelationship b) {
			int c = Double.compare(a.getOrder(), b.getOrder());
			return c != 0 ? c : Long.compare(a.sequence, b.sequence);
		}
	};

	private static long counter;

	private final XMLFragment fromObject;
	private final XMLFragment toObject;
	private final XBRLArcroleType arcroleType;
	private XBRLExtendedLink link;
	private final long sequence;

	/**
	 * A relationship read from (or made for) an arc element named arcName.
	 */
	public XBRLRelationship(XBRLExtendedLink link, QName arcName, XMLFragment from, XMLFragment to,
			XBRLArcroleType arcroleType) {
		super(link == null ? null : link.getContainer(), arcName);
		this.link = link;
		this.fromObject = from;
		this.toObject = to;
		this.arcroleType = arcroleType;
		synchronized (XBRLRelationship.class) {
			this.sequence = ++counter;
		}
	}

	/**
	 * Makes a new arc in link from one object to another and adds it to the link (locators are made for objects
	 * that are not resources of the link).
	 *
	 * @param order the order attribute, null for none
	 * @param prohibited true to make a prohibiting arc (use="prohibited")
	 */
	public static XBRLRelationship make(XBRLExtendedLink link, QName arcName, XMLFragment from, XMLFragment to,
			XBRLArcroleType arcroleType, Double order, boolean prohibited) throws XBRLValidationException {
		if (link == null || from == null || to == null || arcroleType == null)
			throw new XBRLValidationException(500, "Incomplete relationship: link, source, target and arcrole are required");
		String fromLabel = link.labelFor(from);
		String toLabel = link.labelFor(to);
		XBRLRelationship r = new XBRLRelationship(link, arcName, from, to, arcroleType);
		r.addAttribute(XBRLExtendedLink.type, "arc");
		r.addAttribute(XBRLExtendedLink.arcrole, arcroleType.getRoleAndArcroleURI());
		r.addAttribute(XBRLExtendedLink.from, fromLabel);
		r.addAttribute(XBRLExtendedLink.to, toLabel);
		if (order != null)
			r.addAttribute(XBRLRelationship.order, formatNumber(order));
		if (prohibited)
			r.addAttribute(use, "prohibited");
		link.addRelationship(r);
		return r;
	}

	private static String formatNumber(double d) {
		return d == Math.rint(d) && !Double.isInfinite(d) ? Long.toString((long) d) : Double.toString(d);
	}

	public XMLFragment getFrom() {
		return fromObject;
	}

	public XMLFragment getTo() {
		return toObject;
	}

	public XBRLArcroleType getArcroleType() {
		return arcroleType;
	}

	public String getArcrole() {
		return arcroleType == null ? getAttributeValue(XBRLExtendedLink.arcrole) : arcroleType.getRoleAndArcroleURI();
	}

	public XBRLExtendedLink getParentXBRL() {
		return link;
	}

	void setParentXBRL(XBRLExtendedLink link) {
		this.link = link;
	}

	/** The base set of the relationship's extended link */
	public DTSBase getBase() {
		return link == null ? null : link.getBase();
	}

	/** The order attribute (1 when absent) */
	public double getOrder() {
		return parseDouble(getAttributeValue(order), 1.0);
	}

	/** The weight attribute of calculation arcs (1 when absent) */
	public double getWeight() {
		return parseDouble(getAttributeValue(weight), 1.0);
	}

	/** The preferredLabel attribute of presentation arcs, or null */
	public String getPreferredLabel() {
		return getAttributeValue(preferredLabel);
	}

	public int getPriority() {
		String p = getAttributeValue(priority);
		try {
			return p == null ? 0 : Integer.parseInt(p.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** "optional" or "prohibited" */
	public String getUse() {
		String u = getAttributeValue(use);
		return u == null ? "optional" : u.trim();
	}

	public boolean isProhibited() {
		return "prohibited".equals(getUse());
	}

	/** xbrldt:usable (true when absent) */
	public boolean isUsable() {
		String u = getAttributeValue(usable);
		return u == null || !("false".equals(u.trim()) || "0".equals(u.trim()));
	}

	/** xbrldt:targetRole, or null */
	public String getTargetRole() {
		return getAttributeValue(targetRole);
	}

	/** Reading order of the relationship (for stable sorting) */
	public long getSequence() {
		return sequence;
	}

	private static double parseDouble(String s, double def) {
		if (s == null)
			return def;
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	@Override
	public String toString() {
		return String.valueOf(fromObject) + " -> " + String.valueOf(toObject) + " (" + getArcrole() + ")";
	}
}
