/*
 * JEval function "Xpath" that evaluates its argument as an XPath string expression against a fixed
 * XML fragment. When the fragment is an instance root node or a fact, the owning instance's XML is
 * updated first. An instance without a document URI is given a temporary file URI in the user's
 * XBRL documents folder for that update, and the URI is cleared again in the finally block.
 * Discovery or serialization failures during the update surface as FunctionException.
 */
package com.rs.xbrl.common.evaluator;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.errors.DTSDiscoveryException;
import com.ihr.xbrl.om.errors.XBRLSerializationException;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLInstanceRootNode;
import com.ihr.xbrl.util.RSStaticAndUser;

import java.io.File;

import net.sourceforge.jeval.Evaluator;
import net.sourceforge.jeval.function.Function;
import net.sourceforge.jeval.function.FunctionException;
import net.sourceforge.jeval.function.FunctionResult;

/**
 * Jeval function XPath, using XMLFragment xpath chain of models. 
 * 
 *
 */
public class XPathFunctionEval implements Function {
	private XMLFragment context = null;
	/**
	 * Holds the instance given a temporary URI during one execute call; it is non-null only
	 * between updateXML and the finally block.
	 */
	private XBRLInstance instanceCopy = null;

	public XPathFunctionEval(XMLFragment context) {
		this.context = context;
	}

	@Override
	public String getName() {
		return "Xpath";
	}

	@Override
	public FunctionResult execute(Evaluator arg0, String xpath)
			throws FunctionException {
		// The argument arrives as JEval text and is unquoted by EvaluatorCommon before it is used
		// as an XPath expression.
		xpath = EvaluatorCommon.unquote(xpath);
		try {
			if (context instanceof XBRLInstanceRootNode) {
				XBRLInstanceRootNode r = ((XBRLInstanceRootNode) context);
				XBRLInstance instance = r.getInstance();
				updateXML(instance);
			}
			if (context instanceof XBRLFact) {
				XBRLFact f = (XBRLFact) context;
				XBRLInstance instance = f.getInstance();
				updateXML(instance);
			}
			// A null XPath result is reported as the text "(null)" instead of failing the
			// evaluation.
			String xpathValue = context.getXPath().evaluateString(xpath);
			// result type 1 is a string result
			return new FunctionResult(xpathValue != null ? xpathValue
					: "(null)", 1);
		} finally {
			// Puts the instance back to having no URI so the temporary name does not stay
			// attached; a discovery error while clearing is ignored.
			if (instanceCopy != null) {
				try {
					instanceCopy.setURI(null);
					instanceCopy = null;
				} catch (DTSDiscoveryException e) {
				}
			}
		}
	}

	private void updateXML(XBRLInstance instance) throws FunctionException {
		try {
			// Only instances lacking a URI get the temporary one, and only those are reset
			// afterwards; instances with their own URI keep it.
			if (instance.getDocumentURI()==null){
				instance.setURI(new File(
						RSStaticAndUser.getMyXBRLDocumentsFolder()
								+ File.separator + "TempFileName.xbrl").toURI());
				instanceCopy = instance;
			}
			// Runs for every instance context, whether or not a temporary URI was assigned.
			instance.updateXML();
		} catch (DTSDiscoveryException | XBRLSerializationException e1) {
			throw new FunctionException("Unable to update instance XML before XPath evaluation", e1);
		}
	}

}
