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
import com.michaelbaranov.microba.calendar.DatePicker;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * A dialog to select a company and a single reporting day.
 * <pre>
 *
 *     When adding periods all time values are reset to zero.
 *     Depending on the DTS an instant period for the selected day
 *     and a duration period of one calendar day ending on it are created.
 *
 * </pre>
 */
public class DlgRequestCompaniesDaily
extends DlgRequestCompaniesCommon {

	private static final long serialVersionUID = -8624956549400629291L;

	private int status = -1;

	private javax.swing.JPanel jContentPane = null;
	private javax.swing.JLabel lblCompName = null;
	private JFormattedTextField txtCompanyName = null;
	private javax.swing.JPanel btnPanel = null;
	private javax.swing.JButton btnNext = null;
	private javax.swing.JButton btnCancel = null;
	private JPanel periodPanel = null;
	private javax.swing.JPanel jPanel = null;

	/** The date picker. */
	private DatePicker datePicker = null;
	/** The Period Tabbed Pane - immer nur eines haben wir allerdings. */
	private JTabbedPane periodTabbedPane = null;

	/** The periods to return. */
	private List<XBRLPeriod> vPeriods = new LinkedList<>();

	private boolean bAskForPeriods = true;

	/** The DTS. */
	private DTSContainer dts = null;
	/** Provides the properties and the DTS of the pane. */
	private transient PaneDataProvider paneDataProvider = null;

	/** The selected scheme. */
	private String companyScheme = null;

	private static final String[] dateFormatPattern =
		new String[] {
		"yyyy-MMM-dd"
		};

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				RSStaticGUITools.configureUI();

				try {
					final SchemesProvider schemesProvider
						= new SchemesProviderImpl();

					// A null pane provider is accepted. Every use of it is guarded, so nothing is
					// loaded or saved.
					new DlgRequestCompaniesDaily(
						/* owner = */ null,
						/* schemesProvider = */ schemesProvider,
						/* PaneDataProvider = */ null
						).setVisible(true);

				}
				catch (final Exception e) {
					ExceptionDialog.showMessage(e);
				}

			} // end run()
		}); // end Runnable

	} // end main

	/**
	 * Constructs the dialog.
	 *
	 * @param owner_ the owner
	 * @param schemesProvider_ the schemes provider
	 * @param paneDataProvider_ the pane data provider
	 */
	public DlgRequestCompaniesDaily(
		Frame owner_,
		SchemesProvider schemesProvider_,
		PaneDataProvider paneDataProvider_) {

		super(owner_, true);

		this.paneDataProvider = paneDataProvider_;

		{
			// schemesProvider_ must not be null and must have a default scheme. It is dereferenced
			// here before any component exists.
			final String strScheme =
				schemesProvider_.getDefaultScheme().getScheme().toString();

			this.setScheme(strScheme);
		}

		this.initialize();

		this.setLocation(ExceptionDialog.relativePosition(owner_));

	} // end Constructor


	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(517, 212);
		this.setTitle(Messages.getString("DlgRequestCompanies.this.title"));//$NON-NLS-1$
		this.setModal(true);

		this.setContentPane(this.getJContentPane());

		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowActivated(WindowEvent event) {
				// Runs on every activation, so the Next state is recomputed whenever the dialog
				// regains focus.
				setVariablesManager(null, null, null);
				status = -1;
				chkEnable();
			}

		});

		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosed(WindowEvent event) {
				// Dropping the DTS on close means a reused dialog falls back to the pane provider
				// unless setDts is called again.
				dts = null;
			}

		});

	} // end Method


	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (this.jContentPane == null) {
			this.jContentPane = new JPanel();
			this.jContentPane.setLayout(new GridBagLayout());

			this.jContentPane.add(this.getLabelCompanyName(),       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
			this.jContentPane.add(this.getTxtCompanyName(),         new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
			this.jContentPane.add(this.getJPanel(), new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
			this.jContentPane.add(this.getTabbedPane(),            new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 0));
			this.jContentPane.add(this.getBtnPanel(),               new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		}

		return jContentPane;
	}


	private JLabel getLabelCompanyName() {
		if (this.lblCompName == null)
			this.lblCompName = makeLabelCompanyName();

		return this.lblCompName;
	}


	/**
	 * This method initializes txtCompanyName
	 *
	 * @return the company name field
	 */
	private JFormattedTextField getTxtCompanyName() {
		if (this.txtCompanyName == null) {
			this.txtCompanyName =
				makeTxtCompanyName(paneDataProvider);

			this.txtCompanyName.addFocusListener(new java.awt.event.FocusListener() {
				@Override
				public void focusGained(java.awt.event.FocusEvent e) {
					// Cursor immer ans Ende springen
					// Swing erlaubt das erst nach dem Focus gain
					// SwingUtilities.invokeLater gibt dann "dem System" erst
					// die Gelegenheit die Cursor-Schaltung durchzuführen.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							Document d = txtCompanyName.getDocument();
							if (d != null)
								txtCompanyName.setCaretPosition(d.getLength());
						}
					});
				} // end focusGained(FocusEvent)


				@Override
				public void focusLost(java.awt.event.FocusEvent e) {
				} // focusLost()

			}); // end FocusListener

			this.txtCompanyName.addKeyListener(new java.awt.event.KeyListener() {
				@Override public void keyTyped(java.awt.event.KeyEvent e) {}
				@Override public void keyPressed(java.awt.event.KeyEvent e) {}

				@Override
				public void keyReleased(java.awt.event.KeyEvent e2) {
					// keyReleased is used because the typed character is already in the document
					// by then.
					chkEnable();
				}

			});

		} // end if (this.txtCompanyName == null)

		return this.txtCompanyName;
	}


	private void chkEnable() {
		final JButton btn = this.getBtnNext();
		// Any non-empty text enables Next, including whitespace only. Validation happens when Next
		// is pressed.
		final boolean bEnabled = this.getTxtCompanyName().getText().length() > 0;

		btn.setEnabled(bEnabled);
	}


	/**
	 * This method initializes btnPanel.
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getBtnPanel() {
		if (btnPanel == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.TRAILING);
			flowLayout.setVgap(0);
			flowLayout.setHgap(5);

			btnPanel = new JPanel();
			btnPanel.setLayout(flowLayout);
			btnPanel.add(this.getBtnNext(), null);
			btnPanel.add(this.getBtnCancel(), null);
		}

		return btnPanel;
	}


	/**
	 * This method initializes btnNext.
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtnNext() {
		if (btnNext == null) {
			btnNext = new javax.swing.JButton();
			btnNext.setText(Messages.getString("DlgRequestCompanies.btnNext.text"));//$NON-NLS-1$
			// Creates the Cancel button first and copies its size, so both buttons have the same
			// width.
			btnNext.setPreferredSize(this.getBtnCancel().getPreferredSize());
			btnNext.setToolTipText(Messages.getString("DlgRequestCompanies.btnNext.toolTipText")); //$NON-NLS-1$
			// Stays disabled until chkEnable sees a non-empty identifier.
			btnNext.setEnabled(false);

			btnNext.addActionListener((java.awt.event.ActionEvent e) -> {
				String strIdentifier = getIdentifier();

				// Status turns 0 only when the identifier passes validation. Otherwise the dialog
				// stays open with status unchanged.
				if (isValidIdentifier(this, dts, strIdentifier)) {
					status = 0;

					saveLastUsedCompanyName(paneDataProvider, strIdentifier);

					// The date is persisted before the periods are built. Both read the same
					// picker value, so the order does not change the periods themselves.
					saveSelectedPeriods();

					createPeriods(this.getDatePicker().getDate());

					setVariablesManager(strIdentifier, getScheme(), vPeriods);

					this.dispose();
				} // end if

			});
		}

		return btnNext;
	}


	private void saveSelectedPeriods() {

		/// Standardmaessig sind wir interaktiv
		if (this.bAskForPeriods && this.paneDataProvider != null) {

			Date date = this.getDatePicker().getDate();

			SimpleDateFormat sdf = new SimpleDateFormat(this.getNewDTF());
			sdf.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());

			String strDate = sdf.format(date);

			// Dialogzeiten in die Properties uebernehmen

			final PaneDataProvider fac = this.paneDataProvider;

			fac.getProperties().setProperty(
				"NewReportLastDay",//$NON-NLS-1$
				strDate);
			fac.saveProperties();

		} // if (this.bAskForPeriods)

	} // end saveSelectedPeriods(void)


	private void createPeriods(final Date date_) {

		// Every call starts from an empty list, so periods from an earlier call never leak into
		// the result. With no DTS from either source the list stays empty.
		this.vPeriods.clear();


		// A DTS set through setDts takes precedence. The pane provider's DTS is only a fallback
		// when none was set.
		DTSContainer wholeDTS = this.dts;
		if (wholeDTS == null && this.paneDataProvider != null) {
			wholeDTS = this.paneDataProvider.getDTS();
		}

		if (wholeDTS != null) {

			/// /// ///////////////////////////////////////////
			/// Anhand der DTS entscheiden,
			/// welche Kontexte erzeugt werden.
			final ClsCreatePeriodsInfo cpi = this.getCreatePeriodsInfo(wholeDTS);

			/////////////////////////////////
			/// 1. Der ausgewählte Tag ohne Uhrzeit
			final GregorianCalendar greg = TimeUtils.newGregorianCalendar(date_);
			this.resetTime(greg);

			/////////////////////
			/// 2. Dazu sollen - wenn sinnvoll - Duration-Kontexte kommen
			///    zwischen gestern und heute
			if (cpi.bCreateDurationPeriods) {

				// The start is the picked instant minus 86,400,000 ms (24 h × 3600 s × 1000 ms),
				// with the time then cleared, so it lands at midnight of the previous day. A pick
				// at 14:30 gives a duration from the previous day 00:00 to the picked day 00:00.
				final GregorianCalendar startGreg = TimeUtils.newGregorianCalendar(
						new Date(date_.getTime() - (1 * 24/* h */ * 3600/* s */ * 1000/* ms */)));

				this.resetTime(startGreg);


				// The duration is added before the instant, so getPeriods lists it first when both
				// are created.
				this.vPeriods.add(
					new XBRLPeriod(
						// Technical details
						wholeDTS,
						// Data
						startGreg,
						greg,
						// Additional
						false, false
					));
			} // end if (cpi.bCreateDurationPeriods)

			if (cpi.bCreateInstantPeriods) {
				final XBRLPeriod instantPeriod =
					new XBRLPeriod(wholeDTS, greg, false, false);

				this.vPeriods.add(instantPeriod);
			}

		} // end if (wholeDTS != null)

	} // end createPeriods


	private void resetTime(final GregorianCalendar greg) {
		/// Zur Sicherheit alles auf Null
		greg.set(Calendar.HOUR_OF_DAY, 0);
		greg.set(Calendar.MINUTE, 0);
		greg.set(Calendar.SECOND,0);
		greg.set(Calendar.MILLISECOND, 0);
	} // end process Greg Calendar


	@Override
	public XBRLPeriod[] getPeriods() {
		// A new array is returned on each call. It is empty before Next is pressed and after clear
		// or addMissingContexts.
		final XBRLPeriod[] result =
			new XBRLPeriod[this.vPeriods.size()];

		this.vPeriods.toArray(result);

		return result;
	}


	/**
	 * This method initializes btnCancel
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new javax.swing.JButton();
			btnCancel.setText(Messages.getString("DlgRequestCompanies.btnCancel.text"));//$NON-NLS-1$
			btnCancel.addActionListener((java.awt.event.ActionEvent e) -> {
					// Cancel always leaves status at -1, even after an earlier successful Next.
					status = -1;
					this.dispose();
				});
		}

		return btnCancel;
	}


	@Override
	public int getStatus() {
		return this.status;
	}


	@Override
	public String getScheme() {
		return this.companyScheme;
	}


	@Override
	public String getIdentifier() {
		return this.getTxtCompanyName().getText();
	}


	public void setScheme(final String strScheme) {
		this.companyScheme = strScheme;
	}


	public void setIdentifier(final String strIdentifier) {
		this.getTxtCompanyName().setText(strIdentifier);
	}


	/**
	 * This method initializes Period Tabbed Pane.
	 *
	 * @return the tabbed pane
	 */
	private JTabbedPane getTabbedPane() {
		if (periodTabbedPane == null) {
			periodTabbedPane = new JTabbedPane();

			this.periodTabbedPane.addTab(
					Messages.getString("DlgColumn.rdbtnNewRadioButton.text"),   //$NON-NLS-1$
					getPeriodPanel()
					);

		} // end if


		return periodTabbedPane;
	}


	/**
	 * This method initializes PeriodPanel.
	 *
	 * @return the period panel
	 */
	private JPanel getPeriodPanel() {
		if (periodPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridwidth = 1;

			periodPanel = makePeriodPanelInstant();

			periodPanel.add(getDatePicker(), gridBagConstraints);
		}

		return periodPanel;
	}


	/**
	 * This method initializes jPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
		}
		return jPanel;
	}

	// /////////////////////////////////////////////

	public void setAskPeriods(boolean _bAskForPeriods_) {
		this.bAskForPeriods = _bAskForPeriods_;
	}


	private String getNewDTF() {
		final StringBuilder sb = new StringBuilder();
		// Only the first pattern is used.
		sb.append(dateFormatPattern[0]);

		return sb.toString();
	}


	/**
	 * This method initializes the datePicker.
	 *
	 * @return the date picker
	 */
	private DatePicker getDatePicker() {
		if (datePicker == null) {

			Date dateToSet = null;

			if (this.paneDataProvider != null) {

				String strFixedDate = this.paneDataProvider.
					getProperties().getProperty(
						"NewReportLastDay");

				if (strFixedDate != null) {
					// The pattern and time zone match saveSelectedPeriods, so a stored value
					// round-trips. The MMM month name follows the default locale, so a value
					// written under another locale fails to parse and falls back to the default
					// below.
					SimpleDateFormat sdf = new SimpleDateFormat(this.getNewDTF());
					sdf.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());

					try {
						dateToSet = sdf.parse(strFixedDate);
					}
					catch (ParseException e) {
						// An unreadable stored value is treated as missing rather than reported.
						dateToSet = null;
					}

				} // end if (strFixedDate != null)

			} // if (this.paneDataProvider != null)

			if (dateToSet == null) {

				int year = 0, month = 0, date = 0,
					hourOfDay = 0, minute = 0, second = 0;

				{
					/// Mit Default-Zeitzone für die Systemdaten
					GregorianCalendar gregSystem = new GregorianCalendar();
					// Only the year is taken from the system clock. The default date is always the
					// first of January of the current year at 00:00.
					gregSystem = TimeUtils.normalizeTimeZone(gregSystem);
					year = gregSystem.get(Calendar.YEAR);
				}

				month = 0; // Januar

				date = 1;
				hourOfDay = 0;
				minute = 0;
				second = 0;

				/// -------------------------------------
				/// Ohne Zeitzone
				GregorianCalendar greg = TimeUtils.newGregorianCalendar();
				greg.set(Calendar.MILLISECOND, 0);
				greg.set(year, month, date, hourOfDay, minute, second);

				dateToSet = XBRLPeriod.adjust24h(greg, false).getTime();
			} // end if (dateToSet == null)


			SimpleDateFormat sdf = new SimpleDateFormat(this.getNewDTF());
			sdf.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());

			datePicker = new DatePicker(
					/* Date */         dateToSet,
					/*SimpleDateFormat*/sdf,
					/* Locale */   Locale.getDefault(),
					/* TimeZone */ TimeUtils.getNoTimeZoneTimeZone());
				// The picker drops the time part and its text field cannot be typed into, so the
				// date only changes through the calendar.
				datePicker.setStripTime(true);
				datePicker.setKeepTime(false);
				datePicker.setFieldEditable(false);
				// Without the None button the user cannot clear the date from the picker.
				datePicker.setShowNoneButton(false);

		} // end if

		return datePicker;
	} // end getDatePicker


	/**
	 * Gets the date step.
	 *
	 * @return the date step
	 */
	@Override
	public int getDateStep() {
		// Fixed value. The setter below ignores its argument.
		return 5;
	}

	@Override
	public void setDateStep(int dateStep) {}


	/**
	 * Gets the instant mode.
	 *
	 * @return the instant mode
	 */
	public HandleDateStep.InstantMode getInstantMode() {
		// Always ANY. setInstantMode ignores its argument.
		return HandleDateStep.InstantMode.ANY;
	}

	public void setInstantMode(HandleDateStep.InstantMode instantMode) {}

	// /////////////////////////////////////////////

	@Override
	public void setDts(DTSContainer dts_) {
		this.dts = dts_;
	}


	@Override
	public void clear() {
		// Status, scheme and identifier are left as they are.
		this.dts = null;
		this.vPeriods.clear();
	}


	@Override
	public void setAllInstant(boolean bAllInstant_) {/*NOP*/}

	@Override
	public void addMissingContexts(XBRLInstance xbrlInstance_) {

		Date maxDuration = null, maxInstant = null;

		/// //////////////////////////
		/// Gesucht wird das spaeteste Datum aus den Instant-Kontexten
		/// und den Enden der Duration-Kontexte von genau einem Tag.

		final Iterator xbrlContextList = xbrlInstance_.getInstanceRootNode().getContexts();
		while (xbrlContextList.hasNext()) {
			final XBRLContext xbrlCon =
				(XBRLContext) xbrlContextList.next();

			final XBRLPeriod xBRLPeriod = xbrlCon.getPeriod();

			/// Ich kann den Forever-Bereich nicht verwenden
			if (xBRLPeriod.isForever()) {
				// Forever periods carry no date and cannot be compared.
				continue;
			}

			if (xBRLPeriod.isDuration()) {
				final GregorianCalendar greDurationStart = xBRLPeriod.getRawGregorianCalendarDate(1);
				final GregorianCalendar greDurationEnd = xBRLPeriod.getRawGregorianCalendarDate(2);

				/// //////////////////////////////////
				/// Sinnvollerweise sollte das Intervall genau einen Tag haben
				if (TimeUtils.calculateDuration(greDurationStart, greDurationEnd).getDays() == 1) {
					/// Jetzt will ich nur das Maximum der gemeldeten Tage
					final Date d2 = greDurationEnd.getTime();
					if (maxDuration == null) {
						maxDuration = d2;
					} else {
						if (d2.after(maxDuration)) {
							maxDuration = d2;
						} // end if (d2.after(maxDuration))
					} // end if
				} // end if ()
			} // end if (periodResult.isDuration())

			if (xBRLPeriod.isInstant()) {
				final GregorianCalendar greInstant = xBRLPeriod.getRawGregorianCalendarDate(0);
				final Date d2 = greInstant.getTime();

				if (maxInstant == null) {
					maxInstant = d2;
				} else {
					if (d2.after(maxInstant)) {
						maxInstant = d2;
					} // end if (d2.after(maxInstant))
				} // end if
			} // end if (periodResult.isInstant())

		} // end while (xbrlContextList.hasNext())


		Date maximum = null;
		if (maxDuration != null) {
			maximum = maxDuration;
		}

		if (maxInstant != null) {
			if (maxDuration == null) {
				maximum = maxInstant;
			} else {
				// Only a strictly later instant wins. On a tie the end of the one-day duration is
				// kept, which is the same date anyway.
				if (maxInstant.after(maxDuration)) {
					maximum = maxInstant;
				} // end if (maxInstant.after(maxDuration))
			} // end if
		} // end if (maxInstant != null)

		if (maximum != null) {

			// This replaces any periods chosen in the dialog with periods built around the latest
			// reported day. The list is cleared afterwards, so getPeriods is empty once this
			// method has run.
			this.createPeriods(maximum);

			for (final XBRLPeriod p : this.vPeriods) {

				this.addMissingContext(xbrlInstance_, p);
			} // end for

			this.vPeriods.clear();
		} // end if

	} // end addMissingContexts

} // end class DlgRequestCompaniesDaily
