/* Stand-in for the XBRL engine's DecoratedQName: a QName value (e.g. an extensible enumeration member) shown
 * by its label. Entries without a QName (blank, "nil", "delete") carry text only. */
package com.ihr.xbrl.gui.basic;

import java.util.Objects;

import javax.xml.namespace.QName;

public class DecoratedQName implements DecorableValue<QName> {
	private final String text;
	private final QName qname;

	public DecoratedQName(String text) {
		this(text, null);
	}

	public DecoratedQName(String text, QName qname) {
		this.text = text;
		this.qname = qname;
	}

	public String getText() {
		return text;
	}

	public QName getValue() {
		return qname;
	}

	public QName getQname() {
		return qname;
	}

	@Override
	public String toString() {
		return text;
	}

	/** Entries with a QName are equal when their QNames are; text-only entries when their texts are. */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DecoratedQName)) {
			return false;
		}
		DecoratedQName o = (DecoratedQName) obj;
		if (qname != null || o.qname != null) {
			return Objects.equals(qname, o.qname);
		}
		return Objects.equals(text, o.text);
	}

	@Override
	public int hashCode() {
		return qname != null ? qname.hashCode() : Objects.hashCode(text);
	}
}
