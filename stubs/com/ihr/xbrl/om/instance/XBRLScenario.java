/* Stand-in for the XBRL engine's xbrli:scenario of a context. */
package com.ihr.xbrl.om.instance;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;

public class XBRLScenario extends XBRLDimensionsContainer {

	public static final QName SCENARIO = new QName(XBRLInstance.XBRLI_NS, "scenario", "xbrli");

	public XBRLScenario(DTSContainer container) {
		super(container, SCENARIO);
	}

	/** An empty scenario */
	public static XBRLScenario make(DTSContainer container) {
		return new XBRLScenario(container);
	}

	@Override
	public XBRLScenario clone() {
		XBRLScenario s = new XBRLScenario(getContainer());
		copyContentInto(s);
		return s;
	}
}
