/* Stand-in for the XBRL engine's table-linkbase concept aspect (a concept rule or an open concept aspect). */
package com.ihr.xbrl.om.table.definition;

import com.ihr.xbrl.om.table.errors.XTValidationException;
import com.ihr.xbrl.om.table.structural.Aspect;
import com.ihr.xbrl.om.table.structural.XBRLStructuralTable;

import javax.xml.namespace.QName;

public interface ConceptAspectInterface extends Aspect {

	/** The concept the aspect fixes; table may be null for a static value. */
	QName getConcept(XBRLStructuralTable table) throws XTValidationException;
}
