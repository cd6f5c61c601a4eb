/* Part of the stand-in for the XBRL engine's instance loading: an inline XBRL document (iXBRL 1.0 or 1.1, an XHTML
 * html element with ix facts) is read as the XBRL instance it carries. Plainly: the ix:references and ix:resources
 * are taken over, each ix:nonFraction / ix:nonNumeric becomes a fact of its name with its contextRef, unitRef,
 * decimals, precision, id and xsi:nil, and its text: an ix:nonFraction's read through its format (the number
 * transformations numdotdecimal, numcommadecimal and zerodash, in their registry spellings), times ten to its
 * scale, with its sign; other formats, tuples, exclusions and continuations are not handled. */
package com.ihr.xbrl.om.instance;

import java.io.StringReader;
import java.math.BigDecimal;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.ExtensionFunction;
import net.sf.saxon.s9api.ItemType;
import net.sf.saxon.s9api.OccurrenceIndicator;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.SequenceType;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmDestination;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.s9api.XsltTransformer;

import com.ihr.xbrl.om.errors.DTSDiscoveryException;

final class InlineXBRL {

	static final String XHTML_NS = "http://www.w3.org/1999/xhtml";
	static final String IX10_NS = "http://www.xbrl.org/2008/inlineXBRL";
	static final String IX11_NS = "http://www.xbrl.org/2013/inlineXBRL";
	/** Namespace of the stylesheet's value function */
	private static final String VALUE_NS = "urn:stand-in:inlineXBRL";

	private static final String XSLT = "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
			+ " xmlns:ix='" + IX11_NS + "' xmlns:ix10='" + IX10_NS + "' xmlns:xbrli='" + XBRLInstance.XBRLI_NS + "'"
			+ " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:v='" + VALUE_NS + "' exclude-result-prefixes='ix ix10 xsi v'>"
			+ "<xsl:template match='/'><xbrli:xbrl>"
			+ "<xsl:copy-of select='/*/namespace::*'/>"
			+ "<xsl:copy-of select='//(ix:references|ix10:references)/*'/>"
			+ "<xsl:copy-of select='//(ix:resources|ix10:resources)/*'/>"
			+ "<xsl:for-each select='//(ix:nonFraction|ix:nonNumeric|ix10:nonFraction|ix10:nonNumeric)'>"
			+ "<xsl:element name='{@name}' namespace='{namespace-uri-from-QName(resolve-QName(string(@name), .))}'>"
			+ "<xsl:copy-of select='@contextRef|@unitRef|@decimals|@precision|@id|@xsi:nil'/>"
			+ "<xsl:value-of select=\"if (local-name() = 'nonFraction') then v:value(string(.), string(@format), string(@scale), string(@sign)) else string(.)\"/>"
			+ "</xsl:element></xsl:for-each>"
			+ "</xbrli:xbrl></xsl:template></xsl:stylesheet>";

	/** v:value(text, format, scale, sign): the value of an ix:nonFraction */
	private static final ExtensionFunction VALUE = new ExtensionFunction() {
		private final SequenceType string = SequenceType.makeSequenceType(ItemType.STRING, OccurrenceIndicator.ONE);

		public net.sf.saxon.s9api.QName getName() {
			return new net.sf.saxon.s9api.QName(VALUE_NS, "value");
		}

		public SequenceType getResultType() {
			return string;
		}

		public SequenceType[] getArgumentTypes() {
			return new SequenceType[] { string, string, string, string };
		}

		public XdmValue call(XdmValue[] a) {
			return new XdmAtomicValue(nonFractionValue(a[0].itemAt(0).getStringValue(), a[1].itemAt(0).getStringValue(),
					a[2].itemAt(0).getStringValue(), a[3].itemAt(0).getStringValue()));
		}
	};

	private InlineXBRL() {
	}

	/** The number an ix:nonFraction's text stands for, read through its format, scale and sign */
	static String nonFractionValue(String text, String format, String scale, String sign) {
		String v = text.trim();
		String f = format.substring(format.indexOf(':') + 1);
		if (f.matches("numdotdecimal|num-dot-decimal|numcommadot|numspacedot"))
			v = v.replaceAll("[^0-9.]", "");
		else if (f.matches("numcommadecimal|num-comma-decimal|numdotcomma|numspacecomma"))
			v = v.replaceAll("[^0-9,]", "").replace(',', '.');
		else if (f.matches("zerodash|fixed-zero|numdash"))
			v = "0";
		try {
			if (!scale.isEmpty())
				v = new BigDecimal(v).movePointRight(Integer.parseInt(scale.trim())).toPlainString();
		} catch (NumberFormatException e) {
			// left as written: the value check reports it
		}
		return v.isEmpty() ? v : ("-".equals(sign) ? "-" : "") + v;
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
			processor.registerExtensionFunction(VALUE);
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
