/* Stand-in for the XBRL engine's dimensional view of a fact for display (com.ihr.xbrl.om.xdt.XDTFactForApplications):
 * the dimensions of the fact's segment (3) and scenario (4), with the defaults of its hypercubes' dimensions. */
package com.ihr.xbrl.om.xdt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;

public class XDTFactForApplications extends XDTFactWithVirtualDimensions {
	public static final int SEGMENT = 3;
	public static final int SCENARIO = 4;

	/** dimensions of the fact's hypercubes not in its context, with their defaults: segment and scenario */
	private final Map<QName, Object> segmentDefaults = new LinkedHashMap<QName, Object>();
	private final Map<QName, Object> scenarioDefaults = new LinkedHashMap<QName, Object>();

	/**
	 * @param validate ignored (dimensional validation is not performed)
	 */
	public XDTFactForApplications(XBRLFact fact, XDTProcessor processor, XDTInfosetConsumer infoset, boolean validate) {
		super(fact, processor);
		if (processor != null && fact instanceof XBRLFactItem && ((XBRLFactItem) fact).getElementDefinition() != null) {
			XDTPrimaryItem p = processor.getPrimaryItem(((XBRLFactItem) fact).getElementDefinition().getQName());
			if (p != null)
				for (XDTHypercubeUse hu : p.getAllHypercubes())
					for (Iterator<XDTDimensionUse> it = hu.getDimensions(); it.hasNext();) {
						XDTDimension d = it.next().getDimension();
						if (d.getDefault() == null || segment.containsKey(d.getQName()) || scenario.containsKey(d.getQName()))
							continue;
						(hu.isScenario() ? scenarioDefaults : segmentDefaults).put(d.getQName(), d.getDefault());
					}
		}
	}

	/** Dimensions of the fact (context first, then defaults of its hypercubes) */
	@Override
	public Iterator<QName> getDimensions() {
		List<QName> l = new ArrayList<QName>();
		for (Iterator<QName> it = super.getDimensions(); it.hasNext();)
			l.add(it.next());
		for (QName q : segmentDefaults.keySet())
			if (!l.contains(q))
				l.add(q);
		for (QName q : scenarioDefaults.keySet())
			if (!l.contains(q))
				l.add(q);
		return l.iterator();
	}

	/** Dimensions of the segment (3) or the scenario (4), defaults included */
	public Iterator<QName> getDimensions(int container) {
		List<QName> l = new ArrayList<QName>(container == SEGMENT ? segment.keySet() : scenario.keySet());
		for (QName q : (container == SEGMENT ? segmentDefaults : scenarioDefaults).keySet())
			if (!l.contains(q))
				l.add(q);
		return l.iterator();
	}

	public Object getDimensionValue(int container, QName dimension) {
		Map<QName, Object> m = container == SEGMENT ? segment : scenario;
		Map<QName, Object> d = container == SEGMENT ? segmentDefaults : scenarioDefaults;
		QName p = new QName(dimension.getNamespaceURI(), dimension.getLocalPart());
		if (m.containsKey(p))
			return m.get(p);
		return d.get(p);
	}
}
