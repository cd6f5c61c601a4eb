/* Stand-in for the XBRL engine's unit (xbrli:unit): numerator and denominator measures. Two units are equal when
 * their measures are (XBRL 2.1 u-equal: order does not matter); the id is not compared. */
package com.ihr.xbrl.om.instance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.namespace.QName;

import com.ihr.xbrl.dts.LabelsProvider;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;

public class XBRLUnit extends XMLFragment {

	public static final String ISO4217_NS = "http://www.xbrl.org/2003/iso4217";
	public static final QName PURE = new QName(XBRLInstance.XBRLI_NS, "pure", "xbrli");
	public static final QName SHARES = new QName(XBRLInstance.XBRLI_NS, "shares", "xbrli");
	public static final QName UNIT = new QName(XBRLInstance.XBRLI_NS, "unit", "xbrli");
	public static final QName MEASURE = new QName(XBRLInstance.XBRLI_NS, "measure", "xbrli");
	public static final QName DIVIDE = new QName(XBRLInstance.XBRLI_NS, "divide", "xbrli");
	public static final QName UNIT_NUMERATOR = new QName(XBRLInstance.XBRLI_NS, "unitNumerator", "xbrli");
	public static final QName UNIT_DENOMINATOR = new QName(XBRLInstance.XBRLI_NS, "unitDenominator", "xbrli");
	public static final QName ID = new QName("id");

	private static final Comparator<QName> BY_NAME = new Comparator<QName>() {
		@Override
		public int compare(QName a, QName b) {
			int c = a.getNamespaceURI().compareTo(b.getNamespaceURI());
			return c != 0 ? c : a.getLocalPart().compareTo(b.getLocalPart());
		}
	};

	private final List<QName> numerator = new ArrayList<QName>();
	private final List<QName> denominator = new ArrayList<QName>();

	/** A unit of the measures (denominator null or empty: no division) */
	public XBRLUnit(DTSContainer container, Collection<QName> numerator, Collection<QName> denominator) {
		super(container, UNIT);
		if (numerator != null)
			this.numerator.addAll(numerator);
		if (denominator != null)
			this.denominator.addAll(denominator);
		rebuild();
	}

	/** A unit of one measure */
	public XBRLUnit(DTSContainer container, QName measure) {
		this(container, Collections.singletonList(measure), null);
	}

	private void rebuild() {
		removeAllChildren();
		if (denominator.isEmpty()) {
			for (QName q : numerator)
				addChild(measure(q));
		} else {
			XMLFragment div = new XMLFragment(getContainer(), DIVIDE);
			XMLFragment n = new XMLFragment(getContainer(), UNIT_NUMERATOR);
			for (QName q : numerator)
				n.addChild(measure(q));
			XMLFragment d = new XMLFragment(getContainer(), UNIT_DENOMINATOR);
			for (QName q : denominator)
				d.addChild(measure(q));
			div.addChild(n);
			div.addChild(d);
			addChild(div);
		}
	}

	private XMLFragment measure(QName q) {
		XMLFragment m = new XMLFragment(getContainer(), MEASURE);
		String ns = q.getNamespaceURI();
		if (ns == null || ns.isEmpty()) {
			m.setValue(q.getLocalPart());
		} else {
			String pfx = q.getPrefix();
			if (pfx == null || pfx.isEmpty())
				pfx = ISO4217_NS.equals(ns) ? "iso4217" : XBRLInstance.XBRLI_NS.equals(ns) ? "xbrli" : "ns" + Math.abs(ns.hashCode() % 1000);
			m.addNamespace(pfx, ns);
			m.setValue(pfx + ":" + q.getLocalPart());
		}
		return m;
	}

	public Collection<QName> getNumerator() {
		return Collections.unmodifiableList(numerator);
	}

	public Collection<QName> getDenominator() {
		return Collections.unmodifiableList(denominator);
	}

	public void setMeasures(Collection<QName> numerator, Collection<QName> denominator) {
		this.numerator.clear();
		this.denominator.clear();
		if (numerator != null)
			this.numerator.addAll(numerator);
		if (denominator != null)
			this.denominator.addAll(denominator);
		rebuild();
	}

	public String getId() {
		return getAttributeValue(ID);
	}

	public void setId(String id) {
		if (id == null)
			removeAttribute(ID);
		else
			addAttribute(ID, id);
	}

	/** The id, giving the unit a new one when it has none */
	public String getOrGenerateId() {
		String id = getId();
		if (id == null || id.isEmpty()) {
			XBRLInstanceRootNode root = getParent() instanceof XBRLInstanceRootNode ? (XBRLInstanceRootNode) getParent()
					: null;
			id = root != null ? root.newUnitId(this) : suggestedId();
			setId(id);
		}
		return id;
	}

	/** An id made from the measures, e.g. EUR, EUR_per_shares */
	String suggestedId() {
		StringBuilder sb = new StringBuilder();
		for (QName q : numerator)
			sb.append(sb.length() > 0 ? "_" : "").append(q.getLocalPart());
		if (!denominator.isEmpty()) {
			sb.append("_per");
			for (QName q : denominator)
				sb.append('_').append(q.getLocalPart());
		}
		String s = sb.toString().replaceAll("[^A-Za-z0-9_.-]", "_");
		return s.isEmpty() || !Character.isLetter(s.charAt(0)) && s.charAt(0) != '_' ? "u" + s : s;
	}

	/** Exactly xbrli:pure */
	public boolean isPure() {
		return denominator.isEmpty() && numerator.size() == 1 && PURE.equals(numerator.get(0));
	}

	/** One ISO 4217 currency and no denominator */
	public boolean isMoneraty() {
		return denominator.isEmpty() && numerator.size() == 1 && ISO4217_NS.equals(numerator.get(0).getNamespaceURI());
	}

	/** The measures as text, e.g. "EUR" or "EUR / shares", cut to maxLength characters */
	public String getFriendlyName(int maxLength, LabelsProvider labels) {
		String s = toString();
		return maxLength > 3 && s.length() > maxLength ? s.substring(0, maxLength - 3) + "..." : s;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (QName q : numerator)
			sb.append(sb.length() > 0 ? " * " : "").append(q.getLocalPart());
		if (!denominator.isEmpty()) {
			sb.append(" / ");
			boolean first = true;
			for (QName q : denominator) {
				sb.append(first ? "" : " * ").append(q.getLocalPart());
				first = false;
			}
		}
		return sb.toString();
	}

	/** A copy with the same measures and id, in no instance */
	@Override
	public XBRLUnit clone() {
		XBRLUnit u = new XBRLUnit(getContainer(), numerator, denominator);
		u.setId(getId());
		return u;
	}

	private static List<String> sorted(List<QName> l) {
		List<QName> c = new ArrayList<QName>(l);
		Collections.sort(c, BY_NAME);
		List<String> r = new ArrayList<String>();
		for (QName q : c)
			r.add("{" + q.getNamespaceURI() + "}" + q.getLocalPart());
		return r;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof XBRLUnit))
			return false;
		XBRLUnit u = (XBRLUnit) o;
		return sorted(numerator).equals(sorted(u.numerator)) && sorted(denominator).equals(sorted(u.denominator));
	}

	@Override
	public int hashCode() {
		return sorted(numerator).hashCode() * 31 + sorted(denominator).hashCode();
	}
}
