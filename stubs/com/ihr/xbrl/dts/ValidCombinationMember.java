/* Stand-in for the engine class com.ihr.xbrl.dts.ValidCombinationMember: members are those the project calls. */
package com.ihr.xbrl.dts;

public class ValidCombinationMember {
}
