/* Stand-in for the engine class com.ihr.xbrl.om.customcodes.CustomCode: members are those the project calls. */
package com.ihr.xbrl.om.customcodes;

public class CustomCode {
}
