/* Stand-in for the engine class com.ihr.xbrl.om.table.definition.XBRLDefinitionNode: members are those the project calls. */
package com.ihr.xbrl.om.table.definition;

public class XBRLDefinitionNode {
}
