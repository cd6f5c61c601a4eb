/* Stand-in for the XBRL engine's HasDTS: an application with a current DTS (null when none is open). */
package com.ihr.xbrl.gui.interfaces;

import com.ihr.xbrl.om.DTSContainer;

public interface HasDTS {
	DTSContainer getDTS();
}
