/* Stand-in for the XBRL engine's instance document (XBRL 2.1 section 4). An instance is read from a local file with
 * load(..): its schemaRefs (and linkbaseRefs) are loaded into a DTSContainer, then its contexts, units, items,
 * tuples and footnote links are built. Faults that leave the document unusable (not well-formed, not an xbrli:xbrl,
 * a schemaRef not found) throw DTSDiscoveryException; the others (fact of an undeclared concept, contextRef or unitRef
 * with no context/unit, value not valid for its type) are kept in getLoadErrors() as XBRLValidationExceptions and the
 * fact concerned is left out (an invalid value is kept). validate() adds the calculation inconsistencies (and, given
 * a formula parameter resolver, the required formula parameters it gives no value). save()
 * writes the instance as XML to its file URI, but not over the inline XBRL document it was read from. */
package com.ihr.xbrl.om.instance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.om.InscopeNamespaceResolver;
import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmNodeKind;
import net.sf.saxon.s9api.XdmSequenceIterator;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLDocument;
import com.ihr.xbrl.om.XBRLValidation;
import com.ihr.xbrl.om.XBRLValidationReport;
import com.ihr.xbrl.om.XMLDocumentURI;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.errors.DTSDiscoveryException;
import com.ihr.xbrl.om.errors.XBRLInconsistencyCalculationMismatch;
import com.ihr.xbrl.om.errors.XBRLInconsistencyWithContributors;
import com.ihr.xbrl.om.errors.XBRLSerializationException;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.exLinks.XBRLArcroleRef;
import com.ihr.xbrl.om.exLinks.XBRLLinkbaseRef;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.exLinks.XBRLRoleRef;
import com.ihr.xbrl.om.formula.XBRLFormulaParametersResolver;
import com.ihr.xbrl.om.formula.XBRLVariableParameter;
import com.ihr.xbrl.om.instance.autocalculation.CalculationPolynomial;
import com.ihr.xbrl.om.instance.autocalculation.Term;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.util.URITools;

public class XBRLInstance extends XBRLDocument {

	public static final String XBRLI_NS = "http://www.xbrl.org/2003/instance";
	public static final String LINK_NS = "http://www.xbrl.org/2003/linkbase";
	public static final String XLINK_NS = "http://www.w3.org/1999/xlink";
	/** Prefix of the DTS properties on how save() writes the instance */
	public static final String SERIALIZATION_OUTPUT = "http://www.reportingstandard.com/properties/serialization-output-";

	/** Codes of the loader's faults (XBRLValidationException.getCode()) */
	public static final int ERR_NOT_WELL_FORMED = 4001;
	public static final int ERR_SCHEMAREF_NOT_FOUND = 4002;
	public static final int ERR_UNDECLARED_CONCEPT = 4003;
	public static final int ERR_CONTEXT_NOT_FOUND = 4004;
	public static final int ERR_UNIT_NOT_FOUND = 4005;
	public static final int ERR_INVALID_VALUE = 4006;
	public static final int ERR_NOT_AN_INSTANCE = 4007;
	/** Code of a required formula parameter that gets no value */
	public static final int ERR_PARAMETER_WITHOUT_VALUE = 4008;

	private static final Processor PROCESSOR = new Processor(false);

	private XBRLInstanceRootNode root;
	private boolean modified;
	private boolean valid;
	/** The inline XBRL document the instance was read from, which save() does not overwrite */
	private URI inlineURI;
	private final List<XBRLValidationException> loadErrors = new ArrayList<XBRLValidationException>();

	/** A new, empty instance of the DTS (add a schemaRef with getInstanceRootNode().addSchemaRef(href)) */
	public XBRLInstance(DTSContainer container) {
		super(container, null, XBRLDocumentType.INSTANCE);
		root = new XBRLInstanceRootNode(this);
		setDocumentElement(root);
	}

	// ------------------------------------------------------------------ loading

	/** Reads the instance at the (local) URI, loading the DTS its schemaRefs name into a new DTSContainer */
	public static XBRLInstance load(URI uri) throws DTSDiscoveryException {
		return load(uri, null);
	}

	/**
	 * Reads the instance at the (local) URI; its schemaRefs and linkbaseRefs are loaded into the given container (a
	 * new one when null).
	 */
	public static XBRLInstance load(URI uri, DTSContainer container) throws DTSDiscoveryException {
		XdmNode doc = parse(uri);
		XdmNode el = documentElement(doc);
		boolean inline = InlineXBRL.isInline(el);
		if (inline) {
			doc = InlineXBRL.toInstance(PROCESSOR, doc);
			el = documentElement(doc);
		}
		if (el == null || !XBRLI_NS.equals(el.getNodeName().getNamespaceURI())
				|| !"xbrl".equals(el.getNodeName().getLocalName()))
			throw new DTSDiscoveryException("[" + ERR_NOT_AN_INSTANCE + "] " + uri
					+ " is not an XBRL instance: its root element is not xbrli:xbrl");
		// the DTS: schemaRefs and linkbaseRefs
		List<URI> dts = new ArrayList<URI>();
		for (XdmNode c : elements(el)) {
			String ln = c.getNodeName().getLocalName();
			if (LINK_NS.equals(c.getNodeName().getNamespaceURI()) && ("schemaRef".equals(ln) || "linkbaseRef".equals(ln))) {
				String href = c.getAttributeValue(new net.sf.saxon.s9api.QName(XLINK_NS, "href"));
				if (href == null)
					throw new DTSDiscoveryException("[" + ERR_SCHEMAREF_NOT_FOUND + "] line " + c.getLineNumber()
							+ ": link:" + ln + " without xlink:href");
				URI target;
				try {
					target = uri.resolve(new URI(href.trim()));
				} catch (java.net.URISyntaxException e) {
					throw new DTSDiscoveryException("[" + ERR_SCHEMAREF_NOT_FOUND + "] line " + c.getLineNumber()
							+ ": not a URI: " + href, e);
				}
				if ("file".equals(target.getScheme()) && !new File(target).isFile())
					throw new DTSDiscoveryException("[" + ERR_SCHEMAREF_NOT_FOUND + "] line " + c.getLineNumber()
							+ ": the " + ln + " " + href + " was not found (" + target + ")");
				dts.add(target);
			}
		}
		if (container == null) {
			try {
				container = DTSContainer.newEmptyContainer();
			} catch (com.rs.lic.LicenseVerificationException e) {
				throw new DTSDiscoveryException("Cannot make a DTS: " + e.getMessage(), e);
			}
		}
		if (!dts.isEmpty())
			container.load(dts.toArray(new URI[dts.size()]));
		XBRLInstance inst = new XBRLInstance(container);
		inst.setDocumentURI(uri);
		inst.inlineURI = inline ? uri : null;
		new InstanceReader(inst).read(el);
		inst.modified = false;
		inst.root.setDirty(false);
		if (inline)
			container.firePropertyChange("IxbrlStart", null, new XMLDocumentURI(container, uri, XBRLDocumentType.OTHER));
		return inst;
	}

	private static XdmNode parse(URI uri) throws DTSDiscoveryException {
		if (uri == null)
			throw new DTSDiscoveryException("No instance URI");
		String scheme = uri.getScheme();
		if (scheme != null && !"file".equals(scheme) && !"jar".equals(scheme))
			throw new DTSDiscoveryException("Only local files are read: " + uri);
		try {
			DocumentBuilder b = PROCESSOR.newDocumentBuilder();
			b.setLineNumbering(true);
			if (scheme == null || "file".equals(scheme)) {
				File f = scheme == null ? new File(uri.toString()) : new File(uri);
				if (!f.isFile())
					throw new DTSDiscoveryException("The instance " + uri + " was not found");
				return b.build(f);
			}
			return b.build(new StreamSource(uri.toString()));
		} catch (SaxonApiException e) {
			throw new DTSDiscoveryException("[" + ERR_NOT_WELL_FORMED + "] " + uri + " is not well-formed XML: "
					+ e.getMessage(), e);
		}
	}

	static XdmNode documentElement(XdmNode doc) {
		for (XdmNode c : elements(doc))
			return c;
		return null;
	}

	static List<XdmNode> elements(XdmNode n) {
		List<XdmNode> l = new ArrayList<XdmNode>();
		XdmSequenceIterator it = n.axisIterator(Axis.CHILD);
		while (it.hasNext()) {
			XdmNode c = (XdmNode) it.next();
			if (c.getNodeKind() == XdmNodeKind.ELEMENT)
				l.add(c);
		}
		return l;
	}

	/** Reads the children of xbrli:xbrl into the instance */
	private static final class InstanceReader {
		private final XBRLInstance inst;
		private final DTSContainer dts;
		private final XBRLInstanceRootNode root;

		InstanceReader(XBRLInstance inst) {
			this.inst = inst;
			this.dts = inst.getContainer();
			this.root = inst.root;
		}

		void read(XdmNode el) {
			// namespaces declared on the root element
			XdmSequenceIterator ns = el.axisIterator(Axis.NAMESPACE);
			while (ns.hasNext()) {
				XdmNode n = (XdmNode) ns.next();
				String pfx = n.getNodeName() == null ? "" : n.getNodeName().getLocalName();
				if (!"xml".equals(pfx))
					root.addNamespace(pfx, n.getStringValue());
			}
			List<XdmNode> facts = new ArrayList<XdmNode>();
			for (XdmNode c : elements(el)) {
				String uri = c.getNodeName().getNamespaceURI();
				String ln = c.getNodeName().getLocalName();
				if (XBRLI_NS.equals(uri) && "context".equals(ln))
					root.addChild(readContext(c));
				else if (XBRLI_NS.equals(uri) && "unit".equals(ln))
					root.addChild(readUnit(c));
				else if (LINK_NS.equals(uri) && "schemaRef".equals(ln)) {
					XBRLSchemaRef r = new XBRLSchemaRef(dts);
					r.fillFromNode(c);
					root.addChild(r);
				} else if (LINK_NS.equals(uri) && "linkbaseRef".equals(ln))
					root.addChild(fill(new XBRLLinkbaseRef(dts), c));
				else if (LINK_NS.equals(uri) && "roleRef".equals(ln))
					root.addChild(fill(new XBRLRoleRef(dts), c));
				else if (LINK_NS.equals(uri) && "arcroleRef".equals(ln))
					root.addChild(fill(new XBRLArcroleRef(dts), c));
				else if (LINK_NS.equals(uri))
					facts.add(c); // footnote links: after the facts
				else
					facts.add(c);
			}
			List<XdmNode> links = new ArrayList<XdmNode>();
			for (XdmNode c : facts) {
				if (LINK_NS.equals(c.getNodeName().getNamespaceURI()))
					links.add(c);
				else {
					XBRLFact f = readFact(c);
					if (f != null)
						root.addChild(f);
				}
			}
			FootnoteLinks.read(inst, links);
		}

		private XMLFragment fill(XMLFragment f, XdmNode n) {
			f.fillFromNode(n);
			return f;
		}

		private void fault(int code, XdmNode at, String message) {
			inst.loadErrors.add(new XBRLValidationException(code, "line " + at.getLineNumber() + ": " + message));
		}

		private XBRLContext readContext(XdmNode c) {
			XBRLEntity entity = null;
			XBRLPeriod period = null;
			XBRLScenario scenario = null;
			for (XdmNode p : elements(c)) {
				String ln = p.getNodeName().getLocalName();
				if ("entity".equals(ln)) {
					String scheme = null, id = null;
					XBRLSegment segment = null;
					for (XdmNode e : elements(p)) {
						if ("identifier".equals(e.getNodeName().getLocalName())) {
							scheme = e.getAttributeValue(new net.sf.saxon.s9api.QName("scheme"));
							id = e.getStringValue().trim();
						} else if ("segment".equals(e.getNodeName().getLocalName())) {
							segment = new XBRLSegment(dts);
							segment.fillFromNode(e);
						}
					}
					entity = new XBRLEntity(dts, scheme, id, segment);
				} else if ("period".equals(ln)) {
					String instant = null, start = null, end = null;
					for (XdmNode e : elements(p)) {
						String n = e.getNodeName().getLocalName();
						if ("instant".equals(n))
							instant = e.getStringValue().trim();
						else if ("startDate".equals(n))
							start = e.getStringValue().trim();
						else if ("endDate".equals(n))
							end = e.getStringValue().trim();
					}
					try {
						period = instant != null ? new XBRLPeriod(dts, instant)
								: start != null && end != null ? new XBRLPeriod(dts, start, end) : new XBRLPeriod(dts);
					} catch (IllegalArgumentException ex) {
						fault(ERR_INVALID_VALUE, p, ex.getMessage());
						period = new XBRLPeriod(dts);
					}
				} else if ("scenario".equals(ln)) {
					scenario = new XBRLScenario(dts);
					scenario.fillFromNode(p);
				}
			}
			XBRLContext ctx = new XBRLContext(dts, entity, period, scenario);
			String id = c.getAttributeValue(new net.sf.saxon.s9api.QName("id"));
			if (id != null)
				ctx.addAttribute(XBRLContext.ID, id);
			return ctx;
		}

		private XBRLUnit readUnit(XdmNode u) {
			List<QName> num = new ArrayList<QName>(), den = new ArrayList<QName>();
			for (XdmNode m : elements(u)) {
				if ("measure".equals(m.getNodeName().getLocalName()))
					num.add(resolve(m, m.getStringValue()));
				else if ("divide".equals(m.getNodeName().getLocalName())) {
					for (XdmNode part : elements(m)) {
						List<QName> target = "unitNumerator".equals(part.getNodeName().getLocalName()) ? num : den;
						for (XdmNode mm : elements(part))
							target.add(resolve(mm, mm.getStringValue()));
					}
				}
			}
			XBRLUnit unit = new XBRLUnit(dts, num, den);
			unit.setId(u.getAttributeValue(new net.sf.saxon.s9api.QName("id")));
			return unit;
		}

		private QName resolve(XdmNode at, String lexical) {
			String s = lexical.trim();
			int i = s.indexOf(':');
			String pfx = i < 0 ? "" : s.substring(0, i);
			String uri = new InscopeNamespaceResolver(at.getUnderlyingNode()).getURIForPrefix(pfx, true);
			return new QName(uri == null ? "" : uri, s.substring(i + 1), pfx);
		}

		private XBRLFact readFact(XdmNode n) {
			QName name = new QName(n.getNodeName().getNamespaceURI(), n.getNodeName().getLocalName(),
					n.getNodeName().getPrefix());
			XMLElementDefinition concept = dts == null ? null : dts.getConcept(name);
			if (!(concept instanceof XBRLItem) && !(concept instanceof XBRLTuple)) {
				fault(ERR_UNDECLARED_CONCEPT, n, "the fact " + n.getNodeName() + " is not of a concept of the DTS");
				return null;
			}
			if (concept instanceof XBRLTuple) {
				XBRLFactTuple t = new XBRLFactTuple(null, (XBRLTuple) concept, false);
				copyAttributes(t, n);
				for (XdmNode c : elements(n)) {
					XBRLFact f = readFact(c);
					if (f != null)
						t.addChild(f);
				}
				return t;
			}
			XBRLItem item = (XBRLItem) concept;
			String ctxRef = n.getAttributeValue(new net.sf.saxon.s9api.QName("contextRef"));
			XBRLContext ctx = root.getContext(ctxRef);
			if (ctx == null) {
				fault(ERR_CONTEXT_NOT_FOUND, n, "the contextRef " + ctxRef + " of " + n.getNodeName()
						+ " names no context of the instance");
				return null;
			}
			XBRLFactItem fact;
			if (item.isNumeric()) {
				String unitRef = n.getAttributeValue(new net.sf.saxon.s9api.QName("unitRef"));
				XBRLUnit unit = root.getUnit(unitRef);
				if (unit == null) {
					fault(ERR_UNIT_NOT_FOUND, n, "the unitRef " + unitRef + " of " + n.getNodeName()
							+ " names no unit of the instance");
					return null;
				}
				XBRLFactNumeric num = new XBRLFactNumeric(null, ctx, item, unit, false);
				num.fillFromNode(n);
				String dec = n.getAttributeValue(new net.sf.saxon.s9api.QName("decimals"));
				String prec = n.getAttributeValue(new net.sf.saxon.s9api.QName("precision"));
				try {
					if (dec != null)
						num.setExactitude(XBRLNumber.ExactitudeMode.DECIMALS, XBRLFactNumeric.parseExactitudeString(dec));
					else if (prec != null)
						num.setExactitude(XBRLNumber.ExactitudeMode.PRECISION, XBRLFactNumeric.parseExactitudeString(prec));
				} catch (NumberFormatException e) {
					fault(ERR_INVALID_VALUE, n, "decimals/precision of " + n.getNodeName() + " is not a number");
				}
				fact = num;
			} else {
				fact = new XBRLFactNonNumeric(null, ctx, item, false);
				fact.fillFromNode(n);
			}
			fact.setBlank(false);
			if (item.isNumeric() && !fact.isNil() && !item.isFraction()) {
				String reason = fact.checkValue();
				if (reason != null)
					fault(ERR_INVALID_VALUE, n, n.getNodeName() + ": " + reason);
			} else if (!fact.isNil()) {
				// prefixes in QName values are those in scope in the report, not yet on the fact
				String reason = ValueChecker.check(ValueChecker.builtInTypeOf(item), fact.getStringValue(),
						new InscopeNamespaceResolver(n.getUnderlyingNode()));
				if (reason != null)
					fault(ERR_INVALID_VALUE, n, n.getNodeName() + ": " + reason);
			}
			return fact;
		}

		private void copyAttributes(XMLFragment f, XdmNode n) {
			XdmSequenceIterator it = n.axisIterator(Axis.ATTRIBUTE);
			while (it.hasNext()) {
				XdmNode a = (XdmNode) it.next();
				net.sf.saxon.s9api.QName an = a.getNodeName();
				f.addAttribute(new QName(an.getNamespaceURI(), an.getLocalName(), an.getPrefix()), a.getStringValue());
			}
		}
	}

	/** The loader's faults that did not stop the loading (empty for an instance made in memory) */
	public List<XBRLValidationException> getLoadErrors() {
		return Collections.unmodifiableList(loadErrors);
	}

	// ------------------------------------------------------------------ the model

	public XBRLInstanceRootNode getInstanceRootNode() {
		return root;
	}

	/** The document element (xbrli:xbrl) */
	public XBRLInstanceRootNode getDocumentRootNode() {
		return root;
	}

	@Override
	public void setURI(URI uri) throws DTSDiscoveryException {
		URI old = getDocumentURI();
		super.setURI(uri);
		// moved (save as): relative schemaRefs and linkbaseRefs go on naming the same documents
		if (old != null && uri != null && !old.equals(uri) && root.getBase() == null)
			for (XMLFragment f : root.getElementList())
				if (f instanceof XBRLSchemaRef || f instanceof XBRLLinkbaseRef) {
					String href = f.getAttributeValue(XBRLSchemaRef.XLINK_HREF);
					if (href != null && !URI.create(href.trim()).isAbsolute())
						f.addAttribute(XBRLSchemaRef.XLINK_HREF, uri.resolve(".").relativize(old.resolve(href.trim())).toString());
				}
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * Checks the instance as the loader does: the loader's faults, then for each item fact its context, its unit and
	 * its value against its type, and the calculation inconsistencies. (XBRL 2.1 and dimensional validation beyond
	 * that is not done.)
	 */
	public XBRLValidationReport validate() {
		return validate(null);
	}

	/** validate(), and the formula parameters asked of the resolver (when there is one) */
	public XBRLValidationReport validate(XBRLFormulaParametersResolver parameters) {
		XBRLValidationReport report = new XBRLValidationReport();
		for (XBRLValidationException e : loadErrors)
			report.addException(e);
		for (XBRLFactItem f : root.allItems()) {
			String name = f.getNodeName() == null ? "?" : f.getNodeName().getLocalPart();
			if (f.getElementDefinition() == null)
				report.addException(new XBRLValidationException(ERR_UNDECLARED_CONCEPT,
						"the fact " + name + " is not of a concept of the DTS"));
			if (f.getContext() == null || f.getContext().getParent() != root)
				report.addException(new XBRLValidationException(ERR_CONTEXT_NOT_FOUND, "the fact " + name + " has no context"));
			if (f instanceof XBRLFactNumeric && f.getUnit() == null)
				report.addException(new XBRLValidationException(ERR_UNIT_NOT_FOUND, "the fact " + name + " has no unit"));
			String reason = f.checkValue();
			String msg = name + ": " + reason;
			// a value the loader already reported is not listed twice
			if (reason != null && loadErrors.stream().noneMatch(e -> e.getCode() == ERR_INVALID_VALUE && e.getMessage().endsWith(msg)))
				report.addException(new XBRLValidationException(ERR_INVALID_VALUE, msg));
		}
		checkCalculations(report);
		checkFormulaParameters(report, parameters);
		valid = true;
		return report;
	}

	/**
	 * The calculation inconsistencies (XBRL 2.1 section 5.2.5.2): for each summation-item network, each reported
	 * total against the weighted sum of its contributors reported in the same parent, context and unit (when there is
	 * one), every value rounded as its decimals or precision say, the sum as the total's. A total or contributor
	 * reported more than once there (duplicates, section 4.10) counts once: its first fact.
	 */
	private void checkCalculations(XBRLValidationReport report) {
		List<XBRLFactItem> items = root.allItems();
		for (XBRLFactItem f : items) {
			XBRLNumber total = f instanceof XBRLFactNumeric && !f.isDead() ? ((XBRLFactNumeric) f).getNumericValue() : null;
			if (total == null || f.getContext() == null
					|| items.subList(0, items.indexOf(f)).stream().anyMatch(d -> !d.isDead() && d.isDuplicate(f)))
				continue;
			for (CalculationPolynomial p : CalculationPolynomial.getPolynomials(f.getElementDefinition())) {
				List<XBRLInconsistencyWithContributors.Contributor> contributors = new ArrayList<>();
				BigDecimal sum = BigDecimal.ZERO;
				for (Term t : p)
					for (XBRLFactItem c : items) {
						XBRLNumber v = c instanceof XBRLFactNumeric && !c.isDead() ? ((XBRLFactNumeric) c).getNumericValue() : null;
						if (v != null && c.getElementDefinition() == t.getItem() && c.getParent() == f.getParent()
								&& f.getContext().equals(c.getContext()) && Objects.equals(f.getUnit(), c.getUnit())) {
							sum = sum.add(rounded(v, v).multiply(BigDecimal.valueOf(t.getWeight())));
							contributors.add(new XBRLInconsistencyWithContributors.Contributor(c, t.getWeight()));
							break;
						}
					}
				BigDecimal computed = rounded(new XBRLNumber(sum, total.getMode(), total.getExactitude()), total);
				if (contributors.isEmpty() || rounded(total, total).compareTo(computed) == 0)
					continue;
				XBRLInconsistencyCalculationMismatch m = new XBRLInconsistencyCalculationMismatch("Calculation inconsistency: "
						+ f.getNodeName().getLocalPart() + " is " + total + " in context " + f.getContext().getId()
						+ ", its contributors add up to " + computed.toPlainString(), f);
				contributors.forEach(m::addContributor);
				report.addInconsistency(m);
			}
		}
	}

	/** The value rounded to the decimals the accuracy gives (or infers); unchanged when infinite */
	private static BigDecimal rounded(XBRLNumber value, XBRLNumber accuracy) {
		int d = accuracy.getDecimalsRealOrInferred();
		return d == XBRLNumber.INF ? value.getBigDecimal() : value.roundTo(d).getBigDecimal();
	}

	/**
	 * The formula step: each formula parameter of the DTS without select is asked of the resolver (with its name, as
	 * type and itself); a required one that gets no value is an error. No formula is evaluated.
	 */
	private void checkFormulaParameters(XBRLValidationReport report, XBRLFormulaParametersResolver parameters) {
		for (Iterator<XBRLResource> it = getContainer().getResources(); parameters != null && it.hasNext();) {
			XBRLResource r = it.next();
			if (!(r instanceof XBRLVariableParameter) || ((XBRLVariableParameter) r).getSelect() != null)
				continue;
			XBRLVariableParameter p = (XBRLVariableParameter) r;
			boolean given = parameters.hasValueForParameter(p.getName(), p.getDataType(), p)
					&& parameters.getParameterValue(p.getName(), getContainer().getConfiguration(), p.getDataType(), p) != null;
			if (!given && p.isRequired())
				report.addException(new XBRLValidationException(ERR_PARAMETER_WITHOUT_VALUE,
						"the required formula parameter " + p.getAttributeValue("name") + " has no value"));
		}
	}

	/** Marks the instance's validation results out of date */
	public void invalidate(XBRLValidation.Direction direction) {
		valid = false;
	}

	// ------------------------------------------------------------------ writing

	/** The instance as XML text */
	@Override
	public String toXMLString(boolean indent, boolean declaration, String encoding) {
		root.prepareForSerialization();
		return super.toXMLString(indent, declaration, encoding);
	}

	/**
	 * Writes the instance to its document URI (a file), as the DTS's serialization-output properties say:
	 * indent (yes/no), omit-xml-declaration (yes/no) and encoding (characters it lacks as character references).
	 */
	public void save() throws XBRLSerializationException {
		URI uri = getDocumentURI();
		if (uri == null || !"file".equals(uri.getScheme()))
			throw new XBRLSerializationException("The instance has no file to be saved to: " + uri);
		if (uri.equals(inlineURI))
			throw new XBRLSerializationException("The report was read from the inline XBRL document " + uri
					+ "; saving it there would replace that document with plain XBRL. Use File > Save inline XBRL"
					+ " document as... to write it, or save the report as another file.");
		Properties p = getContainer().getProperties();
		String encoding = p.getProperty(SERIALIZATION_OUTPUT + "encoding", "UTF-8");
		CharsetEncoder encoder = Charset.forName(encoding).newEncoder();
		String text = toXMLString(!"no".equals(p.getProperty(SERIALIZATION_OUTPUT + "indent")),
				!"yes".equals(p.getProperty(SERIALIZATION_OUTPUT + "omit-xml-declaration")), encoding);
		StringBuilder xml = new StringBuilder();
		for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
			String ch = new String(Character.toChars(text.codePointAt(i)));
			xml.append(encoder.canEncode(ch) ? ch : "&#" + text.codePointAt(i) + ";");
		}
		try (OutputStream out = new FileOutputStream(new File(uri))) {
			out.write(xml.toString().getBytes(encoder.charset()));
		} catch (IOException e) {
			throw new XBRLSerializationException("Cannot write " + uri + ": " + e.getMessage(), e);
		}
		modified = false;
		root.setDirty(false);
	}

	/**
	 * Writes the instance as save() does, its schemaRef and linkbaseRef hrefs relative to the document (with "../"
	 * where needed; a document on another scheme or host stays absolute) or absolute.
	 */
	public void save(boolean relativeHrefs) throws XBRLSerializationException {
		URI uri = getDocumentURI();
		if (uri != null && root.getBase() == null)
			for (XMLFragment f : root.getElementList())
				if (f instanceof XBRLSchemaRef || f instanceof XBRLLinkbaseRef) {
					String href = f.getAttributeValue(XBRLSchemaRef.XLINK_HREF);
					URI target = href == null ? null : uri.resolve(URI.create(href.trim()));
					if (target != null)
						f.addAttribute(XBRLSchemaRef.XLINK_HREF,
								(relativeHrefs ? URITools.relativizeMore(uri, target) : target).toString());
				}
		save();
	}

	/** The instance as a Saxon document node (of the XML save() writes) */
	public XdmNode generateDocNode() {
		try {
			DocumentBuilder b = PROCESSOR.newDocumentBuilder();
			StreamSource s = new StreamSource(new StringReader(toXMLString()));
			if (getDocumentURI() != null)
				s.setSystemId(getDocumentURI().toString());
			return b.build(s);
		} catch (SaxonApiException e) {
			throw new IllegalStateException(e);
		}
	}

	private XdmNode docNode;

	/** Brings the XML view of the instance (generateDocNode) up to date with the model */
	public void updateXML() throws XBRLSerializationException {
		try {
			docNode = generateDocNode();
		} catch (IllegalStateException e) {
			throw new XBRLSerializationException("Cannot build the instance XML: " + e.getMessage(), e);
		}
	}

	/** The XML view made by the last updateXML(), or null */
	public XdmNode getDocNode() {
		return docNode;
	}

	/** The comments written at the top of exported documents: the title and the time it was made */
	public static Collection<String> prepareComments(String title) throws XBRLSerializationException {
		List<String> l = new ArrayList<String>();
		l.add(" " + (title == null ? "" : title) + " ");
		l.add(" Created " + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()) + " ");
		return l;
	}
}
