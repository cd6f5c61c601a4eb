/* Stand-in for the engine class com.ihr.xbrl.om.value.IValueSpaceProvider: members are those the project calls. */
package com.ihr.xbrl.om.value;

public class IValueSpaceProvider {
}
