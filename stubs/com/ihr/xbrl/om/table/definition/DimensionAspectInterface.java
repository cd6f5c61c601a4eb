/* Stand-in for the XBRL engine's table-linkbase dimension aspect (explicit or typed). */
package com.ihr.xbrl.om.table.definition;

import com.ihr.xbrl.om.table.structural.Aspect;

import javax.xml.namespace.QName;

public interface DimensionAspectInterface extends Aspect {

	QName getDimension();
}
