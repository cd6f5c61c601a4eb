/*
 * Modal dialog that collects a company identifier, an optional scheme and a choice of reporting
 * periods, then turns that choice into a list of XBRLPeriod objects. Widgets are built lazily by
 * the get* methods, all reached from the constructor through initialize and getJContentPane. The
 * toggle buttons and the date step combo feed setDateStep, which stores the chosen step and shows
 * the matching sub-panel. Pressing Next checks the identifier against the DTS when one was given
 * through setDts, writes the toggle states into the provider's properties, runs createPeriods,
 * hands identifier, scheme and periods to setVariablesManager, and disposes the dialog. Because
 * the dialog is modal, callers read getStatus, getIdentifier, getScheme and getPeriods after
 * setVisible returns. The property keys written by saveSelectedPeriods are read back by the
 * shallSelect* methods to preselect the toggles the next time the dialog is built.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.HandleDateStep;
import com.ihr.xbrl.dts.Scheme;
import com.ihr.xbrl.dts.SchemesProvider;
import com.ihr.xbrl.dts.SchemesProviderImpl;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.uitools.RSStaticGUITools;
import com.ihr.xbrl.util.OEM;
import com.ihr.xbrl.util.TimeUtils;
import com.michaelbaranov.microba.calendar.DatePicker;
import com.rs.lic.LicenseVerificationException;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * Methods called here but not defined in this class, such as makeTxtCompanyName,
 * makeChkComparative, isValidIdentifier, saveLastUsedCompanyName, getCreatePeriodsInfo and
 * setVariablesManager, come from DlgRequestCompaniesCommon or its ancestors. The date step combo
 * is given a reference to this dialog and drives setDateStep.
 */
public class DlgRequestCompanies extends DlgRequestCompaniesCommon {
	private static final long serialVersionUID = 1668272986847218929L;
	private static final int DIALOG_WIDTH = 560;
	/**
	 * Full height when the scheme row is shown. initialize subtracts 88 when that row is hidden,
	 * so the dialog then opens 560 by 218.
	 */
	private static final int DIALOG_HEIGHT = 306;

	// Dialog result codes
	private static final int DIALOG_OK = 0;
	/**
	 * Values for status. DIALOG_OK is also compared against DlgSchemes.getStatus in the
	 * popular-schemes handler, so both dialogs use 0 to mean the user accepted.
	 */
	private static final int DIALOG_CANCEL = -1;

	// Date steps handled by this dialog
	private static final int FREE = 0;
	/**
	 * Step codes compared in createPeriods and setDateStep. FREE builds one period from the start
	 * and end pickers. ANNUAL and INTERIM need no toggle. MONTH, SEMESTER and QUARTER add one set
	 * of periods for each selected toggle button of their sub-panel.
	 */
	private static final int DATE_STEP_ANNUAL = 1;
	private static final int BAR_DATE_STEP_MONTH = 2;
	private static final int BAR_DATE_STEP_INTERIM = -4;
	private static final int BAR_DATE_STEP_SEMESTER = 18;
	private static final int BAR_DATE_STEP_QUARTER = 19;

	/**
	 * Reset to DIALOG_CANCEL each time the window is activated. It becomes DIALOG_OK only in the
	 * Next handler, after the identifier has passed its check, so closing the window any other way
	 * reports cancel.
	 */
	private int status = DIALOG_CANCEL;
	private JPanel jContentPane = null;
	private JLabel lblCompName = null;
	private JFormattedTextField txtCompanyName = null;
	private JLabel lblScheme = null;
	private JTextField txtScheme = null;
	private JButton btnPopularSchemes = null;
	private JPanel btnPanel = null;
	private JButton btnNext = null;
	private JButton btnCancel = null;
	private JSpinner jSpinnerYears = null;
	private DlgSchemes dlgSchemes = null;
	private JPanel periodPanelDuration = null;
	private JPanel periodPanelInstant = null;
	private JPanel jPanel = null;
	private JPanel jSubPanel = null;
	private JPanel jComparativePanel = null;
	private JPanel jMonthsPanel = null;
	private JPanel jQuartersPanel = null;
	private JPanel jSemestersPanel = null;
	private JLabel jLabel = null;
	private JCheckBox chkComparative = null;
	private JDateStepComboBox jDateStepComboBox = null;
	private JToggleButton jTBS1 = null;
	private JToggleButton jTBS2 = null;
	private JToggleButton jTBQ1 = null;
	private JToggleButton jTBQ2 = null;
	private JToggleButton jTBQ3 = null;
	private JToggleButton jTBQ4 = null;
	private JToggleButton jTBM1 = null;
	private JToggleButton jTBM2 = null;
	private JToggleButton jTBM3 = null;
	private JToggleButton jTBM4 = null;
	private JToggleButton jTBM5 = null;
	private JToggleButton jTBM6 = null;
	private JToggleButton jTBM7 = null;
	private JToggleButton jTBM8 = null;
	private JToggleButton jTBM9 = null;
	private JToggleButton jTBM10 = null;
	private JToggleButton jTBM11 = null;
	private JToggleButton jTBM12 = null;

	private JTabbedPane periodTabbedPane = null;
	private DatePicker datePickerInstant = null;
	private DatePicker datePickerStart = null;
	private DatePicker datePickerEnd = null;

	/**
	 * Written only by setDateStep and read only by createPeriods. It starts as annual, so a yearly
	 * period is produced even when setDateStep has never run.
	 */
	private int selectedPeriodDuration = DATE_STEP_ANNUAL; // TODO Use button groups
	
	/**
	 * A single pattern, used both to parse saved dates and to format the pickers. MMM is month
	 * text in the default locale, so a date saved under one locale may fail to parse under
	 * another; the pickers then fall back to their default dates.
	 */
	private static final String[] dtf = {"yyyy-MMM-dd"};

	/**
	 * Result list. createPeriods empties and refills it, getPeriods copies it out, and clear
	 * empties it. It stays empty after Cancel because only the Next handler fills it.
	 */
	private List<XBRLPeriod> vPeriods = new LinkedList<XBRLPeriod>();

	/**
	 * When false, the year spinner and the comparative box are disabled and saveSelectedPeriods
	 * writes nothing. setAskPeriods sets it, and setAllInstant sets it to the inverse of its
	 * argument.
	 */
	private boolean bAskForPeriods = true;

	/**
	 * Set through setDts, or fetched from the provider inside createPeriods when still null. It is
	 * cleared when the window closes and by clear. While it is null, Next skips the identifier
	 * check.
	 */
	private DTSContainer dts = null;
	/**
	 * May be null. Every property read or write, the start-of-year month lookup and the DTS fetch
	 * are guarded by a null test, and the defaults then apply: toggles start unselected and the
	 * year starts in month 0.
	 */
	transient private PaneDataProvider p = null;
	transient private SchemesProvider schemesP = null;

	/**
	 * Static flags set only by main. They replace the AppContext and OEM checks that decide
	 * whether the scheme row is shown, and force both duration and instant periods in
	 * createPeriods. Being static, they affect every instance created afterwards in the same JVM.
	 */
	private static boolean isMock = false;
	private static boolean mockIsExpress = false;
	private static boolean mockIsSchemeVisible = false;
	
	/**
	 * Stand-alone harness. It runs on the event thread, turns on mock mode with the scheme row
	 * visible, builds the dialog against a minimal provider, keeps only the duration tab, and
	 * prints the periods once the modal dialog closes.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				RSStaticGUITools.configureUI();
				try {
					isMock = true;
					mockIsExpress = false;
					mockIsSchemeVisible = true;
					// The provider answers only what the dialog needs: a Properties object, a
					// lazily created empty DTS and a start-of-year month of 0. Every other getter
					// returns null or false and every setter does nothing.
					DlgRequestCompanies rc = new DlgRequestCompanies(null, new SchemesProviderImpl(), new PaneDataProvider() {
						DTSContainer dts = null;
						Properties properties = new Properties();
						{
							// The only stored property is LastCompanyName. Lookups of any other
							// key find nothing, so each shallSelect* method falls back to its
							// default of "true" and every toggle starts selected.
							properties.setProperty("LastCompanyName", "12345");
						}
						
						@Override
						public InstanceDocumentPane getInstanceDocumentPane() {
							return null;
						}
						
						@Override
						public DTSContainer getDTS() {
							// The empty container is created on first request and then reused. If
							// the licence check throws, dts stays null, createPeriods skips all
							// period building, and the printed list is empty.
							if(null == dts) {
								try {
									dts = DTSContainer.newEmptyContainer();
								} catch (LicenseVerificationException e) {
									e.printStackTrace();
								}
							}
							return dts;
						}
						
						@Override
						public JFrame getFrameForDialogs() {
							return null;
						}
						
						@Override
						public void saveProperties() {
							
						}
						
						@Override
						public Properties getProperties() {
							return properties;
						}
						
						@Override
						public void setEoyMonth(int month) {
							
						}

						public int getEoyMonth() {
							return 0;
						}

						@Override
						public int getBoyMonth() {
							return 0;
						}

						public int askUserNewEoyMonth() {
							return 0;
						}
						
						public void showNewLangsAddedMessage() {
							
						}

						public void setLangs(Collection<String> langs) {
							
						}
						
						@Override
						public Iterator<String> getLangs() {
						return null;
						}
						
						@Override
						public void setSelectedRole(XBRLRoleType role) {
							
						}
						
						@Override
						public void setSelectedPane(Component pane) {
							
						}
						
						@Override
						public boolean isUseGenericLabelsForRoles() {							
							return false;
						}
						
						@Override
						public boolean isUseColorizedTaxonomies() {
							return false;
						}
						
						@Override
						public boolean isTuplePaneVisible() {
							return false;
						}
						
						@Override
						public boolean isShowDefaultValues() {
							return false;
						}
						
						@Override
						public boolean isReferencesPaneVisible() {
							return false;
						}
						
						@Override
						public boolean isLabelsPaneVisible() {
							return false;
						}
						
						@Override
						public boolean isInstancePaneVisible() {
							return false;
						}
						
						@Override
						public boolean isDimensionsPaneVisible() {
							return false;
						}
						
						@Override
						public TuplePane getTuplePane() {
							return null;
						}
						
						@Override
						public TabbedPane getSelectedPane() {
							return null;
						}
						
						@Override
						public SchemesProvider getSchemesProvider() {
							return null;
						}
						
						@Override
						public ReferencesPane getReferencesPane() {
							return null;
						}
						
						@Override
						public Properties getProcessorProperties() {
							return null;
						}
						
						@Override
						public PresentationPane getPresentationPane() {
							return null;
						}
						
						@Override
						public ColorProviderImplSerializable getPermanentColorProvider() {
							return null;
						}
						
						@Override
						public LabelsProviderUI getLabelsProvider() {
							return null;
						}
						
						@Override
						public LabelsPaneInterface getLabelPane() {
							return null;
						}
						
						@Override
						public DimensionsPane getDimensionsPane() {
							return null;
						}
						
						@Override
						public ConceptResourceInstanceListInterface getDTSPanel() {
							return null;
						}
						
						@Override
						public Action getCreateInstanceAction() {
							return null;
						}
						
						@Override
						public ConceptDataPanelInterface getConceptsPanel() {
							return null;
						}
						
						@Override
						public ColorProvider getColorProvider() {
							return null;
						}
						
						@Override
						public CalculationPane getCalculationPane() {
							return null;
						}
					});
				
					// false removes the instant tab (index 1), leaving only the duration tab. It
					// must run before setVisible, because the tabs are fixed once the dialog is
					// shown.
					rc.setAllInstant(false);
					// setVisible blocks here because the dialog is modal. The loop runs only after
					// Next or Cancel disposes it, and prints nothing after Cancel.
					rc.setVisible(true);
					for(XBRLPeriod p : rc.getPeriods()) {
						System.out.println(p);
					}
					
				} catch (Exception e) {
					ExceptionDialog.showMessage(e);
				}
			}
		});
	}

	/**
	 * parent is used both as the modal owner and to place the dialog. A null parent is accepted;
	 * main passes one.
	 */
	public DlgRequestCompanies(Frame parent, SchemesProvider schemesP, PaneDataProvider p) {
		super(parent, true);
		this.schemesP = schemesP;
		this.p = p; // may be null!
		// Builds the whole widget tree, including the tabbed pane that setAllInstant later relies
		// on. It has to run before the caller can call any public setter.
		initialize();
		
		// Position the dialog relative to the parent
		setLocation(ExceptionDialog.relativePosition(parent));
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Sizes and titles the dialog, installs the content pane and adds the window listeners.
		// The size depends on whether the scheme row will be laid out.
		int height = DIALOG_HEIGHT;
		// The dialog is smaller when the scheme row is hidden
		if((!isMock && AppContext.isExpress() && !OEM.isSchemeVisible()) || (isMock && mockIsExpress && !mockIsSchemeVisible)) {
			height -= 88;
		}
		this.setSize(DIALOG_WIDTH, height);
		this.setTitle(Messages.getString("DlgRequestCompanies.this.title")); //$NON-NLS-1$
		this.setModal(true);
		this.setContentPane(getJContentPane());
		// Runs each time the dialog becomes the active window, including when a child dialog such
		// as DlgSchemes closes. It resets the shared variables manager to nulls, marks the result
		// as cancel, and re-evaluates the Next button, which also picks up text set through
		// setIdentifier.
		this.addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				//create the variables manager
				DlgRequestCompaniesCommon.setVariablesManager(null, null, null);
				status = DIALOG_CANCEL;
				chkEnable();
			}
			public void windowOpened(WindowEvent e) {
				// Fires once, on first display. It selects the annual step in the combo, so the
				// dialog always opens on yearly periods whatever step was used before.
				getJDateStepComboBox().setDateStep(DATE_STEP_ANNUAL);
			}
		});
		// dispose fires windowClosed after the Next handler has already built vPeriods, so
		// dropping the DTS here does not affect getPeriods. A later reuse of the dialog needs
		// setDts again or a provider that returns one.
		this.addWindowListener(new WindowAdapter() {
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
		// Grid rows: 0 holds the company name label and field spanning two columns; 1 holds the
		// scheme label, field and button; then come the comparative box, the period tabs and the
		// buttons. The shown code never fills rows 2 and 3, so GridBagLayout gives them no height.
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.insets = new Insets(5, 0, 0, 5);
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.gridwidth = 2;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.insets = new Insets(5, 0, 0, 5);
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.weightx = 1.0;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.gridy = 1;
			gridBagConstraints5.insets = new Insets(5, 0, 0, 5);
			// With the scheme row hidden, the last three rows move from 4, 5 and 6 up to 2, 3 and
			// 4. Since empty rows take no height, the visible result is the same stacking with the
			// scheme row gone.
			int yOff = 0;
			if((!isMock && AppContext.isExpress() && !OEM.isSchemeVisible()) || (isMock && mockIsExpress && !mockIsSchemeVisible)) {
				yOff = -2;
			}
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 4+yOff;
			gridBagConstraints7.insets = new Insets(5, 0, 0, 5);
			gridBagConstraints7.gridwidth = 3;
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.weightx = 1.0D;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 5+yOff;
			gridBagConstraints8.insets = new Insets(5, 10, 5, 10);
			// Only the tabbed pane has weighty, so it absorbs all extra height when the dialog is
			// resized. The rows above and below keep their preferred height.
			gridBagConstraints8.fill = GridBagConstraints.BOTH;
			gridBagConstraints8.weightx = 1.0;
			gridBagConstraints8.weighty = 1.0;
			gridBagConstraints8.gridwidth = 3;
			GridBagConstraints gridBagConstraintsBP = new GridBagConstraints();
			gridBagConstraintsBP.gridx = 0;
			gridBagConstraintsBP.gridy = 6+yOff;
			gridBagConstraintsBP.insets = new Insets(5, 5, 5, 5);
			gridBagConstraintsBP.gridwidth = 3;
			gridBagConstraintsBP.fill = GridBagConstraints.HORIZONTAL;

			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getLabelCompanyName(), gridBagConstraints1);
			jContentPane.add(getTxtCompanyName(), gridBagConstraints3);
			// Adds the scheme row in every case the height test in initialize treats as visible.
			// The label, field and button are never created here when the row is hidden, but
			// getScheme still creates the field on demand.
			if((!isMock && !AppContext.isExpress()) || (!isMock && AppContext.isExpress() && OEM.isSchemeVisible()) || (isMock && (!mockIsExpress || mockIsSchemeVisible))) {
				jContentPane.add(getLabelScheme(), gridBagConstraints2);
				jContentPane.add(getTxtScheme(), gridBagConstraints4);
				jContentPane.add(getBtnPopularSchemes(), gridBagConstraints5);
			}
			jContentPane.add(getPeriodPanelComparative(), gridBagConstraints7);
			jContentPane.add(getTabbedPane(), gridBagConstraints8);
			jContentPane.add(getBtnPanel(), gridBagConstraintsBP);
		}
		return jContentPane;
	}

	/**
	 * Tab 0 is the duration panel and tab 1 the instant panel. setAllInstant removes tabs by these
	 * indexes, so changing this order would make it remove the wrong one.
	 */
	private JTabbedPane getTabbedPane() {
		if (periodTabbedPane == null) {
			periodTabbedPane = new JTabbedPane();
			periodTabbedPane.addTab(Messages.getString("DlgColumn.rdbtnNewRadioButton.text_1"), getPeriodPanelDuration());
			periodTabbedPane.addTab(Messages.getString("DlgColumn.rdbtnNewRadioButton.text"), getPeriodPanelInstant());
		}
		return periodTabbedPane;
	}

	/**
	 * This method initializes lblScheme
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getLabelScheme() {
		if (lblScheme == null) {
			lblScheme = new JLabel();
			lblScheme.setText(Messages.getString("DlgRequestCompanies.lblScheme.text")); //$NON-NLS-1$
		}
		return lblScheme;
	}

	/**
	 * This method initializes lblCompName
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getLabelCompanyName() {
		if (lblCompName == null) {
			lblCompName = makeLabelCompanyName();
		}
		return lblCompName;
	}

	/**
	 * This method initializes txtCompanyName
	 * 
	 * @return javax.swing.JFormattedTextField
	 */
	private JFormattedTextField getTxtCompanyName() {
		// Built by the shared factory with the provider, then given listeners for caret placement
		// and for enabling Next as the user types.
		if (txtCompanyName == null) {
			txtCompanyName = makeTxtCompanyName(p);
			txtCompanyName.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					// Nothing
				}

				public void focusGained(FocusEvent e) {
					// Move cursor to end
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							Document doc = txtCompanyName.getDocument();
							if (null != doc) {
								txtCompanyName.setCaretPosition(doc.getLength());
							}
						}
					});
				}
			});
			txtCompanyName.addKeyListener(new KeyListener() {
				public void keyPressed(KeyEvent e) {
					// nothing
				}

				// keyReleased is used because by then the typed character is already in the
				// document, so the length test in chkEnable sees the new text.
				public void keyReleased(KeyEvent e) {
					chkEnable();
				}

				public void keyTyped(KeyEvent e) {
					// nothing

				}
			});
		}
		return txtCompanyName;
	}

	/**
	 * Next is enabled exactly when the company name field holds at least one character. Scheme and
	 * period choices play no part, so a name alone lets the user continue.
	 */
	private void chkEnable() {
		boolean bName = (getTxtCompanyName().getText().length() > 0);
		getBtnNext().setEnabled(bName && true);
	}

	/**
	 * This method initializes txtScheme
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtScheme() {
		if (txtScheme == null) {
			txtScheme = makeTxtScheme(schemesP);
		}
		return txtScheme;
	}

	/**
	 * This method initializes btnPopularSchemes
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnPopularSchemes() {
		if (btnPopularSchemes == null) {
			btnPopularSchemes = new JButton();
			btnPopularSchemes.setText(Messages.getString("DlgRequestCompanies.btnPopularSchemes.text")); //$NON-NLS-1$
			btnPopularSchemes.setToolTipText(Messages.getString("DlgRequestCompanies.btnPopularSchemes.toolTipText")); //$NON-NLS-1$
			// Opens the shared DlgSchemes and reads its status right after setVisible returns.
			// Only on DIALOG_OK is the chosen scheme's value written into the scheme field, with
			// the Next button re-checked afterwards.
			btnPopularSchemes.addActionListener(e -> {
				DlgSchemes dlg = getDlgSchemes();
				dlg.setVisible(true);
				if (dlg.getStatus() == DIALOG_OK) {
					Scheme scheme = dlg.getScheme();
					getTxtScheme().setText(scheme.getScheme().toString());
					chkEnable();
				}
			});
		}
		return btnPopularSchemes;
	}

	/**
	 * This method initializes dlgSchemes
	 * 
	 * @return DlgSchemes
	 */
	private DlgSchemes getDlgSchemes() {
		// Created once with this dialog as owner and reused, so DlgSchemes keeps its own state
		// between clicks.
		if (dlgSchemes == null) {
			dlgSchemes = new DlgSchemes(this, schemesP);
		}
		return dlgSchemes;
	}

	/**
	 * This method initializes btnPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getBtnPanel() {
		if (btnPanel == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.TRAILING);
			flowLayout.setVgap(0);
			btnPanel = new JPanel();
			btnPanel.setLayout(flowLayout);
			btnPanel.add(getBtnNext());
			btnPanel.add(getBtnCancel());
		}
		return btnPanel;
	}

	/**
	 * This method initializes btnNext
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnNext() {
		if (btnNext == null) {
			btnNext = new JButton();
			btnNext.setText(Messages.getString("DlgRequestCompanies.btnNext.text")); //$NON-NLS-1$
			// Calling getBtnCancel here creates the Cancel button first, and Next copies its
			// preferred size so both buttons match in the trailing FlowLayout.
			btnNext.setPreferredSize(getBtnCancel().getPreferredSize());
			btnNext.setToolTipText(Messages.getString("DlgRequestCompanies.btnNext.toolTipText")); //$NON-NLS-1$
			// Starts disabled. chkEnable enables it once the name field is non-empty, either on
			// key release or when the window is activated.
			btnNext.setEnabled(false);
			// The order matters: the identifier is checked first, and only then are status, saved
			// name and saved periods updated. createPeriods must run before setVariablesManager,
			// which receives the freshly filled vPeriods, and dispose comes last.
			btnNext.addActionListener(e -> {
				//get current identifier
				String identifier = getIdentifier();
				//check the identifier
				boolean bOK = true;
				// Without a DTS there is nothing to check against, so any non-empty identifier is
				// accepted. When the check fails the dialog stays open with status unchanged.
				if (null != dts) {
					bOK = isValidIdentifier(this, dts, identifier);
				}
				//proceed only if ok
				if (bOK) {
					status = DIALOG_OK;
					saveLastUsedCompanyName(p, identifier);
					saveSelectedPeriods();
					//create the periods
					createPeriods();
					//set the variable manager
					setVariablesManager(identifier, getScheme(), vPeriods);
					dispose();
				}
			});
		}
		return btnNext;
	}

	/**
	 * Stores each toggle and the comparative box as "true" or "false" under the NewReport* keys,
	 * then asks the provider to persist them. The shallSelect* methods and, presumably,
	 * makeChkComparative read these keys back when a later dialog is built. Nothing is written
	 * when periods are not asked for or there is no provider.
	 */
	private void saveSelectedPeriods() {
		if (bAskForPeriods && p != null) {
			p.getProperties().setProperty("NewReportEnableS1", getJTBS1().isSelected() ? "true" : "false");
			p.getProperties().setProperty("NewReportEnableS2", getJTBS2().isSelected() ? "true" : "false");
			p.getProperties().setProperty("NewReportEnableQ1", getJTBQ1().isSelected() ? "true" : "false");
			p.getProperties().setProperty("NewReportEnableQ2", getJTBQ2().isSelected() ? "true" : "false");
			p.getProperties().setProperty("NewReportEnableQ3", getJTBQ3().isSelected() ? "true" : "false");
			p.getProperties().setProperty("NewReportEnableQ4", getJTBQ4().isSelected() ? "true" : "false");
			p.getProperties().setProperty("NewReportEnableM1", getJTBM1().isSelected() ? "true" : "false");
			p.getProperties().setProperty("NewReportEnableM2", getJTBM2().isSelected() ? "true" : "false");
			p.getProperties().setProperty("NewReportEnableM3", getJTBM3().isSelected() ? "true" : "false");
			p.getProperties().setProperty("NewReportEnableM4", getJTBM4().isSelected() ? "true" : "false");
			p.getProperties().setProperty("NewReportEnableM5", getJTBM5().isSelected() ? "true" : "false");
			p.getProperties().setProperty("NewReportEnableM6", getJTBM6().isSelected() ? "true" : "false");
			p.getProperties().setProperty("NewReportEnableM7", getJTBM7().isSelected() ? "true" : "false");
			p.getProperties().setProperty("NewReportEnableM8", getJTBM8().isSelected() ? "true" : "false");
			p.getProperties().setProperty("NewReportEnableM9", getJTBM9().isSelected() ? "true" : "false");
			p.getProperties().setProperty("NewReportEnableM10", getJTBM10().isSelected() ? "true" : "false");
			p.getProperties().setProperty("NewReportEnableM11", getJTBM11().isSelected() ? "true" : "false");
			p.getProperties().setProperty("NewReportEnableM12", getJTBM12().isSelected() ? "true" : "false");

			// Comparative.
			p.getProperties().setProperty("NewReportComparative", getChkComparative().isSelected() ? "true" : "false");

			p.saveProperties();
		}
	}

	/**
	 * Rebuilds vPeriods from the current step, spinner year, comparative box and toggles. Each
	 * branch sets floor and ceiling for the current year and, when the comparative box is checked,
	 * bStartCH and bEndCH for the year before. Duration or instant periods are then added as
	 * allowed by the flags from getCreatePeriodsInfo. If nothing was added, a fallback builds
	 * periods from the instant picker.
	 */
	private void createPeriods() {
		vPeriods.clear();
		// Lazily fetches the DTS from the provider when none was set. Without one, vPeriods stays
		// empty.
		if (null == dts && null != p) {
			// Try to get DTS
			dts = p.getDTS();
		}
		if (null != dts) {

			ClsCreatePeriodsInfo cci = getCreatePeriodsInfo(dts);
			// In mock mode both kinds are forced on, whatever getCreatePeriodsInfo returned for
			// the empty test container.
			if (isMock) {
				cci.bCreateDurationPeriods = true;
				cci.bCreateInstantPeriods = true;
			}
			GregorianCalendar floor = TimeUtils.normalizeTimeZone(new GregorianCalendar());
			GregorianCalendar ceiling = TimeUtils.normalizeTimeZone(new GregorianCalendar());
			// The comparative calendars exist only while the box is checked. Every later use sits
			// behind the same isSelected test, which keeps these nulls from being touched.
			GregorianCalendar bStartCH = getChkComparative().isSelected() ? TimeUtils.normalizeTimeZone(new GregorianCalendar()) : null;
			GregorianCalendar bEndCH = getChkComparative().isSelected() ? TimeUtils.normalizeTimeZone(new GregorianCalendar()) : null;
			// The spinner holds a calendar year such as 2023, not a count. nPreYears is then the
			// previous year, 2022, when the comparative box is checked, and 0 otherwise but
			// unused.
			int nYears = ((Number) getJSpinnerYears().getValue()).intValue();
			int nPreYears = getChkComparative().isSelected() ? nYears - 1 : 0;

			//Get the first month of the year
			int month = 0;
			// Start-of-year month offset, zero-based like Calendar months. Every branch below adds
			// it to its Calendar month constant, so month 3 shifts the whole year to start in
			// April.
			if (p != null) {
				month = p.getBoyMonth();
			}

			// Puts each calendar on the first day of the start month at midnight with zero
			// milliseconds. Later branches change only year, month and day, so these times stay at
			// midnight.
			resetTime(floor, nYears, month);
			resetTime(ceiling, nYears, month);
			if (getChkComparative().isSelected()) {
				resetTime(bStartCH, nPreYears, month);
				resetTime(bEndCH, nPreYears, month);
			}
			// Custom range from the two pickers, independent of the duration and instant flags.
			// Exactly one duration period is added, plus the same range one year earlier when
			// comparative is checked.
			if (selectedPeriodDuration == FREE) {
				Date dateStart = getDatePickerStart().getDate();
				Date dateEnd = getDatePickerEnd().getDate();
				GregorianCalendar gcbS = TimeUtils.newGregorianCalendar(dateStart);
				GregorianCalendar gcbE = TimeUtils.newGregorianCalendar(dateEnd);
				resetTime(gcbS);
				resetTime(gcbE);
				// Swapping makes the earlier date the start. For example, picking 2023-12-31 as
				// start and 2023-01-01 as end yields 2023-01-01 to 2023-12-31.
				if (gcbS.compareTo(gcbE) > 0) {
					// This is hack that covers a case if user selects dates in opposite order
					GregorianCalendar t = gcbS;
					gcbS = gcbE;
					gcbE = t;
				}
				vPeriods.add(new XBRLPeriod(dts, gcbS, gcbE, false, false));
				// The same calendar objects are moved back one year in place, so 2023-01-01 to
				// 2023-12-31 becomes 2022-01-01 to 2022-12-31 for the comparative period.
				if (getChkComparative().isSelected()) {
					gcbS.set(Calendar.YEAR, gcbS.get(Calendar.YEAR) - 1);
					gcbE.set(Calendar.YEAR, gcbE.get(Calendar.YEAR) - 1);
					vPeriods.add(new XBRLPeriod(dts, gcbS, gcbE, false, false));
				}
			}
			// Example with year 2023, start month 0 and comparative checked: floor is 2023-01-01,
			// ceiling is the last December day of 2023, and the prior pair covers 2022. With both
			// flags on, the order is duration, instant, prior duration, prior instant.
			if (selectedPeriodDuration == DATE_STEP_ANNUAL) // Yearly
			{
				// With start month 3, DECEMBER + 3 is month 14. A lenient calendar rolls that into
				// March 2024, so the year runs from 2023-04-01 to the end of March 2024.
				ceiling.set(nYears, Calendar.DECEMBER + month, TimeUtils.getLastMonthDay(Calendar.DECEMBER + month, nYears));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bEndCH.set(nPreYears, Calendar.DECEMBER + month, TimeUtils.getLastMonthDay(Calendar.DECEMBER + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			// Covers the first nine months of the year as defined by the start month: January to
			// September for month 0, and April to December for month 3.
			if (selectedPeriodDuration == BAR_DATE_STEP_INTERIM) // Interim
			{
				floor.set(nYears, Calendar.JANUARY + month, 1);
				ceiling.set(nYears, Calendar.SEPTEMBER + month, TimeUtils.getLastMonthDay(Calendar.SEPTEMBER + month, nYears));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.JANUARY + month, 1);
					bEndCH.set(nPreYears, Calendar.SEPTEMBER + month, TimeUtils.getLastMonthDay(Calendar.SEPTEMBER + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			// The first semester covers months one to six. It is independent of the
			// second-semester block below, so selecting both toggles adds both semesters, first
			// one first.
			if (selectedPeriodDuration == BAR_DATE_STEP_SEMESTER && getJTBS1().isSelected()) {
				floor.set(nYears, Calendar.JANUARY + month, 1);
				ceiling.set(nYears, Calendar.JUNE + month, TimeUtils.getLastMonthDay(Calendar.JUNE + month, nYears));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.JANUARY + month, 1);
					bEndCH.set(nPreYears, Calendar.JUNE + month, TimeUtils.getLastMonthDay(Calendar.JUNE + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			// Second semester, months seven to twelve. With start month 3 that is October 2023 to
			// March 2024, once the lenient calendar rolls the month over.
			if (selectedPeriodDuration == BAR_DATE_STEP_SEMESTER && getJTBS2().isSelected()) {
				floor.set(nYears, Calendar.JULY + month, 1);
				ceiling.set(nYears, Calendar.DECEMBER + month, TimeUtils.getLastMonthDay(Calendar.DECEMBER + month, nYears));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.JULY + month, 1);
					bEndCH.set(nPreYears, Calendar.DECEMBER + month, TimeUtils.getLastMonthDay(Calendar.DECEMBER + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			// The four quarter blocks are separate ifs, so each selected quarter adds its own
			// periods in the order Q1 to Q4. floor and ceiling are reused, moved to the new months
			// by each block.
			if (selectedPeriodDuration == BAR_DATE_STEP_QUARTER && getJTBQ1().isSelected()) {
				floor.set(nYears, Calendar.JANUARY + month, 1);
				ceiling.set(nYears, Calendar.MARCH + month, TimeUtils.getLastMonthDay(Calendar.MARCH + month, nYears));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.JANUARY + month, 1);
					bEndCH.set(nPreYears, Calendar.MARCH + month, TimeUtils.getLastMonthDay(Calendar.MARCH + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			if (selectedPeriodDuration == BAR_DATE_STEP_QUARTER && getJTBQ2().isSelected()) {
				floor.set(nYears, Calendar.APRIL + month, 1);
				ceiling.set(nYears, Calendar.JUNE + month, TimeUtils.getLastMonthDay(Calendar.JUNE + month, nYears));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.APRIL + month, 1);
					bEndCH.set(nPreYears, Calendar.JUNE + month, TimeUtils.getLastMonthDay(Calendar.JUNE + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			if (selectedPeriodDuration == BAR_DATE_STEP_QUARTER && getJTBQ3().isSelected()) {
				floor.set(nYears, Calendar.JULY + month, 1);
				ceiling.set(nYears, Calendar.SEPTEMBER + month, TimeUtils.getLastMonthDay(Calendar.SEPTEMBER + month, nYears));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.JULY + month, 1);
					bEndCH.set(nPreYears, Calendar.SEPTEMBER + month, TimeUtils.getLastMonthDay(Calendar.SEPTEMBER + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			if (selectedPeriodDuration == BAR_DATE_STEP_QUARTER && getJTBQ4().isSelected()) {
				// With start month 3, OCTOBER + 3 is month 12, which a lenient calendar reads as
				// January of the next year. Q4 then covers January to March of the following year.
				floor.set(nYears, Calendar.OCTOBER + month, 1);
				ceiling.set(nYears, Calendar.DECEMBER + month, TimeUtils.getLastMonthDay(Calendar.DECEMBER + month, nYears));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.OCTOBER + month, 1);
					bEndCH.set(nPreYears, Calendar.DECEMBER + month, TimeUtils.getLastMonthDay(Calendar.DECEMBER + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			// Twelve month blocks follow the same pattern as quarters: one block per selected
			// toggle, run in month order. For each month, floor is the first day and ceiling the
			// day from TimeUtils.getLastMonthDay.
			if (selectedPeriodDuration == BAR_DATE_STEP_MONTH && getJTBM1().isSelected()) {
				floor.set(nYears, Calendar.JANUARY + month, 1);
				ceiling.set(nYears, Calendar.JANUARY + month, TimeUtils.getLastMonthDay(Calendar.JANUARY + month, nYears));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.JANUARY + month, 1);
					bEndCH.set(nPreYears, Calendar.JANUARY + month, TimeUtils.getLastMonthDay(Calendar.JANUARY + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			if (selectedPeriodDuration == BAR_DATE_STEP_MONTH && getJTBM2().isSelected()) {
				floor.set(nYears, Calendar.FEBRUARY + month, 1);
				// Unlike the other months, the second month's end is built as the first day of the
				// month after it and passed through XBRLPeriod.adjust24h.
				ceiling.set(nYears, Calendar.FEBRUARY + month + 1, 1);
				// The calendar returned replaces ceiling, and the later month blocks go on setting
				// fields on that returned object. The same replacement happens to bEndCH in the
				// comparative branch.
				ceiling = XBRLPeriod.adjust24h(ceiling, false);
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.FEBRUARY + month, 1);
					bEndCH.set(nPreYears, Calendar.FEBRUARY + month + 1, 1);
					bEndCH = XBRLPeriod.adjust24h(bEndCH, false);
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			if (selectedPeriodDuration == BAR_DATE_STEP_MONTH && getJTBM3().isSelected()) {
				floor.set(nYears, Calendar.MARCH + month, 1);
				ceiling.set(nYears, Calendar.MARCH + month, (TimeUtils.getLastMonthDay(Calendar.MARCH + month, nYears)));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.MARCH + month, 1);
					bEndCH.set(nPreYears, Calendar.MARCH + month, TimeUtils.getLastMonthDay(Calendar.MARCH + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			if (selectedPeriodDuration == BAR_DATE_STEP_MONTH && getJTBM4().isSelected()) {
				floor.set(nYears, Calendar.APRIL + month, 1);
				ceiling.set(nYears, Calendar.APRIL + month, (TimeUtils.getLastMonthDay(Calendar.APRIL + month, nYears)));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.APRIL + month, 1);
					bEndCH.set(nPreYears, Calendar.APRIL + month, TimeUtils.getLastMonthDay(Calendar.APRIL + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			if (selectedPeriodDuration == BAR_DATE_STEP_MONTH && getJTBM5().isSelected()) {
				floor.set(nYears, Calendar.MAY + month, 1);
				ceiling.set(nYears, Calendar.MAY + month, TimeUtils.getLastMonthDay(Calendar.MAY + month, nYears));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.MAY + month, 1);
					bEndCH.set(nPreYears, Calendar.MAY + month, TimeUtils.getLastMonthDay(Calendar.MAY + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			if (selectedPeriodDuration == BAR_DATE_STEP_MONTH && getJTBM6().isSelected()) {
				floor.set(nYears, Calendar.JUNE + month, 1);
				ceiling.set(nYears, Calendar.JUNE + month, TimeUtils.getLastMonthDay(Calendar.JUNE + month, nYears));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.JUNE + month, 1);
					bEndCH.set(nPreYears, Calendar.JUNE + month, TimeUtils.getLastMonthDay(Calendar.JUNE + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			if (selectedPeriodDuration == BAR_DATE_STEP_MONTH && getJTBM7().isSelected()) {
				floor.set(nYears, Calendar.JULY + month, 1);
				ceiling.set(nYears, Calendar.JULY + month, TimeUtils.getLastMonthDay(Calendar.JULY + month, nYears));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.JULY + month, 1);
					bEndCH.set(nPreYears, Calendar.JULY + month, TimeUtils.getLastMonthDay(Calendar.JULY + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			if (selectedPeriodDuration == BAR_DATE_STEP_MONTH && getJTBM8().isSelected()) {
				floor.set(nYears, Calendar.AUGUST + month, 1);
				ceiling.set(nYears, Calendar.AUGUST + month, TimeUtils.getLastMonthDay(Calendar.AUGUST + month, nYears));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.AUGUST + month, 1);
					bEndCH.set(nPreYears, Calendar.AUGUST + month, TimeUtils.getLastMonthDay(Calendar.AUGUST + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			if (selectedPeriodDuration == BAR_DATE_STEP_MONTH && getJTBM9().isSelected()) {
				floor.set(nYears, Calendar.SEPTEMBER + month, 1);
				ceiling.set(nYears, Calendar.SEPTEMBER + month, TimeUtils.getLastMonthDay(Calendar.SEPTEMBER + month, nYears));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.SEPTEMBER + month, 1);
					bEndCH.set(nPreYears, Calendar.SEPTEMBER + month, TimeUtils.getLastMonthDay(Calendar.SEPTEMBER + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			if (selectedPeriodDuration == BAR_DATE_STEP_MONTH && getJTBM10().isSelected()) {
				floor.set(nYears, Calendar.OCTOBER + month, 1);
				ceiling.set(nYears, Calendar.OCTOBER + month, TimeUtils.getLastMonthDay(Calendar.OCTOBER + month, nYears));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.OCTOBER + month, 1);
					bEndCH.set(nPreYears, Calendar.OCTOBER + month, TimeUtils.getLastMonthDay(Calendar.OCTOBER + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			if (selectedPeriodDuration == BAR_DATE_STEP_MONTH && getJTBM11().isSelected()) {
				floor.set(nYears, Calendar.NOVEMBER + month, 1);
				ceiling.set(nYears, Calendar.NOVEMBER + month, TimeUtils.getLastMonthDay(Calendar.NOVEMBER + month, nYears));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.NOVEMBER + month, 1);
					bEndCH.set(nPreYears, Calendar.NOVEMBER + month, TimeUtils.getLastMonthDay(Calendar.NOVEMBER + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			if (selectedPeriodDuration == BAR_DATE_STEP_MONTH && getJTBM12().isSelected()) {
				floor.set(nYears, Calendar.DECEMBER + month, 1);
				ceiling.set(nYears, Calendar.DECEMBER + month, TimeUtils.getLastMonthDay(Calendar.DECEMBER + month, nYears));
				if (cci.bCreateDurationPeriods)
					vPeriods.add(new XBRLPeriod(dts, floor, ceiling, false, false));
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, ceiling, false, false));
				if (getChkComparative().isSelected()) {
					bStartCH.set(nPreYears, Calendar.DECEMBER + month, 1);
					bEndCH.set(nPreYears, Calendar.DECEMBER + month, TimeUtils.getLastMonthDay(Calendar.DECEMBER + month, nPreYears));
					if (cci.bCreateDurationPeriods)
						vPeriods.add(new XBRLPeriod(dts, bStartCH, bEndCH, false, false));
					if (cci.bCreateInstantPeriods)
						vPeriods.add(new XBRLPeriod(dts, bEndCH, false, false));
				}
			}
			// Fallback when no period has been created
			if (vPeriods.isEmpty()) {
				// The instant picker's date is used with no null test. Its none button is hidden,
				// so the user cannot clear it.
				Date inst = getDatePickerInstant().getDate();
				GregorianCalendar dinst = TimeUtils.newGregorianCalendar(inst);
				resetTime(dinst);
				if (cci.bCreateDurationPeriods) {
					// The start is the instant minus 86400000 ms, one day. A 2023-12-31 instant
					// gives a duration from 2023-12-30 to 2023-12-31 plus an instant at
					// 2023-12-31, each kept only if its flag allows.
					inst = new Date(inst.getTime() - 86400000L);
					GregorianCalendar ginst = TimeUtils.newGregorianCalendar(inst);
					resetTime(ginst);
					vPeriods.add(new XBRLPeriod(dts, ginst, dinst, false, false));
				}
				if (cci.bCreateInstantPeriods)
					vPeriods.add(new XBRLPeriod(dts, dinst, false, false));
			}
		}
	}

	/**
	 * Sets year, zero-based month and day 1 with time 00:00:00.000. Calendar.set leaves
	 * MILLISECOND alone, hence the separate call.
	 */
	private void resetTime(GregorianCalendar gc, int year, int month) {
		int date = 1;
		int hour = 0;
		int min = 0;
		int sec = 0;
		gc.set(year, month, date, hour, min, sec);
		gc.set(Calendar.MILLISECOND, 0); //Zero out also this
	}

	/**
	 * Keeps the date and zeroes only the time of day, so picker dates compare and build periods at
	 * midnight.
	 */
	private void resetTime(GregorianCalendar gc) {
		int hour = 0;
		int min = 0;
		int sec = 0;
		gc.set(Calendar.HOUR_OF_DAY, hour);
		gc.set(Calendar.MINUTE, min); 
		gc.set(Calendar.SECOND, sec);  
		gc.set(Calendar.MILLISECOND, 0); //Zero out also this
	}

	/**
	 * Returns a new array copied from vPeriods. It is empty before Next, after Cancel and after
	 * clear.
	 */
	public XBRLPeriod[] getPeriods() {
		XBRLPeriod[] pa = new XBRLPeriod[vPeriods.size()];
		pa = vPeriods.toArray(pa);
		return pa;
	}

	/**
	 * This method initializes btnCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setText(Messages.getString("DlgRequestCompanies.btnCancel.text")); //$NON-NLS-1$
			// Sets cancel explicitly before disposing, so getStatus reports cancel even though no
			// period was built.
			btnCancel.addActionListener(e -> {
				status = DIALOG_CANCEL;
				dispose();
			});
		}
		return btnCancel;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Reads the scheme field even when the scheme row is hidden. In that case the field is created
	 * here by makeTxtScheme, and its initial text is returned.
	 */
	public String getScheme() {
		return getTxtScheme().getText();
	}

	public String getIdentifier() {
		return getTxtCompanyName().getText();
	}

	public void setScheme(String value) {
		getTxtScheme().setText(value);
	}

	/**
	 * Sets the text without calling chkEnable. The Next button catches up when the window is
	 * activated.
	 */
	public void setIdentifier(String value) {
		getTxtCompanyName().setText(value);
	}

	/**
	 * This method initializes periodPanelInstant
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPeriodPanelInstant() {
		// The instant tab holds only the instant picker, placed in the first grid cell of the
		// panel built by makePeriodPanelInstant.
		if (periodPanelInstant == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridwidth = 1;
			periodPanelInstant = makePeriodPanelInstant();
			periodPanelInstant.add(getDatePickerInstant(), gridBagConstraints);
		}
		return periodPanelInstant;
	}

	private JPanel getPeriodPanelComparative() {
		if (jComparativePanel == null) {
			jComparativePanel = new JPanel();
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.weightx = 1.0D;
			jComparativePanel.add(getChkComparative(), gridBagConstraints);
		}
		return jComparativePanel;
	}
 
	/**
	 * This method initializes datePickerInstant
	 * 
	 * @return com.michaelbaranov.microba.calendar.DatePicker
	 */
	private DatePicker getDatePickerInstant() {
		// Starts from the date saved under NewReportLastDay when the provider has one and it
		// parses. Otherwise it starts from January 1 of the current year.
		if (datePickerInstant == null) {
			Date date = null;
			if (p != null) {
				String s = p.getProperties().getProperty("NewReportLastDay");
				if (null != s) {
					SimpleDateFormat sdf = new SimpleDateFormat(getNewDTF());
					sdf.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());
					try {
						date = sdf.parse(s);
					} catch (ParseException pe) {
						// we will continue with default date
						date = null;
					}
				}
			}
			if (null == date) {
				// Builds midnight on January 1 of the current year and passes it through
				// XBRLPeriod.adjust24h before taking its Date.
				int year = TimeUtils.normalizeTimeZone(new GregorianCalendar()).get(GregorianCalendar.YEAR);
				int month = Calendar.JANUARY;
				int d = 1;
				int hours = 0;
				int min = 0;
				int sec = 0;
				GregorianCalendar gc = TimeUtils.newGregorianCalendar();
				gc.set(Calendar.MILLISECOND, 0);
				gc.set(year, month, d, hours, min, sec);
				gc = XBRLPeriod.adjust24h(gc, false);
				date = gc.getTime();
			}

			SimpleDateFormat sdf = new SimpleDateFormat(getNewDTF());
			sdf.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());
			// The picker formats with the same pattern and time zone used for parsing. Editing by
			// typing is off and the none button is hidden, so the date can change only through the
			// calendar popup and never becomes empty.
			datePickerInstant = new DatePicker(date, sdf, Locale.getDefault(), TimeUtils.getNoTimeZoneTimeZone());
			datePickerInstant.setStripTime(true);
			datePickerInstant.setKeepTime(false);
			datePickerInstant.setFieldEditable(false);
			datePickerInstant.setShowNoneButton(false);
		}
		return datePickerInstant;
	}

	/**
	 * Restores NewReportLastDateStart when it parses, otherwise uses January 1 of the spinner
	 * year. It starts disabled; setDateStep enables it only for FREE.
	 */
	private DatePicker getDatePickerStart() {
		if (datePickerStart == null) {
			Date date = null;
			if (p != null) {
				String s = p.getProperties().getProperty("NewReportLastDateStart");
				if (null != s) {
					SimpleDateFormat sdf = new SimpleDateFormat(getNewDTF());
					sdf.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());
					try {
						date = sdf.parse(s);
					} catch (ParseException pe) {
						// we will continue with default date
						date = null;
					}
				}
			}
			if (null == date) {
				// The spinner must exist before this default is computed. getJSpinnerYears creates
				// it on demand, so the call order among the lazy getters does not matter.
				int year = ((Number) getJSpinnerYears().getValue()).intValue();
				int month = Calendar.JANUARY;
				int d = 1;
				int hours = 0;
				int min = 0;
				int sec = 0;
				GregorianCalendar gc = TimeUtils.newGregorianCalendar();
				gc.set(Calendar.MILLISECOND, 0);
				gc.set(year, month, d, hours, min, sec);
				date = gc.getTime();
			}

			SimpleDateFormat sdf = new SimpleDateFormat(getNewDTF());
			sdf.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());
			datePickerStart = new DatePicker(date, sdf, Locale.getDefault(), TimeUtils.getNoTimeZoneTimeZone());
			datePickerStart.setStripTime(true);
			datePickerStart.setKeepTime(false);
			datePickerStart.setFieldEditable(false);
			datePickerStart.setShowNoneButton(false);
			datePickerStart.setEnabled(false);
		}
		return datePickerStart;
	}

	/**
	 * Restores NewReportLastDateEnd when it parses. Otherwise it uses January 1 of the year after
	 * the spinner year, passed through XBRLPeriod.adjust24h. Like the start picker, it is enabled
	 * only while FREE is the step.
	 */
	private DatePicker getDatePickerEnd() {
		if (datePickerEnd == null) {
			Date date = null;
			if (p != null) {
				String s = p.getProperties().getProperty("NewReportLastDateEnd");
				if (null != s) {
					SimpleDateFormat sdf = new SimpleDateFormat(getNewDTF());
					sdf.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());
					try {
						date = sdf.parse(s);
					} catch (ParseException pe) {
						// we will continue with default date
						date = null;
					}
				}
			}
			if (null == date) {
				int year = ((Number) getJSpinnerYears().getValue()).intValue() + 1;
				int month = Calendar.JANUARY;
				int d = 1;
				int hours = 0;
				int min = 0;
				int sec = 0;
				GregorianCalendar gc = TimeUtils.newGregorianCalendar();
				gc.set(Calendar.MILLISECOND, 0);
				gc.set(year, month, d, hours, min, sec);
				gc = XBRLPeriod.adjust24h(gc, false);
				date = gc.getTime();
			}

			SimpleDateFormat sdf = new SimpleDateFormat(getNewDTF());
			sdf.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());
			datePickerEnd = new DatePicker(date, sdf, Locale.getDefault(), TimeUtils.getNoTimeZoneTimeZone());
			datePickerEnd.setStripTime(true);
			datePickerEnd.setKeepTime(false);
			datePickerEnd.setFieldEditable(false);
			datePickerEnd.setShowNoneButton(false);
			datePickerEnd.setEnabled(false);
		}
		return datePickerEnd;
	}

	/**
	 * Returns the one pattern in dtf as a new String, so the parse and format sites in the three
	 * picker getters share one source.
	 */
	private String getNewDTF() {
		StringBuilder sb = new StringBuilder();
		sb.append(dtf[0]);
		return sb.toString();
	}
	/**
	 * This method initializes jMonthsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSubPanelMonths() {
		// Holds a caption and the twelve month toggles, added M1 to M12 in the order used for
		// tooltips and for the month blocks of createPeriods.
		if (jMonthsPanel == null) {
			int x = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = x++;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.weightx = 1.0D;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = x++;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.weightx = 1.0D;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = x++;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.weightx = 1.0D;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = x++;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.weightx = 1.0D;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = x++;
			gridBagConstraints5.weightx = 1.0D;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = x++;
			gridBagConstraints6.weightx = 1.0D;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = x++;
			gridBagConstraints7.weightx = 1.0D;
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = x++;
			gridBagConstraints8.weightx = 1.0D;
			gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = x++;
			gridBagConstraints9.weightx = 1.0D;
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = x++;
			gridBagConstraints10.weightx = 1.0D;
			gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = x++;
			gridBagConstraints11.weightx = 1.0D;
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = x++;
			gridBagConstraints12.weightx = 1.0D;
			gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridx = x++;
			gridBagConstraints13.weightx = 1.0D;
			gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
			jMonthsPanel = new JPanel();
			// Hidden until setDateStep receives the month step. The other sub-panels start hidden
			// the same way, so only the one for the current step is ever visible.
			jMonthsPanel.setVisible(false);
			jMonthsPanel.add(new JLabel(Messages.getString("DlgRequestCompanies.selectMonths")), gridBagConstraints1);
			jMonthsPanel.add(getJTBM1(), gridBagConstraints2);
			jMonthsPanel.add(getJTBM2(), gridBagConstraints3);
			jMonthsPanel.add(getJTBM3(), gridBagConstraints4);
			jMonthsPanel.add(getJTBM4(), gridBagConstraints5);
			jMonthsPanel.add(getJTBM5(), gridBagConstraints6);
			jMonthsPanel.add(getJTBM6(), gridBagConstraints7);
			jMonthsPanel.add(getJTBM7(), gridBagConstraints8);
			jMonthsPanel.add(getJTBM8(), gridBagConstraints9);
			jMonthsPanel.add(getJTBM9(), gridBagConstraints10);
			jMonthsPanel.add(getJTBM10(), gridBagConstraints11);
			jMonthsPanel.add(getJTBM11(), gridBagConstraints12);
			jMonthsPanel.add(getJTBM12(), gridBagConstraints13);
		}
		return jMonthsPanel;
	}

	/**
	 * Caption plus Q1 to Q4, hidden until setDateStep selects the quarter step.
	 */
	private JPanel getSubPanelQuarters() {
		if (jQuartersPanel == null) {
			int x = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = x++;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.weightx = 1.0D;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = x++;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.weightx = 1.0D;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = x++;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.weightx = 1.0D;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = x++;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.weightx = 1.0D;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = x++;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.weightx = 1.0D;
			jQuartersPanel = new JPanel();
			jQuartersPanel.setVisible(false);
			jQuartersPanel.add(new JLabel(Messages.getString("DlgRequestCompanies.selectQuarters")), gridBagConstraints1);
			jQuartersPanel.add(getJTBQ1(), gridBagConstraints2);
			jQuartersPanel.add(getJTBQ2(), gridBagConstraints3);
			jQuartersPanel.add(getJTBQ3(), gridBagConstraints4);
			jQuartersPanel.add(getJTBQ4(), gridBagConstraints5);
		}
		return jQuartersPanel;
	}

	/**
	 * Caption plus the two semester toggles, hidden until setDateStep selects the semester step.
	 */
	private JPanel getSubPanelSemesters() {
		if (jSemestersPanel == null) {
			int x = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = x++;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.weightx = 1.0D;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = x++;
			gridBagConstraints2.weightx = 1.0D;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = x++;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.weightx = 1.0D;
			jSemestersPanel = new JPanel();
			jSemestersPanel.setVisible(false);
			jSemestersPanel.add(new JLabel(Messages.getString("DlgRequestCompanies.selectSemesters")), gridBagConstraints1);
			jSemestersPanel.add(getJTBS1(), gridBagConstraints2);
			jSemestersPanel.add(getJTBS2(), gridBagConstraints3);
		}
		return jSemestersPanel;
	}
	/**
	 * This method initializes periodPanelDuration
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPeriodPanelDuration() {
		// makePeriodPanelDuration supplies the container, and the year, step and sub-panel block
		// is added across twelve columns. updateTooltips runs once here so the toggles have
		// tooltips before the spinner first changes.
		if (periodPanelDuration == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0D;
			gridBagConstraints.gridwidth = 12;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			periodPanelDuration = makePeriodPanelDuration();
			periodPanelDuration.add(getJPanel(), gridBagConstraints);
			updateTooltips();
		}
		return periodPanelDuration;
	}

	private void chkActiveColumWidths(int dateStep) {
	}

	/**
	 * Missing keys default to "true", so a toggle never saved before starts selected.
	 * Boolean.parseBoolean ignores case, so "TRUE" selects, while any other text, such as "yes",
	 * leaves it off. Without a provider every toggle starts off.
	 */
	private boolean shallSelectFirstSemester() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableS1", "true"));
	}
	
	private boolean shallSelectSecondSemester() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableS2", "true"));
	}
	
	private boolean shallSelectFirstQuarter() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableQ1", "true"));
	}
	
	private boolean shallSelectSecondQuarter() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableQ2", "true"));
	}
	
	private boolean shallSelectThirdQuarter() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableQ3", "true"));
	}
	
	private boolean shallSelectFourthQuarter() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableQ4", "true"));
	}
	
	/**
	 * Same rule as the semester and quarter helpers, for month toggle one. The NewReportEnableM1
	 * to M12 keys match the names saveSelectedPeriods writes.
	 */
	private boolean shallSelectM1() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableM1", "true"));
	}

	private boolean shallSelectM2() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableM2", "true"));
	}

	private boolean shallSelectM3() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableM3", "true"));
	}

	private boolean shallSelectM4() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableM4", "true"));
	}
	
	private boolean shallSelectM5() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableM5", "true"));
	}

	private boolean shallSelectM6() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableM6", "true"));
	}

	private boolean shallSelectM7() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableM7", "true"));
	}

	private boolean shallSelectM8() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableM8", "true"));
	}

	private boolean shallSelectM9() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableM9", "true"));
	}
	
	private boolean shallSelectM10() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableM10", "true"));
	}

	private boolean shallSelectM11() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableM11", "true"));
	}

	private boolean shallSelectM12() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableM12", "true"));
	}
	
	/**
	 * This method initializes jTBS1
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBS1() {
		// Restoring the saved state before adding the listener keeps this initial setSelected from
		// firing it. Building the dialog therefore does not switch the date step.
		if (jTBS1 == null) {
			jTBS1 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBS1.setSelected(shallSelectFirstSemester());
			// Every state change re-checks Next. Selecting a semester also switches the combo to
			// the semester step, so picking a toggle shows its panel and makes createPeriods use
			// it.
			jTBS1.addItemListener(e -> {
				chkEnable();
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_SEMESTER);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_SEMESTER);
				}
			});
		}
		return jTBS1;
	}

	/**
	 * This method initializes jTBS2
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBS2() {
		if (jTBS2 == null) {
			jTBS2 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBS2.setSelected(shallSelectSecondSemester());
			jTBS2.addItemListener(e -> {
				chkEnable();
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_SEMESTER);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_SEMESTER);
				}
			});
		}
		return jTBS2;
	}

	/**
	 * This method initializes jTBQ1
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBQ1() {
		// Quarter toggles follow the semester pattern: the saved state is restored before the
		// listener is added, and selecting one switches the combo to the quarter step.
		if (jTBQ1 == null) {
			jTBQ1 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBQ1.setSelected(shallSelectFirstQuarter());
			jTBQ1.addItemListener(e -> {
				chkEnable();
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_QUARTER);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_QUARTER);
				}
			});
		}
		return jTBQ1;
	}

	/**
	 * This method initializes jTBQ2
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBQ2() {
		if (jTBQ2 == null) {
			jTBQ2 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBQ2.setSelected(shallSelectSecondQuarter());
			jTBQ2.addItemListener(e -> {
				chkEnable();
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_QUARTER);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_QUARTER);
				}
			});
		}
		return jTBQ2;
	}

	/**
	 * This method initializes jTBQ3
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBQ3() {
		if (jTBQ3 == null) {
			jTBQ3 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBQ3.setSelected(shallSelectThirdQuarter());
			jTBQ3.addItemListener(e -> {
				chkEnable();
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_QUARTER);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_QUARTER);
				}
			});
		}
		return jTBQ3;
	}

	/**
	 * This method initializes jTBQ4
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBQ4() {
		if (jTBQ4 == null) {
			jTBQ4 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBQ4.setSelected(shallSelectFourthQuarter());
			jTBQ4.addItemListener(e -> {
				chkEnable();
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_QUARTER);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_QUARTER);
				}
			});
		}
		return jTBQ4;
	}

	/**
	 * This method initializes jTBM1
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBM1() {
		// Month toggles follow the same pattern. Their tooltips come from updateTooltips, starting
		// at the provider's start-of-year month.
		if (jTBM1 == null) {
			jTBM1 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBM1.setSelected(shallSelectM1());
			jTBM1.addItemListener(e -> {
				chkEnable();
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_MONTH);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_MONTH);
				}
			});
		}
		return jTBM1;
	}

	/**
	 * This method initializes jTBM2
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBM2() {
		if (jTBM2 == null) {
			jTBM2 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBM2.setSelected(shallSelectM2());
			jTBM2.addItemListener(e -> {
				chkEnable();
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_MONTH);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_MONTH);
				}
			});
		}
		return jTBM2;
	}

	/**
	 * This method initializes jTBM3
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBM3() {
		if (jTBM3 == null) {
			jTBM3 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBM3.setSelected(shallSelectM3());
			jTBM3.addItemListener(e -> {
				chkEnable();
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_MONTH);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_MONTH);
				}
			});
		}
		return jTBM3;
	}

	/**
	 * This method initializes jTBM4
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBM4() {
		if (jTBM4 == null) {
			jTBM4 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBM4.setSelected(shallSelectM4());
			jTBM4.addItemListener(e -> {
				chkEnable();				
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_MONTH);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_MONTH);
				}
			});
		}
		return jTBM4;
	}

	/**
	 * This method initializes jTBM5
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBM5() {
		if (jTBM5 == null) {
			jTBM5 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBM5.setSelected(shallSelectM5());
			jTBM5.addItemListener(e -> {
				chkEnable();				
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_MONTH);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_MONTH);
				}
			});
		}
		return jTBM5;
	}

	/**
	 * This method initializes jTBM6
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBM6() {
		if (jTBM6 == null) {
			jTBM6 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBM6.setSelected(shallSelectM6());
			jTBM6.addItemListener(e -> {
				chkEnable();				
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_MONTH);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_MONTH);
				}
			});
		}
		return jTBM6;
	}

	/**
	 * This method initializes jTBM7
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBM7() {
		if (jTBM7 == null) {
			jTBM7 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBM7.setSelected(shallSelectM7());
			jTBM7.addItemListener(e -> {
				chkEnable();				
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_MONTH);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_MONTH);
				}
			});
		}
		return jTBM7;
	}

	/**
	 * This method initializes jTBM8
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBM8() {
		if (jTBM8 == null) {
			jTBM8 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBM8.setSelected(shallSelectM8());
			jTBM8.addItemListener(e -> {
				chkEnable();				
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_MONTH);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_MONTH);
				}
			});
		}
		return jTBM8;
	}

	/**
	 * This method initializes jTBM9
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBM9() {
		if (jTBM9 == null) {
			jTBM9 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBM9.setSelected(shallSelectM9());
			jTBM9.addItemListener(e -> {
				chkEnable();				
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_MONTH);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_MONTH);
				}
			});
		}
		return jTBM9;
	}

	/**
	 * This method initializes jTBM10
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBM10() {
		if (jTBM10 == null) {
			jTBM10 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBM10.setSelected(shallSelectM10());
			jTBM10.addItemListener(e -> {
				chkEnable();				
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_MONTH);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_MONTH);
				}
			});
		}
		return jTBM10;
	}

	/**
	 * This method initializes jTBM11
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBM11() {
		if (jTBM11 == null) {
			jTBM11 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBM11.setSelected(shallSelectM11());
			jTBM11.addItemListener(e -> {
				chkEnable();				
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_MONTH);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_MONTH);
				}
			});
		}
		return jTBM11;
	}

	/**
	 * This method initializes jTBM12
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJTBM12() {
		if (jTBM12 == null) {
			jTBM12 = new JToggleButton(IconsHandler.getEmptyImage());
			jTBM12.setSelected(shallSelectM12());
			jTBM12.addItemListener(e -> {
				chkEnable();				
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getJDateStepComboBox().setDateStep(BAR_DATE_STEP_MONTH);
				} else {
					chkActiveColumWidths(BAR_DATE_STEP_MONTH);
				}
			});
		}
		return jTBM12;
	}

	/**
	 * This method initializes jSpinnerYears
	 * 
	 * @return javax.swing.JSpinner
	 */
	private JSpinner getJSpinnerYears() {
		// Created by the shared factory. Each model change refreshes the semester and quarter
		// tooltips, which include the year.
		if (jSpinnerYears == null) {
			jSpinnerYears = makeJSpinnerYears();
			jSpinnerYears.getModel().addChangeListener(e -> {
				updateTooltips();
			});
		}
		return jSpinnerYears;
	}

	/**
	 * Labels semesters and quarters with the spinner year and each month toggle with its month
	 * name, starting at the start-of-year month.
	 */
	private void updateTooltips() {
		GregorianCalendar gcb = TimeUtils.normalizeTimeZone(new GregorianCalendar());
		gcb.set(Calendar.YEAR, ((Number) getJSpinnerYears().getValue()).intValue());
		// The day is set to 1 before the month loop so switching months never overflows. Without
		// it, a 31st would roll into the next month when set to a 30-day month and show the wrong
		// name.
		gcb.set(Calendar.DATE, 1);
		gcb.set(Calendar.HOUR_OF_DAY, 0);
		gcb.set(Calendar.MINUTE, 0);
		gcb.set(Calendar.SECOND, 0);
		gcb.set(Calendar.MILLISECOND, 0);
		getJTBS1().setToolTipText(Messages.getString("DlgRequestCompanies.firstSemesterOf") + " " + getJSpinnerYears().getValue());
		getJTBS2().setToolTipText(Messages.getString("DlgRequestCompanies.secondSemesterOf") + " " + getJSpinnerYears().getValue());
		getJTBQ1().setToolTipText(Messages.getString("DlgRequestCompanies.firstQuarterOf") + " " + getJSpinnerYears().getValue());
		getJTBQ2().setToolTipText(Messages.getString("DlgRequestCompanies.secondQuarterOf") + " " + getJSpinnerYears().getValue());
		getJTBQ3().setToolTipText(Messages.getString("DlgRequestCompanies.thirdQuarterOf") + " " + getJSpinnerYears().getValue());
		getJTBQ4().setToolTipText(Messages.getString("DlgRequestCompanies.fourthQuarterOf") + " " + getJSpinnerYears().getValue());
		JToggleButton[] a = {
				getJTBM1(), getJTBM2(), getJTBM3(), getJTBM4(),
				getJTBM5(), getJTBM6(), getJTBM7(), getJTBM8(),
				getJTBM9(), getJTBM10(), getJTBM11(), getJTBM12()
		};
		//Get boy
		int month = Calendar.JANUARY;
		if (p != null) {
			month = p.getBoyMonth();
		}
				
		// With start month 3 the buttons read April, May and so on up to March. Months 12 to 14
		// roll into the next year on a lenient calendar and give January to March.
		for (JToggleButton btn : a) {
			gcb.set(Calendar.MONTH, month);
			btn.setToolTipText(gcb.getDisplayName(Calendar.MONTH, GregorianCalendar.LONG, Locale.getDefault()));
			month++;
		}
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		// Row 0 holds the year label and spinner, then the step label and the date step combo. Row
		// 1 holds the four step sub-panels in one shared cell.
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.insets = new Insets(0, 5, 5, 5);
			jPanel.add(getJLabelSpinnerYears(), gridBagConstraints);
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			jPanel.add(getJSpinnerYears(), gridBagConstraints2);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 2;
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints2.anchor = GridBagConstraints.EAST;

			JLabel jLabelColumnWidth = new JLabel();
			jLabelColumnWidth.setText(Messages.getString("DlgRequestCompanies.jLabelColumnWidth.text"));
			jPanel.add(jLabelColumnWidth, gridBagConstraints4);
			GridBagConstraints gridBagConstraints374 = new GridBagConstraints();
			gridBagConstraints374.gridx = 3;
			gridBagConstraints374.gridy = 0;
			gridBagConstraints374.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints374.weightx = 1.0D;
			gridBagConstraints374.insets = new Insets(0, 0, 5, 5);
			jPanel.add(getJDateStepComboBox(), gridBagConstraints374);
			GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
			gridBagConstraints33.gridx = 0;
			gridBagConstraints33.gridy = 1;
			gridBagConstraints33.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints33.gridwidth = 5;
			gridBagConstraints33.weightx = 1.0;
			gridBagConstraints33.fill = GridBagConstraints.HORIZONTAL;
			// GridBagLayout copies constraints when a component is added, so one constraints
			// object places all four sub-panels in the same cell. setDateStep keeps at most one of
			// them visible.
			jPanel.add(getSubPanelFree(), gridBagConstraints33);
			jPanel.add(getSubPanelMonths(), gridBagConstraints33);
			jPanel.add(getSubPanelQuarters(), gridBagConstraints33);
			jPanel.add(getSubPanelSemesters(), gridBagConstraints33);
		}
		return jPanel;
	}

	/**
	 * This method initializes jSubPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSubPanelFree() {
		// Row with start and end pickers for the free step, hidden and with its pickers disabled
		// until setDateStep selects FREE.
		if (jSubPanel == null) {
			jSubPanel = new JPanel();
			jSubPanel.setVisible(false);
			jSubPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(0, 5, 0, 5);
			gridBagConstraints.weightx = 1.0;
			JLabel jLabel = new JLabel();
			jLabel.setText(Messages.getString("DlgRequestCompanies.startDate"));
			jSubPanel.add(jLabel, gridBagConstraints);
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints1.weightx = 1.0;
			jSubPanel.add(getDatePickerStart(), gridBagConstraints1);
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 2;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints2.weightx = 1.0;
			JLabel jLabel2 = new JLabel();
			jLabel2.setText(Messages.getString("DlgRequestCompanies.endDate"));
			jSubPanel.add(jLabel2, gridBagConstraints2);
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 3;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints3.weightx = 1.0;
			jSubPanel.add(getDatePickerEnd(), gridBagConstraints3);
		}
		return jSubPanel;
	}

	/**
	 * This method initializes jLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelSpinnerYears() {
		if (jLabel == null) {
			jLabel = new JLabel();
			jLabel.setText(Messages.getString("DlgRequestCompanies.jLabel.text"));
		}
		return jLabel;
	}

	/**
	 * Disables the year spinner and comparative box when periods are not wanted. Toggles and the
	 * step combo stay enabled, and the flag also stops saveSelectedPeriods from writing.
	 */
	public void setAskPeriods(boolean value) {
		bAskForPeriods = value;
		getJSpinnerYears().setEnabled(bAskForPeriods);
		getChkComparative().setEnabled(bAskForPeriods);
	}

	/**
	 * This method initializes jDateStepComboBox
	 * 
	 * @return JDateStepComboBox
	 */
	private JDateStepComboBox getJDateStepComboBox() {
		// The combo gets a reference to this dialog; setDateStep is the method it can call back.
		if (jDateStepComboBox == null) {
			jDateStepComboBox = new JDateStepComboBox(this);
		}
		return jDateStepComboBox;
	}

	/**
	 * Returns what the combo reports, which can differ from selectedPeriodDuration if the combo
	 * changed without calling setDateStep.
	 */
	public int getDateStep() {
		return getJDateStepComboBox().getDateStep();
	}

	/**
	 * Shows the sub-panel for the step, enables the free pickers only for FREE, and records the
	 * step. For example, the quarter step shows only the quarter panel and disables both pickers.
	 * Annual and interim leave every sub-panel hidden.
	 */
	public void setDateStep(int value) {
		boolean b = (value == FREE);
		boolean bM = (value == BAR_DATE_STEP_MONTH);
		boolean bQ = (value == BAR_DATE_STEP_QUARTER);
		boolean bS = (value == BAR_DATE_STEP_SEMESTER);
		getDatePickerStart().setEnabled(b);
		getDatePickerEnd().setEnabled(b);
		getSubPanelFree().setVisible(b);
		getSubPanelMonths().setVisible(bM);
		getSubPanelQuarters().setVisible(bQ);
		getSubPanelSemesters().setVisible(bS);
		selectedPeriodDuration = value;
	}

	/**
	 * Always returns ANY. The matching setter ignores its argument.
	 */
	public HandleDateStep.InstantMode getInstantMode() {
		return HandleDateStep.InstantMode.ANY;
	}

	public void setInstantMode(HandleDateStep.InstantMode value) {
		// Nothing
	}

	/**
	 * Supplies the DTS used to check the identifier and to build periods. windowClosed and clear
	 * drop it again.
	 */
	public void setDts(DTSContainer dts) {
		this.dts = dts;
	}

	/**
	 * This method initializes chkComparative
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getChkComparative() {
		// Built by the shared factory with the provider. Its state decides whether createPeriods
		// adds prior-year periods and is saved under NewReportComparative.
		if (chkComparative == null) {
			chkComparative = makeChkComparative(p);
		}
		return chkComparative;
	}

	@Override
	public void clear() {
		dts = null;
		vPeriods.clear();
	}

	@Override
	public void addMissingContexts(XBRLInstance instance) {
		// Nothing
	}

	@Override
	public void setAllInstant(boolean value) {
		bAskForPeriods = !value;
		if (value) {
			periodTabbedPane.removeTabAt(0);
		} else {
			periodTabbedPane.removeTabAt(1);
		}
	}
}
