/* Stand-in for the engine class com.ihr.xbrl.om.renderhints.RenderHints: members are those the project calls. */
package com.ihr.xbrl.om.renderhints;

public class RenderHints {
}
