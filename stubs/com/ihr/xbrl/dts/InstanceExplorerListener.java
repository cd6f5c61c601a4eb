/* Stand-in for the XBRL engine's listener of instance explorer events. */
package com.ihr.xbrl.dts;

public interface InstanceExplorerListener {

	void instanceEvent(InstanceExplorerEvent e);
}
