package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.HandleDateStep;
import com.ihr.xbrl.dts.SchemesProvider;
import com.ihr.xbrl.dts.SchemesProviderImpl;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.uitools.RSStaticGUITools;
import com.ihr.xbrl.util.TimeUtils;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * Dialog used to enter a company name (or choose it from a pre-defined list, if
 * found), open a new document or choose the year and the quarter of the
 * document you want to create.
 */
public class DlgRequestCompaniesThreeMonths extends DlgRequestCompaniesCommon {
	private static final long serialVersionUID = -2442928363444365958L;
	
	/**
	 * -1 until Next accepts a valid identifier, then 0; Cancel resets it to -1.
	 */
	private int status = -1;

	private JPanel jContentPane = null;
	private JLabel lblCompName = null;
	private JFormattedTextField txtCompanyName = null;

	private JPanel btnPanel = null;

	private JButton btnNext = null;

	private JButton btnCancel = null;

	private JSpinner jSpinnerYears = null;
	private transient PaneDataProvider paneDataProvider = null;
	private JPanel periodPanel = null;
	private JPanel jPanel = null;
	private JLabel jLabel = null;

	private JToggleButton jTBQ1 = null;
	private JToggleButton jTBQ2 = null;
	private JToggleButton jTBQ3 = null;
	private JToggleButton jTBQ4 = null;
	private JTabbedPane periodTabbedPane = null;
	/**
	 * Filled by createPeriods and also used as a scratch list by addMissingContexts.
	 */
	private List<XBRLPeriod> vPeriods = new LinkedList<XBRLPeriod>();
	private boolean bAskForPeriods = true;
	private DTSContainer dts = null;

	private String companyScheme = null;

	/**
	 * This method runs this class. Created only for testing GUI.
	 * 
	 */
	public static void main(final String[] args) {
		// Builds the dialog on the event dispatch thread with no owner and no pane data provider.
		// Quarter preferences are neither loaded nor saved, and with no DTS, Next yields no
		// periods.
		SwingUtilities.invokeLater(() -> {
			RSStaticGUITools.configureUI();
			try {
				final DlgRequestCompaniesThreeMonths thisClass = new DlgRequestCompaniesThreeMonths(
						null, new SchemesProviderImpl(), null);
				thisClass.setVisible(true);
			} catch (final Exception e) {
				ExceptionDialog.showMessage(e);
			}
		});
	}

	/**
	 * This is the default constructor.
	 * 
	 * @param paneDataProvider
	 * 
	 * @param provider
	 */
	public DlgRequestCompaniesThreeMonths(final Frame owner,
			final SchemesProvider provider, final PaneDataProvider paneDataProvider) {
		super(owner, true);
		this.paneDataProvider = paneDataProvider;

		// provider must be non-null and have a default scheme. The scheme is set before initialize
		// builds the components.
		this.setScheme(provider.getDefaultScheme().getScheme().toString());
		this.initialize();

		this.setLocation(ExceptionDialog.relativePosition(owner));
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(517, 244);
		this.setTitle(Messages.getString("DlgRequestCompanies.this.title")); //$NON-NLS-1$
		this.setModal(true);
		this.setContentPane(this.getJContentPane());
		// Runs on every activation, not only the first. Next then reflects quarters restored from
		// preferences and a name set through setIdentifier, which fires no key event.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(final WindowEvent e) {
				setVariablesManager(null, null, null);
				status = -1;
				chkEnable();
			}
		});
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(final WindowEvent e) {
				// A reused dialog fetches the DTS again from paneDataProvider on the next
				// createPeriods.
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
		if (this.jContentPane == null) {
			final GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.gridy = 4;
			gridBagConstraints21.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints21.gridwidth = 2;
			gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
			final GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 3;
			gridBagConstraints3.insets = new Insets(0, 10, 5, 10);
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.weightx = 1.0D;
			gridBagConstraints3.weighty = 1.0D;
			gridBagConstraints3.gridwidth = 2;
			final GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 2;
			gridBagConstraints11.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints11.gridwidth = 2;
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			final GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.weightx = 1.0D;
			gridBagConstraints1.gridwidth = 2;
			final GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			this.jContentPane = new JPanel();
			this.jContentPane.setLayout(new GridBagLayout());
			this.jContentPane.add(this.getLabelCompanyName(), gridBagConstraints6);
			this.jContentPane.add(this.getTxtCompanyName(), gridBagConstraints1);
			this.jContentPane.add(this.getJPanel(), gridBagConstraints11);
			this.jContentPane.add(this.getTabbedPane(), gridBagConstraints3);
			this.jContentPane.add(this.getBtnPanel(), gridBagConstraints21);
		}
		return this.jContentPane;
	}

	/**
	 * This method initializes tabbedPane
	 * 
	 * @return javax.swing.JTabbedPane
	 */
	private JTabbedPane getTabbedPane() {
		if (this.periodTabbedPane == null) {
			this.periodTabbedPane = new JTabbedPane();
			this.periodTabbedPane.addTab(Messages
					.getString("DlgColumn.rdbtnNewRadioButton.text_1"), //$NON-NLS-1$
					this.getPeriodPanel());
		}
		return this.periodTabbedPane;
	}

	/**
	 * This method initializes lblCompName
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getLabelCompanyName() {
		if (this.lblCompName == null) {
			this.lblCompName = makeLabelCompanyName();
		}
		return this.lblCompName;
	}

	/**
	 * This method initializes txtCompanyName
	 * 
	 * @return javax.swing.JFormattedTextField
	 */
	private JFormattedTextField getTxtCompanyName() {
		if (this.txtCompanyName == null) {
			this.txtCompanyName = makeTxtCompanyName(this.paneDataProvider);
			this.txtCompanyName.addFocusListener(new java.awt.event.FocusListener() {
				public void focusGained(final java.awt.event.FocusEvent e) {
					// Deferred to the event queue so the caret moves to the end after the current
					// focus handling has finished.
					SwingUtilities.invokeLater(() -> {
						final Document d = txtCompanyName.getDocument();
						if (d != null) {
							txtCompanyName.setCaretPosition(d.getLength());
						}
					});
				}

				public void focusLost(final java.awt.event.FocusEvent e) {
				}
			});
			this.txtCompanyName.addKeyListener(new java.awt.event.KeyListener() {
				public void keyPressed(final java.awt.event.KeyEvent e) {
				}

				// keyReleased is used so the text already holds the typed character when chkEnable
				// runs.
				public void keyReleased(final java.awt.event.KeyEvent e) {
					chkEnable();
				}

				public void keyTyped(final java.awt.event.KeyEvent e) {
				}
			});
		}
		return this.txtCompanyName;
	}

	/**
	 * Enables or disables the "Next" button depending on the integrity of the
	 * input fields
	 */
	private void chkEnable() {
		// The name only has to be non-empty, so whitespace counts. When periods are not asked, the
		// quarter buttons are ignored.
		final boolean bIdentifier = this.getTxtCompanyName().getText().length() > 0;
		final boolean bPeriods = !this.bAskForPeriods
				|| (this.getJTBQ1().isSelected() || this.getJTBQ2().isSelected()
						|| this.getJTBQ3().isSelected() || this.getJTBQ4().isSelected());
		this.getBtnNext().setEnabled(bIdentifier && bPeriods);
	}

	/**
	 * This method initializes btnPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getBtnPanel() {
		if (this.btnPanel == null) {
			this.btnPanel = new JPanel();
			final FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.TRAILING);
			flowLayout.setHgap(5);
			flowLayout.setVgap(0);
			this.btnPanel.setLayout(flowLayout);
			this.btnPanel.add(this.getBtnNext());
			this.btnPanel.add(this.getBtnCancel());
		}
		return this.btnPanel;
	}

	/**
	 * This method initializes btnNext
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnNext() {
		if (this.btnNext == null) {
			this.btnNext = new JButton();
			this.btnNext.setText(Messages
					.getString("DlgRequestCompanies.btnNext.text")); //$NON-NLS-1$
			// Next and the four quarter toggles take Cancel's preferred size so the buttons line
			// up.
			this.btnNext.setPreferredSize(this.getBtnCancel().getPreferredSize());
			this.btnNext.setToolTipText(Messages
					.getString("DlgRequestCompanies.btnNext.toolTipText")); //$NON-NLS-1$
			this.btnNext.setEnabled(false);
			this.btnNext.addActionListener(e -> {
				final String identifier = getIdentifier();
				if (isValidIdentifier(DlgRequestCompaniesThreeMonths.this, dts, identifier)) {
					// 0 marks acceptance for getStatus. Cancel sets -1, and so does each activation
					// of the window.
					status = 0;
					saveLastUsedCompanyName(paneDataProvider, identifier);
					saveSelectedPeriods();
					// Offsets are whole quarters in months (0, 3, 6, 9), and createPeriods adds
					// boyMonth to them. The first selected button in Q1 to Q4 order wins. With
					// none selected, which Next allows only when periods are not asked, the offset
					// stays 0 and the first quarter is used. Toggles disabled by setAskPeriods
					// keep their selection, so a quarter restored from preferences still decides
					// the offset.
					int monthOffset = 0;
					if (getJTBQ1().isSelected()) {
						monthOffset = 0;
					} else if (getJTBQ2().isSelected()) {
						monthOffset = 3;
					} else if (getJTBQ3().isSelected()) {
						monthOffset = 6;
					} else if (getJTBQ4().isSelected()) {
						monthOffset = 9;
					}
					createPeriods(((Number) getJSpinnerYears().getValue()).intValue(),
							monthOffset);
					setVariablesManager(identifier, getScheme(), vPeriods);
					// dispose fires windowClosed, which drops dts only after the periods have been
					// built.
					dispose();
				}
			});
		}
		return this.btnNext;
	}

	/**
	 * Saves the information about selected quarters in preferences.
	 */
	private void saveSelectedPeriods() {
		// Quarter choices are stored only when the user could change them. The "true"/"false"
		// strings are read back by the shallSelect methods with a default of false.
		if (this.bAskForPeriods && this.paneDataProvider != null) {
			this.paneDataProvider.getProperties().setProperty("NewReportEnableQ1", //$NON-NLS-1$
					this.getJTBQ1().isSelected() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$
			this.paneDataProvider.getProperties().setProperty("NewReportEnableQ2", //$NON-NLS-1$
					this.getJTBQ2().isSelected() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$
			this.paneDataProvider.getProperties().setProperty("NewReportEnableQ3", //$NON-NLS-1$
					this.getJTBQ3().isSelected() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$
			this.paneDataProvider.getProperties().setProperty("NewReportEnableQ4", //$NON-NLS-1$
					this.getJTBQ4().isSelected() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$
			this.paneDataProvider.saveProperties();
		}
	}

	/**
	 * Creates the periods for the current report according to the data entered
	 * by the user.
	 */
	private void createPeriods(final int year, final int iQuarterMonth) {
		// Every call starts from an empty list, so periods from an earlier call are discarded.
		this.vPeriods.clear();
		// The DTS is fetched lazily from the provider and kept until clear() or window close. With
		// neither a DTS nor a provider, vPeriods stays empty and getPeriods returns an empty
		// array.
		if (this.dts == null && this.paneDataProvider != null) {
			this.dts = this.paneDataProvider.getDTS();
		}
		if (this.dts != null) {
			final ClsCreatePeriodsInfo createPeriodsInfo = this
					.getCreatePeriodsInfo(this.dts);

			XBRLPeriod per;
			final GregorianCalendar gcStartDate = TimeUtils
					.normalizeTimeZone(new GregorianCalendar());
			final GregorianCalendar gcEndDate = TimeUtils
					.normalizeTimeZone(new GregorianCalendar());

			// paneDataProvider is read unconditionally once a DTS is available. A DTS supplied
			// through setDts therefore still needs a non-null paneDataProvider.
			final int boyMonth = this.paneDataProvider.getBoyMonth();

			// resetTime zeroes the hour, minute, second and millisecond. The later set(year,
			// month, day) calls change only date fields, so every boundary stays at midnight
			// instead of carrying the current time of day.
			this.resetTime(gcStartDate, year, boyMonth);
			this.resetTime(gcEndDate, year, boyMonth);

			// Calendar months are zero-based and boyMonth is used as a month index, so the quarter
			// starts on day 1 of month iQuarterMonth + boyMonth. With boyMonth 0 and Q2 (offset 3)
			// the quarter spans months 3 to 5, April through June. A lenient GregorianCalendar
			// rolls an index above 11 into the next year, so boyMonth 3 with Q4 gives month 12,
			// which is January of year + 1.
			gcStartDate.set(year, iQuarterMonth + 0 + boyMonth, 1);
			gcEndDate.set(year, iQuarterMonth + 2 + boyMonth, TimeUtils
					.getLastMonthDay(boyMonth + iQuarterMonth + 2, year));

			// Duration periods are added in a fixed order: the whole quarter, then each of its
			// three months. Both calendars are reused, so each step sets the ends it needs before
			// the next XBRLPeriod is built. For months 3 to 5 this gives [3/1, end of 5], [3/1,
			// end of 3], [4/1, end of 4], [5/1, end of 5].
			if (createPeriodsInfo.bCreateDurationPeriods) {
				per = new XBRLPeriod(this.dts, gcStartDate, gcEndDate, false, false);
				this.vPeriods.add(per);

				// Only the end moves here. The start still holds the quarter's first day, which is
				// also the first month's first day.
				gcEndDate.set(year, iQuarterMonth + 0 + boyMonth, TimeUtils
						.getLastMonthDay(boyMonth + iQuarterMonth + 0, year));
				per = new XBRLPeriod(this.dts, gcStartDate, gcEndDate, false, false);
				this.vPeriods.add(per);

				gcStartDate.set(year, iQuarterMonth + 1 + boyMonth, 1);
				gcEndDate.set(year, iQuarterMonth + 1 + boyMonth, TimeUtils
						.getLastMonthDay(boyMonth + iQuarterMonth + 1, year));
				per = new XBRLPeriod(this.dts, gcStartDate, gcEndDate, false, false);
				this.vPeriods.add(per);

				gcStartDate.set(year, iQuarterMonth + 2 + boyMonth, 1);
				gcEndDate.set(year, iQuarterMonth + 2 + boyMonth, TimeUtils
						.getLastMonthDay(boyMonth + iQuarterMonth + 2, year));
				per = new XBRLPeriod(this.dts, gcStartDate, gcEndDate, false, false);
				this.vPeriods.add(per);
			}

			// Instant periods are the three month ends of the quarter. They are added in month
			// order after any duration periods, and only gcEndDate is used.
			if (createPeriodsInfo.bCreateInstantPeriods) {
				gcEndDate.set(year, iQuarterMonth + 0 + boyMonth, TimeUtils
						.getLastMonthDay(boyMonth + iQuarterMonth + 0, year));
				per = new XBRLPeriod(this.dts, gcEndDate, false, false);
				this.vPeriods.add(per);

				gcEndDate.set(year, iQuarterMonth + 1 + boyMonth, TimeUtils
						.getLastMonthDay(boyMonth + iQuarterMonth + 1, year));
				per = new XBRLPeriod(this.dts, gcEndDate, false, false);
				this.vPeriods.add(per);

				gcEndDate.set(year, iQuarterMonth + 2 + boyMonth, TimeUtils
						.getLastMonthDay(boyMonth + iQuarterMonth + 2, year));
				per = new XBRLPeriod(this.dts, gcEndDate, false, false);
				this.vPeriods.add(per);
			}
		}
	}

	/**
	 * Sets the calendar to the first day of the given month at midnight.
	 * 
	 * @param gc
	 * @param year
	 * @param iMonth
	 */
	private void resetTime(final GregorianCalendar gc, final int year,
			final int iMonth) {
		gc.set(year, iMonth, 1, 0, 0, 0);
		gc.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * @return the actual periods requested
	 */
	public XBRLPeriod[] getPeriods() {
		// Returns a new array on each call. It is empty when no periods were created or after
		// clear().
		final XBRLPeriod[] arr = new XBRLPeriod[this.vPeriods.size()];
		return this.vPeriods.toArray(arr);
	}

	/**
	 * This method initializes btnCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnCancel() {
		if (this.btnCancel == null) {
			this.btnCancel = new JButton();
			this.btnCancel.setText(Messages
					.getString("DlgRequestCompanies.btnCancel.text")); //$NON-NLS-1$
			this.btnCancel.addActionListener(e -> {
				status = -1;
				dispose();
			});
		}
		return this.btnCancel;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return this.status;
	}

	/**
	 * @return the current scheme used to reference the company name
	 */
	public String getScheme() {
		return this.companyScheme;
	}

	/**
	 * Returns the company name entered by the user in the input dialog
	 * 
	 * @return the company name entered
	 */
	public String getIdentifier() {
		return this.getTxtCompanyName().getText();
	}

	/**
	 * @param scheme
	 *            the current scheme used to reference the company name
	 */
	public void setScheme(final String scheme) {
		this.companyScheme = scheme;
	}

	/**
	 * Sets company name
	 * 
	 * @param companyName
	 */
	public void setIdentifier(final String companyName) {
		this.getTxtCompanyName().setText(companyName);
	}

	/**
	 * This method initializes periodPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPeriodPanel() {
		if (this.periodPanel == null) {
			final GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
			gridBagConstraints28.gridx = 9;
			gridBagConstraints28.gridy = 0;
			gridBagConstraints28.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints28.weightx = 1.0D;
			gridBagConstraints28.gridwidth = 3;
			final GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
			gridBagConstraints27.gridx = 6;
			gridBagConstraints27.gridy = 0;
			gridBagConstraints27.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints27.weightx = 1.0D;
			gridBagConstraints27.gridwidth = 3;
			final GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
			gridBagConstraints26.gridx = 3;
			gridBagConstraints26.gridy = 0;
			gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints26.weightx = 1.0D;
			gridBagConstraints26.gridwidth = 3;
			final GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.gridx = 0;
			gridBagConstraints25.gridy = 0;
			gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints25.weightx = 1.0D;
			gridBagConstraints25.gridwidth = 3;
			this.periodPanel = this.makePeriodPanelDuration();
			this.periodPanel.add(this.getJTBQ1(), gridBagConstraints25);
			this.periodPanel.add(this.getJTBQ2(), gridBagConstraints26);
			this.periodPanel.add(this.getJTBQ3(), gridBagConstraints27);
			this.periodPanel.add(this.getJTBQ4(), gridBagConstraints28);
			// The tooltips need the spinner's year. getJPanel, added earlier in getJContentPane,
			// normally creates the spinner first, and getJSpinnerYears creates it otherwise.
			this.updateTooltips();
		}
		return this.periodPanel;
	}

	/**
	 * Returns true if the first quarter shall be selected.
	 * 
	 * @return true if 1st quarter shall be selected
	 */
	private boolean shallSelectFirstQuarter() {
		// Without a provider, or with the property missing or not "true", the quarter starts
		// unselected.
		return this.paneDataProvider != null
				&& Boolean.parseBoolean(this.paneDataProvider.getProperties()
						.getProperty("NewReportEnableQ1", "false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Returns true if the second quarter shall be selected.
	 * 
	 * @return true if 2nd quarter shall be selected
	 */
	private boolean shallSelectSecondQuarter() {
		return this.paneDataProvider != null
				&& Boolean.parseBoolean(this.paneDataProvider.getProperties()
						.getProperty("NewReportEnableQ2", "false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Returns true if the third quarter shall be selected.
	 * 
	 * @return true if 3rd quarter shall be selected
	 */
	private boolean shallSelectThirdQuarter() {
		return this.paneDataProvider != null
				&& Boolean.parseBoolean(this.paneDataProvider.getProperties()
						.getProperty("NewReportEnableQ3", "false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Returns true if the fourth quarter shall be selected.
	 * 
	 * @return true if 4th quarter shall be selected
	 */
	private boolean shallSelectFourthQuarter() {
		return this.paneDataProvider != null
				&& Boolean.parseBoolean(this.paneDataProvider.getProperties()
						.getProperty("NewReportEnableQ4", "false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * This method initializes jTBQ1
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBQ1() {
		if (this.jTBQ1 == null) {
			this.jTBQ1 = new JToggleButton(IconsHandler.getEmptyImage());
			this.jTBQ1.setPreferredSize(this.getBtnCancel().getPreferredSize());
			this.jTBQ1.setText(Messages.getString("DlgRequestCompanies.Q1")); //$NON-NLS-1$
			this.jTBQ1.setSelected(this.shallSelectFirstQuarter());
			// The listener is attached after the initial setSelected, so restoring from
			// preferences never deselects the others; several quarters stored as true all start
			// selected. The SELECTED branch clears the other buttons, giving radio-like behaviour
			// while still allowing all four to be off. Those deselect events only rerun chkEnable,
			// so the handlers do not loop.
			this.jTBQ1.addItemListener(e -> {
				chkEnable();
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJTBQ2().setSelected(false);
					getJTBQ3().setSelected(false);
					getJTBQ4().setSelected(false);
				}
			});
		}
		return this.jTBQ1;
	}

	/**
	 * This method initializes jTBQ2
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBQ2() {
		if (this.jTBQ2 == null) {
			this.jTBQ2 = new JToggleButton(IconsHandler.getEmptyImage());
			this.jTBQ2.setPreferredSize(this.getBtnCancel().getPreferredSize());
			this.jTBQ2.setText(Messages.getString("DlgRequestCompanies.Q2")); //$NON-NLS-1$
			this.jTBQ2.setSelected(this.shallSelectSecondQuarter());
			// Same exclusion rule as Q1: selecting Q2 clears the other three.
			this.jTBQ2.addItemListener(e -> {
				chkEnable();
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJTBQ1().setSelected(false);
					getJTBQ3().setSelected(false);
					getJTBQ4().setSelected(false);
				}
			});
		}
		return this.jTBQ2;
	}

	/**
	 * This method initializes jTBQ3
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBQ3() {
		if (this.jTBQ3 == null) {
			this.jTBQ3 = new JToggleButton(IconsHandler.getEmptyImage());
			this.jTBQ3.setPreferredSize(this.getBtnCancel().getPreferredSize());
			this.jTBQ3.setText(Messages.getString("DlgRequestCompanies.Q3")); //$NON-NLS-1$
			this.jTBQ3.setSelected(this.shallSelectThirdQuarter());
			// Same exclusion rule as Q1: selecting Q3 clears the other three.
			this.jTBQ3.addItemListener(e -> {
				chkEnable();
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJTBQ1().setSelected(false);
					getJTBQ2().setSelected(false);
					getJTBQ4().setSelected(false);
				}
			});
		}
		return this.jTBQ3;
	}

	/**
	 * This method initializes jTBQ4
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBQ4() {
		if (this.jTBQ4 == null) {
			this.jTBQ4 = new JToggleButton(IconsHandler.getEmptyImage());
			this.jTBQ4.setPreferredSize(this.getBtnCancel().getPreferredSize());
			this.jTBQ4.setText(Messages.getString("DlgRequestCompanies.Q4")); //$NON-NLS-1$
			this.jTBQ4.setSelected(this.shallSelectFourthQuarter());
			// Same exclusion rule as Q1: selecting Q4 clears the other three.
			this.jTBQ4.addItemListener(e -> {
				chkEnable();
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJTBQ1().setSelected(false);
					getJTBQ2().setSelected(false);
					getJTBQ3().setSelected(false);
				}
			});
		}
		return this.jTBQ4;
	}

	/**
	 * This method initializes jSpinnerYears
	 * 
	 * @return javax.swing.JSpinner
	 */
	private JSpinner getJSpinnerYears() {
		if (this.jSpinnerYears == null) {
			this.jSpinnerYears = this.makeJSpinnerYears();
			// Listens on the model, so tooltips follow every year change whatever its source.
			this.jSpinnerYears.getModel().addChangeListener(e -> updateTooltips());
		}
		return this.jSpinnerYears;
	}

	private void updateTooltips() {
		this.getJTBQ1().setToolTipText(Messages.getString("DlgRequestCompanies.firstQuarterOf") + //$NON-NLS-1$
				" " + this.getJSpinnerYears().getValue()); //$NON-NLS-1$
		this.getJTBQ2().setToolTipText(Messages.getString("DlgRequestCompanies.secondQuarterOf") + //$NON-NLS-1$
				" " + this.getJSpinnerYears().getValue()); //$NON-NLS-1$
		this.getJTBQ3().setToolTipText(Messages.getString("DlgRequestCompanies.thirdQuarterOf") + //$NON-NLS-1$
				" " + this.getJSpinnerYears().getValue()); //$NON-NLS-1$
		this.getJTBQ4().setToolTipText(Messages.getString("DlgRequestCompanies.fourthQuarterOf") + //$NON-NLS-1$
				" " + this.getJSpinnerYears().getValue()); //$NON-NLS-1$
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (this.jPanel == null) {
			final GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.insets = new Insets(0, 3, 5, 5);
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.weightx = 1.0D;
			final GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.weightx = 1.0D;
			this.jPanel = new JPanel();
			this.jPanel.setLayout(new GridBagLayout());
			this.jPanel.add(this.getJLabelSpinnerYears(), gridBagConstraints4);
			this.jPanel.add(this.getJSpinnerYears(), gridBagConstraints5);
		}
		return this.jPanel;
	}

	/**
	 * This method initializes jLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelSpinnerYears() {
		if (this.jLabel == null) {
			this.jLabel = new JLabel();
			this.jLabel.setText(Messages.getString("DlgRequestCompanies.jLabel.text")); //$NON-NLS-1$
		}
		return this.jLabel;
	}

	/**
	 * @param bAskForPeriods
	 *            the bAskForPeriods to set
	 */
	public void setAskPeriods(final boolean bAskForPeriods) {
		// Next is not re-evaluated here; chkEnable runs on the next window activation.
		this.bAskForPeriods = bAskForPeriods;
		this.getJSpinnerYears().setEnabled(this.bAskForPeriods);
		this.getJTBQ1().setEnabled(this.bAskForPeriods);
		this.getJTBQ2().setEnabled(this.bAskForPeriods);
		this.getJTBQ3().setEnabled(this.bAskForPeriods);
		this.getJTBQ4().setEnabled(this.bAskForPeriods);
	}

	/**
	 * @return the dateStep
	 */
	@Override
	public int getDateStep() {
		// Fixed value; setDateStep ignores its argument, so it never changes.
		return 19;
	}

	/**
	 * Dummy method
	 * 
	 * @param dateStep
	 *            the dateStep to set
	 */
	@Override
	public void setDateStep(final int dateStep) {
	}

	/**
	 * @return the ANY value, always
	 */
	public HandleDateStep.InstantMode getInstantMode() {
		return HandleDateStep.InstantMode.ANY;
	}

	/**
	 * Dummy method
	 * 
	 * @param instantMode
	 */
	public void setInstantMode(final HandleDateStep.InstantMode instantMode) {
	}

	/**
	 * @param dts
	 *            the dts to set
	 */
	@Override
	public void setDts(final DTSContainer dts) {
		this.dts = dts;
	}

	/**
	 * Clears the data stored in this dialog.
	 */
	@Override
	public void clear() {
		// Dropping dts forces createPeriods to fetch it again from paneDataProvider.
		this.dts = null;
		this.vPeriods.clear();
	}

	/**
	 * Adds the missing contexts for the latest three-month period found in the
	 * instance.
	 */
	@Override
	public void addMissingContexts(final XBRLInstance instance) {
		int maxYear = -1;
		int maxMonth = -1;
		// Only non-forever duration contexts whose length, per TimeUtils.calculateDuration, is
		// three months count. maxYear and maxMonth are tracked as a pair, so the latest start wins.
		// A single such context starting in zero-based month 6 of year Y gives maxYear Y and
		// maxMonth 6.
		final Iterator<?> ii = instance.getInstanceRootNode().getContexts();
		while (ii.hasNext()) {
			final XBRLContext c = (XBRLContext) ii.next();
			final XBRLPeriod p = c.getPeriod();
			if (!p.isForever()) {
				if (p.isDuration()) {
					// 1 = start date, 2 = end date
					final GregorianCalendar gc = p
							.getGregorianCalendarDate(1);
					if (TimeUtils.calculateDuration(gc,
							p.getGregorianCalendarDate(2)).getMonths() == 3) {
						final int y = gc.get(Calendar.YEAR);
						final int m = gc.get(Calendar.MONTH);
						if (y > maxYear || (y == maxYear && m > maxMonth)) {
							maxYear = y;
							maxMonth = m;
						}
					}
				}
			}
		}
		// -1 means no three-month duration was found, and the instance is left unchanged.
		if (maxYear > -1 && maxMonth > -1) {
			// createPeriods adds boyMonth to the offset, so it is taken off the absolute month.
			final int boyMonth = this.paneDataProvider != null ? this.paneDataProvider
					.getBoyMonth() : 0;
			this.createPeriods(maxYear, maxMonth - boyMonth);
			for (final XBRLPeriod p : this.vPeriods) {
				addMissingContext(instance, p);
			}
			// Cleared afterwards so getPeriods does not return these periods. Any periods chosen
			// through Next are gone as well, since createPeriods already cleared the list.
			this.vPeriods.clear();
		}
	}

	/**
	 * Dummy method
	 */
	@Override
	public void setAllInstant(final boolean allInstant) {
	}
}
