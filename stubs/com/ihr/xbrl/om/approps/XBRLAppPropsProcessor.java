/* Stand-in for the engine class com.ihr.xbrl.om.approps.XBRLAppPropsProcessor: members are those the project calls. */
package com.ihr.xbrl.om.approps;

public class XBRLAppPropsProcessor {
}
