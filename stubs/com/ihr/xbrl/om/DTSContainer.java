/* Stand-in for the XBRL engine's DTS (com.ihr.xbrl.om.DTSContainer): the documents of a discoverable taxonomy set
 * read from local files and class-path resources (never the network; the XBRL specification schemas are built in),
 * with its concepts, types, role and arcrole types, base sets of relationships, plug-in processors, status and
 * loading log. Full XBRL 2.1 / XDT / formula validation is not done: validate() reports no errors. */
package com.ihr.xbrl.om;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.namespace.QName;

import net.sf.saxon.s9api.Processor;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.ihr.xbrl.om.approps.XBRLAppPropsProcessor;
import com.ihr.xbrl.om.errors.DTSDiscoveryException;
import com.ihr.xbrl.om.exLinks.CalculationLinkbase;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.exLinks.DefinitionLinkbase;
import com.ihr.xbrl.om.exLinks.FootnoteLinkbase;
import com.ihr.xbrl.om.exLinks.GenericLinkbase;
import com.ihr.xbrl.om.exLinks.LabelLinkbase;
import com.ihr.xbrl.om.exLinks.PresentationLinkbase;
import com.ihr.xbrl.om.exLinks.ReferenceLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.exLinks.XBRLLabelResource;
import com.ihr.xbrl.om.exLinks.XBRLLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XBRLTaxonomy;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.xdt.XDTProcessor;
import com.ihr.xbrl.om.xenum.ExtensibleEnumerationsProcessor;
import com.rs.lic.LicenseVerificationException;

public class DTSContainer {

	/** Loading status of the DTS; a change fires the property "STATUS_CHANGED" */
	public enum Status {
		EMPTY, LOADING, LOADED, ERROR
	}

	public static final String STATUS_CHANGED = "STATUS_CHANGED";

	public static final String ARCROLE_PARENT_CHILD = "http://www.xbrl.org/2003/arcrole/parent-child";
	public static final String ARCROLE_SUMMATION_ITEM = "http://www.xbrl.org/2003/arcrole/summation-item";
	public static final String ARCROLE_CONCEPT_LABEL = "http://www.xbrl.org/2003/arcrole/concept-label";
	public static final String ARCROLE_CONCEPT_REFERENCE = "http://www.xbrl.org/2003/arcrole/concept-reference";
	public static final String ARCROLE_FACT_FOOTNOTE = "http://www.xbrl.org/2003/arcrole/fact-footnote";
	public static final String ARCROLE_ALL = "http://xbrl.org/int/dim/arcrole/all";
	public static final String ARCROLE_NOTALL = "http://xbrl.org/int/dim/arcrole/notAll";
	public static final String ARCROLE_HYPERCUBE_DIMENSION = "http://xbrl.org/int/dim/arcrole/hypercube-dimension";
	public static final String ARCROLE_DIMENSION_DOMAIN = "http://xbrl.org/int/dim/arcrole/dimension-domain";
	public static final String ARCROLE_DOMAIN_MEMBER = "http://xbrl.org/int/dim/arcrole/domain-member";
	public static final String ARCROLE_DIMENSION_DEFAULT = "http://xbrl.org/int/dim/arcrole/dimension-default";
	public static final String ARCROLE_ELEMENT_LABEL = "http://xbrl.org/arcrole/2008/element-label";

	static final String[] STANDARD_ROLES = { "link", "label", "terseLabel", "verboseLabel", "positiveLabel",
			"positiveTerseLabel", "positiveVerboseLabel", "negativeLabel", "negativeTerseLabel",
			"negativeVerboseLabel", "zeroLabel", "zeroTerseLabel", "zeroVerboseLabel", "totalLabel",
			"periodStartLabel", "periodEndLabel", "documentation", "definitionGuidance", "disclosureGuidance",
			"presentationGuidance", "measurementGuidance", "commentaryGuidance", "exampleGuidance", "reference",
			"definitionRef", "disclosureRef", "mandatoryDisclosureRef", "recommendedDisclosureRef",
			"unspecifiedDisclosureRef", "presentationRef", "measurementRef", "commentaryRef", "exampleRef",
			"footnote" };
	static final String[] OTHER_STATIC_ROLES = { "http://www.xbrl.org/2008/role/link",
			"http://www.xbrl.org/2008/role/label", "http://www.xbrl.org/2008/role/reference",
			"http://www.xbrl.org/2009/role/netLabel", "http://www.xbrl.org/2009/role/negatedLabel",
			"http://www.xbrl.org/2009/role/negatedTerseLabel", "http://www.xbrl.org/2009/role/negatedTotalLabel",
			"http://www.xbrl.org/2009/role/negatedPeriodStartLabel",
			"http://www.xbrl.org/2009/role/negatedPeriodEndLabel", "http://www.xbrl.org/2009/role/negatedNetLabel",
			"http://www.xbrl.org/2008/role/verboseLabel", "http://www.xbrl.org/2008/role/terseLabel",
			"http://www.xbrl.org/2008/role/documentation" };
	static final String[][] STATIC_ARCROLES = {
			{ ARCROLE_FACT_FOOTNOTE, "any", "footnoteArc" }, { ARCROLE_CONCEPT_LABEL, "any", "labelArc" },
			{ ARCROLE_CONCEPT_REFERENCE, "any", "referenceArc" }, { ARCROLE_PARENT_CHILD, "undirected", "presentationArc" },
			{ ARCROLE_SUMMATION_ITEM, "any", "calculationArc" },
			{ "http://www.xbrl.org/2003/arcrole/general-special", "undirected", "definitionArc" },
			{ "http://www.xbrl.org/2003/arcrole/essence-alias", "undirected", "definitionArc" },
			{ "http://www.xbrl.org/2003/arcrole/similar-tuples", "any", "definitionArc" },
			{ "http://www.xbrl.org/2003/arcrole/requires-element", "any", "definitionArc" },
			{ ARCROLE_ALL, "any", "definitionArc" }, { ARCROLE_NOTALL, "any", "definitionArc" },
			{ ARCROLE_HYPERCUBE_DIMENSION, "none", "definitionArc" },
			{ ARCROLE_DIMENSION_DOMAIN, "none", "definitionArc" },
			{ ARCROLE_DOMAIN_MEMBER, "undirected", "definitionArc" },
			{ ARCROLE_DIMENSION_DEFAULT, "none", "definitionArc" }, { ARCROLE_ELEMENT_LABEL, "none", "arc" },
			{ "http://xbrl.org/arcrole/2008/element-reference", "none", "arc" },
			{ "http://xbrl.org/arcrole/2008/variable-set", "undirected", "arc" },
			{ "http://xbrl.org/arcrole/2008/variable-filter", "undirected", "arc" },
			{ "http://xbrl.org/arcrole/2008/variable-set-filter", "undirected", "arc" },
			{ "http://xbrl.org/arcrole/2008/variable-set-precondition", "undirected", "arc" },
			{ "http://xbrl.org/arcrole/2008/assertion-set", "undirected", "arc" },
			{ "http://xbrl.org/arcrole/2008/consistency-assertion-formula", "undirected", "arc" },
			{ "http://xbrl.org/arcrole/2008/consistency-assertion-parameter", "undirected", "arc" } };

	private static Processor sharedProcessor;
	private static DTSContainer staticContainer;

	/** The loading log */
	public final Logger log;

	private Properties properties;
	private Status status = Status.EMPTY;
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private XBRLValidationReport report = new XBRLValidationReport();
	private volatile boolean stopRequested;

	private final List<URI> rootURIs = new ArrayList<URI>();
	private XBRLDocument rootDocument;
	final Map<URI, XMLDocumentURI> cache = new LinkedHashMap<URI, XMLDocumentURI>();
	final Map<URI, XBRLTaxonomy> taxonomies = new LinkedHashMap<URI, XBRLTaxonomy>();
	final Map<URI, XBRLLinkbase> linkbases = new LinkedHashMap<URI, XBRLLinkbase>();
	final Map<QName, XMLElementDefinition> concepts = new LinkedHashMap<QName, XMLElementDefinition>();
	final Map<QName, XBRLXSDTypeDefinition> types = new LinkedHashMap<QName, XBRLXSDTypeDefinition>();
	final Map<String, XBRLRoleType> roleTypes = new LinkedHashMap<String, XBRLRoleType>();
	final Map<String, XBRLArcroleType> arcroleTypes = new LinkedHashMap<String, XBRLArcroleType>();
	/** document URI -> id -> the object with that id (concepts, role types, resources) */
	final Map<URI, Map<String, XMLFragment>> ids = new java.util.HashMap<URI, Map<String, XMLFragment>>();
	private final Map<QName, Map<String, DTSBase>> bases = new LinkedHashMap<QName, Map<String, DTSBase>>();
	private final Map<String, XBRLRoleType> staticRoles = new LinkedHashMap<String, XBRLRoleType>();
	private final Map<String, XBRLArcroleType> staticArcroles = new LinkedHashMap<String, XBRLArcroleType>();
	private final Map<String, XBRLPlugInProcessor> processors = new LinkedHashMap<String, XBRLPlugInProcessor>();

	private IdentityHashMap<Object, List<XBRLRelationship>> fromIndex;
	private IdentityHashMap<Object, List<XBRLRelationship>> toIndex;

	protected DTSContainer(Properties properties) {
		this.properties = properties == null ? new Properties() : properties;
		this.log = Logger.getLogger("DTSContainer." + Integer.toHexString(System.identityHashCode(this)));
		this.log.setLevel(Level.INFO);
		for (String r : STANDARD_ROLES)
			addStaticRole("http://www.xbrl.org/2003/role/" + r);
		for (String r : OTHER_STATIC_ROLES)
			addStaticRole(r);
		for (String[] a : STATIC_ARCROLES) {
			XBRLArcroleType t = new XBRLArcroleType(this, false);
			t.setRoleAndArcroleURI(a[0]);
			t.setCyclesAllowed(a[1]);
			t.setStatic(true);
			staticArcroles.put(a[0], t);
		}
		StandardSchemas.addXSDTypes(this);
	}

	private void addStaticRole(String uri) {
		XBRLRoleType t = new XBRLRoleType(this, false);
		t.setRoleAndArcroleURI(uri);
		t.setStatic(true);
		staticRoles.put(uri, t);
	}

	// ================================================================ factories and statics

	/** A new, empty DTS (no licence is consulted: the exception is declared because callers catch it) */
	public static DTSContainer newEmptyContainer() throws LicenseVerificationException {
		return new DTSContainer(null);
	}

	/** A new, empty DTS with the given options */
	public static DTSContainer newEmptyContainer(Properties properties) throws LicenseVerificationException {
		return new DTSContainer(properties);
	}

	/** A DTS with nothing loaded that knows the standard roles and arcroles */
	public static synchronized DTSContainer getStaticContainer() {
		if (staticContainer == null)
			staticContainer = new DTSContainer(null);
		return staticContainer;
	}

	/** The Saxon processor (Saxon-HE, no licence) shared by all containers */
	public static synchronized Processor getSharedProcessor() {
		if (sharedProcessor == null)
			sharedProcessor = new Processor(false);
		return sharedProcessor;
	}

	/** A folder for temporary files, as a URI ending with "/" */
	public static URI getTempURL() {
		File f = new File(System.getProperty("java.io.tmpdir"));
		return f.toURI();
	}

	/** target relative to base when they share scheme and authority, else target as it is */
	public static String relativize(URI base, URI target) {
		if (base == null)
			return target.toString();
		URI b = base.resolve(".");
		URI r = b.relativize(target);
		return r.toString();
	}

	/** A new extended link of the kind named by its element name */
	public static XBRLExtendedLink newExtendedLink(DTSContainer container, QName name) {
		if (PresentationLinkbase.lbType.equals(name))
			return new PresentationLinkbase(container);
		if (CalculationLinkbase.lbType.equals(name))
			return new CalculationLinkbase(container);
		if (DefinitionLinkbase.lbType.equals(name))
			return new DefinitionLinkbase(container);
		if (LabelLinkbase.lbType.equals(name))
			return new LabelLinkbase(container);
		if (ReferenceLinkbase.lbType.equals(name))
			return new ReferenceLinkbase(container);
		if (FootnoteLinkbase.lbType.equals(name))
			return new FootnoteLinkbase(container);
		if (GenericLinkbase.lbType.equals(name))
			return new GenericLinkbase(container);
		return new XBRLExtendedLink(container, name);
	}

	// ================================================================ configuration and status

	public Processor getConfiguration() {
		return getSharedProcessor();
	}

	public Properties getProperties() {
		return properties;
	}

	/** Sets the options of the DTS (also the source of the application properties) */
	public void setProperties(Properties properties) {
		this.properties = properties == null ? new Properties() : properties;
	}

	public synchronized Status getStatus() {
		return status;
	}

	protected void setStatus(Status s) {
		Status old;
		synchronized (this) {
			old = status;
			status = s;
		}
		pcs.firePropertyChange(STATUS_CHANGED, old, s);
	}

	public void addPropertyChangeListener(String property, PropertyChangeListener l) {
		pcs.addPropertyChangeListener(property, l);
	}

	public void removePropertyChangeListener(String property, PropertyChangeListener l) {
		pcs.removePropertyChangeListener(property, l);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcs.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcs.removePropertyChangeListener(l);
	}

	/** Tells the listeners of a step of loading (e.g. "IxbrlStart" with the inline XBRL document read) */
	public void firePropertyChange(String property, Object oldValue, Object newValue) {
		pcs.firePropertyChange(property, oldValue, newValue);
	}

	/** The report of what went wrong while loading (and of validations merged into it) */
	public XBRLValidationReport getValidationReport() {
		return report;
	}

	/** XBRL 2.1, dimensional and formula validation are not performed: the report has no findings */
	public XBRLValidationReport validate() {
		return new XBRLValidationReport();
	}

	/** Asks a running load to stop */
	public void stop() {
		stopRequested = true;
	}

	boolean isStopRequested() {
		return stopRequested;
	}

	/** Forgets every loaded document */
	public synchronized void clear() {
		rootURIs.clear();
		rootDocument = null;
		cache.clear();
		taxonomies.clear();
		linkbases.clear();
		concepts.clear();
		types.clear();
		roleTypes.clear();
		arcroleTypes.clear();
		ids.clear();
		bases.clear();
		processors.clear();
		report = new XBRLValidationReport();
		StandardSchemas.addXSDTypes(this);
		relationshipsChanged();
		setStatus(Status.EMPTY);
	}

	/** Drops cached comparison data (nothing is cached by value here) */
	public void clearEqualsCaches() {
		relationshipsChanged();
	}

	// ================================================================ loading

	/**
	 * Discovers and reads the DTS of the given documents (schemas, linkbases or instances: an instance's
	 * schemaRefs and linkbaseRefs are discovered). Returns the roots' documents (a schema or linkbase each; null
	 * for an instance), or null when the load was stopped.
	 */
	/** Loading option (DTS property): add the 2006 reference schema to the DTS */
	private static final String ADD_REF_2006 = "AddRef2006"; //$NON-NLS-1$
	private static final String REF_2006_SCHEMA = "http://www.xbrl.org/2006/ref-2006-02-27.xsd"; //$NON-NLS-1$

	public XBRLDocument[] load(URI... roots) throws DTSDiscoveryException {
		stopRequested = false;
		setStatus(Status.LOADING);
		XBRLDocument first = null;
		List<XBRLDocument> docs = new ArrayList<XBRLDocument>();
		try {
			DTSLoader loader = new DTSLoader(this);
			for (URI u : roots) {
				URI n = DTSLoader.normalize(u);
				if (!rootURIs.contains(n))
					rootURIs.add(n);
				XBRLDocument d = loader.discoverRoot(n);
				docs.add(d);
				if (first == null)
					first = d;
				if (stopRequested)
					break;
			}
			// loading option: the 2006 reference parts schema is part of every DTS
			if (Boolean.parseBoolean(properties.getProperty(ADD_REF_2006)))
				loader.discoverRoot(URI.create(REF_2006_SCHEMA));
			loader.finish();
		} catch (DTSDiscoveryException e) {
			report.addException(new com.ihr.xbrl.om.errors.XBRLValidationException(510, e));
			setStatus(Status.ERROR);
			throw e;
		} catch (RuntimeException e) {
			report.addException(new com.ihr.xbrl.om.errors.XBRLValidationException(510, e));
			setStatus(Status.ERROR);
			throw e;
		}
		rootDocument = first;
		setStatus(report.getExceptionsCount() > 0 ? Status.ERROR : Status.LOADED);
		if (stopRequested)
			return null;
		return docs.toArray(new XBRLDocument[docs.size()]);
	}

	/** Adds a document (and what it refers to) to an already loaded DTS */
	public synchronized XBRLDocument loadMore(URI uri) throws DTSDiscoveryException {
		DTSLoader loader = new DTSLoader(this);
		XBRLDocument d = loader.discoverRoot(DTSLoader.normalize(uri));
		loader.finish();
		return d;
	}

	/** The document of the first root, once loaded */
	public XBRLDocument getRootDocument() {
		return rootDocument;
	}

	/** A fault found while discovering the DTS: into the validation report, and told to the user as a notification */
	void recordError(String message, Throwable cause) {
		log.error(message);
		report.addException(new com.ihr.xbrl.om.errors.XBRLValidationException(510, message, cause));
		com.ihr.xbrl.notifications.NotificationServer.getInstance().addNotification(
				new com.ihr.xbrl.notifications.Notification(com.ihr.xbrl.notifications.Notification.Type.ERROR, message));
	}

	// ================================================================ documents

	/** The name of the DTS: the file name of its first root document */
	public String getName() {
		if (rootURIs.isEmpty())
			return "";
		String p = rootURIs.get(0).getPath();
		if (p == null)
			p = rootURIs.get(0).toString();
		int i = p.lastIndexOf('/');
		return i >= 0 ? p.substring(i + 1) : p;
	}

	public URI getRootURI() {
		return rootURIs.isEmpty() ? null : rootURIs.get(0);
	}

	public URI[] getRootURIs() {
		return rootURIs.toArray(new URI[rootURIs.size()]);
	}

	/** The root documents that are taxonomy schemas */
	public URI[] getRootURITaxonomies() {
		List<URI> l = new ArrayList<URI>();
		for (URI u : rootURIs)
			if (taxonomies.containsKey(u))
				l.add(u);
		return l.toArray(new URI[l.size()]);
	}

	/** The schema or linkbase read from uri, or null */
	public XMLDocumentURI cacheGet(URI uri) {
		if (uri == null)
			return null;
		XMLDocumentURI d = cache.get(uri);
		return d != null ? d : cache.get(DTSLoader.normalize(uri));
	}

	public Iterator<URI> getTaxonomyURIs() {
		return new ArrayList<URI>(taxonomies.keySet()).iterator();
	}

	public Iterator<URI> getLinkbaseURIs() {
		return new ArrayList<URI>(linkbases.keySet()).iterator();
	}

	public XBRLTaxonomy getTaxonomyByURI(URI uri) {
		if (uri == null)
			return null;
		XBRLTaxonomy t = taxonomies.get(uri);
		return t != null ? t : taxonomies.get(DTSLoader.normalize(uri));
	}

	public XBRLLinkbase getLinkbaseByURI(URI uri) {
		if (uri == null)
			return null;
		XBRLLinkbase l = linkbases.get(uri);
		return l != null ? l : linkbases.get(DTSLoader.normalize(uri));
	}

	public Iterator<XBRLTaxonomy> getTaxonomies() {
		return new ArrayList<XBRLTaxonomy>(taxonomies.values()).iterator();
	}

	public Iterator<XBRLLinkbase> getLinkbases() {
		return new ArrayList<XBRLLinkbase>(linkbases.values()).iterator();
	}

	/** The taxonomies with the target namespace */
	public Iterator<XBRLTaxonomy> getTaxonomyByNamespace(String namespace) {
		List<XBRLTaxonomy> l = new ArrayList<XBRLTaxonomy>();
		for (XBRLTaxonomy t : taxonomies.values())
			if (namespace != null && namespace.equals(t.getTargetNamespace()))
				l.add(t);
		return l.iterator();
	}

	/** The taxonomies that bind the prefix to their target namespace */
	public Iterator<XBRLTaxonomy> getTaxonomyByPrefix(String prefix) {
		List<XBRLTaxonomy> l = new ArrayList<XBRLTaxonomy>();
		for (XBRLTaxonomy t : taxonomies.values())
			if (prefix != null && prefix.equals(t.getPrefix()))
				l.add(t);
		return l.iterator();
	}

	public boolean isTaxonomyLoadedByNamespace(String namespace) {
		return getTaxonomyByNamespace(namespace).hasNext();
	}

	/** The object (concept, role or arcrole type, resource) with the id in the document, or null */
	public XMLFragment getObjectById(URI document, String id) {
		Map<String, XMLFragment> m = ids.get(DTSLoader.normalize(document));
		return m == null ? null : m.get(id);
	}

	/** The object an href (resolved against base) points to, or null */
	public XMLFragment getObjectByHref(URI base, String href) {
		URI u = DTSLoader.resolve(base, href);
		String frag = u.getFragment();
		if (frag == null)
			return null;
		if (frag.startsWith("element(") && frag.endsWith(")"))
			frag = frag.substring(8, frag.length() - 1);
		return getObjectById(u, frag);
	}

	/** Every resource of the extended links of the DTS */
	public Iterator<XBRLResource> getResources() {
		List<XBRLResource> l = new ArrayList<XBRLResource>();
		for (Map<String, DTSBase> m : bases.values())
			for (DTSBase b : m.values())
				for (Iterator<XBRLExtendedLink> it = b.getExtendedLinks(); it.hasNext();)
					for (Iterator<XBRLResource> r = it.next().getResources(); r.hasNext();)
						l.add(r.next());
		return l.iterator();
	}

	// ================================================================ concepts and types

	public XMLElementDefinition getConcept(QName name) {
		if (name == null)
			return null;
		return concepts.get(new QName(name.getNamespaceURI(), name.getLocalPart()));
	}

	/** The concept named in James Clark notation ({namespace}local) */
	public XMLElementDefinition getConcept(String clarkName) {
		if (clarkName == null)
			return null;
		return getConcept(QName.valueOf(clarkName));
	}

	/** Every global element declaration of the DTS */
	public Iterator<XMLElementDefinition> getConcepts() {
		return new ArrayList<XMLElementDefinition>(concepts.values()).iterator();
	}

	public Iterator<XBRLItem> getItemDeclarations() {
		List<XBRLItem> l = new ArrayList<XBRLItem>();
		for (XMLElementDefinition e : concepts.values())
			if (e instanceof XBRLItem)
				l.add((XBRLItem) e);
		return l.iterator();
	}

	public Iterator<XBRLTuple> getTupleDeclarations() {
		List<XBRLTuple> l = new ArrayList<XBRLTuple>();
		for (XMLElementDefinition e : concepts.values())
			if (e instanceof XBRLTuple)
				l.add((XBRLTuple) e);
		return l.iterator();
	}

	void addConcept(XMLElementDefinition e) {
		concepts.put(new QName(e.getQName().getNamespaceURI(), e.getQName().getLocalPart()), e);
	}

	/** The named type definition (XSD built-in, XBRL item type or a type of the DTS's schemas), or null */
	public XBRLXSDTypeDefinition getTypeDefinition(QName name) {
		if (name == null)
			return null;
		return types.get(new QName(name.getNamespaceURI(), name.getLocalPart()));
	}

	void addType(XBRLXSDTypeDefinition t) {
		if (t.getName() != null)
			types.put(new QName(t.getName().getNamespaceURI(), t.getName().getLocalPart()), t);
	}

	// ================================================================ roles and arcroles

	/** Role types of the DTS's schemas */
	public Iterator<XBRLRoleType> getRoleTypes() {
		return new ArrayList<XBRLRoleType>(roleTypes.values()).iterator();
	}

	/** Arcrole types of the DTS's schemas, and the standard ones its networks use */
	public Iterator<XBRLArcroleType> getArcroleTypes() {
		java.util.LinkedHashSet<XBRLArcroleType> l = new java.util.LinkedHashSet<XBRLArcroleType>(arcroleTypes.values());
		for (DTSBase b : getAllBases())
			for (Iterator<XBRLArcroleType> it = b.getBaseSetArcroles(); it.hasNext();)
				l.add(it.next());
		return new ArrayList<XBRLArcroleType>(l).iterator();
	}

	/** The role type of the URI: defined by a schema of the DTS, else standard; null when unknown */
	public XBRLRoleType getRoleTypeByURI(String uri) {
		if (uri == null)
			return null;
		XBRLRoleType t = roleTypes.get(uri);
		return t != null ? t : staticRoles.get(uri);
	}

	/** The arcrole type of the URI: defined by a schema of the DTS, else standard; null when unknown */
	public XBRLArcroleType getArcroleTypeByURI(String uri) {
		if (uri == null)
			return null;
		XBRLArcroleType t = arcroleTypes.get(uri);
		return t != null ? t : staticArcroles.get(uri);
	}

	/** The arcrole types with the URI (empty when none) */
	public List<XBRLArcroleType> getArcroleType(String uri) {
		XBRLArcroleType t = getArcroleTypeByURI(uri);
		List<XBRLArcroleType> l = new ArrayList<XBRLArcroleType>();
		if (t != null)
			l.add(t);
		return l;
	}

	/** The standard role of the URI (known without schemas); a virtual role for any other URI */
	public XBRLRoleType getStaticRoleTypeByURI(String uri) {
		XBRLRoleType t = staticRoles.get(uri);
		if (t == null && uri != null) {
			t = roleTypes.get(uri);
			if (t == null) {
				t = new XBRLRoleType(this, true);
				t.setRoleAndArcroleURI(uri);
				staticRoles.put(uri, t);
			}
		}
		return t;
	}

	/** The standard arcrole of the URI (known without schemas); a virtual arcrole for any other URI */
	public XBRLArcroleType getStaticArcroleTypeByURI(String uri) {
		XBRLArcroleType t = staticArcroles.get(uri);
		if (t == null && uri != null) {
			t = arcroleTypes.get(uri);
			if (t == null) {
				t = new XBRLArcroleType(this, true);
				t.setRoleAndArcroleURI(uri);
				staticArcroles.put(uri, t);
			}
		}
		return t;
	}

	/** The role type of an xlink:role used in a linkbase (a virtual one when no schema defines it) */
	XBRLRoleType roleForUse(String uri) {
		XBRLRoleType t = getRoleTypeByURI(uri);
		return t != null ? t : getStaticRoleTypeByURI(uri);
	}

	XBRLArcroleType arcroleForUse(String uri) {
		XBRLArcroleType t = getArcroleTypeByURI(uri);
		return t != null ? t : getStaticArcroleTypeByURI(uri);
	}

	/** The generic label (element-label relationship to a label:label) of a fragment, or null */
	public String getGenericLabel(XMLFragment f) {
		for (XBRLRelationship r : getRelationshipsFrom(f, ARCROLE_ELEMENT_LABEL, null))
			if (r.getTo() instanceof XBRLLabelResource)
				return r.getTo().getStringValue().trim();
		return null;
	}

	// ================================================================ base sets and relationships

	/** The base set of the link element name and role (made empty when it does not exist yet) */
	public synchronized DTSBase getBase(QName baseType, XBRLRoleType role) {
		if (baseType == null)
			return null;
		String uri = role == null ? XBRLRoleType.standardLinkRole : role.getRoleAndArcroleURI();
		Map<String, DTSBase> m = bases.get(baseType);
		if (m == null) {
			m = new LinkedHashMap<String, DTSBase>();
			bases.put(baseType, m);
		}
		DTSBase b = m.get(uri);
		if (b == null) {
			b = new DTSBase(this, baseType, role == null ? getStaticRoleTypeByURI(uri) : role);
			m.put(uri, b);
		}
		return b;
	}

	/** True when the DTS has extended links of the element name with the role */
	public synchronized boolean isBaseDefined(QName baseType, XBRLRoleType role) {
		if (baseType == null || role == null)
			return false;
		Map<String, DTSBase> m = bases.get(baseType);
		DTSBase b = m == null ? null : m.get(role.getRoleAndArcroleURI());
		return b != null && !b.isEmpty();
	}

	/** The roles of the extended links of the element name */
	public synchronized Iterator<XBRLRoleType> getBaseRoles(QName baseType) {
		List<XBRLRoleType> l = new ArrayList<XBRLRoleType>();
		Map<String, DTSBase> m = bases.get(baseType);
		if (m != null)
			for (DTSBase b : m.values())
				if (!b.isEmpty())
					l.add(b.getRoleType());
		return l.iterator();
	}

	/** Same as getBaseRoles */
	public Iterator<XBRLRoleType> getBaseRoleTypes(QName baseType) {
		return getBaseRoles(baseType);
	}

	/** The extended link element names of the DTS's links */
	public synchronized Iterator<QName> getBaseTypes() {
		List<QName> l = new ArrayList<QName>();
		for (Map.Entry<QName, Map<String, DTSBase>> e : bases.entrySet())
			for (DTSBase b : e.getValue().values())
				if (!b.isEmpty()) {
					l.add(e.getKey());
					break;
				}
		return l.iterator();
	}

	/** Every non-empty base set */
	public synchronized List<DTSBase> getAllBases() {
		List<DTSBase> l = new ArrayList<DTSBase>();
		for (Map<String, DTSBase> m : bases.values())
			for (DTSBase b : m.values())
				if (!b.isEmpty())
					l.add(b);
		return l;
	}

	/** Called when links or relationships were added or removed */
	public synchronized void relationshipsChanged() {
		fromIndex = null;
		toIndex = null;
		for (Map<String, DTSBase> m : bases.values())
			for (DTSBase b : m.values())
				b.invalidate();
	}

	private synchronized void buildIndex() {
		if (fromIndex != null)
			return;
		IdentityHashMap<Object, List<XBRLRelationship>> f = new IdentityHashMap<Object, List<XBRLRelationship>>();
		IdentityHashMap<Object, List<XBRLRelationship>> t = new IdentityHashMap<Object, List<XBRLRelationship>>();
		for (DTSBase b : getAllBases())
			for (XBRLRelationship r : b.getAllRelationships()) {
				add(f, r.getFrom(), r);
				add(t, r.getTo(), r);
			}
		fromIndex = f;
		toIndex = t;
	}

	private static void add(IdentityHashMap<Object, List<XBRLRelationship>> m, Object key, XBRLRelationship r) {
		List<XBRLRelationship> l = m.get(key);
		if (l == null) {
			l = new ArrayList<XBRLRelationship>();
			m.put(key, l);
		}
		l.add(r);
	}

	/** Effective relationships from the object, of the arcrole (any when null) in the base (any when null) */
	public synchronized List<XBRLRelationship> getRelationshipsFrom(Object from, String arcrole, DTSBase base) {
		buildIndex();
		return filter(fromIndex.get(from), arcrole, base);
	}

	/** Effective relationships to the object, of the arcrole (any when null) in the base (any when null) */
	public synchronized List<XBRLRelationship> getRelationshipsTo(Object to, String arcrole, DTSBase base) {
		buildIndex();
		return filter(toIndex.get(to), arcrole, base);
	}

	private static List<XBRLRelationship> filter(List<XBRLRelationship> l, String arcrole, DTSBase base) {
		List<XBRLRelationship> out = new ArrayList<XBRLRelationship>();
		if (l == null)
			return out;
		for (XBRLRelationship r : l)
			if ((arcrole == null || arcrole.equals(r.getArcrole())) && (base == null || base == r.getBase()))
				out.add(r);
		Collections.sort(out, XBRLRelationship.OrderComparator2);
		return out;
	}

	// ================================================================ processors

	/**
	 * The plug-in processors: dimensions (XBRLDimensions), application properties (AppPropsProcessor), extensible
	 * enumerations (ExtensibleEnumerations), EBA (EBA)
	 */
	public synchronized Iterator<XBRLPlugInProcessor> getProcessors() {
		ensureProcessors();
		return new ArrayList<XBRLPlugInProcessor>(processors.values()).iterator();
	}

	/** The processor of that name, or null */
	public synchronized XBRLPlugInProcessor getProcessor(String name) {
		ensureProcessors();
		return processors.get(name);
	}

	private void ensureProcessors() {
		if (!processors.isEmpty())
			return;
		XBRLPlugInProcessor[] ps = { XDTProcessor.build(this), new XBRLAppPropsProcessor(this),
				new ExtensibleEnumerationsProcessor(this), new com.ihr.xbrl.adins.eba.EBAProcessor(this) };
		for (XBRLPlugInProcessor p : ps)
			processors.put(p.getName(), p);
	}

	/** Drops the processors' derived data (after the DTS changed) */
	void resetProcessors() {
		processors.clear();
	}
}
