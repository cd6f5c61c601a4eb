/*
 * Produces tooltip text for a fragment, using the same type and element-name dispatch as
 * XMLFragmentToText but with richer output for some kinds. A variable bound by a single
 * variable-set relationship gets an HTML table of its variable name and fallback value. Assertions
 * and formula filters give their own tooltip text, and references become an HTML table. Other
 * resources fall back to the labels provider, and non-resources, including null, give an empty
 * string. Row captions come from the Messages bundle.
 */
package com.rs.xbrl.common.gui.jung;

import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.assertions.XBRLAssertion;
import com.ihr.xbrl.om.exLinks.GenericLinkbase;
import com.ihr.xbrl.om.exLinks.ReferenceLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLLabelResource;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.formula.XBRLVariableFact;
import com.ihr.xbrl.om.formula.XBRLVariableResource;
import com.ihr.xbrl.om.formula.filters.XBRLFormulaFilterBase;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.util.XMLTools;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.collections15.Transformer;

public class XMLFragmentToToolTip implements Transformer<XMLFragment, String> {

	public XMLFragmentToToolTip() {
	}

	public String transform(XMLFragment xmlObject) {
		if (xmlObject instanceof XMLElementDefinition) {
			XMLElementDefinition xsdObject = (XMLElementDefinition) xmlObject;
			return LabelsProviderInstance.getLabelsProvider().getLabel(xsdObject);
		}
		if (xmlObject instanceof XBRLResource) {
			if (xmlObject instanceof XBRLLabelResource) {
				return LabelsProviderInstance.getLabelsProvider().getLabel((XBRLResource) xmlObject);
			} else if (ReferenceLinkbase.lbResource.equals(xmlObject.getNodeName())) {
				return referenceToHtml(xmlObject);
			} else if (GenericLinkbase.generic_reference_resource.equals(xmlObject.getNodeName())) {
				return referenceToHtml(xmlObject);
			} else if (GenericLinkbase.generic_label_resource.equals(xmlObject.getNodeName())) {
				return LabelsProviderInstance.getLabelsProvider().getLabel((XBRLResource) xmlObject);
			} else if (xmlObject.getNodeName().getNamespaceURI().equals("http://xbrl.org/2008/variable")) {
				List<XBRLArcroleType> arcs = xmlObject.getContainer().getArcroleType("http://xbrl.org/arcrole/2008/variable-set");
				if (!arcs.isEmpty()) {
					XBRLRelationship r = null;
					Iterator<XBRLRelationship> it = xmlObject.getToRelationships(arcs.get(0));
					// only a variable bound by exactly one relationship gets the detailed tooltip
					boolean single = false;
					// Same single-binding test as in XMLFragmentToText: single ends true only when
					// the iterator yields exactly one relationship.
					while (it.hasNext()) {
						if (single) {
							single = false;
							break;
						}
						r = it.next();
						single = true;
					}
					if (single) {
						// Rows are added only for values that are present, so a variable with
						// neither name nor fallback value still returns an empty table rather than
						// its label.
						StringBuilder sb = new StringBuilder();
						sb.append("<html><body><table border='0' cellspacing='1' cellpadding='2'>");

						// The name comes from the binding relationship, while the fallback value
						// below is read from the variable resource itself.
						QName att = r.getAttributeQNameValue(XBRLVariableResource.name);
						if (att != null) {
							sb.append("<tr><td>");
							sb.append(Messages.getString("XMLFragmentToToolTip.VariableName")); //$NON-NLS-1$
							sb.append("</td><td> $");
							sb.append(XMLTools.qnameToString2(att));
							sb.append("</td></tr>");
						}

						String v = ((XBRLVariableResource) xmlObject).getAttributeValue(XBRLVariableFact.fallbackValue);
						if (v != null) {
							sb.append("<tr><td>");
							sb.append(Messages.getString("XMLFragmentToToolTip.FallbackValue")); //$NON-NLS-1$
							sb.append("</td><td>");
							sb.append(v);
							sb.append("</td></tr>");
						}

						sb.append("</table></body></html>");
						return sb.toString();
					}
				}
			} else if (xmlObject instanceof XBRLAssertion) {
				// For assertions the tooltip differs from the display text in XMLFragmentToText,
				// which is the assertion's expression.
				return xmlObject.getToolTipText();
			} else if (xmlObject instanceof XBRLFormulaFilterBase) {
				return ((XBRLFormulaFilterBase) xmlObject).getToolTipText();
			}

			return LabelsProviderInstance.getLabelsProvider().getLabel((XBRLResource) xmlObject);
		}

		return "";
	}

	/**
	 * Same table layout as in XMLFragmentToText, but here only the value cell is escaped; the
	 * qualified name is written as qnameToString2 returns it.
	 */
	private String referenceToHtml(XMLFragment reference) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><body><table border='1' cellspacing='0' cellpadding='0'>");
		sb.append("<tr><th colspan=\"2\">Reference</th></tr>");
		Iterator<XMLFragment> it = reference.getElements();
		while (it.hasNext()) {
			XMLFragment node = it.next();
			sb.append("<tr><td><b>");
			sb.append(XMLTools.qnameToString2(node.getNodeName()));
			sb.append("</b></td><td>");
			sb.append(XMLFragmentToText.escapeHtml(node.getStringValue()));
			sb.append("</td></tr>");
		}
		sb.append("</table></body></html>");
		return sb.toString();
	}
}
