/* Stand-in for the XBRL engine's filter context: what the data loader's filters know of the document being
 * processed (its contexts). */
package com.ihr.xbrl.mapper.filters;

import com.ihr.xbrl.om.instance.XBRLContext;

import java.util.Iterator;

public interface XBRLFilterContext {

	/** Takes the contexts of the document being processed. */
	void processContexts(Iterator<XBRLContext> contexts);

	/** Forgets the document. */
	void clear();
}
