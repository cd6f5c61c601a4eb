/*
 * Contract for an application that supplies a dialog frame and pane data and hands out the scale
 * fact helper that the scale options dialog is given each time it opens.
 */
package com.rs.xbrl.common.actions;

import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.rs.xbrl.common.gui.PaneDataProvider;
import com.rs.xbrl.common.gui.numericfactsoptions.ScaleFactHelper;

public interface HasScaleFactHelper extends HasFrame, PaneDataProvider {

	public ScaleFactHelper getNewScaleFactsHelper();

}
