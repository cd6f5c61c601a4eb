/* Stand-in for the engine class com.ihr.xbrl.om.errors.XBRLAssertionResult: members are those the project calls. */
package com.ihr.xbrl.om.errors;

public class XBRLAssertionResult {
}
