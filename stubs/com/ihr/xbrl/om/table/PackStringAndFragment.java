/* Stand-in for the engine class com.ihr.xbrl.om.table.PackStringAndFragment: members are those the project calls. */
package com.ihr.xbrl.om.table;

public class PackStringAndFragment {
}
