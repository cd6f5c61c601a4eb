/*
 * A list model of XBRLUnit entries that adds nothing to DefaultListModel.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.instance.XBRLUnit;

import javax.swing.DefaultListModel;

class UnitsListModel extends DefaultListModel<XBRLUnit> {

    private static final long serialVersionUID = -1120690437713480428L;

}
