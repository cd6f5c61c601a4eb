/* Stand-in for the XBRL engine's BatchFunction: a processing step applied to a report (e.g. before saving). */
package com.ihr.xbrl.batch;

import com.ihr.xbrl.om.instance.XBRLInstance;

public interface BatchFunction {
	void apply(XBRLInstance instance) throws BatchFunctionException;
}
