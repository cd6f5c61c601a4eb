package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLPeriod;

/**
 * Common contract for the company request dialogs, read after the dialog closes.
 */
public interface DlgRequestCompaniesInterface {
	
	/**
	 * Values returned by getStatus: OK after confirmation, CANCEL otherwise.
	 */
	int	OK		= 0;
	int	CANCEL	= -1;
	

	/**
	 * Set the taxonomy
	 * @param dts
	 */
	void setDts(DTSContainer dts);
	/**
	 * Make visible
	 * @param b
	 */
	void setVisible(boolean b);

	/**
	 * Return the status
	 * @return
	 */
	int getStatus();

	/**
	 * Return the company scheme
	 * @return
	 */
	String getScheme();

	/**
	 * Return the company identifier
	 * @return
	 */
	String getIdentifier();

	/**
	 * Return the selected periods
	 * @return
	 */
	XBRLPeriod[] getPeriods();

	/**
	 * Get the date step
	 * @return
	 */
	int getDateStep();

	/**
	 * Add missing contexts according to the scanner being used
	 * @param instance
	 */
	void addMissingContexts(XBRLInstance instance);

	/**
	 * Clear from any active properties
	 */
	void clear();

	/**
	 * Set the instance as is all instant document
	 * @param allInstant
	 */
	void setAllInstant(boolean allInstant);

}
