/*
 * Shows QName list entries through XMLTools.qnameToString2 without consulting any DTS; the default
 * list renderer gets other values as they are.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.util.XMLTools;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.xml.namespace.QName;

public class QNameListRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = -5611417107391651177L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		if (value instanceof QName)
			value = XMLTools.qnameToString2((QName) value);
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
