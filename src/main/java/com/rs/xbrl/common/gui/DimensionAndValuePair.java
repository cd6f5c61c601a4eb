/*
 * Holds one dimension coordinate: the dimension QName, plus an explicit member QName, a typed
 * value kept as a QName's local part, or a typed XML fragment. A pair is read from a coordinate
 * fragment or built directly, and toFragment writes it back as an XBRL explicit- or typed-member
 * container with a dimension attribute.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.xdt.XDTProcessor;
import com.ihr.xbrl.util.XMLTools;

import javax.xml.namespace.QName;

import net.sf.saxon.value.StringValue;

public class DimensionAndValuePair{
	private Dimension.DimensionType dType;
	private QName dimension, value;
    private XMLFragment valueTyped;
	public DimensionAndValuePair(XMLFragment xmlFragment) {
		// The kind comes from the node name; if neither name matches, dType and value stay null.
		if(FormViewPanel.explicitDimCoord.equals(xmlFragment.getNodeName())){
			this.dType = Dimension.DimensionType.EXPLICIT;
		}else if(FormViewPanel.typedDimCoord.equals(xmlFragment.getNodeName())){
			this.dType = Dimension.DimensionType.TYPED;
		}
		this.dimension = xmlFragment.getAttributeQNameValue(FormViewPanel.dimension);
		if(dType == Dimension.DimensionType.EXPLICIT){
			this.value = xmlFragment.getAttributeQNameValue(FormViewPanel.value);
		}else if(dType == Dimension.DimensionType.TYPED){
			//string value;
			String sValue = xmlFragment.getAttributeValue(FormViewPanel.value);
			// The typed string becomes a QName with no namespace, so only its local part matters:
			// "2020" is stored as local part "2020", and toFragment writes that text back.
			this.value = sValue==null?null:new QName(sValue);
		}
	}
	public DimensionAndValuePair(QName dimension, QName value, Dimension.DimensionType dType) {
		this.dType = dType;
		this.dimension = dimension;
		this.value = value;
	}
	/**
	 * Leaves value null, so toFragment's TYPED branch uses this fragment.
	 */
	public DimensionAndValuePair(QName dimension, XMLFragment data, Dimension.DimensionType dType) {
		this.dType = dType;
		this.dimension = dimension;
		this.valueTyped = data;
	}
	public QName getDimension(){
		return dimension;
	}
	public QName getValue(){
		return value;
	}
	public XMLFragment getValueTyped(){
		return valueTyped;
	}
	public Dimension.DimensionType getdType() {        
		return dType;
	}
	public XMLFragment toFragment(DTSContainer dts) {
		XMLFragment dimValueFragment = new XMLFragment(dts);
		switch(this.dType){
		case EXPLICIT:
			dimValueFragment.setNodeName(XDTProcessor.explicitMemberContainerQName);
			dimValueFragment.setValue(XMLTools.qnameValue(this.value)); 
			break;
		case TYPED:
			dimValueFragment.setNodeName(XDTProcessor.typedMemberContainerQName);
			// A typed fragment takes precedence over a typed QName value, and a clone is added
			// rather than the stored fragment itself.
			if(this.valueTyped != null){
				dimValueFragment.addChild(this.valueTyped.clone());
			}else if(this.value != null){
				dimValueFragment.setValue(new StringValue(this.value.getLocalPart()));
			}
			break;
		}
		// Added after the switch so both kinds carry the dimension attribute, named by the local
		// part of dimensionQName.
		dimValueFragment.addAttribute(XDTProcessor.dimensionQName.getLocalPart(), this.dimension);
		return dimValueFragment;
	}
}
