/* Stand-in for the engine class com.ihr.xbrl.gui.interfaces.HasTypedDimensionsController: members are those the project calls. */
package com.ihr.xbrl.gui.interfaces;

public interface HasTypedDimensionsController {
}
