/* Stand-in for the engine class com.ihr.xbrl.dts.NegatedSupport: members are those the project calls. */
package com.ihr.xbrl.dts;

public class NegatedSupport {
}
