/* Stand-in for the XBRL engine's schema-validation error collector (com.ihr.xbrl.om.XBRLSchemaErrorListener): a JAXP
 * ErrorListener that keeps the errors reported to it (fatal errors too, unless told to ignore them). */
package com.ihr.xbrl.om;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

public class XBRLSchemaErrorListener implements ErrorListener {
	private final List<TransformerException> errors = new ArrayList<TransformerException>();
	private final List<TransformerException> warnings = new ArrayList<TransformerException>();
	private boolean ignoreFatalErrors;

	public XBRLSchemaErrorListener() {
	}

	/** When true, fatal errors are collected instead of thrown */
	public void setIgnoreFatalErrors(boolean ignore) {
		this.ignoreFatalErrors = ignore;
	}

	public void warning(TransformerException exception) {
		warnings.add(exception);
	}

	public void error(TransformerException exception) {
		errors.add(exception);
	}

	public void fatalError(TransformerException exception) throws TransformerException {
		errors.add(exception);
		if (!ignoreFatalErrors)
			throw exception;
	}

	/** The errors (and fatal errors) reported, TransformerException each */
	public List<TransformerException> getErrors() {
		return errors;
	}

	public List<TransformerException> getWarnings() {
		return warnings;
	}
}
