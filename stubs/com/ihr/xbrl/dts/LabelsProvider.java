/* Stand-in for the engine class com.ihr.xbrl.dts.LabelsProvider: members are those the project calls. */
package com.ihr.xbrl.dts;

public interface LabelsProvider {
}
