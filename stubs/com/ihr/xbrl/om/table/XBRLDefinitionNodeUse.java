/* Stand-in for the engine class com.ihr.xbrl.om.table.XBRLDefinitionNodeUse: members are those the project calls. */
package com.ihr.xbrl.om.table;

public class XBRLDefinitionNodeUse {
}
