/* Stand-in for the XBRL engine's instance explorer as the views see it: the facts, contexts and units of a report
 * by company, and what a new fact should get. */
package com.ihr.xbrl.dts;

import java.util.Collection;

import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;

public interface InstanceExplorerInterface {

	XBRLInstance getInstance();

	/** Adds the fact to the instance (when not in a list yet) and to the explorer; sends event 200 */
	void addFact(XBRLFactItem fact);

	/** The unit a new fact of the item for the company should have, or null for a non-numeric item */
	XBRLUnit getSuggestedUnit(CompanyKey company, XBRLItem item);

	/** The contexts of the company whose period fits the period type (all for null) */
	Collection<XBRLContext> getAllContexts(CompanyKey company, XBRLItem.PeriodType periodType);

	/** The units a fact of the item for the company may have */
	Collection<XBRLUnit> getAllUnits(CompanyKey company, XBRLItem item);
}
