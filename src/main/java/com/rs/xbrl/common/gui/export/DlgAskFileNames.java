/*
 * A modal dialog asks for three output paths: an Excel workbook (.xlsx), a template (.xbrlt) and
 * an auxiliary mappings file (.xml). A caller builds it over a parent JDialog, may call
 * setExcelFileName to prefill all three fields from one base path, shows it, and then reads
 * getStatus and the three getters. Each Browse button opens an AWT save FileDialog seeded from its
 * text field and writes the chosen path back with the proper extension. Choosing the Excel file
 * can also, after a confirmation, move the other two files into the same directory and record that
 * directory with LastDirectoryManager.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.util.LastDirectoryManager;
import com.ihr.xbrl.util.XMLTools;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class DlgAskFileNames extends JDialog {

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -7034176279574988466L;

	/**
	 * Value of getStatus after the OK button closed the dialog.
	 */
	public static final int OK = 0;
	
	/**
	 * Initial status, so closing the window by any means other than OK reports a cancel.
	 */
	public static final int CANCEL = -1;
	

	/**
	 * Return status.
	 */
	private int status = CANCEL;
	
	/**
	 * XBRL-T extension.
	 */
	private static final String xbrltExtension = ".xbrlt";

	/**
	 * Auxiliar file extension.
	 */
	private static final String auxExtension = ".xml";
	
	/**
	 * Parent title kept for prefixing the FileDialog titles; the parent must be non-null because
	 * its title is read in the constructor.
	 */
	private String parentTitle;
	private JLabel lblNewLabel;
	private JTextField txtExcelFile;
	private JTextPane txtInstructionsTop;
	private JButton btnSearchExcelFile;
	private JLabel lblTemplateFileName;
	private JTextField txtTemplateFile;
	private JButton btnSearchTemplateFile;
	private JLabel lblAuxiliarFileFor;
	private JTextField txtAuxFile;
	private JButton btnSearchAuxFile;
	private JPanel panel;
	private JButton btnOk;
	private JButton btnCancel;

	public DlgAskFileNames(JDialog parent) {
		super(parent, true);
		this.parentTitle = parent.getTitle();
		initialize(parent);
		setLocation(ExceptionDialog.relativePosition(parent));
	}
	
	private void initialize(JDialog parent) {
		setTitle(parent.getTitle() + ": " + Messages.getString("DlgAskFileNames.this.title")); //$NON-NLS-1$ //$NON-NLS-2$
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		// Only row 0 has weight, so the instructions pane absorbs all extra height when the dialog
		// is resized, while the field rows keep their natural size.
		gridBagLayout.rowWeights = new double[]{1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		getContentPane().setLayout(gridBagLayout);
		GridBagConstraints gbc_txtInstructionsTop = new GridBagConstraints();
		// Spans both columns, the text fields' column and the Browse buttons' column.
		gbc_txtInstructionsTop.gridwidth = 2;
		gbc_txtInstructionsTop.insets = new Insets(5, 5, 5, 5);
		gbc_txtInstructionsTop.fill = GridBagConstraints.BOTH;
		gbc_txtInstructionsTop.gridx = 0;
		gbc_txtInstructionsTop.gridy = 0;
		getContentPane().add(getTxtInstructionsTop(), gbc_txtInstructionsTop);
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel.insets = new Insets(0, 5, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 1;
		getContentPane().add(getLblNewLabel(), gbc_lblNewLabel);
		GridBagConstraints gbc_txtExcelFile = new GridBagConstraints();
		gbc_txtExcelFile.insets = new Insets(0, 5, 5, 5);
		gbc_txtExcelFile.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtExcelFile.gridx = 0;
		gbc_txtExcelFile.gridy = 2;
		getContentPane().add(getTxtExcelFile(), gbc_txtExcelFile);
		GridBagConstraints gbc_btnSearchExcelFile = new GridBagConstraints();
		gbc_btnSearchExcelFile.insets = new Insets(0, 0, 5, 5);
		gbc_btnSearchExcelFile.gridx = 1;
		gbc_btnSearchExcelFile.gridy = 2;
		getContentPane().add(getBtnSearchExcelFile(), gbc_btnSearchExcelFile);
		GridBagConstraints gbc_lblTemplateFileName = new GridBagConstraints();
		gbc_lblTemplateFileName.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblTemplateFileName.insets = new Insets(0, 5, 5, 5);
		gbc_lblTemplateFileName.gridx = 0;
		gbc_lblTemplateFileName.gridy = 3;
		getContentPane().add(getLblTemplateFileName(), gbc_lblTemplateFileName);
		GridBagConstraints gbc_txtTemplateFile = new GridBagConstraints();
		gbc_txtTemplateFile.insets = new Insets(0, 5, 5, 5);
		gbc_txtTemplateFile.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtTemplateFile.gridx = 0;
		gbc_txtTemplateFile.gridy = 4;
		getContentPane().add(getTxtTemplateFile(), gbc_txtTemplateFile);
		GridBagConstraints gbc_btnSearchTemplateFile = new GridBagConstraints();
		gbc_btnSearchTemplateFile.insets = new Insets(0, 0, 5, 5);
		gbc_btnSearchTemplateFile.gridx = 1;
		gbc_btnSearchTemplateFile.gridy = 4;
		getContentPane().add(getBtnSearchTemplateFile(), gbc_btnSearchTemplateFile);
		GridBagConstraints gbc_lblAuxiliarFileFor = new GridBagConstraints();
		gbc_lblAuxiliarFileFor.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblAuxiliarFileFor.insets = new Insets(0, 5, 5, 5);
		gbc_lblAuxiliarFileFor.gridx = 0;
		gbc_lblAuxiliarFileFor.gridy = 5;
		getContentPane().add(getLblAuxiliarFileFor(), gbc_lblAuxiliarFileFor);
		GridBagConstraints gbc_txtAuxFile = new GridBagConstraints();
		gbc_txtAuxFile.insets = new Insets(0, 5, 5, 5);
		gbc_txtAuxFile.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtAuxFile.gridx = 0;
		gbc_txtAuxFile.gridy = 6;
		getContentPane().add(getTxtAuxFile(), gbc_txtAuxFile);
		GridBagConstraints gbc_btnSearchAuxFile = new GridBagConstraints();
		gbc_btnSearchAuxFile.insets = new Insets(0, 0, 5, 5);
		gbc_btnSearchAuxFile.gridx = 1;
		gbc_btnSearchAuxFile.gridy = 6;
		getContentPane().add(getBtnSearchAuxFile(), gbc_btnSearchAuxFile);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.gridwidth = 2;
		gbc_panel.insets = new Insets(0, 5, 5, 5);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 7;
		getContentPane().add(getPanel(), gbc_panel);
		// The dialog is given a fixed size rather than being packed, so the instructions pane
		// fills whatever height the rows leave.
		setSize(600, 372);
	}

	public int getStatus() {
		return this.status;
	}
	
	private JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel(Messages.getString("DlgAskFileNames.lblNewLabel.text")); //$NON-NLS-1$
		}
		return lblNewLabel;
	}
	private JTextField getTxtExcelFile() {
		if (txtExcelFile == null) {
			txtExcelFile = new JTextField();
			txtExcelFile.setColumns(10);
		}
		return txtExcelFile;
	}
	private JTextPane getTxtInstructionsTop() {
		if (txtInstructionsTop == null) {
			txtInstructionsTop = new JTextPane();
			txtInstructionsTop.setText(Messages.getString("DlgAskFileNames.txtInstructionsTop.text")); //$NON-NLS-1$
			txtInstructionsTop.setEditable(false);
			txtInstructionsTop.setOpaque(false);
			// A fully transparent colour combined with setOpaque(false) lets the read-only pane
			// blend into the dialog background.
			txtInstructionsTop.setBackground(new Color(0, 0, 0, 0));
		}
		return txtInstructionsTop;
	}
	private JButton getBtnSearchExcelFile() {
		if (btnSearchExcelFile == null) {
			btnSearchExcelFile = new JButton(Messages.getString("DlgAskFileNames.btnSearchExcelFile.text")); //$NON-NLS-1$
			btnSearchExcelFile.addActionListener(event -> {
				FileDialog xlFileDialog = new FileDialog(DlgAskFileNames.this, parentTitle + ": " + Messages.getString("DlgAskFileNames.SelectExcelFile"), FileDialog.SAVE); //$NON-NLS-1$ //$NON-NLS-2$
				// Defaults used when the text field is empty; an empty path yields an empty name,
				// so the default file name is kept.
				String initialDirectory = "", initialFileName = "Export-XBRL-to-Excel.xlsx"; //$NON-NLS-1$ //$NON-NLS-2$
				String excelFileName = getTxtExcelFile().getText();
				try {
					// Splits the current text into directory and name; for example
					// "/out/report.xlsx" gives the initial file "report.xlsx" and the initial
					// directory "/out". A bare name has no parent, so the directory becomes null.
					File f = new File(excelFileName);
					String fileNameFromTextField = f.getName();
					if (!fileNameFromTextField.isEmpty())
						initialFileName = fileNameFromTextField;
					initialDirectory = f.getParent();
				} catch(Exception e) {
					XMLTools.noopExceptionIgnored(e);
				}
				xlFileDialog.setDirectory(initialDirectory);
				xlFileDialog.setFile(initialFileName);
				xlFileDialog.setVisible(true);
				String excel = null;
				// getFile returns null when the user cancels the dialog, in which case the field
				// and the other paths are left unchanged.
				if ((excel = xlFileDialog.getFile()) != null) {
					String fileName = String.valueOf(xlFileDialog.getDirectory()) + excel;
					// The extension is enforced here because a save dialog accepts whatever name
					// the user typed.
					fileName = ExportCommon.fixFileExtension(fileName, ".xlsx"); //$NON-NLS-1$
					getTxtExcelFile().setText(fileName);
					// Asks whether the template and auxiliary files should follow the workbook
					// into its directory.
					int result = JOptionPane.showConfirmDialog(DlgAskFileNames.this, Messages.getString("DlgAskFileNames.modifyAllPaths.message"), Messages.getString("DlgAskFileNames.modifyAllPaths.title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
					if (result == JOptionPane.YES_OPTION) {
						// Keeps only the file name of each other path and prefixes the new
						// directory; for example "/a/map.xml" with the chosen directory "/b/"
						// becomes "/b/map.xml".
						String auxiliarFileName = getTxtAuxFile().getText();
						File auxF = new File(auxiliarFileName);
						auxiliarFileName = auxF.getName();
						auxiliarFileName = String.valueOf(xlFileDialog.getDirectory()) + auxiliarFileName;
						getTxtAuxFile().setText(auxiliarFileName);
						String templateFileName = getTxtTemplateFile().getText();
						File tf = new File(templateFileName);
						templateFileName = tf.getName();
						templateFileName = String.valueOf(xlFileDialog.getDirectory()) + templateFileName;
						getTxtTemplateFile().setText(templateFileName);
						// Records the chosen directory under the "InstanceDocumentStoreDirectory"
						// key, and only when the user accepted moving all the paths.
						LastDirectoryManager.INSTANCE.setLastDirectory("InstanceDocumentStoreDirectory", String.valueOf(xlFileDialog.getDirectory())); //$NON-NLS-1$
					}
				}
			});
		}
		return btnSearchExcelFile;
	}
	private JLabel getLblTemplateFileName() {
		if (lblTemplateFileName == null) {
			lblTemplateFileName = new JLabel(Messages.getString("DlgAskFileNames.lblTemplateFileName.text")); //$NON-NLS-1$
		}
		return lblTemplateFileName;
	}
	private JTextField getTxtTemplateFile() {
		if (txtTemplateFile == null) {
			txtTemplateFile = new JTextField();
			txtTemplateFile.setColumns(10);
		}
		return txtTemplateFile;
	}
	private JButton getBtnSearchTemplateFile() {
		if (btnSearchTemplateFile == null) {
			btnSearchTemplateFile = new JButton(Messages.getString("DlgAskFileNames.btnSearchTemplateFile.text")); //$NON-NLS-1$
			btnSearchTemplateFile.addActionListener(event -> {
				FileDialog tdFileDialog = new FileDialog(DlgAskFileNames.this, parentTitle + ": "  + Messages.getString("DlgAskFileNames.SelectTemplateFile"), FileDialog.SAVE); //$NON-NLS-1$ //$NON-NLS-2$
				String initialDirectory = "", initialFileName = "newMapperConfFile.xbrlt"; //$NON-NLS-1$ //$NON-NLS-2$
				String templateFileName = getTxtTemplateFile().getText();
				try {
					File f = new File(templateFileName);
					String fileNameFromTextField = f.getName();
					if (!fileNameFromTextField.isEmpty())
						initialFileName = fileNameFromTextField;
					initialDirectory = f.getParent();
				} catch(Exception e) {
					XMLTools.noopExceptionIgnored(e);
				}
				tdFileDialog.setDirectory(initialDirectory);
				tdFileDialog.setFile(initialFileName);
				tdFileDialog.setVisible(true);
				String template = null;
				// Same seeding and cancel handling as the Excel browse, but the other fields are
				// not touched.
				if ((template = tdFileDialog.getFile()) != null) {
					String fileName = String.valueOf(tdFileDialog.getDirectory()) + template;
					// Forces the .xbrlt extension held in xbrltExtension.
					fileName = ExportCommon.fixFileExtension(fileName, xbrltExtension);
					getTxtTemplateFile().setText(fileName);
				}
			});
		}
		return btnSearchTemplateFile;
	}
	private JLabel getLblAuxiliarFileFor() {
		if (lblAuxiliarFileFor == null) {
			lblAuxiliarFileFor = new JLabel(Messages.getString("DlgAskFileNames.lblAuxiliarFileFor.text")); //$NON-NLS-1$
		}
		return lblAuxiliarFileFor;
	}
	private JTextField getTxtAuxFile() {
		if (txtAuxFile == null) {
			txtAuxFile = new JTextField();
			txtAuxFile.setColumns(10);
		}
		return txtAuxFile;
	}
	private JButton getBtnSearchAuxFile() {
		if (btnSearchAuxFile == null) {
			btnSearchAuxFile = new JButton(Messages.getString("DlgAskFileNames.btnSearchAuxFile.text")); //$NON-NLS-1$
			btnSearchAuxFile.addActionListener(event -> {
				FileDialog auxFileDialog = new FileDialog(DlgAskFileNames.this, parentTitle + ": " + Messages.getString("DlgAskFileNames.SelectAuxFile"), FileDialog.SAVE); //$NON-NLS-1$ //$NON-NLS-2$
				String initialDirectory = "", initialFileName = "Excel-mappings.xml"; //$NON-NLS-1$ //$NON-NLS-2$
				String auxFileName = getTxtAuxFile().getText();
				try {
					File f = new File(auxFileName);
					String fileNameFromTextField = f.getName();
					if (!fileNameFromTextField.isEmpty())
						initialFileName = fileNameFromTextField;
					initialDirectory = f.getParent();
				} catch(Exception e) {
					XMLTools.noopExceptionIgnored(e);
				}
				auxFileDialog.setDirectory(initialDirectory);
				auxFileDialog.setFile(initialFileName);
				auxFileDialog.setVisible(true);
				String aux = null;
				if ((aux = auxFileDialog.getFile()) != null) {
					String fileName = String.valueOf(auxFileDialog.getDirectory()) + aux;
					// Forces the .xml extension held in auxExtension.
					fileName = ExportCommon.fixFileExtension(fileName, auxExtension);
					getTxtAuxFile().setText(fileName);
				}
			});
		}
		return btnSearchAuxFile;
	}
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			// A new JPanel's default layout is a FlowLayout, which makes this cast valid; a zero
			// vertical gap and right alignment place OK and Cancel at the bottom right.
			FlowLayout flowLayout = (FlowLayout) panel.getLayout();
			flowLayout.setVgap(0);
			flowLayout.setAlignment(FlowLayout.RIGHT);
			panel.add(getBtnOk());
			panel.add(getBtnCancel());
		}
		return panel;
	}
	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton(Messages.getString("DlgAskFileNames.btnOk.text")); //$NON-NLS-1$
			btnOk.addActionListener(event -> {
				// Status is set before dispose so that, once the modal dialog returns, the caller
				// reads OK.
				status = OK;
				dispose();
			});
			// Gives OK the same preferred size as Cancel so both buttons are equally wide; this
			// call also creates the Cancel button if it does not exist yet.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
		}
		return btnOk;
	}
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton(Messages.getString("DlgAskFileNames.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(event -> {
				status = CANCEL;
				dispose();				
			});
		}
		return btnCancel;
	}
	
	/**
	 * Sets and fixes the first field (excel file name) and tries to
	 * get the other ones from this.
	 * @param initialFileName The Excel file name.
	 */
	public void setExcelFileName(String initialFileName) {
		// First treats the argument as a URI such as "file:/data/out.xlsx". Any failure, whether
		// bad syntax or a relative or non-file URI, falls back to treating it as a plain path.
		File f = null;
		try {
			f = new File(new URI(initialFileName));
		} catch (Exception e) {
			try {
				f = new File(initialFileName);
			} catch (Exception ex) {
				/* Abandon processing. */
				XMLTools.noopExceptionIgnored(e);
				// new File(String) throws only on a null argument, so a null name leaves every
				// field untouched.
				return;
			}
		}
		
		// A relative path is resolved against the working directory, so all three fields receive
		// absolute paths.
		initialFileName = f.getAbsolutePath();
		
		// The one base path is given three extensions, so the workbook, template and mappings file
		// share a directory and base name; a null result leaves that field as it was.
		String excelFileName = ExportCommon.fixFileExtension(initialFileName, ".xlsx");		 //$NON-NLS-1$
		if (excelFileName != null)
			getTxtExcelFile().setText(excelFileName);
		String templateFileName = ExportCommon.fixFileExtension(initialFileName, xbrltExtension);
		if (templateFileName != null)
			getTxtTemplateFile().setText(templateFileName);
		String mappingsFileName = ExportCommon.fixFileExtension(initialFileName, auxExtension);
		if (mappingsFileName != null)
			getTxtAuxFile().setText(mappingsFileName);
	}
	
	/**
	 * Retrieves the Excel file name.
	 * @return The Excel file name.
	 */
	public String getExcelFileName() {
		String excelfn = getTxtExcelFile().getText();
		if (excelfn == null)
			return null;
		// The extension is applied again on read, so hand-typed text still comes back as an .xlsx
		// path.
		return ExportCommon.fixFileExtension(excelfn, ".xlsx"); //$NON-NLS-1$
	}
	
	/**
	 * Retrieves the template file name.  This may be an absolute file.
	 * @return The template file name.
	 */
	public URI getTemplateFileName() {
		String tplfn = getTxtTemplateFile().getText();
		try {
			// A File built from the text always turns into a file URI, with relative text resolved
			// against the working directory and empty text giving that directory. The URI parse
			// fallback runs only when building the File throws.
			File f = new File(tplfn);
			return f.toURI();
		} catch (Exception e2) {
			try {
				return new URI(tplfn);
			} catch (URISyntaxException e) {
				return null;
			}
		}
	}
	
	/**
	 * Retrieves the Excel driver configuration file.  This may be an absolute file.
	 * @return The file name, or null if it cannot be converted to a URI.
	 */
	public URI getExcelDriverConfigurationFileName() {
		String auxfn = getTxtAuxFile().getText();
		try {
			// Same conversion as getTemplateFileName: a file URI from the text, with raw URI
			// parsing only if building the File throws, and null if that parse fails as well.
			File f = new File(auxfn);
			return f.toURI();
		} catch (Exception e2) {
			try {
				return new URI(auxfn);
			} catch (URISyntaxException e) {
				return null;
			}
		}
	}
}
