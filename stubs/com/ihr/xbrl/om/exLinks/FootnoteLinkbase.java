/* Stand-in for the engine class com.ihr.xbrl.om.exLinks.FootnoteLinkbase: members are those the project calls. */
package com.ihr.xbrl.om.exLinks;

public class FootnoteLinkbase {
}
