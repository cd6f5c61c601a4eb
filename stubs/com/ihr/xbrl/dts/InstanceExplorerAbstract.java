/* Stand-in for the XBRL engine's instance explorer base: an index of a report's facts by company and column period
 * (FactsColumn), its contexts and units, the typed members added by the user, the listeners of its events, and the
 * date-step codes of the views (0 none, 1 year, -4 fiscal year, 18 half, 19 quarter, 2 month). */
package com.ihr.xbrl.dts;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.namespace.QName;

import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.errors.XBRLInconsistentDTSException;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLDimensionsContainer;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;

public abstract class InstanceExplorerAbstract implements InstanceExplorerInterface, UnitsProvider, ContextProvider {

	// ------------------------------------------------------------------ listeners

	private static final List<InstanceExplorerListener> listeners = new CopyOnWriteArrayList<InstanceExplorerListener>();

	public static void addInstanceExplorerListener(InstanceExplorerListener l) {
		if (l != null && !listeners.contains(l))
			listeners.add(l);
	}

	public static void removeInstanceExplorerListener(InstanceExplorerListener l) {
		listeners.remove(l);
	}

	/**
	 * Sends the event to every listener; the explorer the event names first takes into its index a fact added (200)
	 * or removed (201) by others
	 */
	public static void sendEvent(InstanceExplorerEvent e) {
		if (e.getInstanceExplorer() instanceof InstanceExplorerAbstract && e.getFact() instanceof XBRLFactItem) {
			InstanceExplorerAbstract ie = (InstanceExplorerAbstract) e.getInstanceExplorer();
			XBRLFactItem f = (XBRLFactItem) e.getFact();
			if (e.getEvent() == 200) {
				ie.indexContext(f.getContext());
				ie.indexFact(f);
			} else if (e.getEvent() == 201)
				ie.unindexFact(f);
		}
		for (InstanceExplorerListener l : listeners)
			l.instanceEvent(e);
	}

	// ------------------------------------------------------------------ date steps

	private static final int[] DATE_STEP_CODES = { 0, 1, -4, 18, 19, 2 };
	private static final String[] DATE_STEP_NAMES = { "None", "Year", "Fiscal year", "Half", "Quarter", "Month" };

	/** The position of a date-step code in the list of steps (-1 when unknown) */
	public static int indexOfDateStepCode(int code) {
		for (int i = 0; i < DATE_STEP_CODES.length; i++)
			if (DATE_STEP_CODES[i] == code)
				return i;
		return -1;
	}

	/** The date-step code at a position of the list of steps */
	public static int stepsCodeForIndex(int index) {
		return index >= 0 && index < DATE_STEP_CODES.length ? DATE_STEP_CODES[index] : 0;
	}

	/** The name shown for a position of the list of steps */
	public static String intTokenToString(int index) {
		return index >= 0 && index < DATE_STEP_NAMES.length ? DATE_STEP_NAMES[index] : "";
	}

	/** The position of a step name in the list of steps (-1 when unknown) */
	public static int stringTokenToInt(String name) {
		for (int i = 0; i < DATE_STEP_NAMES.length; i++)
			if (DATE_STEP_NAMES[i].equals(name))
				return i;
		return -1;
	}

	/**
	 * A period of the type for the current date step: the year, half, quarter or month of today (dates in UTC); an
	 * instant is its last day; an undefined type gives a duration.
	 */
	public static XBRLPeriod make(XBRLItem.PeriodType type, int dateStep, DTSContainer dts) {
		GregorianCalendar today = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		GregorianCalendar start = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		start.clear();
		int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH);
		switch (dateStep) {
		case 2:
			start.set(y, m, 1);
			break;
		case 18:
			start.set(y, m < 6 ? 0 : 6, 1);
			break;
		case 19:
			start.set(y, m / 3 * 3, 1);
			break;
		default:
			start.set(y, 0, 1);
		}
		ColumnPeriod c = new ColumnPeriod(null, start, dateStep == 0 ? 1 : dateStep);
		GregorianCalendar last = XBRLPeriod.adjust24h(c.getEnd(), false);
		if (type == XBRLItem.PeriodType.INSTANT)
			return new XBRLPeriod(dts, last, false, false);
		return new XBRLPeriod(dts, start, last, false, false);
	}

	/** The period as a column shows it */
	public static String getStringOfPeriod(XBRLPeriod period) {
		return period == null ? "" : new ColumnPeriod(null, period).getStringColumnPeriod();
	}

	// ------------------------------------------------------------------ the index

	protected DTSContainer dts;
	protected XBRLInstance instance;
	protected HasBoySupport boy;
	private final Map<CompanyKey, TreeMap<ColumnPeriod, FactsColumn>> columns = new LinkedHashMap<CompanyKey, TreeMap<ColumnPeriod, FactsColumn>>();
	private final Map<QName, List<XMLFragmentMember>> fragmentMembers = new LinkedHashMap<QName, List<XMLFragmentMember>>();

	protected InstanceExplorerAbstract(DTSContainer dts, HasBoySupport boy) {
		this.dts = dts;
		this.boy = boy;
	}

	public DTSContainer getDTS() {
		return dts;
	}

	@Override
	public XBRLInstance getInstance() {
		return instance;
	}

	/** Explores the report (null: none) */
	public void setInstance(XBRLInstance instance) {
		this.instance = instance;
		if (instance != null && instance.getContainer() != null)
			dts = instance.getContainer();
		reindex();
	}

	/** Forgets the report and what was added */
	public void clear() {
		instance = null;
		columns.clear();
		fragmentMembers.clear();
	}

	/** Builds the index again from the report */
	public void reindex() {
		columns.clear();
		if (instance == null)
			return;
		for (Iterator<XBRLContext> it = instance.getInstanceRootNode().getContexts(); it.hasNext();)
			indexContext(it.next());
		for (XBRLFactItem f : instance.getInstanceRootNode().allItems())
			indexFact(f);
	}

	private FactsColumn column(CompanyKey ck, ColumnPeriod cp, boolean create) {
		TreeMap<ColumnPeriod, FactsColumn> m = columns.get(ck);
		if (m == null) {
			if (!create)
				return null;
			m = new TreeMap<ColumnPeriod, FactsColumn>(ColumnPeriod.COLUMN_PERIOD_END_COMPARATOR);
			columns.put(ck, m);
		}
		FactsColumn c = m.get(cp);
		if (c == null && create) {
			c = new FactsColumn(ck, cp);
			m.put(cp, c);
		}
		return c;
	}

	/** Indexes the context; true when its column is new */
	private boolean indexContext(XBRLContext c) {
		if (c == null || c.getPeriod() == null)
			return false;
		CompanyKey ck = new CompanyKey(c);
		ColumnPeriod cp = new ColumnPeriod(boy, c.getPeriod());
		boolean isNew = column(ck, cp, false) == null;
		column(ck, cp, true).addContext(c);
		return isNew;
	}

	/**
	 * Indexes the fact in its column; an instant fact also in the company's duration columns that begin (use BOP) or
	 * end (use EOP) at that instant.
	 */
	private void indexFact(XBRLFactItem f) {
		XBRLContext c = f.getContext();
		if (c == null || c.getPeriod() == null || f.isDead())
			return;
		CompanyKey ck = new CompanyKey(c);
		ColumnPeriod own = new ColumnPeriod(boy, c.getPeriod());
		column(ck, own, true).addFact(f);
		if (own.isInstant())
			for (FactsColumn fc : columns.get(ck).values()) {
				ColumnPeriod cp = fc.getPeriod();
				if (!cp.isDuration())
					continue;
				long t = own.getEnd().getTimeInMillis();
				if (cp.getStart().getTimeInMillis() == t)
					fc.addFact(f, FactUseItem.USE_BOP);
				if (cp.getEnd().getTimeInMillis() == t)
					fc.addFact(f, FactUseItem.USE_EOP);
			}
	}

	private void unindexFact(XBRLFactItem f) {
		for (TreeMap<ColumnPeriod, FactsColumn> m : columns.values())
			for (FactsColumn fc : m.values())
				fc.removeFact(f);
	}

	/** The companies of the report */
	public Iterator<CompanyKey> getCompanies() {
		return new ArrayList<CompanyKey>(columns.keySet()).iterator();
	}

	/** The column periods of the company, sorted by end */
	public Iterator<ColumnPeriod> getColumnKeysIterator(CompanyKey ck) {
		TreeMap<ColumnPeriod, FactsColumn> m = columns.get(ck);
		return m == null ? Collections.<ColumnPeriod>emptyIterator() : new ArrayList<ColumnPeriod>(m.keySet()).iterator();
	}

	/**
	 * The facts columns of the company for the column period: with exact, the column of that very period; otherwise
	 * every column whose period lies within it (an instant after its start, up to its end).
	 */
	public FactsColumn[] getFactsColumn(CompanyKey ck, ColumnPeriod cp, boolean exact) {
		TreeMap<ColumnPeriod, FactsColumn> m = columns.get(ck);
		if (m == null || cp == null)
			return new FactsColumn[0];
		List<FactsColumn> l = new ArrayList<FactsColumn>();
		FactsColumn same = m.get(cp);
		if (same != null)
			l.add(same);
		if (!exact)
			for (FactsColumn fc : m.values())
				if (fc != same && within(fc.getPeriod(), cp))
					l.add(fc);
		return l.toArray(new FactsColumn[l.size()]);
	}

	private static boolean within(ColumnPeriod inner, ColumnPeriod outer) {
		if (inner.isForever() || outer.isForever())
			return inner.isForever() && outer.isForever();
		if (outer.isInstant())
			return inner.isInstant() && inner.getEnd().getTimeInMillis() == outer.getEnd().getTimeInMillis();
		if (inner.isInstant())
			return outer.containsDate(inner.getEnd());
		return inner.getStart().getTimeInMillis() >= outer.getStart().getTimeInMillis()
				&& inner.getEnd().getTimeInMillis() <= outer.getEnd().getTimeInMillis();
	}

	// ------------------------------------------------------------------ changes

	/** Adds the fact to the report root (when it is in no list) and to the index; sends event 200 */
	@Override
	public void addFact(XBRLFactItem fact) {
		if (fact.getParentXBRLFactsList() == null && instance != null)
			instance.getInstanceRootNode().add(fact);
		XBRLContext c = fact.getContext();
		if (c != null && indexContext(c))
			sendEvent(new InstanceExplorerEvent(this, 100, null, new ColumnPeriod(boy, c.getPeriod()), null));
		indexFact(fact);
		sendEvent(new InstanceExplorerEvent(this, 200, fact, null, fact.getParentXBRLFactsList()));
	}

	/** Forgets a fact removed from the report; sends event 201 */
	public void removeFact(XBRLFactItem fact, XBRLFactsList from) {
		unindexFact(fact);
		sendEvent(new InstanceExplorerEvent(this, 201, fact, null, from));
	}

	/** Adds the context to the report and the index; sends 102, and 100 when it opens a new column */
	@Override
	public void addContext(XBRLContext context) {
		if (instance != null && context.getParent() != instance.getInstanceRootNode()) {
			try {
				instance.getInstanceRootNode().addContext(context);
			} catch (XBRLInconsistentDTSException e) {
				context.removeAttribute(XBRLContext.ID);
				try {
					instance.getInstanceRootNode().addContext(context);
				} catch (XBRLInconsistentDTSException e2) {
					return;
				}
			}
		}
		boolean newColumn = indexContext(context);
		if (newColumn && context.getPeriod() != null && context.getPeriod().isDuration())
			reindex();
		sendEvent(new InstanceExplorerEvent(this, 102, null, context, null));
		if (newColumn)
			sendEvent(new InstanceExplorerEvent(this, 100, null, new ColumnPeriod(boy, context.getPeriod()), null));
	}

	/** Removes the context from the report and the index (with the facts of the index that use it); sends 103, then
	 * 101 for each column left without contexts (the column is gone) */
	public void delContext(XBRLContext context) {
		if (instance != null)
			instance.getInstanceRootNode().removeContext(context);
		List<ColumnPeriod> emptied = new ArrayList<ColumnPeriod>();
		for (TreeMap<ColumnPeriod, FactsColumn> m : columns.values())
			for (Iterator<Map.Entry<ColumnPeriod, FactsColumn>> it = m.entrySet().iterator(); it.hasNext();) {
				Map.Entry<ColumnPeriod, FactsColumn> e = it.next();
				e.getValue().removeContext(context);
				if (e.getValue().getContexts(false).isEmpty()) {
					it.remove();
					emptied.add(e.getKey());
				}
			}
		sendEvent(new InstanceExplorerEvent(this, 103, null, context, null));
		for (ColumnPeriod cp : emptied)
			sendEvent(new InstanceExplorerEvent(this, 101, null, cp, null));
	}

	/** Removes the column of the company from the index, and from its other columns the column's contexts that the
	 * report no longer holds; sends 101 */
	public void delColumn(CompanyKey ck, ColumnPeriod cp) {
		TreeMap<ColumnPeriod, FactsColumn> m = columns.get(ck);
		FactsColumn gone = m == null ? null : m.remove(cp);
		if (gone != null) {
			for (XBRLContext c : gone.getContexts(false))
				if (c.getParent() == null)
					for (FactsColumn fc : m.values())
						fc.removeContext(c);
			sendEvent(new InstanceExplorerEvent(this, 101, null, cp, null));
		}
	}

	/** Moves the fact to the context (in the report and in the index); sends 202 */
	@Override
	public void factChangedContext(XBRLFactItem fact, XBRLContext previous, XBRLContext current) {
		unindexFact(fact);
		if (fact.getContext() != current)
			fact.setContext(current);
		if (instance != null && current != null && current.getParent() == null)
			addContext(current);
		indexFact(fact);
		if (instance != null)
			instance.setModified(true);
		sendEvent(new InstanceExplorerEvent(this, 202, fact, current, fact.getParentXBRLFactsList()));
	}

	/** The contexts of the fact's company whose period type fits the fact's concept */
	@Override
	public Iterator<XBRLContext> getCompatibleContexts(XBRLFactItem fact) {
		XBRLItem item = fact.getElementDefinition();
		return getAllContexts(new CompanyKey(fact), item == null ? null : item.getPeriodType()).iterator();
	}

	@Override
	public Collection<XBRLContext> getAllContexts(CompanyKey ck, XBRLItem.PeriodType type) {
		List<XBRLContext> l = new ArrayList<XBRLContext>();
		if (instance == null)
			return l;
		for (Iterator<XBRLContext> it = instance.getInstanceRootNode().getContexts(); it.hasNext();) {
			XBRLContext c = it.next();
			if (ck != null && !ck.equals(new CompanyKey(c)))
				continue;
			XBRLPeriod p = c.getPeriod();
			if (type == XBRLItem.PeriodType.INSTANT && (p == null || !p.isInstant()))
				continue;
			if (type == XBRLItem.PeriodType.DURATION && (p == null || p.isInstant()))
				continue;
			l.add(c);
		}
		return l;
	}

	// ------------------------------------------------------------------ units

	private static boolean derived(XBRLItem item, QName type) {
		XBRLXSDTypeDefinition t = item == null ? null : item.getType();
		return t != null && t.isDerivedFrom(type);
	}

	private static boolean fits(XBRLUnit u, XBRLItem item) {
		if (derived(item, XBRLXSDTypeDefinition.monetaryItemType))
			return u.isMoneraty();
		if (derived(item, XBRLXSDTypeDefinition.sharesItemType))
			return u.getDenominator().isEmpty() && u.getNumerator().size() == 1
					&& XBRLUnit.SHARES.equals(u.getNumerator().iterator().next());
		if (derived(item, XBRLXSDTypeDefinition.pureItemType))
			return u.isPure();
		return true;
	}

	/** The units of the report that suit the item (all for a numeric type with no unit rule) */
	@Override
	public Collection<XBRLUnit> getAllUnits(CompanyKey ck, XBRLItem item) {
		LinkedHashSet<XBRLUnit> l = new LinkedHashSet<XBRLUnit>();
		if (instance != null)
			for (Iterator<XBRLUnit> it = instance.getInstanceRootNode().getUnits(); it.hasNext();) {
				XBRLUnit u = it.next();
				if (fits(u, item))
					l.add(u);
			}
		return new ArrayList<XBRLUnit>(l);
	}

	/**
	 * The unit of another fact of the item for the company; else the first unit of the report that suits the item;
	 * else the unit the application gives for new facts of the item (DefaultUnitProviderInterface), else EUR for
	 * monetary items, shares for shares items and pure for the others. Null for a non-numeric item.
	 */
	@Override
	public XBRLUnit getSuggestedUnit(CompanyKey ck, XBRLItem item) {
		if (item == null || !item.isNumeric())
			return null;
		if (instance != null)
			for (XBRLFactItem f : instance.getInstanceRootNode().allItems())
				if (f instanceof XBRLFactNumeric && item.equals(f.getElementDefinition()) && f.getUnit() != null
						&& (ck == null || ck.equals(new CompanyKey(f))))
					return f.getUnit();
		Collection<XBRLUnit> all = getAllUnits(ck, item);
		if (!all.isEmpty())
			return all.iterator().next();
		return defaultUnit(item);
	}

	private XBRLUnit defaultUnit(XBRLItem item) {
		if (boy instanceof DefaultUnitProviderInterface) {
			XBRLUnit u = ((DefaultUnitProviderInterface) boy).getDefaultUnit(item);
			if (u != null)
				return u;
		}
		DTSContainer c = item.getContainer() != null ? item.getContainer() : dts;
		if (derived(item, XBRLXSDTypeDefinition.monetaryItemType))
			return new XBRLUnit(c, new QName(XBRLUnit.ISO4217_NS, "EUR", "iso4217"));
		if (derived(item, XBRLXSDTypeDefinition.sharesItemType))
			return new XBRLUnit(c, XBRLUnit.SHARES);
		return new XBRLUnit(c, XBRLUnit.PURE);
	}

	/** The units to offer for the item: those of the report that suit it, then the default one */
	@Override
	public Iterator<XBRLUnit> getSuggestedUnits(XBRLItem item) {
		LinkedHashSet<XBRLUnit> l = new LinkedHashSet<XBRLUnit>(getAllUnits(null, item));
		if (item != null && item.isNumeric())
			l.add(defaultUnit(item));
		return new ArrayList<XBRLUnit>(l).iterator();
	}

	@Override
	public void factChangedUnit(XBRLFactNumeric fact, XBRLUnit previous, XBRLUnit current) {
		if (instance != null && current != null && current.getParent() == null) {
			XBRLUnit same = instance.getInstanceRootNode().findEqualUnit(current);
			if (same != null)
				fact.setUnit(same);
			else
				instance.getInstanceRootNode().addUnit(current);
		}
		if (instance != null)
			instance.setModified(true);
	}

	// ------------------------------------------------------------------ dimension members

	/** Adds a typed member the user made; sends event 503 */
	public void addFragmentMember(XMLFragmentMember member, String text) {
		QName d = member.getDimension() == null ? null : member.getDimension().getName();
		List<XMLFragmentMember> l = fragmentMembers.get(d);
		if (l == null) {
			l = new ArrayList<XMLFragmentMember>();
			fragmentMembers.put(d, l);
		}
		if (!l.contains(member))
			l.add(member);
		if (member.getDimension() != null)
			member.getDimension().addMember(member);
		sendEvent(new InstanceExplorerEvent(this, 503, null, member, null));
	}

	/** The typed members added for the dimension */
	public List<XMLFragmentMember> getFragmentMembers(QName dimension) {
		List<XMLFragmentMember> l = fragmentMembers.get(dimension);
		return l == null ? new ArrayList<XMLFragmentMember>() : new ArrayList<XMLFragmentMember>(l);
	}

	/** Puts in the dimension the members the report's contexts give it, and the typed members added */
	void fillDimension(EDimension d) {
		QName name = d.getName();
		if (instance != null)
			for (Iterator<XBRLContext> it = instance.getInstanceRootNode().getContexts(); it.hasNext();) {
				XBRLContext c = it.next();
				for (XBRLDimensionsContainer dc : new XBRLDimensionsContainer[] { c.getSegment(), c.getScenario() }) {
					if (dc == null)
						continue;
					QName m = dc.getExplicitMember(name);
					if (m != null)
						d.addMember(new ExplicitMember(m, d, label(m)));
					XMLFragment t = dc.getTypedMember(name);
					if (t != null)
						d.addMember(new XMLFragmentMember(t, d, t.getStringValue().trim()));
				}
			}
		for (XMLFragmentMember m : getFragmentMembers(name))
			d.addMember(new XMLFragmentMember(m.getMember(), d, m.getText()));
	}

	private String label(QName member) {
		if (dts == null)
			return null;
		com.ihr.xbrl.om.taxonomy.XMLElementDefinition e = dts.getConcept(member);
		LabelsProvider lp = LabelsProviderInstance.getLabelsProvider();
		return e == null || lp == null ? null : lp.getLabel(e);
	}
}
