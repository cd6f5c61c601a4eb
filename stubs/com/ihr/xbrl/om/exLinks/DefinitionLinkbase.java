/* Stand-in for the engine class com.ihr.xbrl.om.exLinks.DefinitionLinkbase: members are those the project calls. */
package com.ihr.xbrl.om.exLinks;

public class DefinitionLinkbase {
}
