/* Stand-in for the engine class com.ihr.xbrl.om.instance.XBRLFactTuple: members are those the project calls. */
package com.ihr.xbrl.om.instance;

public class XBRLFactTuple {
}
