/* Stand-in for the XBRL engine's dimensional instance explorer: the view dimensions of a role and primary item
 * (primary items, periods, entities and the XDT dimensions of the primary item's hypercubes, read from the
 * definition and presentation links of the role and from the report's contexts), the fact of a combination of
 * members, and the context a new fact of a combination gets. */
package com.ihr.xbrl.dts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.exLinks.DefinitionLinkbase;
import com.ihr.xbrl.om.exLinks.PresentationLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLDimensionsContainer;
import com.ihr.xbrl.om.instance.XBRLEntity;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.instance.XBRLScenario;
import com.ihr.xbrl.om.instance.XBRLSegment;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.xdt.XDTDimension;
import com.ihr.xbrl.om.xdt.XDTProcessor;

public class DimensionalInstanceExplorer extends InstanceExplorer {

	public DimensionalInstanceExplorer(DTSContainer dts) {
		super(null, null);
		this.dts = dts;
	}

	// ------------------------------------------------------------------ the role's structure

	private DTSBase base(XBRLRoleType role, QName lbType) {
		if (dts == null || role == null || !dts.isBaseDefined(lbType, role))
			return null;
		return dts.getBase(lbType, role);
	}

	private List<XBRLRelationship> rels(XBRLRoleType role, QName lbType, String arcrole) {
		List<XBRLRelationship> l = new ArrayList<XBRLRelationship>();
		for (XBRLRelationship r : DTSExplorer.relationships(base(role, lbType)))
			if (arcrole == null || arcrole.equals(r.getArcrole()))
				l.add(r);
		return l;
	}

	/**
	 * The items of the role that head a dimensional tree (sources of has-hypercube arcs); with none, the roots of the
	 * role's definition and presentation trees.
	 */
	public List<XMLElementDefinition> getPrimaryItems(XBRLRoleType role) {
		LinkedHashSet<XMLElementDefinition> l = new LinkedHashSet<XMLElementDefinition>();
		for (XBRLRelationship r : rels(role, DefinitionLinkbase.lbType, null))
			if ((DTSContainer.ARCROLE_ALL.equals(r.getArcrole()) || DTSContainer.ARCROLE_NOTALL.equals(r.getArcrole()))
					&& r.getFrom() instanceof XMLElementDefinition)
				l.add((XMLElementDefinition) r.getFrom());
		if (l.isEmpty() && role != null) {
			DTSExplorer ex = new DTSExplorer(dts);
			for (QName lb : new QName[] { DefinitionLinkbase.lbType, PresentationLinkbase.lbType })
				for (XBRLTreeRoot root : ex.getRoots(role.getRoleAndArcroleURI(), lb))
					if (root.getNode() instanceof XMLElementDefinition)
						l.add((XMLElementDefinition) root.getNode());
		}
		return new ArrayList<XMLElementDefinition>(l);
	}

	/** The XDT dimensions of the primary item's hypercubes in the role, and those the report uses for its facts */
	private LinkedHashSet<QName> xdtDimensions(XBRLRoleType role, XMLElementDefinition primary) {
		LinkedHashSet<QName> dims = new LinkedHashSet<QName>();
		List<XBRLRelationship> def = new ArrayList<XBRLRelationship>();
		if (dts != null)
			for (DTSBase b : dts.getAllBases())
				if (DefinitionLinkbase.lbType.equals(b.getBaseType()))
					def.addAll(b.getAllRelationships());
		Set<XMLFragment> heads = primaryHeads(role, primary);
		for (XBRLRelationship r : def)
			if (DTSContainer.ARCROLE_ALL.equals(r.getArcrole()) && heads.contains(r.getFrom()))
				for (XBRLRelationship hd : def)
					if (DTSContainer.ARCROLE_HYPERCUBE_DIMENSION.equals(hd.getArcrole()) && hd.getFrom() == r.getTo()
							&& hd.getTo() instanceof XMLElementDefinition)
						dims.add(((XMLElementDefinition) hd.getTo()).getQName());
		if (instance != null)
			for (XBRLFactItem f : instance.getInstanceRootNode().allItems())
				if (primary == null || isUnder(f.getElementDefinition(), role, primary))
					for (XBRLDimensionsContainer dc : containers(f.getContext()))
						dims.addAll(dc.getDimensions());
		return dims;
	}

	/** The primary item and the items above it (has-hypercube arcs may start from an ancestor) */
	private Set<XMLFragment> primaryHeads(XBRLRoleType role, XMLElementDefinition primary) {
		Set<XMLFragment> s = java.util.Collections.newSetFromMap(new IdentityHashMap<XMLFragment, Boolean>());
		if (primary == null)
			return s;
		s.add(primary);
		boolean grew = true;
		List<XBRLRelationship> dm = rels(role, DefinitionLinkbase.lbType, DTSContainer.ARCROLE_DOMAIN_MEMBER);
		while (grew) {
			grew = false;
			for (XBRLRelationship r : dm)
				if (s.contains(r.getTo()) && s.add(r.getFrom()))
					grew = true;
		}
		return s;
	}

	private boolean isUnder(XMLElementDefinition item, XBRLRoleType role, XMLElementDefinition primary) {
		if (item == null)
			return false;
		for (Member<?> m : primaryDimension(role, primary).getMembers())
			if (m.getMember() instanceof MemberInfo && item.equals(((MemberInfo) m.getMember()).getItem()))
				return true;
		return false;
	}

	private static List<XBRLDimensionsContainer> containers(XBRLContext c) {
		List<XBRLDimensionsContainer> l = new ArrayList<XBRLDimensionsContainer>();
		if (c == null)
			return l;
		if (c.getSegment() != null)
			l.add(c.getSegment());
		if (c.getScenario() != null)
			l.add(c.getScenario());
		return l;
	}

	/** The primary items dimension: the primary item and the items under it in the role's trees */
	private PDimension primaryDimension(XBRLRoleType role, XMLElementDefinition primary) {
		PDimension d = new PDimension("Concept");
		if (primary == null)
			return d;
		XBRLTreeNode found = null;
		if (role != null) {
			DTSExplorer ex = new DTSExplorer(dts);
			for (QName lb : new QName[] { DefinitionLinkbase.lbType, PresentationLinkbase.lbType }) {
				for (XBRLTreeRoot root : ex.getRoots(role.getRoleAndArcroleURI(), lb)) {
					found = find(root, primary);
					if (found != null)
						break;
				}
				if (found != null)
					break;
			}
		}
		PMember<MemberInfo> top = new PMember<MemberInfo>(primary, d);
		if (found != null)
			addPrimaryChildren(top, found, d, 0);
		d.addMember(top);
		return d;
	}

	private static XBRLTreeNode find(XBRLTreeNode n, XMLElementDefinition e) {
		if (e.equals(n.getNode()))
			return n;
		for (XBRLTreeNode c : n.getChildren()) {
			XBRLTreeNode f = find(c, e);
			if (f != null)
				return f;
		}
		return null;
	}

	private static void addPrimaryChildren(PMember<MemberInfo> m, XBRLTreeNode n, PDimension d, int depth) {
		if (depth > 50)
			return;
		for (XBRLTreeNode c : n.getChildren()) {
			if (!(c.getNode() instanceof XMLElementDefinition))
				continue;
			String arcrole = c.getRelationship() == null ? null : c.getRelationship().getArcrole();
			if (arcrole != null && !DTSContainer.ARCROLE_DOMAIN_MEMBER.equals(arcrole)
					&& !PresentationLinkbase.parentChildArcrole.equals(arcrole))
				continue;
			PMember<MemberInfo> cm = new PMember<MemberInfo>((XMLElementDefinition) c.getNode(), d);
			cm.setNegated(RoleChecker.isNegated(c.getPreferredLabelRole()));
			cm.setTotal(RoleChecker.isTotal(c.getPreferredLabelRole()));
			cm.setNet(RoleChecker.isNet(c.getPreferredLabelRole()));
			m.addChild(cm);
			addPrimaryChildren(cm, c, d, depth + 1);
		}
	}

	/**
	 * The view dimensions of the role and primary item, in this order: primary items, duration periods, instant
	 * periods, entities, then one EDimension (XDimension when typed) per XDT dimension.
	 */
	public List<Dimension<?>> getDimensions(XBRLRoleType role, XMLElementDefinition primary) {
		List<Dimension<?>> l = new ArrayList<Dimension<?>>();
		l.add(primaryDimension(role, primary));
		PeriodDimensionDuration dur = new PeriodDimensionDuration("Duration");
		PeriodDimensionInstant inst = new PeriodDimensionInstant("Instant");
		IdentifierDimension ids = new IdentifierDimension("Entity");
		if (instance != null) {
			for (Iterator<XBRLContext> it = instance.getInstanceRootNode().getContexts(); it.hasNext();) {
				XBRLContext c = it.next();
				XBRLPeriod p = c.getPeriod();
				if (p != null && p.isDuration())
					dur.addMember(new PeriodMember(new ColumnPeriod(boy, p), dur));
				else if (p != null && p.isInstant())
					inst.addMember(new PeriodMember(new ColumnPeriod(boy, p), inst));
				ids.addMember(new IdentifierMember(new CompanyKey(c), ids));
			}
			dur.domain.sort((a, b) -> ((ColumnPeriod) a.getMember()).compareTo((ColumnPeriod) b.getMember()));
			inst.domain.sort((a, b) -> ((ColumnPeriod) a.getMember()).compareTo((ColumnPeriod) b.getMember()));
		}
		l.add(dur);
		l.add(inst);
		l.add(ids);
		for (QName q : xdtDimensions(role, primary)) {
			EDimension d = isTyped(q) ? new XDimension(this, q) : new EDimension(this, q);
			if (!(d instanceof XDimension))
				addDomain(d, role);
			l.add(d);
		}
		return l;
	}

	private boolean isTyped(QName dimension) {
		Object p = dts == null ? null : dts.getProcessor(XDTProcessor.NAME);
		XDTDimension x = p instanceof XDTProcessor ? ((XDTProcessor) p).getDimension(dimension) : null;
		return x != null && x.getDimensionType() == XDTDimension.TYPED;
	}

	/** The domain members of an explicit dimension (dimension-domain and domain-member arcs), as a tree */
	private void addDomain(EDimension d, XBRLRoleType role) {
		List<XBRLRelationship> def = new ArrayList<XBRLRelationship>();
		if (dts != null)
			for (DTSBase b : dts.getAllBases())
				if (DefinitionLinkbase.lbType.equals(b.getBaseType()))
					def.addAll(b.getAllRelationships());
		XMLElementDefinition dimEl = dts == null ? null : dts.getConcept(d.getName());
		for (XBRLRelationship r : def)
			if (DTSContainer.ARCROLE_DIMENSION_DOMAIN.equals(r.getArcrole()) && r.getFrom() == dimEl
					&& r.getTo() instanceof XMLElementDefinition) {
				ExplicitMember top = member((XMLElementDefinition) r.getTo(), d);
				if (d.findMember(top) == null) {
					addDomainChildren(top, (XMLElementDefinition) r.getTo(), d, def, 0);
					d.domain.add(0, top);
				}
			}
	}

	private ExplicitMember member(XMLElementDefinition e, EDimension d) {
		LabelsProvider lp = LabelsProviderInstance.getLabelsProvider();
		return new ExplicitMember(e.getQName(), d, lp == null ? null : lp.getLabel(e));
	}

	private void addDomainChildren(ExplicitMember m, XMLElementDefinition e, EDimension d, List<XBRLRelationship> def,
			int depth) {
		if (depth > 50)
			return;
		for (XBRLRelationship r : def)
			if (DTSContainer.ARCROLE_DOMAIN_MEMBER.equals(r.getArcrole()) && r.getFrom() == e
					&& r.getTo() instanceof XMLElementDefinition) {
				ExplicitMember c = member((XMLElementDefinition) r.getTo(), d);
				d.delMember(c);
				m.addChild(c);
				addDomainChildren(c, (XMLElementDefinition) r.getTo(), d, def, depth + 1);
			}
	}

	/** The XDT dimensions of the item in the role, all visible */
	public Collection<ClsPackQNameContainer> getItemDimensions(XMLElementDefinition item, XBRLRoleType role) {
		List<ClsPackQNameContainer> l = new ArrayList<ClsPackQNameContainer>();
		for (QName q : xdtDimensions(role, item))
			l.add(new ClsPackQNameContainer(q, true));
		return l;
	}

	// ------------------------------------------------------------------ facts of a combination

	/** What a combination of members says about a fact */
	private static final class Selection {
		XMLElementDefinition item;
		ColumnPeriod column;
		HandleDateStep.InstantMode mode = HandleDateStep.InstantMode.ANY;
		CompanyKey company;
		final java.util.Map<QName, Object> dims = new java.util.LinkedHashMap<QName, Object>();

		Selection(List<Member<?>> members) {
			for (Member<?> m : members) {
				if (m == null || m instanceof NullMember)
					continue;
				Object v = m.getMember();
				if (m instanceof InstantModeMember)
					mode = (HandleDateStep.InstantMode) v;
				else if (v instanceof MemberInfo)
					item = ((MemberInfo) v).getItem();
				else if (m instanceof PeriodMember)
					column = (ColumnPeriod) v;
				else if (m instanceof ValidCombinationMember) {
					ValidCombinationsFilter.PeriodCombination pc = (ValidCombinationsFilter.PeriodCombination) v;
					column = pc.getDurationPart() != null ? pc.getDurationPart() : pc.getInstantPart();
					instantPart = pc.getInstantPart();
				} else if (v instanceof CompanyKey)
					company = (CompanyKey) v;
				else if (m.getDimension() instanceof EDimension && (v instanceof QName || v instanceof XMLFragment)) {
					// the default member means the dimension is absent from the context
					if (v instanceof QName && v.equals(((EDimension) m.getDimension()).getDefaultQName()))
						continue;
					dims.put(m.getDimension().getName(), v);
				}
			}
		}

		ColumnPeriod instantPart;

		/** The column of a fact of the item: an instant item in a duration column is at its end or beginning */
		ColumnPeriod columnFor(XMLElementDefinition e) {
			if (column == null)
				return null;
			boolean instantItem = e instanceof XBRLItem && ((XBRLItem) e).getPeriodType() == XBRLItem.PeriodType.INSTANT;
			if (instantItem && instantPart != null)
				return instantPart;
			if (instantItem && column.isDuration()) {
				java.util.GregorianCalendar at = mode == HandleDateStep.InstantMode.BOP ? column.getStart() : column.getEnd();
				return new ColumnPeriod(column.getBoySupport(), at, at);
			}
			return column;
		}
	}

	/** The item fact of the report that has every member of the combination (and no other XDT dimension), or null */
	public XBRLFactItem findFact(List<Member<?>> members) {
		if (instance == null)
			return null;
		Selection s = new Selection(members);
		for (XBRLFactItem f : instance.getInstanceRootNode().allItems()) {
			if (f.isDead() || f.getContext() == null)
				continue;
			if (s.item != null && !s.item.equals(f.getElementDefinition()))
				continue;
			XBRLContext c = f.getContext();
			if (s.company != null && !s.company.equals(new CompanyKey(c)))
				continue;
			ColumnPeriod col = s.columnFor(f.getElementDefinition());
			if (col != null && (c.getPeriod() == null || !col.equals(new ColumnPeriod(boy, c.getPeriod()))))
				continue;
			if (matchesDimensions(c, s.dims))
				return f;
		}
		return null;
	}

	private static boolean matchesDimensions(XBRLContext c, java.util.Map<QName, Object> dims) {
		LinkedHashSet<QName> has = new LinkedHashSet<QName>();
		for (XBRLDimensionsContainer dc : containers(c))
			has.addAll(dc.getDimensions());
		if (!has.equals(dims.keySet()))
			return false;
		for (java.util.Map.Entry<QName, Object> e : dims.entrySet()) {
			boolean ok = false;
			for (XBRLDimensionsContainer dc : containers(c)) {
				if (e.getValue() instanceof QName && e.getValue().equals(dc.getExplicitMember(e.getKey())))
					ok = true;
				XMLFragment t = dc.getTypedMember(e.getKey());
				if (e.getValue() instanceof XMLFragment && t != null
						&& XBRLDimensionsContainer.fragmentKey(t).equals(XBRLDimensionsContainer.fragmentKey((XMLFragment) e.getValue())))
					ok = true;
			}
			if (!ok)
				return false;
		}
		return true;
	}

	/**
	 * The context a new fact of the item gets at the combination (not added to the report): the company's entity,
	 * the period of the period member fitting the item's period type, and the dimension members in the segment.
	 */
	public XBRLContext getNewContext(CompanyKey company, XBRLItem item, List<Member<?>> members) {
		Selection s = new Selection(members);
		CompanyKey ck = s.company != null ? s.company : company;
		DTSContainer c = item != null && item.getContainer() != null ? item.getContainer() : dts;
		XBRLSegment seg = null;
		if (!s.dims.isEmpty()) {
			seg = XBRLSegment.make(c);
			for (java.util.Map.Entry<QName, Object> e : s.dims.entrySet()) {
				if (e.getValue() instanceof QName)
					seg.setExplicitMember(e.getKey(), (QName) e.getValue());
				else
					seg.setTypedMember(e.getKey(), (XMLFragment) e.getValue());
			}
		}
		XBRLEntity entity = new XBRLEntity(c, ck == null ? null : ck.getScheme(), ck == null ? null : ck.getIdentifier(), seg);
		ColumnPeriod col = s.columnFor(item);
		XBRLPeriod p = col == null ? new XBRLPeriod(c) : col.toPeriod(c, item == null ? null : item.getPeriodType(), s.mode);
		XBRLContext ctx = new XBRLContext(c, entity, p, (XBRLScenario) null);
		if (instance != null) {
			XBRLContext same = instance.getInstanceRootNode().findEqualContext(ctx);
			if (same != null)
				return same;
		}
		return ctx;
	}

	@Override
	public void setInstance(XBRLInstance instance) {
		super.setInstance(instance);
	}

	/** An explicit dimension also gets its domain members from the DTS */
	@Override
	void fillDimension(EDimension d) {
		super.fillDimension(d);
		if (!isTyped(d.getName()))
			addDomain(d, null);
	}
}
