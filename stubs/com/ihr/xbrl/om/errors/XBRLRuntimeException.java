/* Stand-in for the engine class com.ihr.xbrl.om.errors.XBRLRuntimeException: members are those the project calls. */
package com.ihr.xbrl.om.errors;

public class XBRLRuntimeException {
}
