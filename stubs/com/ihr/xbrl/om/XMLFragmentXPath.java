/* Stand-in for the XBRL engine's XPath access to a fragment (returned by XMLFragment.getXPath()): evaluates XPath
 * expressions with Saxon-HE, the fragment (as XML) being the context item and its in-scope namespaces declared. */
package com.ihr.xbrl.om;

import java.io.StringReader;
import java.util.Map;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmSequenceIterator;
import net.sf.saxon.s9api.XdmValue;

public class XMLFragmentXPath {
	private final XMLFragment fragment;

	public XMLFragmentXPath(XMLFragment fragment) {
		this.fragment = fragment;
	}

	/** The value of the expression as a string (items joined by spaces); null when it cannot be evaluated */
	public String evaluateString(String xpath) {
		try {
			return XMLFragment.valueToString(evaluate(xpath));
		} catch (SaxonApiException e) {
			return null;
		}
	}

	public XdmValue evaluate(String xpath) throws SaxonApiException {
		Processor p = fragment.getContainer() != null ? fragment.getContainer().getConfiguration()
				: DTSContainer.getSharedProcessor();
		StringBuilder xml = new StringBuilder();
		fragment.serializeRoot(xml, fragment.getInScopeNamespaces(), false);
		XdmNode doc = p.newDocumentBuilder().build(new StreamSource(new StringReader(xml.toString())));
		XdmNode context = doc;
		XdmSequenceIterator it = doc.axisIterator(Axis.CHILD);
		while (it.hasNext()) {
			XdmNode n = (XdmNode) it.next();
			if (n.getNodeKind() == net.sf.saxon.s9api.XdmNodeKind.ELEMENT) {
				context = n;
				break;
			}
		}
		XPathCompiler c = p.newXPathCompiler();
		for (Map.Entry<String, String> e : fragment.getInScopeNamespaces().entrySet())
			if (!e.getKey().isEmpty())
				c.declareNamespace(e.getKey(), e.getValue());
		XPathSelector s = c.compile(xpath).load();
		s.setContextItem(context);
		return s.evaluate();
	}
}
