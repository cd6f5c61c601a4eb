/* Stand-in for the XBRL engine's fact seen as a point of a dimensional space (com.ihr.xbrl.om.xdt.XDTFactWithVirtualDimensions):
 * the fact's XDT dimension values (from its context's segment and scenario, defaults applied) plus "virtual"
 * dimensions set by the application (period, concept, ...). */
package com.ihr.xbrl.om.xdt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;

public class XDTFactWithVirtualDimensions {
	private final XBRLFact fact;
	private final XDTProcessor processor;
	protected final Map<QName, Object> segment = new LinkedHashMap<QName, Object>();
	protected final Map<QName, Object> scenario = new LinkedHashMap<QName, Object>();
	private final Map<QName, Object> virtual = new LinkedHashMap<QName, Object>();

	public XDTFactWithVirtualDimensions(XBRLFact fact, XDTProcessor processor) {
		this.fact = fact;
		this.processor = processor;
		if (fact instanceof XBRLFactItem && processor != null) {
			XBRLContext c = ((XBRLFactItem) fact).getContext();
			if (c != null) {
				if (c.getEntity() != null)
					segment.putAll(processor.getDimData(c.getEntity().getSegment(), false));
				scenario.putAll(processor.getDimData(c.getScenario(), false));
			}
		}
	}

	/** The fact seen through its DTS's dimensions processor */
	public XDTFactWithVirtualDimensions(XBRLFact fact) {
		this(fact, fact == null || fact.getContainer() == null ? null
				: (XDTProcessor) fact.getContainer().getProcessor(XDTProcessor.NAME));
	}

	public XBRLFact getFact() {
		return fact;
	}

	public XDTProcessor getProcessor() {
		return processor;
	}

	/** Sets the value of an application-defined dimension */
	public void setVirtualDimensionValue(QName dimension, Object value) {
		virtual.put(dimension, value);
	}

	/**
	 * The value of the dimension: a member QName, a typed value fragment or a virtual dimension's value; the
	 * dimension's default when the fact does not give it; null when none.
	 */
	public Object getDimensionValue(QName dimension) {
		if (virtual.containsKey(dimension))
			return virtual.get(dimension);
		QName d = new QName(dimension.getNamespaceURI(), dimension.getLocalPart());
		if (segment.containsKey(d))
			return segment.get(d);
		if (scenario.containsKey(d))
			return scenario.get(d);
		if (processor != null) {
			XDTDimension x = processor.getDimension(d);
			if (x != null)
				return x.getDefault();
		}
		return null;
	}

	/** True when the fact takes the dimension's default (the dimension is absent from its context) */
	public boolean isDefaultValue(QName dimension) {
		QName d = new QName(dimension.getNamespaceURI(), dimension.getLocalPart());
		if (segment.containsKey(d) || scenario.containsKey(d) || virtual.containsKey(dimension))
			return false;
		XDTDimension x = processor == null ? null : processor.getDimension(d);
		return x != null && x.getDefault() != null;
	}

	/** The dimensions given by the fact's context (segment, then scenario) */
	public Iterator<QName> getDimensions() {
		List<QName> l = new ArrayList<QName>(segment.keySet());
		for (QName q : scenario.keySet())
			if (!l.contains(q))
				l.add(q);
		return l.iterator();
	}
}
