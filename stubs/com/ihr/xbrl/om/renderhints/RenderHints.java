/* Stand-in for the XBRL engine's render-hints resource (rh:renderHints in a generic link): the view mode of a role,
 * whether it is preferred, the primary item and the dimensions placed on each axis:
 *   <rh:renderHints xlink:type="resource" xlink:label="…" viewMode="2" preferred="true">
 *     <rh:primary>p:Item</rh:primary> <rh:axis name="x" position="1">p:Dim</rh:axis> … </rh:renderHints> */
package com.ihr.xbrl.om.renderhints;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.GenericLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLResource;

import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.namespace.QName;

public class RenderHints extends XBRLResource {

	private static final long serialVersionUID = 1L;
	private static final AtomicInteger COUNTER = new AtomicInteger();

	public static final QName ELEMENT = new QName(RenderHintsProcessor.NS, "renderHints", "rh");
	private static final QName PRIMARY = new QName(RenderHintsProcessor.NS, "primary", "rh");
	private static final QName AXIS = new QName(RenderHintsProcessor.NS, "axis", "rh");
	static final String XLINK_NS = "http://www.w3.org/1999/xlink";

	public RenderHints(GenericLinkbase link) {
		super(link, ELEMENT);
		addAttribute(new QName(XLINK_NS, "type", "xlink"), "resource");
		addAttribute(new QName(XLINK_NS, "label", "xlink"), "renderHints" + COUNTER.incrementAndGet());
	}

	public void setViewMode(int viewMode) {
		addAttribute("viewMode", String.valueOf(viewMode));
	}

	public int getViewMode() {
		String v = getAttributeValue("viewMode");
		return v == null ? 0 : Integer.parseInt(v);
	}

	public void setPreferred(boolean preferred) {
		addAttribute("preferred", String.valueOf(preferred));
	}

	public boolean isPreferred() {
		return "true".equals(getAttributeValue("preferred"));
	}

	private XMLFragment qnameChild(QName element, QName value) {
		XMLFragment f = new XMLFragment(getContainer(), element);
		String prefix = value.getPrefix() == null || value.getPrefix().isEmpty() ? "ns" : value.getPrefix();
		f.addNamespace(prefix, value.getNamespaceURI());
		f.setValue(prefix + ":" + value.getLocalPart());
		addChild(f);
		return f;
	}

	public void setPrimary(QName primary) {
		for (XMLFragment f : getElements(PRIMARY))
			removeChild(f);
		if (primary != null)
			qnameChild(PRIMARY, primary);
	}

	public QName getPrimary() {
		return getElements(PRIMARY).isEmpty() ? null : getElements(PRIMARY).get(0).getQNameValue();
	}

	/** Places a dimension at a position (from 1) of an axis ("x", "y" or "z"). */
	public void setAxisDimension(String axis, int position, QName dimension) {
		for (XMLFragment f : getElements(AXIS))
			if (axis.equals(f.getAttributeValue("name")) && String.valueOf(position).equals(f.getAttributeValue("position")))
				removeChild(f);
		XMLFragment f = qnameChild(AXIS, dimension);
		f.addAttribute("name", axis);
		f.addAttribute("position", String.valueOf(position));
	}

	/** The dimension at a position of an axis, or null. */
	public QName getAxisDimension(String axis, int position) {
		for (XMLFragment f : getElements(AXIS))
			if (axis.equals(f.getAttributeValue("name")) && String.valueOf(position).equals(f.getAttributeValue("position")))
				return f.getQNameValue();
		return null;
	}
}
