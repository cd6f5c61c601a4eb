/* Stand-in for the XBRL engine's XML element node (com.ihr.xbrl.om.XMLFragment): a small mutable element tree
 * (name, attributes, namespace declarations, child elements and text, typed value, nil flag) that the
 * taxonomy and instance model objects extend. toString() gives the XML text. */
package com.ihr.xbrl.om;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmNodeKind;
import net.sf.saxon.s9api.XdmSequenceIterator;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.om.StandardNames;
import net.sf.saxon.value.AtomicValue;

import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;

public class XMLFragment implements Cloneable {

	public static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
	public static final QName XSI_NIL = new QName(XSI_NS, "nil", "xsi");

	private DTSContainer container;
	private QName nodeName;
	private XMLFragment parent;
	private XBRLDocument parentDocument;
	/** attributes in insertion order */
	private LinkedHashMap<QName, XBRLAttribute> attributes = new LinkedHashMap<QName, XBRLAttribute>();
	/** namespace declarations made on this element: prefix to URI ("" is the default namespace) */
	private LinkedHashMap<String, String> namespaces = new LinkedHashMap<String, String>();
	/** children: XMLFragment (element), String (text) or Comment */
	private List<Object> children = new ArrayList<Object>();
	private XdmValue value;
	private boolean nil;
	private int typeAnnotation = StandardNames.XS_UNTYPED;
	private boolean dead;

	/** A comment child */
	static final class Comment {
		final String text;

		Comment(String text) {
			this.text = text;
		}
	}

	public XMLFragment() {
	}

	public XMLFragment(DTSContainer container) {
		this.container = container;
	}

	public XMLFragment(DTSContainer container, QName name) {
		this.container = container;
		setNodeName(name);
	}

	public XMLFragment(DTSContainer container, String localName, String namespaceURI) {
		this(container, new QName(namespaceURI == null ? "" : namespaceURI, localName));
	}

	public XMLFragment(DTSContainer container, String localName, NamespaceBinding ns) {
		this(container, new QName(ns.getURI(), localName, ns.getPrefix()));
		addNamespace(ns);
	}

	/** A deep copy of the given fragment (its element content when it is a document-like wrapper) owned by container. */
	public XMLFragment(DTSContainer container, XMLFragment source) {
		this.container = container;
		if (source != null)
			source.copyInto(this);
	}

	/** Builds a fragment from a parsed element (or the document element of a parsed document). */
	public static XMLFragment fromNode(DTSContainer container, XdmNode node) {
		if (node.getNodeKind() == XdmNodeKind.DOCUMENT) {
			XdmSequenceIterator it = node.axisIterator(Axis.CHILD);
			while (it.hasNext()) {
				XdmNode c = (XdmNode) it.next();
				if (c.getNodeKind() == XdmNodeKind.ELEMENT)
					return fromNode(container, c);
			}
			return null;
		}
		XMLFragment f = new XMLFragment(container);
		f.fillFromNode(node);
		return f;
	}

	/** Sets this fragment's name, namespaces, attributes and content from a parsed element. */
	public void fillFromNode(XdmNode node) {
		net.sf.saxon.s9api.QName n = node.getNodeName();
		this.nodeName = new QName(n.getNamespaceURI(), n.getLocalName(), n.getPrefix());
		XdmSequenceIterator nsIt = node.axisIterator(Axis.NAMESPACE);
		XdmNode parentNode = node.getParent();
		while (nsIt.hasNext()) {
			XdmNode ns = (XdmNode) nsIt.next();
			String pfx = ns.getNodeName() == null ? "" : ns.getNodeName().getLocalName();
			if ("xml".equals(pfx))
				continue;
			String uri = ns.getStringValue();
			// keep only declarations not inherited from the parent element
			if (parentNode != null && parentNode.getNodeKind() == XdmNodeKind.ELEMENT) {
				String inherited = lookupNamespace(parentNode, pfx);
				if (uri.equals(inherited))
					continue;
			}
			namespaces.put(pfx, uri);
		}
		XdmSequenceIterator atIt = node.axisIterator(Axis.ATTRIBUTE);
		while (atIt.hasNext()) {
			XdmNode a = (XdmNode) atIt.next();
			net.sf.saxon.s9api.QName an = a.getNodeName();
			QName q = new QName(an.getNamespaceURI(), an.getLocalName(), an.getPrefix());
			if (XSI_NIL.equals(q) && ("true".equals(a.getStringValue().trim()) || "1".equals(a.getStringValue().trim())))
				nil = true;
			addAttribute(q, a.getStringValue());
		}
		XdmSequenceIterator chIt = node.axisIterator(Axis.CHILD);
		while (chIt.hasNext()) {
			XdmNode c = (XdmNode) chIt.next();
			if (c.getNodeKind() == XdmNodeKind.ELEMENT) {
				XMLFragment cf = newChildFor(c);
				cf.fillFromNode(c);
				addChild(cf);
			} else if (c.getNodeKind() == XdmNodeKind.TEXT) {
				children.add(c.getStringValue());
			} else if (c.getNodeKind() == XdmNodeKind.COMMENT) {
				children.add(new Comment(c.getStringValue()));
			}
		}
	}

	/** The fragment made for a parsed child element; subclasses may give a more specific kind. */
	protected XMLFragment newChildFor(XdmNode child) {
		return new XMLFragment(container);
	}

	private static String lookupNamespace(XdmNode el, String prefix) {
		XdmSequenceIterator it = el.axisIterator(Axis.NAMESPACE);
		while (it.hasNext()) {
			XdmNode ns = (XdmNode) it.next();
			String pfx = ns.getNodeName() == null ? "" : ns.getNodeName().getLocalName();
			if (pfx.equals(prefix))
				return ns.getStringValue();
		}
		return null;
	}

	protected void copyInto(XMLFragment target) {
		target.nodeName = nodeName;
		target.namespaces.putAll(namespaces);
		for (XBRLAttribute a : attributes.values())
			target.addAttribute(a.getNodeName(), a.getStringValue());
		for (Object c : children) {
			if (c instanceof XMLFragment) {
				XMLFragment cc = new XMLFragment(target.container);
				((XMLFragment) c).copyInto(cc);
				target.addChild(cc);
			} else
				target.children.add(c);
		}
		target.value = value;
		target.nil = nil;
		target.typeAnnotation = typeAnnotation;
	}

	@Override
	public XMLFragment clone() {
		XMLFragment f = new XMLFragment(container);
		copyInto(f);
		return f;
	}

	// ---------------------------------------------------------------- identity

	public DTSContainer getContainer() {
		return container;
	}

	public void setContainer(DTSContainer container) {
		this.container = container;
	}

	public QName getNodeName() {
		return nodeName;
	}

	public void setNodeName(QName name) {
		this.nodeName = name;
		if (name != null && name.getNamespaceURI() != null && !name.getNamespaceURI().isEmpty()
				&& lookupPrefix(name.getNamespaceURI()) == null)
			namespaces.put(name.getPrefix() == null ? "" : name.getPrefix(), name.getNamespaceURI());
	}

	public XMLFragment getParent() {
		return parent;
	}

	public void setParent(XMLFragment parent) {
		this.parent = parent;
	}

	/** Removes this element from its parent and marks it dead */
	public void delete() {
		if (parent != null)
			parent.removeChild(this);
		markDead();
	}

	/** Marks the fragment as removed from its document */
	public void markDead() {
		dead = true;
	}

	/** True once the fragment was removed from its document */
	public boolean isDead() {
		return dead;
	}

	public XBRLDocument getParentDocument() {
		if (parentDocument == null && parent != null)
			return parent.getParentDocument();
		return parentDocument;
	}

	public void setParentDocument(XBRLDocument doc) {
		this.parentDocument = doc;
	}

	// ---------------------------------------------------------------- attributes

	public void addAttribute(QName name, String value) {
		if (name.getNamespaceURI() != null && !name.getNamespaceURI().isEmpty()
				&& lookupPrefix(name.getNamespaceURI()) == null && name.getPrefix() != null && !name.getPrefix().isEmpty())
			namespaces.put(name.getPrefix(), name.getNamespaceURI());
		attributes.put(new QName(name.getNamespaceURI(), name.getLocalPart()), new XBRLAttribute(this, name, value));
		if (XSI_NIL.equals(name))
			nil = "true".equals(value) || "1".equals(value);
	}

	public void addAttribute(String localName, String value) {
		addAttribute(new QName(localName), value);
	}

	/** Adds an attribute whose value is a QName (written prefix:local, its namespace declared here when needed) */
	public void addAttribute(String localName, QName value) {
		addAttribute(new QName(localName), qnameText(value));
	}

	public void addAttribute(QName name, QName value) {
		addAttribute(name, qnameText(value));
	}

	private String qnameText(QName value) {
		if (value == null)
			return "";
		String uri = value.getNamespaceURI();
		if (uri == null || uri.isEmpty())
			return value.getLocalPart();
		String pfx = lookupPrefix(uri);
		if (pfx == null) {
			pfx = value.getPrefix();
			if (pfx == null || pfx.isEmpty() || (lookupNamespaceURI(pfx) != null && !uri.equals(lookupNamespaceURI(pfx))))
				pfx = "ns" + Integer.toHexString(uri.hashCode() & 0xffff);
			namespaces.put(pfx, uri);
		}
		return pfx.isEmpty() ? value.getLocalPart() : pfx + ":" + value.getLocalPart();
	}

	/** The attribute read as xs:boolean ("true"/"1"), or def when absent */
	public boolean getAttributeBooleanValue(QName name, boolean def) {
		String v = getAttributeValue(name);
		if (v == null)
			return def;
		v = v.trim();
		return "true".equals(v) || "1".equals(v);
	}

	public XBRLAttribute getAttribute(QName name) {
		return attributes.get(new QName(name.getNamespaceURI(), name.getLocalPart()));
	}

	/** The attribute's value, or null */
	public String getAttributeValue(QName name) {
		XBRLAttribute a = getAttribute(name);
		return a == null ? null : a.getStringValue();
	}

	public String getAttributeValue(String localName) {
		return getAttributeValue(new QName(localName));
	}

	public void removeAttribute(QName name) {
		attributes.remove(new QName(name.getNamespaceURI(), name.getLocalPart()));
	}

	/** The attribute's value read as a QName (its prefix resolved here), or null */
	public QName getAttributeQNameValue(QName name) {
		String v = getAttributeValue(name);
		if (v == null)
			return null;
		v = v.trim();
		int i = v.indexOf(':');
		String pfx = i < 0 ? "" : v.substring(0, i);
		String uri = lookupNamespaceURI(pfx);
		return new QName(uri == null ? "" : uri, v.substring(i + 1), pfx);
	}

	/** Iterator of XBRLAttribute */
	public Iterator<XBRLAttribute> getAttributes() {
		return Collections.unmodifiableCollection(new ArrayList<XBRLAttribute>(attributes.values())).iterator();
	}

	// ---------------------------------------------------------------- namespaces

	public void addNamespace(NamespaceBinding ns) {
		namespaces.put(ns.getPrefix() == null ? "" : ns.getPrefix(), ns.getURI());
	}

	public void addNamespace(String prefix, String uri) {
		namespaces.put(prefix == null ? "" : prefix, uri);
	}

	/** The namespace URI bound to prefix in scope here (declared here or on an ancestor), or null */
	public String lookupNamespaceURI(String prefix) {
		if (prefix == null)
			prefix = "";
		if ("xml".equals(prefix))
			return XMLConstants.XML_NS_URI;
		for (XMLFragment f = this; f != null; f = f.parent) {
			String u = f.namespaces.get(prefix);
			if (u != null)
				return u;
		}
		XBRLDocument d = getParentDocument();
		if (d != null && d.getNamespaces() != null) {
			String u = d.getNamespaces().get(prefix);
			if (u != null)
				return u;
		}
		return null;
	}

	/** A prefix bound to uri in scope here, or null */
	public String lookupPrefix(String uri) {
		for (XMLFragment f = this; f != null; f = f.parent) {
			for (Map.Entry<String, String> e : f.namespaces.entrySet())
				if (e.getValue().equals(uri))
					return e.getKey();
		}
		return null;
	}

	/** The namespaces in scope on this element, prefix to URI */
	public Map<String, String> getInScopeNamespaces() {
		LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
		List<XMLFragment> chain = new ArrayList<XMLFragment>();
		for (XMLFragment f = this; f != null; f = f.parent)
			chain.add(0, f);
		XBRLDocument d = getParentDocument();
		if (d != null && d.getNamespaces() != null)
			m.putAll(d.getNamespaces());
		for (XMLFragment f : chain)
			m.putAll(f.namespaces);
		return m;
	}

	public NamespaceResolver getXPathNamespaceContext() {
		final Map<String, String> m = getInScopeNamespaces();
		return new NamespaceResolver() {
			public String getURIForPrefix(String prefix, boolean useDefault) {
				if ("xml".equals(prefix))
					return XMLConstants.XML_NS_URI;
				if (prefix.isEmpty() && !useDefault)
					return "";
				String u = m.get(prefix);
				return u == null && prefix.isEmpty() ? "" : u;
			}

			public Iterator<String> iteratePrefixes() {
				List<String> l = new ArrayList<String>(m.keySet());
				l.add("xml");
				return l.iterator();
			}
		};
	}

	// ---------------------------------------------------------------- children

	public void addChild(XMLFragment child) {
		if (child == null)
			return;
		child.parent = this;
		if (child.container == null)
			child.container = container;
		children.add(child);
	}

	public void addChildAt(XMLFragment child, int index) {
		if (child == null)
			return;
		child.parent = this;
		if (child.container == null)
			child.container = container;
		int pos = 0, n = 0;
		for (; pos < children.size() && n < index; pos++)
			if (children.get(pos) instanceof XMLFragment)
				n++;
		children.add(pos, child);
	}

	/** Inserts the child before the index-th child element (appends when past the end) */
	public void insertChild(int index, XMLFragment child) {
		addChildAt(child, index);
	}

	/** Whether the fragment is written when its parent is serialized (subclasses may keep fragments unwritten) */
	protected boolean isSerialized() {
		return true;
	}

	/** Appends a text node */
	public void addText(String text) {
		if (text != null)
			children.add(text);
	}

	/** Appends a comment node */
	public void addComment(String text) {
		if (text != null)
			children.add(new Comment(text));
	}

	public int getNumberOfElements() {
		int n = 0;
		for (Object o : children)
			if (o instanceof XMLFragment)
				n++;
		return n;
	}

	public boolean hasChildNodes() {
		return !children.isEmpty();
	}

	public void removeChild(XMLFragment child) {
		for (int i = 0; i < children.size(); i++)
			if (children.get(i) == child) {
				children.remove(i);
				child.parent = null;
				return;
			}
	}

	public void removeAllChildren() {
		for (Object o : children)
			if (o instanceof XMLFragment)
				((XMLFragment) o).parent = null;
		children.clear();
	}

	/** Child elements */
	public Iterator<XMLFragment> getElements() {
		return getElementList().iterator();
	}

	public List<XMLFragment> getElementList() {
		List<XMLFragment> l = new ArrayList<XMLFragment>();
		for (Object o : children)
			if (o instanceof XMLFragment)
				l.add((XMLFragment) o);
		return l;
	}

	/** Child elements with the given name */
	public List<XMLFragment> getElements(QName name) {
		List<XMLFragment> l = new ArrayList<XMLFragment>();
		for (XMLFragment f : getElementList())
			if (name.equals(f.getNodeName()))
				l.add(f);
		return l;
	}

	public XMLFragment getNthElement(int n) {
		List<XMLFragment> l = getElementList();
		return n >= 0 && n < l.size() ? l.get(n) : null;
	}

	/** First child element (comments are not kept), or null */
	public XMLFragment getFirstChildNoComment() {
		return getNthElement(0);
	}

	public boolean hasChildElements() {
		for (Object o : children)
			if (o instanceof XMLFragment)
				return true;
		return false;
	}

	// ---------------------------------------------------------------- value

	public String getStringValue() {
		if (children.isEmpty() && value != null)
			return valueToString(value);
		StringBuilder sb = new StringBuilder();
		appendText(sb);
		return sb.toString();
	}

	private void appendText(StringBuilder sb) {
		for (Object o : children) {
			if (o instanceof String)
				sb.append((String) o);
			else if (o instanceof XMLFragment)
				((XMLFragment) o).appendText(sb);
		}
	}

	static String valueToString(XdmValue v) {
		if (v instanceof XdmItem)
			return ((XdmItem) v).getStringValue();
		StringBuilder sb = new StringBuilder();
		for (XdmItem i : v) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(i.getStringValue());
		}
		return sb.toString();
	}

	/** The value as set with setValue(XdmValue/AtomicValue), else the text as an untyped atomic value */
	public XdmValue getValue() {
		if (value != null)
			return value;
		return new XdmAtomicValue(getStringValue());
	}

	/** The text content read as a QName, resolving its prefix against the namespaces in scope */
	public QName getQNameValue() {
		if (value instanceof XdmAtomicValue) {
			Object o = ((XdmAtomicValue) value).getValue();
			if (o instanceof net.sf.saxon.s9api.QName) {
				net.sf.saxon.s9api.QName q = (net.sf.saxon.s9api.QName) o;
				return new QName(q.getNamespaceURI(), q.getLocalName(), q.getPrefix());
			}
		}
		String s = getStringValue().trim();
		if (s.isEmpty())
			return null;
		int i = s.indexOf(':');
		String pfx = i < 0 ? "" : s.substring(0, i);
		String local = s.substring(i + 1);
		String uri = lookupNamespaceURI(pfx);
		return new QName(uri == null ? "" : uri, local, pfx);
	}

	public void setValue(String text) {
		removeAllChildren();
		value = null;
		if (text != null) {
			children.add(text);
			nil = false;
		}
	}

	public void setValue(XdmValue v) {
		removeAllChildren();
		value = null;
		if (v == null)
			return;
		nil = false;
		boolean atomic = true;
		for (XdmItem i : v)
			if (!i.isAtomicValue())
				atomic = false;
		if (atomic) {
			value = v;
			if (v instanceof XdmAtomicValue) {
				Object o = ((XdmAtomicValue) v).getValue();
				if (o instanceof net.sf.saxon.s9api.QName) {
					net.sf.saxon.s9api.QName q = (net.sf.saxon.s9api.QName) o;
					String pfx = q.getPrefix();
					if (!q.getNamespaceURI().isEmpty()) {
						String existing = lookupPrefix(q.getNamespaceURI());
						if (existing == null) {
							if (pfx.isEmpty())
								pfx = "ns" + Math.abs(q.getNamespaceURI().hashCode() % 1000);
							namespaces.put(pfx, q.getNamespaceURI());
						} else
							pfx = existing;
					}
					children.add(pfx.isEmpty() ? q.getLocalName() : pfx + ":" + q.getLocalName());
					return;
				}
			}
			children.add(valueToString(v));
		} else {
			for (XdmItem i : v) {
				if (i.isAtomicValue())
					children.add(i.getStringValue());
				else {
					XdmNode n = (XdmNode) i;
					if (n.getNodeKind() == XdmNodeKind.ELEMENT || n.getNodeKind() == XdmNodeKind.DOCUMENT) {
						XMLFragment f = fromNode(container, n);
						if (f != null)
							addChild(f);
					} else
						children.add(n.getStringValue());
				}
			}
		}
	}

	public void setValue(AtomicValue v) {
		setValue(v == null ? (XdmValue) null : XdmValue.wrap(v));
	}

	public boolean isNil() {
		return nil;
	}

	public void setNil(boolean nil) {
		this.nil = nil;
		if (nil) {
			removeAllChildren();
			value = null;
			addAttribute(XSI_NIL, "true");
		} else
			removeAttribute(XSI_NIL);
	}

	/** Saxon fingerprint of the type annotation (StandardNames), XS_UNTYPED when none was set */
	public int getTypeAnnotation() {
		return typeAnnotation;
	}

	public void setTypeAnnotation(int type) {
		this.typeAnnotation = type;
	}

	// ---------------------------------------------------------------- relationships

	/** Relationships whose source is this fragment, any arcrole, any base set */
	public Iterator<XBRLRelationship> getFromRelationships() {
		return relationships(true, null, null).iterator();
	}

	/** Relationships whose target is this fragment, any arcrole, any base set */
	public Iterator<XBRLRelationship> getToRelationships() {
		return relationships(false, null, null).iterator();
	}

	/** Relationships whose source is this fragment, of the arcrole in the base set (any base set when null) */
	public Iterator<XBRLRelationship> getFromRelationships(XBRLArcroleType arcrole, DTSBase base) {
		return relationships(true, arcrole, base).iterator();
	}

	/** Relationships whose target is this fragment, of the arcrole in the base set (any base set when null) */
	public Iterator<XBRLRelationship> getToRelationships(XBRLArcroleType arcrole, DTSBase base) {
		return relationships(false, arcrole, base).iterator();
	}

	/** Relationships whose source is this fragment, of the arcrole in the base set, sorted */
	public Collection<XBRLRelationship> getFromRelationships(XBRLArcroleType arcrole, DTSBase base,
			Comparator<? super XBRLRelationship> order) {
		List<XBRLRelationship> l = relationships(true, arcrole, base);
		if (order != null)
			Collections.sort(l, order);
		return l;
	}

	private List<XBRLRelationship> relationships(boolean from, XBRLArcroleType arcrole, DTSBase base) {
		if (container == null)
			return new ArrayList<XBRLRelationship>();
		String a = arcrole == null ? null : arcrole.getRoleAndArcroleURI();
		return from ? container.getRelationshipsFrom(this, a, base) : container.getRelationshipsTo(this, a, base);
	}

	/** Relationships whose target is this fragment, of the given arcrole in any base set */
	public Iterator<XBRLRelationship> getToRelationships(XBRLArcroleType arcrole) {
		if (container == null)
			return Collections.<XBRLRelationship>emptyList().iterator();
		return container.getRelationshipsTo(this, arcrole == null ? null : arcrole.getRoleAndArcroleURI(), null).iterator();
	}

	/** Relationships whose source is this fragment, of the given arcrole in any base set */
	public Iterator<XBRLRelationship> getFromRelationships(XBRLArcroleType arcrole) {
		if (container == null)
			return Collections.<XBRLRelationship>emptyList().iterator();
		return container.getRelationshipsFrom(this, arcrole == null ? null : arcrole.getRoleAndArcroleURI(), null).iterator();
	}

	/** An XPath evaluator with this fragment as context item */
	public XMLFragmentXPath getXPath() {
		return new XMLFragmentXPath(this);
	}

	/** Tool tip text for graphs and trees: the element's name and text */
	public String getToolTipText() {
		String s = getStringValue();
		return "<html>" + nodeName + (s.isEmpty() ? "" : "<br>" + escape(s, false)) + "</html>";
	}

	// ---------------------------------------------------------------- serialization

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		serialize(sb, new LinkedHashMap<String, String>(), 0, false);
		return sb.toString();
	}

	/** XML text; indent puts child elements on their own lines when the element has no text content */
	public String toXMLString(boolean indent) {
		StringBuilder sb = new StringBuilder();
		serialize(sb, new LinkedHashMap<String, String>(), 0, indent);
		return sb.toString();
	}

	/** Serializes this element as a document element, declaring also the document-level namespaces */
	void serializeRoot(StringBuilder sb, Map<String, String> docNamespaces, boolean indent) {
		LinkedHashMap<String, String> own = namespaces;
		LinkedHashMap<String, String> merged = new LinkedHashMap<String, String>(docNamespaces);
		merged.putAll(own);
		namespaces = merged;
		try {
			serialize(sb, new LinkedHashMap<String, String>(), 0, indent);
		} finally {
			namespaces = own;
		}
	}

	void serialize(StringBuilder sb, Map<String, String> inScope, int depth, boolean indent) {
		Map<String, String> scope = new LinkedHashMap<String, String>(inScope);
		LinkedHashMap<String, String> decl = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : namespaces.entrySet()) {
			if (!e.getValue().equals(scope.get(e.getKey()))) {
				decl.put(e.getKey(), e.getValue());
				scope.put(e.getKey(), e.getValue());
			}
		}
		String elName = qualify(nodeName, scope, decl, true);
		sb.append('<').append(elName);
		StringBuilder atts = new StringBuilder();
		for (XBRLAttribute a : attributes.values()) {
			atts.append(' ').append(qualify(a.getNodeName(), scope, decl, false)).append("=\"")
					.append(escape(a.getStringValue(), true)).append('"');
		}
		for (Map.Entry<String, String> e : decl.entrySet()) {
			sb.append(' ').append(e.getKey().isEmpty() ? "xmlns" : "xmlns:" + e.getKey()).append("=\"")
					.append(escape(e.getValue(), true)).append('"');
		}
		sb.append(atts);
		if (children.isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		boolean mixed = false;
		for (Object o : children)
			if (o instanceof String && !((String) o).trim().isEmpty())
				mixed = true;
		for (Object o : children) {
			if (o instanceof String) {
				if (!indent || mixed)
					sb.append(escape((String) o, false));
			} else if (o instanceof Comment) {
				if (indent && !mixed)
					newline(sb, depth + 1);
				sb.append("<!--").append(((Comment) o).text).append("-->");
			} else {
				if (!((XMLFragment) o).isSerialized())
					continue;
				if (indent && !mixed)
					newline(sb, depth + 1);
				((XMLFragment) o).serialize(sb, scope, depth + 1, indent);
			}
		}
		if (indent && !mixed && hasChildElements())
			newline(sb, depth);
		sb.append("</").append(elName).append('>');
	}

	private static void newline(StringBuilder sb, int depth) {
		sb.append('\n');
		for (int i = 0; i < depth; i++)
			sb.append("  ");
	}

	private static String qualify(QName q, Map<String, String> scope, Map<String, String> decl, boolean element) {
		if (q == null)
			return "fragment";
		String uri = q.getNamespaceURI() == null ? "" : q.getNamespaceURI();
		if (uri.isEmpty()) {
			if (element && scope.get("") != null && !scope.get("").isEmpty()) {
				scope.put("", "");
				decl.put("", "");
			}
			return q.getLocalPart();
		}
		if (XMLConstants.XML_NS_URI.equals(uri))
			return "xml:" + q.getLocalPart();
		String pfx = q.getPrefix() == null ? "" : q.getPrefix();
		if (!uri.equals(scope.get(pfx)) || (!element && pfx.isEmpty())) {
			String found = null;
			for (Map.Entry<String, String> e : scope.entrySet())
				if (e.getValue().equals(uri) && (element || !e.getKey().isEmpty())) {
					found = e.getKey();
					break;
				}
			if (found != null)
				pfx = found;
			else {
				if (pfx.isEmpty() && !element)
					pfx = "ns";
				String base = pfx;
				int n = 1;
				while (scope.containsKey(pfx) && !uri.equals(scope.get(pfx)))
					pfx = base + (n++);
				scope.put(pfx, uri);
				decl.put(pfx, uri);
			}
		}
		return pfx.isEmpty() ? q.getLocalPart() : pfx + ":" + q.getLocalPart();
	}

	static String escape(String s, boolean attribute) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': if (attribute) sb.append("&quot;"); else sb.append(c); break;
			case '\n': if (attribute) sb.append("&#10;"); else sb.append(c); break;
			case '\r': sb.append("&#13;"); break;
			case '\t': if (attribute) sb.append("&#9;"); else sb.append(c); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
