/* Stand-in for the engine class com.ihr.xbrl.om.taxonomy.XMLElementDefinition: members are those the project calls. */
package com.ihr.xbrl.om.taxonomy;

public class XMLElementDefinition {
}
