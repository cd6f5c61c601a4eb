/* Stand-in for the XBRL engine's facts classifier: the facts of a list (items inside tuples included) indexed by
 * concept, answering the distinct values of an aspect and a plain search. */
package com.ihr.xbrl.om.table.layout;

import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.namespace.QName;

public class FactsListClassifier {

	/** Aspect codes of getAspectDistinctValues. */
	public static final int CONCEPT = 1, LOCATION = 2, UNIT = 4, ENTITY = 8, PERIOD = 16;

	/** Search markers: compare contexts by entity and period only, without their dimensions. */
	public static final Object SKIPEXPLICITDIMTESTS = new Marker("SKIPEXPLICITDIMTESTS");
	public static final Object SKIPTYPEDDIMTESTS = new Marker("SKIPTYPEDDIMTESTS");

	private static final class Marker {
		private final String name;

		Marker(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private final Map<QName, Set<XBRLFact>> byConcept = new LinkedHashMap<QName, Set<XBRLFact>>();
	private final List<XBRLFact> all = new ArrayList<XBRLFact>();

	/** Classifies the facts of list; aspects (the mask of aspects to classify on) is not needed by the plain one. */
	public FactsListClassifier(XBRLFactsList list, int aspects) {
		if (list != null)
			add(list.iterator());
	}

	private void add(Iterator<XBRLFact> it) {
		while (it != null && it.hasNext()) {
			XBRLFact f = it.next();
			all.add(f);
			QName q = concept(f);
			Set<XBRLFact> s = byConcept.get(q);
			if (s == null) {
				s = new LinkedHashSet<XBRLFact>();
				byConcept.put(q, s);
			}
			s.add(f);
			if (f instanceof XBRLFactTuple)
				add(((XBRLFactTuple) f).iterator());
		}
	}

	private static QName concept(XBRLFact f) {
		return f.getElementDefinition() == null ? null : f.getElementDefinition().getQName();
	}

	private static XBRLContext context(XBRLFact f) {
		return f instanceof XBRLFactItem ? ((XBRLFactItem) f).getContext() : null;
	}

	private static XBRLUnit unit(XBRLFact f) {
		return f instanceof XBRLFactItem ? ((XBRLFactItem) f).getUnit() : null;
	}

	public Set<Object> getAspectDistinctValues(int aspect) {
		return getAspectDistinctValues(aspect, null);
	}

	/**
	 * The distinct values of one aspect among the facts (1 concept QNames, 2 parent lists, 4 units, 8 entities,
	 * 16 periods); constraints, when given, keep only facts of the concept (key 1) and period (key 16) it names.
	 */
	public Set<Object> getAspectDistinctValues(int aspect, AxisSlice constraints) {
		Set<Object> res = new LinkedHashSet<Object>();
		for (XBRLFact f : all) {
			if (constraints != null && !matches(f, constraints))
				continue;
			XBRLContext c = context(f);
			switch (aspect) {
			case CONCEPT:
				res.add(concept(f));
				break;
			case LOCATION:
				res.add(f.getParentXBRLFactsList());
				break;
			case UNIT:
				if (unit(f) != null)
					res.add(unit(f));
				break;
			case ENTITY:
				if (c != null && c.getEntity() != null)
					res.add(c.getEntity());
				break;
			case PERIOD:
				if (c != null && c.getPeriod() != null)
					res.add(c.getPeriod());
				break;
			default:
				break;
			}
		}
		res.remove(null);
		return res;
	}

	private static boolean matches(XBRLFact f, AxisSlice s) {
		Object concept = s.get(CONCEPT);
		if (concept != null && !concept.equals(concept(f)))
			return false;
		Object period = s.get(PERIOD);
		XBRLContext c = context(f);
		if (period != null && (c == null || !period.equals(c.getPeriod())))
			return false;
		return true;
	}

	public Set<XBRLFact> getByConcept(QName concept) {
		Set<XBRLFact> s = byConcept.get(concept);
		return s == null ? Collections.<XBRLFact>emptySet() : Collections.unmodifiableSet(s);
	}

	/**
	 * The facts matching every criterion: a QName (concept), an XBRLFactsList (parent), an XBRLContext (equal
	 * context; entity and period only when a SKIP marker is given), an XBRLUnit (equal unit).
	 */
	public Collection<XBRLFact> search(Collection<Object> criteria) {
		QName concept = null;
		XBRLFactsList parent = null;
		XBRLContext context = null;
		XBRLUnit unit = null;
		boolean skipDims = false;
		for (Object o : criteria) {
			if (o instanceof QName)
				concept = (QName) o;
			else if (o instanceof XBRLFactsList)
				parent = (XBRLFactsList) o;
			else if (o instanceof XBRLContext)
				context = (XBRLContext) o;
			else if (o instanceof XBRLUnit)
				unit = (XBRLUnit) o;
			else if (o == SKIPEXPLICITDIMTESTS || o == SKIPTYPEDDIMTESTS)
				skipDims = true;
		}
		Collection<XBRLFact> from = concept == null ? all : getByConcept(concept);
		List<XBRLFact> res = new ArrayList<XBRLFact>();
		for (XBRLFact f : from) {
			if (parent != null && f.getParentXBRLFactsList() != parent)
				continue;
			if (context != null) {
				XBRLContext c = context(f);
				if (c == null)
					continue;
				if (skipDims) {
					if (!Objects.equals(c.getEntity() == null ? null : c.getEntity().getIdentifier(),
							context.getEntity() == null ? null : context.getEntity().getIdentifier())
							|| !Objects.equals(c.getPeriod(), context.getPeriod()))
						continue;
				} else if (!c.equals(context))
					continue;
			}
			if (unit != null && !unit.equals(unit(f)))
				continue;
			res.add(f);
		}
		return res;
	}
}
