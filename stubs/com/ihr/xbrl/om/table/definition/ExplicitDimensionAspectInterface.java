/* Stand-in for the engine class com.ihr.xbrl.om.table.definition.ExplicitDimensionAspectInterface: members are those the project calls. */
package com.ihr.xbrl.om.table.definition;

public class ExplicitDimensionAspectInterface {
}
