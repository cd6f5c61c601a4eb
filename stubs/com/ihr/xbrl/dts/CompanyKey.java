/* Stand-in for the XBRL engine's company key: the entity (identifier scheme and identifier) a context reports on. */
package com.ihr.xbrl.dts;

import java.util.Objects;

import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLEntity;
import com.ihr.xbrl.om.instance.XBRLFactItem;

public class CompanyKey implements Comparable<CompanyKey>, java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private final String scheme;
	private final String identifier;

	public CompanyKey(String scheme, String identifier) {
		this.scheme = scheme;
		this.identifier = identifier == null ? null : identifier.trim();
	}

	public CompanyKey(XBRLEntity entity) {
		this(entity == null ? null : entity.getScheme(), entity == null ? null : entity.getIdentifier());
	}

	public CompanyKey(XBRLContext context) {
		this(context == null ? null : context.getEntity());
	}

	public CompanyKey(XBRLFactItem fact) {
		this(fact == null ? null : fact.getContext());
	}

	public String getScheme() {
		return scheme;
	}

	public String getIdentifier() {
		return identifier;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CompanyKey && Objects.equals(scheme, ((CompanyKey) o).scheme)
				&& Objects.equals(identifier, ((CompanyKey) o).identifier);
	}

	@Override
	public int hashCode() {
		return Objects.hash(scheme, identifier);
	}

	@Override
	public int compareTo(CompanyKey o) {
		int c = String.valueOf(identifier).compareTo(String.valueOf(o.identifier));
		return c != 0 ? c : String.valueOf(scheme).compareTo(String.valueOf(o.scheme));
	}

	@Override
	public String toString() {
		return identifier;
	}
}
