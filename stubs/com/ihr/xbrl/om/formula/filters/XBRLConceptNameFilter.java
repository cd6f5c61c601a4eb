/* Stand-in for the engine class com.ihr.xbrl.om.formula.filters.XBRLConceptNameFilter: members are those the project calls. */
package com.ihr.xbrl.om.formula.filters;

public class XBRLConceptNameFilter {
}
