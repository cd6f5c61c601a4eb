/* Stand-in for the XBRL engine's period-combination member: a duration column with the instant column that goes
 * with it. */
package com.ihr.xbrl.dts;

public class ValidCombinationMember extends BaseMember<ValidCombinationsFilter.PeriodCombination> {

	private static final long serialVersionUID = 1L;

	public ValidCombinationMember(ValidCombinationsFilter.PeriodCombination combination, Dimension<?> dimension) {
		super(combination, dimension);
	}
}
