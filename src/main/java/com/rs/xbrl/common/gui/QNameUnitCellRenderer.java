/*
 * Renders QName units in a list. Names in the ISO 4217 namespace show the currency symbol for
 * their code, codes Currency does not know show the bare local part, and any other QName goes
 * through qnameToString2.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.util.XMLTools;

import java.awt.Component;
import java.util.Currency;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.xml.namespace.QName;

public class QNameUnitCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = -8902472972091489279L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		if (value instanceof QName) {
			QName qname = (QName) value;
			Object o = null;
			// check whether ISO 4217
			String s = null;
			try {
				if (qname.getNamespaceURI().equals("http://www.xbrl.org/2003/iso4217")) {
					// Currency.getInstance throws IllegalArgumentException for an unknown code,
					// and getSymbol uses the default locale, so USD shows as $ under a US locale
					// but may show as USD under another.
					Currency c = Currency.getInstance(qname.getLocalPart());
					s = c.getSymbol();
				}
			} catch (IllegalArgumentException e) {
				s = qname.getLocalPart();
			}
			if (s == null)
				s = XMLTools.qnameToString2(qname);
			o = s;
			value = o;
		}
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}

}
