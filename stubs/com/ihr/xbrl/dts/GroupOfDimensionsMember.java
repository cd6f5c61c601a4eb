/* Stand-in for the XBRL engine's marker of a member that groups members of several dimensions (a row or column
 * title of a table). */
package com.ihr.xbrl.dts;

public interface GroupOfDimensionsMember {
}
