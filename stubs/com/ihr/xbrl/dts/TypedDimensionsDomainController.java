/* Stand-in for the XBRL engine's typed dimension domains: per typed dimension, the set of values (XMLFragmentMember)
 * the user can choose, which callers change, and the text shown for a value. */
package com.ihr.xbrl.dts;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;

public class TypedDimensionsDomainController {

	private final DTSContainer dts;
	private final Map<QName, HashSet<XMLFragmentMember>> domains = new HashMap<QName, HashSet<XMLFragmentMember>>();

	public TypedDimensionsDomainController(DTSContainer dts) {
		this.dts = dts;
	}

	public DTSContainer getDTSContainer() {
		return dts;
	}

	/** The values of the typed dimension (those the dimension has, also the ones added to it since); the set itself,
	 * to be changed */
	public HashSet<XMLFragmentMember> get(Dimension<?> dimension) {
		HashSet<XMLFragmentMember> s = domains.get(dimension.getName());
		if (s == null) {
			s = new HashSet<XMLFragmentMember>();
			domains.put(dimension.getName(), s);
		}
		for (Member<?> m : dimension.getMembers())
			if (m instanceof XMLFragmentMember)
				s.add((XMLFragmentMember) m);
		return s;
	}

	/** The text shown for a value of the dimension: the text of a known member with that XML, else its content */
	public String get(QName dimension, XMLFragment value) {
		if (value == null)
			return "";
		HashSet<XMLFragmentMember> s = domains.get(dimension);
		if (s != null)
			for (XMLFragmentMember m : s)
				if (m.getMember() != null && m.getMember().toString().equals(value.toString()))
					return getNameForFragment(m);
		return getText(value);
	}

	/** The text shown for the member: its own text, else its content */
	public String getNameForFragment(XMLFragmentMember member) {
		if (member == null)
			return "";
		if (member.getText() != null && !member.getText().isEmpty())
			return member.getText();
		return getNameFromFragmentNodes(member);
	}

	/** The text of the member's XML: the values of its elements, separated by spaces */
	public static String getNameFromFragmentNodes(XMLFragmentMember member) {
		return member == null || member.getMember() == null ? "" : getText(member.getMember());
	}

	private static String getText(XMLFragment f) {
		if (!f.hasChildElements())
			return f.getStringValue().trim();
		StringBuilder sb = new StringBuilder();
		for (Iterator<XMLFragment> it = f.getElements(); it.hasNext();) {
			String s = getText(it.next());
			if (!s.isEmpty())
				sb.append(sb.length() > 0 ? " " : "").append(s);
		}
		return sb.toString();
	}
}
