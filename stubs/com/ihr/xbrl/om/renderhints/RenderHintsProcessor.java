/* Stand-in for the XBRL engine's render-hints processor: the names of the render-hints taxonomy
 * (http://www.reportingstandard.com/2014/RSRenderHints.xsd, shipped as the class-path resource
 * /com/ihr/xbrl/om/renderhints/RSRenderHints.xsd). */
package com.ihr.xbrl.om.renderhints;

import javax.xml.namespace.QName;

public final class RenderHintsProcessor {

	public static final String SCHEMA_URI = "http://www.reportingstandard.com/2014/RSRenderHints.xsd";
	public static final String SCHEMA_RESOURCE = "/com/ihr/xbrl/om/renderhints/RSRenderHints.xsd";
	public static final String NS = "http://www.reportingstandard.com/2014/RSRenderHints";
	public static final String ROLE_HINTS_ARCROLE = "http://reportingstandard.com/arcrole/2014/role-hints";

	/** The "no primary item" choice of a dimensional view. */
	public static final QName voidPrimaryItem = new QName(NS, "voidPrimaryItem", "rh");

	private RenderHintsProcessor() {
	}
}
