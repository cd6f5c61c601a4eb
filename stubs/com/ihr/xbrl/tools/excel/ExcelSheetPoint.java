/* Stand-in for the engine class com.ihr.xbrl.tools.excel.ExcelSheetPoint: members are those the project calls. */
package com.ihr.xbrl.tools.excel;

public class ExcelSheetPoint {
}
