/* Stand-in for the engine class com.ihr.xbrl.om.XBRLNamespaceContext: members are those the project calls. */
package com.ihr.xbrl.om;

public class XBRLNamespaceContext {
}
