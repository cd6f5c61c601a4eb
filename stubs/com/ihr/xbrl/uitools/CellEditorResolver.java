/* Stand-in for the engine class com.ihr.xbrl.uitools.CellEditorResolver: members are those the project calls. */
package com.ihr.xbrl.uitools;

public interface CellEditorResolver {
}
