/* Stand-in for the engine class com.ihr.xbrl.om.table.structural.AspectAndDistanceToLeaf: members are those the project calls. */
package com.ihr.xbrl.om.table.structural;

public class AspectAndDistanceToLeaf {
}
