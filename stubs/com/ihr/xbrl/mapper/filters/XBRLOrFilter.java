/* Stand-in for the engine class com.ihr.xbrl.mapper.filters.XBRLOrFilter: members are those the project calls. */
package com.ihr.xbrl.mapper.filters;

public class XBRLOrFilter {
}
