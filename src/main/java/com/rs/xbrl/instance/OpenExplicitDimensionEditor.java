/*
 * Holds an explicit dimension's name, its candidate members and the selected member, which may be
 * null, all set once in the constructor.
 */
package com.rs.xbrl.instance;

import java.util.Collection;

import javax.xml.namespace.QName;

public class OpenExplicitDimensionEditor {
	private QName dimension;
	private Collection<QName> members;
	private QName selectedMember;

	public OpenExplicitDimensionEditor(QName dimension, Collection<QName> members, QName selectedMember) {
		this.dimension = dimension;
		// The collection is kept as passed in.
		this.members = members;
		this.selectedMember = selectedMember;
	}

	public QName getDimension() {
		return dimension;
	}

	public Collection<QName> getMembers() {
		return members;
	}

	public QName getSelectedMember() {
		return selectedMember;
	}
}
