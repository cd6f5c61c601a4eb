/* Stand-in for the XBRL engine's pair of a typed-dimension value text and the XML fragment holding it. */
package com.ihr.xbrl.om.table;

import com.ihr.xbrl.om.XMLFragment;

import java.util.Objects;

public class PackStringAndFragment {

	private final String string;
	private final XMLFragment fragment;

	public PackStringAndFragment(String string, XMLFragment fragment) {
		this.string = string;
		this.fragment = fragment;
	}

	public String getString() {
		return string;
	}

	public XMLFragment getFragment() {
		return fragment;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof PackStringAndFragment))
			return false;
		return Objects.equals(string, ((PackStringAndFragment) o).string);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(string);
	}

	@Override
	public String toString() {
		return string;
	}
}
