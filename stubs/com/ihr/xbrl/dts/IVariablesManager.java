/* Stand-in for the XBRL engine's variables manager: named values (identifier, scheme, date...) expressions use. */
package com.ihr.xbrl.dts;

public interface IVariablesManager {

	Object get(String name);

	void set(String name, String value);
}
