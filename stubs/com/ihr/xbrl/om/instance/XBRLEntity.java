/* Stand-in for the XBRL engine's context entity (xbrli:entity): identifier scheme, identifier and optional segment. */
package com.ihr.xbrl.om.instance;

import java.util.Objects;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;

/**
 * Keeps an entity's scheme, identifier and optional segment, and each setter rebuilds the
 * element's children: an identifier child carrying the scheme attribute, with null written as
 * empty, plus the segment only when it is non-empty. Equality and hashing trim identifiers and
 * treat a null segment like an empty one.
 */
public class XBRLEntity extends XMLFragment {

	public static final QName ENTITY = new QName(XBRLInstance.XBRLI_NS, "entity", "xbrli");
	public static final QName IDENTIFIER = new QName(XBRLInstance.XBRLI_NS, "identifier", "xbrli");
	public static final QName SCHEME = new QName("scheme");

	private String scheme;
	private String identifier;
	private XBRLSegment segment;

	public XBRLEntity(DTSContainer container, String scheme, String identifier, XBRLSegment segment) {
		super(container, ENTITY);
		this.scheme = scheme;
		this.identifier = identifier;
		this.segment = segment;
		rebuild();
	}

	private void rebuild() {
		removeAllChildren();
		XMLFragment id = new XMLFragment(getContainer(), IDENTIFIER);
		id.addAttribute(SCHEME, scheme == null ? "" : scheme);
		id.setValue(identifier == null ? "" : identifier);
		addChild(id);
		if (segment != null && !segment.isEmpty())
			addChild(segment);
	}

	/** Writes the children again (after the segment's content changed) */
	void refresh() {
		rebuild();
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
		rebuild();
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
		rebuild();
	}

	/** The segment, or null */
	public XBRLSegment getSegment() {
		return segment;
	}

	public void setSegment(XBRLSegment segment) {
		this.segment = segment;
		rebuild();
	}

	@Override
	public XBRLEntity clone() {
		return new XBRLEntity(getContainer(), scheme, identifier, segment == null ? null : segment.clone());
	}

	private boolean segmentEmpty() {
		return segment == null || segment.isEmpty();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof XBRLEntity))
			return false;
		XBRLEntity e = (XBRLEntity) o;
		if (!Objects.equals(scheme, e.scheme) || !Objects.equals(identifier == null ? null : identifier.trim(),
				e.identifier == null ? null : e.identifier.trim()))
			return false;
		if (segmentEmpty() || e.segmentEmpty())
			return segmentEmpty() && e.segmentEmpty();
		return segment.equals(e.segment);
	}

	@Override
	public int hashCode() {
		return Objects.hash(scheme, identifier == null ? null : identifier.trim(),
				segmentEmpty() ? 0 : segment.hashCode());
	}

	@Override
	public String toString() {
		return identifier;
	}
}
