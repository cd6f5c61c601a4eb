/*
 * A list model whose entries are QNames, with nothing else added.
 */
package com.rs.xbrl.common.gui;

import javax.swing.DefaultListModel;
import javax.xml.namespace.QName;

class QNameListModel extends DefaultListModel<QName> {
	private static final long serialVersionUID = -6514487412165051143L;
}
