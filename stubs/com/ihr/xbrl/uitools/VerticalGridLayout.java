/* Stand-in for the engine class com.ihr.xbrl.uitools.VerticalGridLayout: members are those the project calls. */
package com.ihr.xbrl.uitools;

public class VerticalGridLayout {
}
