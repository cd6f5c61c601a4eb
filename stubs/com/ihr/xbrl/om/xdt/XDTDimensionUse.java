/* Stand-in for the XBRL engine's use of a dimension in a hypercube (com.ihr.xbrl.om.xdt.XDTDimensionUse): the
 * dimension and the usable members of its domain in that dimensional relationship set. */
package com.ihr.xbrl.om.xdt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.instance.XBRLDimensionsContainer;

public class XDTDimensionUse {
	private final XDTDimension dimension;
	private final XDTHypercubeUse hypercube;
	private final Set<QName> domain = new LinkedHashSet<QName>();

	public XDTDimensionUse(XDTDimension dimension, XDTHypercubeUse hypercube) {
		this.dimension = dimension;
		this.hypercube = hypercube;
	}

	public XDTDimension getDimension() {
		return dimension;
	}

	public XDTHypercubeUse getHypercubeUse() {
		return hypercube;
	}

	void addDomainMember(QName m) {
		domain.add(m);
	}

	/** The usable members of the domain in this relationship set */
	public Iterator<QName> getDomain() {
		return new ArrayList<QName>(domain).iterator();
	}

	/** The member this dimension takes in the segment or scenario (xbrldi:explicitMember), or null */
	public QName getExplicitMemberValue(XBRLDimensionsContainer container) {
		if (container == null)
			return null;
		for (Iterator<XMLFragment> it = container.getElements(); it.hasNext();) {
			XMLFragment f = it.next();
			if (!XDTProcessor.explicitMemberContainerQName.equals(f.getNodeName()))
				continue;
			QName d = f.getAttributeQNameValue(XDTProcessor.dimensionQName);
			if (d != null && d.getNamespaceURI().equals(dimension.getQName().getNamespaceURI())
					&& d.getLocalPart().equals(dimension.getQName().getLocalPart()))
				return f.getQNameValue();
		}
		return null;
	}

	public List<QName> getDomainList() {
		return new ArrayList<QName>(domain);
	}
}
