/* Stand-in for the XBRL engine's data source with a map file: entries key → value, each with properties.
 * The map file is plain XML:
 *   <map xmlns="http://www.reportingstandard.com/2011/xbrlt/map" type="excel" format="DECIMALS" formatValue="INF">
 *     <entry key="…" value="…"><property name="mult" value="1"/></entry>
 *   </map>
 * For an Excel source key is a map identifier and value a cell ("Sheet1!B3"); for a CSV source key is a CSV column
 * label and value a map identifier. */
package com.ihr.xbrl.mapper.source;

import com.ihr.xbrl.mapper.MapConfigurationFileException;
import com.ihr.xbrl.mapper.MapException;
import com.ihr.xbrl.mapper.MapNamespaceResolver;
import com.ihr.xbrl.om.instance.XBRLNumber;

import java.io.File;
import java.net.URI;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class MapeableDataSource extends XBRLDataSource {

	private final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, Properties> properties = new LinkedHashMap<String, Properties>();
	private XBRLNumber.ExactitudeMode format = XBRLNumber.ExactitudeMode.DECIMALS;
	private String formatValue = "INF";

	/** Adds or replaces an entry; props may be null. */
	public void addMap(String key, String value, Properties props) {
		map.put(key, value);
		properties.put(key, props == null ? new Properties() : props);
	}

	public void resetMapEntries() {
		map.clear();
		properties.clear();
	}

	/** The entries, key → value, in insertion order. */
	public Map<String, String> getMap() {
		return Collections.unmodifiableMap(map);
	}

	/** The properties of an entry (empty when none). */
	public Properties getMapProperties(String key) {
		Properties p = properties.get(key);
		return p == null ? new Properties() : p;
	}

	public XBRLNumber.ExactitudeMode getFormat() {
		return format;
	}

	public void setFormat(XBRLNumber.ExactitudeMode format) {
		this.format = format;
	}

	public String getFormatValue() {
		return formatValue;
	}

	public void setFormatValue(String formatValue) {
		this.formatValue = formatValue;
	}

	/** Writes the map file to uri, or to the source's map file when uri is null. */
	public void save(URI uri) throws MapException {
		URI target = uri != null ? uri : getConfigFile();
		if (target == null)
			throw new MapException("The data source has no map file");
		try {
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = d.createElementNS(MapNamespaceResolver.mapNs, "map");
			d.appendChild(root);
			root.setAttribute("type", getTypeName());
			if (format != null)
				root.setAttribute("format", format.toString());
			if (formatValue != null)
				root.setAttribute("formatValue", formatValue);
			for (Map.Entry<String, String> e : map.entrySet()) {
				Element entry = d.createElementNS(MapNamespaceResolver.mapNs, "entry");
				entry.setAttribute("key", e.getKey());
				if (e.getValue() != null)
					entry.setAttribute("value", e.getValue());
				Properties p = properties.get(e.getKey());
				if (p != null)
					for (String name : new java.util.TreeSet<String>(p.stringPropertyNames())) {
						Element pe = d.createElementNS(MapNamespaceResolver.mapNs, "property");
						pe.setAttribute("name", name);
						pe.setAttribute("value", p.getProperty(name));
						entry.appendChild(pe);
					}
				root.appendChild(entry);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(d), new StreamResult(new File(target)));
			if (getConfigFile() == null)
				setConfigFile(target);
		} catch (Exception e) {
			throw new MapException("Cannot write the map file " + target + ": " + e.getMessage(), e);
		}
	}

	/** Reads the map file (replacing the entries); uri null reads the source's map file. */
	public void load(URI uri) throws MapConfigurationFileException {
		URI source = uri != null ? uri : getConfigFile();
		if (source == null)
			throw new MapConfigurationFileException("The data source has no map file");
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document d = f.newDocumentBuilder().parse(new File(source));
			Element root = d.getDocumentElement();
			resetMapEntries();
			if (root.hasAttribute("format"))
				format = XBRLNumber.ExactitudeMode.valueOf(root.getAttribute("format"));
			if (root.hasAttribute("formatValue"))
				formatValue = root.getAttribute("formatValue");
			NodeList entries = root.getElementsByTagNameNS(MapNamespaceResolver.mapNs, "entry");
			for (int i = 0; i < entries.getLength(); i++) {
				Element entry = (Element) entries.item(i);
				Properties p = new Properties();
				for (Node c = entry.getFirstChild(); c != null; c = c.getNextSibling())
					if (c instanceof Element && "property".equals(c.getLocalName()))
						p.setProperty(((Element) c).getAttribute("name"), ((Element) c).getAttribute("value"));
				addMap(entry.getAttribute("key"), entry.hasAttribute("value") ? entry.getAttribute("value") : null, p);
			}
			setConfigFile(source);
		} catch (Exception e) {
			throw new MapConfigurationFileException("Cannot read the map file " + source + ": " + e.getMessage(), e);
		}
	}
}
