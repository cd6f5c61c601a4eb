/* Stand-in for the XBRL engine's validation service (com.ihr.xbrl.om.MultiDTSValidationService): serves the
 * taxonomy entry points named by a configuration file and validates reports against them. A report is validated
 * when one of its schemaRefs matches a served entry point (same resolved URI, same href text or same file name);
 * its report lists what reading it met: XML not well-formed, schemaRef not found, DTS documents not found, facts of
 * undeclared concepts, contextRefs/unitRefs without context/unit, values not valid for their type.
 *
 * Configuration file (element names are matched by local name, any namespace; hrefs are relative to the file):
 *
 *   <validationService>
 *     <dts name="Example 2024">
 *       <entryPoint href="taxonomy/example-2024.xsd"/>
 *     </dts>
 *   </validationService>
 */
package com.ihr.xbrl.om;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;

import com.ihr.xbrl.om.errors.DTSDiscoveryException;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.instance.XBRLInstance;

public class MultiDTSValidationService {
	static final String LINK_NS = "http://www.xbrl.org/2003/linkbase";
	static final String XLINK_NS = "http://www.w3.org/1999/xlink";
	private static final Pattern CODE = Pattern.compile("^\\[(\\d+)\\]");

	/** One served DTS: its name and entry points (as written and resolved) */
	public static final class ServedDTS {
		private final String name;
		private final List<String> hrefs = new ArrayList<String>();
		private final List<URI> entryPoints = new ArrayList<URI>();

		ServedDTS(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public List<URI> getEntryPoints() {
			return entryPoints;
		}
	}

	private final List<ServedDTS> served = new ArrayList<ServedDTS>();
	private URI configURI;

	public MultiDTSValidationService() {
	}

	/**
	 * Reads the configuration file.
	 *
	 * @param configURI the configuration file (local)
	 * @param baseURI the URI relative entry points are resolved against (the configuration file when null)
	 * @throws DTSDiscoveryException when the file cannot be read, is not a configuration or names a missing file
	 */
	public void init(URI configURI, URI baseURI) throws DTSDiscoveryException {
		this.configURI = configURI;
		served.clear();
		URI base = baseURI == null ? configURI : baseURI;
		XdmNode doc = parse(configURI);
		XdmNode root = DTSLoader.documentElement(doc);
		if (root == null || !"validationService".equals(root.getNodeName().getLocalName()))
			throw new DTSDiscoveryException("The file " + configURI
					+ " is not a validation service configuration (root element validationService expected)");
		for (XdmNode d : DTSLoader.children(root)) {
			if (!"dts".equals(d.getNodeName().getLocalName()))
				continue;
			String name = DTSLoader.attr(d, "name");
			ServedDTS s = new ServedDTS(name == null ? "DTS " + (served.size() + 1) : name);
			for (XdmNode e : DTSLoader.children(d)) {
				if (!"entryPoint".equals(e.getNodeName().getLocalName()))
					continue;
				String href = DTSLoader.attr(e, "href");
				if (href == null)
					href = e.getStringValue().trim();
				if (href.isEmpty())
					continue;
				URI u = DTSLoader.normalize(DTSLoader.resolve(base, href));
				if ("file".equals(u.getScheme()) && !new File(u).isFile())
					throw new DTSDiscoveryException("The entry point " + href + " of " + s.getName() + " was not found ("
							+ u + ")");
				s.hrefs.add(href);
				s.entryPoints.add(u);
			}
			if (!s.entryPoints.isEmpty())
				served.add(s);
		}
		if (served.isEmpty())
			throw new DTSDiscoveryException("The configuration " + configURI + " names no DTS entry point");
	}

	public URI getConfigURI() {
		return configURI;
	}

	public List<ServedDTS> getServedDTS() {
		return served;
	}

	/**
	 * Validates the report: false when none of its schemaRefs matches a served entry point; otherwise the handler
	 * gets the report read and what was found wrong, and the answer is true.
	 */
	public boolean validate(MultiDTSValidationFileImpl file, MultiDTSValidationHandler handler) {
		URI uri = file.getURI();
		XBRLValidationReport report = new XBRLValidationReport();
		XdmNode doc;
		try {
			doc = parse(uri);
		} catch (DTSDiscoveryException e) {
			report.addException(new XBRLValidationException(XBRLInstance.ERR_NOT_WELL_FORMED, e.getMessage(), e));
			if (handler != null)
				handler.processReport(null, report);
			return true;
		}
		XdmNode root = DTSLoader.documentElement(doc);
		if (root == null || !matches(uri, root))
			return false;
		XBRLInstance inst = null;
		DTSContainer dts = null;
		try {
			dts = DTSContainer.newEmptyContainer();
			inst = XBRLInstance.load(uri, dts);
			for (XBRLValidationException e : inst.getLoadErrors())
				report.addException(e);
		} catch (DTSDiscoveryException e) {
			report.addException(new XBRLValidationException(codeOf(e), e.getMessage(), e));
		} catch (com.rs.lic.LicenseVerificationException e) {
			report.addException(new XBRLValidationException(510, e.getMessage(), e));
		} catch (RuntimeException e) {
			report.addException(new XBRLValidationException(510, String.valueOf(e.getMessage()), e));
		}
		if (dts != null) {
			for (java.util.Iterator<XBRLValidationException> it = dts.getValidationReport().getExceptions(); it.hasNext();) {
				XBRLValidationException e = it.next();
				if (!contains(report, e))
					report.addException(e);
			}
		}
		if (handler != null)
			handler.processReport(inst, report);
		return true;
	}

	private static boolean contains(XBRLValidationReport r, XBRLValidationException e) {
		for (java.util.Iterator<XBRLValidationException> it = r.getExceptions(); it.hasNext();) {
			XBRLValidationException x = it.next();
			if (x == e || (x.getCause() != null && x.getCause() == e.getCause()))
				return true;
		}
		return false;
	}

	private static int codeOf(DTSDiscoveryException e) {
		Matcher m = CODE.matcher(e.getMessage() == null ? "" : e.getMessage());
		return m.find() ? Integer.parseInt(m.group(1)) : XBRLInstance.ERR_SCHEMAREF_NOT_FOUND;
	}

	/** True when a schemaRef of the report matches a served entry point */
	private boolean matches(URI reportURI, XdmNode root) {
		for (XdmNode c : DTSLoader.children(root)) {
			if (!LINK_NS.equals(c.getNodeName().getNamespaceURI()) || !"schemaRef".equals(c.getNodeName().getLocalName()))
				continue;
			String href = c.getAttributeValue(new net.sf.saxon.s9api.QName(XLINK_NS, "href"));
			if (href == null)
				continue;
			href = href.trim();
			URI resolved;
			try {
				resolved = DTSLoader.normalize(DTSLoader.resolve(reportURI, href));
			} catch (IllegalArgumentException e) {
				continue;
			}
			for (ServedDTS s : served)
				for (int i = 0; i < s.entryPoints.size(); i++) {
					URI ep = s.entryPoints.get(i);
					if (ep.equals(resolved) || s.hrefs.get(i).equals(href) || fileName(ep).equals(fileName(resolved)))
						return true;
				}
		}
		return false;
	}

	private static String fileName(URI u) {
		String p = u.getPath() == null ? u.toString() : u.getPath();
		return p.substring(p.lastIndexOf('/') + 1);
	}

	private static XdmNode parse(URI uri) throws DTSDiscoveryException {
		DocumentBuilder b = DTSContainer.getSharedProcessor().newDocumentBuilder();
		try (java.io.InputStream in = DTSLoader.open(uri)) {
			return b.build(new StreamSource(in, uri.toString()));
		} catch (SaxonApiException e) {
			throw new DTSDiscoveryException("[" + XBRLInstance.ERR_NOT_WELL_FORMED + "] " + uri
					+ " is not well-formed XML: " + e.getMessage(), e);
		} catch (java.io.IOException e) {
			throw new DTSDiscoveryException(uri + " cannot be read: " + e.getMessage(), e);
		}
	}
}
