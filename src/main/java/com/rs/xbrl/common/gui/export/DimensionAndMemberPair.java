package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.Member;
import com.rs.xbrl.common.gui.FilteredDimensionVisibility;

/**
 * This class associates a dimension to a member
 * of such dimension, like in data tables. The member
 * is lazily computed.
 * 
 *
 */
public class DimensionAndMemberPair {

	/**
	 * The dimension
	 */
	private Dimension<?> dim;
	
	/**
	 * The member.
	 */
	private Member<?> mem;
	
	/**
	 * A string representation of the member.
	 */
	private String strMem;
	
	/**
	 * Creates a new pair.
	 * @param dim The dimension
	 * @param mem The member inside the dimension
	 * @param strMem A string representation of the member.
	 */
	public DimensionAndMemberPair(Dimension<?> dim, Member<?> mem, String strMem) {
		this.dim = dim;
		this.mem = mem;
		this.strMem = strMem;
	}
	
	/**
	 * Creates a new pair with just a string representation of 
	 * the member in the dimension.
	 * @param dim The dimension
	 * @param strMem A string representation of some member.
	 */
	public DimensionAndMemberPair(Dimension<?> dim, String strMem) {
		this(dim, null, strMem);
	}

	/**
	 * Retrieves the dimension.
	 * @param innerMost True if the inner-most dimension should be returned in a 
	 * multidimension wrapper such as {@link FilteredDimensionVisibility},
	 * false otherwise.
	 * @return The dimension.
	 */
	public Dimension<?> getDimension(boolean innerMost) {
		// Unwraps only when the flag is set and the dimension is a FilteredDimensionVisibility.
		// Otherwise the stored dimension is returned as is, possibly null.
		if (dim instanceof FilteredDimensionVisibility && innerMost) {
			FilteredDimensionVisibility sfdv = (FilteredDimensionVisibility) dim;
			return sfdv.getSourceDimension();
		} else {
			return dim;
		}
	}

	/**
	 * Retrieves the member or calculates it from the string representation.
	 * @return  The member.
	 */
	public Member<?> getMember() {
		// Resolution order: parse the string. With no string, take the dimension default, then the
		// first member. If the string does not resolve, take the first member. The result is
		// cached. It stays null without a dimension, or when nothing matches and there are no
		// members.
		if (mem == null && strMem != null && dim != null) {
			mem = dim.getMemberFromString(strMem);
		}
		if (mem == null && dim != null && strMem == null)
			mem = dim.getDefault();
		if (mem == null && dim != null && strMem == null && !dim.getMembers().isEmpty()) 
			mem = dim.getMembers().iterator().next();
		if (mem == null && dim != null && strMem != null && !dim.getMembers().isEmpty())
			mem = dim.getMembers().iterator().next();
		return mem;
	}

	/**
	 * Retrieves the selected member canonical representation. This may be called
	 * translated later, via {@link #getMember()}, on whatever model this dimension
	 * is in. Doing so early will cause errors because the member could be null.
	 * @return The selected member canonical representation.
	 */
	public String getSelectedMemberStringRepresentation() {
		return strMem;
	}
	
	/**
	 * Sets a new member and changes the internal string representation
	 * so that a later call to {@link #getMember()} returns the same
	 * member that this method was called with.
	 * @param mem
	 */
	public void setSelectecMember(Member<?> mem) {
		this.mem = mem;
		// mem must not be null. Its toString becomes the string that getMember later resolves.
		this.strMem = mem.toString();
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("Dimension and member pair: dim=");
		// The member appears only once resolved, and this method never triggers resolution.
		if (dim != null) {
			b.append(dim.toString());
			if (mem != null)
				b.append(", mem=");
		}
		if (mem != null)
			b.append(mem.toString());
		return b.toString();
	}
}
