/* Stand-in for the engine class com.ihr.xbrl.dts.Scheme: members are those the project calls. */
package com.ihr.xbrl.dts;

public class Scheme {
}
