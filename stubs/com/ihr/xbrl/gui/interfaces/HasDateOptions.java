/* Stand-in for the engine class com.ihr.xbrl.gui.interfaces.HasDateOptions: members are those the project calls. */
package com.ihr.xbrl.gui.interfaces;

public class HasDateOptions {
}
