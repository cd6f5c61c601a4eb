/* Stand-in for the XBRL engine's data loader: its targets (drivers) and its events (a filter and the target it feeds,
 * by event id). Opened on a loader file (<loader><dts><file>taxonomy.xsd</file><transformer configFile="t.xml"/></dts>
 * </loader>, as ComposeLoader writes it: its DTS and its first transformer) or directly on a transformer file; the
 * targets and events are read from and written to the transformer configuration file:
 *   <transformer xmlns="http://www.reportingstandard.com/2010/loader">
 *     <datatargets><driver id="target0" class="com.ihr.xbrl.dataloader.target.NullDriver"/></datatargets>
 *     <events>
 *       <event id="event1" target="target0">
 *         <and><conceptName xmlns:p="…">p:x</conceptName><time start="2020-01-01" end="2020-12-31"/></and>
 *       </event>
 *     </events>
 *   </transformer>
 * process() runs it over an instance: every fact that passes an event's filter goes to the driver with the event id. */
package com.ihr.xbrl.dataloader;

import com.ihr.xbrl.mapper.MapNamespaceResolver;
import com.ihr.xbrl.mapper.filters.XBRLAndFilter;
import com.ihr.xbrl.mapper.filters.XBRLConceptNameFilter;
import com.ihr.xbrl.mapper.filters.XBRLFacetFilter;
import com.ihr.xbrl.mapper.filters.XBRLOrFilter;
import com.ihr.xbrl.mapper.filters.XBRLTimeFilter;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.transform.XBRLTransformationResult;
import com.ihr.xbrl.transform.target.FactHandlerException;

import java.io.File;
import java.net.URI;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Loader {

	/** Schema location of the transformer configuration file. */
	public static final String loaderSchemaURI = "http://www.reportingstandard.com/2010/loader.xsd";

	private static final String NS = MapNamespaceResolver.loaderNs;

	private final URI file;
	private URI configFile;
	private final java.util.List<URI> dtsFiles = new java.util.ArrayList<URI>();
	private com.ihr.xbrl.om.DTSContainer container;
	private final LinkedHashMap<String, String> drivers = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, XBRLFacetFilter> filters = new LinkedHashMap<String, XBRLFacetFilter>();
	private final LinkedHashMap<String, String> targets = new LinkedHashMap<String, String>();

	/** A loader on a loader file or a transformer file; load() reads it. */
	public Loader(URI file) {
		this.file = file;
		this.configFile = file;
	}

	/** The DTS of a loader file (loaded when the loader is opened); null for a bare transformer file. */
	public com.ihr.xbrl.om.DTSContainer getContainer() {
		return container;
	}

	// ------------------------------------------------------------------------------ targets and events

	private void addDriver(String id, String className) {
		drivers.put(id, className);
	}

	/** The target (driver) ids. */
	public Set<String> getDriverKeys() {
		return Collections.unmodifiableSet(drivers.keySet());
	}

	/** Adds (or replaces) the event id: a filter feeding a target. */
	public void addFilter(XBRLFacetFilter filter, String id, String target) {
		filters.put(id, filter);
		targets.put(id, target);
	}

	public void removeFilter(String id) {
		filters.remove(id);
		targets.remove(id);
	}

	/** The events: id → filter, in order. */
	public Map<String, XBRLFacetFilter> getFilters() {
		return Collections.unmodifiableMap(filters);
	}

	/** An event id not in use: event1, event2, … */
	public String getNewIdentifierKey() {
		int n = 1;
		while (filters.containsKey("event" + n))
			n++;
		return "event" + n;
	}

	// ------------------------------------------------------------------------------ running

	/** Runs the events over an instance: each fact passing an event's filter goes to the driver; gives its result. */
	public XBRLTransformationResult process(XBRLInstance instance, XBRLLoaderInterface driver) throws LoaderException {
		try {
			XBRLTransformationResult result = driver.createNewResult(instance.getContainer());
			driver.setLoaderContext(new LoaderContext(this, instance.getContainer()));
			driver.startOfDocument(instance);
			driver.processContexts(instance.getInstanceRootNode().getContexts());
			process(instance.getInstanceRootNode().iterator(), driver);
			driver.endOfDocument();
			return result;
		} catch (FactHandlerException e) {
			throw new LoaderException(e.getMessage(), e);
		}
	}

	private void process(Iterator<XBRLFact> it, XBRLLoaderInterface driver) throws FactHandlerException {
		while (it.hasNext()) {
			XBRLFact f = it.next();
			for (Map.Entry<String, XBRLFacetFilter> e : filters.entrySet())
				if (e.getValue() != null && e.getValue().accept(f))
					driver.processFact(e.getKey(), f);
			if (f instanceof XBRLFactTuple)
				process(((XBRLFactTuple) f).iterator(), driver);
		}
	}

	// ------------------------------------------------------------------------------ file

	private static String date(GregorianCalendar c) {
		return String.format("%04d-%02d-%02d", c.get(GregorianCalendar.YEAR), c.get(GregorianCalendar.MONTH) + 1,
				c.get(GregorianCalendar.DAY_OF_MONTH));
	}

	private static GregorianCalendar date(String s) {
		return javax.xml.datatype.DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar(s.trim()).toGregorianCalendar();
	}

	private static Element el(Element parent, String local) {
		Element e = parent.getOwnerDocument().createElementNS(NS, local);
		parent.appendChild(e);
		return e;
	}

	private static void writeFilter(Element parent, XBRLFacetFilter f) {
		if (f instanceof XBRLAndFilter || f instanceof XBRLOrFilter) {
			Element e = el(parent, f instanceof XBRLAndFilter ? "and" : "or");
			Iterator<XBRLFacetFilter> it = f instanceof XBRLAndFilter ? ((XBRLAndFilter) f).iterator() : ((XBRLOrFilter) f).iterator();
			while (it.hasNext())
				writeFilter(e, it.next());
		} else if (f instanceof XBRLConceptNameFilter) {
			QName q = ((XBRLConceptNameFilter) f).getConceptName();
			Element e = el(parent, "conceptName");
			String p = q.getPrefix() == null || q.getPrefix().isEmpty() ? "c" : q.getPrefix();
			e.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + p, q.getNamespaceURI());
			e.setTextContent(p + ":" + q.getLocalPart());
		} else if (f instanceof XBRLTimeFilter) {
			Element e = el(parent, "time");
			e.setAttribute("start", date(((XBRLTimeFilter) f).getDateStart()));
			e.setAttribute("end", date(((XBRLTimeFilter) f).getDateEnd()));
		}
	}

	private static XBRLFacetFilter readFilter(Element e) {
		switch (e.getLocalName()) {
		case "and":
		case "or":
			XBRLFacetFilter f = "and".equals(e.getLocalName()) ? new XBRLAndFilter(null) : new XBRLOrFilter(null);
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element) {
					XBRLFacetFilter c = readFilter((Element) n);
					if (c == null)
						continue;
					if (f instanceof XBRLAndFilter)
						((XBRLAndFilter) f).add(c);
					else
						((XBRLOrFilter) f).add(c);
				}
			return f;
		case "conceptName":
			String s = e.getTextContent().trim();
			int i = s.indexOf(':');
			String pfx = i < 0 ? null : s.substring(0, i);
			String uri = e.lookupNamespaceURI(pfx);
			return new XBRLConceptNameFilter(null, new QName(uri == null ? "" : uri, s.substring(i + 1), pfx == null ? "" : pfx));
		case "time":
			return new XBRLTimeFilter(null, date(e.getAttribute("start")), date(e.getAttribute("end")));
		default:
			return null;
		}
	}

	private static Document parse(URI file) throws LoaderConfigurationFileException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			return f.newDocumentBuilder().parse(new File(file));
		} catch (Exception e) {
			throw new LoaderConfigurationFileException("Cannot read the loader configuration " + file + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Reads the file: for a loader file its DTS (loaded into a new container) and the targets and events of its first
	 * transformer (none while that file does not exist); for a transformer file its targets and events.
	 */
	public void load() throws LoaderConfigurationFileException {
		Document d = parse(file);
		Element root = d.getDocumentElement();
		if ("loader".equals(root.getLocalName())) {
			dtsFiles.clear();
			for (Node n : list(d.getElementsByTagNameNS(NS, "file")))
				dtsFiles.add(file.resolve(n.getTextContent().trim()));
			configFile = null;
			for (Node n : list(d.getElementsByTagNameNS(NS, "transformer")))
				if (configFile == null && ((Element) n).hasAttribute("configFile"))
					configFile = file.resolve(((Element) n).getAttribute("configFile"));
			if (configFile == null)
				throw new LoaderConfigurationFileException("The loader file " + file + " names no transformer");
			container = null;
			if (!dtsFiles.isEmpty()) {
				try {
					com.ihr.xbrl.om.DTSContainer dts = com.ihr.xbrl.om.DTSContainer.newEmptyContainer(new java.util.Properties());
					dts.load(dtsFiles.toArray(new URI[dtsFiles.size()]));
					container = dts;
				} catch (Exception e) {
					throw new LoaderConfigurationFileException("Cannot load the DTS of the loader " + file + ": " + e.getMessage(), e);
				}
			}
			drivers.clear();
			filters.clear();
			targets.clear();
			if (new File(configFile).exists())
				readTransformer(parse(configFile));
		} else
			readTransformer(d);
	}

	private void readTransformer(Document d) throws LoaderConfigurationFileException {
		try {
			drivers.clear();
			filters.clear();
			targets.clear();
			for (Node n : list(d.getElementsByTagNameNS(NS, "driver")))
				addDriver(((Element) n).getAttribute("id"), ((Element) n).getAttribute("class"));
			for (Node n : list(d.getElementsByTagNameNS(NS, "event"))) {
				Element ev = (Element) n;
				XBRLFacetFilter filter = null;
				for (Node c = ev.getFirstChild(); c != null && filter == null; c = c.getNextSibling())
					if (c instanceof Element)
						filter = readFilter((Element) c);
				addFilter(filter, ev.getAttribute("id"), ev.getAttribute("target"));
			}
		} catch (Exception e) {
			throw new LoaderConfigurationFileException("Cannot read the loader configuration " + configFile + ": " + e.getMessage(), e);
		}
	}

	private static java.util.List<Node> list(org.w3c.dom.NodeList l) {
		java.util.List<Node> r = new java.util.ArrayList<Node>();
		for (int i = 0; i < l.getLength(); i++)
			r.add(l.item(i));
		return r;
	}

	/** Writes the targets and events to the configuration file. */
	public void save() throws LoaderException {
		try {
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = d.createElementNS(NS, "transformer");
			d.appendChild(root);
			root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			root.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:schemaLocation", NS + " " + loaderSchemaURI);
			Element dt = el(root, "datatargets");
			for (Map.Entry<String, String> e : drivers.entrySet()) {
				Element dr = el(dt, "driver");
				dr.setAttribute("id", e.getKey());
				dr.setAttribute("class", e.getValue());
			}
			Element evs = el(root, "events");
			for (Map.Entry<String, XBRLFacetFilter> e : filters.entrySet()) {
				Element ev = el(evs, "event");
				ev.setAttribute("id", e.getKey());
				if (targets.get(e.getKey()) != null)
					ev.setAttribute("target", targets.get(e.getKey()));
				if (e.getValue() != null)
					writeFilter(ev, e.getValue());
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(d), new StreamResult(new File(configFile)));
		} catch (Exception e) {
			throw new LoaderException("Cannot write the loader configuration " + configFile + ": " + e.getMessage(), e);
		}
	}
}
