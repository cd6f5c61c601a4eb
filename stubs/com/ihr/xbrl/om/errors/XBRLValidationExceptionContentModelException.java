/* Stand-in for the engine class com.ihr.xbrl.om.errors.XBRLValidationExceptionContentModelException: members are those the project calls. */
package com.ihr.xbrl.om.errors;

public class XBRLValidationExceptionContentModelException {
}
