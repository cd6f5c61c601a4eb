/*
 * Contract for an application that supplies a dialog frame and pane data, hands out numeric fact
 * helpers to the numeric options dialog, and accepts the default unit chosen there.
 */
package com.rs.xbrl.common.actions;

import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.rs.xbrl.common.gui.PaneDataProvider;
import com.rs.xbrl.common.gui.numericfactsoptions.NumericFactHelper;

import javax.xml.namespace.QName;

public interface HasNumericFactHelper extends HasFrame, PaneDataProvider {

	public NumericFactHelper getNewNumericFactsHelper();

	public void setUnit(QName defaultUnit);

}
