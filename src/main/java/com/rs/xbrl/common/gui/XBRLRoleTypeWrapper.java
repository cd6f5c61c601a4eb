/*
 * Wraps a role type for display and provides two shared placeholder wrappers built on synthetic
 * roles: one for all facts of an instance and one for facts with no role. A null role given to
 * either constructor is replaced by the all-facts role. The shown text is a localized message or
 * "(No role)" for the placeholders, and otherwise the role's friendly name. toString cuts it by
 * characters and updateComponent by pixel width. Sorting puts all-facts first, no-role second, and
 * then real roles by label, with the URI breaking ties.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

import java.awt.FontMetrics;

import javax.swing.JLabel;

/**
 * Component to get a small representation of a role type. It can handle labels
 * for roles at the PaneDataProvider implemented in the right way.
 * 
 * 
 */
public class XBRLRoleTypeWrapper implements Comparable<XBRLRoleTypeWrapper> {

	private XBRLRoleType role;
	private int lenght;

	private PaneDataProvider roleResolver;

	/**
	 * Public and mutable; the static block fills both before the shared wrappers below are built.
	 */
	public static XBRLRoleType fakeRole = null;
	public static XBRLRoleType fakeRoleNoRole = null;

	public static final String fakeRoleURI = "http://vendor.example/virtualRole/allfactsininstance";
	public static final String fakeRoleURINoRole = "http://vendor.example/virtualRole/noRole";

	static {
		fakeRole = new XBRLRoleType(DTSContainer.getStaticContainer(), true);
		fakeRole.setRoleAndArcroleURI(fakeRoleURI);
		fakeRoleNoRole = new XBRLRoleType(DTSContainer.getStaticContainer(),
				true);
		fakeRoleNoRole.setRoleAndArcroleURI(fakeRoleURINoRole);
	}

	/**
	 * These come after the static block, so the synthetic roles already exist. Placed above it,
	 * they would be built from null and wrap a null role.
	 */
	public static final XBRLRoleTypeWrapper ALLFACTSININSTANCE = new XBRLRoleTypeWrapper(
			fakeRole, 80, null);
	public static final XBRLRoleTypeWrapper NOROLE = new XBRLRoleTypeWrapper(
			fakeRoleNoRole, 80, null);

	public XBRLRoleTypeWrapper(XBRLRoleType type, PaneDataProvider roC) {
		this(type == null ? fakeRole : type, 80, roC);
	}

	public XBRLRoleTypeWrapper(XBRLRoleType type, int length, PaneDataProvider roC) {
		super();
		this.role = type == null ? fakeRole : type;
		this.lenght = length;
		this.roleResolver = roC;
	}

	public void setLength(int l) {
		this.lenght = l;
	}

	@Override
	public int hashCode() {
		// Relies on the constructors having replaced a null role with fakeRole.
		return this.role.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		else if (obj == null)
			return false;
		if (role == null) {
			return ((XBRLRoleTypeWrapper) obj).role == null;
		} else if (obj instanceof XBRLRoleTypeWrapper) {
			return role.equals(((XBRLRoleTypeWrapper) obj).role);
		} else {
			return false;
		}
	}

	@Override
	public int compareTo(XBRLRoleTypeWrapper o) {
		// Placeholders are matched through equals, so any wrapper of the same synthetic role
		// counts as one. Comparing a role labelled "Balance" with NOROLE returns 1.
		if (ALLFACTSININSTANCE.equals(this)) {
			if (ALLFACTSININSTANCE.equals(o)) {
				return 0;
			}
			return -1;
		}
		if (NOROLE.equals(this)) {
			if (NOROLE.equals(o)) {
				return 0;
			}
			if (ALLFACTSININSTANCE.equals(o)) {
				return 1;
			}
			return -1;
		}

		if (o instanceof XBRLRoleTypeWrapper) {
			if (ALLFACTSININSTANCE.equals(o)) {
				if (ALLFACTSININSTANCE.equals(this)) {
					return 0;
				}
				return 1;
			} else if (NOROLE.equals(o)) {
				if (NOROLE.equals(this)) {
					return 0;
				}
				return 1;
			}
		}

		if (ALLFACTSININSTANCE.equals(this) || NOROLE.equals(this)) {
			return -1;
		}

		if (ALLFACTSININSTANCE.equals(o) || NOROLE.equals(o)) {
			return 1;
		}

		String uriThis = getRole().getRoleAndArcroleURI();
		String uriOther = o.getRole().getRoleAndArcroleURI();
		// A role without a URI sorts after one with a URI; two roles without one compare as equal.
		if (uriThis == null) {
			if (uriOther != null) {
				return 1;
			}
			return 0;
		}
		if (uriOther == null) {
			return -1;
		}

		String labelThis = getRepresentativeText();
		String labelOther = o.getRepresentativeText();

		// When two different roles share a label, they are ordered by URI instead, so two roles
		// both labelled "Assets" do not compare as 0.
		if (labelThis.equals(labelOther) && (!uriThis.equals(uriOther))) {
			return uriThis.compareTo(uriOther);
		}

		return labelThis.compareTo(labelOther);
	}

	public XBRLRoleType getRole() {
		return this.role;
	}

	@Override
	public String toString() {

		if (isLong()) {
			return getRepresentativeText().substring(0, lenght - 1) + "...";
		} else {
			return getRepresentativeText();
		}
	}

	/**
	 * Checks if is long.
	 * 
	 * @return true, if is long
	 */
	public boolean isLong() {
		return getRepresentativeText().length() > lenght;
	}

	public String getRepresentativeText() {

		// Placeholders are recognised by identity or by their synthetic URI, so a new wrapper
		// built from a null role also shows the all-facts text.
		if (this == ALLFACTSININSTANCE || (role != null
				&& fakeRoleURI.equals(role.getRoleAndArcroleURI()))) {
			return Messages
					.getString("XBRLRoleTypeWrapper.ReturnAllFacts.text");
		} else if (this == NOROLE
				|| (role != null && fakeRoleURINoRole.equals(role
						.getRoleAndArcroleURI()))) {
			return "(No role)";
		}
		if (getRole() == null)
			return "";
		else {
			// 128 selects the generic label role
			return getRole().getFriendlyName(
					roleResolver != null
							&& roleResolver.isUseGenericLabelsForRoles() ? 128
							: 0, null);
		}
	}

	public void updateComponent(JLabel newLabel, int colWidth) {
		String text = getRepresentativeText();
		FontMetrics fm = newLabel.getFontMetrics(newLabel.getFont());
		if (colWidth < fm.stringWidth(text)) {
			// Drops trailing characters until the text plus "..." fits the width. If nothing fits,
			// the label keeps its previous text and tooltip.
			for (int i = text.length() - 1; i >= 0; i--) {
				String temp = text.substring(0, i) + "...";
				if (colWidth >= fm.stringWidth(temp)) {
					newLabel.setText(temp);

					if (getRole() != null) {
						newLabel.setToolTipText(getRole()
								.getRoleAndArcroleURI());
					} else {
						newLabel.setToolTipText(null);
					}

					break;
				}
			}

		} else {
			newLabel.setText(text);
			if (getRole() != null) {
				newLabel.setToolTipText(getRole().getRoleAndArcroleURI());
			} else {
				newLabel.setToolTipText(null);
			}

		}
	}

}
