/*
 * Wraps one fact together with a delete flag that the duplicates table toggles. Equality and hash
 * code depend only on the wrapped fact, so two wrappers around equal facts compare equal even when
 * their flags differ.
 */
package com.rs.xbrl.common.gui.duplicates;

import com.ihr.xbrl.om.instance.XBRLFact;

public class DuplicateFact {
	
	private XBRLFact fact = null;
	/**
	 * Starts false. It is set by the table's checkbox column or by the marking methods of
	 * DuplicatesSet.
	 */
	private boolean bDelete = false;
	
	
	public DuplicateFact(XBRLFact fact) {
		this.fact = fact;
	}

	public XBRLFact getFact() {
		return this.fact;
	}

	public void setDelete(boolean delete) {
		this.bDelete = delete;
	}
	
	public boolean isDelete() {
		return this.bDelete;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fact == null) ? 0 : fact.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DuplicateFact other = (DuplicateFact) obj;
		if (fact == null) {
			if (other.fact != null)
				return false;
		} else if (!fact.equals(other.fact))
			return false;
		return true;
	}

}
