/* Stand-in for the engine class com.ihr.xbrl.mapper.filters.XBRLAndFilter: members are those the project calls. */
package com.ihr.xbrl.mapper.filters;

public class XBRLAndFilter {
}
