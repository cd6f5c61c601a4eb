/* Stand-in for the XBRL engine's formula typed dimension rule in a table rule node
 * (formula:typedDimension dimension="…" with formula:value holding the member element). */
package com.ihr.xbrl.om.table.definition;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.table.errors.XTValidationException;
import com.ihr.xbrl.om.table.structural.XBRLStructuralTable;

import java.io.StringReader;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;

public class DimensionTypedRule implements TypedDimensionAspectInterface {

	private static final Processor PROCESSOR = new Processor(false);

	private final QName dimension;
	private final XMLFragment value;

	public DimensionTypedRule(QName dimension, XMLFragment value) {
		this.dimension = dimension;
		this.value = value;
	}

	static DimensionTypedRule read(XMLFragment rule) {
		QName dim = rule.getAttributeQNameValue(TableNS.ATTR_DIMENSION);
		XMLFragment v = TableNS.firstChild(rule, TableNS.FORMULA_NS, "value");
		XMLFragment member = null;
		if (v != null) {
			java.util.List<XMLFragment> l = TableNS.children(v);
			member = l.isEmpty() ? null : l.get(0);
		}
		return new DimensionTypedRule(dim, member);
	}

	@Override
	public QName getDimension() {
		return dimension;
	}

	/** The member element written in the rule, or null. */
	public XMLFragment getStaticMember() {
		return value;
	}

	/** The member as a node whose string value is the member's text. */
	@Override
	public XdmNode getMember(XBRLStructuralTable table) throws XTValidationException {
		if (value == null)
			throw new XTValidationException("The typed dimension rule for " + dimension + " has no static value");
		String text = value.getStringValue();
		String xml = "<value>" + (text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;")) + "</value>";
		try {
			return PROCESSOR.newDocumentBuilder().build(new StreamSource(new StringReader(xml)));
		} catch (SaxonApiException e) {
			throw new XTValidationException(e.getMessage(), e);
		}
	}
}
