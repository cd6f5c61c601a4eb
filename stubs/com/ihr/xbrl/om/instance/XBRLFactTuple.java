/* Stand-in for the XBRL engine's tuple fact: a fact whose content is a list of facts. */
package com.ihr.xbrl.om.instance;

import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmValue;

import com.ihr.xbrl.om.taxonomy.XBRLTuple;

public class XBRLFactTuple extends XBRLFact implements XBRLFactsList {

	public XBRLFactTuple(XBRLFactsList parent, XBRLTuple tuple, boolean add) {
		super(tuple != null ? tuple.getContainer() : null, tuple);
		if (add && parent != null)
			parent.add(this);
	}

	@Override
	public XBRLTuple getElementDefinition() {
		return (XBRLTuple) super.getElementDefinition();
	}

	/** A tuple has no atomic value: atomic values are ignored, elements become its content */
	@Override
	public void setValue(XdmValue v) {
		if (v == null)
			return;
		for (XdmItem i : v)
			if (i.isAtomicValue())
				return;
		super.setValue(v);
	}

	@Override
	public void setValue(String text) {
		// a tuple holds no text
	}

	@Override
	public boolean isBlank() {
		return false;
	}

	public int getNumberOfItems() {
		return FactsListSupport.ofKind(this, XBRLFactItem.class, null, false).size();
	}

	public int getNumberOfTuples() {
		return FactsListSupport.ofKind(this, XBRLFactTuple.class, null, false).size();
	}

	@Override
	public void add(XBRLFact fact) {
		XBRLInstance inst = getInstance();
		if (inst != null)
			inst.getInstanceRootNode().adopt(fact);
		FactsListSupport.add(this, fact);
		if (inst != null)
			inst.getInstanceRootNode().setDirty(true);
	}

	@Override
	public boolean remove(XBRLFact fact) {
		return FactsListSupport.remove(this, fact);
	}
}
