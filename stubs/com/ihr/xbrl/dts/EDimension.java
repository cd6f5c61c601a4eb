/* Stand-in for the XBRL engine's XDT dimension of a dimensional view (explicit or typed): its members are the domain
 * members (ExplicitMember) or typed values (XMLFragmentMember) the instance uses, plus those added to the explorer,
 * and with a dimensional explorer the explicit dimension's domain members in the DTS. */
package com.ihr.xbrl.dts;

import java.util.Collection;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLDimensionsContainer;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.xdt.XDTDimension;
import com.ihr.xbrl.om.xdt.XDTProcessor;

public class EDimension extends BaseDimension<Object> {

	private final InstanceExplorerAbstract explorer;

	public EDimension(InstanceExplorerAbstract explorer, QName name) {
		super(name, null);
		this.explorer = explorer;
		if (explorer != null)
			explorer.fillDimension(this);
	}

	public InstanceExplorerAbstract getInstanceExplorer() {
		return explorer;
	}

	@Override
	public boolean bHasFixedName() {
		return false;
	}

	@Override
	public String getDimensionName() {
		DTSContainer dts = explorer == null ? null : explorer.getDTS();
		if (dts != null && dts.getConcept(getName()) != null) {
			LabelsProvider lp = LabelsProviderInstance.getLabelsProvider();
			String l = lp == null ? null : lp.getLabel(dts.getConcept(getName()));
			if (l != null)
				return l;
		}
		return super.getDimensionName();
	}

	@Override
	public boolean isXDTDimension() {
		return true;
	}

	/** The XDT definition of the dimension, or null when the DTS has none */
	@Override
	public XDTDimension getDimension() {
		DTSContainer dts = explorer == null ? null : explorer.getDTS();
		if (dts == null)
			return null;
		Object p = dts.getProcessor(XDTProcessor.NAME);
		return p instanceof XDTProcessor ? ((XDTProcessor) p).getDimension(getName()) : null;
	}

	/** The QName of the dimension's default member (dimension-default arc), or null */
	public QName getDefaultQName() {
		DTSContainer dts = explorer == null ? null : explorer.getDTS();
		com.ihr.xbrl.om.taxonomy.XMLElementDefinition d = dts == null ? null : dts.getConcept(getName());
		if (d == null)
			return null;
		for (com.ihr.xbrl.om.exLinks.XBRLRelationship r : dts.getRelationshipsFrom(d, DTSContainer.ARCROLE_DIMENSION_DEFAULT, null))
			if (r.getTo() instanceof com.ihr.xbrl.om.taxonomy.XMLElementDefinition)
				return ((com.ihr.xbrl.om.taxonomy.XMLElementDefinition) r.getTo()).getQName();
		return null;
	}

	/** The default member (XDT: the dimension is absent from contexts), or null */
	@Override
	public Member<?> getDefault() {
		QName q = getDefaultQName();
		if (q == null)
			return null;
		for (Member<?> m : getMembers())
			if (q.equals(m.getMember()))
				return m;
		return new ExplicitMember(q, this, null);
	}

	@Override
	public DimensionType getType() {
		XDTDimension d = getDimension();
		return d != null && d.getDimensionType() == XDTDimension.TYPED ? DimensionType.TYPED : DimensionType.EXPLICIT;
	}

	@Override
	public int getSuggestedInitialPosition(QName primaryItem) {
		return 2;
	}

	@Override
	public boolean isOpen() {
		return getType() == DimensionType.TYPED;
	}

	/** The member (QName) or typed value (XMLFragment) the fact's context gives the dimension, or null */
	@Override
	protected Object valueOf(XBRLFactItem fact) {
		XBRLContext c = fact.getContext();
		if (c == null)
			return null;
		for (XBRLDimensionsContainer dc : new XBRLDimensionsContainer[] { c.getSegment(), c.getScenario() }) {
			if (dc == null)
				continue;
			QName m = dc.getExplicitMember(getName());
			if (m != null)
				return m;
			XMLFragment t = dc.getTypedMember(getName());
			if (t != null)
				return t;
		}
		return null;
	}

	/** A typed value matches a member with the same XML */
	@Override
	public boolean factMatches(com.ihr.xbrl.om.xdt.XDTFactWithVirtualDimensions fact, Member<?> member,
			Object validationWindow) {
		if (member instanceof XMLFragmentMember && fact != null && fact.getFact() instanceof XBRLFactItem) {
			Object v = valueOf((XBRLFactItem) fact.getFact());
			XMLFragment f = ((XMLFragmentMember) member).getMember();
			return v instanceof XMLFragment && f != null && v.toString().equals(f.toString());
		}
		return super.factMatches(fact, member, validationWindow);
	}

	/** Members not yet in the dimension are added */
	void addValues(Collection<Member<?>> members) {
		for (Member<?> m : members)
			addMember(m);
	}
}
