/* Part of the stand-in for the XBRL engine's DTS loading: discovers the documents of a DTS from local files and
 * class-path resources (never the network; remote URIs are read where the user's catalog maps them) and reads
 * taxonomy schemas (imports, element declarations, types, roleType/arcroleType, linkbaseRefs, embedded linkbases)
 * and linkbases (extended links, locators, resources, arcs) into the DTSContainer's model. */
package com.ihr.xbrl.om;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmNodeKind;
import net.sf.saxon.s9api.XdmSequenceIterator;

import com.ihr.xbrl.om.errors.DTSDiscoveryException;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.exLinks.GenericLinkbase;
import com.ihr.xbrl.om.exLinks.LabelLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.exLinks.XBRLLabelResource;
import com.ihr.xbrl.om.exLinks.XBRLLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.renderhints.RenderHintsProcessor;
import com.ihr.xbrl.om.resolvers.RSRemoteCatalogResolver;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XBRLTaxonomy;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.taxonomy.XSDComposition;
import com.ihr.xbrl.om.taxonomy.XSDElementRef;

class DTSLoader {
	static final String XSD = XBRLXSDTypeDefinition.XSD_NS;
	static final String LINK = StandardSchemas.LINK;
	static final String XLINK = XBRLExtendedLink.XLINK_NS;
	static final String XBRLI = XBRLXSDTypeDefinition.XBRLI_NS;
	static final QName XL_TYPE = new QName(XLINK, "type");
	static final QName XL_HREF = new QName(XLINK, "href");
	static final QName XL_ROLE = new QName(XLINK, "role");
	static final QName XL_ARCROLE = new QName(XLINK, "arcrole");
	static final QName XL_LABEL = new QName(XLINK, "label");
	static final QName XL_FROM = new QName(XLINK, "from");
	static final QName XL_TO = new QName(XLINK, "to");
	static final QName ITEM = new QName(XBRLI, "item");
	static final QName TUPLE = new QName(XBRLI, "tuple");
	static final String TABLE_NS = "http://xbrl.org/2014/table";
	static final String TABLE_PWD_NS = "http://xbrl.org/PWD/2013-05-17/table";

	/** http URIs served from class-path resources */
	static final Map<String, String> CLASSPATH_MAP = new HashMap<String, String>();
	static {
		CLASSPATH_MAP.put(RenderHintsProcessor.SCHEMA_URI,
				RenderHintsProcessor.SCHEMA_RESOURCE);
		CLASSPATH_MAP.put("http://www.eurofiling.info/eu/fr/xbrl/ext/filing-indicators.xsd",
				"/com/ihr/xbrl/adins/eba/filing-indicators.xsd");
	}

	private final DTSContainer dts;
	private final DocumentBuilder builder;
	/** element declarations read but not yet turned into concepts */
	private final List<RawElement> rawElements = new ArrayList<RawElement>();
	private final Map<QName, RawElement> rawByName = new HashMap<QName, RawElement>();
	/** extended links read but not yet built */
	private final List<RawLink> rawLinks = new ArrayList<RawLink>();

	private static final class RawElement {
		XBRLTaxonomy taxonomy;
		XdmNode node;
		QName name;
		QName substitutionGroup;
	}

	private static final class RawLink {
		XBRLLinkbase linkbase;
		URI documentURI;
		XdmNode node;
		XBRLExtendedLink link;
	}

	DTSLoader(DTSContainer dts) {
		this.dts = dts;
		this.builder = dts.getConfiguration().newDocumentBuilder();
		this.builder.setLineNumbering(false);
	}

	static URI normalize(URI u) {
		if (u == null)
			return null;
		try {
			if (u.getFragment() != null)
				u = new URI(u.getScheme(), u.getSchemeSpecificPart(), null);
		} catch (java.net.URISyntaxException e) {
			// keep as it is
		}
		if ("file".equals(u.getScheme())) {
			try {
				return new File(u).getCanonicalFile().toURI();
			} catch (Exception e) {
				return u.normalize();
			}
		}
		return u.normalize();
	}

	// ================================================================ discovery

	XBRLDocument discoverRoot(URI uri) throws DTSDiscoveryException {
		XMLDocumentURI d = dts.cacheGet(uri);
		if (d != null)
			return d;
		return discover(uri, true);
	}

	private XMLDocumentURI discoverQuiet(URI uri) {
		try {
			return discover(uri, false);
		} catch (DTSDiscoveryException e) {
			dts.recordError(e.getMessage(), e);
			return null;
		}
	}

	private XMLDocumentURI discover(URI uri, boolean root) throws DTSDiscoveryException {
		uri = normalize(uri);
		XMLDocumentURI cached = dts.cache.get(uri);
		if (cached != null)
			return cached;
		if (dts.isStopRequested())
			return null;
		if (StandardSchemas.isStandard(uri) && !CLASSPATH_MAP.containsKey(uri.toString())) {
			XBRLTaxonomy t = StandardSchemas.build(dts, uri);
			if (t != null)
				dts.log.debug("Built-in schema " + uri);
			return t;
		}
		XdmNode doc = parse(uri);
		XdmNode el = documentElement(doc);
		if (el == null)
			throw new DTSDiscoveryException("The document " + uri + " has no document element");
		String ns = el.getNodeName().getNamespaceURI();
		String local = el.getNodeName().getLocalName();
		dts.log.info("Loading " + uri);
		if (XSD.equals(ns) && "schema".equals(local))
			return readSchema(uri, el);
		if (LINK.equals(ns) && "linkbase".equals(local))
			return readLinkbase(uri, el, null);
		if (XBRLI.equals(ns) && "xbrl".equals(local)) {
			discoverInstanceReferences(uri, el);
			return null;
		}
		throw new DTSDiscoveryException("The document " + uri + " is neither a taxonomy schema nor a linkbase ("
				+ el.getNodeName() + ")");
	}

	/** Discovers the schemaRefs and linkbaseRefs of an instance document */
	void discoverInstanceReferences(URI uri, XdmNode el) throws DTSDiscoveryException {
		for (XdmNode c : children(el)) {
			String n = c.getNodeName().getLocalName();
			if (LINK.equals(c.getNodeName().getNamespaceURI())
					&& ("schemaRef".equals(n) || "linkbaseRef".equals(n))) {
				String href = c.getAttributeValue(qn(XL_HREF));
				if (href != null)
					discover(resolve(uri, href), false);
			}
		}
	}

	private XdmNode parse(URI uri) throws DTSDiscoveryException {
		InputStream in = null;
		try {
			in = open(uri);
			StreamSource src = new StreamSource(in, uri.toString());
			return builder.build(src);
		} catch (SaxonApiException e) {
			throw new DTSDiscoveryException("The document " + uri + " is not well-formed XML: " + e.getMessage(), e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (java.io.IOException e) {
					// ignore
				}
		}
	}

	/**
	 * Opens a local file or class-path resource, after the user's catalog has rewritten the URI; http(s) documents
	 * are served only from the class path
	 */
	static InputStream open(URI uri) throws DTSDiscoveryException {
		uri = RSRemoteCatalogResolver.resolve(uri);
		String scheme = uri.getScheme();
		try {
			if (scheme == null || "file".equals(scheme)) {
				File f = scheme == null ? new File(uri.toString()) : new File(uri);
				if (!f.isFile())
					throw new DTSDiscoveryException("The document " + uri + " was not found");
				return new java.io.FileInputStream(f);
			}
			if ("jar".equals(scheme))
				return new URL(uri.toString()).openStream();
			String res = CLASSPATH_MAP.get(uri.toString());
			if (res != null) {
				InputStream in = DTSLoader.class.getResourceAsStream(res);
				if (in != null)
					return in;
			}
			if ("classpath".equals(scheme)) {
				InputStream in = DTSLoader.class.getResourceAsStream(uri.getPath());
				if (in != null)
					return in;
			}
		} catch (java.io.IOException e) {
			throw new DTSDiscoveryException("The document " + uri + " cannot be read: " + e.getMessage(), e);
		}
		throw new DTSDiscoveryException("The document " + uri
				+ " is not available locally (documents are read from local files and class-path resources only)");
	}

	static URI resolve(URI base, String href) {
		href = href.trim();
		URI r = URI.create(href.replace(" ", "%20"));
		if (r.isAbsolute())
			return r;
		if (base == null)
			return r;
		if ("jar".equals(base.getScheme())) {
			String s = base.toString();
			int i = s.indexOf("!/");
			URI inner = URI.create("file:" + s.substring(i + 1)).resolve(r);
			return URI.create(s.substring(0, i + 1) + inner.getPath());
		}
		return base.resolve(r);
	}

	// ================================================================ schemas

	private XBRLTaxonomy readSchema(URI uri, XdmNode schema) throws DTSDiscoveryException {
		XBRLTaxonomy tax = new XBRLTaxonomy(dts, uri);
		String tns = schema.getAttributeValue(new net.sf.saxon.s9api.QName("targetNamespace"));
		tax.setTargetNamespace(tns);
		for (Map.Entry<String, String> e : namespaces(schema).entrySet()) {
			tax.getNamespaces().put(e.getKey(), e.getValue());
			if (tns != null && tns.equals(e.getValue()) && !e.getKey().isEmpty() && tax.getPrefix() == null)
				tax.setPrefix(e.getKey());
		}
		XMLFragment root = new XMLFragment(dts, new QName(XSD, "schema", "xs"));
		copyAttributes(schema, root);
		tax.setDocumentElement(root);
		dts.cache.put(uri, tax);
		dts.taxonomies.put(uri, tax);
		Map<String, XMLFragment> ids = idsOf(uri);

		for (XdmNode c : children(schema)) {
			String ns = c.getNodeName().getNamespaceURI();
			String n = c.getNodeName().getLocalName();
			if (!XSD.equals(ns))
				continue;
			if ("import".equals(n) || "include".equals(n)) {
				String loc = attr(c, "schemaLocation");
				if (loc != null) {
					XMLDocumentURI d = discoverQuiet(resolve(uri, loc));
					tax.addReferencedDocument(d);
				}
			} else if ("annotation".equals(n)) {
				for (XdmNode ai : children(c)) {
					if (!"appinfo".equals(ai.getNodeName().getLocalName()))
						continue;
					for (XdmNode x : children(ai))
						readAppinfo(uri, tax, x, ids);
				}
			} else if ("element".equals(n)) {
				String name = attr(c, "name");
				if (name == null)
					continue;
				RawElement r = new RawElement();
				r.taxonomy = tax;
				r.node = c;
				r.name = new QName(tns == null ? "" : tns, name, tax.getPrefix() == null ? "" : tax.getPrefix());
				String sg = attr(c, "substitutionGroup");
				r.substitutionGroup = sg == null ? null : resolveQName(c, sg);
				rawElements.add(r);
				rawByName.put(new QName(r.name.getNamespaceURI(), name), r);
			} else if ("complexType".equals(n) || "simpleType".equals(n)) {
				String name = attr(c, "name");
				if (name == null)
					continue;
				XBRLXSDTypeDefinition t = readType(c, new QName(tns == null ? "" : tns, name,
						tax.getPrefix() == null ? "" : tax.getPrefix()));
				dts.addType(t);
				tax.addType(t);
			}
		}
		return tax;
	}

	private void readAppinfo(URI uri, XBRLTaxonomy tax, XdmNode x, Map<String, XMLFragment> ids) {
		if (!LINK.equals(x.getNodeName().getNamespaceURI()))
			return;
		String n = x.getNodeName().getLocalName();
		if ("linkbaseRef".equals(n)) {
			String href = x.getAttributeValue(qn(XL_HREF));
			if (href != null)
				tax.addReferencedDocument(discoverQuiet(resolve(uri, href)));
		} else if ("roleType".equals(n)) {
			XBRLRoleType rt = new XBRLRoleType(dts, false);
			copyAttributes(x, rt);
			rt.setRoleAndArcroleURI(attr(x, "roleURI"));
			rt.setParentDocument(tax);
			for (XdmNode c : children(x)) {
				if ("definition".equals(c.getNodeName().getLocalName()))
					rt.setDefinition(c.getStringValue());
				else if ("usedOn".equals(c.getNodeName().getLocalName()))
					rt.addUsedOn(resolveQName(c, c.getStringValue().trim()));
			}
			if (rt.getRoleAndArcroleURI() != null) {
				if (!dts.roleTypes.containsKey(rt.getRoleAndArcroleURI()))
					dts.roleTypes.put(rt.getRoleAndArcroleURI(), rt);
				tax.addRoleType(rt);
			}
			if (rt.getId() != null)
				ids.put(rt.getId(), rt);
		} else if ("arcroleType".equals(n)) {
			XBRLArcroleType at = new XBRLArcroleType(dts, false);
			copyAttributes(x, at);
			at.setRoleAndArcroleURI(attr(x, "arcroleURI"));
			if (attr(x, "cyclesAllowed") != null)
				at.setCyclesAllowed(attr(x, "cyclesAllowed"));
			at.setParentDocument(tax);
			for (XdmNode c : children(x)) {
				if ("definition".equals(c.getNodeName().getLocalName()))
					at.setDefinition(c.getStringValue());
				else if ("usedOn".equals(c.getNodeName().getLocalName()))
					at.addUsedOn(resolveQName(c, c.getStringValue().trim()));
			}
			if (at.getRoleAndArcroleURI() != null) {
				if (!dts.arcroleTypes.containsKey(at.getRoleAndArcroleURI()))
					dts.arcroleTypes.put(at.getRoleAndArcroleURI(), at);
				tax.addArcroleType(at);
			}
			String id = attr(x, "id");
			if (id != null)
				ids.put(id, at);
		} else if ("linkbase".equals(n)) {
			try {
				XBRLLinkbase lb = readLinkbase(uri, x, tax);
				tax.addReferencedDocument(lb);
			} catch (DTSDiscoveryException e) {
				dts.recordError(e.getMessage(), e);
			}
		}
	}

	private XBRLXSDTypeDefinition readType(XdmNode c, QName name) {
		String kind = c.getNodeName().getLocalName();
		if ("simpleType".equals(kind)) {
			for (XdmNode d : children(c)) {
				String dn = d.getNodeName().getLocalName();
				if ("restriction".equals(dn)) {
					QName base = baseOf(d);
					XBRLXSDTypeDefinition t = new XBRLXSDTypeDefinition(dts, name, base, false);
					readFacets(d, t);
					return t;
				}
				if ("list".equals(dn)) {
					XBRLXSDTypeDefinition t = new XBRLXSDTypeDefinition(dts, name, new QName(XSD, "anySimpleType", "xs"), false);
					String it = attr(d, "itemType");
					t.setList(true, it == null ? null : resolveQName(d, it));
					return t;
				}
				if ("union".equals(dn))
					return new XBRLXSDTypeDefinition(dts, name, new QName(XSD, "anySimpleType", "xs"), false);
			}
			return new XBRLXSDTypeDefinition(dts, name, new QName(XSD, "anySimpleType", "xs"), false);
		}
		// complexType
		for (XdmNode d : children(c)) {
			String dn = d.getNodeName().getLocalName();
			if ("simpleContent".equals(dn) || "complexContent".equals(dn)) {
				for (XdmNode r : children(d)) {
					String rn = r.getNodeName().getLocalName();
					if ("restriction".equals(rn) || "extension".equals(rn)) {
						XBRLXSDTypeDefinition t = new XBRLXSDTypeDefinition(dts, name, baseOf(r), true);
						t.setSimpleContent("simpleContent".equals(dn));
						readFacets(r, t);
						XSDComposition comp = readComposition(r);
						if (comp != null)
							t.setComposition(comp);
						return t;
					}
				}
			}
		}
		XBRLXSDTypeDefinition t = new XBRLXSDTypeDefinition(dts, name, new QName(XSD, "anyType", "xs"), true);
		t.setSimpleContent("true".equals(attr(c, "mixed")));
		XSDComposition comp = readComposition(c);
		if (comp != null)
			t.setComposition(comp);
		return t;
	}

	private QName baseOf(XdmNode restriction) {
		String b = attr(restriction, "base");
		if (b != null)
			return resolveQName(restriction, b);
		for (XdmNode s : children(restriction))
			if ("simpleType".equals(s.getNodeName().getLocalName())) {
				XBRLXSDTypeDefinition anon = readType(s, null);
				return anon.getBaseTypeName();
			}
		return new QName(XSD, "anySimpleType", "xs");
	}

	private void readFacets(XdmNode restriction, XBRLXSDTypeDefinition t) {
		for (XdmNode f : children(restriction)) {
			if (!XSD.equals(f.getNodeName().getNamespaceURI()))
				continue;
			String fn = f.getNodeName().getLocalName();
			if ("enumeration".equals(fn))
				t.addEnumeration(attr(f, "value"));
			else if ("pattern".equals(fn))
				t.addPattern(attr(f, "value"));
		}
	}

	/** The model group directly inside el (sequence, choice or all), or null */
	private XSDComposition readComposition(XdmNode el) {
		for (XdmNode g : children(el)) {
			XSDComposition c = compositionOf(g);
			if (c != null)
				return c;
		}
		return null;
	}

	private XSDComposition compositionOf(XdmNode g) {
		if (!XSD.equals(g.getNodeName().getNamespaceURI()))
			return null;
		String gn = g.getNodeName().getLocalName();
		int type = "all".equals(gn) ? XSDComposition.ALL
				: "choice".equals(gn) ? XSDComposition.CHOICE : "sequence".equals(gn) ? XSDComposition.SEQUENCE : -1;
		if (type < 0)
			return null;
		XSDComposition comp = new XSDComposition(type, occurs(g, "minOccurs"), occurs(g, "maxOccurs"));
		for (XdmNode p : children(g)) {
			String pn = p.getNodeName().getLocalName();
			if ("element".equals(pn)) {
				String ref = attr(p, "ref");
				if (ref != null)
					comp.add(new XSDElementRef(dts, resolveQName(p, ref), occurs(p, "minOccurs"), occurs(p, "maxOccurs")));
				else if (attr(p, "name") != null)
					comp.add(new XSDElementRef(localElement(p), occurs(p, "minOccurs"), occurs(p, "maxOccurs")));
			} else {
				XSDComposition inner = compositionOf(p);
				if (inner != null)
					comp.add(inner);
			}
		}
		return comp;
	}

	/** A local element declaration, in the target namespace when qualified (its form or the schema's default) */
	private XMLElementDefinition localElement(XdmNode p) {
		XdmNode schema = p;
		while (!"schema".equals(schema.getNodeName().getLocalName()))
			schema = schema.getParent();
		String form = attr(p, "form") != null ? attr(p, "form") : attr(schema, "elementFormDefault");
		String tns = "qualified".equals(form) ? attr(schema, "targetNamespace") : null;
		String type = attr(p, "type");
		XMLElementDefinition e = new XMLElementDefinition(dts);
		e.setDeclaration(null, new QName(tns == null ? "" : tns, attr(p, "name")), attr(p, "id"),
				type == null ? null : resolveQName(p, type), anonymousType(p), null, false,
				"true".equals(attr(p, "nillable")), attr(p, "fixed"));
		return e;
	}

	/** The type declared inside an element declaration, or null */
	private XBRLXSDTypeDefinition anonymousType(XdmNode c) {
		XBRLXSDTypeDefinition anon = null;
		for (XdmNode t : children(c)) {
			String tn = t.getNodeName().getLocalName();
			if (XSD.equals(t.getNodeName().getNamespaceURI()) && ("complexType".equals(tn) || "simpleType".equals(tn)))
				anon = readType(t, null);
		}
		return anon;
	}

	private static int occurs(XdmNode n, String att) {
		String v = attr(n, att);
		if (v == null)
			return 1;
		if ("unbounded".equals(v.trim()))
			return Integer.MAX_VALUE;
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	// ================================================================ linkbases

	private XBRLLinkbase readLinkbase(URI uri, XdmNode el, XBRLTaxonomy embeddedIn) throws DTSDiscoveryException {
		XBRLLinkbase lb = new XBRLLinkbase(dts, embeddedIn == null);
		URI key = uri;
		if (embeddedIn == null) {
			lb.setDocumentURI(uri);
			dts.cache.put(uri, lb);
		} else {
			lb.setParentDocument(embeddedIn);
			int n = 0;
			do {
				key = URI.create(uri.toString() + "#linkbase" + (++n));
			} while (dts.linkbases.containsKey(key));
		}
		dts.linkbases.put(key, lb);
		XBRLDocumentRootNode root = lb.getDocumentRootNode();
		copyAttributes(el, root);
		for (Map.Entry<String, String> e : namespaces(el).entrySet())
			lb.getNamespaces().put(e.getKey(), e.getValue());
		for (XdmNode c : children(el)) {
			String type = c.getAttributeValue(qn(XL_TYPE));
			if ("simple".equals(type)) {
				String href = c.getAttributeValue(qn(XL_HREF));
				if (href != null)
					lb.addReferencedDocument(discoverQuiet(resolve(uri, href)));
				XMLFragment ref = XMLFragment.fromNode(dts, c);
				root.addChild(ref);
			} else if ("extended".equals(type)) {
				RawLink r = new RawLink();
				r.linkbase = lb;
				r.documentURI = uri;
				r.node = c;
				rawLinks.add(r);
				for (XdmNode l : children(c))
					if ("locator".equals(l.getAttributeValue(qn(XL_TYPE)))) {
						String href = l.getAttributeValue(qn(XL_HREF));
						if (href != null) {
							URI target = normalize(resolve(uri, href));
							if (!target.equals(normalize(uri)))
								lb.addReferencedDocument(discoverQuiet(target));
						}
					}
			}
		}
		return lb;
	}

	// ================================================================ second phase

	/** Turns the declarations and links read into concepts and relationships */
	void finish() {
		for (RawElement r : rawElements)
			makeConcept(r);
		rawElements.clear();
		// links and resources first, so that locators may point at resources of any linkbase
		for (RawLink r : rawLinks)
			buildLink(r);
		for (RawLink r : rawLinks)
			buildArcs(r);
		rawLinks.clear();
		dts.relationshipsChanged();
		dts.resetProcessors();
	}

	private boolean substitutesFor(QName sg, QName head) {
		int guard = 0;
		while (sg != null && guard++ < 100) {
			QName plain = new QName(sg.getNamespaceURI(), sg.getLocalPart());
			if (plain.equals(head))
				return true;
			RawElement r = rawByName.get(plain);
			if (r != null) {
				sg = r.substitutionGroup;
				continue;
			}
			XMLElementDefinition e = dts.getConcept(plain);
			sg = e == null ? null : e.getSubstitutionGroup();
		}
		return false;
	}

	private void makeConcept(RawElement r) {
		XdmNode c = r.node;
		XMLElementDefinition e;
		if (substitutesFor(r.substitutionGroup, ITEM))
			e = new XBRLItem(dts);
		else if (substitutesFor(r.substitutionGroup, TUPLE))
			e = new XBRLTuple(dts);
		else
			e = new XMLElementDefinition(dts);
		String type = attr(c, "type");
		e.setDeclaration(r.taxonomy, r.name, attr(c, "id"), type == null ? null : resolveQName(c, type), anonymousType(c),
				r.substitutionGroup, "true".equals(attr(c, "abstract")), "true".equals(attr(c, "nillable")),
				attr(c, "fixed"));
		copyAttributes(c, e);
		if (e instanceof XBRLItem) {
			XBRLItem i = (XBRLItem) e;
			i.setPeriodType(XBRLItem.PeriodType.parse(c.getAttributeValue(new net.sf.saxon.s9api.QName(XBRLI, "periodType"))));
			i.setBalance(XBRLItem.BalanceType.parse(c.getAttributeValue(new net.sf.saxon.s9api.QName(XBRLI, "balance"))));
		}
		r.taxonomy.addElement(e);
		dts.addConcept(e);
		if (e.getId() != null)
			idsOf(r.taxonomy.getDocumentURI()).put(e.getId(), e);
	}

	private void buildLink(RawLink r) {
		XdmNode c = r.node;
		QName name = jaxp(c.getNodeName());
		XBRLExtendedLink link = DTSContainer.newExtendedLink(dts, name);
		copyAttributes(c, link);
		String role = c.getAttributeValue(qn(XL_ROLE));
		XBRLRoleType rt = dts.roleForUse(role == null ? XBRLRoleType.standardLinkRole : role);
		link.setRoleType(rt);
		r.linkbase.getDocumentRootNode().addExtendedLink(link);
		link.setParentDocument(r.linkbase);
		DTSBase base = dts.getBase(name, rt);
		r.link = link;
		Map<String, XMLFragment> ids = idsOf(r.documentURI);
		for (XdmNode x : children(c)) {
			if (!"resource".equals(x.getAttributeValue(qn(XL_TYPE))))
				continue;
			XBRLResource res = newResource(link, jaxp(x.getNodeName()));
			res.fillFromNode(x);
			String rrole = x.getAttributeValue(qn(XL_ROLE));
			if (rrole != null)
				res.setRoleType(dts.roleForUse(rrole));
			link.addResource(res);
			if (res.getId() != null)
				ids.put(res.getId(), res);
		}
		base.addExtendedLink(link);
	}

	private XBRLResource newResource(XBRLExtendedLink link, QName name) {
		if (LabelLinkbase.lbResource.equals(name) || GenericLinkbase.generic_label_resource.equals(name))
			return new XBRLLabelResource(link, name);
		String ns = name.getNamespaceURI();
		String local = name.getLocalPart();
		if (com.ihr.xbrl.om.formula.XBRLVariableResource.VARIABLE_NS.equals(ns)) {
			if ("factVariable".equals(local))
				return new com.ihr.xbrl.om.formula.XBRLVariableFact(link, name);
			if ("parameter".equals(local))
				return new com.ihr.xbrl.om.formula.XBRLVariableParameter(link, name);
			return new com.ihr.xbrl.om.formula.XBRLVariableResource(link, name);
		}
		if (com.ihr.xbrl.om.assertions.XBRLValueAssertion.elementName.equals(name))
			return new com.ihr.xbrl.om.assertions.XBRLValueAssertion(link, name);
		if (com.ihr.xbrl.om.assertions.XBRLExistenceAssertion.elementName.equals(name))
			return new com.ihr.xbrl.om.assertions.XBRLExistenceAssertion(link, name);
		if (ns.startsWith("http://xbrl.org/2008/assertion/"))
			return new com.ihr.xbrl.om.assertions.XBRLAssertion(link, name);
		if (com.ihr.xbrl.om.formula.filters.XBRLConceptNameFilter.CF_NS.equals(ns) && "conceptName".equals(local))
			return new com.ihr.xbrl.om.formula.filters.XBRLConceptNameFilter(link, name);
		if (ns.contains("/filter/"))
			return new com.ihr.xbrl.om.formula.filters.XBRLFormulaFilterBase(link, name);
		if (com.ihr.xbrl.om.customcodes.CustomCode.NS.equals(ns))
			return new com.ihr.xbrl.om.customcodes.CustomCode(link, name);
		if (TABLE_NS.equals(ns) || TABLE_PWD_NS.equals(ns)) {
			XBRLResource t = com.ihr.xbrl.om.table.definition.XBRLTableResources.newResource(link, name);
			if (t != null)
				return t;
		}
		return new XBRLResource(link, name, false);
	}

	private void buildArcs(RawLink r) {
		XBRLExtendedLink link = r.link;
		if (link == null)
			return;
		for (XdmNode x : children(r.node)) {
			if (!"locator".equals(x.getAttributeValue(qn(XL_TYPE))))
				continue;
			String href = x.getAttributeValue(qn(XL_HREF));
			String label = x.getAttributeValue(qn(XL_LABEL));
			XMLFragment locFragment = XMLFragment.fromNode(dts, x);
			link.addChild(locFragment);
			if (href == null || label == null)
				continue;
			XMLFragment target = resolveHref(r.documentURI, href);
			if (target == null) {
				dts.recordError("The locator " + href + " in " + r.documentURI + " points to nothing in the DTS", null);
				continue;
			}
			link.addLabelled(label, target);
			link.addLocator(target, locFragment);
		}
		for (XdmNode x : children(r.node)) {
			if (!"arc".equals(x.getAttributeValue(qn(XL_TYPE))))
				continue;
			String from = x.getAttributeValue(qn(XL_FROM));
			String to = x.getAttributeValue(qn(XL_TO));
			String arcrole = x.getAttributeValue(qn(XL_ARCROLE));
			if (from == null || to == null || arcrole == null)
				continue;
			XBRLArcroleType at = dts.arcroleForUse(arcrole);
			QName arcName = jaxp(x.getNodeName());
			for (XMLFragment f : link.getLabelled(from))
				for (XMLFragment t : link.getLabelled(to)) {
					XBRLRelationship rel = new XBRLRelationship(link, arcName, f, t, at);
					copyAttributes(x, rel);
					link.addRelationship(rel);
				}
		}
	}

	private XMLFragment resolveHref(URI base, String href) {
		URI u = resolve(base, href);
		String frag = u.getFragment();
		if (frag == null)
			return null;
		URI doc = normalize(u);
		String id = frag;
		if (frag.startsWith("element(") && frag.endsWith(")")) {
			id = frag.substring(8, frag.length() - 1);
			if (id.startsWith("/"))
				return null;
		}
		Map<String, XMLFragment> ids = dts.ids.get(doc);
		return ids == null ? null : ids.get(id);
	}

	private Map<String, XMLFragment> idsOf(URI doc) {
		URI d = normalize(doc);
		Map<String, XMLFragment> m = dts.ids.get(d);
		if (m == null) {
			m = new HashMap<String, XMLFragment>();
			dts.ids.put(d, m);
		}
		return m;
	}

	// ================================================================ XML helpers

	static XdmNode documentElement(XdmNode doc) {
		for (XdmNode c : children(doc))
			return c;
		return null;
	}

	/** Child elements */
	static List<XdmNode> children(XdmNode n) {
		List<XdmNode> l = new ArrayList<XdmNode>();
		XdmSequenceIterator it = n.axisIterator(Axis.CHILD);
		while (it.hasNext()) {
			XdmNode c = (XdmNode) it.next();
			if (c.getNodeKind() == XdmNodeKind.ELEMENT)
				l.add(c);
		}
		return l;
	}

	static String attr(XdmNode n, String local) {
		return n.getAttributeValue(new net.sf.saxon.s9api.QName(local));
	}

	static net.sf.saxon.s9api.QName qn(QName q) {
		return new net.sf.saxon.s9api.QName(q.getNamespaceURI(), q.getLocalPart());
	}

	static QName jaxp(net.sf.saxon.s9api.QName q) {
		return new QName(q.getNamespaceURI(), q.getLocalName(), q.getPrefix());
	}

	static Map<String, String> namespaces(XdmNode el) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		XdmSequenceIterator it = el.axisIterator(Axis.NAMESPACE);
		while (it.hasNext()) {
			XdmNode ns = (XdmNode) it.next();
			String pfx = ns.getNodeName() == null ? "" : ns.getNodeName().getLocalName();
			if (!"xml".equals(pfx))
				m.put(pfx, ns.getStringValue());
		}
		return m;
	}

	/** Resolves a lexical QName against the element's in-scope namespaces (default namespace for no prefix) */
	static QName resolveQName(XdmNode el, String lexical) {
		lexical = lexical.trim();
		int i = lexical.indexOf(':');
		String pfx = i < 0 ? "" : lexical.substring(0, i);
		String uri = namespaces(el).get(pfx);
		return new QName(uri == null ? "" : uri, lexical.substring(i + 1), pfx);
	}

	static void copyAttributes(XdmNode from, XMLFragment to) {
		XdmSequenceIterator it = from.axisIterator(Axis.ATTRIBUTE);
		while (it.hasNext()) {
			XdmNode a = (XdmNode) it.next();
			to.addAttribute(jaxp(a.getNodeName()), a.getStringValue());
		}
	}
}
