/* Stand-in for the XBRL engine's HasOtherDTSOptionsGUI: an application with the "other DTS options" dialog
 * and the option it edits (adding the 2006 reference linkbase roles). */
package com.ihr.xbrl.uitools;

import com.ihr.xbrl.gui.interfaces.HasProperties;
import com.rs.xbrl.common.gui.DlgOtherDTSOptions;

public interface HasOtherDTSOptionsGUI extends HasProperties {
	DlgOtherDTSOptions getDlgOtherDTSOptions();

	boolean isAddRef2006Selected();

	void setAddRef2006Selected(boolean selected);

	/** Copies the option into the properties. */
	void addRef2006ToProperties();
}
