/* Stand-in for the engine class com.ihr.xbrl.adins.eba.FilingIndicatorsInfo: members are those the project calls. */
package com.ihr.xbrl.adins.eba;

public class FilingIndicatorsInfo {
}
