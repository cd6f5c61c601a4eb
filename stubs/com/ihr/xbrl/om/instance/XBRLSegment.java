/* Stand-in for the XBRL engine's xbrli:segment of a context's entity. */
package com.ihr.xbrl.om.instance;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;

public class XBRLSegment extends XBRLDimensionsContainer {

	public static final QName SEGMENT = new QName(XBRLInstance.XBRLI_NS, "segment", "xbrli");

	public XBRLSegment(DTSContainer container) {
		super(container, SEGMENT);
	}

	/** An empty segment */
	public static XBRLSegment make(DTSContainer container) {
		return new XBRLSegment(container);
	}

	@Override
	public XBRLSegment clone() {
		XBRLSegment s = new XBRLSegment(getContainer());
		copyContentInto(s);
		return s;
	}
}
