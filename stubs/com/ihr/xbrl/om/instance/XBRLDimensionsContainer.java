/* Stand-in for the XBRL engine's segment or scenario: an element whose children (xbrldi:explicitMember,
 * xbrldi:typedMember or other content) qualify a context. Compared by content. */
package com.ihr.xbrl.om.instance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;

public abstract class XBRLDimensionsContainer extends XMLFragment {

	public static final String XBRLDI_NS = "http://xbrl.org/2006/xbrldi";
	public static final QName EXPLICIT_MEMBER = new QName(XBRLDI_NS, "explicitMember", "xbrldi");
	public static final QName TYPED_MEMBER = new QName(XBRLDI_NS, "typedMember", "xbrldi");
	public static final QName DIMENSION = new QName("dimension");

	protected XBRLDimensionsContainer(DTSContainer container, QName name) {
		super(container, name);
	}

	/** Removes all the content */
	public void resetElements() {
		removeAllChildren();
	}

	public boolean isEmpty() {
		return !hasChildElements();
	}

	public boolean hasChildNodes() {
		return hasChildElements();
	}

	/** The member of an explicit dimension given here, or null */
	public QName getExplicitMember(QName dimension) {
		for (XMLFragment f : getElementList())
			if (EXPLICIT_MEMBER.equals(f.getNodeName()) && dimension.equals(dimensionOf(f)))
				return f.getQNameValue();
		return null;
	}

	/** The content (the child element) of a typed dimension given here, or null */
	public XMLFragment getTypedMember(QName dimension) {
		for (XMLFragment f : getElementList())
			if (TYPED_MEMBER.equals(f.getNodeName()) && dimension.equals(dimensionOf(f)))
				return f.getFirstChildNoComment();
		return null;
	}

	/** Sets (member null: removes) the member of an explicit dimension */
	public void setExplicitMember(QName dimension, QName member) {
		removeDimension(dimension);
		if (member == null)
			return;
		XMLFragment f = new XMLFragment(getContainer(), EXPLICIT_MEMBER);
		f.addAttribute(DIMENSION, qualified(f, dimension));
		f.setValue(qualified(f, member));
		addChild(f);
	}

	/** Sets (content null: removes) the content of a typed dimension */
	public void setTypedMember(QName dimension, XMLFragment content) {
		removeDimension(dimension);
		if (content == null)
			return;
		XMLFragment f = new XMLFragment(getContainer(), TYPED_MEMBER);
		f.addAttribute(DIMENSION, qualified(f, dimension));
		f.addChild(cloneWithNamespaces(content));
		addChild(f);
	}

	public void removeDimension(QName dimension) {
		for (XMLFragment f : getElementList())
			if ((EXPLICIT_MEMBER.equals(f.getNodeName()) || TYPED_MEMBER.equals(f.getNodeName()))
					&& dimension.equals(dimensionOf(f)))
				removeChild(f);
	}

	/** The dimensions given here, explicit and typed */
	public List<QName> getDimensions() {
		List<QName> l = new ArrayList<QName>();
		for (XMLFragment f : getElementList())
			if (EXPLICIT_MEMBER.equals(f.getNodeName()) || TYPED_MEMBER.equals(f.getNodeName()))
				l.add(dimensionOf(f));
		return l;
	}

	/** The dimension QName of an explicitMember/typedMember element */
	public static QName dimensionOf(XMLFragment member) {
		String v = member.getAttributeValue(DIMENSION);
		if (v == null)
			return null;
		v = v.trim();
		int i = v.indexOf(':');
		String pfx = i < 0 ? "" : v.substring(0, i);
		String uri = member.lookupNamespaceURI(pfx);
		return new QName(uri == null ? "" : uri, v.substring(i + 1), pfx);
	}

	private static String qualified(XMLFragment f, QName q) {
		String ns = q.getNamespaceURI();
		if (ns == null || ns.isEmpty())
			return q.getLocalPart();
		String pfx = q.getPrefix() == null || q.getPrefix().isEmpty() ? "ns" + Math.abs(ns.hashCode() % 1000)
				: q.getPrefix();
		f.addNamespace(pfx, ns);
		return pfx + ":" + q.getLocalPart();
	}

	/** A key of the content independent of prefixes and order: for equality */
	String contentKey() {
		List<String> keys = new ArrayList<String>();
		for (XMLFragment f : getElementList()) {
			if (EXPLICIT_MEMBER.equals(f.getNodeName())) {
				QName m = f.getQNameValue();
				keys.add("e" + key(dimensionOf(f)) + "=" + (m == null ? "" : key(m)));
			} else if (TYPED_MEMBER.equals(f.getNodeName())) {
				keys.add("t" + key(dimensionOf(f)) + "=" + fragmentKey(f.getFirstChildNoComment()));
			} else
				keys.add("o" + fragmentKey(f));
		}
		Collections.sort(keys);
		return keys.toString();
	}

	private static String key(QName q) {
		return q == null ? "" : "{" + q.getNamespaceURI() + "}" + q.getLocalPart();
	}

	/** The value of a member's XML (names, attributes, content), whatever namespace declarations it carries */
	public static String fragmentKey(XMLFragment f) {
		if (f == null)
			return "";
		StringBuilder sb = new StringBuilder(key(f.getNodeName())).append('(');
		for (Iterator<com.ihr.xbrl.om.XBRLAttribute> it = f.getAttributes(); it.hasNext();) {
			com.ihr.xbrl.om.XBRLAttribute a = it.next();
			sb.append(key(a.getNodeName())).append('=').append(a.getStringValue()).append(';');
		}
		if (f.hasChildElements()) {
			for (XMLFragment c : f.getElementList())
				sb.append(fragmentKey(c));
		} else
			sb.append(f.getStringValue().trim());
		return sb.append(')').toString();
	}

	protected void copyContentInto(XBRLDimensionsContainer target) {
		for (XMLFragment f : getElementList())
			target.addChild(cloneWithNamespaces(f));
	}

	/** A copy of the fragment that declares the namespaces in scope on the original (its QName values resolve alone) */
	static XMLFragment cloneWithNamespaces(XMLFragment f) {
		XMLFragment c = f.clone();
		for (java.util.Map.Entry<String, String> e : f.getInScopeNamespaces().entrySet())
			if (!"xml".equals(e.getKey()) && c.lookupNamespaceURI(e.getKey()) == null)
				c.addNamespace(e.getKey(), e.getValue());
		return c;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && contentKey().equals(((XBRLDimensionsContainer) o).contentKey());
	}

	@Override
	public int hashCode() {
		return contentKey().hashCode();
	}
}
