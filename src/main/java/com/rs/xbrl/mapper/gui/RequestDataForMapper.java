package com.rs.xbrl.mapper.gui;

import com.google.gdata.data.spreadsheet.SpreadsheetEntry;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.mapper.Mapper;
import com.ihr.xbrl.mapper.source.WebFormDataSource;
import com.ihr.xbrl.mapper.source.XBRLDataSource;
import com.ihr.xbrl.util.LastDirectoryManager;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

/**
 * Modal dialog that asks for the input data of a mapper before an instance is generated: one row
 * per data source of the mapper, and for each source that reads an input file, the file to read
 * (for a web form, the spreadsheet of its answers). Status is OK only after the OK button with every
 * required input given.
 */
public class RequestDataForMapper extends JDialog {
	private static final long serialVersionUID = -2617716433716128461L;

	public final static int OK = 0;
	public final static int CANCEL = -1;

	/**
	 * A Google spreadsheet offered as input data, with the name it is listed by.
	 */
	public static class GoogleSheet {
		public SpreadsheetEntry sheet;
		public String sheetname;

		@Override
		public String toString() {
			return sheetname;
		}
	}

	private int status = CANCEL;
	private JTable table = null;
	private JButton btnBrowse = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private SourcesModel model = new SourcesModel();

	public RequestDataForMapper(Frame owner) {
		super(owner, true);
		setTitle(Messages.getString("RequestDataForMapper.this.title")); //$NON-NLS-1$
		setSize(520, 260);
		setLocation(ExceptionDialog.relativePosition(owner));
		JPanel contentPanel = new JPanel(new BorderLayout(0, 5));
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.add(new JLabel(Messages.getString("RequestDataForMapper.lblSources.text")), BorderLayout.NORTH); //$NON-NLS-1$
		contentPanel.add(new JScrollPane(getTable()), BorderLayout.CENTER);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPane.add(getBtnBrowse());
		buttonPane.add(getOkButton());
		buttonPane.add(getCancelButton());
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(getOkButton());
	}

	/**
	 * One row per data source, in the mapper's source key order. The files chosen before are
	 * dropped.
	 */
	public void loadMapper(Mapper mapper) {
		List<Row> rows = new ArrayList<Row>();
		for (String key : mapper.getSourceKeys()) {
			Row r = new Row();
			r.key = key;
			r.source = mapper.getSourceForKey(key);
			r.required = r.source != null && r.source.isInputFileRequired();
			rows.add(r);
		}
		model.setRows(rows);
		status = CANCEL;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * @return one entry per data source, in source key order: the input of a source that reads one
	 *         (a File, or the GoogleSheet of a web form), null for the others; null when a required
	 *         input is missing
	 */
	public Object[] getData() {
		Object[] data = new Object[model.rows.size()];
		for (int i = 0; i < data.length; i++) {
			Row r = model.rows.get(i);
			if (r.required && r.file == null) {
				return null;
			}
			data[i] = r.required ? r.file : null;
		}
		return data;
	}

	private JTable getTable() {
		if (table == null) {
			table = new JTable(model);
			table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(e -> updateBrowse());
		}
		return table;
	}

	private void updateBrowse() {
		int row = getTable().getSelectedRow();
		getBtnBrowse().setEnabled(row >= 0 && model.rows.get(row).required);
	}

	private JButton getBtnBrowse() {
		if (btnBrowse == null) {
			btnBrowse = new JButton(Messages.getString("RequestDataForMapper.btnBrowse.text")); //$NON-NLS-1$
			btnBrowse.setEnabled(false);
			btnBrowse.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int row = getTable().getSelectedRow();
					if (row < 0) return;
					if (model.rows.get(row).source instanceof WebFormDataSource) {
						chooseSheet(row);
						return;
					}
					FileDialog fd = new FileDialog(RequestDataForMapper.this,
							Messages.getString("RequestDataForMapper.openFile.title"), FileDialog.LOAD); //$NON-NLS-1$
					fd.setDirectory(LastDirectoryManager.INSTANCE.getLastDirectory("MapperInputDataDirectory", null)); //$NON-NLS-1$
					fd.setVisible(true);
					if (fd.getFile() != null && fd.getDirectory() != null) {
						LastDirectoryManager.INSTANCE.setLastDirectory("MapperInputDataDirectory", fd.getDirectory()); //$NON-NLS-1$
						model.rows.get(row).file = new File(fd.getDirectory(), fd.getFile());
						model.fireTableRowsUpdated(row, row);
					}
				}
			});
		}
		return btnBrowse;
	}

	/**
	 * The input of a web form source: one of the user's spreadsheets, chosen in DlgSelectSheet.
	 */
	private void chooseSheet(int row) {
		DlgSelectSheet dlg = new DlgSelectSheet(this);
		try {
			dlg.setListContent(GoogleSpreadsheetService.getSpreadsheets());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		dlg.setVisible(true);
		if (dlg.getStatus() == DlgSelectSheet.OK) {
			model.rows.get(row).file = dlg.getSelectedGoogleSheet();
			model.fireTableRowsUpdated(row, row);
		}
	}

	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(Messages.getString("RequestDataForMapper.okButton.text")); //$NON-NLS-1$
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (getData() == null) {
						JOptionPane.showMessageDialog(RequestDataForMapper.this,
								Messages.getString("RequestDataForMapper.missingFile"), //$NON-NLS-1$
								getTitle(), JOptionPane.WARNING_MESSAGE);
						return;
					}
					status = OK;
					setVisible(false);
				}
			});
		}
		return okButton;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(Messages.getString("RequestDataForMapper.cancelButton.text")); //$NON-NLS-1$
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					status = CANCEL;
					setVisible(false);
				}
			});
		}
		return cancelButton;
	}

	private static class Row {
		String key;
		XBRLDataSource source;
		boolean required;
		/** a File, or the GoogleSheet of a web form */
		Object file;
	}

	/**
	 * Columns: source key, kind of source, input file ("-" when the source reads none).
	 */
	private static class SourcesModel extends AbstractTableModel {
		private static final long serialVersionUID = 4310542210384713826L;
		private List<Row> rows = new ArrayList<Row>();

		void setRows(List<Row> rows) {
			this.rows = rows;
			fireTableDataChanged();
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return Messages.getString("RequestDataForMapper.colSource"); //$NON-NLS-1$
			case 1:
				return Messages.getString("RequestDataForMapper.colKind"); //$NON-NLS-1$
			default:
				return Messages.getString("RequestDataForMapper.colFile"); //$NON-NLS-1$
			}
		}

		@Override
		public Object getValueAt(int row, int column) {
			Row r = rows.get(row);
			switch (column) {
			case 0:
				return r.key;
			case 1:
				return r.source == null ? "" : r.source.getClass().getSimpleName(); //$NON-NLS-1$
			default:
				if (!r.required) return "-"; //$NON-NLS-1$
				return r.file == null ? "" : r.file.toString(); //$NON-NLS-1$
			}
		}
	}
}
