/* Stand-in for the XBRL engine's BatchRegistry: the batch functions available, by code, with a description.
 * The engine's functions are plug-ins this build does not have, so the registry starts empty; register()
 * adds one. */
package com.ihr.xbrl.batch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BatchRegistry {
	private static final Map<String, BatchFunction> functions = new LinkedHashMap<String, BatchFunction>();
	private static final Map<String, String> descriptions = new LinkedHashMap<String, String>();

	private BatchRegistry() {
	}

	public static synchronized void register(String code, String description, BatchFunction function) {
		functions.put(code, function);
		descriptions.put(code, description);
	}

	/** The codes of the registered functions, in registration order. */
	public static synchronized Iterator<String> getFunctionNames() {
		return new ArrayList<String>(functions.keySet()).iterator();
	}

	/** The function with the code, or null. */
	public static synchronized BatchFunction getFunction(String code) {
		return functions.get(code);
	}

	/** The function's description (the code itself when unknown). */
	public static synchronized String getFunctionDescription(String code) {
		String d = descriptions.get(code);
		return d == null ? code : d;
	}
}
