/* Stand-in for the XBRL engine's instance root element (xbrli:xbrl): its children are the schemaRefs and other
 * references, contexts, units, facts and footnote links of the instance, in document order. */
package com.ihr.xbrl.om.instance;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.XBRLDocumentRootNode;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.errors.XBRLDuplicateException;
import com.ihr.xbrl.om.errors.XBRLInconsistentDTSException;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.exLinks.XBRLArcroleRef;
import com.ihr.xbrl.om.exLinks.XBRLLinkbaseRef;
import com.ihr.xbrl.om.exLinks.XBRLRoleRef;

public class XBRLInstanceRootNode extends XBRLDocumentRootNode implements XBRLFactsList {

	public static final QName XBRL = new QName(XBRLInstance.XBRLI_NS, "xbrl", "xbrli");

	private final XBRLInstance instance;
	private boolean dirty;
	private URI base;

	public XBRLInstanceRootNode(XBRLInstance instance) {
		super(instance.getContainer(), XBRL);
		this.instance = instance;
		addNamespace("xbrli", XBRLInstance.XBRLI_NS);
		addNamespace("link", XBRLInstance.LINK_NS);
		addNamespace("xlink", XBRLInstance.XLINK_NS);
		addNamespace("iso4217", XBRLUnit.ISO4217_NS);
		addNamespace("xbrldi", XBRLDimensionsContainer.XBRLDI_NS);
	}

	@Override
	public XBRLInstance getInstance() {
		return instance;
	}

	private <T> List<T> children(Class<T> kind) {
		List<T> l = new ArrayList<T>();
		for (XMLFragment f : getElementList())
			if (kind.isInstance(f))
				l.add(kind.cast(f));
		return l;
	}

	// ------------------------------------------------------------------ references

	public Iterator<XBRLSchemaRef> getSchemaRefs() {
		return children(XBRLSchemaRef.class).iterator();
	}

	/** Adds a link:schemaRef to the schema (href as it is to be written, usually relative to the instance) */
	public XBRLSchemaRef addSchemaRef(URI href) {
		XBRLSchemaRef r = new XBRLSchemaRef(getContainer(), href.toString());
		insertReference(r);
		return r;
	}

	/** Puts a reference element after the references already there (before contexts, units and facts) */
	void insertReference(XMLFragment ref) {
		List<XMLFragment> all = getElementList();
		int i = 0;
		while (i < all.size() && isReference(all.get(i)))
			i++;
		if (i == all.size())
			addChild(ref);
		else
			addChildAt(ref, i);
	}

	private static boolean isReference(XMLFragment f) {
		return f instanceof XBRLSchemaRef || f instanceof XBRLLinkbaseRef || f instanceof XBRLRoleRef
				|| f instanceof XBRLArcroleRef;
	}

	public Iterator<XBRLLinkbaseRef> getLinkbaseRefs() {
		return children(XBRLLinkbaseRef.class).iterator();
	}

	public Iterator<XBRLRoleRef> getRoleRefs() {
		return children(XBRLRoleRef.class).iterator();
	}

	public Iterator<XBRLArcroleRef> getArcroleRefs() {
		return children(XBRLArcroleRef.class).iterator();
	}

	/** The absolute URIs of the documents the instance refers to (schemaRefs and linkbaseRefs): its DTS entry points */
	public Iterator<URI> getDTSs() throws XBRLValidationException {
		List<URI> l = new ArrayList<URI>();
		for (XMLFragment f : getElementList()) {
			if (!(f instanceof XBRLSchemaRef) && !(f instanceof XBRLLinkbaseRef))
				continue;
			String href = f.getAttributeValue(XBRLSchemaRef.XLINK_HREF);
			if (href == null)
				throw new XBRLValidationException(XBRLInstance.ERR_SCHEMAREF_NOT_FOUND,
						"A reference without xlink:href in the instance");
			try {
				URI u = new URI(href.trim());
				l.add(base != null ? base.resolve(u)
						: instance.getDocumentURI() != null ? instance.getDocumentURI().resolve(u) : u);
			} catch (java.net.URISyntaxException e) {
				throw new XBRLValidationException(XBRLInstance.ERR_SCHEMAREF_NOT_FOUND, "Not a URI: " + href, e);
			}
		}
		return l.iterator();
	}

	/** The URI relative references are resolved against when it differs from the instance's own */
	public void setBase(URI base) {
		this.base = base;
	}

	public URI getBase() {
		return base;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		if (dirty)
			instance.setModified(true);
	}

	/** Marks the instance changed */
	public void setDirty() {
		setDirty(true);
	}

	public boolean isDirty() {
		return dirty;
	}

	// ------------------------------------------------------------------ contexts

	public Iterator<XBRLContext> getContexts() {
		return children(XBRLContext.class).iterator();
	}

	public XBRLContext getContext(String id) {
		if (id == null)
			return null;
		for (XBRLContext c : children(XBRLContext.class))
			if (id.equals(c.getId()))
				return c;
		return null;
	}

	/** A context of the instance equal to the given one (same entity, period and scenario), or null */
	public XBRLContext findEqualContext(XBRLContext context) {
		for (XBRLContext c : children(XBRLContext.class))
			if (c == context || c.equals(context))
				return c;
		return null;
	}

	/** Adds the context; one without id gets a new id; an id already used is refused (cause XBRLDuplicateException) */
	public void addContext(XBRLContext context) throws XBRLInconsistentDTSException {
		if (context.getParent() == this)
			return;
		String id = context.getId();
		if (id != null && getContext(id) != null)
			throw new XBRLInconsistentDTSException("A context with id " + id + " already exists",
					new XBRLDuplicateException(id));
		addChild(context);
		if (id == null)
			context.getOrGenerateId();
		setDirty(true);
	}

	/** Removes the context (facts that use it keep it) */
	public boolean removeContext(XBRLContext context) {
		if (context == null || context.getParent() != this)
			return false;
		removeChild(context);
		setDirty(true);
		return true;
	}

	String newContextId() {
		int n = 1;
		while (getContext("c" + n) != null)
			n++;
		return "c" + n;
	}

	void contextIdChanged(XBRLContext c) {
		for (XBRLFactItem f : allItems())
			if (f.getContext() == c)
				f.refreshRefs();
	}

	// ------------------------------------------------------------------ units

	public Iterator<XBRLUnit> getUnits() {
		return children(XBRLUnit.class).iterator();
	}

	public XBRLUnit getUnit(String id) {
		if (id == null)
			return null;
		for (XBRLUnit u : children(XBRLUnit.class))
			if (id.equals(u.getId()))
				return u;
		return null;
	}

	/** A unit of the instance with the same measures, or null */
	public XBRLUnit findEqualUnit(XBRLUnit unit) {
		for (XBRLUnit u : children(XBRLUnit.class))
			if (u == unit || u.equals(unit))
				return u;
		return null;
	}

	/** Adds the unit; one without id (or with an id in use) gets a new id */
	public void addUnit(XBRLUnit unit) {
		if (unit.getParent() == this)
			return;
		if (unit.getId() != null && getUnit(unit.getId()) != null)
			unit.setId(null);
		addChild(unit);
		unit.getOrGenerateId();
		setDirty(true);
	}

	public boolean removeUnit(XBRLUnit unit) {
		if (unit == null || unit.getParent() != this)
			return false;
		removeChild(unit);
		setDirty(true);
		return true;
	}

	String newUnitId(XBRLUnit unit) {
		String base = unit.suggestedId();
		String id = base;
		int n = 2;
		while (getUnit(id) != null && getUnit(id) != unit)
			id = base + "_" + n++;
		return id;
	}

	// ------------------------------------------------------------------ facts

	/** Adds the fact, and its context and unit when the instance has no equal ones (else the fact uses those) */
	@Override
	public void add(XBRLFact fact) {
		adopt(fact);
		FactsListSupport.add(this, fact);
		setDirty(true);
	}

	/** Makes the contexts and units of the fact (and of the facts inside a tuple) ones of the instance */
	void adopt(XBRLFact fact) {
		if (fact instanceof XBRLFactItem) {
			XBRLFactItem item = (XBRLFactItem) fact;
			XBRLContext c = item.getContext();
			if (c != null && c.getParent() != this) {
				XBRLContext same = findEqualContext(c);
				if (same != null)
					item.setContext(same);
				else {
					if (c.getId() != null && getContext(c.getId()) != null)
						c.removeAttribute(XBRLContext.ID);
					addChild(c);
					c.getOrGenerateId();
					item.refreshRefs();
				}
			}
			if (fact instanceof XBRLFactNumeric) {
				XBRLFactNumeric n = (XBRLFactNumeric) fact;
				XBRLUnit u = n.getUnit();
				if (u != null && u.getParent() != this) {
					XBRLUnit same = findEqualUnit(u);
					if (same != null)
						n.setUnit(same);
					else {
						addUnit(u);
						n.refreshRefs();
					}
				}
			}
		} else if (fact instanceof XBRLFactTuple) {
			for (XBRLFact f : (XBRLFactTuple) fact)
				adopt(f);
		}
	}

	@Override
	public boolean remove(XBRLFact fact) {
		boolean r = FactsListSupport.remove(this, fact);
		if (r)
			setDirty(true);
		return r;
	}

	/** Removes each fact from the list it is in (this one or a tuple) */
	public void remove(Set<XBRLFact> facts) {
		for (XBRLFact f : new HashSet<XBRLFact>(facts)) {
			XBRLFactsList l = f.getParentXBRLFactsList();
			if (l != null)
				l.remove(f);
		}
		setDirty(true);
	}

	/** Every fact of the instance, those inside tuples too, in document order */
	public List<XBRLFact> getAllFacts() {
		List<XBRLFact> l = new ArrayList<XBRLFact>();
		XBRLFact.collectAll(this, l);
		return l;
	}

	/** Every item fact of the instance, those inside tuples too */
	public List<XBRLFactItem> allItems() {
		List<XBRLFactItem> l = new ArrayList<XBRLFactItem>();
		for (XBRLFact f : getAllFacts())
			if (f instanceof XBRLFactItem)
				l.add((XBRLFactItem) f);
		return l;
	}

	public XBRLFact findFactById(String id) {
		for (XBRLFact f : getAllFacts())
			if (id.equals(f.getId()))
				return f;
		return null;
	}

	/** Gets contexts, units and reference attributes ready to be written */
	void prepareForSerialization() {
		for (XBRLFact f : getAllFacts()) {
			QName n = f.getNodeName();
			if (n == null || n.getNamespaceURI().isEmpty() || lookupPrefix(n.getNamespaceURI()) != null)
				continue;
			String pfx = n.getPrefix().isEmpty() ? "ns" : n.getPrefix();
			String p = pfx;
			for (int i = 1; lookupNamespaceURI(p) != null; i++)
				p = pfx + i;
			addNamespace(p, n.getNamespaceURI());
		}
		for (XBRLContext c : children(XBRLContext.class)) {
			c.getOrGenerateId();
			c.rebuild();
		}
		for (XBRLUnit u : children(XBRLUnit.class))
			u.getOrGenerateId();
		for (XBRLFactItem f : allItems()) {
			if (f.isDead())
				continue;
			XBRLContext c = f.getContext();
			if (c != null && c.getParent() != this)
				adopt(f);
			if (f instanceof XBRLFactNumeric) {
				XBRLUnit u = ((XBRLFactNumeric) f).getUnit();
				if (u != null && u.getParent() != this)
					adopt(f);
			}
			f.refreshRefs();
		}
	}
}
