/* Stand-in for the engine class com.ihr.xbrl.om.table.errors.XTValidationException: members are those the project calls. */
package com.ihr.xbrl.om.table.errors;

public class XTValidationException {
}
