/*
 * Collects, in a modal dialog, the settings for a new mapper configuration: the target file, an
 * optional single section, scheme and company identifiers, a table of start and end values per
 * period, and a data source with its own driver configuration file. Each Swing component is built
 * by a lazy getter, so the first call creates and wires it and later calls reuse it. The periods
 * table stores three values per row but shows five columns: three are derived from the period, and
 * two map onto the stored values, which the radio buttons overwrite with raw dates or
 * year-relative macros. The caller fills the dialog through the setters, shows it, then checks
 * getStatus and reads the getters. OK only hides the dialog, so the section dialog stays alive for
 * the section getters; Cancel disposes both.
 */
package com.rs.xbrl.mapper.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.mapper.Mapper;
import com.ihr.xbrl.mapper.source.CSVDataSource;
import com.ihr.xbrl.mapper.source.ExcelDataSource;
import com.ihr.xbrl.mapper.source.SQLDataSource;
import com.ihr.xbrl.mapper.source.VoidDataSource;
import com.ihr.xbrl.mapper.source.WebFormDataSource;
import com.ihr.xbrl.mapper.source.XBRLDataSource;
import com.ihr.xbrl.mapper.source.XBRLFileDataSource;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.util.EmptyCollection;
import com.ihr.xbrl.util.TimeUtils;
import com.ihr.xbrl.util.URITools;
import com.rs.xbrl.common.gui.PaneDataProvider;
import com.rs.xbrl.common.gui.jung.SvgImage;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.xml.namespace.QName;

/**
 * Modal dialog whose answers are read back through the public getters once setVisible(true)
 * returns; getStatus tells whether the user confirmed.
 */
public class MapperFileDataDialog extends JDialog {

	/**
	 * Result codes reported by getStatus.
	 */
	public static final int OK = 0;
	public static final int CANCEL = -1;

	/**
	 * Starts as CANCEL and only the OK button sets it to OK, so closing the window from its frame
	 * also reports CANCEL.
	 */
	private int status = CANCEL;

	/**
	 * Initial text of the scheme and company fields; it stays unless setScheme, setCompany or the
	 * user replaces it.
	 */
	private static final String defaultScheme = "http://www.xbrl.org/scheme";
	private static final String defaultCompany = "Sample Company";

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private JTextField txtConfFileName = null;
	private JButton btnSearchFileName = null;
	private JLabel jLabel1 = null;
	private JTextField txtScheme = null;
	private JLabel jLabel2 = null;
	private JTextField txtCompany = null;
	private JLabel jLabel6 = null;
	/**
	 * One wrapper per supported data source type; the selected entry decides whether the driver
	 * configuration field and its browse button are enabled.
	 */
	private JComboBox<XBRLDataSourceWrapper> cmbDataSources = null;
	private JPanel jPanel = null;
	private JTextField txtDSConfigFile = null;
	private JButton btnSearchConfig = null;
	private JButton btnOk = null;
	private JButton btnCancel = null;
	private JLabel jLabel7 = null;
	private JScrollPane jSCPeriods = null;
	private JTable jTPeriods = null;
	private JLabel jLabel8 = null;
	private JPanel jPanel1 = null;
	private JRadioButton btnDates = null;
	private JRadioButton btnMacroNames = null;
	private JPanel jPanel2 = null;
	private ButtonGroup buttonGroup = null;
	private JLabel lblSection;
	private JButton btnEdit;
	private JTextField txtSection;
	/**
	 * Shared edit-section action, created once by getEditSectionAction and installed on btnEdit.
	 */
	private Action action;

	public int getStatus() {
		return status;
	}

	public void setConfFileName(String sConfFileName) {
		getTxtConfFileName().setText(sConfFileName);
	}

	public void setConfigConfigFile(String sConfigConfigFile) {
		getTxtDSConfigFile().setText(sConfigConfigFile);
	}

	public void setScheme(String sScheme) {
		getTxtScheme().setText(sScheme);
	}

	public void setCompany(String sCompany) {
		getTxtCompany().setText(sCompany);
	}

	/**
	 * Selects the combo entry whose wrapped source has the same class as instance, because the
	 * wrapper's equals compares only canonical class names. JComboBox keeps its own matching entry
	 * as the selection, so getDataSource then returns the combo's instance, and the combo shows
	 * its own description rather than sDescription. If no entry has that class, the selection is
	 * left unchanged.
	 */
	public void setDataSource(XBRLDataSource instance, String sDescription) {
		XBRLDataSourceWrapper obj = new XBRLDataSourceWrapper(sDescription, instance);
		getCmbDataSources().setSelectedItem(obj);
	}

	/**
	 * Created on the first Edit click once periods exist, then reused for every later edit;
	 * windowClosed disposes it and resets it to null, after which the section getters return empty
	 * results.
	 */
	private SectionDialog sectionDlg = null;

	/**
	 * Set only when the owner frame implements PaneDataProvider; handed to the section dialog,
	 * otherwise left null.
	 */
	private PaneDataProvider paneDataProvider = null;

	/**
	 * Modal, so setVisible(true) blocks the caller until OK hides the dialog or Cancel disposes
	 * it; the dialog is placed relative to the owner.
	 */
	public MapperFileDataDialog(Frame owner) {
		super(owner, true);
		if (owner instanceof PaneDataProvider)
			paneDataProvider = (PaneDataProvider) owner;
		initialize();
		setLocation(ExceptionDialog.relativePosition(owner));
	}

	/**
	 * Gives anonymous listeners and the inner action a reference to this dialog for use as a
	 * parent window, because inside them this means the listener.
	 */
	private MapperFileDataDialog getInstance() {
		return this;
	}

	private void initialize() {
		this.setSize(611, 335);
		this.setTitle(Messages.getString("MapperFileDataDialog.this.title")); //$NON-NLS-1$
		this.setContentPane(getJContentPane());
		// windowClosed fires after dispose, which Cancel calls, so the section dialog is released
		// together with this one. OK only hides the window, so the section dialog and its answers
		// remain for the getters.
		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosed(WindowEvent e) {
				if (sectionDlg != null) {
					sectionDlg.dispose();
					sectionDlg = null;
				}
			}
		});
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Builds a three-column grid in which column 1 holds the inputs and takes all extra width.
		// Rows run as follows: 0 configuration file, 1 section, 2 scheme, 3 company, 4 period
		// controls and table, 5 data source, 6 driver configuration file, and 7 the OK/Cancel
		// panel across all three columns. The table's constraint has weighty 1.0, so row 4 takes
		// the extra height when the dialog grows.
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints18.gridx = 0;
			gridBagConstraints18.fill = GridBagConstraints.BOTH;
			gridBagConstraints18.gridy = 4;
			jLabel8 = new JLabel();
			jLabel8.setText(Messages.getString("MapperFileDataDialog.jLabel8.text")); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints17.fill = GridBagConstraints.BOTH;
			gridBagConstraints17.gridy = 4;
			gridBagConstraints17.weightx = 1.0;
			gridBagConstraints17.weighty = 1.0;
			gridBagConstraints17.gridx = 1;
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			gridBagConstraints16.fill = GridBagConstraints.BOTH;
			gridBagConstraints16.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints16.gridx = 2;
			gridBagConstraints16.gridy = 6;
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints15.gridy = 6;
			gridBagConstraints15.weightx = 1.0;
			gridBagConstraints15.gridx = 1;
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.gridx = 0;
			gridBagConstraints14.anchor = GridBagConstraints.EAST;
			gridBagConstraints14.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints14.gridy = 6;
			jLabel7 = new JLabel();
			jLabel7.setText(Messages.getString("MapperFileDataDialog.jLabel7.text")); //$NON-NLS-1$
			jLabel7.setToolTipText(Messages.getString("MapperFileDataDialog.jLabel7.toolTipText")); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.gridwidth = 3;
			gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints21.ipadx = 0;
			gridBagConstraints21.gridy = 7;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints10.gridy = 5;
			gridBagConstraints10.weightx = 1.0;
			gridBagConstraints10.gridx = 1;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.anchor = GridBagConstraints.EAST;
			gridBagConstraints9.gridy = 5;
			jLabel6 = new JLabel();
			jLabel6.setText(Messages.getString("MapperFileDataDialog.jLabel6.text")); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.gridy = 3;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.gridx = 1;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.anchor = GridBagConstraints.EAST;
			gridBagConstraints6.gridy = 3;
			jLabel2 = new JLabel();
			jLabel2.setText(Messages.getString("MapperFileDataDialog.jLabel2.text")); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridy = 2;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.gridwidth = 1;
			gridBagConstraints3.gridx = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.gridy = 2;
			jLabel1 = new JLabel();
			jLabel1.setText(Messages.getString("MapperFileDataDialog.jLabel1.text")); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridx = 2;
			gridBagConstraints1.insets = new Insets(5, 0, 5, 5);
			gridBagConstraints1.gridy = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new Insets(5, 0, 5, 5);
			gridBagConstraints.gridx = 1;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.anchor = GridBagConstraints.EAST;
			gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints8.gridy = 0;
			jLabel = new JLabel();
			jLabel.setText(Messages.getString("MapperFileDataDialog.jLabel.text")); //$NON-NLS-1$
			jContentPane = new JPanel();
			GridBagLayout gridBagLayout = new GridBagLayout();
			gridBagLayout.rowWeights = new double[] { 0.0, 0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
			gridBagLayout.columnWeights = new double[] { 0.0, 1.0, 0.0 };
			jContentPane.setLayout(gridBagLayout);
			jContentPane.add(jLabel, gridBagConstraints8);
			jContentPane.add(getTxtConfFileName(), gridBagConstraints);
			jContentPane.add(getBtnSearchFileName(), gridBagConstraints1);
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.anchor = GridBagConstraints.EAST;
			gridBagConstraints5.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 1;
			jContentPane.add(getLblSection(), gridBagConstraints5);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 1;
			jContentPane.add(getTxtSection(), gridBagConstraints4);
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints11.gridx = 2;
			gridBagConstraints11.gridy = 1;
			jContentPane.add(getBtnEdit(), gridBagConstraints11);
			jContentPane.add(jLabel1, gridBagConstraints2);
			jContentPane.add(getTxtScheme(), gridBagConstraints3);
			jContentPane.add(jLabel2, gridBagConstraints6);
			jContentPane.add(getTxtCompany(), gridBagConstraints7);
			jContentPane.add(getJPanel1(), gridBagConstraints18);
			jContentPane.add(getJSCPeriods(), gridBagConstraints17);
			jContentPane.add(jLabel6, gridBagConstraints9);
			jContentPane.add(getCmbDataSources(), gridBagConstraints10);
			jContentPane.add(jLabel7, gridBagConstraints14);
			jContentPane.add(getTxtDSConfigFile(), gridBagConstraints15);
			jContentPane.add(getBtnSearchConfig(), gridBagConstraints16);
			jContentPane.add(getJPanel(), gridBagConstraints21);
		}
		return jContentPane;
	}

	/**
	 * This method initializes txtConfFileName
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtConfFileName() {
		if (txtConfFileName == null) {
			txtConfFileName = new JTextField();
		}
		return txtConfFileName;
	}

	private ButtonGroup getButtonGroup() {
		if (buttonGroup == null) {
			buttonGroup = new ButtonGroup();
		}
		return buttonGroup;
	}

	/**
	 * Turns the typed path into a file URI; File.toURI makes a relative path absolute against the
	 * working directory. Default driver configuration paths are resolved against this URI, so they
	 * point next to the chosen file.
	 */
	public URI getConfFileName() {
		return new File(getTxtConfFileName().getText()).toURI();
	}

	/**
	 * This method initializes btnSearchFileName
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnSearchFileName() {
		if (btnSearchFileName == null) {
			btnSearchFileName = new JButton();
			btnSearchFileName.setFocusable(false);
			btnSearchFileName.setText(Messages.getString("MapperFileDataDialog.btnSearchFileName.text")); //$NON-NLS-1$
			btnSearchFileName.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Save mode lets the user name a file that does not exist yet; the suggested
					// name carries the .xbrlt extension.
					FileDialog fd = new FileDialog(getInstance(), "Select Configuration File Name", FileDialog.SAVE); //$NON-NLS-1$
					fd.setFile("newMapperConfFile.xbrlt"); //$NON-NLS-1$
					fd.setVisible(true);
					String sFile = null;
					// getFile returns null when the user cancels, which leaves the field
					// unchanged; otherwise the chosen directory and name are concatenated.
					if ((sFile = fd.getFile()) != null) {
						String dir = fd.getDirectory();
						String msg = dir + sFile;
						getTxtConfFileName().setText(msg);
					}
				}
			});
		}
		return btnSearchFileName;
	}

	/**
	 * This method initializes txtScheme
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtScheme() {
		if (txtScheme == null) {
			txtScheme = new JTextField();
			txtScheme.setText(defaultScheme);
		}
		return txtScheme;
	}

	public String getScheme() {
		return getTxtScheme().getText();
	}

	/**
	 * This method initializes txtCompany
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtCompany() {
		if (txtCompany == null) {
			txtCompany = new JTextField();
			txtCompany.setText(defaultCompany);
		}
		return txtCompany;
	}

	public String getCompany() {
		return getTxtCompany().getText();
	}

	/**
	 * This method initializes txtDSConfigFile
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtDSConfigFile() {
		if (txtDSConfigFile == null) {
			txtDSConfigFile = new JTextField();
			txtDSConfigFile.setEnabled(false);
		}
		return txtDSConfigFile;
	}

	/**
	 * Interprets the field through URITools.getDetectIsURIOrFile, which accepts either a URI or a
	 * file path.
	 */
	public URI getConfigConfigFile() {
		String sURI = getTxtDSConfigFile().getText();
		try {
			return URITools.getDetectIsURIOrFile(sURI);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			// On invalid URI syntax, prints the trace and falls back to DriverConfig.xml beside
			// the main configuration file. For example, /work/a.xbrlt yields
			// /work/DriverConfig.xml.
			return getConfFileName().resolve("DriverConfig.xml"); //$NON-NLS-1$
		}
	}

	/**
	 * This method initializes cmbDataSources
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox<XBRLDataSourceWrapper> getCmbDataSources() {
		if (cmbDataSources == null) {
			cmbDataSources = new JComboBox<XBRLDataSourceWrapper>();
			// Registered before any item is added. The first addItem makes Void the selection of
			// the empty combo, so this listener already runs then and sets the initial enabled
			// state.
			cmbDataSources.addItemListener(new java.awt.event.ItemListener() {
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						XBRLDataSourceWrapper obj = (XBRLDataSourceWrapper) e.getItem();
						// Enabling the browse button fires its enabled property listener, which
						// fills the field with this source's default driver file; disabling it
						// clears the field.
						boolean bConfigfileRequired = obj.getInstance().isConfigfileRequired();
						getTxtDSConfigFile().setEnabled(bConfigfileRequired);
						getBtnSearchConfig().setEnabled(bConfigfileRequired);
					}
					// JComboBox sends DESELECTED for the old item before SELECTED for the new one,
					// so both controls are disabled first. Re-enabling them for the new source
					// then changes the property again and refreshes the default path.
					if (e.getStateChange() == ItemEvent.DESELECTED) {
						getTxtDSConfigFile().setEnabled(false);
						getBtnSearchConfig().setEnabled(false);
					}
				}
			});
			// The first word of each description also names the default driver file; see
			// getDataSourceConfFile.
			cmbDataSources.addItem(new XBRLDataSourceWrapper("Void", new VoidDataSource())); //$NON-NLS-1$
			cmbDataSources.addItem(new XBRLDataSourceWrapper("CSV Comma Separated Values", new CSVDataSource())); //$NON-NLS-1$
			cmbDataSources.addItem(new XBRLDataSourceWrapper("Web form", new WebFormDataSource())); //$NON-NLS-1$
			cmbDataSources.addItem(new XBRLDataSourceWrapper("Excel files", new ExcelDataSource())); //$NON-NLS-1$
			cmbDataSources.addItem(new XBRLDataSourceWrapper("SQL tables", new SQLDataSource())); //$NON-NLS-1$
			cmbDataSources.addItem(new XBRLDataSourceWrapper("XBRL files", new XBRLFileDataSource())); //$NON-NLS-1$
		}
		return cmbDataSources;
	}

	/**
	 * Returns the instance of the selected combo entry; a selection exists from construction on,
	 * because adding the first item selected it.
	 */
	public XBRLDataSource getDataSource() {
		XBRLDataSourceWrapper obj = (XBRLDataSourceWrapper) getCmbDataSources().getSelectedItem();
		return obj.getInstance();
	}

	/**
	 * Pairs a display description, which the combo shows through toString, with a data source
	 * instance.
	 */
	private static class XBRLDataSourceWrapper {
		private String desc;
		private XBRLDataSource instance;

		public XBRLDataSourceWrapper(String sDesc, XBRLDataSource instance) {
			this.desc = sDesc;
			this.instance = instance;
		}

		public XBRLDataSource getInstance() {
			return instance;
		}

		@Override
		public String toString() {
			return desc;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof XBRLDataSourceWrapper))
				return false;
			// Equality ignores descriptions: two wrappers match when their instances have the same
			// canonical class name, which lets setDataSource find the combo entry for a source
			// type.
			return ((XBRLDataSourceWrapper) obj).instance.getClass().getCanonicalName().equals(instance.getClass().getCanonicalName());
		}
	}


	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.gridy = 0;
			gridBagConstraints20.gridx = 0;
			gridBagConstraints20.insets = new Insets(0, 0, 0, 2);
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.gridx = 1;
			gridBagConstraints19.insets = new Insets(0, 2, 0, 0);
			gridBagConstraints19.gridy = 0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getBtnOk(), gridBagConstraints20);
			jPanel.add(getBtnCancel(), gridBagConstraints19);
		}
		return jPanel;
	}

	/**
	 * This method initializes btnOk
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton();
			btnOk.setText(Messages.getString("MapperFileDataDialog.btnOk.text")); //$NON-NLS-1$
			// Copies Cancel's preferred size so both buttons match; this call also creates the
			// Cancel button first.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
			btnOk.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Hides instead of disposing so windowClosed does not fire and the section
					// dialog survives for getSectionFiles and the other section getters.
					status = OK;
					setVisible(false);
				}
			});
		}
		return btnOk;
	}

	/**
	 * This method initializes btnCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setText(Messages.getString("MapperFileDataDialog.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// dispose triggers windowClosed, which also disposes the section dialog and
					// clears sectionDlg.
					status = CANCEL;
					dispose();
				}
			});
		}
		return btnCancel;
	}

	/**
	 * This method initializes btnSearchConfig
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnSearchConfig() {
		if (btnSearchConfig == null) {
			btnSearchConfig = new JButton();
			btnSearchConfig.setFocusable(false);
			btnSearchConfig.setText(Messages.getString("MapperFileDataDialog.btnSearchConfig.text")); //$NON-NLS-1$
			btnSearchConfig.setEnabled(false);
			// Keeps the driver configuration text in step with the button's enabled state, which
			// the combo's item listener drives.
			btnSearchConfig.addPropertyChangeListener("enabled", new java.beans.PropertyChangeListener() { //$NON-NLS-1$
				@Override
				public void propertyChange(java.beans.PropertyChangeEvent e) {
					// Disabled means the selected source needs no driver file, so the path is
					// cleared rather than left stale.
					if (!(Boolean) e.getNewValue())
						getTxtDSConfigFile().setText(null);
					else {
						XBRLDataSourceWrapper obj = (XBRLDataSourceWrapper) getCmbDataSources().getSelectedItem();
						// Default path: the source's driver file name resolved against the main
						// configuration URI, then shown as a file string. For example, CSV with
						// /work/a.xbrlt gives /work/CSV_DriverConf.xml.
						URI uri = getConfFileName().resolve(getDataSourceConfFile(obj));
						getTxtDSConfigFile().setText(URITools.URItoFileString(uri.toString()));
					}
				}
			});
			btnSearchConfig.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					FileDialog fd = new FileDialog(getInstance(), "Select Configuration File Name", FileDialog.SAVE); //$NON-NLS-1$
					String sUri = getTxtDSConfigFile().getText();
					// When the field is blank the dialog suggests the default driver file name.
					// Otherwise the text is split at its last '/' into directory and name, or used
					// whole as the name when it has no '/'.
					if (sUri == null || sUri.trim().isEmpty()) {
						XBRLDataSourceWrapper obj = (XBRLDataSourceWrapper) getCmbDataSources().getSelectedItem();
						fd.setFile(getDataSourceConfFile(obj));
					} else {
						int iPos = sUri.lastIndexOf('/');
						if (iPos >= 0) {
							String dir = sUri.substring(0, iPos);
							String file = sUri.substring(iPos + 1);
							fd.setDirectory(dir);
							fd.setFile(file);
						} else {
							fd.setFile(sUri);
						}
					}
					fd.setVisible(true);
					String sFile = null;
					// Only a confirmed choice replaces the field; a cancelled dialog returns null
					// from getFile.
					if ((sFile = fd.getFile()) != null) {
						String dir = fd.getDirectory();
						String msg = dir + sFile;
						getTxtDSConfigFile().setText(msg);
					}
				}
			});
		}
		return btnSearchConfig;
	}

	/**
	 * Derives a default driver file name from the description text before its first space. For
	 * example, 'CSV Comma Separated Values' gives CSV_DriverConf.xml, and 'Void', which has no
	 * space, gives Void_DriverConf.xml. A description that starts with a space (index 0) is used
	 * whole. An empty description gives Unnamed_DriverConf.xml and a null wrapper gives
	 * newMapperConfFileConf.xml.
	 */
	private String getDataSourceConfFile(XBRLDataSourceWrapper obj) {
		if (obj == null)
			return "newMapperConfFileConf.xml"; //$NON-NLS-1$
		String desc = obj.toString();
		int i = desc.indexOf(' ');
		if (i <= 0) {
			if (desc.length() > 0)
				return desc + "_DriverConf.xml"; //$NON-NLS-1$
			else
				return "Unnamed_DriverConf.xml"; //$NON-NLS-1$
		}
		return desc.substring(0, i) + "_DriverConf.xml"; //$NON-NLS-1$
	}

	/**
	 * This method initializes jSCPeriods
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJSCPeriods() {
		if (jSCPeriods == null) {
			jSCPeriods = new JScrollPane();
			jSCPeriods.setFocusable(false);
			jSCPeriods.setViewportView(getJTPeriods());
		}
		return jSCPeriods;
	}

	/**
	 * This method initializes jTPeriods
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTPeriods() {
		if (jTPeriods == null) {
			jTPeriods = new JTable(new PeriodsTableModel());
			jTPeriods.setFocusable(false);
			// Column 0 yields ImageIcon values, which the default renderer would print as text;
			// TableIconRenderer draws them as icons instead.
			jTPeriods.getColumnModel().getColumn(0).setCellRenderer(new TableIconRenderer());
		}
		return jTPeriods;
	}

	/**
	 * Appends one row per period without removing earlier rows. Each new row starts with raw dates
	 * in the macro columns, matching the Dates radio button that is selected by default.
	 */
	public void setPeriods(Collection<XBRLPeriod> periods) {
		PeriodsTableModel model = (PeriodsTableModel) getJTPeriods().getModel();
		for (XBRLPeriod period : periods) {
			model.addRow(period);
		}
	}

	/**
	 * Reads the stored row vectors, not getValueAt, so positions 1 and 2 are the Macro
	 * Instant/Start and Macro End values, including user edits, rather than the read-only display
	 * columns.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ArrayList<Mapper.PeriodMapping> getPeriodMappings() {
		Vector<Vector> vData = ((PeriodsTableModel)getJTPeriods().getModel()).getDataVector();
		ArrayList<Mapper.PeriodMapping> periodMappings = new ArrayList<Mapper.PeriodMapping>(vData.size());
		
		for(Vector vRecord : vData) {
			XBRLPeriod period = (XBRLPeriod) vRecord.get(0);
			String colStart = (String) vRecord.get(1);
			String colEnd = (String) vRecord.get(2);
			periodMappings.add(new Mapper.PeriodMapping(period, colStart, colEnd));
		}
		return periodMappings;
	}

	/**
	 * Table model whose storage and view differ. It stores three values per row (period, macro
	 * start, macro end) yet reports five columns. View columns 0 to 2 are computed from the period
	 * on every read and cannot be edited, while view columns 3 and 4 map to stored columns 1 and 2
	 * by subtracting 2 on both read and write. Column -1 returns the period itself.
	 */
	public static class PeriodsTableModel extends DefaultTableModel {
		private String colNames[] = { "", "Instant/Start", "End", "Macro Instant/Start", "Macro End" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		private ImageIcon durationIcon = null;
		private ImageIcon instantIcon = null;

		private PeriodsTableModel() {
			// Three stored columns; getColumnCount raises the visible count to five.
			super(0, 3);

			if (durationIcon == null) {
				// Icons are loaded through the context class loader and rendered at 15 by 9. If
				// the resource is missing or loading throws IOException, the icon stays null.
				URL urlDuration = Thread.currentThread().getContextClassLoader().getResource("duration.svg"); //$NON-NLS-1$
				if (urlDuration != null) {
					try {
						SvgImage durationImg = new SvgImage(urlDuration, 15, 9);
						durationIcon = new ImageIcon(durationImg.getImage());
					} catch (IOException e) {
					}
				}
			}
			if (instantIcon == null) {
				URL urlDuration = Thread.currentThread().getContextClassLoader().getResource("instant.svg"); //$NON-NLS-1$
				if (urlDuration != null) {
					try {
						SvgImage instantImg = new SvgImage(urlDuration, 15, 9);
						instantIcon = new ImageIcon(instantImg.getImage());
					} catch (IOException e) {
					}
				}
			}
		}

		private static final long serialVersionUID = -1161200884081126250L;

		@Override
		public String getColumnName(int column) {
			return colNames[column];
		}

		@Override
		public int getColumnCount() {
			return colNames.length;
		}

		@Override
		public Object getValueAt(int row, int column) {
			// Stored column 0 holds the XBRLPeriod that addRow placed there, whatever view column
			// is requested.
			XBRLPeriod period = (XBRLPeriod) super.getValueAt(row, 0);
			switch (column) {
			// Not a visible column: it lets the radio-button listeners fetch a row's period
			// through the TableModel interface.
			case -1:
				return period;
			case 0:
				if (period.isInstant())
					return instantIcon; 
				return durationIcon;
			// Display start: 'Forever', the duration's start date, or the instant's date.
			case 1:
				if (period.isForever())
					return "Forever"; //$NON-NLS-1$
				if (period.isDuration())
					return period.getRawDate(1);
				return period.getRawDate(0);
			// Display end: the end date for durations, '-' for forever and instant periods.
			case 2:
				if (period.isForever())
					return "-"; //$NON-NLS-1$
				if (period.isDuration())
					return period.getRawDate(2);
				return "-"; //$NON-NLS-1$
			}
			// View columns 3 and 4 read stored columns 1 and 2.
			return super.getValueAt(row, column - 2);
		}

		@Override
		public void setValueAt(Object aValue, int row, int column) {
			// Every write is shifted by 2. The table allows edits only in columns 3 and 4, and the
			// radio listeners write only there, so all writes land in stored columns 1 and 2.
			super.setValueAt(aValue, row, column - 2);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only the two macro columns accept edits; the icon and date columns are derived from
			// the period.
			return (column > 2);
		}

		/**
		 * Stores the period with initial start and end values. A forever period gets 'forever' and
		 * an empty end, a duration its start and end dates, and an instant its date with an empty
		 * end.
		 */
		public void addRow(XBRLPeriod period) {
			List<Object> row = new LinkedList<Object>();
			String dateStart;
			String dateEnd;

			dateStart = dateEnd = ""; //$NON-NLS-1$
			// raw date kinds: 1 = duration start, 2 = duration end, 0 = instant
			if (period.isForever()) {
				dateStart = "forever"; //$NON-NLS-1$
			} else if (period.isDuration()) {
				dateStart = period.getRawDate(1);
				dateEnd = period.getRawDate(2);
			} else {
				dateStart = period.getRawDate(0);
			}
			// This order must match the stored layout: getValueAt casts stored column 0 to
			// XBRLPeriod, and getPeriodMappings reads positions 0 to 2.
			row.add(period);
			row.add(dateStart);
			row.add(dateEnd);
			super.addRow(row.toArray());
		}
	}

	/**
	 * Renders an ImageIcon value as the label's icon without text; other values keep the default
	 * text rendering.
	 */
	public static class TableIconRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -3102116983123486420L;

		private TableIconRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The default renderer has already set the text from the value, so the text is cleared
			// to leave only the icon.
			if (value instanceof ImageIcon && component instanceof JLabel) {
				((JLabel) component).setIcon((ImageIcon) value);
				((JLabel) component).setText(null);
			}
			return component;
		}
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		// Stacks the periods label and the two radio buttons right-aligned in one column, with the
		// empty jPanel2 below taking weighty 1.0 so the controls stay at the top.
		if (jPanel1 == null) {
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridx = 0;
			gridBagConstraints13.fill = GridBagConstraints.BOTH;
			gridBagConstraints13.weighty = 1.0;
			gridBagConstraints13.gridy = 3;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.anchor = GridBagConstraints.NORTHEAST;
			gridBagConstraints12.gridy = 2;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.weightx = 1.0;
			gridBagConstraints11.anchor = GridBagConstraints.NORTHEAST;
			gridBagConstraints11.gridy = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
			gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints.fill = GridBagConstraints.NONE;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new Insets(5, 0, 0, 0);
			jPanel1 = new JPanel();
			jPanel1.setLayout(new GridBagLayout());
			jPanel1.add(jLabel8, gridBagConstraints);
			jPanel1.add(getBtnDates(), gridBagConstraints11);
			jPanel1.add(getBtnMacroNames(), gridBagConstraints12);
			jPanel1.add(getJPanel2(), gridBagConstraints13);
		}
		return jPanel1;
	}

	/**
	 * This method initializes btnDates
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getBtnDates() {
		if (btnDates == null) {
			btnDates = new JRadioButton();
			btnDates.setText(Messages.getString("MapperFileDataDialog.btnDates.text")); //$NON-NLS-1$
			// Selected before the item listener is attached, so construction triggers no rewrite;
			// this matches the raw dates that addRow stores.
			btnDates.setSelected(true);
			btnDates.setHorizontalTextPosition(SwingConstants.LEADING);
			btnDates.addItemListener(new java.awt.event.ItemListener() {
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Only SELECTED acts, so a switch between the two buttons rewrites each row
					// once rather than also on the other button's DESELECTED event.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						String dateStart;
						String dateEnd;

						for (int row = 0, limit = getJTPeriods().getModel().getRowCount(); row < limit; row++) {
							// Column -1 returns the row's XBRLPeriod through
							// PeriodsTableModel.getValueAt.
							XBRLPeriod period = (XBRLPeriod) getJTPeriods().getModel().getValueAt(row, -1);
							dateStart = dateEnd = ""; //$NON-NLS-1$
							if (period.isForever()) {
								dateStart = "forever"; //$NON-NLS-1$
							} else if (period.isDuration()) {
								dateStart = period.getRawDate(1);
								dateEnd = period.getRawDate(2);
							} else {
								dateStart = period.getRawDate(0);
							}
							// Writes through view columns 3 and 4, stored as columns 1 and 2,
							// replacing any manual edits in the macro columns.
							getJTPeriods().getModel().setValueAt(dateStart, row, 3);
							getJTPeriods().getModel().setValueAt(dateEnd, row, 4);
						}
						((PeriodsTableModel) getJTPeriods().getModel()).fireTableDataChanged();
					}
				}
			});
			getButtonGroup().add(btnDates);
		}
		return btnDates;
	}

	/**
	 * This method initializes btnMacroNames
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getBtnMacroNames() {
		if (btnMacroNames == null) {
			btnMacroNames = new JRadioButton();
			btnMacroNames.setText(Messages.getString("MapperFileDataDialog.btnMacroNames.text")); //$NON-NLS-1$
			btnMacroNames.setHorizontalTextPosition(SwingConstants.LEADING);
			btnMacroNames.addItemListener(new java.awt.event.ItemListener() {
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						String dateStart;
						String dateEnd;

						for (int row = 0, limit = getJTPeriods().getModel().getRowCount(); row < limit; row++) {
							XBRLPeriod period = (XBRLPeriod) getJTPeriods().getModel().getValueAt(row, -1);
							dateStart = dateEnd = ""; //$NON-NLS-1$
							if (period.isForever()) {
								dateStart = "forever"; //$NON-NLS-1$
							} else if (period.isDuration()) {
								// Macros count whole years back from the current year. For
								// example, a duration that starts two years ago and ends one year
								// ago gets start boy-P2Y and end eoy-P1Y. An instant gets only an
								// eoy macro, with an empty end.
								dateStart = "boy-P" + getPolicy(period, 1) + "Y"; //$NON-NLS-1$//$NON-NLS-2$
								dateEnd = "eoy-P" + getPolicy(period, 2) + "Y"; //$NON-NLS-1$//$NON-NLS-2$
							} else {
								dateStart = "eoy-P" + getPolicy(period, 0) + "Y"; //$NON-NLS-1$//$NON-NLS-2$
							}
							getJTPeriods().getModel().setValueAt(dateStart, row, 3);
							getJTPeriods().getModel().setValueAt(dateEnd, row, 4);
						}
						((PeriodsTableModel) getJTPeriods().getModel()).fireTableDataChanged();
					}
				}
			});
			getButtonGroup().add(btnMacroNames);
		}
		return btnMacroNames;
	}

	/**
	 * Returns the current year minus the year of the period's raw date of the given kind, so a
	 * date one year back gives 1 and a date in a later year gives a negative number. Forever
	 * periods return -1, although the macro listener handles them before calling this.
	 */
	private int getPolicy(XBRLPeriod period, int constant) {
		if (period.isForever())
			return -1;

		int year = -1;
		GregorianCalendar atm = null;

		year = period.getRawGregorianCalendarDate(constant).get(Calendar.YEAR);
		atm = TimeUtils.normalizeTimeZone(new GregorianCalendar());
		return atm.get(Calendar.YEAR) - year;
	}

	/**
	 * This method initializes jPanel2
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			jPanel2 = new JPanel();
			jPanel2.setLayout(new GridBagLayout());
		}
		return jPanel2;
	}

	/**
	 * This method initializes lblSection
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getLblSection() {
		if (lblSection == null) {
			lblSection = new JLabel(Messages.getString("MapperFileDataDialog.lblSection.text")); //$NON-NLS-1$
		}
		return lblSection;
	}

	/**
	 * This method initializes btnEdit
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnEdit() {
		if (btnEdit == null) {
			btnEdit = new JButton();
			btnEdit.setFocusable(false);
			btnEdit.setAction(getEditSectionAction());
		}
		return btnEdit;
	}

	/**
	 * This method initializes txtSection
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtSection() {
		if (txtSection == null) {
			txtSection = new JTextField();
			// Read-only, because the text only reports whether the section dialog was confirmed.
			txtSection.setEditable(false);
			// Runs after txtSection is assigned, which updateSectionText needs because its else
			// branch uses the field directly.
			updateSectionText();
		}
		return txtSection;
	}

	/**
	 * Shows the outcome of the latest section dialog run; called when the field is created and
	 * after each Edit.
	 */
	private void updateSectionText() {
		if (bSectionDefined) {
			getTxtSection().setText("Section defined"); //$NON-NLS-1$
		} else {
			txtSection.setText("No section defined"); //$NON-NLS-1$
		}
	}

		private Action getEditSectionAction() {
		if (action == null) {
			action = new EditSectionAction();
		}
		return action;
	}

		
	/**
	 * Field initializers run before the constructor body calls initialize, so the first
	 * updateSectionText already sees false here.
	 */
	private boolean bSectionDefined = false;

	/**
	 * True only when the most recent section dialog run ended with status 0.
	 */
	public boolean hasSection() {
		return bSectionDefined;
	}

	/**
	 * After Cancel or any close, sectionDlg is null, so this and the following getters return an
	 * empty collection or null; after OK they return the section dialog's current values.
	 */
	public Collection<String> getSectionFiles() {
		if (sectionDlg == null)
			return new EmptyCollection<String>();
		return sectionDlg.getSectionFiles();
	}

	public String getSectionDocumentation() {
		if (sectionDlg == null)
			return null;
		return sectionDlg.getDocumentation();
	}

	public String getSectionRole() {
		if (sectionDlg == null)
			return null;
		return sectionDlg.getRole();
	}

	public QName getSectionElement() {
		if (sectionDlg == null)
			return null;
		return sectionDlg.getElement();
	}

	public String getSectionRuleIdentifier() {
		if (sectionDlg == null)
			return null;
		return sectionDlg.getRuleIdentifier();
	}

	/**
	 * Opens the section editor. On first use it creates the editor with the DTSContainer of the
	 * first period row and the owner's PaneDataProvider.
	 */
	private class EditSectionAction extends AbstractAction {
		private static final long serialVersionUID = 345734726L;

		public EditSectionAction() {
			putValue(Action.NAME, "Edit..."); // TODO-externalize //$NON-NLS-1$
			putValue(Action.SHORT_DESCRIPTION, "Edit, set or remove one single section for this mapping file. Note a mapping file may contain multiple sections but this dialog only creates one."); //$NON-NLS-1$
		}

		@Override
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void actionPerformed(ActionEvent e) {
			if (sectionDlg == null) {
				DTSContainer dtsContainer = null;
				Vector<Vector> dataVector = ((PeriodsTableModel) getJTPeriods().getModel()).getDataVector();
				// Without periods there is no container for the section dialog; the user is told,
				// nothing is created, and a later click tries again.
				if (dataVector.size() > 0) {
					XBRLPeriod xbrlPeriod = (XBRLPeriod) dataVector.get(0).get(0);
					dtsContainer = xbrlPeriod.getContainer();
					// The same dialog, container included, is reused for every later edit, so rows
					// added afterwards do not change the container it was given.
					sectionDlg = new SectionDialog(getInstance());
					sectionDlg.setContainer(dtsContainer, paneDataProvider);
				} else {
					JOptionPane.showMessageDialog(getInstance(), "There are no periods in the mapping file. No sections can be defined", "Information message", JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					return;
				}
			}
			sectionDlg.setVisible(true);
			// a status of 0 means the section dialog was confirmed
			bSectionDefined = sectionDlg.getStatus() == 0;
			updateSectionText();
		}
	}

}
