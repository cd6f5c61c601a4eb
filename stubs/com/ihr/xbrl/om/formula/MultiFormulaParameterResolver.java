/* Stand-in for the XBRL engine's chain of formula parameter sources
 * (com.ihr.xbrl.om.formula.MultiFormulaParameterResolver): asks each added source in turn. */
package com.ihr.xbrl.om.formula;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XdmAtomicValue;

public class MultiFormulaParameterResolver implements XBRLFormulaParametersResolver {
	private final List<XBRLFormulaParametersResolver> resolvers = new ArrayList<XBRLFormulaParametersResolver>();

	public MultiFormulaParameterResolver() {
	}

	public void add(XBRLFormulaParametersResolver r) {
		if (r != null)
			resolvers.add(r);
	}

	public QName getParameterDataType(QName varName) {
		for (XBRLFormulaParametersResolver r : resolvers) {
			QName t = r.getParameterDataType(varName);
			if (t != null)
				return t;
		}
		return null;
	}

	public XdmAtomicValue getParameterValue(QName varName, Processor proc, QName expectedDataType,
			XBRLVariableParameter parm) {
		for (XBRLFormulaParametersResolver r : resolvers)
			if (r.hasValueForParameter(varName, expectedDataType, parm))
				return r.getParameterValue(varName, proc, expectedDataType, parm);
		return null;
	}

	public boolean hasValueForParameter(QName varName, QName expectedDataType, XBRLVariableParameter parm) {
		for (XBRLFormulaParametersResolver r : resolvers)
			if (r.hasValueForParameter(varName, expectedDataType, parm))
				return true;
		return false;
	}
}
