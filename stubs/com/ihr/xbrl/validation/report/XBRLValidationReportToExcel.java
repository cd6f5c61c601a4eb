/* Stand-in for the engine class com.ihr.xbrl.validation.report.XBRLValidationReportToExcel: members are those the project calls. */
package com.ihr.xbrl.validation.report;

public class XBRLValidationReportToExcel {
}
