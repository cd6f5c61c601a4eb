package com.rs.xbrl.common.gui;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

public class InstanceDocumentColumnSelectionModel extends DefaultListSelectionModel{
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 4845787108040074790L;
	
	/**
	 * Instantiates a new instance document column selection model.
	 */
	public InstanceDocumentColumnSelectionModel(){
		super();
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	/**
	 * Reports every index as unselected so that no column ever renders as selected, while the
	 * underlying single selection is still tracked.
	 */
	@Override
	public boolean isSelectedIndex(int index) {
		return false;
	}

}
