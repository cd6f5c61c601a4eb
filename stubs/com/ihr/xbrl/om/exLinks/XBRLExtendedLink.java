/* Stand-in for the XBRL engine's extended link (com.ihr.xbrl.om.exLinks.XBRLExtendedLink): an xlink extended link
 * of a linkbase or of an instance (footnote links), with its role, locators, resources and arcs (relationships).
 * It belongs to the base set of its element name and role in the DTSContainer. */
package com.ihr.xbrl.om.exLinks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.util.function.Function;

import javax.xml.namespace.QName;

import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmNodeKind;
import net.sf.saxon.s9api.XdmSequenceIterator;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLDocument;
import com.ihr.xbrl.om.XBRLDocumentRootNode;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.errors.XBRLInconsistentDTSException;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

public class XBRLExtendedLink extends XMLFragment {
	public static final String XLINK_NS = "http://www.w3.org/1999/xlink";
	public static final String LINK_NS = "http://www.xbrl.org/2003/linkbase";
	public static final QName type = new QName(XLINK_NS, "type", "xlink");
	public static final QName role = new QName(XLINK_NS, "role", "xlink");
	public static final QName arcrole = new QName(XLINK_NS, "arcrole", "xlink");
	public static final QName href = new QName(XLINK_NS, "href", "xlink");
	public static final QName label = new QName(XLINK_NS, "label", "xlink");
	public static final QName from = new QName(XLINK_NS, "from", "xlink");
	public static final QName to = new QName(XLINK_NS, "to", "xlink");
	public static final QName title = new QName(XLINK_NS, "title", "xlink");
	public static final QName loc = new QName(LINK_NS, "loc", "link");

	private XBRLRoleType roleType;
	private DTSBase base;
	private final List<XBRLResource> resources = new ArrayList<XBRLResource>();
	private final List<XBRLRelationship> relationships = new ArrayList<XBRLRelationship>();
	private final java.util.Set<Object> members = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());
	/** xlink:label -> the objects it names (resources, or the targets of locators) */
	private final Map<String, List<XMLFragment>> labelled = new LinkedHashMap<String, List<XMLFragment>>();
	/** locators made for objects that are not resources of this link */
	private final Map<XMLFragment, XMLFragment> locators = new LinkedHashMap<XMLFragment, XMLFragment>();
	private int generatedLabels;

	public XBRLExtendedLink(DTSContainer container, QName elementName) {
		super(container, elementName);
		addAttribute(type, "extended");
	}

	/**
	 * A new extended link of the base's element name and role, child of the instance's root element and member
	 * of the base.
	 */
	public static XBRLExtendedLink createExtendedLink(XBRLInstance instance, DTSBase base)
			throws XBRLInconsistentDTSException {
		if (base == null)
			throw new XBRLInconsistentDTSException("No base set for the new extended link");
		XBRLExtendedLink link = DTSContainer.newExtendedLink(instance.getContainer(), base.getBaseType());
		link.setRoleType(base.getRoleType());
		XBRLDocumentRootNode root = instance.getDocumentRootNode();
		link.setParentDocument(instance);
		if (root != null)
			root.addExtendedLink(link);
		base.addExtendedLink(link);
		return link;
	}

	/**
	 * Reads an extended link of an instance (e.g. a link:footnoteLink): its resources, locators (their hrefs turned
	 * into objects by hrefResolver, e.g. "#f1" into the fact with id f1) and arcs; the link is added to the
	 * instance's root element and to its base set, so its relationships are found from their sources.
	 */
	public static XBRLExtendedLink read(XBRLInstance instance, XdmNode linkElement,
			Function<String, XMLFragment> hrefResolver) {
		DTSContainer dts = instance.getContainer();
		net.sf.saxon.s9api.QName n = linkElement.getNodeName();
		QName name = new QName(n.getNamespaceURI(), n.getLocalName(), n.getPrefix());
		XBRLExtendedLink link = DTSContainer.newExtendedLink(dts, name);
		copyAttributes(linkElement, link);
		String r = linkElement.getAttributeValue(xdm(role));
		XBRLRoleType rt = dts.getStaticRoleTypeByURI(r == null ? XBRLRoleType.standardLinkRole : r);
		link.setRoleType(rt);
		link.setParentDocument(instance);
		XBRLDocumentRootNode root = instance.getDocumentRootNode();
		if (root != null)
			root.addExtendedLink(link);
		List<XdmNode> children = new ArrayList<XdmNode>();
		XdmSequenceIterator it = linkElement.axisIterator(Axis.CHILD);
		while (it.hasNext()) {
			XdmNode c = (XdmNode) it.next();
			if (c.getNodeKind() == XdmNodeKind.ELEMENT)
				children.add(c);
		}
		for (XdmNode c : children) {
			String t = c.getAttributeValue(xdm(type));
			if ("resource".equals(t)) {
				net.sf.saxon.s9api.QName cn = c.getNodeName();
				XBRLResource res = new XBRLResource(link, new QName(cn.getNamespaceURI(), cn.getLocalName(), cn.getPrefix()), false);
				res.fillFromNode(c);
				String rr = c.getAttributeValue(xdm(role));
				if (rr != null)
					res.setRoleType(dts.getStaticRoleTypeByURI(rr));
				link.addResource(res);
			} else if ("locator".equals(t)) {
				XMLFragment l = XMLFragment.fromNode(dts, c);
				link.addChild(l);
				String href = c.getAttributeValue(xdm(XBRLExtendedLink.href));
				String lbl = c.getAttributeValue(xdm(label));
				XMLFragment target = href == null || hrefResolver == null ? null : hrefResolver.apply(href);
				if (target != null && lbl != null) {
					link.addLabelled(lbl, target);
					link.addLocator(target, l);
				}
			}
		}
		for (XdmNode c : children) {
			if (!"arc".equals(c.getAttributeValue(xdm(type))))
				continue;
			String f = c.getAttributeValue(xdm(from));
			String tl = c.getAttributeValue(xdm(to));
			String ar = c.getAttributeValue(xdm(arcrole));
			if (f == null || tl == null || ar == null)
				continue;
			XBRLArcroleType at = dts.getArcroleTypeByURI(ar);
			if (at == null)
				at = dts.getStaticArcroleTypeByURI(ar);
			net.sf.saxon.s9api.QName cn = c.getNodeName();
			QName arcName = new QName(cn.getNamespaceURI(), cn.getLocalName(), cn.getPrefix());
			for (XMLFragment fo : link.getLabelled(f))
				for (XMLFragment to : link.getLabelled(tl)) {
					XBRLRelationship rel = new XBRLRelationship(link, arcName, fo, to, at);
					copyAttributes(c, rel);
					link.addRelationship(rel);
				}
		}
		dts.getBase(name, rt).addExtendedLink(link);
		return link;
	}

	private static net.sf.saxon.s9api.QName xdm(QName q) {
		return new net.sf.saxon.s9api.QName(q.getNamespaceURI(), q.getLocalPart());
	}

	private static void copyAttributes(XdmNode from, XMLFragment to) {
		XdmSequenceIterator it = from.axisIterator(Axis.ATTRIBUTE);
		while (it.hasNext()) {
			XdmNode a = (XdmNode) it.next();
			net.sf.saxon.s9api.QName an = a.getNodeName();
			to.addAttribute(new QName(an.getNamespaceURI(), an.getLocalName(), an.getPrefix()), a.getStringValue());
		}
	}

	public XBRLRoleType getRoleType() {
		return roleType;
	}

	public void setRoleType(XBRLRoleType rt) {
		this.roleType = rt;
		if (rt != null && rt.getRoleAndArcroleURI() != null)
			addAttribute(role, rt.getRoleAndArcroleURI());
	}

	/** The link's element name: the base type of its base set */
	public QName getBaseType() {
		return getNodeName();
	}

	public DTSBase getBase() {
		return base;
	}

	public void setBase(DTSBase base) {
		this.base = base;
	}

	// ---------------------------------------------------------------- resources

	/** Adds a resource of this link (and makes it a child element) */
	public void addResource(XBRLResource res) {
		if (res == null || !members.add(res))
			return;
		resources.add(res);
		res.setParentXBRL(this);
		if (res.getLabel() == null)
			res.setLabel(newLabel("res"));
		addLabelled(res.getLabel(), res);
		if (res.getParent() != this)
			addChild(res);
	}

	public void removeResource(XBRLResource res) {
		if (!members.remove(res))
			return;
		resources.remove(res);
		List<XMLFragment> l = labelled.get(res.getLabel());
		if (l != null)
			l.remove(res);
		removeChild(res);
		res.markDead();
		notifyChanged();
	}

	public Iterator<XBRLResource> getResources() {
		return new ArrayList<XBRLResource>(resources).iterator();
	}

	public int getNumberOfResources() {
		return resources.size();
	}

	// ---------------------------------------------------------------- locators and labels

	/** Registers obj as named by xlink:label lbl in this link (used when reading locators) */
	public void addLabelled(String lbl, XMLFragment obj) {
		List<XMLFragment> l = labelled.get(lbl);
		if (l == null) {
			l = new ArrayList<XMLFragment>();
			labelled.put(lbl, l);
		}
		if (!l.contains(obj))
			l.add(obj);
	}

	/** The objects named by an xlink:label of this link */
	public List<XMLFragment> getLabelled(String lbl) {
		List<XMLFragment> l = labelled.get(lbl);
		return l == null ? new ArrayList<XMLFragment>() : l;
	}

	/** Records the locator element written for an object */
	public void addLocator(XMLFragment target, XMLFragment locator) {
		locators.put(target, locator);
	}

	/** The xlink:label under which obj is known in this link; a locator is made for it when needed */
	public String labelFor(XMLFragment obj) {
		if (obj instanceof XBRLResource && members.contains(obj))
			return ((XBRLResource) obj).getLabel();
		XMLFragment locator = locators.get(obj);
		if (locator != null)
			return locator.getAttributeValue(label);
		String lbl = newLabel("loc");
		XMLFragment l = new XMLFragment(getContainer(), loc);
		l.addAttribute(type, "locator");
		l.addAttribute(href, hrefFor(obj));
		l.addAttribute(label, lbl);
		addChild(l);
		locators.put(obj, l);
		addLabelled(lbl, obj);
		return lbl;
	}

	/** The href of a locator to obj: "#id" within the same document, "document#id" otherwise */
	private String hrefFor(XMLFragment obj) {
		String id = obj.getAttributeValue("id");
		if (id == null && obj instanceof com.ihr.xbrl.om.instance.XBRLFact)
			id = ((com.ihr.xbrl.om.instance.XBRLFact) obj).getOrGenerateId();
		if (id == null)
			id = "";
		XBRLDocument d = obj.getParentDocument();
		XBRLDocument mine = getParentDocument();
		if (d == null || d == mine || d.getDocumentURI() == null)
			return "#" + id;
		if (mine != null && mine.getDocumentURI() != null)
			return com.ihr.xbrl.om.DTSContainer.relativize(mine.getDocumentURI(), d.getDocumentURI()) + "#" + id;
		return d.getDocumentURI() + "#" + id;
	}

	private String newLabel(String prefix) {
		String l;
		do {
			l = prefix + "_" + (++generatedLabels);
		} while (labelled.containsKey(l));
		return l;
	}

	// ---------------------------------------------------------------- relationships

	/** Adds an arc of this link (and makes it a child element) */
	public void addRelationship(XBRLRelationship r) {
		if (!members.add(r))
			return;
		relationships.add(r);
		r.setParentXBRL(this);
		if (r.getParent() != this)
			addChild(r);
		notifyChanged();
	}

	public void removeRelationship(XBRLRelationship r) throws XBRLInconsistentDTSException {
		if (!members.remove(r))
			throw new XBRLInconsistentDTSException("The relationship is not in this extended link");
		relationships.remove(r);
		removeChild(r);
		notifyChanged();
	}

	public Iterator<XBRLRelationship> getRelationships() {
		return new ArrayList<XBRLRelationship>(relationships).iterator();
	}

	public List<XBRLRelationship> getRelationshipList() {
		return relationships;
	}

	private void notifyChanged() {
		if (getContainer() != null)
			getContainer().relationshipsChanged();
	}
}
