package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.xdt.XDTProcessor;
import com.ihr.xbrl.util.XMLTools;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.namespace.QName;

import net.sf.saxon.value.AtomicValue;

/**
 * A dimension coordinate read from a form definition node: the dimension,<br>
 * its type (explicit or typed), the listed member QNames for explicit dimensions<br>
 * and whether the coordinate is a key.<br>
 */
public class DimensionAndValueListWithKey {

	private Dimension.DimensionType dType ;
	private QName dimension ;
	private List<QName> values = new LinkedList<QName>();
	private boolean isKey = false;


	public DimensionAndValueListWithKey(XMLFragment detailAnyNode) {

		// A node name that matches neither coordinate leaves dType null. The values then stay
		// empty, and toFragment throws NullPointerException at its switch.
		if ( FormViewPanel.xRexplicitDimCoord.equals(detailAnyNode.getNodeName() ))
			dType = Dimension.DimensionType.EXPLICIT;
		else if ( FormViewPanel.xRtypedDimCoord.equals(detailAnyNode.getNodeName() ))
			dType = Dimension.DimensionType.TYPED;

		// isKey is false when the attribute is absent.
		isKey = detailAnyNode.getAttributeBooleanValue(FormViewPanel.key,false);

		dimension = detailAnyNode.getAttributeQNameValue(FormViewPanel.dimension);

		if(dType == Dimension.DimensionType.EXPLICIT) {

			// the child elements hold the member QNames
			Iterator<XMLFragment> it = detailAnyNode.getElements();
			while (it.hasNext()) {
				XMLFragment anyNode = it.next();

				// Members are kept in document order, with duplicates kept.
				values.add(anyNode.getQNameValue());

			}
		}
	}

	/**
	 * @return the dimension QName
	 */
	public QName getDimension() {
		return dimension;
	}

	/**
	 * @return the DimensionValue QNames
	 */
	public Collection<QName> getValues() {
		// This is the internal list itself, not a copy, so changes made by callers show up here.
		return values;
	}

	public Dimension.DimensionType getdType() {return dType;	}

	public boolean isKey() {return isKey;	}
	
	/**
	 * Returns the dimension member representation of this DimensionAndValueListWithKey
	 */
	public XMLFragment toFragment(DTSContainer container, QName key, XMLFragment typed, AtomicValue atomicValue) {
		XMLFragment frag = new XMLFragment(container);
		
		switch (dType) {
		case EXPLICIT:
			frag.setNodeName(XDTProcessor.explicitMemberContainerQName);
			frag.setValue(XMLTools.qnameValue(key));
			break;
		case TYPED:
			frag.setNodeName(XDTProcessor.typedMemberContainerQName);
			
			if (atomicValue!=null && typed==null) {
				frag.setValue(atomicValue);
			}
			if (atomicValue==null && typed!=null)
				frag.addChild(typed);
			break;
		default:
			break;
		}
		
		//	Dimension
		frag.addAttribute(XDTProcessor.dimensionQName.getLocalPart(), this.dimension);
		return frag;
	}
	
}
