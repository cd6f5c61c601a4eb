/* Stand-in for the engine class com.ihr.xbrl.om.formula.filters.XBRLFormulaFilterBase: members are those the project calls. */
package com.ihr.xbrl.om.formula.filters;

public class XBRLFormulaFilterBase {
}
