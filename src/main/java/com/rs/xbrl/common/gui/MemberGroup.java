/*
 * A linked list of members that is itself a member, so a set of members can be used wherever one
 * member is expected. getMember and getDomain return the list itself, and hasDomain is true when
 * it is not empty. The flag queries give fixed answers, apart from visibility, which is stored.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.Member;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Helper class to group-merge a set of Members into one member group.
 */
public class MemberGroup extends LinkedList<Member<?>> implements Member<List<Member<?>>> {
	/**
	 * Transient, so after deserialization the group has no dimension until setDimension is called.
	 */
	private transient Dimension<?> dim = null;
	private boolean bVisible = true;
	private String label = null;
	private Integer zLevel = null;
	private static final long serialVersionUID = 5389988861521605025L;

	public MemberGroup(Dimension<?> dim) {
		super();
		this.dim = dim;
		setLabel(null);
	}

	public MemberGroup(Dimension<?> dim, String ln, Integer zLevel) {
		super();
		this.dim = dim;
		this.zLevel = zLevel;
		setLabel(ln);
	}

	public void setLabel(String ln) {
		this.label = ln;
	}

	public Integer getzLevel() {
		return zLevel;
	}

	/**
	 * The copy holds the same member objects, dimension, label and zLevel. Visibility is not
	 * copied and starts as true.
	 */
	@Override
	public MemberGroup clone() {
		MemberGroup mg = new MemberGroup(dim, label, zLevel);
		mg.addAll(this.getDomain());
		return mg;
	}
	@Override
	public List<Member<?>> getMember() {
		return this;
	}
	@Override
	public boolean hasDomain() {
		return !this.isEmpty();
	}
	@Override
	public Collection<Member<?>> getDomain() {
		return this;
	}

	public void addDomain(Collection<Member<?>> members) {
		addAll(members);
	}
	@Override
	public boolean isAbstract() {
		return false;
	}

	public boolean isPrimary() {
		return false;
	}
	@Override
	public Dimension<?> getDimension() {
		return dim;
	}

	/**
	 * Returns the dimension that was replaced, which may be null.
	 */
	public Dimension<?> setDimension(Dimension<?> newDim) {
		Dimension<?> oldDim = dim;
		dim = newDim;
		return oldDim;
	}
	@Override
	public int compareTo(Member<?> mem) {
		// Non-group members always compare as 0. Groups compare element by element, and on an
		// equal prefix the longer group is greater. Example: [a,b] against [a,b,c] gives -1.
		int ret = 0;

		if (mem instanceof MemberGroup) {
			// Member group is LinkedList, so we can remove X first members and compare with each other
			Iterator<Member<?>> it1 = this.iterator();
			Iterator<Member<?>> it2 = ((MemberGroup) mem).iterator();

			while (ret == 0 && it1.hasNext() && it2.hasNext()) {
				Member<?> eThis = it1.next();
				Member<?> eOther = it2.next();
				ret = eThis.compareTo(eOther);
			}
			// Case when 1st is paranet and other is child, it means first in dominant!
			if (ret == 0 && it1.hasNext()) {
				ret = 1;
			} else if (ret == 0 && it2.hasNext()) {
				ret = -1;
			}
		}
		return ret;
	}
	@Override
	public boolean isVisible() {
		return bVisible;
	}
	@Override
	public void setVisible(boolean b) {
		this.bVisible = b;
	}
	@Override
	public String toString() {
		// May return null when the group was built without a label.
		return label;
	}
	@Override
	public boolean isTotal() {
		return false;
	}
	@Override
	public boolean isNet() {
		return false;
	}
	@Override
	public boolean isUsable() {
		return true;
	}
	/**
	 * Always return false
	 */
	@Override
	public boolean isNegated() {
		return false;
	}
}
