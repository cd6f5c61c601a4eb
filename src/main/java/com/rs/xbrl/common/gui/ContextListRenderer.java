/*
 * Renders list entries, building the label text, icon and tooltip for an XBRLContext before
 * handing off to the default label renderer.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.instance.XBRLContext;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders contexts with a colored swatch icon, the entity identifier and the
 * period type.
 */
public class ContextListRenderer extends DefaultListCellRenderer {
	
	private static final long serialVersionUID = -1559704274280400078L;
	private ColorProvider colorProvider;
	
	public ContextListRenderer(ColorProvider colorProvider) {
		this.colorProvider = colorProvider;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		ColoredRectIcon ii = null;
		String tooltip = null;
		if (value instanceof XBRLContext) {
			ii = new ColoredRectIcon(
					colorProvider.getColor((XBRLContext) value), 14, 14);
			tooltip = ((XBRLContext) value).getPeriod().getFriendlyName();
			StringBuilder sb = new StringBuilder();
			sb.append(((XBRLContext) value).getEntity().getIdentifier())
			.append(" ")
			.append(((XBRLContext) value).getPeriod().getLocalizedPeriodType());
			String id = ((XBRLContext)value).getId();
			if (id != null) {
				sb.append(" (").append(id).append(")");
			} else {
				sb.append(" (...)");
			}
			value = sb.toString();
		}
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
		// Set after the super call so that these values win over the ones it applied. For
		// non-context values both are null, which clears an icon and tooltip left from the
		// previous cell, because this one component is reused for every cell.
		this.setIcon(ii);
		this.setToolTipText(tooltip);
		return this;
	}
}
