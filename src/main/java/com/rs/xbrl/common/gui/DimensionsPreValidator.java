package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.xdt.XDTFact;
import com.ihr.xbrl.om.xdt.XDTPrimaryItem;
import com.ihr.xbrl.om.xdt.XDTProcessor;
import com.ihr.xbrl.om.xdt.XDTValidationFactHistory;
import com.ihr.xbrl.om.xdt.errors.XDTRuntimeException;
import com.rs.lic.LicenseVerificationException;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Class is to pre-validate the dimensions combination
 * created from a table
 *
 */
public class DimensionsPreValidator {
	private DimensionsPaneDataProvider dp = null;
	private HasCreateContext contextCreator = null;
	private StringBuilder validationLog = null;
	private XDTValidationFactHistory validationHistory = null;
	
	public DimensionsPreValidator(DimensionsPaneDataProvider dp){
		this.dp = dp;
	}
	
	public DimensionsPreValidator(DimensionsPaneDataProvider dp, HasCreateContext contextCreator){
		this.dp = dp;
		this.contextCreator = contextCreator;
	}

	/**
	 * Resolved lazily and only once. If no creator was passed to the constructor, the data
	 * provider's view mode panel is used from then on.
	 */
	private HasCreateContext getContextCreator() {
		if(contextCreator == null){
			contextCreator = dp.getInstanceDocumentPane().getViewModePanel();
		}
		return contextCreator;
	}


	/**
	 * Checks if
	 * 1) the primary set is one of the hypercubes
	 * 2) the explicit members chosen create a valid context,
	 * given the validations done by XDT processor.
	 * 
	 * @param pset
	 * @param explicitDimMembers 
	 * @return
	 */
	public boolean isValidCombination(QName pset, List<Member<?>> explicitDimMembers){
		//VALIDATION 1. Check if the primary items set itself is one of the hypercubes
		XDTProcessor proc = null;
		XDTPrimaryItem pitem = null;//the primary item matching the primary set
		
		// A missing XDT processor or a failed license check accepts the combination. Validation is
		// skipped rather than blocking the user.
		try{
			proc = dp.getXDTProc();//still may return null
			if(proc == null){
				return true;
			}
			pitem = proc.getPrimaryItem(pset);
		}catch (LicenseVerificationException e){
			return true;
		}
		
		// A primary set with no matching primary item has no hypercube to check against, so it is
		// accepted.
		if(pitem == null){
			return true;
		}
		
		//VALIDATION 2. Check if the explicit dims belong to the hypercube
		//if not, the combination should be rejected 
		//and the error should be captured from the processor
		XBRLContext context = getContextCreator().createOrGetContext(explicitDimMembers, dp.getDTS(), false);
		
		if(context == null){
			return true;
			//TODO -- problem with one of the axes
		}
		
		try {
			proc = dp.getXDTProc();//still may return null
				Map segmentDimData = null, scenarioDimData = null;
				XDTFact fact = null;
				// An XDTRuntimeException while building the dimension data or the fact rejects the
				// combination. Every other early exit in this method accepts it.
				try{
					scenarioDimData = proc.getDimData(context.getScenario(), true);
					segmentDimData = proc.getDimData(context.getEntity().getSegment(), true);
					fact = new XDTFact(pset, proc, segmentDimData, scenarioDimData);
					// The log and history are replaced on each call that reaches fact validation.
					// The getters therefore reflect the last such call.
					validationLog = new StringBuilder();
					validationHistory = new XDTValidationFactHistory();
					return fact.validate(validationLog, validationHistory);
				}catch (XDTRuntimeException e) {
				//Upon pset creation, this exception might occur
				return false;
			}
		} catch (LicenseVerificationException e) {
			return true;
		}
	}

	public XDTValidationFactHistory getValidationHistory() {
		return validationHistory;
	}

	public String getValidationLog() {
		return validationLog == null ? "" : validationLog.toString();
	}
}
