/* Stand-in for the engine class com.ihr.xbrl.om.table.layout.CellHeader: members are those the project calls. */
package com.ihr.xbrl.om.table.layout;

public class CellHeader {
}
