/* Stand-in for the engine class com.ihr.xbrl.om.table.structural.Aspect: members are those the project calls. */
package com.ihr.xbrl.om.table.structural;

public class Aspect {
}
