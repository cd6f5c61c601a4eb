/* Stand-in for the engine class com.ihr.xbrl.om.MultiDTSValidationHandler: members are those the project calls. */
package com.ihr.xbrl.om;

public class MultiDTSValidationHandler {
}
