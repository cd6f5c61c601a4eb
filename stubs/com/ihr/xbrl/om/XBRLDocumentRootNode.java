/* Stand-in for the XBRL engine's document element of an XBRL document (a linkbase's link:linkbase, an instance's
 * xbrli:xbrl): the element that holds the document's extended links. */
package com.ihr.xbrl.om;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;

public class XBRLDocumentRootNode extends XMLFragment {
	private final List<XBRLExtendedLink> links = new ArrayList<XBRLExtendedLink>();

	public XBRLDocumentRootNode(DTSContainer container, QName name) {
		super(container, name);
	}

	/** Adds the link as a child element of this one */
	public void addExtendedLink(XBRLExtendedLink link) {
		if (links.contains(link))
			return;
		links.add(link);
		if (link.getParent() != this)
			addChild(link);
		if (getParentDocument() != null)
			link.setParentDocument(getParentDocument());
		// the link's relationships become part of the DTS's base set of its name and role
		DTSContainer dts = link.getContainer() != null ? link.getContainer() : getContainer();
		if (link.getBase() == null && dts != null && link.getRoleType() != null)
			dts.getBase(link.getNodeName(), link.getRoleType()).addExtendedLink(link);
	}

	public void removeExtendedLink(XBRLExtendedLink link) {
		if (!links.remove(link))
			return;
		removeChild(link);
		if (link.getBase() != null)
			link.getBase().removeExtendedLink(link);
	}

	public Iterator<XBRLExtendedLink> getExtendedLinks() {
		return new ArrayList<XBRLExtendedLink>(links).iterator();
	}
}
