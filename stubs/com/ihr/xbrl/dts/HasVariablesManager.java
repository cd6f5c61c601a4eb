/* Stand-in for the XBRL engine's holder of a variables manager (the application). */
package com.ihr.xbrl.dts;

public interface HasVariablesManager {

	IVariablesManager getVariablesManager();
}
