package com.rs.xbrl.common.gui.jung;

import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.om.assertions.XBRLAssertion;
import com.ihr.xbrl.om.exLinks.GenericLinkbase;
import com.ihr.xbrl.om.exLinks.LabelLinkbase;
import com.ihr.xbrl.om.exLinks.ReferenceLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLLabelResource;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.formula.XBRLVariableResource;
import com.ihr.xbrl.om.formula.filters.XBRLFormulaFilterBase;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.util.TextTools;
import com.ihr.xbrl.util.XMLTools;
import com.rs.xbrl.common.gui.IconsHandler;

import java.net.URL;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

/**
 * Icon counterpart of SVG2ShapeTransformer: 16x16 icons for resources and facts, made from the
 * SVG files on the class path, and the tooltips shown next to them. Resources get the same
 * classification as the DTS graph shapes: labels, references, formula resources (variables,
 * filters, assertions, severities, messages, custom codes) and any other resource.
 */
public class SVG2IconTransformer {

	private static Logger log = Logger.getLogger(SVG2IconTransformer.class);

	private static final String RESOURCE_BASE = "Resource-base"; //$NON-NLS-1$
	private static final String RESOURCE_LABEL = "Resource-Label"; //$NON-NLS-1$
	private static final String RESOURCE_REFERENCE = "Resource-Reference"; //$NON-NLS-1$
	private static final String RESOURCE_FORMULA = "Resource-Formula"; //$NON-NLS-1$
	private static final String TUPLE = "tuple"; //$NON-NLS-1$

	/** Icons by name; a name whose SVG is missing or fails to render maps to null */
	private static HashMap<String, Icon> icons = new HashMap<String, Icon>();

	private SVG2IconTransformer() {
	}

	/**
	 * The icon made from "name.svg" on the context class loader, rendered once at 16x16.
	 * 
	 * @param name the file name without the .svg extension
	 * @return the icon, or null if there is no such SVG or it cannot be rendered
	 */
	public static synchronized Icon getIcon2(String name) {
		if (name == null) return null;
		if (icons.containsKey(name)) return icons.get(name);
		Icon icon = null;
		URL url = Thread.currentThread().getContextClassLoader().getResource(name + ".svg"); //$NON-NLS-1$
		if (url != null) {
			try {
				icon = new ImageIcon(new SvgImage(url, 16, 16).getImage());
			} catch (Throwable err) {
				log.debug("SVG icon generation failed for: " + url, err); //$NON-NLS-1$
			}
		}
		icons.put(name, icon);
		return icon;
	}

	/**
	 * The icon of a resource by its kind: label, reference, formula resource or other.
	 */
	public static Icon getIcon2(XBRLResource resource) {
		if (resource == null) return null;
		return getIcon2(getResourceKind(resource));
	}

	/**
	 * The icon of a fact: a tuple icon for tuples, and the icon of its concept for items.
	 */
	public static Icon getIcon2(XBRLFact fact) {
		if (fact instanceof XBRLFactTuple) {
			return getIcon2(TUPLE);
		}
		if (fact instanceof XBRLFactItem) {
			return IconsHandler.getIcon(((XBRLFactItem) fact).getElementDefinition());
		}
		return null;
	}

	/**
	 * Same test order as SVG2ShapeTransformer: element names first, then namespaces.
	 */
	private static String getResourceKind(XBRLResource resource) {
		QName name = resource.getNodeName();
		if (resource instanceof XBRLLabelResource || LabelLinkbase.lbResource.equals(name)
				|| GenericLinkbase.generic_label_resource.equals(name)) {
			return RESOURCE_LABEL;
		}
		if (ReferenceLinkbase.lbResource.equals(name) || GenericLinkbase.generic_reference_resource.equals(name)) {
			return RESOURCE_REFERENCE;
		}
		if (resource instanceof XBRLVariableResource || resource instanceof XBRLFormulaFilterBase
				|| resource instanceof XBRLAssertion) {
			return RESOURCE_FORMULA;
		}
		String ns = name == null ? null : name.getNamespaceURI();
		if (ns != null
				&& (ns.contains("/filter/") //$NON-NLS-1$
						|| ns.equals("http://xbrl.org/2008/variable") //$NON-NLS-1$
						|| ns.equals("http://xbrl.org/2008/formula") //$NON-NLS-1$
						|| ns.contains("/assertion") //$NON-NLS-1$
						|| ns.equals("http://xbrl.org/2010/message") //$NON-NLS-1$
						|| ns.equals("http://reportingstandard.com/2016/RSCustomRuleCodes"))) { //$NON-NLS-1$
			return RESOURCE_FORMULA;
		}
		return RESOURCE_BASE;
	}

	/**
	 * The tooltip of a resource, as the DTS graph shows it: the label for labels, a table for
	 * references, the variable name or the resource's own tooltip for formula resources.
	 */
	public static String getTooltip(XBRLResource resource) {
		if (resource == null) return null;
		return new XMLFragmentToToolTip().transform(resource);
	}

	/**
	 * The tooltip of a concept: its label, name and type, and for items the period type and the
	 * balance.
	 */
	public static String getTooltip(XMLElementDefinition element) {
		if (element == null) return null;
		StringBuilder sb = new StringBuilder();
		sb.append("<html><body>"); //$NON-NLS-1$
		String label = LabelsProviderInstance.getLabelsProvider().getLabel(element);
		if (label != null && !label.isEmpty()) {
			sb.append("<b>").append(TextTools.textToHTML(label)).append("</b>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		sb.append("<table border='0' cellspacing='0' cellpadding='1'>"); //$NON-NLS-1$
		addRow(sb, Messages.getString("SVG2IconTransformer.Name"), XMLTools.qnameToString2(element.getQName())); //$NON-NLS-1$
		XBRLXSDTypeDefinition type = element.getType();
		QName typeName = type != null ? type.getName() : element.getAttributeQNameValue(XMLElementDefinition.type);
		if (typeName != null) {
			addRow(sb, Messages.getString("SVG2IconTransformer.Type"), XMLTools.qnameToString2(typeName)); //$NON-NLS-1$
		}
		if (element instanceof XBRLItem) {
			XBRLItem item = (XBRLItem) element;
			addRow(sb, Messages.getString("SVG2IconTransformer.PeriodType"), //$NON-NLS-1$
					String.valueOf(XBRLItem.PeriodType.getPeriodType(item.getPeriodType())));
			addRow(sb, Messages.getString("SVG2IconTransformer.Balance"), //$NON-NLS-1$
					String.valueOf(XBRLItem.BalanceType.getBalance(item.getBalance())));
		}
		sb.append("</table></body></html>"); //$NON-NLS-1$
		return sb.toString();
	}

	private static void addRow(StringBuilder sb, String name, String value) {
		sb.append("<tr><td>").append(name).append("</td><td>"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append(value == null ? "" : TextTools.textToHTML(value)); //$NON-NLS-1$
		sb.append("</td></tr>"); //$NON-NLS-1$
	}
}
