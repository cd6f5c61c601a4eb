/* Stand-in for the engine class com.ihr.xbrl.gui.basic.DecoratedQName: members are those the project calls. */
package com.ihr.xbrl.gui.basic;

public class DecoratedQName {
}
