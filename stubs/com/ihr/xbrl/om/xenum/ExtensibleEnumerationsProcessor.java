/* Stand-in for the engine class com.ihr.xbrl.om.xenum.ExtensibleEnumerationsProcessor: members are those the project calls. */
package com.ihr.xbrl.om.xenum;

public class ExtensibleEnumerationsProcessor {
}
