/* Stand-in for the XBRL engine's BatchRegistry: the batch functions available, by code, with a description.
 * The engine's plug-in functions are not in this build; the registry starts with two plain clean-up functions
 * (unused contexts, unused units) and register() adds more. */
package com.ihr.xbrl.batch;

import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLInstanceRootNode;
import com.ihr.xbrl.om.instance.XBRLUnit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BatchRegistry {
	private static final Map<String, BatchFunction> functions = new LinkedHashMap<String, BatchFunction>();
	private static final Map<String, String> descriptions = new LinkedHashMap<String, String>();

	static {
		register("RemoveUnusedContexts", "Remove the contexts no fact refers to", instance -> { //$NON-NLS-1$ //$NON-NLS-2$
			XBRLInstanceRootNode root = instance.getInstanceRootNode();
			Set<XBRLContext> used = new HashSet<XBRLContext>();
			for (XBRLFactItem f : root.allItems())
				used.add(f.getContext());
			for (XBRLContext c : toList(root.getContexts()))
				if (!used.contains(c) && root.removeContext(c))
					instance.setModified(true);
		});
		register("RemoveUnusedUnits", "Remove the units no fact refers to", instance -> { //$NON-NLS-1$ //$NON-NLS-2$
			XBRLInstanceRootNode root = instance.getInstanceRootNode();
			Set<XBRLUnit> used = new HashSet<XBRLUnit>();
			for (XBRLFactItem f : root.allItems())
				if (f instanceof XBRLFactNumeric)
					used.add(((XBRLFactNumeric) f).getUnit());
			for (XBRLUnit u : toList(root.getUnits()))
				if (!used.contains(u) && root.removeUnit(u))
					instance.setModified(true);
		});
	}

	private BatchRegistry() {
	}

	private static <T> List<T> toList(Iterator<T> it) {
		List<T> l = new ArrayList<T>();
		while (it.hasNext())
			l.add(it.next());
		return l;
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
