/* Stand-in for the XBRL engine's table-linkbase typed dimension aspect. */
package com.ihr.xbrl.om.table.definition;

import com.ihr.xbrl.om.table.errors.XTValidationException;
import com.ihr.xbrl.om.table.structural.XBRLStructuralTable;

import net.sf.saxon.s9api.XdmNode;

public interface TypedDimensionAspectInterface extends DimensionAspectInterface {

	XdmNode getMember(XBRLStructuralTable table) throws XTValidationException;
}
