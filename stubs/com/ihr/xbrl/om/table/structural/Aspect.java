/* Stand-in for the XBRL engine's table-linkbase aspect rule or aspect node seen from the structural model. */
package com.ihr.xbrl.om.table.structural;

public interface Aspect {
}
