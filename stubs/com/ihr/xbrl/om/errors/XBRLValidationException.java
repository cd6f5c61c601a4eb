/* Stand-in for the engine class com.ihr.xbrl.om.errors.XBRLValidationException: members are those the project calls. */
package com.ihr.xbrl.om.errors;

public class XBRLValidationException {
}
