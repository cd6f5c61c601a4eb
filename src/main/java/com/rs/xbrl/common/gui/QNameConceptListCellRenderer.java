/*
 * Renders list cells whose value is a QName as the text QNameConceptToString produces for it,
 * using the DTS given at construction. The default list renderer gets any other value unchanged.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.DTSContainer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.xml.namespace.QName;

public class QNameConceptListCellRenderer extends DefaultListCellRenderer {

	private DTSContainer dts;

	public QNameConceptListCellRenderer(DTSContainer dts) {
		this.dts = dts;
	}

	private static final long serialVersionUID = -9087593072987334794L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		if (value instanceof QName) {
			value = QNameConceptToString.qnameToString(dts, (QName) value);
		}
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
