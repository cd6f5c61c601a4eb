/* Stand-in for the engine class com.ihr.xbrl.dts.GroupOfDimensionsMember: members are those the project calls. */
package com.ihr.xbrl.dts;

public interface GroupOfDimensionsMember {
}
