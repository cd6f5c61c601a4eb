/* Stand-in for the XBRL engine's access to the role (extended link role) a view shows. */
package com.ihr.xbrl.dts;

import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

public interface HasAccessSelectedRole {

	XBRLRoleType getSelectedRole();
}
