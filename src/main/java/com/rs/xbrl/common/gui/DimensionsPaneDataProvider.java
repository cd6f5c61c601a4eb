package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.xdt.XDTInfosetConsumer;
import com.ihr.xbrl.om.xdt.XDTProcessor;
import com.rs.lic.LicenseVerificationException;

/**
 * Data provider interface for dimensions queries.
 * 
 */
public interface DimensionsPaneDataProvider extends PaneDataProvider {

	/**
	 * Returns the XDTInfoset for DTS this model represents.
	 * 
	 * @return XDTInfoset
	 * @throws LicenseVerificationException
	 *             if there are no licenses for performing such an action.
	 */
	public abstract XDTInfosetConsumer getXDTInfoset() throws LicenseVerificationException;

	/**
	 * Returns the processor for XDT queries.
	 * 
	 * @return XDTProcessor
	 * @throws LicenseVerificationException
	 *             if there are no licenses for performing such an action.
	 */
	public abstract XDTProcessor getXDTProc() throws LicenseVerificationException;

}
