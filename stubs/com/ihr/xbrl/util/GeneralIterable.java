/* Stand-in for the engine class com.ihr.xbrl.util.GeneralIterable: members are those the project calls. */
package com.ihr.xbrl.util;

public class GeneralIterable {
}
