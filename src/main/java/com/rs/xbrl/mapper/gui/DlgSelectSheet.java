/*
 * Shows spreadsheets in a modal dialog and lets the user pick exactly one. setListContent fills
 * the list from SpreadsheetEntry objects, wrapping each one with its plain-text title, and the
 * list displays those titles. Ok is enabled only while an entry is selected. After the dialog
 * closes, callers check getStatus for OK and then read getSelectedGoogleSheet.
 */
package com.rs.xbrl.mapper.gui;

import com.google.gdata.data.spreadsheet.SpreadsheetEntry;
import com.ihr.xbrl.gui.basic.ExceptionDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DlgSelectSheet extends JDialog {
	private static final long serialVersionUID = 9136873598659124360L;
	public final static int OK=0;
	public final static int CANCEL=1;
	/**
	 * Starts as CANCEL, so closing the window without pressing Ok reports CANCEL; here OK is 0 and
	 * CANCEL is 1, so callers compare against these named constants.
	 */
	private int status=CANCEL;
	private final JPanel contentPanel = new JPanel();
	private JButton okButton=null;
	private JButton cancelButton = null;
	private JList<RequestDataForMapper.GoogleSheet> list = null;

	public DlgSelectSheet(Dialog owner) {
		super(owner, true);
		Point p=ExceptionDialog.relativePosition(owner);
		setLocation(p);

		//set the title of the window
		setTitle(Messages.getString("DlgSelectSheet.this.title"));
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		contentPanel.add(getList());
		
		JLabel lblSelectOneSpreadsheet = new JLabel(Messages.getString("DlgSelectSheet.lblSelectOneSpreadsheet.text"));
		contentPanel.add(lblSelectOneSpreadsheet, BorderLayout.NORTH);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			buttonPane.add(getOkButton());
			buttonPane.add(getCancelButton());
		}
	}

	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(Messages.getString("DlgSelectSheet.okButton.text"));
			// Disabled at first; the list's selection listener turns it on and off as the
			// selection changes.
			okButton.setEnabled(false);
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					//ok
					status=OK;
					dispose();
				}
			});
			// Gives Ok the same preferred size as Cancel; calling getCancelButton here creates
			// Cancel first if needed.
			okButton.setPreferredSize(getCancelButton().getPreferredSize());
			// Makes Ok the dialog's default button, triggered by Enter.
			getRootPane().setDefaultButton(okButton);
		}
		return okButton;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(Messages.getString("DlgSelectSheet.cancelButton.text"));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					status=CANCEL;
					dispose();
				}
			});
		}
		return cancelButton;
	}

	private JList<RequestDataForMapper.GoogleSheet> getList() {
		if (list == null) {
			list = new JList<RequestDataForMapper.GoogleSheet>();
			list.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Runs on every selection event, including adjusting ones, so Ok follows the
					// selection as it changes.
					getOkButton().setEnabled(list.getSelectedIndex()>=0);
				}
			});
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// setListContent casts the model to DefaultListModel, so the list must keep this model
			// type.
			list.setModel(new DefaultListModel<RequestDataForMapper.GoogleSheet>());
			
			list.setCellRenderer(new GoogleSheetCellRenderer());
		}
		return list;
	}

	public int getStatus() {
		return status;
	}

	private class GoogleSheetCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 2460455191830506628L;

		@SuppressWarnings("rawtypes")
		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			if (value instanceof RequestDataForMapper.GoogleSheet) {
				// Shows the sheet name instead of the wrapper object; values of any other type are
				// passed on unchanged.
				value=((RequestDataForMapper.GoogleSheet)value).sheetname;
			}
			return super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
		}
	}
	
	/**
	 * Replaces the whole list: existing entries are cleared first, then one wrapper is added per
	 * entry in the order given.
	 */
	public void setListContent(List<SpreadsheetEntry> sheets) {
		DefaultListModel<RequestDataForMapper.GoogleSheet> model=(DefaultListModel<RequestDataForMapper.GoogleSheet>)list.getModel();
		model.clear();
		for (SpreadsheetEntry sheet : sheets) {
			RequestDataForMapper.GoogleSheet googleSheet=new RequestDataForMapper.GoogleSheet();
			googleSheet.sheet=sheet;
			googleSheet.sheetname=sheet.getTitle().getPlainText();
			model.addElement(googleSheet);
		}
	}
	
	/**
	 * Returns null when nothing is selected; an OK status means an entry was selected, since Ok is
	 * enabled only then.
	 */
	public RequestDataForMapper.GoogleSheet getSelectedGoogleSheet() {
		return getList().getSelectedValue();
	}
}
