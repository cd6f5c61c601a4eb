/* Stand-in for the XBRL engine's editor source of a report: the entity identifiers (aspect 8), periods (16) and typed or
 * explicit dimension members (32) the report's contexts use, plus the periods added to it. */
package com.ihr.xbrl.dts;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLDimensionsContainer;
import com.ihr.xbrl.om.instance.XBRLEntity;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.table.PackStringAndFragment;
import com.ihr.xbrl.om.table.layout.AxisSlice;
import com.ihr.xbrl.om.table.layout.EditorSource;

public class EditorSourceImpl implements EditorSource {

	public static final int ASPECT_ENTITY = 8;
	public static final int ASPECT_PERIOD = 16;
	public static final int ASPECT_DIMENSION = 32;

	private final XBRLInstance instance;
	private final LinkedHashSet<XBRLPeriod> periods = new LinkedHashSet<XBRLPeriod>();

	public EditorSourceImpl(XBRLInstance instance) {
		this.instance = instance;
	}

	/** A period offered besides those of the report */
	public void addPeriod(XBRLPeriod period) {
		periods.add(period);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void processAspect(int aspect, QName dimension, Set<?> values, AxisSlice constraints) {
		Set<Object> out = (Set<Object>) values;
		if (aspect == ASPECT_PERIOD)
			out.addAll(periods);
		if (instance == null)
			return;
		for (Iterator<XBRLContext> it = instance.getInstanceRootNode().getContexts(); it.hasNext();) {
			XBRLContext c = it.next();
			switch (aspect) {
			case ASPECT_ENTITY:
				// the entity aspect is the identifier and its scheme; segment members are dimension aspects
				XBRLEntity e = c.getEntity() == null ? null
						: new XBRLEntity(c.getEntity().getContainer(), c.getEntity().getScheme(), c.getEntity().getIdentifier(), null);
				if (e != null && !out.contains(e))
					out.add(e);
				break;
			case ASPECT_PERIOD:
				if (c.getPeriod() != null)
					out.add(c.getPeriod());
				break;
			case ASPECT_DIMENSION:
				for (XBRLDimensionsContainer dc : new XBRLDimensionsContainer[] { c.getSegment(), c.getScenario() }) {
					if (dc == null || dimension == null)
						continue;
					QName m = dc.getExplicitMember(dimension);
					if (m != null)
						out.add(m);
					XMLFragment t = dc.getTypedMember(dimension);
					if (t != null) {
						PackStringAndFragment p = new PackStringAndFragment(t.getStringValue().trim(), t);
						if (!out.contains(p))
							out.add(p);
					}
				}
				break;
			default:
			}
		}
	}
}
