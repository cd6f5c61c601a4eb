/*
 * Picks a fill colour for concept and resource vertices. Concepts are classed by abstractness, by
 * membership in the dimension or hypercube substitution groups, and by item or tuple type. The
 * head elements of those groups come from the inherited DimensionElementsHandler. Resources are
 * classed as labels, references or others by class or element name, and every other vertex gets
 * the undefined colour.
 */
package com.rs.xbrl.common.gui.jung;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.GenericLinkbase;
import com.ihr.xbrl.om.exLinks.ReferenceLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLLabelResource;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.rs.xbrl.common.gui.DimensionElementsHandler;

import java.awt.Color;
import java.awt.Paint;

import javax.xml.namespace.QName;

import org.apache.commons.collections15.Transformer;

/**
 * 
 * <p>
 * 
 * Background colour transformer for XML fragment vertices
 * 
 * @see Transformer
 * 
 *
 */
public class XMLFragmentBackgroundColorTransformer extends DimensionElementsHandler implements Transformer<XMLFragment, Paint> {
	/**
	 * Colours are static and shared by all instances. The concept and item colours hold the same
	 * values.
	 */
	private static Color conceptColor = new Color(96, 173, 250, 255);
	private static Color itemColor = new Color(96, 173, 250, 255);
	private static Color tupleColor = new Color(222, 124, 253, 255);
	private static Color dimensionColor = new Color(253, 202, 141, 255);
	private static Color hypercubeColor = new Color(159, 251, 141, 255);
	private static Color labelColor = new Color(255, 253, 137, 255);
	private static Color referenceColor = new Color(203, 137, 253, 255);
	private static Color resourceColor = new Color(210, 149, 15, 255);
	private static Color undefinedColor = new Color(240, 238, 175, 255);

	@Override
	public Paint transform(XMLFragment vertex) {
		if (vertex instanceof XMLElementDefinition) {
			XMLElementDefinition concept = (XMLElementDefinition) vertex;
			if (concept.isAbstract()) {
				// Dimension membership is tested before hypercube membership. Each test is skipped
				// while its head element is null.
				if (getDimensionElement() != null && getDimensionElement().isInSubstitutionGroup(concept)) {
					return dimensionColor;
				} if (getHypercubeElement() != null && getHypercubeElement().isInSubstitutionGroup(concept)) {
					return hypercubeColor;
				} else if (concept instanceof XBRLItem) {
					return itemColor;
				} else if (concept instanceof XBRLTuple) {
					return tupleColor;
				}
			} else {
				// Every non-abstract item gets the item colour whatever its type. The type name
				// comes from the type definition, or from the type attribute when the definition
				// is null.
				if (concept instanceof XBRLItem) {
					if (((XBRLItem) concept).isNumeric()) {
						return itemColor;
					} else {
						XBRLXSDTypeDefinition xType = ((XBRLItem) concept).getType();
						QName xTypeName = null;
						if (xType != null) {
							xTypeName = xType.getName();
						} else {
							xTypeName = ((XBRLItem) concept).getAttributeQNameValue(XMLElementDefinition.type);
						}
						if (XBRLXSDTypeDefinition.stringItemType.equals(xTypeName)) {
							return itemColor;
						} else if (XBRLXSDTypeDefinition.ITAescapedItemType.equals(xTypeName)) {
							return itemColor;
						} else if (XBRLXSDTypeDefinition.nonmumTextBlockItemType.equals(xTypeName)) {
							return itemColor;
						} else {
							return itemColor;
						}

					}
				} else if (concept instanceof XBRLTuple) {
					return tupleColor;
				}
			}
			// Reached by abstract concepts that are not dimensions, hypercubes, items or tuples.
			// Non-abstract concepts that are neither items nor tuples also end up here.
			return conceptColor;
		} else if (vertex instanceof XBRLResource) {
			XBRLResource r = (XBRLResource)vertex;
			// Labels are matched by the label resource class or by the generic label element name.
			// References are matched by the standard or generic reference element name.
			if ((Object) r instanceof XBRLLabelResource) {
				return labelColor;
			} else if (ReferenceLinkbase.lbResource.equals(r.getNodeName())) {
				return referenceColor;
			} else if (GenericLinkbase.generic_reference_resource.equals(r.getNodeName())) {
				return referenceColor;
			} else if (GenericLinkbase.generic_label_resource.equals(r.getNodeName())) {
				return labelColor;
			} else {
				return resourceColor;
			}
		} else {
			return undefinedColor;
		}
	}
}
