package com.rs.xbrl.instance;

import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;

/**
 * Fact operations: createFact builds an item fact from a fact use, addFact adds one, delFact
 * removes one.
 */
public interface ICreateFacts {

	/**
	 * Create a fact
	 * 
	 * @param factUse
	 * @return
	 */
	XBRLFactItem createFact(XBRLFactUse factUse);

	/**
	 * Add the fact
	 * 
	 * @param fact
	 */
	void addFact(XBRLFactItem fact);

	/**
	 * Remove fact
	 * 
	 * @param fact
	 */
	void delFact(XBRLFact fact);
}
