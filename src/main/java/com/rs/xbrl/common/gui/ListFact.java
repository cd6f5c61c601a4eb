/*
 * Wraps an instance fact as a list entry that is equal to any entry or fact with the same fact.
 * Its text is a localized multi-line summary of the fact.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLFactTuple;

public class ListFact implements HasIndex {

	private XBRLFact fact;
	private int index;

	public ListFact(XBRLFact fact) {
		this.fact=fact;
	}

	public XBRLFact getFact() {
		return fact;
	}

	@Override
	public int hashCode() {
		return fact.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj==this)
			return true;
		if(obj instanceof ListFact)
			return getFact().equals(((ListFact)obj).getFact());
		if(obj instanceof XBRLFact)
			return getFact().equals(obj);

		return false;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// The label of the fact's element is taken from the shared labels provider.
		String elementName = LabelsProviderInstance.getLabelsProvider().getLabel(
				fact.getElementDefinition());

		// Tuples show kind and name only. Items add their value, the unit for numeric facts, and
		// the context on separate lines. Any other fact gives an empty string.
		if( fact instanceof XBRLFactTuple) {
			sb.append(Messages.getString("ListFact.tuple"));
			sb.append(" ");
			sb.append(elementName);
		} else if( fact instanceof XBRLFactItem) {
			sb.append(Messages.getString("ListFact.item"));
			sb.append(" ");
			sb.append(elementName);
			sb.append("\n");
			sb.append(Messages.getString("ListFact.value"));
			sb.append(" ");
			sb.append( fact.getStringValue());
			if(fact instanceof XBRLFactNumeric) {
				sb.append(" ");
				sb.append(((XBRLFactNumeric)fact).getUnit().getFriendlyName(
						256,null));
			}
			sb.append("\n");
			sb.append(Messages.getString("ListFact.context"));
			sb.append(" ");
			sb.append( ((XBRLFactItem)fact).getContext().getFriendlyName(
					256,null));
		}
		return sb.toString();
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}
}
