/* Stand-in for the XBRL engine's table-backed formula parameter source
 * (com.ihr.xbrl.om.formula.HashtableBasedParameterResolver): parameter name -> (data type, text value). */
package com.ihr.xbrl.om.formula;

import java.util.Hashtable;

import javax.xml.namespace.QName;

import net.sf.saxon.s9api.ItemTypeFactory;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.om.InscopeNamespaceResolver;

public class HashtableBasedParameterResolver implements XBRLFormulaParametersResolver {

	/** A parameter's data type and value */
	public static class ClsData {
		public QName dataType;
		public String value;

		public ClsData(QName dataType, String value) {
			this.dataType = dataType;
			this.value = value;
		}
	}

	protected final Hashtable<QName, ClsData> htData = new Hashtable<QName, ClsData>();

	public HashtableBasedParameterResolver() {
	}

	public void putValue(QName dataType, String value, QName varName) {
		htData.put(varName, new ClsData(dataType, value));
	}

	/** Reads one parameter from an element with the attributes name, datatype (prefixed QNames) and value. */
	protected void loadFromValue(XdmNode var) {
		QName name = toQName(var, var.getAttributeValue(new net.sf.saxon.s9api.QName("", "name")));
		QName dataType = toQName(var, var.getAttributeValue(new net.sf.saxon.s9api.QName("", "datatype")));
		String value = var.getAttributeValue(new net.sf.saxon.s9api.QName("", "value"));
		if (name != null && dataType != null && value != null)
			putValue(dataType, value, name);
	}

	private static QName toQName(XdmNode element, String lexical) {
		if (lexical == null)
			return null;
		int colon = lexical.indexOf(':');
		String prefix = colon < 0 ? "" : lexical.substring(0, colon);
		String ns = new InscopeNamespaceResolver(element.getUnderlyingNode()).getURIForPrefix(prefix, true);
		return new QName(ns == null ? "" : ns, lexical.substring(colon + 1), prefix);
	}

	public QName getParameterDataType(QName varName) {
		ClsData d = htData.get(varName);
		return d == null ? null : d.dataType;
	}

	public XdmAtomicValue getParameterValue(QName varName, Processor proc, QName expectedDataType,
			XBRLVariableParameter parm) {
		ClsData d = htData.get(varName);
		if (d == null)
			return null;
		try {
			net.sf.saxon.s9api.QName t = new net.sf.saxon.s9api.QName(d.dataType.getNamespaceURI(), d.dataType.getLocalPart());
			return new XdmAtomicValue(d.value, new ItemTypeFactory(proc).getAtomicType(t));
		} catch (SaxonApiException e) {
			return null;
		}
	}

	public boolean hasValueForParameter(QName varName, QName expectedDataType, XBRLVariableParameter parm) {
		return htData.containsKey(varName);
	}
}
