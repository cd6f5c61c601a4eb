/* Stand-in for the engine class com.ihr.xbrl.om.table.HasParentChildAttribute: members are those the project calls. */
package com.ihr.xbrl.om.table;

public class HasParentChildAttribute {
}
