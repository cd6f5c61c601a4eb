/* Stand-in for the XBRL engine's filter of view combinations the user excluded: period combinations (a duration
 * and an instant column) and dimension members of an axis, per role, view mode and item. Everything not excluded is
 * valid. */
package com.ihr.xbrl.dts;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

public class ValidCombinationsFilter {

	/** A duration column with an instant column (either may be null) */
	public static class PeriodCombination {
		private final ColumnPeriod duration;
		private final ColumnPeriod instant;

		public PeriodCombination(ColumnPeriod duration, ColumnPeriod instant) {
			this.duration = duration;
			this.instant = instant;
		}

		public ColumnPeriod getDurationPart() {
			return duration;
		}

		public ColumnPeriod getInstantPart() {
			return instant;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof PeriodCombination && Objects.equals(duration, ((PeriodCombination) o).duration)
					&& Objects.equals(instant, ((PeriodCombination) o).instant);
		}

		@Override
		public int hashCode() {
			return Objects.hash(duration, instant);
		}

		@Override
		public String toString() {
			return (duration == null ? "" : duration.getStringColumnPeriod()) + " / "
					+ (instant == null ? "" : instant.getStringColumnPeriod());
		}
	}

	private final Set<String> excludedMembers = new HashSet<String>();
	private final Set<Object> excludedPeriods = new HashSet<Object>();

	public ValidCombinationsFilter() {
	}

	private static String scope(XBRLRoleType role, int viewMode, String itemCode) {
		return (role == null ? "" : role.getRoleAndArcroleURI()) + "\u0001" + viewMode + "\u0001" + itemCode;
	}

	private static String memberKey(XBRLRoleType role, int viewMode, String itemCode, int axis, String dimension,
			String member) {
		return scope(role, viewMode, itemCode) + "\u0001" + axis + "\u0001" + dimension + "\u0001" + member;
	}

	public void addExcludedDimMember(XBRLRoleType role, int viewMode, String itemCode, int axis, String dimension,
			String member) {
		excludedMembers.add(memberKey(role, viewMode, itemCode, axis, dimension, member));
	}

	public boolean isExcludedDimMember(XBRLRoleType role, int viewMode, String itemCode, int axis, String dimension,
			String member) {
		return excludedMembers.contains(memberKey(role, viewMode, itemCode, axis, dimension, member));
	}

	public void removeAllExcludedDimMembers(XBRLRoleType role, int viewMode, String itemCode, int axis) {
		String prefix = scope(role, viewMode, itemCode) + "\u0001" + axis + "\u0001";
		for (Iterator<String> it = excludedMembers.iterator(); it.hasNext();)
			if (it.next().startsWith(prefix))
				it.remove();
	}

	private static final class PeriodKey {
		final String scope;
		final PeriodCombination combination;

		PeriodKey(String scope, PeriodCombination combination) {
			this.scope = scope;
			this.combination = combination;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof PeriodKey && scope.equals(((PeriodKey) o).scope)
					&& combination.equals(((PeriodKey) o).combination);
		}

		@Override
		public int hashCode() {
			return scope.hashCode() * 31 + combination.hashCode();
		}
	}

	public void addExcludedPeriod(PeriodCombination combination, XBRLRoleType role, int viewMode, String itemCode) {
		excludedPeriods.add(new PeriodKey(scope(role, viewMode, itemCode), combination));
	}

	/** Whether the instant and duration columns (either may be null) are excluded together */
	public boolean isExcludedPeriod(ColumnPeriod instant, ColumnPeriod duration, XBRLRoleType role, int viewMode,
			String itemCode) {
		return excludedPeriods.contains(new PeriodKey(scope(role, viewMode, itemCode), new PeriodCombination(duration, instant)));
	}

	public void removeAllExcludedPeriods(XBRLRoleType role, int viewMode, String itemCode) {
		String s = scope(role, viewMode, itemCode);
		for (Iterator<Object> it = excludedPeriods.iterator(); it.hasNext();)
			if (((PeriodKey) it.next()).scope.equals(s))
				it.remove();
	}
}
