/* Stand-in for the engine class com.ihr.xbrl.util.EmptySet: members are those the project calls. */
package com.ihr.xbrl.util;

public class EmptySet {
}
