package com.rs.xbrl.common.gui.batch;

import com.ihr.xbrl.batch.BatchFunction;
import com.ihr.xbrl.batch.BatchFunctionException;
import com.ihr.xbrl.batch.BatchRegistry;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.interfaces.HasProperties;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLValidationReport;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.util.TextTools;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Processor Manager. Singleton. <br>
 * Remember the list of post processor selected by the user for each single DTS.<br>
 * Provide a callback method the application can use to invoke post processors on an XBRLInstance.
 */
public class BatchProcessorManager {

	public static final BatchProcessorManager SINGLETON = new BatchProcessorManager();

	/*
	 * Attributes
	 */
	private String currentDTSKey = null;
	private String[] functionCodes = null;
	private Set<String> functionNames = null;

	/**
	 * Constructor cache the function codes from the BatchRegistry
	 */
	private BatchProcessorManager() {
		super();
		// Function names are read once, when the singleton is built.
		Iterator<String> di = BatchRegistry.getFunctionNames();
		functionNames = new HashSet<>();
		while (di.hasNext()) {
			functionNames.add(di.next());
		}
	}

	public void setDTS(DTSContainer dts) {
		if (dts == null)
			clear();
		else {
			// compute unique id
			Set<URI> s = new TreeSet<>((u1, u2) -> u1.toString().compareTo(u2.toString()));
			s.addAll(Arrays.asList(dts.getRootURITaxonomies()));

			StringBuilder sb = new StringBuilder();
			s.forEach(u -> sb.append(u.toString() + ";")); //$NON-NLS-1$

			// The hash is used as the property name under which the selection for this DTS is
			// stored.
			String key = TextTools.md5(sb.toString());
			if (!key.equals(currentDTSKey))
				functionCodes = null;
			currentDTSKey = key;
		}
	}

	public synchronized String[] getAllFunctionCodes() {
		return functionNames.toArray(new String[functionNames.size()]);
	}

	public String[] getFunctionCodesInDTS() {
		// The list is cached after the first read. clear() and a change of DTS reset it, and setFunctionCodes
		// replaces it.
		if (functionCodes == null) {
			Object app = AppContext.getApplication();
			List<String> codes = new LinkedList<>();
			if (app instanceof HasProperties) {
				// A DTS with no stored entry gives an empty list, not null.
				String s = ((HasProperties) app).getProperties().getProperty(currentDTSKey, ""); //$NON-NLS-1$
				StringTokenizer st = new StringTokenizer(s, ","); //$NON-NLS-1$
				while (st.hasMoreTokens())
					codes.add(st.nextToken());
			}

			functionCodes = codes.toArray(new String[codes.size()]);
		}
		return functionCodes;
	}

	public void setFunctionCodes(String[] functionCodes) {
		this.functionCodes = functionCodes;
		save();
	}

	/**
	 * Called by the application to run the post processors selected for the
	 * current DTS; failures are added to the report.
	 */
	public void runFunctions(XBRLInstance instance, XBRLValidationReport report) {
		String[] fc = getFunctionCodesInDTS();
		for (String f : fc) {
			BatchFunction bf = BatchRegistry.getFunction(f);
			try {
				bf.apply(instance);
			} catch (BatchFunctionException e) {
				// A failing function is reported as code 511, and the loop goes on with the next
				// function.
				XBRLValidationException ve = new XBRLValidationException(511, e);
				report.addException(ve);
			}
		}
	}

	/**
	 * Saves the selected function codes for the current DTS
	 */
	private void save() {
		StringBuilder sb = new StringBuilder();
		// Joins with commas, so {"A","B"} becomes "A,B", the form that getFunctionCodesInDTS
		// splits.
		for (String fc : functionCodes) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(fc);
		}

		Object app = AppContext.getApplication();

		if (app instanceof HasProperties)
			((HasProperties) app).getProperties().setProperty(currentDTSKey, sb.toString());
	}

	private void clear() {
		currentDTSKey = null;
		functionCodes = null;
	}
}
