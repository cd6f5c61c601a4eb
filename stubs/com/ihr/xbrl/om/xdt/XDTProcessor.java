/* Stand-in for the XBRL engine's dimensions processor (com.ihr.xbrl.om.xdt.XDTProcessor, plug-in "XBRLDimensions"):
 * the XDT model of a DTS built from its definition linkbases (all/notAll, hypercube-dimension, dimension-domain,
 * domain-member and dimension-default arcs, following xbrldt:targetRole): dimensions, domains, defaults, hypercubes
 * and primary items. Dimensional validation of facts is not performed: every combination is valid. */
package com.ihr.xbrl.om.xdt;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLPlugInProcessor;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.rs.lic.LicenseVerificationException;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.exLinks.DefinitionLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.instance.XBRLDimensionsContainer;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

/**
 * In this stub, create reuses a processor already registered on the container and otherwise builds
 * one. Building registers each concept that substitutes for xbrldt:dimensionItem, then reads
 * dimension-default arcs, then follows each all/notAll arc. For each such arc it collects the
 * hypercube's dimensions and their domain members through targetRole bases, and passes the use to
 * the primary item's domain-member descendants. Last, it adds domains from every dimension-domain
 * arc. All maps are keyed by namespace and local name only, so a lookup with any prefix finds the
 * same entry.
 */
public class XDTProcessor extends XBRLPlugInProcessor {
	public static final String NAME = "XBRLDimensions";
	public static final String XBRLDT_NS = "http://xbrl.org/2005/xbrldt";
	public static final String XBRLDI_NS = "http://xbrl.org/2006/xbrldi";
	public static final QName dimensionItemQName = new QName(XBRLDT_NS, "dimensionItem", "xbrldt");
	public static final QName hypercubeItemQName = new QName(XBRLDT_NS, "hypercubeItem", "xbrldt");
	public static final QName typedDomainRefQName = new QName(XBRLDT_NS, "typedDomainRef", "xbrldt");
	public static final QName explicitMemberContainerQName = new QName(XBRLDI_NS, "explicitMember", "xbrldi");
	public static final QName typedMemberContainerQName = new QName(XBRLDI_NS, "typedMember", "xbrldi");
	/** The dimension attribute of xbrldi:explicitMember and xbrldi:typedMember */
	public static final QName dimensionQName = new QName("dimension");

	private final Map<QName, XDTDimension> dimensions = new LinkedHashMap<QName, XDTDimension>();
	private final Map<QName, XDTPrimaryItem> primaryItems = new LinkedHashMap<QName, XDTPrimaryItem>();
	private XDTInfosetConsumer infoset;

	protected XDTProcessor(DTSContainer container) {
		super(container);
	}

	/** The dimensions processor of the DTS (built from its definition linkbases) */
	public static XDTProcessor create(DTSContainer dts) throws LicenseVerificationException, XBRLValidationException {
		XBRLPlugInProcessor p = dts.getProcessor(NAME);
		if (p instanceof XDTProcessor)
			return (XDTProcessor) p;
		XDTProcessor x = new XDTProcessor(dts);
		x.build();
		return x;
	}

	/** Makes a new processor for the DTS (used by DTSContainer) */
	public static XDTProcessor build(DTSContainer dts) {
		XDTProcessor x = new XDTProcessor(dts);
		x.build();
		return x;
	}

	@Override
	public String getName() {
		return NAME;
	}

	public synchronized XDTInfosetConsumer getInfoset() {
		if (infoset == null)
			infoset = new XDTInfosetConsumer(this);
		return infoset;
	}

	public Iterator<XDTDimension> getDimensions() {
		return new ArrayList<XDTDimension>(dimensions.values()).iterator();
	}

	public XDTDimension getDimension(QName name) {
		return name == null ? null : dimensions.get(plain(name));
	}

	public XDTPrimaryItem getPrimaryItem(QName name) {
		return name == null ? null : primaryItems.get(plain(name));
	}

	public Iterator<QName> getPrimaryItemNames() {
		List<QName> l = new ArrayList<QName>();
		for (XDTPrimaryItem p : primaryItems.values())
			l.add(p.getItem().getQName());
		return l.iterator();
	}

	private static QName plain(QName q) {
		return new QName(q.getNamespaceURI(), q.getLocalPart());
	}

	// ---------------------------------------------------------------- building

	private void build() {
		DTSContainer dts = getContainer();
		for (Iterator<XMLElementDefinition> it = dts.getConcepts(); it.hasNext();) {
			XMLElementDefinition e = it.next();
			if (!(e instanceof XBRLItem))
				continue;
			if (e.substitutesFor(dimensionItemQName) && !plain(e.getQName()).equals(plain(dimensionItemQName))) {
				XMLElementDefinition typed = null;
				String ref = e.getAttributeValue(typedDomainRefQName);
				if (ref != null) {
					URI base = e.getParentDocument() == null ? null : e.getParentDocument().getDocumentURI();
					XMLFragment f = dts.getObjectByHref(base, ref);
					if (f instanceof XMLElementDefinition)
						typed = (XMLElementDefinition) f;
				}
				dimensions.put(plain(e.getQName()), new XDTDimension((XBRLItem) e, typed));
			}
		}
		// defaults and domains (all relationship sets)
		for (DTSBase b : definitionBases()) {
			for (XBRLRelationship r : b.getBaseSet(DTSContainer.ARCROLE_DIMENSION_DEFAULT)) {
				XDTDimension d = dimensionOf(r.getFrom());
				if (d != null && r.getTo() instanceof XMLElementDefinition)
					d.setDefault(((XMLElementDefinition) r.getTo()).getQName());
			}
		}
		// hypercubes of primary items
		for (DTSBase b : definitionBases()) {
			List<XBRLRelationship> hasHypercube = new ArrayList<XBRLRelationship>();
			hasHypercube.addAll(b.getBaseSet(DTSContainer.ARCROLE_ALL));
			hasHypercube.addAll(b.getBaseSet(DTSContainer.ARCROLE_NOTALL));
			for (XBRLRelationship r : hasHypercube) {
				if (!(r.getFrom() instanceof XMLElementDefinition) || !(r.getTo() instanceof XMLElementDefinition))
					continue;
				XMLElementDefinition primary = (XMLElementDefinition) r.getFrom();
				XMLElementDefinition cube = (XMLElementDefinition) r.getTo();
				String ce = r.getAttributeValue(XBRLRelationship.contextElement);
				String closed = r.getAttributeValue(XBRLRelationship.closed);
				XDTHypercubeUse use = new XDTHypercubeUse(cube, b, DTSContainer.ARCROLE_ALL.equals(r.getArcrole()),
						"scenario".equals(ce == null ? null : ce.trim()),
						closed != null && ("true".equals(closed.trim()) || "1".equals(closed.trim())));
				DTSBase cubeBase = target(r, b);
				for (XBRLRelationship hd : dts.getRelationshipsFrom(cube, DTSContainer.ARCROLE_HYPERCUBE_DIMENSION, cubeBase)) {
					XDTDimension dim = dimensionOf(hd.getTo());
					if (dim == null)
						continue;
					XDTDimensionUse du = new XDTDimensionUse(dim, use);
					DTSBase dimBase = target(hd, cubeBase);
					for (XBRLRelationship dd : dts.getRelationshipsFrom(hd.getTo(), DTSContainer.ARCROLE_DIMENSION_DOMAIN, dimBase)) {
						if (!(dd.getTo() instanceof XMLElementDefinition))
							continue;
						QName dom = ((XMLElementDefinition) dd.getTo()).getQName();
						if (dd.isUsable()) {
							du.addDomainMember(dom);
							dim.addDomainMember(dom);
						}
						collectMembers(dd.getTo(), target(dd, dimBase), du, dim, new java.util.HashSet<Object>());
					}
					use.addDimension(du);
				}
				addHypercube(primary, b, use);
				// inheritance by the primary item's domain-member descendants in the same base
				inherit(primary, b, use, new java.util.HashSet<Object>());
			}
		}
		// dimensions used only outside hypercubes still get their domains
		for (DTSBase b : definitionBases())
			for (XBRLRelationship dd : b.getBaseSet(DTSContainer.ARCROLE_DIMENSION_DOMAIN)) {
				XDTDimension dim = dimensionOf(dd.getFrom());
				if (dim != null && dd.getTo() instanceof XMLElementDefinition && dd.isUsable())
					dim.addDomainMember(((XMLElementDefinition) dd.getTo()).getQName());
			}
	}

	private List<DTSBase> definitionBases() {
		List<DTSBase> l = new ArrayList<DTSBase>();
		for (Iterator<XBRLRoleType> it = getContainer().getBaseRoles(DefinitionLinkbase.lbType); it.hasNext();)
			l.add(getContainer().getBase(DefinitionLinkbase.lbType, it.next()));
		return l;
	}

	private DTSBase target(XBRLRelationship r, DTSBase current) {
		String t = r.getTargetRole();
		if (t == null)
			return current;
		return getContainer().getBase(DefinitionLinkbase.lbType, getContainer().getStaticRoleTypeByURI(t.trim()));
	}

	private XDTDimension dimensionOf(Object o) {
		if (!(o instanceof XMLElementDefinition))
			return null;
		return dimensions.get(plain(((XMLElementDefinition) o).getQName()));
	}

	private void collectMembers(XMLFragment from, DTSBase base, XDTDimensionUse du, XDTDimension dim, Set<Object> seen) {
		if (!seen.add(from))
			return;
		for (XBRLRelationship dm : getContainer().getRelationshipsFrom(from, DTSContainer.ARCROLE_DOMAIN_MEMBER, base)) {
			if (!(dm.getTo() instanceof XMLElementDefinition))
				continue;
			QName m = ((XMLElementDefinition) dm.getTo()).getQName();
			if (dm.isUsable()) {
				du.addDomainMember(m);
				dim.addDomainMember(m);
			}
			collectMembers(dm.getTo(), target(dm, base), du, dim, seen);
		}
	}

	private void addHypercube(XMLElementDefinition primary, DTSBase base, XDTHypercubeUse use) {
		QName q = plain(primary.getQName());
		XDTPrimaryItem p = primaryItems.get(q);
		if (p == null) {
			p = new XDTPrimaryItem(primary);
			primaryItems.put(q, p);
		}
		p.addHypercube(base, use);
	}

	private void inherit(XMLElementDefinition from, DTSBase base, XDTHypercubeUse use, Set<Object> seen) {
		if (!seen.add(from))
			return;
		for (XBRLRelationship dm : getContainer().getRelationshipsFrom(from, DTSContainer.ARCROLE_DOMAIN_MEMBER, base)) {
			if (!(dm.getTo() instanceof XMLElementDefinition))
				continue;
			XMLElementDefinition child = (XMLElementDefinition) dm.getTo();
			addHypercube(child, base, use);
			inherit(child, target(dm, base), use, seen);
		}
	}

	// ---------------------------------------------------------------- dimensional data of contexts

	/**
	 * The dimension values of a segment or scenario: dimension QName -> member QName (explicit) or the
	 * xbrldi:typedMember fragment (typed; its first child element is the value). With addDefaults, absent dimensions of the DTS that have a default get it.
	 */
	public Map<QName, Object> getDimData(XBRLDimensionsContainer container, boolean addDefaults) {
		Map<QName, Object> m = new LinkedHashMap<QName, Object>();
		if (container != null) {
			for (Iterator<XMLFragment> it = container.getElements(); it.hasNext();) {
				XMLFragment f = it.next();
				QName dim = f.getAttributeQNameValue(dimensionQName);
				if (dim == null)
					continue;
				dim = plain(dim);
				if (explicitMemberContainerQName.equals(f.getNodeName()))
					m.put(dim, f.getQNameValue());
				else if (typedMemberContainerQName.equals(f.getNodeName()))
					m.put(dim, f);
			}
		}
		return m;
	}

	/** dimension -> default member, for the dimensions that have a default */
	public Map<QName, QName> getDefaults() {
		Map<QName, QName> m = new HashMap<QName, QName>();
		for (XDTDimension d : dimensions.values())
			if (d.getDefault() != null)
				m.put(d.getQName(), d.getDefault());
		return m;
	}
}
