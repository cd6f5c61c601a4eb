/* Stand-in for the engine class com.ihr.xbrl.om.instance.autocalculation.CalculationPolynomial: members are those the project calls. */
package com.ihr.xbrl.om.instance.autocalculation;

public class CalculationPolynomial {
}
