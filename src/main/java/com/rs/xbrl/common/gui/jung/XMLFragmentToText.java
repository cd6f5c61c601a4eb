/*
 * Turns an XBRL object-model fragment into the short text shown for it. The choice depends on the
 * fragment's runtime type and element name. Element definitions and most resources get their text
 * from the shared labels provider. Reference resources become an HTML table of their child
 * elements, and variables show the name bound by their variable-set relationship. Custom codes,
 * value and existence assertions and concept-name filters supply their own text, and anything else
 * gives an empty string. The escaping helper is package-visible and is reused by the tooltip
 * transformer.
 */
package com.rs.xbrl.common.gui.jung;

import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.assertions.XBRLExistenceAssertion;
import com.ihr.xbrl.om.assertions.XBRLValueAssertion;
import com.ihr.xbrl.om.customcodes.CustomCode;
import com.ihr.xbrl.om.exLinks.GenericLinkbase;
import com.ihr.xbrl.om.exLinks.ReferenceLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLLabelResource;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.formula.XBRLVariableResource;
import com.ihr.xbrl.om.formula.filters.XBRLConceptNameFilter;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.util.XMLTools;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.collections15.Transformer;

public class XMLFragmentToText implements Transformer<XMLFragment, String> {

	public XMLFragmentToText() {
	}

	/**
	 * Branch order matters: a fragment in the variable namespace never reaches the custom code,
	 * assertion or filter checks, even when no name is found, and ends at the label lookup at the
	 * bottom.
	 */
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
				// Only the first arcrole type returned for the variable-set arcrole is used to
				// find the binding relationships.
				List<XBRLArcroleType> arcs = xmlObject.getContainer().getArcroleType("http://xbrl.org/arcrole/2008/variable-set");
				if (!arcs.isEmpty()) {
					XBRLRelationship r = null;
					Iterator<XBRLRelationship> it = xmlObject.getToRelationships(arcs.get(0));
					// only a variable bound by exactly one relationship gets its name shown
					boolean single = false;
					// The loop reads at most two relationships. With none, single stays false;
					// with one, it ends true. With two, the second pass sees single true, resets
					// it and breaks, so r is never the second relationship.
					while (it.hasNext()) {
						if (single) {
							single = false;
							break;
						}
						r = it.next();
						single = true;
					}
					if (single) {
						// The name is read from the relationship, not from the variable resource;
						// without that attribute control falls through to the label lookup.
						QName att = r.getAttributeQNameValue(XBRLVariableResource.name);
						if (att != null) {
							return XMLTools.qnameToString2(att);
						}
					}
				}
			} else if (xmlObject instanceof CustomCode) {
				CustomCode cc = (CustomCode) xmlObject;
				return Integer.toString(cc.getCode());
			} else if (xmlObject instanceof XBRLValueAssertion) {
				XBRLValueAssertion va = (XBRLValueAssertion) xmlObject;
				return va.getExpression();
			} else if (xmlObject instanceof XBRLExistenceAssertion) {
				XBRLExistenceAssertion ea = (XBRLExistenceAssertion) xmlObject;
				return ea.getExpression();
			} else if (xmlObject instanceof XBRLConceptNameFilter) {
				XBRLConceptNameFilter nf = (XBRLConceptNameFilter) xmlObject;
				return nf.getFriendlyName();
			}

			// Also reached by variables with zero or several bindings, or with a binding that has
			// no name attribute.
			return LabelsProviderInstance.getLabelsProvider().getLabel((XBRLResource) xmlObject);
		}

		// Null input lands here too, since instanceof is false for null.
		return "";
	}

	/**
	 * Builds a two-column bordered HTML table with a header row, then one row per child element:
	 * the child's qualified name in bold and its string value. Both cells are escaped, so markup
	 * inside reference text shows literally. A reference with no children yields only the header
	 * row.
	 */
	private String referenceToHtml(XMLFragment reference) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><body><table border='1' cellspacing='0' cellpadding='0'>");
		sb.append("<tr><th colspan=\"2\">Reference</th></tr>");
		Iterator<XMLFragment> it = reference.getElements();
		while (it.hasNext()) {
			XMLFragment node = it.next();
			sb.append("<tr><td><b>");
			sb.append(escapeHtml(XMLTools.qnameToString2(node.getNodeName())));
			sb.append("</b></td><td>");
			sb.append(escapeHtml(node.getStringValue()));
			sb.append("</td></tr>");
		}
		sb.append("</table></body></html>");
		return sb.toString();
	}

	/**
	 * Replaces the five characters special in HTML text and attributes with entities and copies
	 * all others unchanged; for example a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. Null passes
	 * through as null.
	 */
	static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
