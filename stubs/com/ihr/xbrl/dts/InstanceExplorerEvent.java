/* Stand-in for the engine class com.ihr.xbrl.dts.InstanceExplorerEvent: members are those the project calls. */
package com.ihr.xbrl.dts;

public class InstanceExplorerEvent {
}
