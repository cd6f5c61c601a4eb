/*
 * Collects every context it is given in a set, so equal contexts collapse. Asking for a fact's
 * compatible contexts first adds that fact's own context, then returns all contexts gathered so
 * far.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.ContextProvider;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFactItem;

import java.util.HashSet;
import java.util.Iterator;

public class ContextProviderImpl implements ContextProvider {
	private HashSet<XBRLContext> contexts = new HashSet<XBRLContext>();
	
	@Override
	public Iterator<XBRLContext> getCompatibleContexts(XBRLFactItem factItem) {
		addContext(factItem.getContext());
		return contexts.iterator();
	}
	@Override
	public void addContext(XBRLContext factContext) {
		contexts.add(factContext);
	}
	@Override
	public void factChangedContext(XBRLFactItem factitem,
			XBRLContext originalContext, XBRLContext context) {
		
	}
	
}
