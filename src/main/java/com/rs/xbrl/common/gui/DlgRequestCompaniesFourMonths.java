/*
 * Modal dialog that collects a company identifier, a year and one of three four-month blocks, then
 * turns them into XBRL periods. Lazy getters build each widget once. The Next button stays
 * disabled until chkEnable sees a non-empty identifier and, when periods are asked for, a selected
 * block. On Next the identifier is checked, the choices are saved to the provider's properties,
 * and createPeriods fills vPeriods; the results then go to setVariablesManager before the dialog
 * is disposed. addMissingContexts reuses createPeriods on an existing instance, starting from its
 * latest four-month duration context.
 */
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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

public class DlgRequestCompaniesFourMonths  extends DlgRequestCompaniesCommon {

	/** 
	 * default
	 */
	private static final long	serialVersionUID	= 1028639388130241784L;
	
	/**
	 * Starts as CANCEL and is reset to CANCEL on each window activation; only the Next handler,
	 * after a valid identifier, sets it to OK.
	 */
	private int					status					= CANCEL;
	private JPanel				jContentPane			= null;
	private JLabel				lblCompName				= null;
	private JFormattedTextField	txtCompanyName			= null;
	private JPanel				btnPanel				= null;
	private JButton				btnNext					= null;
	private JButton				btnCancel				= null;
	private JSpinner			jSpinnerYears			= null;
	/**
	 * May be null, as main shows; most uses here check for null first and then fall back to
	 * defaults such as a fiscal offset of 0.
	 */
	private PaneDataProvider	p						= null;
	private JPanel				periodPanel				= null;
	private JPanel				jPanel					= null;
	private JLabel				jLabel					= null;
	private JToggleButton		jTBQ4_1					= null;
	private JToggleButton		jTBQ4_2					= null;
	private JToggleButton		jTBQ4_3					= null;
	private JTabbedPane			periodTabbedPane		= null;
	/**
	 * Filled by createPeriods, returned by getPeriods and handed to setVariablesManager;
	 * addMissingContexts empties it again after use.
	 */
	private List<XBRLPeriod>	vPeriods				= new LinkedList<XBRLPeriod>();
	/**
	 * When false, chkEnable and saveSelectedPeriods ignore the three toggles.
	 */
	private boolean				bAskForPeriods			= true;
	/**
	 * Set through setDts and dropped on window close and in clear(); createPeriods falls back to
	 * the provider's DTS when this is null.
	 */
	private DTSContainer		dts						= null;
	private String				companyScheme			= null;

	/**
	 * Opens the dialog on the event thread with no owner frame and no data provider, so every
	 * provider-dependent default applies.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				RSStaticGUITools.configureUI();
				try {
					DlgRequestCompaniesFourMonths inst = new DlgRequestCompaniesFourMonths(null, new SchemesProviderImpl(), null);
					inst.setVisible(true);
				} catch (Exception e) {
					ExceptionDialog.showMessage(e);
				}
			}
		});
	}

	/**
	 * Constructor
	 * @param frame
	 * @param schemesProvider
	 * @param p
	 */
	public DlgRequestCompaniesFourMonths(Frame frame, SchemesProvider schemesProvider, PaneDataProvider p) {
		super(frame, true);
		this.p = p;
		// The scheme is fixed before the widgets are built; schemesProvider is dereferenced here
		// and must not be null.
		this.setScheme(schemesProvider.getDefaultScheme().getScheme().toString());
		initialize();
		this.setLocation(ExceptionDialog.relativePosition(frame));
	}

	private void initialize() {
		this.setSize(517, 244);
		this.setTitle(Messages.getString("DlgRequestCompanies.this.title")); //$NON-NLS-1$
		// Being modal, setVisible(true) returns only once the dialog is hidden or disposed, so
		// callers read getStatus, getIdentifier and getPeriods afterwards.
		this.setModal(true);
		this.setContentPane(getJContentPane());
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent e) {
				// Each activation hands nulls to setVariablesManager, the same call Next later
				// makes with the real values. The status is reset and the Next button's state is
				// recomputed.
				setVariablesManager(null, null, null);
				status = CANCEL;
				// Initialize the state of the button
				chkEnable();
			}
		});
		// dispose() triggers windowClosed, so the taxonomy must be set again through setDts before
		// the next use.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// Force clear window elements
				dts = null;
			}
		});
	}

	/**
	 * Rows top to bottom: label, identifier field, year panel, period tabs, buttons; only the tab
	 * row takes extra height.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 1;
			gridBagConstraints7.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.weightx = 1.0D;
			gridBagConstraints7.gridwidth = 2;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 3;
			gridBagConstraints1.insets = new Insets(0, 10, 5, 10);
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.weightx = 1.0d;
			gridBagConstraints1.weighty = 1.0d;
			gridBagConstraints1.gridwidth = 2;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 4;
			gridBagConstraints2.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints2.gridwidth = 2;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getLabelCompanyName(), gridBagConstraints6);
			jContentPane.add(getTxtCompanyName(), gridBagConstraints7);
			jContentPane.add(getJPanel(), gridBagConstraints);
			jContentPane.add(getTabbedPane(), gridBagConstraints1);
			jContentPane.add(getBtnPanel(), gridBagConstraints2);
		}
		return jContentPane;
	}

	private JLabel getLabelCompanyName() {
		if (lblCompName == null) {
			lblCompName = makeLabelCompanyName();
		}
		return lblCompName;
	}

	private JFormattedTextField getTxtCompanyName() {
		if (txtCompanyName == null) {
			txtCompanyName = makeTxtCompanyName(p);
			txtCompanyName.addFocusListener(new FocusListener() {
				// We have the cursor scroll automatically to the end
				@Override
				public void focusLost(FocusEvent e) {
				}

				@Override
				public void focusGained(FocusEvent e) {
					// Deferred so the caret moves after the rest of the focus-gain handling has
					// run, leaving the end of a long identifier in view.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							Document doc = txtCompanyName.getDocument();
							if (doc != null) {
								txtCompanyName.setCaretPosition(doc.getLength());
							}
						}
					});
				}
			});

			txtCompanyName.addKeyListener(new KeyListener() {
				// We force the state of the button
				@Override
				public void keyPressed(KeyEvent e) {
				}

				@Override
				public void keyReleased(KeyEvent evt) {
					// Checked on release because by then the typed character is already in the
					// document.
					chkEnable();
				}

				@Override
				public void keyTyped(KeyEvent e) {
				}
			});
		}
		return txtCompanyName;
	}


	private void chkEnable() {
		// Any character counts, spaces included, since the text is not trimmed.
		boolean bNameOK = getTxtCompanyName().getText().length() > 0;
		// When periods are not asked for, this condition is always true.
		boolean bPeriodsOK = (bAskForPeriods) ? (getJTBQ4_1().isSelected() || getJTBQ4_2().isSelected() || getJTBQ4_3().isSelected()) : true;
		getBtnNext().setEnabled(bNameOK && bPeriodsOK);
	}

	private JPanel getBtnPanel() {
		if (btnPanel == null) {
			btnPanel = new JPanel();
			btnPanel.setLayout(new FlowLayout(FlowLayout.TRAILING, 5, 0));
			btnPanel.add(getBtnNext());
			btnPanel.add(getBtnCancel());
		}
		return btnPanel;
	}

	private JButton getBtnNext() {
		if (btnNext == null) {
			btnNext = new JButton();
			btnNext.setText(Messages.getString("DlgRequestCompanies.btnNext.text")); //$NON-NLS-1$
			// Borrows Cancel's preferred size so both buttons match; the toggles below do the
			// same.
			btnNext.setPreferredSize(getBtnCancel().getPreferredSize());
			btnNext.setToolTipText(Messages.getString("DlgRequestCompanies.btnNext.toolTipText")); //$NON-NLS-1$
			// Starts disabled; chkEnable enables it on activation, key release or toggle change.
			btnNext.setEnabled(false);
			btnNext.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					String identifier = getIdentifier();
					// On an invalid identifier nothing else runs, so the dialog stays open and the
					// status keeps its value.
					if (isValidIdentifier(DlgRequestCompaniesFourMonths.this, dts, identifier)) {
						status = OK;
						// Save the name of the company
						saveLastUsedCompanyName(p, identifier);
						// Save the selected periods
						saveSelectedPeriods();
						// Month offset from the fiscal start: 0, 4 or 8 for the first, second or
						// third block. If several toggles are selected, the first in this order
						// wins; with none selected it stays 0.
						int BOYMonth = 0;
						if (getJTBQ4_1().isSelected()) {
							BOYMonth = 0;
						} else if (getJTBQ4_2().isSelected()) {
							BOYMonth = 4;
						} else if (getJTBQ4_3().isSelected()) {
							BOYMonth = 8;
						}
						createPeriods(((Number) getJSpinnerYears().getValue()).intValue(), BOYMonth);
						setVariablesManager(identifier, getScheme(), vPeriods);
						dispose();
					}
				}
			});
		}
		return btnNext;
	}

	/**
	 * Save the selected periods
	 * 
	 */
	private void saveSelectedPeriods() {
		// The properties are written only when periods were asked for and a provider exists.
		if (bAskForPeriods)
			if (p != null) {
				// These keys are read back by the shallSelect methods when the toggles are next
				// created.
				p.getProperties().setProperty("NewReportEnableQ4_1", getJTBQ4_1().isSelected() ? "true" : "false");
				p.getProperties().setProperty("NewReportEnableQ4_2", getJTBQ4_2().isSelected() ? "true" : "false");
				p.getProperties().setProperty("NewReportEnableQ4_3", getJTBQ4_3().isSelected() ? "true" : "false");
				p.saveProperties();
			}
	}

	/**
	 * Build periods 
	 * @param Year
	 * @param  BOYMonth
	 */
	private void createPeriods(int Year, int BOYMonth) {
		// Cleared first, so when no DTS can be found the list is left empty.
		vPeriods.clear();
		// The local copy shadows the field; a fallback DTS from the provider is used for this call
		// only and is not stored.
		DTSContainer dts = this.dts;
		if (dts == null) {
			// Nur zur Sicherheit
			if (p != null) {
				dts = p.getDTS();
			}
		}
		if (dts != null) {
			// Generate durations
			ClsCreatePeriodsInfo info = getCreatePeriodsInfo(dts);
			// Build time with the year
			GregorianCalendar cal = TimeUtils.normalizeTimeZone(new GregorianCalendar());
			GregorianCalendar cal2 = TimeUtils.normalizeTimeZone(new GregorianCalendar());
			// We reset the time to 00:00:00:000
			// Year-BOYMonth-01
			int	fiscalOffset    = (p != null) ? p.getBoyMonth() : 0; // Offset "BOGJahr"
			// resetTime zeroes the time of day; the set calls below then replace year, month and
			// day.
			resetTime(cal, Year, fiscalOffset);
			resetTime(cal2, Year, fiscalOffset);
			// First day of the first month of the four-month period
			cal.set(Year, fiscalOffset + 0 + BOYMonth, 1); 
			// Last day of the fourth month of the period
			cal2.set(Year, fiscalOffset + 3 + BOYMonth, TimeUtils.getLastMonthDay(fiscalOffset + BOYMonth + 3, Year));
			if (info.bCreateDurationPeriods) {
				// A duration period spans the whole block from cal to cal2.
				vPeriods.add(new XBRLPeriod(dts, cal, cal2, false, false));
			}
			if (info.bCreateInstantPeriods) {
				// An instant period sits at cal2, the block's end date.
				vPeriods.add(new XBRLPeriod(dts, cal2, false, false));
			}
		}
	}

	/**
	 * Reset time
	 * @param cal
	 */
	private void resetTime(GregorianCalendar cal, int Year,int Month) {
		// This set overload leaves milliseconds untouched, hence the separate call below.
		cal.set(Year, Month, 1, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	@Override
	public XBRLPeriod[] getPeriods() {
		XBRLPeriod[] ret = new XBRLPeriod[vPeriods.size()]; 
		// toArray fills the right-sized array and returns it; the result is empty when no periods
		// were built.
		return vPeriods.toArray(ret);
	}

	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setText(Messages.getString("DlgRequestCompanies.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					status = CANCEL;
					dispose();
				}
			});
		}
		return btnCancel;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String getScheme() {
		return companyScheme;
	}

	@Override
	public String getIdentifier() {
		// Returned as typed, without trimming.
		return getTxtCompanyName().getText();
	}

	public void setScheme(String companyScheme) {
		this.companyScheme =companyScheme ;
	}

	/**
	 * Setting text this way fires no key event; the Next state is refreshed on the next
	 * activation.
	 */
	public void setIdentifier(String identifier) {
		getTxtCompanyName().setText(identifier);
	}

	private JTabbedPane getTabbedPane() {
		if (periodTabbedPane == null) {
			periodTabbedPane = new JTabbedPane();
			periodTabbedPane.addTab(Messages.getString("DlgColumn.rdbtnNewRadioButton.text_1"), getPeriodPanel()); //$NON-NLS-1$
		}
		return periodTabbedPane;
	}

	/**
	 * Puts the three toggles in one row, each four grid columns wide with equal weight, so they
	 * share the width evenly.
	 */
	private JPanel getPeriodPanel() {
		if (periodPanel == null) {
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 8;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.weightx = 1.0D;
			gridBagConstraints5.gridwidth = 4;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 4;
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.weightx = 1.0D;
			gridBagConstraints4.gridwidth = 4;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.weightx = 1.0D;
			gridBagConstraints3.gridwidth = 4;
			periodPanel = makePeriodPanelDuration();
			periodPanel.add(getJTBQ4_1(), gridBagConstraints3);
			periodPanel.add(getJTBQ4_2(), gridBagConstraints4);
			periodPanel.add(getJTBQ4_3(), gridBagConstraints5);
			// Sets the initial tooltips from the spinner's current year.
			updateTooltips();
		}
		return periodPanel;
	}

	/**
	 * Should we select the first quarter
	 * @return true if we should otherwise false.
	 */
	private boolean shallSelectFirstQuarter4() {
		// Missing key or missing provider gives false; parseBoolean accepts only "true", ignoring
		// case.
		return (p != null) && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableQ4_1", "false"));
	}

	/**
	 * Should we select the second quarter
	 * @return true if we should otherwise false.
	 */
	private boolean shallSelectSecondQuarter4() {
		return (p != null) && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableQ4_2", "false"));
	}

	/**
	 * Should we select the third quarter
	 * @return true if we should otherwise false.
	 */
	private boolean shallSelectThirdQuarter4() {
		return (p != null) && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableQ4_3", "false"));
	}


	private JToggleButton getJTBQ4_1() {
		if (jTBQ4_1 == null) {
			jTBQ4_1 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBQ4_1.setPreferredSize(getBtnCancel().getPreferredSize());
			jTBQ4_1.setText(Messages.getString("DlgRequestCompanies.Q4_1")); //$NON-NLS-1$
			// Restored before the listener is attached, so no event fires and the mutual exclusion
			// below is not applied to the restored state.
			jTBQ4_1.setSelected(shallSelectFirstQuarter4());
			jTBQ4_1.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent evt) {
					chkEnable();
					// Deselecting the others fires their DESELECTED events, which only rerun
					// chkEnable. Clicking a selected toggle turns it off and leaves none selected,
					// which disables Next.
					if (evt.getStateChange() == ItemEvent.SELECTED) {
						getJTBQ4_2().setSelected(false);
						getJTBQ4_3().setSelected(false);
					}
				}
			});
		}
		return jTBQ4_1;
	}

	private JToggleButton getJTBQ4_2() {
		if (jTBQ4_2 == null) {
			jTBQ4_2 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBQ4_2.setPreferredSize(getBtnCancel().getPreferredSize());
			jTBQ4_2.setText(Messages.getString("DlgRequestCompanies.Q4_2")); //$NON-NLS-1$
			jTBQ4_2.setSelected(shallSelectSecondQuarter4());
			jTBQ4_2.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent evt) {
					chkEnable();
					if (evt.getStateChange() == ItemEvent.SELECTED) {
						getJTBQ4_1().setSelected(false);
						getJTBQ4_3().setSelected(false);
					}
				}
			});
		}
		return jTBQ4_2;
	}

	private JToggleButton getJTBQ4_3() {
		if (jTBQ4_3 == null) {
			jTBQ4_3 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBQ4_3.setPreferredSize(getBtnCancel().getPreferredSize());
			jTBQ4_3.setText(Messages.getString("DlgRequestCompanies.Q4_3")); //$NON-NLS-1$
			jTBQ4_3.setSelected(shallSelectThirdQuarter4());
			jTBQ4_3.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent evt) {
					chkEnable();
					if (evt.getStateChange() == ItemEvent.SELECTED) {
						getJTBQ4_1().setSelected(false);
						getJTBQ4_2().setSelected(false);
					}
				}
			});
		}
		return jTBQ4_3;
	}
	private JSpinner getJSpinnerYears() {
		if (jSpinnerYears == null) {
			jSpinnerYears = makeJSpinnerYears();
			// Listening on the model catches every value change, whether typed or stepped.
			jSpinnerYears.getModel().addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					updateTooltips();
				}
			});
		}
		return jSpinnerYears;
	}

	private void updateTooltips() {
		// Each tooltip is the block's message followed by the year, such as "<text> 2021".
		getJTBQ4_1().setToolTipText(Messages.getString("DlgRequestCompanies.firstQuarter4Of") + " " + getJSpinnerYears().getValue());
		getJTBQ4_2().setToolTipText(Messages.getString("DlgRequestCompanies.secondQuarter4Of") + " " + getJSpinnerYears().getValue());
		getJTBQ4_3().setToolTipText(Messages.getString("DlgRequestCompanies.thirdQuarter4Of") + " " + getJSpinnerYears().getValue());
	}

	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.insets = new Insets(0, 3, 5, 5);
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.weightx = 1.0D;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.weightx = 1.0D;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getJLabelSpinnerYears(), gridBagConstraints);
			jPanel.add(getJSpinnerYears(), gridBagConstraints2);
		}
		return jPanel;
	}

	private JLabel getJLabelSpinnerYears() {
		if (jLabel == null) {
			jLabel = new JLabel();
			jLabel.setText(Messages.getString("DlgRequestCompanies.jLabel.text")); //$NON-NLS-1$
		}
		return jLabel;
	}

	/**
	 * The toggles are only disabled, not cleared, so Next still reads any selection when computing
	 * BOYMonth.
	 */
	public void setAskPeriods(boolean bAskForPeriods) {
		this.bAskForPeriods = bAskForPeriods;
		getJSpinnerYears().setEnabled(this.bAskForPeriods);
		getJTBQ4_1().setEnabled(this.bAskForPeriods);
		getJTBQ4_2().setEnabled(this.bAskForPeriods);
		getJTBQ4_3().setEnabled(this.bAskForPeriods);
	}


	@Override
	public int getDateStep() {
		// Fixed value; setDateStep below does not change it.
		return 20;
	}

	@Override
	public void setDateStep(int i) {
		// just ignore... but, will we enable the user to change?
	}

	public HandleDateStep.InstantMode getInstantMode() {
		return HandleDateStep.InstantMode.ANY;
	}

	public void setInstantMode(HandleDateStep.InstantMode mode) {
		// just ignore, but, will we enable the user to change?
	}

	@Override
	public void setDts(DTSContainer dts) {
		// Used by isValidIdentifier and createPeriods.
		this.dts = dts;
	}

	@Override
	public void clear() {
		// Drops both the taxonomy and any periods built so far.
		this.dts = null;
		this.vPeriods.clear();		
	}

	@Override
	public void addMissingContexts(XBRLInstance instance) {
		// -1 marks that no qualifying context has been seen yet.
		int latestYear = -1;
		int latestMonth = -1;

		Iterator contexts = instance.getInstanceRootNode().getContexts();
		while (contexts.hasNext()) {
			XBRLContext context = (XBRLContext) contexts.next();
			XBRLPeriod period = context.getPeriod();
			// Forever and instant periods are skipped; only bounded durations are measured.
			if (!period.isForever()  && period.isDuration()) {
				// 1 = start date, 2 = end date
				GregorianCalendar cal1 = period.getGregorianCalendarDate(1);
				GregorianCalendar cal2 = period.getGregorianCalendarDate(2);
				// Only contexts whose calculated duration is exactly four months are considered.
				if (TimeUtils.calculateDuration(cal1, cal2).getMonths() == 4) {
					// The latest start, by year and then month, is tracked over all qualifying
					// contexts.
					if (cal1.get(Calendar.YEAR) > latestYear || (cal1.get(Calendar.YEAR) == latestYear && cal1.get(Calendar.MONTH) > latestMonth)) {
						latestYear = cal1.get(Calendar.YEAR);
						latestMonth = cal1.get(Calendar.MONTH);
					}
				}
			}
		}

		// The fiscal offset is taken off because createPeriods adds it back. Example: latest start
		// index 4 in 2021 with offset 2 gives createPeriods(2021, 2), whose start month is 2 + 2 =
		// 4 again.
		if ((latestYear > -1) && (latestMonth > -1)) {
			// latestMonth is a 0-based calendar month; the fiscal start month is taken off, since
			// createPeriods adds it again.
			createPeriods(latestYear, latestMonth - ((p != null) ? p.getBoyMonth() : 0));
			// The loop variable p shadows the provider field inside this loop.
			for (XBRLPeriod p: vPeriods) {
				addMissingContext(instance, p);
			}
			// Emptied after the contexts are added, so getPeriods returns nothing until Next runs
			// again.
			vPeriods.clear();		
		}
	}

	@Override
	public void setAllInstant(boolean allInstant) {
	}
}
