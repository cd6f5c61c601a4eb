/* Stand-in for the engine class com.ihr.xbrl.om.formula.errors.XFValidationException: members are those the project calls. */
package com.ihr.xbrl.om.formula.errors;

public class XFValidationException {
}
