/* Stand-in for the XBRL engine's filter context: the contexts of the document being loaded, by id. */
package com.ihr.xbrl.dataloader;

import com.ihr.xbrl.mapper.filters.XBRLFilterContext;
import com.ihr.xbrl.om.instance.XBRLContext;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class XBRLFilterContextImpl implements XBRLFilterContext {

	private final Map<String, XBRLContext> contexts = new LinkedHashMap<String, XBRLContext>();

	@Override
	public void processContexts(Iterator<XBRLContext> it) {
		while (it != null && it.hasNext()) {
			XBRLContext c = it.next();
			contexts.put(c.getId(), c);
		}
	}

	@Override
	public void clear() {
		contexts.clear();
	}
}
