/* Stand-in for the XBRL engine's mapper: reads a template (.xbrlt), applies it to input data to produce an XBRL
 * instance, and writes templates. The template is plain XML (namespace MapNamespaceResolver.templateNs):
 *
 * <template xmlns="http://www.reportingstandard.com/2011/xbrlt" version="V2011" xmlns:p="…">
 *   <dts href="taxonomy.xsd"/>                                   entry points, relative to the template
 *   <company scheme="http://example.com/id" identifier="ACME"/>
 *   <source id="source0" type="excel" map="template-map.xml"/>   types: void csv excel sql webform xbrl
 *   <section role="…" element="p:x" ruleIdentifier="…"><file>…</file><documentation>…</documentation></section>
 *                                                                (optional, kept as written)
 *   <context id="c1" scheme="_" identifier="_">                  "_" = the company above (optional attributes
 *                                                                startText/endText: the editor's period texts)
 *     <instant>2020-12-31</instant>  | <startDate>…</startDate><endDate>…</endDate> | <forever/>
 *     <segment>xbrldi:explicitMember … as in XBRL</segment>  <scenario>…</scenario>   (optional)
 *   </context>
 *   <unit id="u1"><measure>iso4217:EUR</measure><divide><measure>xbrli:shares</measure></divide></unit>
 *   <fact concept="p:Assets" context="c1" unit="u1" decimals="0" source="source0" mapId="Assets_1"/>
 *   <fact concept="p:Name" context="c1">ACME Ltd</fact>           literal value
 *   <tuple concept="p:T" multi="-1"> <fact …/> … </tuple>
 * </template>
 *
 * Applying it: each source reads its input (data[i] for the i-th source key: a File, URI or path) into
 * map identifier → values; an item takes its literal value or the value of its mapId (the multi-th, or the first);
 * a tuple with multi -1 repeats once per value row of its children. Excel map properties: mult (multiplier),
 * exactMode/exactModeValue (DECIMALS|PRECISION, INF or n), zeroValue (blankCell: a zero is left out as a blank
 * cell is; passZeroValue: a zero is a fact), sign ("-…": negated). Items without a value are left out. */
package com.ihr.xbrl.mapper;

import com.ihr.xbrl.gui.interfaces.DTSLoadingBarInterface;
import com.ihr.xbrl.mapper.instance.MapperContext;
import com.ihr.xbrl.mapper.instance.MapperFact;
import com.ihr.xbrl.mapper.source.MapeableDataSource;
import com.ihr.xbrl.mapper.source.XBRLDataSource;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLValidationReport;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.errors.XBRLDuplicateException;
import com.ihr.xbrl.om.errors.XBRLInconsistentDTSException;
import com.ihr.xbrl.om.errors.XBRLSerializationException;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLEntity;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLNumber;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.instance.XBRLScenario;
import com.ihr.xbrl.om.instance.XBRLSegment;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XdmNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reading, applying and writing a template all go through the MapperDoc this class inherits. read
 * parses the template with DOM and fills that doc's sources, contexts, units and fact tree; the
 * section and the startText/endText values are kept only in this object's own fields. The DTS must
 * already be in the container before read is called, because contexts, units and facts are built
 * against it; MapEngine calls readDtsOnly, loads the DTS, then calls read. generateInstance reads
 * each source's values, copies the contexts and units into a new instance with "_" replaced by the
 * company, and walks the fact tree recursively. save writes the doc back to XML, declaring
 * namespace prefixes on the root as they are needed.
 */
public class Mapper extends MapperBase implements MapperFileSaveInterface {

	private static final String NS = MapNamespaceResolver.templateNs;
	private static final Processor PROCESSOR = new Processor(false);

	/** The columns of a period of the mapper editor: the period and the texts of its start and end. */
	public static class PeriodMapping {
		private final XBRLPeriod period;
		private final String start;
		private final String end;

		public PeriodMapping(XBRLPeriod period, String start, String end) {
			this.period = period;
			this.start = start;
			this.end = end;
		}

		public XBRLPeriod getPeriod() {
			return period;
		}

		public String getStart() {
			return start;
		}

		public String getEnd() {
			return end;
		}
	}

	private final DTSContainer dts;
	private URI templateURI;
	private final List<String> dtsURLs = new ArrayList<String>();
	/** Context id → start and end texts of its period mapping (written as startText/endText). */
	private final Map<String, String[]> periodTexts = new LinkedHashMap<String, String[]>();
	/** files, documentation, role, element, rule identifier of the template's section, or null. */
	private Object[] section;

	/** An empty template for a DTS, to be written at templateURI. */
	public Mapper(URI templateURI, DTSContainer dts) {
		this.templateURI = templateURI;
		this.dts = dts;
		createEmptyMapperDoc(null, null);
		getMapperDoc().setUriOfConfigFile(templateURI);
	}

	@Override
	public DTSContainer getContainer() {
		return dts;
	}

	@Override
	public URI getUriOfConfigFile() {
		return templateURI;
	}

	public void setUriOfConfigFile(URI uri) {
		this.templateURI = uri;
		getMapperDoc().setUriOfConfigFile(uri);
	}

	@Override
	public String[] getDtsURLs() {
		return dtsURLs.toArray(new String[dtsURLs.size()]);
	}

	public void setDtsURLs(Collection<String> urls) {
		dtsURLs.clear();
		dtsURLs.addAll(urls);
	}

	/** The DTS entry points as absolute URIs. */
	public URI[] getDtsURIs() {
		URI[] res = new URI[dtsURLs.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = templateURI == null ? URI.create(dtsURLs.get(i)) : templateURI.resolve(dtsURLs.get(i));
		return res;
	}

	@Override
	public MapVersion getVersion() {
		return MapVersion.V2011;
	}

	// ------------------------------------------------------------------------------------------- reading

	private static Document parse(File f) throws Exception {
		DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
		fac.setNamespaceAware(true);
		return fac.newDocumentBuilder().parse(f);
	}

	private static List<Element> children(Element e, String local) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && NS.equals(n.getNamespaceURI()) && (local == null || local.equals(n.getLocalName())))
				l.add((Element) n);
		return l;
	}

	private static Element child(Element e, String local) {
		List<Element> l = children(e, local);
		return l.isEmpty() ? null : l.get(0);
	}

	private static QName qname(Element scope, String prefixed) {
		if (prefixed == null || prefixed.trim().isEmpty())
			return null;
		String s = prefixed.trim();
		int i = s.indexOf(':');
		String pfx = i < 0 ? null : s.substring(0, i);
		String uri = scope.lookupNamespaceURI(pfx);
		return new QName(uri == null ? "" : uri, s.substring(i + 1), pfx == null ? "" : pfx);
	}

	private static GregorianCalendar date(String s) {
		return javax.xml.datatype.DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar(s.trim()).toGregorianCalendar();
	}

	/** Reads only the DTS entry points of the template file. */
	public void readDtsOnly() throws MapConfigurationFileException {
		try {
			Element root = parse(new File(templateURI)).getDocumentElement();
			dtsURLs.clear();
			for (Element e : children(root, "dts"))
				dtsURLs.add(e.getAttribute("href"));
		} catch (Exception e) {
			throw new MapConfigurationFileException("Cannot read the template " + templateURI + ": " + e.getMessage(), e);
		}
	}

	/** Reads the template file given at construction (its DTS must be loaded in the container). */
	public void read() throws MapConfigurationFileException {
		Document d;
		try {
			d = parse(new File(templateURI));
		} catch (Exception e) {
			throw new MapConfigurationFileException("Cannot read the template " + templateURI + ": " + e.getMessage(), e);
		}
		Element root = d.getDocumentElement();
		if (!NS.equals(root.getNamespaceURI()) || !"template".equals(root.getLocalName()))
			throw new MapConfigurationFileException(templateURI + " is not a template (root must be {" + NS + "}template)");
		dtsURLs.clear();
		for (Element e : children(root, "dts"))
			dtsURLs.add(e.getAttribute("href"));
		Element company = child(root, "company");
		createEmptyMapperDoc(company == null ? null : company.getAttribute("scheme"),
				company == null ? null : company.getAttribute("identifier"));
		getMapperDoc().setUriOfConfigFile(templateURI);
		Map<String, XBRLDataSource> sources = new LinkedHashMap<String, XBRLDataSource>();
		for (Element e : children(root, "source")) {
			XBRLDataSource s = XBRLDataSource.forTypeName(e.getAttribute("type"));
			if (e.hasAttribute("map")) {
				URI map = templateURI.resolve(e.getAttribute("map"));
				s.setConfigFile(map);
				if (s instanceof MapeableDataSource && new File(map).exists())
					((MapeableDataSource) s).load(map);
			}
			getMapperDoc().getSources().put(e.getAttribute("id"), s);
			sources.put(e.getAttribute("id"), s);
		}
		for (Element e : children(root, "context")) {
			MapperContext mc = new MapperContext(readContext(e), this);
			mc.setId(e.getAttribute("id"));
			getMapperDoc().getContexts().put(mc.getId(), mc);
			if (e.hasAttribute("startText") || e.hasAttribute("endText"))
				periodTexts.put(mc.getId(), new String[] { e.hasAttribute("startText") ? e.getAttribute("startText") : null,
						e.hasAttribute("endText") ? e.getAttribute("endText") : null });
		}
		Element sec = child(root, "section");
		if (sec != null) {
			List<String> files = new ArrayList<String>();
			for (Element f : children(sec, "file"))
				files.add(f.getTextContent());
			Element doc = child(sec, "documentation");
			section = new Object[] { files, doc == null ? null : doc.getTextContent(),
					sec.hasAttribute("role") ? sec.getAttribute("role") : null,
					sec.hasAttribute("element") ? qname(sec, sec.getAttribute("element")) : null,
					sec.hasAttribute("ruleIdentifier") ? sec.getAttribute("ruleIdentifier") : null };
		}
		for (Element e : children(root, "unit")) {
			List<QName> num = new ArrayList<QName>(), den = new ArrayList<QName>();
			for (Element m : children(e, "measure"))
				num.add(qname(m, m.getTextContent()));
			Element div = child(e, "divide");
			if (div != null)
				for (Element m : children(div, "measure"))
					den.add(qname(m, m.getTextContent()));
			XBRLUnit u = new XBRLUnit(dts, num, den.isEmpty() ? null : den);
			u.setId(e.getAttribute("id"));
			getMapperDoc().getUnits().put(e.getAttribute("id"), u);
		}
		for (Element e : children(root, null))
			if ("fact".equals(e.getLocalName()) || "tuple".equals(e.getLocalName()))
				addFact(readFact(e, null, sources));
	}

	private XBRLContext readContext(Element e) throws MapConfigurationFileException {
		XBRLPeriod period;
		Element instant = child(e, "instant"), start = child(e, "startDate"), end = child(e, "endDate");
		if (instant != null)
			period = new XBRLPeriod(dts, date(instant.getTextContent()), false, false);
		else if (start != null && end != null)
			period = new XBRLPeriod(dts, date(start.getTextContent()), date(end.getTextContent()), false, false);
		else
			period = XBRLPeriod.forever(dts);
		XBRLSegment segment = null;
		Element seg = child(e, "segment");
		if (seg != null) {
			segment = XBRLSegment.make(dts);
			for (XMLFragment f : fragments(seg))
				segment.addChild(f);
		}
		XBRLScenario scenario = null;
		Element scen = child(e, "scenario");
		if (scen != null) {
			scenario = XBRLScenario.make(dts);
			for (XMLFragment f : fragments(scen))
				scenario.addChild(f);
		}
		XBRLEntity entity = new XBRLEntity(dts, e.getAttribute("scheme"), e.getAttribute("identifier"), segment);
		XBRLContext c = new XBRLContext(dts, entity, period, scenario);
		try {
			c.setId(e.getAttribute("id"));
		} catch (XBRLInconsistentDTSException ex) {
			throw new MapConfigurationFileException("Wrong context id " + e.getAttribute("id") + ": " + ex.getMessage(), ex);
		}
		return c;
	}

	/** The child elements of a DOM element as XMLFragments (through their XML text). */
	private List<XMLFragment> fragments(Element holder) throws MapConfigurationFileException {
		List<XMLFragment> l = new ArrayList<XMLFragment>();
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			for (Node n = holder.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element))
					continue;
				StringWriter w = new StringWriter();
				t.transform(new DOMSource(n), new StreamResult(w));
				XdmNode x = PROCESSOR.newDocumentBuilder().build(new StreamSource(new StringReader(w.toString())));
				l.add(XMLFragment.fromNode(dts, x));
			}
		} catch (Exception ex) {
			throw new MapConfigurationFileException("Cannot read the dimensions of a context: " + ex.getMessage(), ex);
		}
		return l;
	}

	private MapperFact readFact(Element e, MapperFact parent, Map<String, XBRLDataSource> sources) {
		boolean tuple = "tuple".equals(e.getLocalName());
		MapperFact f = new MapperFact(this, tuple ? MapperFact.Type.TUPLE : MapperFact.Type.ITEM);
		f.setConcept(qname(e, e.getAttribute("concept")));
		if (e.hasAttribute("context"))
			f.setContext(getContextById(e.getAttribute("context")));
		if (e.hasAttribute("unit"))
			f.setUnit(getUnitForKey(e.getAttribute("unit")));
		if (e.hasAttribute("source"))
			f.setSource(sources.get(e.getAttribute("source")));
		if (e.hasAttribute("mapId"))
			f.setMapIdentifier(e.getAttribute("mapId"));
		if (e.hasAttribute("multi"))
			f.setMulti(Integer.parseInt(e.getAttribute("multi").trim()));
		if (e.hasAttribute("decimals"))
			f.setDecimals(e.getAttribute("decimals"));
		if (e.hasAttribute("precision"))
			f.setPrecision(e.getAttribute("precision"));
		if (tuple) {
			for (Element c : children(e, null))
				if ("fact".equals(c.getLocalName()) || "tuple".equals(c.getLocalName()))
					f.addFact(readFact(c, f, sources));
		} else if (!e.hasAttribute("source") && !e.hasAttribute("mapId"))
			f.setValue(e.getTextContent());
		return f;
	}

	/**
	 * Writes a new template: the DTS of the container (its root documents), the company, one data source (its map
	 * file sourceConf, created empty when missing) and one context per period mapping (entity "_", the mapping's
	 * start and end texts kept as startText/endText); the optional section (files, documentation, role, element,
	 * rule identifier) is written as a <section> element.
	 */
	public static void createMapperFile(URI conf, DTSContainer container, String scheme, String company,
			XBRLDataSource source, URI sourceConf, List<PeriodMapping> periodMappings, Collection<String> sectionFiles,
			String sectionDocumentation, String sectionRole, QName sectionElement, String sectionRuleIdentifier)
			throws MapException, XBRLSerializationException {
		Mapper m = new Mapper(conf, container);
		m.getMapperDoc().setScheme(scheme);
		m.getMapperDoc().setIdentifier(company);
		List<String> urls = new ArrayList<String>();
		for (URI u : container.getRootURIs())
			urls.add(relative(conf, u));
		m.setDtsURLs(urls);
		if (source != null) {
			if (sourceConf != null) {
				source.setConfigFile(sourceConf);
				if (source instanceof MapeableDataSource && !new File(sourceConf).exists())
					((MapeableDataSource) source).save(sourceConf);
			}
			m.addSource(source);
		}
		int n = 1;
		if (periodMappings != null)
			for (PeriodMapping pm : periodMappings) {
				XBRLEntity ent = new XBRLEntity(container, MapperContext.COMPANY, MapperContext.COMPANY, null);
				MapperContext mc = new MapperContext(new XBRLContext(container, ent, pm.getPeriod().clone(), null), m);
				mc.setId("c" + n++);
				m.addContext(mc);
				m.periodTexts.put(mc.getId(), new String[] { pm.getStart(), pm.getEnd() });
			}
		if (sectionFiles != null || sectionDocumentation != null || sectionRole != null || sectionElement != null
				|| sectionRuleIdentifier != null)
			m.section = new Object[] { sectionFiles, sectionDocumentation, sectionRole, sectionElement, sectionRuleIdentifier };
		save(m);
	}

	// ------------------------------------------------------------------------------------------- applying

	/** Applies the template: data[i] is the input of the i-th source (getSourceKeys order). */
	public XBRLInstance generateInstance(Object[] data, DTSLoadingBarInterface bar, XBRLValidationReport report)
			throws MapException, XBRLDuplicateException {
		Map<XBRLDataSource, Map<String, List<String>>> values = new LinkedHashMap<XBRLDataSource, Map<String, List<String>>>();
		int i = 0;
		for (String key : getSourceKeys()) {
			XBRLDataSource s = getSourceForKey(key);
			Object input = data != null && i < data.length ? data[i] : null;
			if (input == null && s.isInputFileRequired())
				throw new MapException("The data source " + key + " needs an input file");
			values.put(s, s.readValues(input));
			i++;
		}
		XBRLInstance instance = new XBRLInstance(dts);
		for (URI u : getDtsURIs())
			instance.getInstanceRootNode().addSchemaRef(u);
		Map<MapperContext, XBRLContext> contexts = new LinkedHashMap<MapperContext, XBRLContext>();
		for (MapperContext mc : getContexts()) {
			XBRLContext c = mc.getContext().clone();
			XBRLEntity ent = c.getEntity();
			if (MapperContext.COMPANY.equals(ent.getScheme()) && getScheme() != null)
				ent.setScheme(getScheme());
			if (MapperContext.COMPANY.equals(ent.getIdentifier()) && getCompany() != null)
				ent.setIdentifier(getCompany());
			try {
				c.setId(mc.getId());
				instance.getInstanceRootNode().addContext(c);
			} catch (XBRLInconsistentDTSException ex) {
				throw new MapException("Cannot add the context " + mc.getId() + ": " + ex.getMessage(), ex);
			}
			contexts.put(mc, c);
		}
		Map<XBRLUnit, XBRLUnit> units = new LinkedHashMap<XBRLUnit, XBRLUnit>();
		for (String key : getUnitKeys()) {
			XBRLUnit u = getUnitForKey(key).clone();
			u.setId(key);
			instance.getInstanceRootNode().addUnit(u);
			units.put(getUnitForKey(key), u);
		}
		for (Iterator<MapperFact> it = getChildrenFacts(); it.hasNext();)
			generate(it.next(), instance.getInstanceRootNode(), 0, false, values, contexts, units);
		return instance;
	}

	private List<String> valuesOf(MapperFact f, Map<XBRLDataSource, Map<String, List<String>>> values) {
		if (f.getValue() != null) {
			List<String> l = new ArrayList<String>();
			l.add(f.getValue());
			return l;
		}
		Map<String, List<String>> m = f.getSource() == null ? null : values.get(f.getSource());
		List<String> l = m == null || f.getMapIdentifier() == null ? null : m.get(f.getMapIdentifier());
		return l == null ? new ArrayList<String>() : l;
	}

	private int rows(MapperFact tuple, Map<XBRLDataSource, Map<String, List<String>>> values) {
		int n = 1;
		for (Iterator<MapperFact> it = tuple.getChildrenFacts(); it.hasNext();) {
			MapperFact c = it.next();
			n = Math.max(n, c.getType() == MapperFact.Type.TUPLE ? rows(c, values) : valuesOf(c, values).size());
		}
		return n;
	}

	private void generate(MapperFact f, XBRLFactsList parent, int row, boolean inRepeat,
			Map<XBRLDataSource, Map<String, List<String>>> values, Map<MapperContext, XBRLContext> contexts,
			Map<XBRLUnit, XBRLUnit> units) throws MapException, XBRLDuplicateException {
		XMLElementDefinition concept = dts.getConcept(f.getConcept());
		if (concept == null)
			throw new MapConfigurationFileException("The concept " + f.getConcept() + " is not in the DTS");
		if (f.getType() == MapperFact.Type.TUPLE) {
			int n = f.getMulti() == -1 ? rows(f, values) : 1;
			for (int r = 0; r < n; r++) {
				XBRLFactTuple t = XBRLFact.createTupleInstance(parent, (XBRLTuple) concept, true);
				for (Iterator<MapperFact> it = f.getChildrenFacts(); it.hasNext();)
					generate(it.next(), t, f.getMulti() == -1 ? r : row, f.getMulti() == -1 || inRepeat, values, contexts, units);
			}
			return;
		}
		List<String> vals = valuesOf(f, values);
		int index = inRepeat ? row : (f.getMulti() >= 0 ? f.getMulti() : 0);
		String value = index < vals.size() ? vals.get(index) : null;
		XBRLItem item = (XBRLItem) concept;
		Properties props = f.getSource() instanceof MapeableDataSource && f.getMapIdentifier() != null
				? ((MapeableDataSource) f.getSource()).getMapProperties(f.getMapIdentifier()) : new Properties();
		XBRLContext ctx = f.getContext() == null ? null : contexts.get(f.getContext());
		if (item.isNumeric()) {
			if (value == null || value.trim().isEmpty())
				return;
			value = scaled(value.trim(), props);
			if ("blankCell".equals(props.getProperty("zeroValue")) && new BigDecimal(value).signum() == 0)
				return;
			XBRLNumber.ExactitudeMode mode = XBRLNumber.ExactitudeMode.DECIMALS;
			String exact = f.getDecimals();
			if (f.getPrecision() != null) {
				mode = XBRLNumber.ExactitudeMode.PRECISION;
				exact = f.getPrecision();
			}
			if (props.getProperty("exactMode") != null) {
				mode = XBRLNumber.ExactitudeMode.valueOf(props.getProperty("exactMode"));
				exact = props.getProperty("exactModeValue");
			} else if (exact == null && f.getSource() instanceof MapeableDataSource) {
				mode = ((MapeableDataSource) f.getSource()).getFormat();
				exact = ((MapeableDataSource) f.getSource()).getFormatValue();
			}
			int n = exact == null || "INF".equals(exact.trim()) ? XBRLNumber.INF : Integer.parseInt(exact.trim());
			XBRLUnit unit = f.getUnit() == null ? null : units.get(f.getUnit());
			XBRLFact.createNumericItemInstance(parent, item, ctx, unit, new BigDecimal(value), mode, n, true);
		} else {
			if (value == null)
				return;
			XBRLFact.createNonNumericItemInstance(parent, item, ctx, value, true);
		}
	}

	private static String scaled(String value, Properties props) throws MapException {
		try {
			BigDecimal v = new BigDecimal(value);
			String mult = props.getProperty("mult");
			if (mult != null && !mult.trim().isEmpty())
				v = v.multiply(new BigDecimal(mult.trim()));
			String sign = props.getProperty("sign");
			if (sign != null && sign.trim().startsWith("-"))
				v = v.negate();
			return v.toPlainString();
		} catch (NumberFormatException e) {
			throw new MapException("Not a number: " + value);
		}
	}

	// ------------------------------------------------------------------------------------------- writing

	/** Writes a template to m.getUriOfConfigFile(), and the map file of each source that has one. */
	public static void save(MapperFileSaveInterface m) throws XBRLSerializationException {
		URI target = m.getUriOfConfigFile();
		MapperDoc doc = m.getMapperDoc();
		try {
			DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document d = b.newDocument();
			Element root = d.createElementNS(NS, "template");
			d.appendChild(root);
			root.setAttribute("version", String.valueOf(m.getVersion()));
			Prefixes pfx = new Prefixes(root);
			for (String url : m.getDtsURLs() == null ? new String[0] : m.getDtsURLs())
				el(root, "dts").setAttribute("href", url);
			Element company = el(root, "company");
			if (doc.getScheme() != null)
				company.setAttribute("scheme", doc.getScheme());
			if (doc.getIdentifier() != null)
				company.setAttribute("identifier", doc.getIdentifier());
			for (Map.Entry<String, XBRLDataSource> e : doc.getSources().entrySet()) {
				Element s = el(root, "source");
				s.setAttribute("id", e.getKey());
				s.setAttribute("type", e.getValue().getTypeName());
				URI map = e.getValue().getConfigFile();
				if (map != null) {
					s.setAttribute("map", relative(target, map));
					if (e.getValue() instanceof MapeableDataSource)
						((MapeableDataSource) e.getValue()).save(map);
				}
			}
			Mapper mapper = m instanceof Mapper ? (Mapper) m : null;
			if (mapper != null && mapper.section != null)
				writeSection(el(root, "section"), mapper.section, pfx);
			for (Map.Entry<String, MapperContext> e : doc.getContexts().entrySet()) {
				Element c = el(root, "context");
				writeContext(c, e.getKey(), e.getValue().getContext(), b);
				String[] texts = mapper == null ? null : mapper.periodTexts.get(e.getKey());
				if (texts != null) {
					if (texts[0] != null)
						c.setAttribute("startText", texts[0]);
					if (texts[1] != null)
						c.setAttribute("endText", texts[1]);
				}
			}
			for (Map.Entry<String, XBRLUnit> e : doc.getUnits().entrySet()) {
				Element u = el(root, "unit");
				u.setAttribute("id", e.getKey());
				for (Object q : e.getValue().getNumerator())
					el(u, "measure").setTextContent(pfx.name((QName) q));
				Collection<?> den = e.getValue().getDenominator();
				if (den != null && !den.isEmpty()) {
					Element div = el(u, "divide");
					for (Object q : den)
						el(div, "measure").setTextContent(pfx.name((QName) q));
				}
			}
			MapperBase base = m instanceof MapperBase ? (MapperBase) m : null;
			if (doc.getFacts() != null)
				for (Iterator<MapperFact> it = doc.getFacts().getChildrenFacts(); it.hasNext();)
					writeFact(root, it.next(), doc, base, pfx);
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(d), new StreamResult(new File(target)));
		} catch (Exception e) {
			throw new XBRLSerializationException("Cannot write the template " + target + ": " + e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private static void writeSection(Element s, Object[] section, Prefixes pfx) {
		if (section[0] != null)
			for (String f : (Collection<String>) section[0])
				el(s, "file").setTextContent(f);
		if (section[1] != null)
			el(s, "documentation").setTextContent((String) section[1]);
		if (section[2] != null)
			s.setAttribute("role", (String) section[2]);
		if (section[3] != null)
			s.setAttribute("element", pfx.name((QName) section[3]));
		if (section[4] != null)
			s.setAttribute("ruleIdentifier", (String) section[4]);
	}

	private static Element el(Element parent, String local) {
		Element e = parent.getOwnerDocument().createElementNS(NS, local);
		parent.appendChild(e);
		return e;
	}

	private static String relative(URI base, URI uri) {
		if (base == null)
			return uri.toString();
		URI dir = base.resolve(".");
		URI r = dir.relativize(uri);
		return r.toString();
	}

	private static String iso(GregorianCalendar c) {
		GregorianCalendar g = (GregorianCalendar) c.clone();
		if (g.getTimeZone() == null)
			g.setTimeZone(TimeZone.getTimeZone("UTC"));
		return String.format("%04d-%02d-%02d", g.get(GregorianCalendar.YEAR), g.get(GregorianCalendar.MONTH) + 1,
				g.get(GregorianCalendar.DAY_OF_MONTH));
	}

	private static void writeContext(Element c, String id, XBRLContext ctx, DocumentBuilder b) throws Exception {
		c.setAttribute("id", id);
		XBRLEntity ent = ctx.getEntity();
		c.setAttribute("scheme", ent.getScheme());
		c.setAttribute("identifier", ent.getIdentifier());
		XBRLPeriod p = ctx.getPeriod();
		if (p.isInstant())
			el(c, "instant").setTextContent(iso(p.getRawGregorianCalendarDate(0)));
		else if (p.isDuration()) {
			el(c, "startDate").setTextContent(iso(p.getRawGregorianCalendarDate(1)));
			el(c, "endDate").setTextContent(iso(p.getRawGregorianCalendarDate(2)));
		} else
			el(c, "forever");
		copyChildren(ent.getSegment(), el(c, "segment"), b);
		copyChildren(ctx.getScenario(), el(c, "scenario"), b);
	}

	/** Copies the child elements of a fragment, through their XML text; drops holder when there are none. */
	private static void copyChildren(XMLFragment from, Element holder, DocumentBuilder b) throws Exception {
		if (from != null)
			for (Iterator<XMLFragment> it = from.getElements(); it.hasNext();) {
				Document x = b.parse(new InputSource(new StringReader(it.next().toString())));
				holder.appendChild(holder.getOwnerDocument().importNode(x.getDocumentElement(), true));
			}
		if (!holder.hasChildNodes())
			holder.getParentNode().removeChild(holder);
	}

	private static void writeFact(Element parent, MapperFact f, MapperDoc doc, MapperBase base, Prefixes pfx) {
		boolean tuple = f.getType() == MapperFact.Type.TUPLE;
		Element e = el(parent, tuple ? "tuple" : "fact");
		if (f.getConcept() != null)
			e.setAttribute("concept", pfx.name(f.getConcept()));
		if (f.getContext() != null)
			e.setAttribute("context", f.getContext().getId());
		if (f.getUnit() != null)
			for (Map.Entry<String, XBRLUnit> u : doc.getUnits().entrySet())
				if (u.getValue() == f.getUnit() || u.getValue().equals(f.getUnit())) {
					e.setAttribute("unit", u.getKey());
					break;
				}
		if (f.getSource() != null)
			for (Map.Entry<String, XBRLDataSource> s : doc.getSources().entrySet())
				if (s.getValue() == f.getSource())
					e.setAttribute("source", s.getKey());
		if (f.getMapIdentifier() != null)
			e.setAttribute("mapId", f.getMapIdentifier());
		e.setAttribute("multi", String.valueOf(f.getMulti()));
		if (f.getDecimals() != null)
			e.setAttribute("decimals", f.getDecimals());
		if (f.getPrecision() != null)
			e.setAttribute("precision", f.getPrecision());
		if (tuple)
			for (Iterator<MapperFact> it = f.getChildrenFacts(); it.hasNext();)
				writeFact(e, it.next(), doc, base, pfx);
		else if (f.getValue() != null)
			e.setTextContent(f.getValue());
	}

	/** Namespace prefixes declared on the template root. */
	private static class Prefixes {
		private final Element root;
		private final Map<String, String> byUri = new LinkedHashMap<String, String>();

		Prefixes(Element root) {
			this.root = root;
		}

		String name(QName q) {
			String uri = q.getNamespaceURI();
			if (uri == null || uri.isEmpty())
				return q.getLocalPart();
			String p = byUri.get(uri);
			if (p == null) {
				p = q.getPrefix() == null || q.getPrefix().isEmpty() ? "ns" : q.getPrefix();
				String base = p;
				for (int n = 1; byUri.containsValue(p); n++)
					p = base + n;
				byUri.put(uri, p);
				root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + p, uri);
			}
			return p + ":" + q.getLocalPart();
		}
	}
}
