/*
 * Renders table cells that hold an XBRLContext, showing its id (or "..." when the id is null)
 * beside a 14x14 square icon whose color comes from the ColorProvider given at construction. It
 * also sets an HTML tooltip built by the static tooltip method, which lists the context's entity
 * identifier, its period and the dimension members of its segment and scenario. Cells holding any
 * other value are drawn by the default renderer with the icon and tooltip cleared.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLScenario;
import com.ihr.xbrl.om.instance.XBRLSegment;
import com.ihr.xbrl.om.xdt.XDTProcessor;
import com.ihr.xbrl.util.TextTools;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.xml.namespace.QName;

public class ContextTableRenderer extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = -1559704274280400078L;
	private ColorProvider cp;
	
	/**
	 * Builds the tooltip as one HTML paragraph: the bold id, the entity identifier and the
	 * period's friendly name. Then come a segment section and a scenario section, each added only
	 * when that part exists and has child nodes. In both sections an explicit member prints as
	 * "dimension: member", with both QNames turned into display names against the context's
	 * container. A typed member prints its dimension and the text of its first non-comment child,
	 * converted through TextTools. Children of any other element name are skipped.
	 */
	public static String getXBRLContextHTMLToolTipText(XBRLContext col) {
		String contextName = col.getId();
		StringBuilder sb = new StringBuilder();
		sb.append("<html><body><p><b>");
		if (contextName != null) {
			sb.append(contextName);
		} else {
			sb.append("...");
		}
		sb.append("</b><br>");
		sb.append(Messages.getString("ContextTableRenderer.entity"));//$NON-NLS-1$
		sb.append(": ");  //$NON-NLS-1$
		sb.append(col.getEntity().getIdentifier());
		sb.append("<br>");  //$NON-NLS-1$
		sb.append(col.getPeriod().getFriendlyName());
		DTSContainer container = col.getContainer();
		
		// The segment is read from the entity, while the scenario below is read from the context
		// itself.
		XBRLSegment segment = col.getEntity().getSegment();
		if (segment != null && segment.hasChildNodes()) {
			sb.append("<br><b>");  //$NON-NLS-1$
			sb.append(Messages.getString("ContextTableRenderer.segments"));//$NON-NLS-1$
			sb.append(":</b>");  //$NON-NLS-1$
			Iterator<XMLFragment> elements = segment.getElements();
			String da, ma;
			while (elements.hasNext()) {
				XMLFragment xF = elements.next();
				if (xF.getNodeName().equals(XDTProcessor.explicitMemberContainerQName)) {
					QName axis = xF.getAttributeQNameValue(XDTProcessor.dimensionQName);
					QName member = xF.getQNameValue();
					da = QNameConceptToString.qnameToString(container, axis);
					ma = QNameConceptToString.qnameToString(container, member);
					sb.append("<br>");  //$NON-NLS-1$
					sb.append(da);
					sb.append(": ");  //$NON-NLS-1$
					sb.append(ma);
				}
				if (xF.getNodeName().equals(XDTProcessor.typedMemberContainerQName)) {
					QName axis = xF.getAttributeQNameValue(XDTProcessor.dimensionQName);
					XMLFragment tDomXNode = xF.getFirstChildNoComment();
					// A typed member's value is its first child element's text, not a QName, so it
					// goes through text-to-HTML conversion rather than name lookup.
					String sVal = tDomXNode.toString();
					da = QNameConceptToString.qnameToString(container, axis);
					ma = TextTools.textToHTML(sVal);
					sb.append("<br>");  //$NON-NLS-1$
					sb.append(da);
					sb.append(": ");  //$NON-NLS-1$
					sb.append(ma);
				}
			}
		}
		XBRLScenario scenario = col.getScenario();
		if (scenario != null && scenario.hasChildNodes()) {
			sb.append("<br><b>");  //$NON-NLS-1$
			sb.append(Messages.getString("ContextTableRenderer.scenarios"));//$NON-NLS-1$
			sb.append(":</b>");  //$NON-NLS-1$
			Iterator<XMLFragment> elements = scenario.getElements();
			String da, ma;
			while (elements.hasNext()) {
				XMLFragment xF = elements.next();
				if (xF.getNodeName().equals(XDTProcessor.explicitMemberContainerQName)) {
					QName axis = xF.getAttributeQNameValue(XDTProcessor.dimensionQName);
					QName member = xF.getQNameValue();
					da = QNameConceptToString.qnameToString(container, axis);
					ma = QNameConceptToString.qnameToString(container, member);
					sb.append("<br>");  //$NON-NLS-1$
					sb.append(da);
					sb.append(": ");  //$NON-NLS-1$
					sb.append(ma);
				}
				if (xF.getNodeName().equals(XDTProcessor.typedMemberContainerQName)) {
					QName axis = xF.getAttributeQNameValue(XDTProcessor.dimensionQName);
					XMLFragment tDomXNode = xF.getFirstChildNoComment();
					String sVal = tDomXNode.toString();
					da = QNameConceptToString.qnameToString(container, axis);
					ma = TextTools.textToHTML(sVal);
					sb.append("<br>");  //$NON-NLS-1$
					sb.append(da);
					sb.append(": ");  //$NON-NLS-1$
					sb.append(ma);
				}
			}
		}
		
		sb.append("</p></body></html>");  //$NON-NLS-1$

		return sb.toString();
	}
	
	public ContextTableRenderer(ColorProvider cp) {
		super();
		this.cp = cp;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		ColoredRectIcon icon = null;
		String toolTipText = null;
		if (value instanceof XBRLContext) {
			XBRLContext col = (XBRLContext) value;
			
			// The context itself is the key passed to the color provider, so each context gets its
			// own icon color.
			icon = new ColoredRectIcon(cp.getColor(col), 14, 14);
			
			String contextName = col.getId();
			if (contextName != null) {
				value = contextName;
			} else {
				value = "..."; //$NON-NLS-1$
			}
			toolTipText = getXBRLContextHTMLToolTipText(col);
		}
		// The super call sets the text and the selection and focus colors from the swapped value.
		// Icon and tooltip are then set on every call, even to null, because this one component is
		// reused for every cell and would otherwise keep the previous cell's icon.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		setIcon(icon);
		setToolTipText(toolTipText);

		return this;
	}

}
