/* Stand-in for the engine class com.ihr.xbrl.om.xdt.errors.XDTRuntimeException: members are those the project calls. */
package com.ihr.xbrl.om.xdt.errors;

public class XDTRuntimeException {
}
