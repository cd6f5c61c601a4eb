package com.rs.xbrl.common.gui.autotyped;

/**
 * Factor out the method "getStartValuePropertyKey"
 */
public interface HasStartValue
{
	/**
	 * @return the parameter key used for the initial value of the algorithm (this can be used
	 *         to extract the set value from the properties)
	 */
	public abstract String getStartValuePropertyKey();
}
