/* Stand-in for the XBRL engine's ParentExtensibleTextMenuItem: a context-menu contributor that first lets a
 * parent contributor add its entries. */
package com.ihr.xbrl.uitools;

public interface ParentExtensibleTextMenuItem extends ExtensibleTextMenuItem {
	void setHandleExtensibleMenuItemParent(ExtensibleTextMenuItem parent);
}
