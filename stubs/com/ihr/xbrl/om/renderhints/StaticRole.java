/* Stand-in for the XBRL engine's static-role resource of the render-hints taxonomy: stands for a role that has no
 * roleType to point at (a standard or virtual role), by its URI: <rh:staticRole xlink:type="resource" roleURI="…"/>. */
package com.ihr.xbrl.om.renderhints;

import com.ihr.xbrl.om.exLinks.GenericLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLResource;

import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.namespace.QName;

public class StaticRole extends XBRLResource {

	private static final long serialVersionUID = 1L;
	private static final AtomicInteger COUNTER = new AtomicInteger();

	public static final QName ELEMENT = new QName(RenderHintsProcessor.NS, "staticRole", "rh");

	public StaticRole(GenericLinkbase link, String roleURI) {
		super(link, ELEMENT);
		addAttribute(new QName(RenderHints.XLINK_NS, "type", "xlink"), "resource");
		addAttribute(new QName(RenderHints.XLINK_NS, "label", "xlink"), "staticRole" + COUNTER.incrementAndGet());
		addAttribute("roleURI", roleURI);
	}

	public String getRoleURI() {
		return getAttributeValue("roleURI");
	}
}
