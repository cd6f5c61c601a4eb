/*
 * Runs a modal dialog that gathers the extra data needed to create a fact: a period (instant,
 * duration or forever), a unit, a segment and a scenario. It then builds a new XBRLContext or
 * updates the one passed to setContext. Callers typically call setItem (which enables the unit and
 * period controls for the item), optionally setContext and setUnit, then setVisible(true), and
 * afterwards read getStatus, getContext and getUnit. The OK handler reads the date pickers, the
 * radio buttons and the Forever checkbox. Segment and scenario come back from DlgEditDimensions
 * through containerChanged, and units come from the combo box or DlgEditUnit.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLEntity;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.instance.XBRLScenario;
import com.ihr.xbrl.om.instance.XBRLSegment;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.util.TimeUtils;
import com.michaelbaranov.microba.calendar.DatePicker;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.SoftBevelBorder;
import javax.xml.namespace.QName;

public class DlgEditContextSimplifiedForFactCreation extends JDialog implements ContainerChangeListener {

	private static final long serialVersionUID = -1431504189641186613L;
	private JPanel jContentPane = null;
	private DatePicker dStart = null;
	private JLabel jLabelNewDTSDate = null;
	private JLabel jLabelOldDTSDate = null;
	private DatePicker dEnd = null;
	
	private JPanel jPanelLine5 = null;
	private JButton jButtonOk = null;
	private JButton jButtonCancel = null;
	private JPanel jPanelLine2_5 = null;
	private ButtonGroup btnG = null;
	private PaneDataProvider pp;
	private DimensionsPaneDataProvider dp;
	private XBRLUnit unit = null;
	private XBRLSegment segment = null;
	private XBRLScenario scenario = null;
	/**
	 * Entity scheme and identifier written into the context on OK; setContext replaces this
	 * default with the key of the given context.
	 */
	private CompanyKey ck = new CompanyKey("http://www.xbrl.org/identifier", "Sample Company");
    /**
     * Picker display pattern: element 0 is always used, and element 1 is appended only when "Date
     * and Time" is selected.
     */
    private final static String[] dtf = {"yyyy-MMM-dd", " HH:mm"}; 
	public static final int OK = 0;
	public static final int CANCEL = -1;
	/**
	 * Starts as CANCEL and is reset to CANCEL each time the dialog is shown; only a successful OK
	 * sets it to OK.
	 */
	private int status = CANCEL;
	private JRadioButton jRadioButtonShowDateOnly = null;
	private JRadioButton jRadioButtonShowDateAndTime = null;
	private XBRLContext context = null;
	private JPanel jPanel1 = null;
	private JLabel jLabel1 = null;
	private JUnitComboBox cmbFastUnit = null;
	private JButton btnComplexUnit = null;
	private JButton btnDimsSeg = null;
	private DlgEditUnit editUnit = null;
	/**
	 * Set around programmatic combo changes so the combo listener neither opens the unit dialog
	 * nor clears the cached unit.
	 */
	private boolean bIgnoreChanges = false;
	private XBRLItem item = null;
	/**
	 * Sentinel entry added first to the unit combo; it marks a unit that cannot be shown as a
	 * single QName.
	 */
	private static QName complexUnit = new QName("Complex unit...");
	private JButton btnDimsScen = null;

	private JCheckBox chkForever = null;

	private JPanel jPanel = null;

	/**
	 * The parent must be non-null because its location is read to place the dialog 20 pixels right
	 * of and below it.
	 */
	public DlgEditContextSimplifiedForFactCreation(Frame parent, PaneDataProvider pp, DimensionsPaneDataProvider dp) {
		super(parent, true);
		this.pp = pp;
		this.dp = dp;
		initialize();
        Point p = parent.getLocation();
        this.setLocation(p.x+20, p.y+20);
	}

    public DlgEditContextSimplifiedForFactCreation(Dialog parent, PaneDataProvider pp, DimensionsPaneDataProvider dp){
        super(parent, true);
        this.pp = pp;
        this.dp = dp;
        initialize();
        Point p = parent.getLocation();
        this.setLocation(p.x+20, p.y+20);
	}

	public DlgEditContextSimplifiedForFactCreation(Window parent, PaneDataProvider pp, DimensionsPaneDataProvider dp){
        super(parent, ModalityType.APPLICATION_MODAL);
        this.pp = pp;
        this.dp = dp;
        initialize();
        Point p = parent.getLocation();
        this.setLocation(p.x+20, p.y+20);
	}
	
	
	/**
	 * Lets anonymous listeners, where this means the listener, pass the dialog as a parent or
	 * listener.
	 */
	public DlgEditContextSimplifiedForFactCreation getInstance()
	{
		return this;
	}
	/**
	 * @return The end date of the context
	 */
	public String getEndDate()
	{
		// All getters that read the period use index 0 for the instant, 1 for the start and 2 for
		// the end, matching the setDate calls in the OK handler.
		if (context == null)
			return null;
		
		return context.getPeriod().getRawDate(2);
	}
	/**
	 * @return The start date of the context
	 */
	public String getStartDate()
	{
		if (context == null)
			return null;

		// An instant has no separate start, so its single date is reported as the start; forever
		// has none, so null is returned.
		if (context.getPeriod().isInstant()) {
			return context.getPeriod().getRawDate(0);
		}

		if (context.getPeriod().isForever()) {
			return null;
		}

		return context.getPeriod().getRawDate(1);
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
        this.setSize(400, 200);
        // Building the outer panel triggers every lazy getter below, so all components exist once
        // the constructor returns.
        this.setContentPane(getJPanel1());
        this.setTitle("Additional information required...");
	}

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		// Lays out rows 0 and 1 with a label and picker each, the radio panel beside both
		// (gridheight 2), and row 2 with the Forever/unit panel.
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 2;
			gridBagConstraints9.gridwidth = 2;
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.gridy = 2;
			// jLabel1 must be created here before getJPanel adds it, because getJPanel uses the
			// field directly.
			jLabel1 = new JLabel();
			jLabel1.setText("Unit:");
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridwidth = 1;
			gridBagConstraints7.gridy = 0;
			gridBagConstraints7.ipadx = 0;
			gridBagConstraints7.ipady = 0;
			gridBagConstraints7.weightx = 0.0D;
			gridBagConstraints7.weighty = 0.0D;
			gridBagConstraints7.gridheight = 2;
			gridBagConstraints7.insets = new Insets(5, 5, 5, 0);
			gridBagConstraints7.anchor = GridBagConstraints.CENTER;
			gridBagConstraints7.gridx = 3;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.anchor = GridBagConstraints.EAST;
			gridBagConstraints5.insets = new Insets(5, 0, 5, 5);
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.weighty = 0.0D;
			gridBagConstraints5.weightx = 0.0D;
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.gridy = 1;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.anchor = GridBagConstraints.EAST;
			gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints4.gridy = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.insets = new Insets(5, 0, 5, 5);
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.weighty = 0.0D;
			gridBagConstraints2.weightx = 1.0D;
			gridBagConstraints2.gridwidth = 2;
			gridBagConstraints2.gridy = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.anchor = GridBagConstraints.EAST;
			gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints1.weightx = 0.0D;
			gridBagConstraints1.weighty = 0.0D;
			gridBagConstraints1.gridy = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getJLabelNewDTSDate(), gridBagConstraints1);
			jContentPane.add(getDStart(), gridBagConstraints2);
			jContentPane.add(getJLabelOldDTSDate(), gridBagConstraints4);
			jContentPane.add(getDEnd(), gridBagConstraints5);
			jContentPane.add(getJPanelLine2_5(), gridBagConstraints7);
			jContentPane.add(getJPanel(), gridBagConstraints9);
		}
		return jContentPane;
	}

	/**
	 * This method initializes dStart
	 * 	
	 * @return com.michaelbaranov.microba.calendar.DatePicker
	 */
	private DatePicker getDStart() {
		if (dStart == null) {
			dStart = new DatePicker();
            try {
				dStart.setDate(getInitialStartDate());
			} catch (PropertyVetoException e) {}
            // getNewDTF lazily creates the radio buttons; during construction neither is selected
            // yet, so the picker starts with the date-only pattern.
            SimpleDateFormat sd = new SimpleDateFormat(getNewDTF());
            sd.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());
			dStart.setDateFormat(sd);
			dStart.setKeepTime(true);
			dStart.setShowNoneButton(false);
		}
		return dStart;
	}

	/**
	 * Falls back to the current time for forever periods and when no context is set; otherwise it
	 * uses the instant date or the duration start.
	 */
	private Date getInitialStartDate() {
		Date d = new Date();
		// Every constructor calls initialize() while context is still null, so when this runs from
		// construction the picker starts at the current time. setContext fills it in later.
		if (context != null) {
			if (context.getPeriod().isForever()) {
				d = new Date();
			}
			else if (context.getPeriod().isInstant()) {
				d = context.getPeriod().getRawDateUtil(0);
			} 
			else if (context.getPeriod().isDuration()) {
				d = context.getPeriod().getRawDateUtil(1);
			}
		}
		return d;
	}

	/**
	 * For example, with "Date and Time" selected this yields "yyyy-MMM-dd HH:mm", and otherwise
	 * just "yyyy-MMM-dd".
	 */
	private String getNewDTF() {
		StringBuilder sb = new StringBuilder();
		sb.append(dtf[0]);
		if (this.getJRadioButtonShowDateAndTime().isSelected())
		{
			sb.append(dtf[1]);
		}
		return sb.toString();
	}

	/**
	 * This method initializes jLabelOldDTSDate	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelOldDTSDate() {
		if (jLabelOldDTSDate == null) {
			jLabelOldDTSDate = new JLabel();
			jLabelOldDTSDate.setText("Date End:");
			// The end label is enabled only for a duration context; at construction context is
			// null, so it starts disabled.
			if (context != null){
				jLabelOldDTSDate.setEnabled(context.getPeriod().isDuration());
			} else {
				jLabelOldDTSDate.setEnabled(false);
			}
		}
		return jLabelOldDTSDate;
	}

	/**
	 * This method initializes jLabelNewDTSDate	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelNewDTSDate() {
		if (jLabelNewDTSDate == null) {
			jLabelNewDTSDate = new JLabel();
			jLabelNewDTSDate.setText("Instant:");
		}
		return jLabelNewDTSDate;
	}

	/**
	 * This method initializes dEnd
	 * 	
	 * @return com.michaelbaranov.microba.calendar.DatePicker
	 */
	private DatePicker getDEnd() {
		if (dEnd == null) {
            SimpleDateFormat sd = new SimpleDateFormat(getNewDTF());
            sd.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());
            Date d = new Date();
            boolean enableDD = false;
			// A duration shows its end date and is editable unless also forever; an instant
			// context shows its instant date but stays disabled, and with no context it shows now
			// and is disabled.
			if (context != null && context.getPeriod().isDuration()) {
				d = context.getPeriod().getRawDateUtil(2);
				enableDD = !context.getPeriod().isForever(); 
			} else if (context != null) {
				d = context.getPeriod().getRawDateUtil(0);
			}
			dEnd = new DatePicker();
            try {
				dEnd.setDate(d);
			} catch (PropertyVetoException e) {}
			dEnd.setEnabled(enableDD);
			dEnd.setDateFormat(sd);
			dEnd.setKeepTime(true);
			dEnd.setShowNoneButton(false);
		}
		return dEnd;
	}

	/**
	 * This method initializes jPanelLine5
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelLine5() {
		if (jPanelLine5 == null) {
			// Button row: the complex unit, segment and scenario buttons in columns 0 to 2, OK in
			// column 3 and Cancel in column 4 spanning two columns.
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints21.gridx = 4;
			gridBagConstraints21.gridy = 0;
			gridBagConstraints21.weightx = 0.2D;
			gridBagConstraints21.gridwidth = 2;
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints18.gridy = 0;
			gridBagConstraints18.weightx = 0.2D;
			gridBagConstraints18.gridx = 3;
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			gridBagConstraints16.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints16.gridy = 0;
			gridBagConstraints16.weightx = 0.2D;
			gridBagConstraints16.gridx = 2;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints12.gridy = 0;
			gridBagConstraints12.weightx = 0.2D;
			gridBagConstraints12.gridx = 1;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.weightx = 0.2D;
			gridBagConstraints8.gridx = 0;
			jPanelLine5 = new JPanel();
			jPanelLine5.setLayout(new GridBagLayout());
			jPanelLine5.add(getBtnComplexUnit(), gridBagConstraints8);
			jPanelLine5.add(getBtnDimsSeg(), gridBagConstraints12);
			jPanelLine5.add(getBtnDimsScen(), gridBagConstraints16);
			jPanelLine5.add(getJButtonCancel(), gridBagConstraints21);
			jPanelLine5.add(getJButtonOk(), gridBagConstraints18);
		}
		return jPanelLine5;
	}

	/**
	 * This method initializes jButtonOk
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonOk() {
		if (jButtonOk == null) {
			jButtonOk = new JButton();
			jButtonOk.setText("OK");
			jButtonOk.setToolTipText("Accept changes");
			// Copies Cancel's preferred size so both buttons match; this also creates the Cancel
			// button first.
			jButtonOk.setPreferredSize(getJButtonCancel().getPreferredSize());
			jButtonOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						// With no context, a new one is built from ck, segment and scenario, and
						// the period type is chosen from which pickers are enabled.
						if (context == null)
						{
							XBRLEntity entity = new XBRLEntity(pp.getDTS(), ck.getScheme(), ck.getIdentifier(), segment);
							XBRLPeriod period = null;
							// The start enabled with the end disabled is the instant state set by
							// enableInstant; the next branch is reached only when both pickers are
							// enabled (the duration state), and the final else covers
							// enableForever, where the start picker is disabled.
							if (getDStart().isEnabled() && !getDEnd().isEnabled()){
					    		GregorianCalendar gc = TimeUtils.normalizeTimeZone(new GregorianCalendar());
					    		gc.setTime(getDStart().getDate());
					    		period = new XBRLPeriod(pp.getDTS(), gc, false, getJRadioButtonShowDateAndTime().isSelected());					    		
							} else if (getDStart().isEnabled() && getDStart().isEnabled()) {
					    		GregorianCalendar gc = TimeUtils.normalizeTimeZone(new GregorianCalendar());
					    		gc.setTime(getDStart().getDate());
					    		GregorianCalendar gc1 = TimeUtils.normalizeTimeZone(new GregorianCalendar());
					    		gc1.setTime(getDEnd().getDate());
					    		period = new XBRLPeriod(pp.getDTS(), gc, gc1, false, getJRadioButtonShowDateAndTime().isSelected());
							}
							else {
								period = new XBRLPeriod(pp.getDTS(), true);
							}
							context = new XBRLContext(pp.getDTS(), entity, period, scenario);
						}
						else
						{
							context.getEntity().setIdentifier(ck.getIdentifier());
							context.getEntity().setScheme(ck.getScheme());
							context.getEntity().setSegment(segment);
							if (context.getPeriod().isInstant())
							{
								Date l = getDStart().getDate();
								context.getPeriod().setDate(0, iso8601(l));
							} else {
								if (getChkForever().isSelected()) {
									context.setPeriod(new XBRLPeriod(pp.getDTS(), true));
								} else {
									Date l = getDStart().getDate();
									context.getPeriod().setDate(1, iso8601(l));
									l = getDEnd().getDate();
									context.getPeriod().setDate(2, iso8601(l));
								}
							}
							context.setScenario(scenario);
						}
						status = OK;
					} catch (XBRLValidationException e1) {
						JOptionPane.showMessageDialog(getInstance(), "Invalid date value", "Error", JOptionPane.ERROR_MESSAGE);
						status = CANCEL;
					} finally {
						// Hides rather than disposes, so the caller can read the status and
						// context and may show the same dialog again.
						setVisible(false);
					}
				}

				// Date only yields yyyy-MM-dd; otherwise it yields yyyy-MM-ddTHH:mm:ss.SSS
				// followed by an offset, both formatted in the no-time-zone zone from TimeUtils.
				private String iso8601(Date d) {
					if (getJRadioButtonShowDateOnly().isSelected()){
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						sdf.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());
						return sdf.format(d);
					} else {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
						sdf.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());
						String dd = sdf.format(d);
						// insert a colon into the time zone offset (+hhmm -> +hh:mm)
						StringBuilder builder = new StringBuilder(dd.substring(0, dd.length()-2));
						builder.append(":");
						builder.append(dd.substring(dd.length()-2, dd.length()));
						return builder.toString();
					}
				}
			});
		}
		return jButtonOk;
	}

	/**
	 * This method initializes jButtonCancel
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setText("Cancel");
			jButtonCancel.setToolTipText("Discard changes");
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Unlike OK, Cancel disposes the dialog; status is set explicitly because the
					// dialog may have been reused after an earlier OK.
					status = CANCEL;
					dispose();
				}
			});
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jPanelLine2_5	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelLine2_5() {
		if (jPanelLine2_5 == null) {
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.gridy = 1;
			gridBagConstraints20.anchor = GridBagConstraints.WEST;
			gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints20.gridx = 0;
			GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
			gridBagConstraints23.gridy = 0;
			gridBagConstraints23.anchor = GridBagConstraints.WEST;
			gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints23.gridx = 0;
			jPanelLine2_5 = new JPanel();
			jPanelLine2_5.setBorder(new SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
			jPanelLine2_5.setLayout(new GridBagLayout());
			jPanelLine2_5.add(getJRadioButtonShowDateOnly(), gridBagConstraints23);
			jPanelLine2_5.add(getJRadioButtonShowDateAndTime(), gridBagConstraints20);
			// Grouping makes the two radio buttons mutually exclusive, so exactly one format is
			// selected after the first is preselected.
			createButtonGroup();
		}
		return jPanelLine2_5;
	}

	private void createButtonGroup() {
		if (btnG == null) {
			btnG = new ButtonGroup();
			btnG.add(getJRadioButtonShowDateOnly());
			btnG.add(getJRadioButtonShowDateAndTime());
		}
	}

	/**
	 * Both pickers must already exist; this is called only from the radio listeners, which are
	 * attached after the initial selection.
	 */
	private void updateDatePickers()
	{
        SimpleDateFormat sd = new SimpleDateFormat(getNewDTF());
        sd.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());
		dStart.setDateFormat(sd);
		dEnd.setDateFormat(sd);
	}

	/**
	 * This method initializes jRadioButtonShowDateOnly	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonShowDateOnly() {
		if (jRadioButtonShowDateOnly == null) {
			jRadioButtonShowDateOnly = new JRadioButton();
			jRadioButtonShowDateOnly.setText("Date only");
			// The selection is set before the listener is attached, so no reformat runs during
			// construction while dEnd is still null.
			jRadioButtonShowDateOnly.setSelected(true);
			jRadioButtonShowDateOnly.addItemListener(new ItemListener(){

				public void itemStateChanged(ItemEvent evt) {
					DlgEditContextSimplifiedForFactCreation.this.updateDatePickers();
				}});
		}
		return jRadioButtonShowDateOnly;
	}

	/**
	 * This method initializes jRadioButtonShowDateAndTime	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonShowDateAndTime() {
		if (jRadioButtonShowDateAndTime == null) {
			jRadioButtonShowDateAndTime = new JRadioButton();
			jRadioButtonShowDateAndTime.setText("Date and Time");
			jRadioButtonShowDateAndTime.addItemListener(new ItemListener(){

				public void itemStateChanged(ItemEvent evt) {
					DlgEditContextSimplifiedForFactCreation.this.updateDatePickers();
				}});
		}
		return jRadioButtonShowDateAndTime;
	}

	/** 
	 * @return The entity identifier of the context, or null if there is no context.
	 */
	public String getCompanyName() {
		if (context == null)
			return null;
		
		return context.getEntity().getIdentifier();
	}

	public String getScheme() {
		if (context == null)
			return null;
		
		return context.getEntity().getScheme();
	}
	
	public int getStatus()
	{
		return status;
	}

	@Override
	public void setVisible(boolean b) {
		// Resetting on show keeps an OK from an earlier use of this dialog from being reported for
		// the new one.
		if (b) {
			status = CANCEL;
		}
		super.setVisible(b);
	}

	/**
	 * A cached unit (complex, or already built) wins. Otherwise a selected QName becomes a
	 * one-numerator unit with no denominator, and that unit is cached. Any other selection,
	 * including the complexUnit entry, returns null.
	 */
	public XBRLUnit getUnit() {
		if (unit != null)
			return unit;
		
		Object selItem = this.cmbFastUnit.getSelectedItem();
		if (selItem instanceof QName && !complexUnit.equals(selItem)) {
			Vector<QName> num = new Vector<QName>();
			num.add((QName) selItem);
			unit = new XBRLUnit(this.pp.getDTS(), num, null);
			return unit;
		} else {
			return null;
		}
	}

	public XBRLContext getContext() {
		return context;
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		// Stacks the fields panel above the button row; rowWeights gives any extra height to the
		// fields row.
		if (jPanel1 == null) {
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.weightx = 1.0D;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridwidth = 1;
			gridBagConstraints1.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.ipadx = 0;
			gridBagConstraints1.ipady = 0;
			gridBagConstraints1.weightx = 1.0D;
			gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
			jPanel1 = new JPanel();
			GridBagLayout gbl_jPanel1 = new GridBagLayout();
			gbl_jPanel1.rowWeights = new double[] {1.0, 0.0};
			jPanel1.setLayout(gbl_jPanel1);
			jPanel1.add(getJContentPane(), gridBagConstraints6);
			jPanel1.add(getJPanelLine5(), gridBagConstraints1);
		}
		return jPanel1;
	}

	public void setUnit(XBRLUnit unit) {
		// A null unit disables the unit combo and complex-unit button without changing the
		// selection or the cached unit.
		if (unit == null){
			// Items without a unit: disable the unit controls
			enableUnit(false);
		} else {
			enableUnit(true);
			Collection<QName> num = unit.getNumerator();
			Collection<QName> den = unit.getDenominator();
			// A unit with exactly one numerator and no denominator is shown as that QName in the
			// combo, and the cached unit is cleared so getUnit rebuilds it from the selection.
			if (num != null && num.size() == 1 && (den == null || den.size() == 0)) {
				QName nm = num.iterator().next();
				int i;
				int cnt = this.getCmbFastUnit().getItemCount();
				for (i = 0; i < cnt; i++){
					// For example, with the combo holding the sentinel and measure A, passing a
					// unit with numerator {A} selects index 1 and returns.
					if (this.getCmbFastUnit().getItemAt(i).equals(nm)){
						this.unit = null;
						bIgnoreChanges = true;
						this.getCmbFastUnit().setSelectedIndex(i);
						bIgnoreChanges = false;
						return;
					}
				}
				// When the loop finds no match, i equals the old item count, which is the index of
				// the QName just added.
				bIgnoreChanges = true;
				this.getCmbFastUnit().addItem(nm);
				this.getCmbFastUnit().setSelectedIndex(i);
				bIgnoreChanges = false;
			} else {
				// Other units are cached and the sentinel is selected; bIgnoreChanges stops the
				// deselect branch of the combo listener from clearing the cached unit again.
				this.unit = unit;
				bIgnoreChanges = true;
				this.getCmbFastUnit().setSelectedItem(complexUnit);
				bIgnoreChanges = false;
			}
		}
	}

	private void enableUnit(boolean isEnabled) {
		this.getCmbFastUnit().setEnabled(isEnabled);
		this.getBtnComplexUnit().setEnabled(isEnabled);		
	}

	public void setContext(XBRLContext context) {
		this.context = context;
		// A null context only clears the field; the controls and ck keep their current values.
		if (this.context == null){
			return;
		}
		
		ck = new CompanyKey(context);
		try {
			// Each period type sets the matching enable state and fills the pickers; checking
			// Forever also fires its listener, which calls enableForever again.
			if (this.context.getPeriod().isForever()) {
				enableForever();
				getChkForever().setSelected(true);
			} else if (this.context.getPeriod().isDuration()) {
				enableDuration();
				this.getDStart().setDate(this.context.getPeriod().getRawDateUtil(1));
				this.getDEnd().setDate(this.context.getPeriod().getRawDateUtil(2));
			} else if (this.context.getPeriod().isInstant()) {
				enableInstant();
				this.getDStart().setDate(this.context.getPeriod().getRawDateUtil(0));
			}
			// These assignments sit inside the try, so a vetoed date leaves the scenario and
			// segment unchanged.
			this.scenario = context.getScenario();
			this.segment = context.getEntity().getSegment();
		} catch (PropertyVetoException e) {}
	}

	/**
	 * This method initializes cmbFastUnit
	 * 	
	 * @return JUnitComboBox
	 */
	private JUnitComboBox getCmbFastUnit() {
		if (cmbFastUnit == null) {
			cmbFastUnit = new JUnitComboBox();
			cmbFastUnit.setEnabled(false);
			cmbFastUnit.addItemListener(new ItemListener(){

				public void itemStateChanged(ItemEvent evt) {
					// Programmatic selections made by setUnit and askForUnit are ignored.
					if (bIgnoreChanges)
						return;
					
					if (evt.getStateChange() == ItemEvent.SELECTED){
						Object obj = evt.getItem();
						// Only String entries open the unit dialog; if it is cancelled and no unit
						// was cached, the combo goes back to index 0.
						if (!bIgnoreChanges && (obj instanceof String)) {
							askForUnit();
							if (unit == null) {
								bIgnoreChanges = true;
								DlgEditContextSimplifiedForFactCreation.this.cmbFastUnit.setSelectedIndex(0);
								bIgnoreChanges = false;
							}
						}
					}
					else {
						// Deselecting an entry drops the cached unit so getUnit builds one from
						// whatever is selected next.
						unit = null;
					}
				}});
			cmbFastUnit.addItem(complexUnit);
		}
		return cmbFastUnit;
	}

	/**
	 * This method initializes btnComplexUnit	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnComplexUnit() {
		if (btnComplexUnit == null) {
			btnComplexUnit = new JButton();
			btnComplexUnit.setText("Unit...");
			btnComplexUnit.setToolTipText("Define a complex unit like Earnings per share or number of employees...");
			btnComplexUnit.setEnabled(false);
			btnComplexUnit.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					askForUnit();
				}
			});
		}
		return btnComplexUnit;
	}

	/**
	 * Only a status of 0 from DlgEditUnit is taken as acceptance; the unit is then cached and the
	 * last combo entry is selected with listener changes ignored, so the deselect branch cannot
	 * clear it.
	 */
	private void askForUnit() {
		DlgEditUnit dlg = getDlgEditUnit();
		dlg.setVisible(true);
		if (dlg.getStatus() == 0) {
			unit = dlg.getUnit();
			int iCnt = this.getCmbFastUnit().getItemCount();
			bIgnoreChanges = true;
			this.getCmbFastUnit().setSelectedIndex(iCnt - 1);
			bIgnoreChanges = false;
		}
	}

	private DlgEditUnit getDlgEditUnit()
	{
		// The unit dialog is created once and reused, so it keeps its state between openings.
		if (editUnit == null){
			editUnit = new DlgEditUnit(this);
		}
		
		return editUnit;
	}

	/**
	 * This method initializes btnDimsSeg	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnDimsSeg() {
		if (btnDimsSeg == null) {
			btnDimsSeg = new JButton();
			btnDimsSeg.setText("Segment...");
			btnDimsSeg.setToolTipText("Defines content for the segment reporting");
			btnDimsSeg.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					DlgEditDimensions dlg = getEditDimensions();
					// Container type 3 marks the segment; containerChanged uses the same number to
					// store the edited content back into segment.
					dlg.setDimensionsContainer(segment, 3);
					dlg.setItem(getItem());
					dlg.setVisible(true);
				}
				
				// Each dimensions button keeps its own DlgEditDimensions instance, so this dialog
				// is registered as a listener once per button.
				DlgEditDimensions editDimensions = null;
				private DlgEditDimensions getEditDimensions() 
				{
					if (editDimensions == null)
					{
						editDimensions = new DlgEditDimensions(getInstance(), dp);
						editDimensions.addContainerChangeListener(getInstance());
						editDimensions.setLabel("Segment Reporting");
					}
					
					return editDimensions;
				}
				
			});
		}
		return btnDimsSeg;
	}

	public XBRLItem getItem() {
		return item;
	}

	/**
	 * item must be non-null. Numeric items enable the unit controls; an INSTANT period type
	 * selects the instant layout, and any other period type selects the duration layout.
	 */
	public void setItem(XBRLItem item) {
		this.item = item;
		
		if (item.isNumeric()) {
			this.enableUnit(true);
		} else {
			this.enableUnit(false);
		}
		
		if (XBRLItem.PeriodType.INSTANT.equals(item.getPeriodType())){
			enableInstant();
		}else{
			enableDuration();
		}
	}

	/**
	 * The duration state enables both pickers, the end label, both format radios and the Forever
	 * checkbox.
	 */
	private void enableDuration() {
		this.getDStart().setEnabled(true);
		this.getDEnd().setEnabled(true);
		this.getJLabelOldDTSDate().setEnabled(true);
		this.getJRadioButtonShowDateAndTime().setEnabled(true);
		this.getJRadioButtonShowDateOnly().setEnabled(true);
		this.getChkForever().setEnabled(true);
	}

	/**
	 * The instant state uses only the start picker and disables Forever, since an instant cannot
	 * be forever.
	 */
	private void enableInstant() {
		this.getDStart().setEnabled(true);
		this.getDEnd().setEnabled(false);
		this.getJLabelOldDTSDate().setEnabled(false);
		this.getJRadioButtonShowDateAndTime().setEnabled(true);
		this.getJRadioButtonShowDateOnly().setEnabled(true);
		this.getChkForever().setEnabled(false);
	}

	/**
	 * The forever state disables the dates and format choices but leaves the checkbox enabled so
	 * it can be unchecked again.
	 */
	private void enableForever() {
		this.getDStart().setEnabled(false);
		this.getDEnd().setEnabled(false);
		this.getJLabelOldDTSDate().setEnabled(false);
		this.getJRadioButtonShowDateAndTime().setEnabled(false);
		this.getJRadioButtonShowDateOnly().setEnabled(false);
		this.getChkForever().setEnabled(true);
	}

	/**
	 * This method initializes btnDimsScen	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnDimsScen() {
		if (btnDimsScen == null) {
			btnDimsScen = new JButton();
			btnDimsScen.setText("Scenario...");
			btnDimsScen.setToolTipText("Defines content for scenario reporting");
			btnDimsScen.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					DlgEditDimensions dlg = getEditDimensions();
					// Container type 4 marks the scenario, matching the check in containerChanged.
					dlg.setDimensionsContainer(scenario, 4);
					dlg.setItem(getItem());
					dlg.setVisible(true);
				}
				
				DlgEditDimensions editDimensions = null;
				private DlgEditDimensions getEditDimensions() 
				{
					if (editDimensions == null)
					{
						editDimensions = new DlgEditDimensions(getInstance(), dp);
						editDimensions.setLabel("Scenario Reporting");
						editDimensions.addContainerChangeListener(getInstance());
					}
					
					return editDimensions;
				}
				
			});
		}
		return btnDimsScen;
	}

	/**
	 * Stores the content returned by either dimensions dialog; types other than 3 and 4 are
	 * ignored, and the content is cast to the type for its container.
	 */
	public void containerChanged(ContainerEvent ev) {
		
		if(ev.getContainerType() == 4)
		{
			scenario = (XBRLScenario)ev.getNewContent();
		}
		else if (ev.getContainerType() == 3)
		{
			segment = (XBRLSegment)ev.getNewContent();
		}
	}

	/**
	 * This method initializes chkForever	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getChkForever() {
		if (chkForever == null) {
			chkForever = new JCheckBox();
			chkForever.setText("Forever:");
			chkForever.setEnabled(false);
			chkForever.setHorizontalTextPosition(SwingConstants.LEADING);
			chkForever.addItemListener(new ItemListener(){

				public void itemStateChanged(ItemEvent evt) {
					// Checking the box switches to the forever state and unchecking returns to the
					// duration state, because the box is enabled only in those two states.
					if (evt.getStateChange() == ItemEvent.SELECTED) {
						enableForever();
					}
					else {
						enableDuration();
					}
				}});
		}
		return chkForever;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			// Places the Forever checkbox, the "Unit:" label and a unit combo spanning three
			// columns left to right in one row.
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.gridwidth = 3;
			gridBagConstraints11.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints11.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints11.weightx = 1.0D;
			gridBagConstraints11.insets = new Insets(1, 0, 0, 5);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints.insets = new Insets(1, 5, 0, 0);
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.anchor = GridBagConstraints.WEST;
			gridBagConstraints10.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints10.gridx = GridBagConstraints.RELATIVE;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getChkForever(), gridBagConstraints10);
			jPanel.add(jLabel1, gridBagConstraints);
			jPanel.add(getCmbFastUnit(), gridBagConstraints11);
		}
		return jPanel;
	}
}
