/* Stand-in for the engine class com.ihr.xbrl.om.instance.XBRLSegment: members are those the project calls. */
package com.ihr.xbrl.om.instance;

public class XBRLSegment {
}
