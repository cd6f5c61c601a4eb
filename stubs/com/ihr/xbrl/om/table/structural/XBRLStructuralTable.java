/* Stand-in for the engine class com.ihr.xbrl.om.table.structural.XBRLStructuralTable: members are those the project calls. */
package com.ihr.xbrl.om.table.structural;

public class XBRLStructuralTable {
}
