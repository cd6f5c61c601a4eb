/* Stand-in for the engine class com.ihr.xbrl.om.renderhints.StaticRole: members are those the project calls. */
package com.ihr.xbrl.om.renderhints;

public class StaticRole {
}
