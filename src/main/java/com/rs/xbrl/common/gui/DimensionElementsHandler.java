package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.xdt.XDTProcessor;

/**
 * An abstract class to provide the XBRL dimensions elements from DTS
 *
 */
public abstract class DimensionElementsHandler {
	//default value when there is no DTS (null)
	private static XMLElementDefinition dimensionElement = null;
	/**
	 * Static state is shared by every subclass, so only one DTS is reflected at a time.
	 */
	private static XMLElementDefinition hypercubeElement = null;
	/**
	 * Gets the concept definition in the given DTS for the item dimension element in the XBRL dimensions namespace
	 * @param dts the DTS to get the concept from
	 */
	private static void getDimensionElement(DTSContainer dts){
		// Stores whatever getConcept returns for this QName, so it may be null.
		dimensionElement = dts.getConcept(XDTProcessor.dimensionItemQName);
	}
	/**
	 * Gets the concept definition in the given DTS for the item hypercube element in the XBRL dimensions namespace
	 * @param dts the DTS to get the concept from
	 */
	private static void getHypercubeElement(DTSContainer dts){
		hypercubeElement = dts.getConcept(XDTProcessor.hypercubeItemQName);
	}
	/**
	 * Sets the dimension and hypercube elements to null 
	 */
	public static void clear(){
		dimensionElement = null;
		hypercubeElement = null;
	}
	/**
	 * 
	 * @return the concept definition for the XBRL dimension item element
	 */
	protected static XMLElementDefinition getDimensionElement() {
		return dimensionElement;
	}
	/**
	 * 
	 * @return the concept definition for the XBRL hypercube item element
	 */
	protected static XMLElementDefinition getHypercubeElement() {
		return hypercubeElement;
	}
	/**
	 * Sets the DTS and retrieves the concept definitions for the dimension and hypercube elements
	 * @param dts new DTS container 
	 */
	public static void setDTS(DTSContainer dts){
		if(dts == null){
			clear();
		}else if(dts.isTaxonomyLoadedByNamespace("http://xbrl.org/2005/xbrldt")){
			getDimensionElement(dts);
			getHypercubeElement(dts);
		}else{
			clear();
		}
	}
}
