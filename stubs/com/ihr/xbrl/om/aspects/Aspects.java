/* Stand-in for the engine class com.ihr.xbrl.om.aspects.Aspects: members are those the project calls. */
package com.ihr.xbrl.om.aspects;

public class Aspects {
}
