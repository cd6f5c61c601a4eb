/* Part of the stand-in for the XBRL engine's instance loading: an inline XBRL document (iXBRL 1.0 or 1.1, an XHTML
 * html element with ix facts) is read as the XBRL instance it carries. Plainly: the ix:references and ix:resources
 * are taken over, each ix:nonFraction / ix:nonNumeric becomes a fact of its name with its contextRef, unitRef,
 * decimals, precision, id and xsi:nil, and its text as written (with the sign); no transformation rules, scale,
 * tuples, exclusions or continuations. */
package com.ihr.xbrl.om.instance;

import java.io.StringReader;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmDestination;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XsltTransformer;

import com.ihr.xbrl.om.errors.DTSDiscoveryException;

final class InlineXBRL {

	static final String XHTML_NS = "http://www.w3.org/1999/xhtml";
	static final String IX10_NS = "http://www.xbrl.org/2008/inlineXBRL";
	static final String IX11_NS = "http://www.xbrl.org/2013/inlineXBRL";

	private static final String XSLT = "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
			+ " xmlns:ix='" + IX11_NS + "' xmlns:ix10='" + IX10_NS + "' xmlns:xbrli='" + XBRLInstance.XBRLI_NS + "'"
			+ " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' exclude-result-prefixes='ix ix10 xsi'>"
			+ "<xsl:template match='/'><xbrli:xbrl>"
			+ "<xsl:copy-of select='/*/namespace::*'/>"
			+ "<xsl:copy-of select='//(ix:references|ix10:references)/*'/>"
			+ "<xsl:copy-of select='//(ix:resources|ix10:resources)/*'/>"
			+ "<xsl:for-each select='//(ix:nonFraction|ix:nonNumeric|ix10:nonFraction|ix10:nonNumeric)'>"
			+ "<xsl:element name='{@name}' namespace='{namespace-uri-from-QName(resolve-QName(string(@name), .))}'>"
			+ "<xsl:copy-of select='@contextRef|@unitRef|@decimals|@precision|@id|@xsi:nil'/>"
			+ "<xsl:value-of select=\"concat(if (@sign = '-') then '-' else '', if (local-name() = 'nonFraction') then normalize-space(.) else string(.))\"/>"
			+ "</xsl:element></xsl:for-each>"
			+ "</xbrli:xbrl></xsl:template></xsl:stylesheet>";

	private InlineXBRL() {
	}

	/** Whether the document element is an XHTML html element that declares an inline XBRL namespace */
	static boolean isInline(XdmNode el) {
		if (el == null || !XHTML_NS.equals(el.getNodeName().getNamespaceURI()) || !"html".equals(el.getNodeName().getLocalName()))
			return false;
		String doc = el.toString();
		return doc.contains(IX11_NS) || doc.contains(IX10_NS);
	}

	/** The xbrli:xbrl document the inline document carries */
	static XdmNode toInstance(Processor processor, XdmNode inlineDocument) throws DTSDiscoveryException {
		try {
			XsltTransformer t = processor.newXsltCompiler().compile(new StreamSource(new StringReader(XSLT))).load();
			t.setInitialContextNode(inlineDocument);
			XdmDestination out = new XdmDestination();
			t.setDestination(out);
			t.transform();
			return out.getXdmNode();
		} catch (SaxonApiException e) {
			throw new DTSDiscoveryException("The inline XBRL document " + inlineDocument.getBaseURI() + " cannot be read: "
					+ e.getMessage(), e);
		}
	}
}
