/* Stand-in for the engine class com.ihr.xbrl.util.Base64Coder: members are those the project calls. */
package com.ihr.xbrl.util;

public class Base64Coder {
}
