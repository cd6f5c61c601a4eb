/*
 * Shows an Excel data source's map in a read-only two-column table. setSource fills the table from
 * the source's map. Absolutize opens a workbook chosen by the user with Apache POI and rewrites
 * entries that name a workbook name into that name's reference through source.addMap, then reloads
 * the table. OK disposes the dialog.
 */
package com.rs.xbrl.mapper.gui;

import com.ihr.xbrl.mapper.source.ExcelDataSource;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Non-modal dialog listing the entries of an Excel data source (map identifier and cell) above one
 * row of buttons. Absolutize is in column 0 and OK in column 1, although OK is added first.
 */
public class ExcelDataSourceDialog extends JDialog {

	private static final long serialVersionUID = 43209708966L;

	private JPanel jContentPane = null;

	private JPanel jPanel = null;

	private JButton btnOk = null;

	private JTable table = null;

	private ExcelDataSource source = null;

	public ExcelDataSourceDialog(Frame _parent) {
		super(_parent);
		initialize();
	}

	public ExcelDataSourceDialog(Frame _parent, ExcelDataSource _source) {
		this(_parent);
		setSource(_source);
	}

	public void setSource(ExcelDataSource _source) {
		source = _source;
		// The entries are passed as a plain array; setData casts each element back to Map.Entry.
		setData(source.getMap().entrySet().toArray());
	}
	
	/**
	 * Shows the entries given, each a Map.Entry of map identifier and cell, one row each.
	 */
	public void setData(Object[] _data) {
		DefaultTableModel model = (DefaultTableModel) getTable().getModel();
		// Emptying the model first makes each call replace the rows rather than append to them.
		model.setRowCount(0);
		for (Object o : _data) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
			model.addRow(new Object[] { entry.getKey(), entry.getValue() });
		}
	}

	private void initialize() {
		this.setSize(400, 300);
		this.setTitle(Messages.getString("ExcelDataSourceDialog.this.title")); //$NON-NLS-1$
		this.setContentPane(getJContentPane());
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints3= new GridBagConstraints();
			gridBagConstraints3.gridx= 0;
			gridBagConstraints3.fill= GridBagConstraints.BOTH;
			gridBagConstraints3.weightx= 1.0;
			gridBagConstraints3.weighty= 1.0;
			gridBagConstraints3.gridy= 0;
			GridBagConstraints gridBagConstraints4= new GridBagConstraints();
			gridBagConstraints4.gridx= 0;
			gridBagConstraints4.fill= GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.weightx= 1.0;
			gridBagConstraints4.gridy= 1;
			jContentPane= new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(new JScrollPane(getTable()), gridBagConstraints3);
			jContentPane.add(getJPanel(), gridBagConstraints4);
		}
		return jContentPane;
	}

	private JTable getTable() {
		if (table == null) {
			table= new JTable(new DefaultTableModel(new Object[] { Messages.getString("ExcelDataSourceDialog.colMapId"), //$NON-NLS-1$
					Messages.getString("ExcelDataSourceDialog.colCell") }, 0)); //$NON-NLS-1$
			// Removing the default editor for Object makes every cell read-only.
			table.setDefaultEditor(Object.class, null);
		}
		return table;
	}

	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints5= new GridBagConstraints();
			gridBagConstraints5.gridx= 1;
			GridBagConstraints gridBagConstraints15= new GridBagConstraints();
			gridBagConstraints15.gridx= 0;
			gridBagConstraints15.gridy= 0;
			jPanel= new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getBtnOk(), gridBagConstraints5);
			jPanel.add(getBtnAbsolutize(), gridBagConstraints15);
		}
		return jPanel;
	}

	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk= new JButton();
			btnOk.setText("OK");
			btnOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// OK disposes the dialog rather than hiding it, so a later use needs a new
					// instance.
					dispose();
				}
			});
		}
		return btnOk;
	}
	
	private JButton getBtnAbsolutize() {
		if (btnAbsolutize == null) {
			btnAbsolutize= new JButton();
			btnAbsolutize.setText("Absolutize...");
			btnAbsolutize.setToolTipText("This will convert all named references into absolute references. Use with care.");
			btnAbsolutize.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					absolutize();
				}
			});
		}
		return btnAbsolutize;
	}

	/**
	 * Asks for the workbook and rewrites each entry whose cell is one of its names into the cell
	 * reference the name stands for.
	 */
	private void absolutize() {
		FileDialog fd = new FileDialog(this, Messages.getString("ExcelDataSourceDialog.workbook.title"), FileDialog.LOAD); //$NON-NLS-1$
		fd.setVisible(true);
		// Cancelling the file chooser leaves the source and the table unchanged.
		if (fd.getFile() == null || fd.getDirectory() == null) return;
		// The workbook is opened read-only with no password, and try-with-resources closes it even
		// when an entry fails.
		try (Workbook wb = WorkbookFactory.create(new File(fd.getDirectory(), fd.getFile()), null, true)) {
			// Iterates a copy because addMap writes back into the source's map during the loop.
			// The LinkedHashMap keeps the entry order.
			for (Map.Entry<String, String> e : new LinkedHashMap<String, String>(source.getMap()).entrySet()) {
				// Entries with a null cell, or whose cell is not a workbook name, get a null name
				// and are left as they are.
				Name name = e.getValue() == null ? null : wb.getName(e.getValue());
				if (name != null)
					source.addMap(e.getKey(), name.getRefersToFormula(), source.getMapProperties(e.getKey()));
			}
		} catch (Exception ex) {
			// Entries rewritten before the failure stay rewritten; only the message is shown.
			JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
		}
		// Refreshes the table whether or not the workbook was read, so it shows any entries
		// already changed.
		setData(source.getMap().entrySet().toArray());
	}

	/**
	 * Stays null until getBtnAbsolutize creates the button while the content pane is built.
	 */
	private JButton btnAbsolutize = null;

}
