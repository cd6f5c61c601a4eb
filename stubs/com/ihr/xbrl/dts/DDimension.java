/* Stand-in for the engine class com.ihr.xbrl.dts.DDimension: members are those the project calls. */
package com.ihr.xbrl.dts;

public class DDimension {
}
