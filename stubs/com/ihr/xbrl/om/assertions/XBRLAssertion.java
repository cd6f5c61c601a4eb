/* Stand-in for the engine class com.ihr.xbrl.om.assertions.XBRLAssertion: members are those the project calls. */
package com.ihr.xbrl.om.assertions;

public class XBRLAssertion {
}
