/*
 * Modal Swing dialog that lets the user define one column period in one of three ways: a single
 * instant date, a span between a start and an end date, or a standard duration given as a year
 * plus a half, quarter or month, chosen by the current date-step code. Radio buttons drive a chain
 * of refreshes (updateVisibleComponents, then updateDurationRow, then updateDatesRow). That chain
 * enables the sub-mode controls and shows or hides the labels, spinners and date pickers, which
 * all share one grid row. The half, quarter and month spinners are linked to the year spinner's
 * model, so wrapping past either end moves the year. A caller constructs the dialog and may preset
 * it with setColumn, setInstantDuration or reset. It then shows the dialog, which blocks because
 * it is application-modal, and afterwards reads getStatus and getColumn, which turns the visible
 * inputs into a ColumnPeriod.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.ColumnPeriod;
import com.ihr.xbrl.dts.HandleDateStep;
import com.ihr.xbrl.dts.InstanceExplorer;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.util.TimeUtils;
import com.michaelbaranov.microba.calendar.DatePicker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import org.apache.poi.openxml4j.exceptions.InvalidOperationException;

public class DlgColumn extends JDialog implements HandleDateStep {

	private static final long serialVersionUID = 3339649672311279682L;

	/**
	 * The only two values status ever takes; OK is set only by the OK button's handler, and only
	 * when the needed pickers commit.
	 */
	public static final int OK = 0, CANCEL = -1;

	/**
	 * Opens the dialog on its own, with no parent window and no boy manager; setVisible blocks
	 * until the dialog is disposed.
	 */
	public static void main(String[] args) {
		DlgColumn dlg = new DlgColumn(null, null);
		dlg.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		dlg.setVisible(true);
	}

	/**
	 * List model that wraps around at both ends and steps the linked model
	 * (the year) whenever it wraps.
	 */
	private class CyclingSpinnerListModel extends SpinnerListModel {

		private static final long serialVersionUID = 1779184967314970796L;
		/**
		 * The wrap targets are captured once from the array, so the array must have at least one
		 * element; an empty one fails on o[0].
		 */
		Object firstValue, lastValue;
		/**
		 * Model that is stepped on each wrap; while it is null, the list wraps without touching
		 * anything else.
		 */
		SpinnerModel sp = null;

		public CyclingSpinnerListModel(Object[] o) {
			super(o);
			firstValue = o[0];
			lastValue = o[o.length - 1];
		}

		public void setLinkedModel(SpinnerModel sp) {
			this.sp = sp;
		}

		@Override
		public Object getNextValue() {
			Object nextValue = super.getNextValue();
			// The superclass returns null past the last element. For example, with the months
			// spinner on the last month, the next value wraps to the first month and the year
			// model steps from 2023 to 2024. Because the year moves inside getNextValue itself,
			// calling it only to peek at the next value still changes the year.
			if (nextValue == null) {
				nextValue = firstValue;
				if (sp != null)
					sp.setValue(sp.getNextValue());
			}
			return nextValue;
		}

		@Override
		public Object getPreviousValue() {
			Object prevValue = super.getPreviousValue();
			// Mirror of getNextValue: stepping back from the first element gives the last one and
			// moves the linked year back by one step.
			if (prevValue == null) {
				prevValue = lastValue;
				if (sp != null)
					sp.setValue(sp.getPreviousValue());
			}
			return prevValue;
		}
	};

	/**
	 * Starts as CANCEL, so closing the window any way other than OK leaves the result cancelled.
	 */
	private int status = CANCEL;
	private JPanel jContentPane = null;

	private DatePicker dInstant = null;
	private DatePicker dStart = null;
	private DatePicker dEnd = null;
	private JSpinner yearSpinner = null;
	private JSpinner halvesSpinner = null;
	private JSpinner quarterSpinner = null;
	private JSpinner monthsSpinner = null;
	private JPanel jPanel = null;
	private JButton btnOk = null;
	private JButton btnCancel = null;

	/**
	 * Date-step code read by getColumn and updateDatesRow to pick which period spinner applies;
	 * changed only through setDateStep.
	 */
	private int dateStep = 1;
	private JPanel topPanel = null;

	private JLabel yLbl = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JLabel jLabelq = null;
	private JLabel instantLabel = null;
	private JLabel startLabel = null;
	private JLabel endLabel = null;

	/**
	 * Supplies the boy month that getColumn and setColumn use to offset halves and quarters; it is
	 * null when the dialog is opened from main.
	 */
	private HasBoySupport boyManager;

	private static String[] halfStrings = { "S1", "S2" };
	private static String[] quarterStrings = { "Q1", "Q2", "Q3", "Q4" };
	private static String[] monthStrings = new String[12];
	static {
		// Copies only the first twelve short month names of the default locale, so index i matches
		// Calendar.MONTH value i. setColumn indexes this array directly, and getColumn matches
		// spinner values against it.
		System.arraycopy(DateFormatSymbols.getInstance().getShortMonths(), 0,
				monthStrings, 0, 12);
	}

	private JRadioButton btnInstant;
	private JPanel pnlInstantDuration;
	private JRadioButton btnDuration;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JDateStepComboBox cmbDateStep = null;
	/**
	 * Date pattern first and time pattern second; getNewDTF only ever uses the first.
	 */
	private static final String[] dtf = { "yyyy-MMM-dd", " HH:mm" };
	private JPanel panelDurationMode;
	private JRadioButton btnTwoDates;
	private JRadioButton btnStandardDurations;
	private final ButtonGroup buttonGroup_1 = new ButtonGroup();
	private Component horizontalGlue;

	public DlgColumn(Window parentWindow, HasBoySupport boyManager) {
		// Application-modal, so setVisible(true) returns only after OK or Cancel disposes the
		// dialog.
		super(parentWindow, ModalityType.APPLICATION_MODAL);
		this.boyManager = boyManager;
		initialize();
		if (parentWindow != null) {
			setLocation(ExceptionDialog.relativePosition(parentWindow));
		}
	}

	private void initialize() {
		// Setting the content pane builds every component through the lazy getters.
		this.setSize(430, 173);
		this.setTitle(Messages.getString("DlgColumn.this.title")); //$NON-NLS-1$
		this.setContentPane(getJContentPane());
	}

	/**
	 * Lays out four stacked rows: instant/duration radios, the duration sub-mode panel, the shared
	 * dates row and the OK/Cancel buttons.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints constraints3 = new GridBagConstraints();
			constraints3.gridx = 0;
			constraints3.fill = GridBagConstraints.HORIZONTAL;
			constraints3.gridwidth = 1;
			constraints3.insets = new Insets(0, 5, 5, 5);
			constraints3.gridy = 2;
			GridBagConstraints constraints2 = new GridBagConstraints();
			constraints2.gridx = 0;
			constraints2.gridwidth = 1;
			constraints2.fill = GridBagConstraints.HORIZONTAL;
			constraints2.insets = new Insets(0, 5, 5, 5);
			constraints2.weightx = 1.0;
			constraints2.gridy = 3;
			jContentPane = new JPanel();
			GridBagLayout layoutMgr1 = new GridBagLayout();
			jContentPane.setLayout(layoutMgr1);
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 0;
			// The row panels are built in order, so the radio buttons and the date-step combo box
			// exist before getTopPanel creates the labels and pickers.
			jContentPane.add(getInstantDurationSelectionPanel(),
					gridBagConstraints5);
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints7.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 1;
			jContentPane.add(getPanelDurationMode(), gridBagConstraints7);
			jContentPane.add(getTopPanel(), constraints3);
			jContentPane.add(getJPanel(), constraints2);
		}
		return jContentPane;
	}

	/**
	 * Shows the instant/duration radios again (setInstantDuration hides them), returns to instant
	 * mode and reapplies visibility.
	 */
	public void reset() {
		getInstantDurationSelectionPanel().setVisible(true);
		getBtnInstant().setSelected(true);
		updateVisibleComponents();
	}

	private JSpinner getYearSpinner() {
		if (yearSpinner == null) {
			yearSpinner = new JSpinner();
			yearSpinner.setMaximumSize(new Dimension(100, 28));
			yearSpinner.setVisible(false);
			// The model is set before anything else because the half, quarter and month spinners
			// take this model object as their link. Replacing it later would cut that link.
			yearSpinner.setModel(new SpinnerNumberModel());

			JSpinner.NumberEditor nEdit = new JSpinner.NumberEditor(yearSpinner,
					"####");
			nEdit.setMaximumSize(new Dimension(100, 28));
			yearSpinner.setEditor(nEdit);
			GregorianCalendar gc = TimeUtils
					.normalizeTimeZone(new GregorianCalendar());
			// Defaults to the year before the current one, read in the time zone that TimeUtils
			// normalises to.
			yearSpinner.setValue(gc.get(Calendar.YEAR) - 1);
		}
		return yearSpinner;
	}

	private DatePicker getInstantDate() {
		if (dInstant == null) {
			// The picker's first date is taken once from the year spinner's value at creation.
			// Later year changes do not move the picker.
			int year = (Integer) getYearSpinner().getValue();
			int month = 0;
			int day = 1;
			int hour = 0;
			int minute = 0;
			int second = 0;
			GregorianCalendar gc = TimeUtils.newGregorianCalendar();
			gc.set(Calendar.MILLISECOND, 0);
			gc.set(year, month, day, hour, minute, second);
			// Instant and end pickers pass their date through adjust24h with false when built, and
			// getColumn passes the read-back value through it with true; the start picker skips
			// both steps.
			Date d = XBRLPeriod.adjust24h(gc, false).getTime();
			SimpleDateFormat sdf = new SimpleDateFormat(getNewDTF());
			sdf.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());
			dInstant = new DatePicker(d, sdf, Locale.getDefault(),
					TimeUtils.getNoTimeZoneTimeZone());
			dInstant.setMaximumSize(new Dimension(100, 28));
			// Pickers keep only the date part, matching the date-only format from getNewDTF.
			dInstant.setStripTime(true);
			dInstant.setKeepTime(false);
			dInstant.setShowNoneButton(false);
		}
		return dInstant;
	}

	private DatePicker getStartDate() {
		if (dStart == null) {
			int year = (Integer) getYearSpinner().getValue();
			int month = 0;
			int day = 1;
			int hour = 0;
			int minute = 0;
			int second = 0;
			GregorianCalendar gc = TimeUtils.newGregorianCalendar();
			gc.set(Calendar.MILLISECOND, 0);
			gc.set(year, month, day, hour, minute, second);
			Date d = gc.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat(getNewDTF());
			sdf.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());
			dStart = new DatePicker(d, sdf, Locale.getDefault(),
					TimeUtils.getNoTimeZoneTimeZone());
			dStart.setMaximumSize(new Dimension(100, 28));
			dStart.setStripTime(true);
			dStart.setKeepTime(false);
			dStart.setShowNoneButton(false);
			dStart.setVisible(false);
		}
		return dStart;
	}

	private DatePicker getEndDate() {
		if (dEnd == null) {
			// The end starts one year after the start. With the spinner at 2023, the start shows
			// 2023-Jan-01 and the end is built from 2024-Jan-01.
			int year = (Integer) getYearSpinner().getValue() + 1;
			int month = 0;
			int day = 1;
			int hour = 0;
			int minute = 0;
			int second = 0;
			GregorianCalendar gc = TimeUtils.newGregorianCalendar();
			gc.set(Calendar.MILLISECOND, 0);
			gc.set(year, month, day, hour, minute, second);
			Date d = XBRLPeriod.adjust24h(gc, false).getTime();
			SimpleDateFormat sdf = new SimpleDateFormat(getNewDTF());
			sdf.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());
			dEnd = new DatePicker(d, sdf, Locale.getDefault(),
					TimeUtils.getNoTimeZoneTimeZone());
			dEnd.setMaximumSize(new Dimension(100, 28));
			dEnd.setStripTime(true);
			dEnd.setZone(TimeUtils.getNoTimeZoneTimeZone());
			dEnd.setKeepTime(false);
			dEnd.setShowNoneButton(false);
			dEnd.setVisible(false);
		}
		return dEnd;
	}

	/**
	 * Returns only the date pattern, giving text such as 2023-Jan-01 with the month abbreviated in
	 * the default locale.
	 */
	private String getNewDTF() {
		StringBuilder sb = new StringBuilder();
		sb.append(dtf[0]);
		return sb.toString();
	}

	private JSpinner getMonthsSpinner() {
		if (monthsSpinner == null) {
			monthsSpinner = new JSpinner();
			monthsSpinner.setMaximumSize(new Dimension(100, 28));
			monthsSpinner.setVisible(false);
			CyclingSpinnerListModel model = new CyclingSpinnerListModel(
					monthStrings);
			monthsSpinner.setModel(model);
			// Linking makes wrapping from the last month to the first advance the year, and the
			// reverse move it back.
			model.setLinkedModel(getYearSpinner().getModel());
		}
		return monthsSpinner;
	}

	private JSpinner getQuartersSpinner() {
		if (quarterSpinner == null) {
			quarterSpinner = new JSpinner();
			quarterSpinner.setMaximumSize(new Dimension(100, 28));
			quarterSpinner.setVisible(false);
			CyclingSpinnerListModel model = new CyclingSpinnerListModel(
					quarterStrings);
			quarterSpinner.setModel(model);
			model.setLinkedModel(getYearSpinner().getModel());
		}
		return quarterSpinner;
	}

	private JSpinner getHalvesSpinner() {
		if (halvesSpinner == null) {
			halvesSpinner = new JSpinner();
			halvesSpinner.setMaximumSize(new Dimension(100, 28));
			halvesSpinner.setVisible(false);
			CyclingSpinnerListModel model = new CyclingSpinnerListModel(
					halfStrings);
			halvesSpinner.setModel(model);
			model.setLinkedModel(getYearSpinner().getModel());
		}
		return halvesSpinner;
	}

	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new FlowLayout(FlowLayout.TRAILING, 5, 0));
			jPanel.add(getBtnOk());
			jPanel.add(getBtnCancel());
		}
		return jPanel;
	}

	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton();
			btnOk.setText(Messages.getString("DlgColumn.btnOk.text")); //$NON-NLS-1$
			// Copies Cancel's preferred size so both buttons match; this also creates the Cancel
			// button first if needed.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
			btnOk.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					status = OK;
					// Only the pickers shown in the current mode are committed. In two-dates mode
					// a failed start commit skips the end commit, and standard durations need no
					// commit. The dialog is disposed in every case, so a failed commit closes it
					// with CANCEL.
					if (getBtnInstant().isSelected())
						status = getInstantDate().commitEdit() ? OK
								: CANCEL;
					else if (!getBtnStandardDurations().isSelected()) {
						status = (getStartDate().commitEdit() ? 
							(getEndDate().commitEdit() ? OK : CANCEL) 
						: CANCEL);
					}
					dispose();
				}
			});
		}
		return btnOk;
	}

	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setText(Messages.getString("DlgColumn.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					status = CANCEL;
					dispose();
				}
			});
		}
		return btnCancel;
	}

	@Override
	public void setDateStep(int dateStep) {
		// Besides storing the code, refreshes the dates row so the matching period spinner becomes
		// visible.
		this.dateStep = dateStep;
		updateDatesRow();
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Builds the result from whichever mode is selected. Instant mode gives a period whose start
	 * and end are the same calendar. Standard durations give a first-of-month start plus the
	 * date-step code. Two dates give a start and an adjusted end.
	 */
	public ColumnPeriod getColumn() {
		if (getBtnInstant().isSelected()) {
			Date instant = getInstantDate().getDate();
			GregorianCalendar gc = TimeUtils.newGregorianCalendar();
			gc.setTime(instant);
			gc = XBRLPeriod.adjust24h(gc, true);
			return new ColumnPeriod(boyManager, gc, gc);
		} else if (getBtnStandardDurations().isSelected()) {
			// Read through Number rather than a cast to Integer, so any numeric value the number
			// model holds is accepted.
			int year = ((Number) getYearSpinner().getValue()).intValue();
			int boyMonth = boyManager.getBoyMonth();
			// Code 18 reads the halves spinner: S1 keeps the boy month and S2 adds six months.
			if (dateStep == 18) {
				Object o = getHalvesSpinner().getValue();
				for (int i = 0; i < halfStrings.length; i++) {
					if (halfStrings[i].equals(o)) {
						boyMonth = boyMonth + (i == 0 ? 0 : 6);
						break;
					}
				}
			} else if (dateStep == -4) {
				// Code -4 keeps the boy month unchanged.
				boyMonth = boyMonth + (0);
			} else if (dateStep == 19) {
				Object o = getQuartersSpinner().getValue();
				for (int i = 0; i < quarterStrings.length; i++) {
					if (quarterStrings[i].equals(o)) {
						// Code 19 reads the quarters spinner and adds three months per quarter
						// index; for example, Q3 (index 2) adds 6.
						boyMonth = boyMonth + (i == 0 ? 0 : i == 1 ? 3 : i == 2 ? 6 : 9);
						break;
					}
				}
			} else if (dateStep == 2) {
				Object o = getMonthsSpinner().getValue();
				for (int i = 0; i < monthStrings.length; i++) {
					if (monthStrings[i].equals(o)) {
						// Code 2 reads the months spinner and uses the calendar month itself, not
						// an offset from the boy month.
						boyMonth = i;
						break;
					}
				}
			}

			GregorianCalendar gc = TimeUtils.newGregorianCalendar();
			gc.set(Calendar.MILLISECOND, 0);
			// The month may exceed 11. For example, a boy month of 9 plus 6 for S2 gives 15, which
			// a lenient calendar carries into April of the following year.
			gc.set(year, boyMonth, 1, 0, 0, 0);
			gc.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());
			return new ColumnPeriod(boyManager, gc, dateStep);
		} else {
			// The start date is used as picked; only the end passes through adjust24h.
			Date start = getStartDate().getDate();
			GregorianCalendar gc1 = TimeUtils.newGregorianCalendar();
			gc1.setTime(start);
			Date end = getEndDate().getDate();
			GregorianCalendar gc2 = TimeUtils.newGregorianCalendar();
			gc2.setTime(end);
			gc2 = XBRLPeriod.adjust24h(gc2, true);
			return new ColumnPeriod(boyManager, gc1, gc2);
		}
	}

	/**
	 * Only the period's start is used to position the spinners.
	 */
	public void setColumn(ColumnPeriod column) {
		setColumn(column.getStart());
	}

	public void setColumn(GregorianCalendar startInstant) {
		int year = startInstant.get(Calendar.YEAR);
		// Setting the year and list values directly does not trigger the wrap logic, which runs
		// only from getNextValue and getPreviousValue.
		getYearSpinner().setValue(year);
		int calendarMonth = startInstant.get(Calendar.MONTH);
		// Gives the month's offset from the boy month, kept in 0 to 11 even when the difference is
		// negative. For example, March (2) with boy month 6 gives (-4 % 12 + 12) % 12 = 8, which
		// selects S2 and Q3.
		int month = ((calendarMonth - boyManager.getBoyMonth()) % 12 + 12) % 12;
		String half = halfStrings[(month > 5 ? 1 : 0)];
		getHalvesSpinner().setValue(half);
		// Buckets the offset into quarters: 0 to 2 gives Q1, 3 to 5 Q2, 6 to 8 Q3 and 9 to 11 Q4.
		String quarter = quarterStrings[(month < 3 ? 0 : (month < 6 ? 1 : (month < 9 ? 2 : 3)))];
		getQuartersSpinner().setValue(quarter);
		// The months spinner holds the absolute calendar month, matching how getColumn reads it
		// for code 2.
		String monthString = monthStrings[calendarMonth];
		getMonthsSpinner().setValue(monthString);
	}

	/**
	 * Places every dates-row component in one grid row: glue at column 0, then the year label and
	 * spinner, the half, quarter and month label/spinner pairs, then the instant, start and end
	 * label/picker pairs up to column 14. Which ones show is decided only by setVisible in
	 * updateDatesRow.
	 */
	private JPanel getTopPanel() {
		if (topPanel == null) {
			GridBagConstraints constraints18 = new GridBagConstraints();
			constraints18.gridx = 7;
			constraints18.gridy = 0;
			constraints18.insets = new Insets(0, 3, 0, 5);
			GridBagConstraints constraints16 = new GridBagConstraints();
			constraints16.gridx = 5;
			constraints16.gridy = 0;
			constraints16.insets = new Insets(0, 3, 0, 5);
			GridBagConstraints constraints14 = new GridBagConstraints();
			constraints14.gridx = 3;
			constraints14.gridy = 0;
			constraints14.insets = new Insets(0, 3, 0, 5);
			GridBagConstraints constraints4 = new GridBagConstraints();
			constraints4.fill = GridBagConstraints.HORIZONTAL;
			constraints4.weightx = 1.0D;
			GridBagConstraints constraints5 = new GridBagConstraints();
			constraints5.fill = GridBagConstraints.HORIZONTAL;
			constraints5.weightx = 1.0D;
			GridBagConstraints constraints6 = new GridBagConstraints();
			constraints6.fill = GridBagConstraints.HORIZONTAL;
			constraints6.weightx = 1.0D;
			GridBagConstraints constraints7 = new GridBagConstraints();
			constraints7.fill = GridBagConstraints.HORIZONTAL;
			constraints7.weightx = 1.0D;
			GridBagConstraints constraints8 = new GridBagConstraints();
			constraints8.fill = GridBagConstraints.HORIZONTAL;
			constraints8.weightx = 1.0D;
			GridBagConstraints constraints17 = new GridBagConstraints();
			constraints17.insets = new Insets(0, 0, 0, 5);
			constraints17.gridx = 8;
			constraints17.gridy = 0;
			constraints17.fill = GridBagConstraints.HORIZONTAL;
			constraints17.weightx = 1.0D;
			GridBagConstraints constraints13 = new GridBagConstraints();
			constraints13.insets = new Insets(0, 0, 0, 5);
			constraints13.gridx = 10;
			constraints13.gridy = 0;
			constraints13.fill = GridBagConstraints.HORIZONTAL;
			constraints13.weightx = 1.0D;
			GridBagConstraints constraints15 = new GridBagConstraints();
			constraints15.insets = new Insets(0, 0, 0, 5);
			constraints15.gridx = 12;
			constraints15.gridy = 0;
			constraints15.fill = GridBagConstraints.HORIZONTAL;
			constraints15.weightx = 1.0D;
			GridBagConstraints constraints19 = new GridBagConstraints();
			constraints19.gridx = 14;
			constraints19.gridy = 0;
			constraints19.fill = GridBagConstraints.HORIZONTAL;
			constraints19.weightx = 1.0;
			GridBagConstraints quartersSpinnerConstraints = new GridBagConstraints();
			quartersSpinnerConstraints.insets = new Insets(0, 0, 0, 5);
			quartersSpinnerConstraints.gridx = 6;
			quartersSpinnerConstraints.gridy = 0;
			quartersSpinnerConstraints.fill = GridBagConstraints.HORIZONTAL;
			quartersSpinnerConstraints.weightx = 1.0D;
			GridBagConstraints halvesSpinnerConstraints = new GridBagConstraints();
			halvesSpinnerConstraints.insets = new Insets(0, 0, 0, 5);
			halvesSpinnerConstraints.gridx = 4;
			halvesSpinnerConstraints.gridy = 0;
			halvesSpinnerConstraints.fill = GridBagConstraints.HORIZONTAL;
			halvesSpinnerConstraints.weightx = 1.0D;
			GridBagConstraints yearSpinnerConstraints = new GridBagConstraints();
			yearSpinnerConstraints.insets = new Insets(0, 0, 0, 5);
			yearSpinnerConstraints.gridx = 2;
			yearSpinnerConstraints.gridy = 0;
			yearSpinnerConstraints.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints instantLabelContraints = new GridBagConstraints();
			instantLabelContraints.insets = new Insets(0, 0, 0, 5);
			instantLabelContraints.gridx = 9;
			instantLabelContraints.gridy = 0;
			instantLabelContraints.fill = GridBagConstraints.HORIZONTAL;
			instantLabelContraints.weightx = 1.0D;
			GridBagConstraints startLabelConstraints = new GridBagConstraints();
			startLabelConstraints.insets = new Insets(0, 0, 0, 5);
			startLabelConstraints.gridx = 11;
			startLabelConstraints.gridy = 0;
			startLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			startLabelConstraints.weightx = 1.0D;
			GridBagConstraints endLabelConstraints = new GridBagConstraints();
			endLabelConstraints.insets = new Insets(0, 0, 0, 5);
			endLabelConstraints.gridx = 13;
			endLabelConstraints.gridy = 0;
			endLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			endLabelConstraints.weightx = 1.0D;
			yLbl = new JLabel();
			yLbl.setAlignmentX(1.0F);
			yLbl.setVisible(false);
			yLbl.setText(Messages.getString("DlgColumn.yLbl.text")); //$NON-NLS-1$
			jLabelq = new JLabel();
			jLabelq.setAlignmentX(1.0F);
			jLabelq.setVisible(false);
			jLabelq.setText(Messages.getString(Messages.getString("DlgColumn.JLabelq.text"))); //$NON-NLS-1$
			jLabel1 = new JLabel();
			jLabel1.setAlignmentX(1.0F);
			jLabel1.setVisible(false);
			jLabel1.setText(Messages.getString("DlgColumn.jLabel1.text")); //$NON-NLS-1$
			jLabel2 = new JLabel();
			jLabel2.setAlignmentX(1.0F);
			jLabel2.setVisible(false);
			jLabel2.setText(Messages.getString("DlgColumn.jLabel2.text")); //$NON-NLS-1$
			jLabel3 = new JLabel();
			jLabel3.setAlignmentX(1.0F);
			jLabel3.setVisible(false);
			jLabel3.setText(Messages.getString("DlgColumn.jLabel3.text")); //$NON-NLS-1$
			// The instant label is left visible, like the instant picker, so the initial instant
			// mode shows correctly before any refresh runs.
			instantLabel = new JLabel();
			instantLabel.setText(Messages.getString("DlgColumn.instantLabel.text")); //$NON-NLS-1$
			startLabel = new JLabel();
			startLabel.setText(Messages.getString("DlgColumn.startLabel.text")); //$NON-NLS-1$
			startLabel.setVisible(false);
			endLabel = new JLabel();
			endLabel.setText(Messages.getString("DlgColumn.endLabel.text")); //$NON-NLS-1$
			endLabel.setVisible(false);
			GridBagConstraints yLblConstraints = new GridBagConstraints();
			yLblConstraints.gridx = 1;
			yLblConstraints.gridy = 0;
			yLblConstraints.insets = new Insets(0, 0, 0, 5);
			topPanel = new JPanel();
			topPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			// The glue is given a share of spare width at the left of the row.
			topPanel.add(getHorizontalGlue(), gridBagConstraints);
			topPanel.add(yLbl, yLblConstraints);
			topPanel.add(getYearSpinner(), yearSpinnerConstraints);
			topPanel.add(jLabel1, constraints14);
			topPanel.add(getHalvesSpinner(), halvesSpinnerConstraints);
			topPanel.add(jLabel2, constraints16);
			topPanel.add(getQuartersSpinner(), quartersSpinnerConstraints);
			topPanel.add(jLabel3, constraints18);
			topPanel.add(getMonthsSpinner(), constraints17);
			topPanel.add(instantLabel, instantLabelContraints);
			topPanel.add(getInstantDate(), constraints13);
			topPanel.add(startLabel, startLabelConstraints);
			topPanel.add(getStartDate(), constraints15);
			topPanel.add(endLabel, endLabelConstraints);
			topPanel.add(getEndDate(), constraints19);
		}
		return topPanel;
	}

	private JRadioButton getBtnInstant() {
		if (btnInstant == null) {
			btnInstant = new JRadioButton(Messages.getString("DlgColumn.rdbtnNewRadioButton.text")); //$NON-NLS-1$
			btnInstant.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					updateVisibleComponents();
				}
			});
			buttonGroup.add(btnInstant);
			// Selected at creation, so the dialog opens in instant mode.
			btnInstant.setSelected(true);
		}
		return btnInstant;
	}

	/**
	 * Sub-mode radios are enabled only in duration mode. If neither top-level radio is selected,
	 * their enabled state is left as it was.
	 */
	private void updateVisibleComponents() {
		if (getBtnInstant().isSelected()) {
			getBtnTwoDates().setEnabled(false);
			getBtnStandardDurations().setEnabled(false);
		} else if (getBtnDuration().isSelected()) {
			getBtnTwoDates().setEnabled(true);
			getBtnStandardDurations().setEnabled(true);
		}
		updateDurationRow();
	}

	private void updateDurationRow() {
		if (getBtnInstant().isSelected()) {
			// The date-step combo box is usable only in duration mode with standard durations
			// selected.
			getDateStepComboBox().setEnabled(false);
		} else {
			getDateStepComboBox().setEnabled(
					getBtnStandardDurations().isSelected());
		}
		updateDatesRow();
	}

	private void updateDatesRow() {
		// Parallel arrays, paired by index; the year spinner fills both slot 0 and slot 1 so it
		// stays paired with both yLbl and jLabelq.
		JLabel[] labels = { yLbl, jLabelq, jLabel1, jLabel2, jLabel3 };
		JSpinner[] spinners = { getYearSpinner(), getYearSpinner(),
				getHalvesSpinner(), getQuartersSpinner(), getMonthsSpinner() };
		if (getBtnInstant().isSelected()) {
			for (int i = 0; i < labels.length; i++) {
				JLabel l = labels[i];
				// Labels are null until getTopPanel has run, so they are checked before use.
				if (l != null)
					l.setVisible(false);
				JSpinner s = spinners[i];
				if (s != null)
					s.setVisible(false);
			}
			instantLabel.setVisible(true);
			getInstantDate().setVisible(true);
			startLabel.setVisible(false);
			endLabel.setVisible(false);
			getStartDate().setVisible(false);
			getEndDate().setVisible(false);
		} else if (getBtnDuration().isSelected()) {
			if (getBtnTwoDates().isSelected()) {
				for (int i = 0; i < labels.length; i++) {
					JLabel l = labels[i];
					if (l != null)
						l.setVisible(false);
					JSpinner s = spinners[i];
					if (s != null)
						s.setVisible(false);
				}
				instantLabel.setVisible(false);
				getInstantDate().setVisible(false);
				startLabel.setVisible(true);
				endLabel.setVisible(true);
				getStartDate().setVisible(true);
				getEndDate().setVisible(true);
			} else if (getBtnStandardDurations().isSelected()) {
				instantLabel.setVisible(false);
				getInstantDate().setVisible(false);
				startLabel.setVisible(false);
				endLabel.setVisible(false);
				getStartDate().setVisible(false);
				getEndDate().setVisible(false);
				// Turns date-step codes into array indices by subtracting one from
				// InstanceExplorer's position; only the slots between the positions for codes 1
				// and 2 are touched.
				int indexOfDateStep = InstanceExplorer
						.indexOfDateStepCode(dateStep) - 1;
				int startMarker = InstanceExplorer
						.indexOfDateStepCode(1) - 1;
				int endMarker = InstanceExplorer
						.indexOfDateStepCode(2) - 1;
				// the year label and spinner stay visible; of the others only the selected step's
				for (int i = startMarker; i <= endMarker; i++) {
					JLabel l = labels[i];
					if (l != null)
						l.setVisible(i == 0 || i == 1 ? true : i == indexOfDateStep);
					else if (i == indexOfDateStep) {
						getBtnTwoDates().setSelected(true);
						updateDatesRow();
						return;
					}
					JSpinner s = spinners[i];
					if (s != null)
						s.setVisible(i == 0 || i == 1 ? true : i == indexOfDateStep);
					else if (i == indexOfDateStep) {
						getBtnTwoDates().setSelected(true);
						updateDatesRow();
						return;
					}
				}
			}
		}
	}

	/**
	 * The instant/duration radios sit side by side in one grid row; setInstantDuration hides this
	 * panel and reset shows it again.
	 */
	private JPanel getInstantDurationSelectionPanel() {
		if (pnlInstantDuration == null) {
			pnlInstantDuration = new JPanel();
			GridBagLayout gridBagLayout = new GridBagLayout();
			pnlInstantDuration.setLayout(gridBagLayout);
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.insets = new Insets(0, 0, 0, 5);
			constraints.gridx = 0;
			constraints.gridy = 0;
			pnlInstantDuration.add(getBtnInstant(), constraints);
			GridBagConstraints constraints_1 = new GridBagConstraints();
			constraints_1.fill = GridBagConstraints.VERTICAL;
			constraints_1.gridx = 1;
			constraints_1.gridy = 0;
			pnlInstantDuration.add(getBtnDuration(), constraints_1);
		}
		return pnlInstantDuration;
	}

	private JRadioButton getBtnDuration() {
		if (btnDuration == null) {
			btnDuration = new JRadioButton(Messages.getString("DlgColumn.rdbtnNewRadioButton.text_1")); //$NON-NLS-1$
			btnDuration.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					updateVisibleComponents();
				}
			});
			// Shares a group with the instant button, so selecting one deselects the other.
			buttonGroup.add(btnDuration);

		}
		return btnDuration;
	}

	private JPanel getPanelDurationMode() {
		if (panelDurationMode == null) {
			panelDurationMode = new JPanel();
			panelDurationMode.add(getBtnTwoDates());
			panelDurationMode.add(getBtnStandardDurations());
			panelDurationMode.add(getDateStepComboBox());
		}
		return panelDurationMode;
	}

	private JDateStepComboBox getDateStepComboBox() {
		if (cmbDateStep == null) {
			// Built with this dialog as its HandleDateStep and disabled until updateDurationRow
			// enables it.
			cmbDateStep = new JDateStepComboBox(this);
			cmbDateStep.setEnabled(false);
		}
		return cmbDateStep;
	}

	private JRadioButton getBtnTwoDates() {
		if (btnTwoDates == null) {
			btnTwoDates = new JRadioButton(Messages.getString("DlgColumn.rdbtnNewRadioButton.text_2")); //$NON-NLS-1$
			btnTwoDates.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					updateDurationRow();
				}
			});
			buttonGroup_1.add(btnTwoDates);
			// Starts disabled because the dialog opens in instant mode; updateVisibleComponents
			// enables it when duration is chosen.
			btnTwoDates.setEnabled(false);
		}
		return btnTwoDates;
	}

	private JRadioButton getBtnStandardDurations() {
		if (btnStandardDurations == null) {
			btnStandardDurations = new JRadioButton(Messages.getString("DlgColumn.rdbtnNewRadioButton.text_3")); //$NON-NLS-1$
			btnStandardDurations.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateDurationRow();
				}
			});
			buttonGroup_1.add(btnStandardDurations);
			btnStandardDurations.setEnabled(false);
			// Standard durations is the default sub-mode once duration is chosen.
			btnStandardDurations.setSelected(true);
		}
		return btnStandardDurations;
	}

	public int getDateStep() {
		return dateStep;
	}

	public InstantMode getInstantMode() {
		// Always reports UNKNOWN.
		return InstantMode.UNKNOWN;
	}

	public void setInstantMode(InstantMode mode) {
		// Always throws, so callers must not set an instant mode on this dialog.
		throw new InvalidOperationException("Invalid Op");
	}

	public void setInstantDuration(XBRLItem.PeriodType per) {
		// Hides the instant/duration radios so the period type stays fixed. Any other period type
		// leaves the mode as it was.
		getInstantDurationSelectionPanel().setVisible(false);
		switch (per) {
		case INSTANT:
			getBtnInstant().setSelected(true);
			// doClick fires the action listener, which runs updateVisibleComponents. setSelected
			// alone would not refresh the rows.
			getBtnInstant().doClick();
			getPanelDurationMode().setVisible(false);
			break;
		case DURATION:
			getBtnDuration().setSelected(true);
			getBtnDuration().doClick();
			getPanelDurationMode().setVisible(true);
			break;
		default:
			break;
		}
	}
	/**
	 * Created once and reused so that repeated calls return the same component.
	 */
	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}
}
