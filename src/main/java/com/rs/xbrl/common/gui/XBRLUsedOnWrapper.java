package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.taxonomy.XBRLUsedOn;

import javax.xml.namespace.QName;

/**
 * Wrapper of {@link XBRLUsedOn} so the toString works with the used on and to
 * get the XBRLUsedOn.
 * 
 * 
 */
public class XBRLUsedOnWrapper implements Comparable<XBRLUsedOnWrapper> {

	private XBRLUsedOn usedOn;

	public XBRLUsedOnWrapper(XBRLUsedOn usedOn) {
		super();
		this.usedOn = usedOn;
	}

	/**
	 * Shows prefix:local, or only the local part when the prefix is null or blank. The namespace
	 * URI is not shown, so names differing only in namespace display and compare alike.
	 */
	@Override
	public String toString() {
		QName name = usedOn.getQName();
		StringBuilder s = new StringBuilder();
		String prefix = name.getPrefix();
		String local = name.getLocalPart();
		if (prefix != null && !prefix.trim().isEmpty()) {
			s.append(prefix).append(":");
		}

		s.append(local);

		return s.toString();
	}

	@Override
	public int compareTo(XBRLUsedOnWrapper o) {
		return toString().compareTo(o.toString());
	}

	public XBRLUsedOn getUsedOn() {
		return this.usedOn;
	}

}
