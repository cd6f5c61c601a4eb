/* Stand-in for the engine class com.ihr.xbrl.om.taxonomy.XBRLArcroleType: members are those the project calls. */
package com.ihr.xbrl.om.taxonomy;

public class XBRLArcroleType {
}
