/*
 * Gives icons and tooltips for taxonomy elements, resources and facts. A static initializer
 * renders a fixed list of SVG resources at 16x16 into a table keyed by name. Files that are absent
 * or fail to render are simply left out, so a lookup can return null. getIcon for an element
 * definition works out a key from abstractness, dimension and hypercube membership, item or tuple
 * kind and data type, then reads that table. The other icon overloads and both tooltip methods
 * delegate to SVG2IconTransformer.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.rs.xbrl.common.gui.jung.SVG2IconTransformer;
import com.rs.xbrl.common.gui.jung.SvgImage;

import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

public class IconsHandler extends DimensionElementsHandler { 
	
	private static String item="item";
	private static String itemAbstract="itemAbstract";
	private static String tuple="tuple";
	private static String tupleAbstract="tupleAbstract";
	private static String itemBoolean="item_boolean";
	private static String itemNumeric="item_numeric";
	private static String itemDate="item_date";
	private static String itemString="item_string";
	private static String itemDimension="itemDimension";
	private static String itemHypercube="itemHypercube";
	private static String itemTextBlock="itemTextBlock";
	
	
	private static String resourceBase="Resource-base";
	private static String resourceLabel="Resource-Label";
	private static String resourceReference="Resource-Reference";
	private static String resourceFormula="Resource-Formula";
	
	
	private static Logger log=Logger.getLogger(IconsHandler.class);
	/**
	 * Holds only the icons that rendered successfully, keyed by the base names above.
	 */
	private static Hashtable<String,Icon> images=new Hashtable<>();
	static{
		for(String itemName:new String[]{item, itemAbstract, tuple, tupleAbstract, itemBoolean, itemString, itemNumeric, itemDate, itemDimension, itemHypercube, itemTextBlock, 
			resourceBase,resourceLabel, resourceReference, resourceFormula}){
			// Each name is looked up at the root of the context class loader with ".svg" appended,
			// for example "item_numeric.svg".
			URL url = Thread.currentThread().getContextClassLoader().getResource(itemName+".svg");
			if(url!=null){
				try{
					images.put(itemName, new ImageIcon(new SvgImage(url, 16, 16).getImage()));
				}catch(Throwable err){
					log.debug("SVG icon generation failed for: "+url, err);
				}
			}
		}
	}
	
	public static Icon getIcon(final String name){
		return SVG2IconTransformer.getIcon2(name);
	}
	
	public static Icon getIcon(final XBRLResource resourceEntry){
		// Dead resources get no icon at all.
		if(resourceEntry.isDead()) return null;
		return SVG2IconTransformer.getIcon2(resourceEntry);
	}
	
	public static Icon getIcon(XBRLFact xbrlFact) {
		return SVG2IconTransformer.getIcon2(xbrlFact);
	}
	
	private static Icon emptyImage=null;

	public static Icon getIcon(final XMLElementDefinition item){
		if(item==null) return null;
		// Starts from the plain item key, which is kept for an abstract element that is neither a
		// dimension, a hypercube, an item nor a tuple.
		String key=IconsHandler.item;
		if(item.isAbstract()){
			// The dimension and hypercube checks come before the XBRLItem check, so an abstract
			// item in the dimension substitution group gets itemDimension, not itemAbstract.
			if(getDimensionElement()!=null && getDimensionElement().isInSubstitutionGroup(item)){
				key=itemDimension;
			}else if(getHypercubeElement()!=null && getHypercubeElement().isInSubstitutionGroup(item)){
				key=itemHypercube;
			}else if(item instanceof XBRLItem){
				key=itemAbstract;
			}else if(item instanceof XBRLTuple){
				key=tupleAbstract;
			}
		}else if(item instanceof XBRLItem){
			// Numeric items are resolved first, so their XSD type name is never inspected.
			if(((XBRLItem)item).isNumeric()){
				key=itemNumeric;
			}else {
				XBRLXSDTypeDefinition tag = ((XBRLItem)item).getType();
				QName qName=null;
				// When no type definition is resolved, the element's type attribute QName is used
				// instead.
				if(tag!=null) qName=tag.getName();
				else qName=((XBRLItem)item).getAttributeQNameValue(XMLElementDefinition.type);
				// Example: a non-numeric item whose type is dateTimeItemType gets "item_date"; any
				// unmatched type falls back to the plain item key.
				if(XBRLXSDTypeDefinition.stringItemType.equals(qName)) key=itemString;
				else if(XBRLXSDTypeDefinition.ITAescapedItemType.equals(qName) || XBRLXSDTypeDefinition.nonmumTextBlockItemType.equals(qName)) key=itemTextBlock;
				else if(XBRLXSDTypeDefinition.dateItemType.equals(qName) || XBRLXSDTypeDefinition.dateTimeItemType.equals(qName)) key=itemDate;
				else if(XBRLXSDTypeDefinition.booleanItemType.equals(qName)) key=itemBoolean;
				else key=IconsHandler.item;
			}
		}else if(item instanceof XBRLTuple){
			key=tuple;
		}
		// Returns null when the chosen key's SVG did not load.
		return images.get(key);
	}

	public static String getTooltip(final XBRLResource resourceEntry) {
		return SVG2IconTransformer.getTooltip(resourceEntry);
	}
	
	public static String getTooltip(final XMLElementDefinition item) {
		return SVG2IconTransformer.getTooltip(item);
	}

	

	public static Icon getEmptyImage() {
		// Rendered lazily at 2x2; if rendering throws IOException the field stays null and the
		// next call tries again.
		if(emptyImage==null){
			final URL url = Thread.currentThread().getContextClassLoader().getResource("2x2transparent.svg");
			try {
				emptyImage=new ImageIcon(new SvgImage(url, 2,2).getImage());
			} catch (IOException e) {
			}
		}
		return emptyImage;
	    
	}


}
