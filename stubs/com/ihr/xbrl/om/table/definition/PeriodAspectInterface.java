/* Stand-in for the XBRL engine's table-linkbase period aspect. */
package com.ihr.xbrl.om.table.definition;

import com.ihr.xbrl.om.formula.errors.XFValidationException;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.table.structural.Aspect;
import com.ihr.xbrl.om.table.structural.XBRLStructuralTable;

public interface PeriodAspectInterface extends Aspect {

	/** The period the aspect fixes, or null for a period the stand-in cannot build (forever). */
	XBRLPeriod getPeriod(XBRLStructuralTable table) throws XFValidationException;
}
