/* Stand-in for the XBRL engine's row key: what, besides the concept, the entity and the period, puts facts in the
 * same row of a traditional view: the segment and the scenario of their contexts. */
package com.ihr.xbrl.dts;

import java.util.Objects;

import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLDimensionsContainer;

public class RowKey {

	/** The key of contexts without segment and scenario */
	public static final RowKey EMPTYROWKEY = new RowKey();

	private final XBRLDimensionsContainer segment;
	private final XBRLDimensionsContainer scenario;

	private RowKey() {
		segment = null;
		scenario = null;
	}

	public RowKey(XBRLContext context) {
		segment = empty(context == null ? null : context.getSegment());
		scenario = empty(context == null ? null : context.getScenario());
	}

	private static XBRLDimensionsContainer empty(XBRLDimensionsContainer c) {
		return c == null || c.isEmpty() ? null : c;
	}

	/** True when the context has this key */
	public boolean passFilter(XBRLContext context) {
		return equals(new RowKey(context));
	}

	public XBRLDimensionsContainer getSegment() {
		return segment;
	}

	public XBRLDimensionsContainer getScenario() {
		return scenario;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RowKey && Objects.equals(segment, ((RowKey) o).segment)
				&& Objects.equals(scenario, ((RowKey) o).scenario);
	}

	@Override
	public int hashCode() {
		return Objects.hash(segment, scenario);
	}

	@Override
	public String toString() {
		if (segment == null && scenario == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (XBRLDimensionsContainer c : new XBRLDimensionsContainer[] { segment, scenario })
			if (c != null)
				for (javax.xml.namespace.QName d : c.getDimensions()) {
					if (sb.length() > 0)
						sb.append(", ");
					javax.xml.namespace.QName m = c.getExplicitMember(d);
					sb.append(d.getLocalPart()).append('=');
					sb.append(m != null ? m.getLocalPart() : c.getTypedMember(d) == null ? "" : c.getTypedMember(d).getStringValue().trim());
				}
		return sb.toString();
	}
}
