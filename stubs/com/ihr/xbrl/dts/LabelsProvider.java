/* Stand-in for the XBRL engine's labels provider: the label of a concept in the user's languages, by label role. */
package com.ihr.xbrl.dts;

import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

public interface LabelsProvider {

	/** The standard label */
	String getLabel(XMLElementDefinition element);

	/** The label of the role (the standard one when role is null or the concept has none of the role) */
	String getLabel(XMLElementDefinition element, XBRLRoleType role);

	/** The text of a label resource */
	String getLabel(XBRLResource label);
}
