/* Stand-in for the XBRL engine's typed-dimension member: the XML content of a typed dimension value, with the text
 * shown for it. Equal when dimension and XML content are. */
package com.ihr.xbrl.dts;

import java.util.Objects;

import com.ihr.xbrl.om.XMLFragment;

public class XMLFragmentMember extends BaseMember<XMLFragment> {

	private static final long serialVersionUID = 1L;

	private final String text;

	public XMLFragmentMember(XMLFragment fragment, Dimension<?> dimension, String text) {
		super(fragment, dimension);
		this.text = text;
	}

	public String getText() {
		return text;
	}

	private String content() {
		return value == null ? "" : value.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof XMLFragmentMember))
			return false;
		XMLFragmentMember m = (XMLFragmentMember) o;
		return content().equals(m.content()) && Objects.equals(dimension == null ? null : dimension.getName(),
				m.dimension == null ? null : m.dimension.getName());
	}

	@Override
	public int hashCode() {
		return Objects.hash(content(), dimension == null ? null : dimension.getName());
	}

	@Override
	public String toString() {
		if (text != null && !text.isEmpty())
			return text;
		return value == null ? "" : value.getStringValue().trim();
	}
}
