/* Stand-in for the XBRL engine's value-space plug-in interface (com.ihr.xbrl.om.value.IValueSpaceProvider): a
 * processor that knows the allowed values of some concepts. */
package com.ihr.xbrl.om.value;

import java.util.Iterator;

import javax.xml.namespace.QName;

public interface IValueSpaceProvider {
	/** True when the provider gives the allowed values of the concept */
	boolean isValueSpace(QName concept);

	/** The allowed values of the concept */
	Iterator<?> getValueSpace(QName concept);
}
