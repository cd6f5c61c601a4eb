/*
 * A modal dialog for choosing a year-end month, either through three preset radio buttons
 * (December, March, June) or an "other" radio button paired with a month spinner that wraps around
 * at each end. Each component is built lazily by a getter that caches it in a field, and the
 * constructor builds the whole tree through getJContentPane. setEoyMonth keeps the spinner value
 * and the radio selection in step, and each preset button's listener calls it back when that
 * button is selected. Callers show the dialog, wait for OK or Cancel to hide it, then read
 * getStatus and getEoyMonth.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;

/**
 * A modal dialog for setting the end-of-year month.
 */

public class DlgPeriodEndDate extends JDialog {

	private static final long serialVersionUID = -1559299308053576548L;
	/**
	 * Returned from {@link #getStatus()} if the user clicked OK
	 */	
	public static final int OK = 0;
	/**
	 * Returned from {@link #getStatus()} if the user clicked CANCEL
	 */
	public static final int CANCEL = -1;
		
	/**
	 * Starts as CANCEL, so closing the window without pressing either button reports CANCEL. It is
	 * never reset, so a dialog shown again keeps the last button's result until a button is
	 * pressed.
	 */
	private int status = CANCEL;

	private JPanel jContentPane = null;

	private JRadioButton rbtnNaturalYear = null;

	private JRadioButton rbtnAustralianYear = null;

	private JPanel jPanel = null;

	private JButton okButton = null;

	private JButton cancelButton = null;

	private JRadioButton rbtnJapanYear = null;

	private JSpinner monthsSpinner = null;


	/**
	 * One group shared by all four radio buttons, so selecting one deselects the others; it is
	 * fetched through getBtnGroup so the radio getters can run in any order.
	 */
	private ButtonGroup grp = null;

	/**
	 * Indexed like the Calendar month constants (JANUARY = 0 … DECEMBER = 11), which lets
	 * setEoyMonth and getEoyMonth convert between month numbers and spinner strings by array
	 * index.
	 */
	static private String[] monthStrings = new String[12];

	static {
		// getMonths returns thirteen entries, so only the first twelve are copied; the names come
		// from the default locale at class-load time.
		System.arraycopy(DateFormatSymbols.getInstance().getMonths(), 0, 
				monthStrings, 0, 12);
	}

	private JPanel jPanel1 = null;

	private JRadioButton rbtnOtherYear = null;

	private Component horizontalGlue;

	public DlgPeriodEndDate(Frame parent) {
		super(parent, true);
		initialize();
		setLocation(ExceptionDialog.relativePosition(parent));
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Fixed size; the content pane's layout places its rows within it.
		this.setSize(400, 185);
		this.setTitle(Messages.getString("DlgPeriodEndDate.this.title"));
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// Row layout: this panel goes to the top row because it is added first with no
			// explicit gridy, then natural year in row 1, Australian in 2, Japan in 3 and the
			// button panel in 4. The buttons' weighty of 1 with SOUTH anchor takes the spare
			// height and keeps them at the bottom.
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.weightx = 1.0D;
			gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.weightx = 1.0D;
			gridBagConstraints5.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints5.gridy = 3;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.anchor = GridBagConstraints.SOUTH;
			gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints2.weighty = 1.0D;
			gridBagConstraints2.gridy = 4;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.weightx = 1.0D;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints1.gridy = 2;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.weightx = 1.0D;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints.gridy = 1;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getJPanel1(), gridBagConstraints3);
			jContentPane.add(getRbtnNaturalYear(), gridBagConstraints);
			jContentPane.add(getRbtnAustralianYear(), gridBagConstraints1);
			jContentPane.add(getJPanel(), gridBagConstraints2);
			jContentPane.add(getRbtnJapanYear(), gridBagConstraints5);
		}
		return jContentPane;
	}

	private ButtonGroup getBtnGroup() {
		if (grp == null) {
			grp = new ButtonGroup();
		}
		return grp;
	}

	private JSpinner getMonthsSpinner() {
		if (monthsSpinner == null) {
			monthsSpinner = new JSpinner();
			// The spinner's value is always one of the monthStrings entries, which getEoyMonth
			// relies on to map it back to an index.
			CyclingSpinnerListModel model = 
				new CyclingSpinnerListModel(monthStrings);

			monthsSpinner.setModel(model);
		}
		return monthsSpinner;
	}

	/**
	 * This method initializes rbtnNaturalYear	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getRbtnNaturalYear() {
		if (rbtnNaturalYear == null) {
			rbtnNaturalYear = new JRadioButton();
			rbtnNaturalYear.setText(
					Messages.getString("DlgPeriodEndDate.rbtnNaturalYear.text")); //$NON-NLS-1$
			rbtnNaturalYear.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Selecting a preset calls setEoyMonth, which selects this button again; a
					// button that is already selected fires no further event, so this does not
					// loop.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						setEoyMonth(Calendar.DECEMBER);
					}
				}
			});
			
			getBtnGroup().add(rbtnNaturalYear);
		}
		return rbtnNaturalYear;
	}

	/**
	 * This method initializes rbtnAustralianYear	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getRbtnAustralianYear() {
		if (rbtnAustralianYear == null) {
			rbtnAustralianYear = new JRadioButton();
			rbtnAustralianYear.setText(
					Messages.getString("DlgPeriodEndDate.rbtnAustralianYear.text")); //$NON-NLS-1$
			rbtnAustralianYear.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						setEoyMonth(Calendar.JUNE);
					}
				}
			});
			getBtnGroup().add(rbtnAustralianYear);
		}
		return rbtnAustralianYear;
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
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 0;
			// The glue in column 0 has weightx 1 and takes all spare width, pushing OK and Cancel
			// to the right edge.
			jPanel.add(getHorizontalGlue(), gridBagConstraints7);
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.gridy = 0;

			jPanel.add(getOkButton(), gridBagConstraints6);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 2;
			gridBagConstraints4.gridy = 0;
			jPanel.add(getCancelButton(), gridBagConstraints4);
		}
		return jPanel;
	}

	/**
	 * This method initializes okButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText("OK");
			// Copies Cancel's preferred size so both buttons are the same size; this creates the
			// Cancel button before OK.
			okButton.setPreferredSize(getCancelButton().getPreferredSize());
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Set before hiding, because hiding the modal dialog returns control to the
					// caller of setVisible(true), which then reads the status.
					status = OK;
					setVisible(false);
				}
			});
		}
		return okButton;
	}

	/**
	 * This method initializes cancelButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					status = CANCEL;
					setVisible(false);
					
				}
			});
		}
		return cancelButton;
	}

	/**
	 * This method initializes rbtnJapanYear	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getRbtnJapanYear() {
		if (rbtnJapanYear == null) {
			rbtnJapanYear = new JRadioButton();
			rbtnJapanYear.setText(
					Messages.getString("DlgPeriodEndDate.rbtnJapanYear.text")); //$NON-NLS-1$
			rbtnJapanYear.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						setEoyMonth(Calendar.MARCH);
					}
				}
			});
			getBtnGroup().add(rbtnJapanYear);
		}
		return rbtnJapanYear;
	}

	/**
	 * 
	 * @return Either {@link #OK} or {@link #CANCEL}
	 */
	public int getStatus() {
		return status;
	}

	public int getEoyMonth() {
		// Maps the shown name back to its index by linear search, e.g. a spinner showing
		// monthStrings[5] returns 5, which is Calendar.JUNE. Returns -1 if the value matches no
		// entry; if two names were equal, the first index would win.
		String entry = (String) getMonthsSpinner().getValue();
		for (int x = 0 ; x < monthStrings.length ; ++x) {
			if (monthStrings[x].equals(entry)) {
				return x;
			}
		}
		
		return -1;
	}
	
	/**
	 * month must be 0 to 11, otherwise the array lookup throws. The spinner value is set first,
	 * then the matching radio button; presets lock the spinner. For example, Calendar.SEPTEMBER
	 * (8) falls through to the else branch, selects Other and enables the spinner.
	 */
	public void setEoyMonth(int month) {
		getMonthsSpinner().setValue(monthStrings[month]);
		if (month == Calendar.DECEMBER) {
			getRbtnNaturalYear().setSelected(true);
			getMonthsSpinner().setEnabled(false);
		} else if (month == Calendar.MARCH) {
			getRbtnJapanYear().setSelected(true);
			getMonthsSpinner().setEnabled(false);
		} else if (month == Calendar.JUNE) {
			getRbtnAustralianYear().setSelected(true);
			getMonthsSpinner().setEnabled(false);
		} else {
			getRbtnOtherYear().setSelected(true);
			// Needed even though the Other listener also enables the spinner, because reselecting
			// an already selected Other button fires no event.
			getMonthsSpinner().setEnabled(true);
		}
	}
	
	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.gridy = 0;
			gridBagConstraints12.weightx = 0.0D;
			gridBagConstraints12.insets = new Insets(0, 0, 0, 0);
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.gridx = 1;
			gridBagConstraints11.gridy = 0;
			gridBagConstraints11.weightx = 1.0D;
			gridBagConstraints11.insets = new Insets(0, 0, 0, 0);
			jPanel1 = new JPanel();
			jPanel1.setLayout(new GridBagLayout());
			// The spinner is added first but sits in column 1 with weightx 1, so it stretches
			// while the Other button in column 0 keeps its natural width.
			jPanel1.add(getMonthsSpinner(), gridBagConstraints11);
			jPanel1.add(getRbtnOtherYear(), gridBagConstraints12);
		}
		return jPanel1;
	}

	/**
	 * This method initializes rbtnOtherYear	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getRbtnOtherYear() {
		if (rbtnOtherYear == null) {
			rbtnOtherYear = new JRadioButton();
			rbtnOtherYear.setText(
					Messages.getString("DlgPeriodEndDate.rbtnOtherYear.text")); //$NON-NLS-1$
			rbtnOtherYear.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Tracks both directions: the spinner is enabled while Other is selected and
					// disabled as soon as any preset takes the selection.
					getMonthsSpinner().setEnabled(
							e.getStateChange() == ItemEvent.SELECTED);
				}
			});
			getBtnGroup().add(rbtnOtherYear);
		}
		return rbtnOtherYear;
	}

	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}
	
	/**
	 * A list model that wraps instead of stopping: where the base model returns null past either
	 * end, this one substitutes the opposite end. If a linked model is set, it is stepped once in
	 * the same direction on each wrap.
	 */
	private class CyclingSpinnerListModel extends SpinnerListModel {
	
		private static final long serialVersionUID = 1779184967314970796L;

		Object firstValue;
		Object lastValue;

		SpinnerModel linkedModel = null;
		
		public CyclingSpinnerListModel(Object[] values) {
			super(values);
			// values must hold at least one entry, or this index lookup throws.
			firstValue = values[0];
			lastValue = values[values.length - 1];
		}

		public void setLinkedModel(SpinnerModel model) {
			linkedModel = model;
		}
		@Override
		public Object getNextValue() {
			// For example, at December (index 11) the base model returns null, so January is
			// returned and any linked model is advanced.
			Object val = super.getNextValue();
			if (val == null) {
				val = firstValue;
				if (linkedModel != null) {
					linkedModel.setValue(linkedModel.getNextValue());
				}
			}
			return val;
		}

		@Override
		public Object getPreviousValue() {
			// Mirrors getNextValue: stepping back from January yields December and steps any
			// linked model backwards.
			Object val = super.getPreviousValue();
			if (val == null) {
				val = lastValue;
				if (linkedModel != null) {
					linkedModel.setValue(linkedModel.getPreviousValue());
				}
			}
			return val;
		}
	}
	

} // @jve:decl-index=0:visual-constraint="10,10"
