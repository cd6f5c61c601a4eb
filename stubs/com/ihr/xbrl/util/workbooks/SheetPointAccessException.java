/* Stand-in for the engine class com.ihr.xbrl.util.workbooks.SheetPointAccessException: members are those the project calls. */
package com.ihr.xbrl.util.workbooks;

public class SheetPointAccessException {
}
