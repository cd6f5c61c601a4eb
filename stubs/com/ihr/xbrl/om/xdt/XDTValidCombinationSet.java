/* Stand-in for the engine class com.ihr.xbrl.om.xdt.XDTValidCombinationSet: members are those the project calls. */
package com.ihr.xbrl.om.xdt;

public class XDTValidCombinationSet {
}
