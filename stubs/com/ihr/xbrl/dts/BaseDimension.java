/* Part of the stand-in dts package: what the engine's view dimensions share: a name, a display name and members
 * kept as a tree (top members in getDomain(), all in getMembers()). */
package com.ihr.xbrl.dts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.xdt.XDTDimension;
import com.ihr.xbrl.om.xdt.XDTFactWithVirtualDimensions;

public abstract class BaseDimension<T> implements Dimension<T> {

	private final QName name;
	private String displayName;
	private boolean allowDuplicates;
	/** top members */
	protected final List<Member<?>> domain = new ArrayList<Member<?>>();

	protected BaseDimension(QName name, String displayName) {
		this.name = name;
		this.displayName = displayName;
	}

	@Override
	public QName getName() {
		return name;
	}

	@Override
	public String getDimensionName() {
		return displayName != null ? displayName : name.getLocalPart();
	}

	public void setDimensionName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public boolean bHasFixedName() {
		return true;
	}

	@Override
	public void setAllowDuplicates(boolean allow) {
		this.allowDuplicates = allow;
	}

	/** Adds a top member (refused when an equal one is there, unless duplicates are allowed) */
	@Override
	public boolean addMember(Member<?> member) {
		if (!allowDuplicates && findMember(member) != null)
			return false;
		return domain.add(member);
	}

	@Override
	public boolean delMember(Member<?> member) {
		if (domain.remove(member))
			return true;
		for (Member<?> m : getMembers())
			if (m.getDomain() != null && m.getDomain().remove(member))
				return true;
		return false;
	}

	@Override
	public int getSuggestedInitialPosition(QName primaryItem) {
		return 2;
	}

	@Override
	public Collection<Member<?>> getMembers() {
		List<Member<?>> all = new ArrayList<Member<?>>();
		collect(domain, all);
		return all;
	}

	private static void collect(Collection<Member<?>> members, List<Member<?>> out) {
		if (members == null)
			return;
		for (Member<?> m : members) {
			out.add(m);
			collect(m.getDomain(), out);
		}
	}

	@Override
	public Collection<Member<?>> getDomain() {
		return domain;
	}

	@Override
	public boolean isTree() {
		for (Member<?> m : domain)
			if (m.hasDomain())
				return true;
		return false;
	}

	@Override
	public boolean isXDTDimension() {
		return false;
	}

	@Override
	public XDTDimension getDimension() {
		return null;
	}

	@Override
	public boolean isPrimary() {
		return false;
	}

	@Override
	public Member<?> findMember(Member<?> member) {
		if (member == null)
			return null;
		for (Member<?> m : getMembers())
			if (m.equals(member))
				return m;
		return null;
	}

	/** A fact matches a member when it has the member's value for this dimension */
	@Override
	public boolean factMatches(XDTFactWithVirtualDimensions fact, Member<?> member, Set<QName> dimensionsNotChecked,
			Object validationWindow) {
		if (dimensionsNotChecked != null && dimensionsNotChecked.contains(name))
			return true;
		return factMatches(fact, member, validationWindow);
	}

	@Override
	public boolean factMatches(XDTFactWithVirtualDimensions fact, Member<?> member, Object validationWindow) {
		if (fact == null || member == null || member instanceof NullMember)
			return true;
		if (!(fact.getFact() instanceof XBRLFactItem))
			return false;
		Object v = valueOf((XBRLFactItem) fact.getFact());
		return v != null && v.equals(member.getMember());
	}

	/** The value a fact has for this dimension (compared with the members' values), or null */
	protected abstract Object valueOf(XBRLFactItem fact);

	@Override
	public Member<?> getDefault() {
		return null;
	}

	@Override
	public Member<?> getMemberFromString(String key) {
		if (key == null)
			return null;
		for (Member<?> m : getMembers())
			if (key.equals(m.toString()))
				return m;
		return null;
	}

	@Override
	public boolean isOpen() {
		return false;
	}

	@Override
	public int compareTo(Dimension<?> o) {
		return (name.getNamespaceURI() + name.getLocalPart())
				.compareTo(o.getName().getNamespaceURI() + o.getName().getLocalPart());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Dimension && name.equals(((Dimension<?>) o).getName());
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return getDimensionName();
	}
}
