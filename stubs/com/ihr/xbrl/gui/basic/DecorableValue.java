/* Stand-in for the engine class com.ihr.xbrl.gui.basic.DecorableValue: members are those the project calls. */
package com.ihr.xbrl.gui.basic;

public interface DecorableValue<T> {
}
