/*
 * A single Swing panel of four radio buttons in one ButtonGroup serves as both the table renderer
 * and the table editor for FilingSerializationMode cells. Rendering and editing share that panel
 * and group: the render and edit methods push the cell value into the group through setValue, and
 * getCellEditorValue maps whichever button model is selected back to the enum. Because the state
 * is shared, the reported value is whatever was last selected or last set by either path.
 */
package com.rs.xbrl.common.gui.eba.find;

import com.ihr.xbrl.adins.eba.EBAProcessor.FilingSerializationMode;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Extends AbstractCellEditor only for its listener and stop/cancel plumbing; the component handed
 * out by both roles is always the same pnl instance.
 */
public class FilingSerializationModeRendererEditor extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -3899648491572168874L;
	
	/**
	 * Group.
	 */
	private ButtonGroup group;
	
	/**
	 * Include.
	 */
	private JRadioButton include;
	
	/**
	 * Panel
	 */
	private JPanel pnl;
	
	/**
	 * Exclude.
	 */
	private JRadioButton exclude;
	
	/**
	 * Include force.
	 */
	private JRadioButton includeForce;
	
	/**
	 * Exclude force.
	 */
	private JRadioButton excludeForce;
	
	/**
	 * Empty filler for grid row 0; with weighty 1.0 it pushes the buttons down from the top.
	 */
	private Component verticalGlue;
	
	/**
	 * Filler for grid row 5; it pairs with verticalGlue so the extra height is split evenly and
	 * the four buttons stay vertically centred.
	 */
	private Component verticalGlue_1;
	
	/**
	 * The group and panel must exist before initialize runs, because the lazy button getters add
	 * each button to group and initialize adds them to pnl.
	 */
	public FilingSerializationModeRendererEditor() {
		group = new ButtonGroup();
		pnl = new JPanel();
		initialize();
	}

	private void initialize() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// One column and six used rows: row 0 is glue, rows 1 to 4 are include, exclude, include
		// force and exclude force, and row 5 is glue.
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		pnl.setLayout(gridBagLayout);
		GridBagConstraints gbc_verticalGlue = new GridBagConstraints();
		gbc_verticalGlue.weighty = 1.0;
		gbc_verticalGlue.gridx = 0;
		gbc_verticalGlue.gridy = 0;
		pnl.add(getVerticalGlue(), gbc_verticalGlue);
		GridBagConstraints gbc_include = new GridBagConstraints();
		// WEST anchoring left-aligns the buttons, so their labels line up whatever their lengths.
		gbc_include.anchor = GridBagConstraints.WEST;
		gbc_include.gridx = 0;
		gbc_include.gridy = 1;
		pnl.add(getInclude(), gbc_include);
		GridBagConstraints gbc_exclude = new GridBagConstraints();
		gbc_exclude.anchor = GridBagConstraints.WEST;
		gbc_exclude.gridx = 0;
		gbc_exclude.gridy = 2;
		pnl.add(getExclude(), gbc_exclude);
		GridBagConstraints gbc_rdbtnNewRadioButton = new GridBagConstraints();
		gbc_rdbtnNewRadioButton.anchor = GridBagConstraints.WEST;
		gbc_rdbtnNewRadioButton.gridx = 0;
		gbc_rdbtnNewRadioButton.gridy = 3;
		pnl.add(getIncludeForce(), gbc_rdbtnNewRadioButton);
		GridBagConstraints gbc_rdbtnNewRadioButton_1 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_1.anchor = GridBagConstraints.WEST;
		gbc_rdbtnNewRadioButton_1.gridx = 0;
		gbc_rdbtnNewRadioButton_1.gridy = 4;
		pnl.add(getExcludeForce(), gbc_rdbtnNewRadioButton_1);
		GridBagConstraints gbc_verticalGlue_1 = new GridBagConstraints();
		gbc_verticalGlue_1.weighty = 1.0;
		gbc_verticalGlue_1.gridx = 0;
		gbc_verticalGlue_1.gridy = 5;
		pnl.add(getVerticalGlue_1(), gbc_verticalGlue_1);
	}
	@Override
	public Object getCellEditorValue() {
		// The selected ButtonModel is compared by identity with each button's own model, because a
		// ButtonGroup tracks selection by model and not by button.
		ButtonModel model = group.getSelection();
		if (model == getExclude().getModel()) {
			return FilingSerializationMode.EXCLUDE;
		} else if (model == getExcludeForce().getModel()) {
			return FilingSerializationMode.EXCLUDEFORCE;
		} else if (model == getInclude().getModel()) {
			return FilingSerializationMode.INCLUDE;
		} else if (model == getIncludeForce().getModel()) {
			return FilingSerializationMode.INCLUDEFORCE;
		}
		// Reached when no button has been selected yet, for example when the editor opens on a
		// null cell before anything else was shown.
		return null;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// A null cell leaves the group untouched, so the panel still shows the selection left by
		// the previous render or edit.
		if (value == null) {
			return pnl;
		}
		setValue(value);
		return pnl;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value == null) {
			return pnl;
		}
		setValue(value);
		return pnl;
	}

	private void setValue(Object value) {
		// Values that are not a FilingSerializationMode are ignored, again leaving the previous
		// selection in place.
		if (value instanceof FilingSerializationMode) {
			switch ((FilingSerializationMode)value) {
			case EXCLUDE: 
				// ButtonGroup.setSelected with true clears the other three buttons, so exactly one
				// stays selected afterwards.
				group.setSelected(getExclude().getModel(), true);
				break;
			case EXCLUDEFORCE:
				group.setSelected(getExcludeForce().getModel(), true);
				break;
			case INCLUDE:
				group.setSelected(getInclude().getModel(), true);
				break;
			case INCLUDEFORCE:
				group.setSelected(getIncludeForce().getModel(), true);
				break;
			}
		}
		
	}
	/**
	 * Creating the button also registers it in group; initialize calls all four getters, so group
	 * membership is complete once the constructor returns.
	 */
	private JRadioButton getInclude() {
		if (include == null) {
			include = new JRadioButton(Messages.getString("FilingSerializationModeRendererEditor.include.text")); //$NON-NLS-1$
			include.setToolTipText(Messages.getString("FilingSerializationModeRendererEditor.include.toolTipText")); //$NON-NLS-1$
			group.add(include);
		}
		return include;
	}
	private JRadioButton getExclude() {
		if (exclude == null) {
			exclude = new JRadioButton(Messages.getString("FilingSerializationModeRendererEditor.exclude.text")); //$NON-NLS-1$
			exclude.setToolTipText(Messages.getString("FilingSerializationModeRendererEditor.exclude.toolTipText")); //$NON-NLS-1$
			group.add(exclude);
		}
		return exclude;
	}
	private JRadioButton getIncludeForce() {
		if (includeForce == null) {
			includeForce = new JRadioButton(Messages.getString("FilingSerializationModeRendererEditor.includeForce.text")); //$NON-NLS-1$
			includeForce.setToolTipText(Messages.getString("FilingSerializationModeRendererEditor.includeForce.toolTipText")); //$NON-NLS-1$
			group.add(includeForce);
		}
		return includeForce;
	}
	private JRadioButton getExcludeForce() {
		if (excludeForce == null) {
			excludeForce = new JRadioButton(Messages.getString("FilingSerializationModeRendererEditor.excludeForce.text")); //$NON-NLS-1$
			excludeForce.setToolTipText(Messages.getString("FilingSerializationModeRendererEditor.excludeForce.toolTipText")); //$NON-NLS-1$
			group.add(excludeForce);
		}
		return excludeForce;
	}
	private Component getVerticalGlue() {
		if (verticalGlue == null) {
			verticalGlue = Box.createVerticalGlue();
		}
		return verticalGlue;
	}
	private Component getVerticalGlue_1() {
		if (verticalGlue_1 == null) {
			verticalGlue_1 = Box.createVerticalGlue();
		}
		return verticalGlue_1;
	}
}
