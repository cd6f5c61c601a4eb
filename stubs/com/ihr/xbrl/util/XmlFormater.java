/* Stand-in for the XBRL engine's XmlFormater: serializes an XML node as indented UTF-8 text. */
package com.ihr.xbrl.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmNode;

public class XmlFormater {
	private XmlFormater() {
	}

	public static byte[] format(XdmNode node) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Processor p = new Processor(node.getUnderlyingNode().getConfiguration());
		Serializer s = p.newSerializer(out);
		s.setOutputProperty(Serializer.Property.METHOD, "xml"); //$NON-NLS-1$
		s.setOutputProperty(Serializer.Property.INDENT, "yes"); //$NON-NLS-1$
		s.setOutputProperty(Serializer.Property.ENCODING, "UTF-8"); //$NON-NLS-1$
		try {
			s.serializeNode(node);
		} catch (SaxonApiException e) {
			throw new IOException(e);
		}
		return out.toByteArray();
	}
}
