/*
 * Presents a dimension through a role-based visibility filter. Every call is passed to the wrapped
 * source dimension except getMembers and getDomain, which run the source's members through filter.
 * That filter keeps the members that ViewPanelDatabase reports visible for the role URI captured
 * at construction. As a side effect it adds hidden members to the shared MemberVisibilityService
 * and removes visible ones from it, so each listing call also updates that shared state.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.dts.MemberVisibilityService;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.xdt.XDTDimension;
import com.ihr.xbrl.om.xdt.XDTFactWithVirtualDimensions;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import javax.xml.namespace.QName;

public class FilteredDimensionVisibility<T> implements Dimension<T> {
	private Dimension<T> sourceDimension;
	private String filterRole;

	/**
	 * The role URI is read once here, so the role must be non-null and later changes to it are not
	 * seen.
	 */
	public FilteredDimensionVisibility(Dimension<T> dim, XBRLRoleType role) {
		this.sourceDimension = dim;
		this.filterRole = role.getRoleAndArcroleURI();
	}

	public Dimension<T> getSourceDimension() {
		return sourceDimension;
	}

	@Override
	public int compareTo(Dimension<?> arg0) {
		return sourceDimension.compareTo(arg0);
	}

	@Override
	public QName getName() {
		return sourceDimension.getName();
	}

	@Override
	public void setAllowDuplicates(boolean allow) {
		sourceDimension.setAllowDuplicates(allow);
	}

	@Override
	public boolean addMember(Member<?> m) {
		return sourceDimension.addMember(m);
	}

	@Override
	public boolean delMember(Member<?> m) {
		return sourceDimension.delMember(m);
	}

	@Override
	public boolean bHasFixedName() {
		return sourceDimension.bHasFixedName();
	}

	@Override
	public String getDimensionName() {
		return sourceDimension.getDimensionName();
	}

	@Override
	public int getSuggestedInitialPosition(QName pvn) {
		return sourceDimension.getSuggestedInitialPosition(pvn);
	}

	/**
	 * Walks the members in order and skips any already in set, so a member reached twice,
	 * including through a cycle in domains, is handled once. A visible member is returned, removed
	 * from MemberVisibilityService, and its domain is walked. A hidden member is added to that
	 * service, and its domain is not walked. The recursive call's result is discarded, so deeper
	 * members only update the service and set. Example: for top-level A, whose domain holds B, and
	 * B itself, both visible, the result is [A], because B was already marked while walking A's
	 * domain.
	 */
	private Collection<Member<?>> filter(Collection<Member<?>> members, Set<Member<?>> set) {
		Collection<Member<?>> withoutMarkedHidden = new LinkedList<Member<?>>();
		for (Member<?> m : members) {
			if (set.contains(m)) {
				continue;
			}
			set.add(m);
			if (ViewPanelDatabase.getInstance().isDimensionMemberVisibleInRole(filterRole, m)) {
				withoutMarkedHidden.add(m);
				MemberVisibilityService.getInstance().remove(m);
				Collection<Member<?>> subDomain = m.getDomain();
				if (subDomain != null)
					filter(subDomain, set);
			} else {
				MemberVisibilityService.getInstance().add(m);
			}
		}
		return withoutMarkedHidden;
	}

	@Override
	public Collection<Member<?>> getMembers() {
		Collection<Member<?>> members = sourceDimension.getMembers();
		// A fresh set per call, so each listing starts with nothing marked as visited.
		return filter(members, new HashSet<Member<?>>());
	}

	@Override
	public Collection<Member<?>> getDomain() {
		Collection<Member<?>> members = sourceDimension.getDomain();
		return filter(members, new HashSet<Member<?>>());
	}

	@Override
	public boolean isTree() {
		return sourceDimension.isTree();
	}

	@Override
	public boolean isXDTDimension() {
		return sourceDimension.isXDTDimension();
	}

	@Override
	public XDTDimension getDimension() {
		return sourceDimension.getDimension();
	}

	@Override
	public boolean isPrimary() {
		return sourceDimension.isPrimary();
	}

	@Override
	public Member<?> findMember(Member<?> whatToFind) {
		return sourceDimension.findMember(whatToFind);
	}

	@Override
	public boolean factMatches(XDTFactWithVirtualDimensions factToCheck, Member<?> qualifier, Set<QName> doNotCheckTheseAxis, Object validationWindow) {
		return sourceDimension.factMatches(factToCheck, qualifier, doNotCheckTheseAxis, validationWindow);
	}

	@Override
	public boolean factMatches(XDTFactWithVirtualDimensions factToCheck, Member<?> qualifier, Object validationWindow) {
		return sourceDimension.factMatches(factToCheck, qualifier, validationWindow);
	}

	@Override
	public Member<?> getDefault() {
		return sourceDimension.getDefault();
	}

	@Override
	public DimensionType getType() {
		return sourceDimension.getType();
	}

	@Override
	public Member<?> getMemberFromString(String key) {
		return sourceDimension.getMemberFromString(key);
	}

	@Override
	public boolean isOpen() {
		return sourceDimension.isOpen();
	}

	@Override
	public int hashCode() {
		return sourceDimension.hashCode();
	}

	/**
	 * Any Dimension with an equal QName counts as equal, whether it is wrapped or not.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (o instanceof Dimension<?>)
			return this.getName().equals(((Dimension<?>) o).getName());
		return false;
	}
}
