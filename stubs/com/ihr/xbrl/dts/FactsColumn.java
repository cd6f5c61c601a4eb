/* Stand-in for the XBRL engine's facts column: the item facts of one company in one column period of a traditional
 * view, each under the FactUseItem (concept, row key, row number) that places it in a row, and the contexts of that
 * company and period. */
package com.ihr.xbrl.dts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFactItem;

public class FactsColumn {

	private final CompanyKey company;
	private final ColumnPeriod period;
	private final LinkedHashMap<FactUseItem, XBRLFactItem> facts = new LinkedHashMap<FactUseItem, XBRLFactItem>();
	private final LinkedHashSet<XBRLContext> contexts = new LinkedHashSet<XBRLContext>();
	/** the first use of each fact */
	private final java.util.IdentityHashMap<XBRLFactItem, FactUseItem> firstUse = new java.util.IdentityHashMap<XBRLFactItem, FactUseItem>();

	public FactsColumn(CompanyKey company, ColumnPeriod period) {
		this.company = company;
		this.period = period;
	}

	public CompanyKey getCompany() {
		return company;
	}

	public ColumnPeriod getPeriod() {
		return period;
	}

	/** The contexts of the column; with usedOnly, only those a fact of the column uses */
	public Collection<XBRLContext> getContexts(boolean usedOnly) {
		if (!usedOnly)
			return new ArrayList<XBRLContext>(contexts);
		LinkedHashSet<XBRLContext> used = new LinkedHashSet<XBRLContext>();
		for (XBRLFactItem f : facts.values())
			if (f.getContext() != null)
				used.add(f.getContext());
		return new ArrayList<XBRLContext>(used);
	}

	void addContext(XBRLContext c) {
		contexts.add(c);
	}

	boolean removeContext(XBRLContext c) {
		boolean r = contexts.removeIf(x -> x == c);
		for (Map.Entry<FactUseItem, XBRLFactItem> e : new ArrayList<Map.Entry<FactUseItem, XBRLFactItem>>(facts.entrySet()))
			if (e.getValue().getContext() == c) {
				facts.remove(e.getKey());
				firstUse.remove(e.getValue());
			}
		return r;
	}

	/** Adds the fact under its use: concept, row key of its context and the first free row number */
	void addFact(XBRLFactItem fact) {
		addFact(fact, 0);
	}

	/** Adds the fact with the use flags (FactUseItem.USE_BOP/USE_EOP for an instant in a duration column) */
	void addFact(XBRLFactItem fact, int use) {
		for (Map.Entry<FactUseItem, XBRLFactItem> e : facts.entrySet())
			if (e.getValue() == fact && e.getKey().getUse() == use)
				return;
		if (fact.getContext() != null)
			contexts.add(fact.getContext());
		RowKey rk = new RowKey(fact.getContext());
		int n = 0;
		FactUseItem key;
		do {
			key = new FactUseItem(fact.getParentXBRLFactsList(), fact.getElementDefinition(), use, n++, false, rk);
		} while (facts.containsKey(key));
		facts.put(key, fact);
		if (!firstUse.containsKey(fact))
			firstUse.put(fact, key);
	}

	boolean removeFact(XBRLFactItem fact) {
		boolean r = false;
		for (Map.Entry<FactUseItem, XBRLFactItem> e : new ArrayList<Map.Entry<FactUseItem, XBRLFactItem>>(facts.entrySet()))
			if (e.getValue() == fact) {
				facts.remove(e.getKey());
				r = true;
			}
		firstUse.remove(fact);
		return r;
	}

	/** The use the fact has in this column, or null when the fact is not in it */
	public FactUseItem getRowKey(XBRLFactItem fact) {
		return firstUse.get(fact);
	}

	/** The number of the fact's row among the rows of the same concept and row key (0 for the first), or -1 */
	public int getRowNumber(XBRLFactItem fact) {
		FactUseItem k = getRowKey(fact);
		return k == null ? -1 : k.getRowNumber();
	}

	/** The fact at the use, or null */
	public XBRLFactItem get(FactUseItem use) {
		return facts.get(use);
	}

	public boolean isEmpty() {
		return facts.isEmpty();
	}

	public int size() {
		return facts.size();
	}

	/** The facts of the column */
	public Iterable<XBRLFactItem> getFacts() {
		return values();
	}

	/**
	 * The context a new fact of the use gets in this column (not added to the report): the company, the column's
	 * period (an instant item in a duration column at its end) and the row key's segment and scenario.
	 */
	public XBRLContext getNewContext(FactUseItem use) {
		com.ihr.xbrl.om.taxonomy.XBRLItem item = use == null ? null : use.getItem();
		com.ihr.xbrl.om.DTSContainer dts = item != null ? item.getContainer() : null;
		if (dts == null && !contexts.isEmpty())
			dts = contexts.iterator().next().getContainer();
		RowKey rk = use == null ? null : use.getRowKey();
		com.ihr.xbrl.om.instance.XBRLSegment seg = rk != null && rk.getSegment() instanceof com.ihr.xbrl.om.instance.XBRLSegment
				? ((com.ihr.xbrl.om.instance.XBRLSegment) rk.getSegment()).clone() : null;
		com.ihr.xbrl.om.instance.XBRLScenario scen = rk != null && rk.getScenario() instanceof com.ihr.xbrl.om.instance.XBRLScenario
				? ((com.ihr.xbrl.om.instance.XBRLScenario) rk.getScenario()).clone() : null;
		com.ihr.xbrl.om.instance.XBRLEntity e = new com.ihr.xbrl.om.instance.XBRLEntity(dts, company.getScheme(),
				company.getIdentifier(), seg);
		int u = use == null ? 0 : use.getUse();
		HandleDateStep.InstantMode mode = (u & FactUseItem.USE_BOP) != 0 ? HandleDateStep.InstantMode.BOP
				: (u & FactUseItem.USE_EPY) != 0 ? HandleDateStep.InstantMode.EPY : HandleDateStep.InstantMode.EOP;
		XBRLContext c = new XBRLContext(dts, e, period.toPeriod(dts, item == null ? null : item.getPeriodType(), mode), scen);
		for (XBRLContext known : contexts)
			if (known.equals(c))
				return known;
		return c;
	}

	public Collection<XBRLFactItem> values() {
		return new ArrayList<XBRLFactItem>(facts.values());
	}

	public List<FactUseItem> keys() {
		return new ArrayList<FactUseItem>(facts.keySet());
	}

	@Override
	public String toString() {
		return company + " " + period;
	}
}
