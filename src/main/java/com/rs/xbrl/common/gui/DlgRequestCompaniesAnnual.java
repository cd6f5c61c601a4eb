/*
 * Shows a modal dialog that asks for a company identifier and a year, then builds annual XBRL
 * periods for that year and the year before it. The Next button checks the identifier, records it,
 * fills the shared period list through createPeriods and hands identifier, scheme and periods to
 * setVariablesManager before closing. Each time the window is activated, the shared variables
 * manager and the status are cleared again. addMissingContexts reuses the same period builder
 * without the dialog: it infers start month, length and latest year from an instance's contexts,
 * then adds the contexts for those periods.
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
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.xml.datatype.Duration;

/**
 * A dialog that asks, for one company (identifier) and for the number of years, which periods should be
 * used in the given name space 
 * 
 *
 */
public class  DlgRequestCompaniesAnnual extends DlgRequestCompaniesCommon {

	private static final long serialVersionUID = 5555706351828163909L;

	/**
	 * Result of the dialog: -1 means cancelled or not yet confirmed, and 0 is set only after Next
	 * has accepted a valid identifier.
	 */
	private int status = -1; 
	
	private javax.swing.JPanel jContentPane = null;
	private JLabel lblCompName = null;
	private JFormattedTextField txtCompanyName = null;
	private JPanel btnPanel = null;
	private JButton btnNext = null;
	private JButton btnCancel = null;
	private JSpinner jSpinnerYears = null;
	private PaneDataProvider p = null;
	private JPanel jPanel = null;
	private JLabel jLabel = null;

	/**
	 * Shared by createPeriods, getPeriods, addMissingContexts and clear; each createPeriods call
	 * empties it before adding.
	 */
	private List<XBRLPeriod> vPeriods = new LinkedList<XBRLPeriod>();
	/**
	 * Optional DTS set by setDts; when null, createPeriods falls back to the pane data provider's
	 * DTS. Closing the window resets it to null.
	 */
	private DTSContainer dts = null;
	
	private boolean bAskForPeriods = true;
	private String companyScheme = null;

	
	public static void main(String[] args) {
		// just a testing main...
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				
				// Runs on the event dispatch thread after the UI is configured. With no DTS and a
				// null pane data provider, Next builds no periods.
				RSStaticGUITools.configureUI();
				
		    	try {		    		
		    		DlgRequestCompaniesAnnual x = new DlgRequestCompaniesAnnual(null, new SchemesProviderImpl(), null);
		    		x.setVisible(true);
				} catch (Exception e) {
					ExceptionDialog.showMessage(e);
				}
			}
		});
	}
	
	/**
	 * Creates the modal dialog, positioned relative to the given frame.
	 */
	public DlgRequestCompaniesAnnual(Frame xf, SchemesProvider schemesProvider, PaneDataProvider p) {
		// The second argument makes the dialog modal. The scheme comes from the provider's default
		// scheme and is returned unchanged by getScheme.
		super(xf, true);
		this.p = p;
		this.setScheme(schemesProvider.getDefaultScheme().getScheme().toString());
		initialize();
		setLocation(ExceptionDialog.relativePosition(xf));
	}

	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(517, 170);
			
		this.setTitle(Messages.getString("DlgRequestCompanies.this.title"));
		this.setModal(true);
		this.setContentPane(getJContentPane());
		
		
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowActivated(java.awt.event.WindowEvent e) {
				// Reset on every activation so that a dialog shown again and closed without Next
				// reports -1 and leaves no earlier identifier or periods behind; chkEnable then
				// syncs Next with the current text.
				DlgRequestCompaniesCommon.setVariablesManager(null, null, null);
				status = -1;
				chkEnable();
			}
		});
		
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent e) {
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
			// Grid rows: 0 holds the label, 1 the identifier field stretched across two columns, 2
			// the year spinner panel, 3 the buttons.
			java.awt.GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.gridy = 0;
			gridBagConstraints21.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints21.anchor = GridBagConstraints.WEST;
			
			java.awt.GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.gridx = 0;
			gridBagConstraints31.gridy = 1;
			gridBagConstraints31.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints31.weightx = 1.0D;
			gridBagConstraints31.gridwidth = 2;
			
			java.awt.GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
			gridBagConstraints24.gridx = 0;
			gridBagConstraints24.gridy = 2;
			gridBagConstraints24.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints24.gridwidth = 2;
			gridBagConstraints24.anchor = GridBagConstraints.WEST;
			
			java.awt.GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.gridx = 0;
			gridBagConstraints25.gridy = 3;
			gridBagConstraints25.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints25.gridwidth = 2;
			gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
			
			jContentPane = new javax.swing.JPanel();
			jContentPane.setLayout(new GridBagLayout());
			
			jContentPane.add(getLabelCompanyName(), gridBagConstraints21);
			jContentPane.add(getTxtCompanyName(), gridBagConstraints31);
			jContentPane.add(getJPanel(), gridBagConstraints24);
			jContentPane.add(getBtnPanel(), gridBagConstraints25);
		}
		return jContentPane;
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
		if (txtCompanyName == null) {
			txtCompanyName = makeTxtCompanyName(p);
			txtCompanyName.addFocusListener(new java.awt.event.FocusListener() {
				public void focusGained(java.awt.event.FocusEvent e) {    
					// Deferred until the current focus event has been handled, then puts the caret
					// after the last character so typing appends to the shown identifier.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							Document x = txtCompanyName.getDocument();
							if (x != null) {
								txtCompanyName.setCaretPosition(x.getLength());
							}
						}
					});
				}
				public void focusLost(java.awt.event.FocusEvent e) {}
			});
			txtCompanyName.addKeyListener(new java.awt.event.KeyListener() {
				public void keyTyped(java.awt.event.KeyEvent e) {}
				// Uses key release so the text already contains the typed character when Next is
				// enabled or disabled.
				public void keyReleased(java.awt.event.KeyEvent e) {
					chkEnable();
				}
				public void keyPressed(java.awt.event.KeyEvent e) {}
			});
		}
		return txtCompanyName;
	}
	/**
	 * Next is enabled only while the identifier field holds at least one character.
	 */
	private void chkEnable() {
		getBtnNext().setEnabled(getTxtCompanyName().getText().length() > 0);
	}
	
	/**
	 * This method initializes btnPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getBtnPanel() {
		if (btnPanel == null) {
			FlowLayout flowLayout = new FlowLayout(java.awt.FlowLayout.TRAILING,5,0 );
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
			// Creates the Cancel button first, if needed, so both buttons get the same preferred
			// size.
			btnNext.setPreferredSize(getBtnCancel().getPreferredSize());
			btnNext.setToolTipText(Messages.getString("DlgRequestCompanies.btnNext.toolTipText")); //$NON-NLS-1$
			btnNext.setEnabled(false);
			btnNext.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					
					// Order matters: status becomes 0 only after the identifier passes validation,
					// and the periods must exist before they are passed to setVariablesManager.
					// The spinner value is used as the base year, with no month offset and the
					// default twelve-month length.
					String _id = getIdentifier();
					if (isValidIdentifier(DlgRequestCompaniesAnnual.this, dts, _id)) {
						status = 0;
						saveLastUsedCompanyName(p, _id);
						createPeriods(((Number)getJSpinnerYears().getValue()).intValue(), 0, null);
						setVariablesManager(_id, getScheme(), vPeriods);
						dispose();
					}
				}
			});
		}
		return btnNext;
	}
	
	/**
	 * Builds up to four periods: a duration and/or an instant at its end for baseYear, then the
	 * same for baseYear-1, as allowed by the DTS's create-periods info. The start month is
	 * baseMonth plus the provider's beginning-of-year month. If no DTS is found, the list stays
	 * empty.
	 */
	private void createPeriods(final int baseYear, final int baseMonth, final Duration dPeriod) {
		vPeriods.clear();
		DTSContainer _dts = dts;
		if ((_dts == null) && (p != null)) {
			_dts = p.getDTS();
		}
		if (_dts != null) {
			ClsCreatePeriodsInfo cp = getCreatePeriodsInfo(_dts);

			GregorianCalendar gc1B = TimeUtils.normalizeTimeZone(new GregorianCalendar());
			GregorianCalendar gc1E = TimeUtils.normalizeTimeZone(new GregorianCalendar());
			GregorianCalendar gc2B = TimeUtils.normalizeTimeZone(new GregorianCalendar());
			GregorianCalendar gc2E = TimeUtils.normalizeTimeZone(new GregorianCalendar());
			
			final int year1 = baseYear;
			final int year2 = baseYear-1;
			final int sMonth = p.getBoyMonth();
			
			// Sets day 1 at midnight with zero milliseconds, so the later three-field set calls
			// leave all time fields at zero.
			resetTime(gc1B, year1, sMonth);	
			resetTime(gc1E, year1, sMonth);	
			resetTime(gc2B, year2, sMonth);	
			resetTime(gc2E, year2, sMonth);	

			// m is how many months the end lies after the start month: 11 for no duration or any
			// duration of a year or more, otherwise the duration's months minus one. For example,
			// a six-month duration gives m = 5, so a start in month 0 ends in month 5.
			final int y = ((dPeriod == null) ? 0 : dPeriod.getYears());
			final int m = ((dPeriod == null) ? 12 : (y >= 1 ? 12 : dPeriod.getMonths())) - 1;
			
			// Calendar months are zero-based. With baseMonth 0, sMonth 0 and m 11, the period runs
			// from day 1 of month 0 to the last day of month 11. A larger start month makes the
			// end month exceed 11, and the calendar carries it into the next year.
			gc1B.set(year1, baseMonth + sMonth, 1);
			gc1E.set(year1, baseMonth + m + sMonth, TimeUtils.getLastMonthDay(baseMonth + sMonth + m, year1));
			if (cp.bCreateDurationPeriods) {
				vPeriods.add(new XBRLPeriod(_dts, gc1B, gc1E, false, false));
			}
			if (cp.bCreateInstantPeriods) {
				// The instant period uses the same end date as the duration, which is the end of
				// the reporting year.
				vPeriods.add(new XBRLPeriod(_dts, gc1E, false, false));
			}
			
			gc2B.set(year2, baseMonth + sMonth, 1);
			gc2E.set(year2, baseMonth + m + sMonth, TimeUtils.getLastMonthDay(baseMonth + sMonth + m, year2));
			if (cp.bCreateDurationPeriods) {
				vPeriods.add(new XBRLPeriod(_dts, gc2B, gc2E, false, false));
			}
			if (cp.bCreateInstantPeriods) {
				vPeriods.add(new XBRLPeriod(_dts, gc2E, false, false));
			}
		}
	}

	/**
	 * Sets the given year and month, day 1, and clears hour, minute, second and millisecond.
	 */
	private void resetTime(GregorianCalendar gc, int year, int month) {
		gc.set(year, month, 1, 0, 0, 0);
		gc.set(Calendar.MILLISECOND,0);
	}
	
	/**
	 * Returns a copy of the periods from the last Next; the result is empty after cancel or clear,
	 * and also after addMissingContexts.
	 */
	public XBRLPeriod[] getPeriods() {
		XBRLPeriod[] result = new XBRLPeriod[vPeriods.size()];
		return vPeriods.toArray(result);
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
			btnCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					status = -1;
					dispose();
				}
			});
		}
		return btnCancel;
	}

	public int getStatus() {
		return status;
	}

	public String getScheme() {
		return companyScheme;
	}

	public String getIdentifier() {
		return getTxtCompanyName().getText();
	}

	public void setScheme(final String sScheme) {
		companyScheme = sScheme;
	}

	public void setIdentifier(String sIdentifier) {
		getTxtCompanyName().setText(sIdentifier);
	}

	@SuppressWarnings("unused")
	public int getDateStep() {
		return 1;
	}

	@SuppressWarnings("unused")
	public void setDateStep(int step) {
		// do nothing
	}

	@SuppressWarnings("unused")
	public HandleDateStep.InstantMode getInstantMode() {
		return HandleDateStep.InstantMode.ANY;
	}

	@SuppressWarnings("unused")
	public void setInstantMode(HandleDateStep.InstantMode mode) {
		// do nothing
	}
	
	/**
	 * This method initializes jSpinnerYears	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getJSpinnerYears() {
		if (jSpinnerYears == null) {
			jSpinnerYears = makeJSpinnerYears();
		}
		return jSpinnerYears;
	}

	@SuppressWarnings("unused")
	public void setAllInstant(boolean bAllInstant) {
		// do nothing
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			// Spinner label in column 0 and spinner in column 1, both left-aligned in one row.
			java.awt.GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.gridy = 0;
			gridBagConstraints21.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints21.weightx = 1.0D;
			gridBagConstraints21.anchor = GridBagConstraints.WEST;
			java.awt.GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.gridx = 1;
			gridBagConstraints20.gridy = 0;
			gridBagConstraints20.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints20.weightx = 1.0D;
			gridBagConstraints20.anchor = GridBagConstraints.WEST;
			java.awt.GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 2;
			gridBagConstraints12.gridy = 0;
			gridBagConstraints12.insets = new Insets(0, 0, 0, 5);
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getJLabelSpinnerYears(), gridBagConstraints21);
			jPanel.add(getJSpinnerYears(), gridBagConstraints20);
		}
		return jPanel;
	}

	/**
	 * This method initializes jLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelSpinnerYears() {
		if (jLabel == null) {
			jLabel = new JLabel();
			jLabel.setText(Messages.getString("DlgRequestCompanies.jLabel.text")); //$NON-NLS-1$
		}
		return jLabel;
	}

	/**
	 * Only enables or disables the year spinner; Next still builds periods from whatever value the
	 * spinner holds.
	 */
	public void setAskPeriods(boolean bAsk) {
		bAskForPeriods = bAsk;
		getJSpinnerYears().setEnabled(bAskForPeriods);
	}

	public void setDts(DTSContainer dts) {
		this.dts = dts;
	}

	/**
	 * Resets the DTS to null and drops any built periods, so getPeriods returns an empty array.
	 */
	public void clear() {
		this.dts = null;
		vPeriods.clear();
	}

	/**
	 * Scans every non-forever context. All duration contexts must share one start month and one
	 * length, or the method returns without adding anything. The year used is the latest start
	 * year of a duration or instant date; with no such context, nothing is created.
	 */
	public void addMissingContexts(XBRLInstance inst) {
		
		int year = -1;
		Iterator<?> iter = inst.getInstanceRootNode().getContexts();
		
		Duration dPeriod = null;
		int iMonth = -1;
		while (iter.hasNext()) {
			XBRLContext xc = (XBRLContext) iter.next();
			// This local p shadows the pane data provider field only inside the loop; after the
			// loop, p again means the provider.
			XBRLPeriod p = xc.getPeriod();
			if (!p.isForever()) {
				if (p.isDuration()) {
					GregorianCalendar gc = p.getGregorianCalendarDate(1);
					if (iMonth < 0) {
						iMonth = gc.get(Calendar.MONTH);
					} else {
						if (gc.get(Calendar.MONTH) != iMonth) {
							return;
						}
					}
					// The duration is computed from start to end date, so two contexts match only
					// if their lengths are equal, not just their start months.
					Duration dTemp = TimeUtils.calculateDuration(gc, p.getGregorianCalendarDate(2));
					if (dPeriod == null) {
						dPeriod = dTemp;
					} else {
						if (!dTemp.equals(dPeriod)) {
							return;
						}
					}
					int tmp = gc.get(Calendar.YEAR);
					year = ((tmp > year) ? tmp : year);
				}
				if (p.isInstant()) {
					int tmp = p.getRawGregorianCalendarDate(0).get(Calendar.YEAR);
					year = ((tmp > year) ? tmp : year);
				}
			}
		}
		// With instant contexts only, no start month was seen, so month 0 is used and the periods
		// begin at the beginning-of-year month.
		if (iMonth == -1) {
			iMonth = 0;
		}
		if (year > -1) {
			// createPeriods adds the beginning-of-year month, so a month taken from a duration
			// context is passed relative to it.
			createPeriods(year, ((dPeriod == null) || (p == null)) ? iMonth : iMonth - p.getBoyMonth(), dPeriod);
			for (XBRLPeriod p : vPeriods) {
				addMissingContext(inst, p);
			}
			// The periods were only needed to add the contexts, so they are dropped; getPeriods
			// does not return them afterwards.
			vPeriods.clear();
		}
	}
}
