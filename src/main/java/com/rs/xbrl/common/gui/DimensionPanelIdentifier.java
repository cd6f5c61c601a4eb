/*
 * Forwards the member picked in the members combo to the instance document pane as its selected
 * company, and clears that selection when an item is deselected. The listener is registered by the
 * constructor and must be removed through clear before the panel is dropped.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.IdentifierMember;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * This Implementation of a DimensionPanel passes the selected identifier member
 * to {@link InstanceDocumentPane#setSelectedCompany(String)}.
 *
 */
public class DimensionPanelIdentifier extends DimensionPanel {

	private static final long serialVersionUID = 7655592971803229839L;
	private InstanceDocumentPane instanceDocumentPane;

	private ItemListener localItemListener = new java.awt.event.ItemListener() {

		public void itemStateChanged(java.awt.event.ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				// The item is cast to IdentifierMember, so the combo must hold only such items.
				getInstanceDocumentPane().setSelectedCompany(((IdentifierMember) e.getItem()).getMember());
			} else if (e.getStateChange() == ItemEvent.DESELECTED) {
				// A deselection clears the company; if another item is then selected, its SELECTED
				// event sets it again.
				getInstanceDocumentPane().setSelectedCompany(null);
			}
		}
	};

	public DimensionPanelIdentifier(Dimension<?> dim, DimJTable table,
			InstanceDocumentPane idp, TablePanel dvp) {
		super(dim, table, dvp);
		this.instanceDocumentPane = idp;
		// Registered after the pane is stored, so events reaching the listener find a pane.
		this.getCmbMembers().addItemListener(localItemListener);
	}

	private InstanceDocumentPane getInstanceDocumentPane() {
		return this.instanceDocumentPane;
	}

	/**
	 * The listener is removed before the pane is nulled, so later combo events cannot reach a null
	 * pane.
	 */
	public void clear() {
		this.getCmbMembers().removeItemListener(localItemListener);
		this.instanceDocumentPane = null;
		this.localItemListener = null;
		super.clear();
	}
}
