/* Stand-in for the XBRL engine's formula parameter source (com.ihr.xbrl.om.formula.XBRLFormulaParametersResolver):
 * gives values to formula parameters. */
package com.ihr.xbrl.om.formula;

import javax.xml.namespace.QName;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XdmAtomicValue;

public interface XBRLFormulaParametersResolver {
	/** The data type of the value known for the parameter, or null */
	QName getParameterDataType(QName varName);

	/** The value of the parameter, or null */
	XdmAtomicValue getParameterValue(QName varName, Processor proc, QName expectedDataType, XBRLVariableParameter parm);

	boolean hasValueForParameter(QName varName, QName expectedDataType, XBRLVariableParameter parm);
}
