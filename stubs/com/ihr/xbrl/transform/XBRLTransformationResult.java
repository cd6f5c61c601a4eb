/* Stand-in for the XBRL engine's XBRLTransformationResult: what a transformation of a report produced. */
package com.ihr.xbrl.transform;

import com.ihr.xbrl.om.DTSContainer;

import javax.xml.transform.Result;
import javax.xml.transform.TransformerException;

public interface XBRLTransformationResult {
	/** The result as an object (its kind depends on the transformation). */
	Object getResult() throws TransformerException;

	/** Writes the result to the target. */
	void sendToResult(DTSContainer container, Result resultTarget) throws TransformerException;
}
