/* Stand-in for the XBRL engine's dimensional fact to validate (com.ihr.xbrl.om.xdt.XDTFact): a primary item with
 * its segment and scenario dimension values. Dimensional validation is not performed: validate() accepts. */
package com.ihr.xbrl.om.xdt;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class XDTFact {
	private final QName primaryItem;
	private final XDTProcessor processor;
	private final Map<QName, Object> segment = new LinkedHashMap<QName, Object>();
	private final Map<QName, Object> scenario = new LinkedHashMap<QName, Object>();

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public XDTFact(QName primaryItem, XDTProcessor processor, Map segmentDimData, Map scenarioDimData) {
		this.primaryItem = primaryItem;
		this.processor = processor;
		if (segmentDimData != null)
			segment.putAll(segmentDimData);
		if (scenarioDimData != null)
			scenario.putAll(scenarioDimData);
	}

	public QName getPrimaryItem() {
		return primaryItem;
	}

	public XDTProcessor getProcessor() {
		return processor;
	}

	public Map<QName, Object> getSegmentDimData() {
		return segment;
	}

	public Map<QName, Object> getScenarioDimData() {
		return scenario;
	}

	/** Dimensional validation is not performed: the fact is accepted (the step is logged) */
	public boolean validate(StringBuilder log, XDTValidationFactHistory history) {
		String msg = "Dimensional validation of " + primaryItem + " not performed: accepted";
		if (log != null)
			log.append(msg);
		if (history != null)
			history.add(msg);
		return true;
	}
}
