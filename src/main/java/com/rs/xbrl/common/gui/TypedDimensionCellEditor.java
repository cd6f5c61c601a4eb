/*
 * Edits a table cell that holds a typed-dimension member. The cell shows the member's name in a
 * read-only text field next to an Edit... button that opens a shared DlgTypedDimensionEditor.
 * setOpenTypedDimensionEditor must set the current member before editing, because
 * getTableCellEditorComponent ignores the table's cell value. Confirming the dialog stores the
 * chosen member, updates the text and stops editing, after which the table reads the member from
 * getCellEditorValue.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.TypedDimensionsDomainController;
import com.ihr.xbrl.dts.XMLFragmentMember;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.table.layout.EditorSource;
import com.rs.xbrl.instance.OpenTypedDimensionEditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class TypedDimensionCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 7122012315848246469L;

	/**
	 * Built once in initialize and returned for every cell, so one editor instance serves one cell
	 * at a time.
	 */
	private JPanel jPanel = null;
	private JTextField textField = null;
	private JButton btnNewButton = null;
	private DlgTypedDimensionEditor dlg = null;

	private HasFrame hf;
	private TypedDimensionsDomainController tdc;
	private EditorSource editor;

	/**
	 * The member being edited; set by setOpenTypedDimensionEditor and replaced only when the
	 * dialog is confirmed.
	 */
	private XMLFragmentMember value = null;

	public TypedDimensionCellEditor(HasFrame hf, TypedDimensionsDomainController tdc, EditorSource editor) {
		super();
		this.hf = hf;
		this.tdc = tdc;
		this.editor = editor;
		initialize();
	}

	private void initialize() {
		GridBagConstraints gridBagConstraints1;
		jPanel = new JPanel();
		jPanel.setMaximumSize(new Dimension(32767, 16));
		GridBagLayout gbl_jPanel = new GridBagLayout();
		// The first column takes all extra width (weight 1.0), so the text field stretches while
		// the button keeps its small fixed size in the second column.
		gbl_jPanel.columnWidths = new int[] { 358, 0, 0 };
		gbl_jPanel.rowHeights = new int[] { 0, 0 };
		gbl_jPanel.columnWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
		gbl_jPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		jPanel.setLayout(gbl_jPanel);
		textField = new JTextField();
		// Read-only, so the value can change only through the dialog.
		textField.setEditable(false);
		textField.setBorder(null);
		textField.setPreferredSize(new Dimension(12, 16));
		textField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 16));
		GridBagConstraints gbc_textField = new GridBagConstraints();
		gbc_textField.insets = new Insets(0, 0, 0, 2);
		gbc_textField.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField.weightx = 1.0;
		gbc_textField.gridx = 0;
		gbc_textField.gridy = 0;
		jPanel.add(textField, gbc_textField);
		textField.setColumns(10);
		JButton jEditButton = getJEditButton();
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		jPanel.add(jEditButton, gridBagConstraints1);
	}

	private JButton getJEditButton() {
		if (btnNewButton == null) {
			btnNewButton = new JButton("Edit...");
			btnNewButton.setIconTextGap(0);
			btnNewButton.setFont(new Font("SansSerif", Font.PLAIN, 10));
			btnNewButton.setPreferredSize(new Dimension(56, 16));
			btnNewButton.setMinimumSize(new Dimension(58, 16));
			btnNewButton.setMaximumSize(new Dimension(58, 16));
			btnNewButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent ae) {
					// The status is read right after setVisible returns, so this relies on the
					// dialog blocking until it closes. Any status other than 0 leaves value and
					// text untouched and keeps editing active.
					DlgTypedDimensionEditor dte = getDlgTypedDimensionEitor();
					dte.setVisible(true);
					// status 0: the dialog was confirmed
					if (dte.getStatus() == 0) {
						value = dte.getSelectedFragmentMember();
						textField.setText(tdc.getNameForFragment(value));
						fireEditingStopped();
					}
				}
			});
		}
		return btnNewButton;
	}

	/**
	 * Created on first use and then reused, so the dimension set by setOpenTypedDimensionEditor
	 * still applies when the button is pressed.
	 */
	private DlgTypedDimensionEditor getDlgTypedDimensionEitor() {
		if (dlg == null) {
			dlg = new DlgTypedDimensionEditor(hf.getFrameForDialogs(), tdc, editor);
		}
		return dlg;
	}

	@Override
	public Object getCellEditorValue() {
		return value;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object cellValue, boolean isSelected, int row, int column) {
		return jPanel;
	}

	/**
	 * Besides showing the member's name, this points the shared dialog at the member's dimension.
	 * It creates the dialog if it does not exist yet, using the frame that hf supplies.
	 */
	public void setOpenTypedDimensionEditor(OpenTypedDimensionEditor ote) {
		value = ote.getValue();
		textField.setText(tdc.getNameForFragment(value));
		DlgTypedDimensionEditor dlg = getDlgTypedDimensionEitor();
		dlg.setDimension(value.getDimension());
	}

}
