package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.HandleDateStep;
import com.ihr.xbrl.dts.Scheme;
import com.ihr.xbrl.dts.SchemesProvider;
import com.ihr.xbrl.dts.SchemesProviderImpl;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.uitools.RSStaticGUITools;
import com.ihr.xbrl.util.OEM;
import com.ihr.xbrl.util.TimeUtils;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

/**
 * <p>
 * Title: DlgRequestCompanies
 * </p>
 * <p>
 * Description: Dialog which asks for a company name, a scheme, a year and a
 * quarter. The dialog provides some pre-defined schemes.
 * </p>
 * 
 */
public class DlgRequestCompaniesSMV extends DlgRequestCompaniesCommon {

	private static final long serialVersionUID = -7551852173973203387L;

	/**
	 * 0 after a validated Next, and -1 when Cancel is pressed or the window is closed without
	 * Next.
	 */
	private int status = -1;

	private JPanel jContentPane = null;

	private JLabel lblCompName = null;

	private JFormattedTextField txtCompanyName = null;

	private JLabel lblScheme = null;

	private JTextField txtScheme = null;

	private JButton btnPopularSchemes = null;

	private JPanel btnPanel = null;

	private JButton btnNext = null;

	private JButton btnCancel = null;

	private SchemesProvider schemesP = null;

	private JSpinner jSpinnerYears = null;

	private PaneDataProvider p = null;

	private DlgSchemes dlgSchemes = null;

	private JPanel jPanel = null;

	private JLabel jLabel = null;

	private List<XBRLPeriod> vPeriods = new LinkedList<>();

	private boolean bAskForPeriods = true;

	private JLabel jLabelMonth = null;

	private DTSContainer dts = null;

	/**
	 * The spinner order matters: createPeriods uses the index (0 to 3) as the quarter number.
	 */
	private String[] periodNames = new String[] {
		"1\u00ba Trimestre",
		"2\u00ba Trimestre",
		"3\u00ba Trimestre",
		"Anual" };

	private JSpinner jSpinnerPeriods = null;

	/**
	 * main that can be used for debug purposes
	 * 
	 * @param args
	 *            unused
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				RSStaticGUITools.configureUI();
				try {
					DlgRequestCompaniesSMV d = new DlgRequestCompaniesSMV(null, new SchemesProviderImpl(), null);
					d.setVisible(true);
				} catch (Exception e) {
					ExceptionDialog.showMessage(e);
				}
			}
		});
	}

	/**
	 * This is the default constructor
	 * 
	 * @param schemesP
	 * @param parent
	 * @param provider
	 */
	public DlgRequestCompaniesSMV(Frame parent, SchemesProvider schemesP, PaneDataProvider provider) {
		super(parent, true);
		this.schemesP = schemesP;

		this.p = provider;

		initialize();
		setLocation(ExceptionDialog.relativePosition(parent));

	}

	/**
	 * Returns itself
	 * 
	 * @return currents instance
	 */
	private DlgRequestCompaniesSMV getInstance() {
		return this;
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {

		int h = 336;

		// Without the scheme row (label, field and button), the dialog is 197 pixels high instead
		// of 336.
		if (AppContext.isExpress() && !OEM.isSchemeVisible())
			h -= 139;

		this.setSize(460, h);
		this.setTitle(Messages.getString("DlgRequestCompanies.this.title")); //$NON-NLS-1$

		this.setModal(true);
		this.setContentPane(getJContentPane());

		this.addWindowListener(new WindowAdapter() {
			// Each activation resets the shared variables manager to empty values. It then
			// re-evaluates the Next button, since the name may have been changed through
			// setIdentifier while the dialog was hidden.
			public void windowActivated(WindowEvent e) {
				DlgRequestCompaniesCommon.setVariablesManager(null, null, null);
				status = -1;
				chkEnable();
			}
		});
		this.addWindowListener(new WindowAdapter() {
			// Drops the cached DTS so the next use fetches it again from the provider or from
			// setDts.
			public void windowClosed(WindowEvent e) {
				dts = null;
			}
		});
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.gridy = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 1.0D;
			gridBagConstraints.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.gridy = 2;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.weightx = 1.0D;
			gridBagConstraints2.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 3;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints3.gridy = 3;
			// When the scheme row is hidden, the later rows move up so no empty grid rows remain:
			// the year/quarter panel moves from row 4 to row 2.
			int add = 0;
			if (AppContext.isExpress() && !OEM.isSchemeVisible())
				add = -2;
			GridBagConstraints gbc_jPanel = new GridBagConstraints();
			gbc_jPanel.fill = GridBagConstraints.HORIZONTAL;
			gbc_jPanel.insets = new Insets(0, 5, 5, 5);
			gbc_jPanel.gridx = 0;
			gbc_jPanel.gridwidth = 2;
			gbc_jPanel.anchor = GridBagConstraints.WEST;
			gbc_jPanel.gridy = 4 + add;
			// The button panel moves from row 6 to row 3. Rows 5 + add2 and gridBagConstraints4
			// have no component in this pane.
			int add2 = 0;
			if (AppContext.isExpress() && !OEM.isSchemeVisible())
				add2 = -3;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.weightx = 1.0D;
			gridBagConstraints4.weighty = 1.0D;
			gridBagConstraints4.gridwidth = 2;
			gridBagConstraints4.insets = new Insets(0, 10, 5, 10);
			gridBagConstraints4.gridy = 5 + add2;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridy = 6 + add2;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getLabelCompanyName(), gridBagConstraints7);
			jContentPane.add(getTxtCompanyName(), gridBagConstraints);

			// The scheme components are added only under this condition, the inverse of the one
			// that shrinks the height and shifts the rows.
			if (!AppContext.isExpress() || OEM.isSchemeVisible()) {
				jContentPane.add(getLabelScheme(), gridBagConstraints1);
				jContentPane.add(getTxtScheme(), gridBagConstraints2);
				jContentPane.add(getBtnPopularSchemes(), gridBagConstraints3);
			}

			jContentPane.add(getJPanel(), gbc_jPanel);
			jContentPane.add(getBtnPanel(), gridBagConstraints5);
		}
		return jContentPane;
	}

	/**
	 * Returns the label for the scheme field
	 * 
	 * @return JLabel
	 */
	private JLabel getLabelScheme() {
		if (lblScheme == null) {
			lblScheme = new JLabel();
			lblScheme.setText(Messages.getString("DlgRequestCompanies.lblScheme.text")); //$NON-NLS-1$
		}
		return lblScheme;
	}

	/**
	 * Returns the label for the company name
	 * 
	 * @return JLabel
	 */
	private JLabel getLabelCompanyName() {
		if (lblCompName == null)
			lblCompName = makeLabelCompanyName();
		return lblCompName;
	}

	/**
	 * Returns a previously constructed company name field
	 * 
	 * @return JFormattedTextField
	 */
	private JFormattedTextField getTxtCompanyName() {
		if (txtCompanyName == null) {
			txtCompanyName = makeTxtCompanyName(p);

			txtCompanyName.addFocusListener(new FocusListener() {

				public void focusGained(FocusEvent e) {
					// Colocar el cursor al final de la línea.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Colocar el cursor al final de la línea.
							Document doc = txtCompanyName.getDocument();

							if (doc != null)
								txtCompanyName.setCaretPosition(doc.getLength());
						}
					});
				}

				public void focusLost(FocusEvent e) {
				}

			});

			txtCompanyName.addKeyListener(new KeyListener() {

				public void keyTyped(KeyEvent e) {
				}

				public void keyReleased(KeyEvent e) {
					chkEnable();
				}

				public void keyPressed(KeyEvent e) {
				}

			});
		}
		return txtCompanyName;
	}

	/**
	 * Enables the continue button depending on what is typed
	 */
	private void chkEnable() {
		// Only the company name is required. An empty scheme still leaves Next enabled.
		this.getBtnNext().setEnabled(this.getTxtCompanyName().getText().length() > 0);
	}

	/**
	 * Returns the textfield for the scheme
	 * 
	 * @return JTextField
	 */
	private JTextField getTxtScheme() {
		if (txtScheme == null)
			txtScheme = makeTxtScheme(schemesP);
		return txtScheme;
	}

	/**
	 * Returns the button that shows the schemes dialog, to select between
	 * available schemes
	 * 
	 * @return JButton
	 */
	private JButton getBtnPopularSchemes() {
		if (btnPopularSchemes == null) {
			btnPopularSchemes = new JButton();
			btnPopularSchemes.setText(Messages.getString("DlgRequestCompanies.btnPopularSchemes.text")); //$NON-NLS-1$
			btnPopularSchemes.setToolTipText(Messages.getString("DlgRequestCompanies.btnPopularSchemes.toolTipText")); //$NON-NLS-1$
			btnPopularSchemes.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					DlgSchemes dlgS = getDlgSchemes();

					dlgS.setVisible(true);
					// A status of 0 means a scheme was chosen. Any other value leaves the scheme
					// field unchanged.
					if (dlgS.getStatus() == 0) {
						Scheme sc = dlgS.getScheme();
						getTxtScheme().setText(sc.getScheme().toString());
						chkEnable();
					}
				}

			});
		}
		return btnPopularSchemes;
	}

	/**
	 * Returns the dialog that contains a collection of schemes
	 * 
	 * @return DlgSchemes
	 */
	private DlgSchemes getDlgSchemes() {
		if (dlgSchemes == null)
			dlgSchemes = new DlgSchemes(getInstance(), schemesP);
		return dlgSchemes;
	}

	/**
	 * Returns the panel with the buttons for this dialog
	 * 
	 * @return JPanel
	 */
	private JPanel getBtnPanel() {
		if (btnPanel == null) {
			FlowLayout flowLayout1 = new FlowLayout();
			flowLayout1.setAlignment(FlowLayout.TRAILING);
			flowLayout1.setHgap(5);
			flowLayout1.setVgap(0);
			btnPanel = new JPanel();
			btnPanel.setLayout(flowLayout1);
			btnPanel.add(getBtnNext());
			btnPanel.add(getBtnCancel());
		}
		return btnPanel;
	}

	/**
	 * Returns the button that performs validation and returns the data.
	 * 
	 * @return JButton
	 */
	private JButton getBtnNext() {
		if (btnNext == null) {
			btnNext = new JButton();
			btnNext.setText(Messages.getString("DlgRequestCompanies.btnNext.text")); //$NON-NLS-1$

			// Calls getBtnCancel first, so both buttons share the Cancel button's preferred size.
			btnNext.setPreferredSize(getBtnCancel().getPreferredSize());
			btnNext.setToolTipText(Messages.getString("DlgRequestCompanies.btnNext.toolTipText")); //$NON-NLS-1$
			// Stays disabled until chkEnable sees a non-empty company name.
			btnNext.setEnabled(false);
			btnNext.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// comprobamos que la compañía es válida

					String cName = getIdentifier();

					// The order matters here. Status is set and the periods are built before
					// setVariablesManager receives vPeriods, and dispose comes last. If validation
					// fails, the dialog stays open and status keeps its previous value.
					if (isValidIdentifier(getInstance(), dts, cName)) {
						status = 0;

						saveLastUsedCompanyName(p, cName);

						createPeriods();

						DlgRequestCompaniesCommon.setVariablesManager(cName, getScheme(), vPeriods);

						dispose();
					}
				}
			});
		}

		return btnNext;
	}

	/**
	 * Rebuilds vPeriods from the selected year and quarter. Previous results are always discarded
	 * first.
	 */
	private void createPeriods() {
		vPeriods.clear();

		// A DTS set through setDts takes precedence. Otherwise it is fetched from the provider
		// once and kept until clear() or window close. If neither yields one (no provider, as in
		// main), vPeriods stays empty.
		if (dts == null && p != null)
			dts = p.getDTS();

		if (dts != null) {
			ClsCreatePeriodsInfo create = getCreatePeriodsInfo(dts);

			GregorianCalendar startYearDate = TimeUtils.normalizeTimeZone(new GregorianCalendar());
			GregorianCalendar startPeriodDate = TimeUtils.normalizeTimeZone(new GregorianCalendar());
			GregorianCalendar endPeriodDate = TimeUtils.normalizeTimeZone(new GregorianCalendar());
			GregorianCalendar startYearDate2 = TimeUtils.normalizeTimeZone(new GregorianCalendar());
			GregorianCalendar startPeriodDate2 = TimeUtils.normalizeTimeZone(new GregorianCalendar());
			GregorianCalendar endPeriodDate2 = TimeUtils.normalizeTimeZone(new GregorianCalendar());

			int currYear = ((Number) getJSpinnerYears().getValue()).intValue();

			int previousYearFactor = 1;

			// Index of the selected entry in periodNames, from 0 to 3. Quarter q covers months q*3
			// to q*3+2, so "Anual" (3) gives October to December and a year-to-date span ending on
			// 31 December.
			int currPer = ((SpinnerListModel) getJSpinnerMonths().getModel()).getList().indexOf(getJSpinnerMonths().getModel().getValue());

			resetTime(startYearDate, currYear, 0, false);
			resetTime(startPeriodDate, currYear, currPer * 3, false);
			resetTime(endPeriodDate, currYear, currPer * 3 + 2, true);
			resetTime(startYearDate2, currYear - previousYearFactor, 0, false);
			resetTime(startPeriodDate2, currYear - previousYearFactor, currPer * 3, false);
			resetTime(endPeriodDate2, currYear - previousYearFactor, currPer * 3 + 2, true);

			// Year-to-date duration, from 1 January to the end of the selected quarter. For index
			// 1 this runs from 1 January to 30 June.
			if (create.bCreateDurationPeriods) {
				// año
				vPeriods.add(new XBRLPeriod(dts, startYearDate, endPeriodDate, false, false));

				// trimestre
				if (currPer > 0)
					vPeriods.add(new XBRLPeriod(dts, startPeriodDate, endPeriodDate, false, false));
			}

			// fecha de final de periodo
			if (create.bCreateInstantPeriods) {
				vPeriods.add(new XBRLPeriod(dts, endPeriodDate, false, false));
			}

			// The same periods for the previous year, in the same order. The full list is
			// year-to-date, quarter and instant for currYear, then the same three for currYear -
			// 1. Each entry is present only when its flag and the currPer rule allow it.
			if (create.bCreateDurationPeriods) {
				vPeriods.add(new XBRLPeriod(dts, startYearDate2, endPeriodDate2, false, false));

				// For the first quarter the quarter span equals the year-to-date span, both 1
				// January to 31 March. The quarter is added only for later indexes so the same
				// period is not added twice.
				if (currPer > 0) {
					vPeriods.add(new XBRLPeriod(dts, startPeriodDate2, endPeriodDate2, false, false));
				}
			}

			if (create.bCreateInstantPeriods)
				vPeriods.add(new XBRLPeriod(dts, endPeriodDate2, false, false));

			Object o = AppContext.getApplication();
			if (o instanceof HasBoySupport) {
				HasBoySupport hb = (HasBoySupport) o;
				// Passes the 0-based month in which the selected period ends, e.g. 11 for "Anual"
				// and 2 for the first quarter.
				hb.setEoyMonth(currPer * 3 + 2);
			}
		}
	}

	/**
	 * Sets the calendar to midnight on the first day of month i (0-based) of currYear, or to the
	 * last day of that month when bLastDayOfMonth is set. Leniency is needed because month 11 plus
	 * one becomes month 12, which rolls over to January of the next year; stepping back one day
	 * then gives 31 December.
	 */
	private void resetTime(GregorianCalendar normalizeTimeZone, int currYear, int i, boolean bLastDayOfMonth) {
		normalizeTimeZone.setLenient(true);

		if (bLastDayOfMonth)
			i++;

		normalizeTimeZone.set(currYear, i, 1, 0, 0, 0);
		normalizeTimeZone.set(Calendar.MILLISECOND, 0);

		if (bLastDayOfMonth)
			normalizeTimeZone.add(Calendar.DAY_OF_MONTH, -1);

		// Forces the pending field changes to be computed now, so the calendar holds a settled
		// date before the caller reads it.
		normalizeTimeZone.getTime();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rs.xbrl.common.gui.DlgRequestCompaniesCommon#getPeriods()
	 */
	public XBRLPeriod[] getPeriods() {
		// The returned array is new on each call, but the XBRLPeriod elements are shared with
		// vPeriods.
		XBRLPeriod[] ret = new XBRLPeriod[vPeriods.size()];

		return vPeriods.toArray(ret);
	}

	/**
	 * Returns the cancel button. If someone clicks on this, getStatus() will
	 * return -1.
	 * 
	 * @return JButton
	 */
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setText(Messages.getString("DlgRequestCompanies.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// valor por defecto
					status = -1;
					dispose();
				}

			});
		}
		return btnCancel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rs.xbrl.common.gui.DlgRequestCompaniesCommon#getStatus()
	 */
	public int getStatus() {
		return status;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rs.xbrl.common.gui.DlgRequestCompaniesCommon#getScheme()
	 */
	public String getScheme() {
		return getTxtScheme().getText();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rs.xbrl.common.gui.DlgRequestCompaniesCommon#getIdentifier()
	 */
	public String getIdentifier() {
		return this.getTxtCompanyName().getText();
	}

	/**
	 * Sets the scheme of this dialog for a new identification. Any previous
	 * content will be erased.
	 * 
	 * @param string
	 *            the {@link String} scheme to set.
	 */
	public void setScheme(String string) {
		getTxtScheme().setText(string);
	}

	/**
	 * Sets the identifier of this dialog for a new identification. Any previous
	 * content will be erased.
	 * 
	 * @param string
	 *            the {@link String} identifier to set
	 */
	public void setIdentifier(String string) {
		getTxtCompanyName().setText(string);
	}

	/**
	 * This method initializes jSpinner
	 * 
	 * @return JSpinner
	 */
	private JSpinner getJSpinnerYears() {
		if (jSpinnerYears == null) {
			jSpinnerYears = makeJSpinnerYears();

			jSpinnerYears.getModel().addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					updateTooltips();
				}
			});
		}
		return jSpinnerYears;
	}

	/**
	 * Builds the first day of the selected year; no tooltip is set at present.
	 * 
	 */
	private void updateTooltips() {
		GregorianCalendar gc = TimeUtils.normalizeTimeZone(new GregorianCalendar());

		gc.set(Calendar.YEAR, ((Number) getJSpinnerYears().getModel().getValue()).intValue());
		gc.set(Calendar.DAY_OF_MONTH, 1);
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		gc.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints10.gridy = 0;
			gridBagConstraints10.weightx = 1.0;
			gridBagConstraints10.insets = new Insets(0, 3, 5, 0);
			gridBagConstraints10.gridx = 3;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 2;
			gridBagConstraints9.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints9.gridy = 0;
			jLabelMonth = new JLabel();
			jLabelMonth.setText(Messages.getString("DlgRequestCompanies2.jLabelMonth.text")); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.insets = new Insets(0, 3, 5, 5);
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.insets = new Insets(0, 5, 5, 5);
			jLabel = new JLabel();
			jLabel.setText(Messages.getString("DlgRequestCompanies.jLabel.text")); //$NON-NLS-1$
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(jLabel, gridBagConstraints8);
			jPanel.add(getJSpinnerYears(), gridBagConstraints6);
			jPanel.add(jLabelMonth, gridBagConstraints9);
			jPanel.add(getJSpinnerMonths(), gridBagConstraints10);
		}
		return jPanel;
	}

	/**
	 * Sets whether or not to ask for periods for a new identification. If set
	 * to false, the year spinner is disabled.
	 * 
	 * @param b
	 *            whether or not to ask for periods.
	 */
	public void setAskPeriods(boolean b) {
		this.bAskForPeriods = b;
		// Only the year spinner is affected; the quarter spinner stays enabled.
		this.getJSpinnerYears().setEnabled(this.bAskForPeriods);
	}

	/**
	 * This method initializes jSpinnerQuarters
	 * 
	 * @return JSpinner
	 */
	private JSpinner getJSpinnerMonths() {
		if (jSpinnerPeriods == null) {
			// subList(0, 4) keeps all four entries; the first quarter is selected initially.
			jSpinnerPeriods = new JSpinner(new SpinnerListModel(Arrays.asList(periodNames).subList(0, 4)));
			jSpinnerPeriods.getModel().setValue(periodNames[0]);
		}
		return jSpinnerPeriods;
	}

	private int dateStep;

	/**
	 * Getter for the date step
	 * 
	 * @return the date step
	 */
	public int getDateStep() {
		return dateStep;
	}

	/**
	 * Setter for the date step
	 * 
	 * @param dateStep
	 *            the date step to set
	 */
	public void setDateStep(int dateStep) {
		this.dateStep = dateStep;
	}

	public void setDts(DTSContainer dts) {
		this.dts = dts;
	}

	public void clear() {
		// Both must be reset together, so the next Next press rebuilds the periods against a
		// freshly obtained DTS.
		dts = null;
		vPeriods.clear();
	}

	@Override
	public void addMissingContexts(XBRLInstance current) {
	}

	public HandleDateStep.InstantMode getInstantMode() {
		// Always ANY; setInstantMode ignores its argument, so the mode cannot be changed.
		return HandleDateStep.InstantMode.ANY;
	}

	public void setInstantMode(HandleDateStep.InstantMode value) {
	}

	@Override
	public void setAllInstant(boolean b) {
	}
}
