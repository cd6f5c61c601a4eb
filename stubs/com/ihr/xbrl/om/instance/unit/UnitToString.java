/* Stand-in for the engine class com.ihr.xbrl.om.instance.unit.UnitToString: members are those the project calls. */
package com.ihr.xbrl.om.instance.unit;

public class UnitToString {
}
