/* Stand-in for the engine class com.ihr.xbrl.mapper.filters.XBRLConceptNameFilter: members are those the project calls. */
package com.ihr.xbrl.mapper.filters;

public class XBRLConceptNameFilter {
}
