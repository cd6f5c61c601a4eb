/* Stand-in for the engine class com.ihr.xbrl.om.exLinks.DTSBase: members are those the project calls. */
package com.ihr.xbrl.om.exLinks;

public class DTSBase {
}
