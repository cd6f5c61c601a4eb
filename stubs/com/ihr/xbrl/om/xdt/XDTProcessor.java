/* Stand-in for the engine class com.ihr.xbrl.om.xdt.XDTProcessor: members are those the project calls. */
package com.ihr.xbrl.om.xdt;

public class XDTProcessor {
}
