/* Stand-in for the engine class com.ihr.xbrl.om.XBRLAttribute: members are those the project calls. */
package com.ihr.xbrl.om;

public class XBRLAttribute {
}
