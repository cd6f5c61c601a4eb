/* Part of the stand-in instance model: reads the extended links of an instance (link:footnoteLink) through
 * XBRLExtendedLink.read, locators "#id" resolved to the facts with that id. */
package com.ihr.xbrl.om.instance;

import net.sf.saxon.s9api.XdmNode;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;

final class FootnoteLinks {

	private FootnoteLinks() {
	}

	/** Adds the links (their resources, locators and arcs) to the instance */
	static void read(final XBRLInstance inst, java.util.List<XdmNode> links) {
		if (links.isEmpty())
			return;
		final java.util.Map<String, XBRLFact> byId = new java.util.HashMap<String, XBRLFact>();
		for (XBRLFact f : inst.getInstanceRootNode().getAllFacts())
			if (f.getId() != null)
				byId.put(f.getId(), f);
		for (XdmNode l : links)
			read(inst, l, byId);
	}

	private static void read(final XBRLInstance inst, XdmNode link, final java.util.Map<String, XBRLFact> byId) {
		String type = link.getAttributeValue(new net.sf.saxon.s9api.QName(XBRLInstance.XLINK_NS, "type"));
		if (!"extended".equals(type)) {
			XMLFragment f = new XMLFragment(inst.getContainer());
			f.fillFromNode(link);
			inst.getInstanceRootNode().addChild(f);
			return;
		}
		XBRLExtendedLink.read(inst, link, href -> {
			String h = href.trim();
			int i = h.indexOf('#');
			if (i < 0 || (i > 0 && inst.getDocumentURI() != null
					&& !inst.getDocumentURI().resolve(h.substring(0, i)).equals(inst.getDocumentURI())))
				return null;
			return byId.get(h.substring(i + 1));
		});
	}
}
