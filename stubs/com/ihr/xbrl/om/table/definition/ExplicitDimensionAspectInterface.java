/* Stand-in for the XBRL engine's table-linkbase explicit dimension aspect. */
package com.ihr.xbrl.om.table.definition;

import com.ihr.xbrl.om.table.errors.XTValidationException;
import com.ihr.xbrl.om.table.structural.XBRLStructuralTable;

import javax.xml.namespace.QName;

public interface ExplicitDimensionAspectInterface extends DimensionAspectInterface {

	QName getMember(XBRLStructuralTable table) throws XTValidationException;
}
