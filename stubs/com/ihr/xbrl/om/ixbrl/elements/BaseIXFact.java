/* Stand-in for the engine class com.ihr.xbrl.om.ixbrl.elements.BaseIXFact: members are those the project calls. */
package com.ihr.xbrl.om.ixbrl.elements;

public class BaseIXFact {
}
