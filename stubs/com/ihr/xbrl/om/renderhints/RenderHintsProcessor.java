/* Stand-in for the engine class com.ihr.xbrl.om.renderhints.RenderHintsProcessor: members are those the project calls. */
package com.ihr.xbrl.om.renderhints;

public class RenderHintsProcessor {
}
