/* Stand-in for the XBRL engine's contexts provider: contexts to offer for an item fact, told of context changes. */
package com.ihr.xbrl.dts;

import java.util.Iterator;

import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFactItem;

public interface ContextProvider {

	Iterator<XBRLContext> getCompatibleContexts(XBRLFactItem fact);

	void addContext(XBRLContext context);

	void factChangedContext(XBRLFactItem fact, XBRLContext previous, XBRLContext current);
}
