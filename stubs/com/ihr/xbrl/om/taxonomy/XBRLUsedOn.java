/* Stand-in for the XBRL engine's link:usedOn of a role or arcrole type (com.ihr.xbrl.om.taxonomy.XBRLUsedOn):
 * the QName of an element the role may be used on. */
package com.ihr.xbrl.om.taxonomy;

import javax.xml.namespace.QName;

public class XBRLUsedOn {
	private final QName qname;

	public XBRLUsedOn(QName qname) {
		this.qname = qname;
	}

	public QName getQName() {
		return qname;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof XBRLUsedOn && qname.equals(((XBRLUsedOn) o).qname);
	}

	@Override
	public int hashCode() {
		return qname.hashCode();
	}

	@Override
	public String toString() {
		String p = qname.getPrefix();
		return p == null || p.isEmpty() ? qname.getLocalPart() : p + ":" + qname.getLocalPart();
	}
}
