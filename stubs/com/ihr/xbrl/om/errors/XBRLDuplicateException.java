/* Stand-in for the engine class com.ihr.xbrl.om.errors.XBRLDuplicateException: members are those the project calls. */
package com.ihr.xbrl.om.errors;

public class XBRLDuplicateException {
}
