/*
 * Modal Swing dialog that collects default values for new facts in an XBRL instance: a string, a
 * number, a boolean, a date, a nil flag, a currency unit, a decimals-or-precision setting and four
 * contexts. The constructor builds an instance and an entity from the given DTS container. It
 * derives a base year and a previous year from the clock and creates one instant context and one
 * duration context for each year. Widgets are built lazily by getter methods, and each widget's
 * listener writes into a plain field, usually on focus loss or on a selection change. The public
 * getters return those fields, so they keep their values after the OK button disposes the dialog.
 * Inside the dialog, only the date picker and the four Edit buttons change contexts: the picker
 * recomputes the years and resets the periods, and the buttons replace a context with the one a
 * DlgEditContext returns.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRL;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLEntity;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.util.TimeUtils;
import com.michaelbaranov.microba.calendar.DatePicker;
import com.michaelbaranov.microba.common.CommitEvent;
import com.michaelbaranov.microba.common.CommitListener;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.xml.namespace.QName;

/**
 * Modal because the constructor passes true to the JDialog constructor, so showing it blocks the
 * caller until the dialog is hidden or disposed.
 */
public class InstanceRequestDefaults extends JDialog  {

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JCheckBox jCheckBox = null;

	private JLabel jLString = null;

	private JTextField jString = null;

	private JLabel jLNumbers = null;

	private JTextField jNumbers = null;

	private JLabel jLBoolean = null;

	private JRadioButton jTrue = null;

	private JRadioButton jFalse = null;

	private JLabel jLDate = null;

	private JTextField jDate = null;

	private JButton jButton = null;

	private JLabel jNote = null;

	/**
	 * Follows the nil check box through its item listener; setNillable changes only this field,
	 * not the box.
	 */
	private boolean asNill = false;

	/**
	 * Default string; shown in the string field when the field is built, then replaced by the
	 * field's text on each focus loss.
	 */
	private String string = "void text";

	/**
	 * Defaults to false, so False starts selected; only the True button's listener writes it.
	 */
	private boolean booleanValue;

	/**
	 * Starts as the Integer 1; after the numbers field first loses focus it holds a Double, so
	 * callers can get a Number of either type.
	 */
	private Number number = 1;

	private ButtonGroup btng = null;

	/**
	 * Date default, at first the current moment in the default locale; the date field replaces it
	 * only with a calendar that parsed successfully.
	 */
	private GregorianCalendar gc = new GregorianCalendar(Locale.getDefault());

	private JLabel jLabelCtx1 = null;

	private JButton jButtonContextPeriodStartInstant = null;

	private JLabel jLabelCtx2 = null;

	private JButton jButtonCtx2 = null;

	private JLabel jLabelCtx3 = null;

	private JButton jButtonCtx3 = null;

	private JLabel jLabelCtx4 = null;

	private JButton jButtonCtx4 = null;

	/**
	 * The four default contexts: the BOP pair carries previous-year periods and the Other pair
	 * carries base-year periods. updateNow creates them, and the Edit buttons or the public
	 * setters may replace them later.
	 */
	private XBRLContext ctxInstantBOP = null;

	private XBRLContext ctxDurationBOP = null;

	private XBRLContext ctxInstantOther = null;

	private XBRLContext ctxDurationOther = null;

	private JComboBox<String> jComboBoxUnit = null;

	/**
	 * Unit last passed to setUnit; getUnit returns it only while bBuildNewUnit is false.
	 */
	private XBRLUnit unit = null;

	private JLabel jLabelDecimalsPrecision = null;

	private JRadioButton jDecimals = null;

	private JPanel jPanelFormatting = null;

	private JRadioButton jPrecision = null;

	private JTextField jFormattingValue = null;

	private ButtonGroup formatingBtnGroup = null;

	/**
	 * Decimals or precision value, kept as text: INF or an integer string that the formatting
	 * field's check accepted.
	 */
	private String formatting = "INF";

	/**
	 * True selects precision and false selects decimals; isDecimals is its negation, so exactly
	 * one mode is active at any time.
	 */
	private boolean bIsPrecision = true;

	/**
	 * Set by any item event of the currency combo and cleared by setUnit; while it is true,
	 * getUnit builds a fresh unit from the combo selection.
	 */
	private boolean bBuildNewUnit = true;

	private DimensionsPaneDataProvider dimensionsPane;

	private JLabel jLabel = null;

	private DatePicker datePicker = null;

	private XBRLInstance instance = null;

	/**
	 * Base year, one less than the year of now; previousYear is one less again. updateNow
	 * recomputes both.
	 */
	private int currentYear;

	private int previousYear;

	/**
	 * Calendar the years are derived from; the date picker changes it in place and then calls
	 * updateNow.
	 */
	private GregorianCalendar now;

	/**
	 * Entity shared by every context that updateNow creates.
	 */
	XBRLEntity ent;

	public XBRLContext getCtxInstantBOP() {
		return ctxInstantBOP;
	}

	/**
	 * Replaces the stored context; a later updateNow resets only its period, and storing null
	 * makes the next updateNow create a fresh context.
	 */
	public void setCtxInstantBOP(XBRLContext ctxBeginningOfPeriodInstant) {
		this.ctxInstantBOP = ctxBeginningOfPeriodInstant;
	}

	public XBRLContext getCtxDurationBOP() {
		return ctxDurationBOP;
	}

	public void setCtxDurationBOP(XBRLContext ctxBeginningOfPeriodDuration) {
		this.ctxDurationBOP = ctxBeginningOfPeriodDuration;
	}

	public XBRLContext getCtxInstantOther() {
		return ctxInstantOther;
	}

	public void setCtxInstantOther(XBRLContext ctxOtherInstant) {
		this.ctxInstantOther = ctxOtherInstant;
	}

	public XBRLContext getCtxDurationOther() {
		return ctxDurationOther;
	}

	public void setCtxDurationOther(XBRLContext ctxOtherDuration) {
		this.ctxDurationOther = ctxOtherDuration;
	}

	public InstanceRequestDefaults(Frame frame,
			DimensionsPaneDataProvider dimensionsPane,
			DTSContainer container, String entityScheme,
			String entityIdentifier) {
		// Order matters: instance and ent must exist before updateNow builds contexts from them,
		// and updateNow must run before initialize because the date picker reads currentYear.
		super(frame, true);
		this.dimensionsPane = dimensionsPane;
		this.instance = new XBRLInstance(container);
		this.ent = new XBRLEntity(container, entityScheme, entityIdentifier, null);
		// get years
		this.now = TimeUtils.normalizeTimeZone(new GregorianCalendar());
		updateNow();
		// create default unit
		QName currency = new QName("http://www.xbrl.org/2003/iso4217", "EUR");
		Vector<QName> numerator = new Vector<QName>();
		numerator.add(currency);
		XBRLUnit currencyUnit = new XBRLUnit(container, numerator, null);
		initialize();

		// Places the dialog 20 pixels right of and below the owner's corner, so frame must be
		// non-null here.
		Point pt = frame.getLocation();
		setLocation(pt.x + 20, pt.y + 20);
		// Runs after the widgets exist. Selecting EUR in the combo can fire its listener, which
		// sets bBuildNewUnit, and setUnit clears the flag afterwards, so getUnit returns this unit
		// until the user picks another currency.
		setUnit(currencyUnit);
		setFormatting("INF");
		// Only sets the mode flag, which already defaults to precision; the radio buttons took
		// their state from it when they were built.
		setPrecision();
	}

	/**
	 * Derives the two years from now and gives each of the four contexts its default period. A
	 * context is created only where its field is null; otherwise only its period is replaced, so
	 * other edits to it survive. Example: if now falls in year Y, currentYear is Y-1 and
	 * previousYear is Y-2. The BOP instant is then Y-2-12-31, the BOP duration runs from Y-2-01-01
	 * to Y-2-12-31, and the Other pair uses the same dates in Y-1.
	 */
	private void updateNow() {
		// set years
		currentYear = this.now.get(GregorianCalendar.YEAR) - 1;
		previousYear = currentYear - 1;
		// create default contexts
		XBRLPeriod yearEnd2 = new XBRLPeriod(this.instance.getContainer(), previousYear + "-12-31");
		XBRLPeriod yearEnd1 = new XBRLPeriod(this.instance.getContainer(), currentYear + "-12-31");
		XBRLPeriod yearDuration2 = new XBRLPeriod(this.instance.getContainer(), previousYear + "-01-01", previousYear + "-12-31");
		XBRLPeriod yearDuration1 = new XBRLPeriod(this.instance.getContainer(), currentYear + "-01-01", currentYear + "-12-31");
		// default objects that could be changed at user's wish
		XBRLContext instantBOP = this.getCtxInstantBOP();
		if (instantBOP == null) {
			XBRLContext ctxBeginningOfPeriodInstant = new XBRLContext(instance, ent, yearEnd2, null);
			this.setCtxInstantBOP (ctxBeginningOfPeriodInstant);
		} else {
			instantBOP.setPeriod(yearEnd2);
		}
		XBRLContext durationBOP = this.getCtxDurationBOP();
		if (durationBOP == null) {
			XBRLContext ctxBeginningOfPeriodDuration = new XBRLContext(instance, ent, yearDuration2, null);
			this.setCtxDurationBOP(ctxBeginningOfPeriodDuration);
		} else {
			durationBOP.setPeriod(yearDuration2);
		}
		XBRLContext elementInstant = this.getCtxInstantOther();
		if (elementInstant == null) {
			XBRLContext ctxOtherInstant = new XBRLContext(instance, ent, yearEnd1, null);
			this.setCtxInstantOther(ctxOtherInstant);
		} else {
			elementInstant.setPeriod(yearEnd1);
		}
		XBRLContext elementDuration = this.getCtxDurationOther();
		if (elementDuration == null) {
			XBRLContext ctxOtherDuration = new XBRLContext(instance, ent, yearDuration1, null);
			this.setCtxDurationOther(ctxOtherDuration);
		} else {
			elementDuration.setPeriod(yearDuration1);
		}
	}

	/**
	 * The instance the constructor created; every context that updateNow creates is built against
	 * it.
	 */
	public XBRLInstance getXBRLInstance() {
		return instance;
	}

	/**
	 * Lets the anonymous listeners pass the dialog itself as the owner of message boxes, since
	 * this inside them refers to the listener.
	 */
	private InstanceRequestDefaults getInstance() {
		return this;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(298, 347);
		this.setTitle("Default values for new facts");
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Built once, as a three-column grid. Row 0 holds the base-year label and the date picker.
		// Rows 1 to 4 hold the context labels, with their Edit buttons in column 2. Row 5 holds
		// the nil box and row 6 the note. Rows 7 to 11 hold the string, the numbers with the
		// currency combo, the formatting panel, the boolean buttons and the date, and row 12 holds
		// OK.
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridwidth = 1;
			gridBagConstraints1.gridy = 0;
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.gridx = 0;
			gridBagConstraints15.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints15.anchor = GridBagConstraints.EAST;
			gridBagConstraints15.gridy = 0;
			jLabel = new JLabel();
			jLabel.setText("Base year start:");
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.gridx = 1;
			gridBagConstraints14.gridwidth = 2;
			gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints14.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints14.gridy = 9;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridx = -1;
			gridBagConstraints13.anchor = GridBagConstraints.WEST;
			gridBagConstraints13.gridy = -1;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.anchor = GridBagConstraints.EAST;
			gridBagConstraints12.gridy = 9;
			jLabelDecimalsPrecision = new JLabel();
			jLabelDecimalsPrecision.setText("Formatting:");
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.gridy = 8;
			gridBagConstraints11.weightx = 1.0;
			gridBagConstraints11.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints11.gridx = 2;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 2;
			gridBagConstraints10.gridy = 4;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.gridwidth = 2;
			gridBagConstraints9.anchor = GridBagConstraints.EAST;
			gridBagConstraints9.gridy = 4;
			jLabelCtx4 = new JLabel();
			jLabelCtx4.setText("Duration context for any other label:");
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 2;
			gridBagConstraints8.gridy = 3;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridwidth = 2;
			gridBagConstraints7.anchor = GridBagConstraints.EAST;
			gridBagConstraints7.gridy = 3;
			jLabelCtx3 = new JLabel();
			jLabelCtx3.setText("Instant context for any other label:");
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 2;
			gridBagConstraints6.gridy = 2;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.anchor = GridBagConstraints.EAST;
			gridBagConstraints5.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints5.gridy = 2;
			jLabelCtx2 = new JLabel();
			jLabelCtx2.setText("Duration context for Period Start labels:");
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 2;
			gridBagConstraints4.gridy = 1;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridwidth = 2;
			gridBagConstraints3.anchor = GridBagConstraints.EAST;
			gridBagConstraints3.gridy = 1;
			jLabelCtx1 = new JLabel();
			jLabelCtx1.setText("Instant context for Period Start labels:");
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridwidth = 3;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.weighty = 0.0;
			gridBagConstraints2.gridy = 6;
			jNote = new JLabel();
			jNote.setText("<html>Note: tuple content will never be initialized as xsi:nil=\"true\" because that would make the instance document schema invalid</html>");
			GridBagConstraints gridBagConstraints1111 = new GridBagConstraints();
			gridBagConstraints1111.gridx = 1;
			gridBagConstraints1111.gridy = 12;
			GridBagConstraints gridBagConstraints60 = new GridBagConstraints();
			gridBagConstraints60.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints60.gridy = 11;
			gridBagConstraints60.weightx = 1.0;
			gridBagConstraints60.gridwidth = 1;
			gridBagConstraints60.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints60.gridx = 1;
			GridBagConstraints gridBagConstraints10X = new GridBagConstraints();
			gridBagConstraints10X.gridx = 0;
			gridBagConstraints10X.anchor = GridBagConstraints.EAST;
			gridBagConstraints10X.gridy = 11;
			GridBagConstraints gridBagConstraints90 = new GridBagConstraints();
			gridBagConstraints90.gridx = 2;
			gridBagConstraints90.anchor = GridBagConstraints.WEST;
			gridBagConstraints90.gridy = 10;
			GridBagConstraints gridBagConstraints80 = new GridBagConstraints();
			gridBagConstraints80.gridx = 1;
			gridBagConstraints80.insets = new Insets(0, 50, 0, 0);
			gridBagConstraints80.anchor = GridBagConstraints.EAST;
			gridBagConstraints80.gridy = 10;
			GridBagConstraints gridBagConstraints70 = new GridBagConstraints();
			gridBagConstraints70.gridx = 0;
			gridBagConstraints70.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints70.anchor = GridBagConstraints.EAST;
			gridBagConstraints70.gridy = 10;
			GridBagConstraints gridBagConstraints600 = new GridBagConstraints();
			gridBagConstraints600.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints600.gridy = 8;
			gridBagConstraints600.weightx = 1.0;
			gridBagConstraints600.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints600.gridwidth = 1;
			gridBagConstraints600.gridx = 1;
			GridBagConstraints gridBagConstraints50 = new GridBagConstraints();
			gridBagConstraints50.gridx = 0;
			gridBagConstraints50.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints50.anchor = GridBagConstraints.EAST;
			gridBagConstraints50.gridy = 8;
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.gridwidth = 3;
			gridBagConstraints20.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints20.gridx = 0;
			gridBagConstraints20.gridy = 5;
			gridBagConstraints20.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridy = 7;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.gridx = 1;
			GridBagConstraints gridBagConstraints4444 = new GridBagConstraints();
			gridBagConstraints4444.gridx = 0;
			gridBagConstraints4444.anchor = GridBagConstraints.EAST;
			gridBagConstraints4444.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints4444.gridy = 7;
			jContentPane = new JPanel();
			// The lazy getters create each widget as it is added, so every widget takes its
			// initial value from the fields as they stand during construction.
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getJLString(), gridBagConstraints4444);
			jContentPane.add(getJString(), gridBagConstraints);
			jContentPane.add(getJLNumbers(), gridBagConstraints50);
			jContentPane.add(getJNumbers(), gridBagConstraints600);
			jContentPane.add(getJLBoolean(), gridBagConstraints70);
			jContentPane.add(getJTrue(), gridBagConstraints80);
			jContentPane.add(getJFalse(), gridBagConstraints90);
			jContentPane.add(getJLDate(), gridBagConstraints10X);
			jContentPane.add(getJDate(), gridBagConstraints60);
			jContentPane.add(getJButton(), gridBagConstraints1111);
			jContentPane.add(getJCheckBox(), gridBagConstraints20);
			jContentPane.add(jNote, gridBagConstraints2);
			jContentPane.add(jLabelCtx1, gridBagConstraints3);
			jContentPane.add(getJButtonContextPeriodStartInstant(),
					gridBagConstraints4);
			// Groups True and False once both exist, so Swing keeps them mutually exclusive in
			// addition to their own listeners.
			createButtonGroup();
			jContentPane.add(jLabelCtx2, gridBagConstraints5);
			jContentPane.add(getJButtonCtx2(), gridBagConstraints6);
			jContentPane.add(jLabelCtx3, gridBagConstraints7);
			jContentPane.add(getJButtonCtx3(), gridBagConstraints8);
			jContentPane.add(jLabelCtx4, gridBagConstraints9);
			jContentPane.add(getJButtonCtx4(), gridBagConstraints10);
			jContentPane.add(getJComboBoxUnit(), gridBagConstraints11);
			jContentPane.add(jLabelDecimalsPrecision,
					gridBagConstraints12);
			jContentPane.add(getJPanelFormatting(), gridBagConstraints14);
			jContentPane.add(jLabel, gridBagConstraints15);
			jContentPane.add(getDatePicker(), gridBagConstraints1);
		}
		return jContentPane;
	}

	private void createButtonGroup() {
		if (btng == null) {
			btng = new ButtonGroup();
			btng.add(getJTrue());
			btng.add(getJFalse());
		}
	}

	/**
	 * This method initializes jCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckBox() {
		if (jCheckBox == null) {
			jCheckBox = new JCheckBox();
			jCheckBox.setText("Add new root values as xsi:nil=\"true\"");
			jCheckBox.setEnabled(true);
			// asNill is still false at this point because this runs inside the constructor, so the
			// box always starts unchecked.
			jCheckBox.setSelected(asNill);
			jCheckBox.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Both SELECTED and DESELECTED events arrive here, so asNill always matches
					// the box.
					asNill = e.getStateChange() == ItemEvent.SELECTED;
				}
			});
		}
		return jCheckBox;
	}

	/**
	 * This method initializes jString
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJString() {
		if (jString == null) {
			jString = new JTextField();
			jString.setText(string);
			jString.setEnabled(true);
			jString.addFocusListener(new java.awt.event.FocusAdapter() {
				@Override
				public void focusLost(java.awt.event.FocusEvent e) {
					// The text is copied only when the field loses focus; an empty field stores
					// the empty string.
					string = getJString().getText();
				}
			});
		}
		return jString;
	}

	/**
	 * This method initializes jLString
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLString() {
		if (jLString == null) {
			jLString = new JLabel();
			jLString.setText("Value for string:");
			jLString.setEnabled(true);
		}
		return jLString;
	}

	/**
	 * This method initializes jLNumbers
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLNumbers() {
		if (jLNumbers == null) {
			jLNumbers = new JLabel();
			jLNumbers.setText("Value for numbers:");
			jLNumbers.setEnabled(true);
		}
		return jLNumbers;
	}

	/**
	 * This method initializes jLBoolean
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLBoolean() {
		if (jLBoolean == null) {
			jLBoolean = new JLabel();
			jLBoolean.setText("Value for boolean:");
			jLBoolean.setEnabled(true);
		}
		return jLBoolean;
	}

	/**
	 * This method initializes jLDate
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLDate() {
		if (jLDate == null) {
			jLDate = new JLabel();
			jLDate.setText("Value for dates:");
			jLDate.setEnabled(true);
		}
		return jLDate;
	}

	/**
	 * This method initializes jNumbers
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJNumbers() {
		if (jNumbers == null) {
			jNumbers = new JTextField();
			jNumbers.setText(number.toString());
			jNumbers.setEnabled(true);
			jNumbers.setHorizontalAlignment(JTextField.TRAILING);
			jNumbers.addFocusListener(new java.awt.event.FocusListener() {
				public void focusGained(java.awt.event.FocusEvent e) {
				}

				public void focusLost(java.awt.event.FocusEvent e) {
					try {
						// Parsed with Double.valueOf: 1 becomes 1.0 and 1e3 becomes 1000.0, while
						// 12,5 throws, leaving number unchanged with the rejected text still
						// shown.
						number = Double.valueOf(getJNumbers().getText());
					} catch (NumberFormatException exc) {
						JOptionPane.showMessageDialog(getInstance(),
								"Invalid number", "Error",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		}
		return jNumbers;
	}

	/**
	 * This method initializes jTrue
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJTrue() {
		if (jTrue == null) {
			jTrue = new JRadioButton();
			jTrue.setText("True");
			jTrue.setEnabled(true);
			jTrue.setSelected(booleanValue);
			jTrue.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Receives both selection and deselection of True, so booleanValue follows
					// this button alone; when False is chosen, True's deselection lands here and
					// stores false.
					booleanValue = e.getStateChange() == ItemEvent.SELECTED;
					if (e.getStateChange() == ItemEvent.SELECTED)
						getJFalse().setSelected(false);
				}
			});
		}
		return jTrue;
	}

	/**
	 * This method initializes jFalse
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJFalse() {
		if (jFalse == null) {
			jFalse = new JRadioButton();
			jFalse.setText("False");
			jFalse.setEnabled(true);
			jFalse.setSelected(!booleanValue);
			jFalse.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Clearing True fires True's listener with DESELECTED, which is how
					// booleanValue becomes false; this listener does not write the field itself.
					if (e.getStateChange() == ItemEvent.SELECTED)
						getJTrue().setSelected(false);
				}
			});
		}
		return jFalse;
	}

	/**
	 * This method initializes jDate
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJDate() {
		if (jDate == null) {
			jDate = new JTextField();
			jDate.setEnabled(true);
			// Initial text is gc formatted by XBRLPeriod.iso8601; the same helper parses the text
			// back on focus loss.
			jDate.setText(XBRLPeriod.iso8601(gc, false, false));
			jDate.addFocusListener(new java.awt.event.FocusListener() {
				public void focusGained(java.awt.event.FocusEvent e) {

				}

				public void focusLost(java.awt.event.FocusEvent e) {
					GregorianCalendar gcTemp = XBRLPeriod.iso8601(
							getJDate().getText(), false);
					// iso8601 returns null for text it cannot parse; gc then keeps its last good
					// value.
					if (gcTemp == null) {
						JOptionPane.showMessageDialog(getInstance(),
								"Invalid date", "Error",
								JOptionPane.ERROR_MESSAGE);
					} else
						gc = gcTemp;
				}
			});
		}
		return jDate;
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText("OK");
			jButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Only disposes the dialog; the listeners have already stored the values, and
					// the getters still return them.
					dispose();
				}
			});
		}
		return jButton;
	}

	public boolean getNillable() {
		return asNill;
	}

	public void setNillable(boolean bNill) {
		asNill = bNill;
	}

	public String getString() {
		return string;
	}

	/**
	 * On each call while bBuildNewUnit is true, a new unit object is built from the selected code.
	 * Picking a code X yields a unit whose only numerator is X in the iso4217 namespace, with the
	 * container taken from getContext.
	 */
	public XBRLUnit getUnit() {
		// unit or unit numerator QName have been changed
		if (bBuildNewUnit) {
			String currency = (String) getJComboBoxUnit()
					.getSelectedItem();
			QName currencyUnit = new QName(
					"http://www.xbrl.org/2003/iso4217", currency);
			Vector<QName> numerator = new Vector<QName>();
			numerator.add(currencyUnit);
			return new XBRLUnit(getContext(), numerator, null);
		} else
			return unit;
	}

	/**
	 * unit must be non-null, since isMoneraty is called on it. When isMoneraty holds, the local
	 * part of the first numerator QName is selected in the combo; a code missing from the list
	 * leaves the selection unchanged, as JComboBox does for an uneditable box.
	 */
	public void setUnit(XBRLUnit unit) {
		this.unit = unit;
		if (unit.isMoneraty()) {
			String numerator = unit.getNumerator().iterator().next()
					.getLocalPart();
			getJComboBoxUnit().setSelectedItem(numerator);
		}
		// Cleared last, after the combo selection above may have set it through the combo
		// listener.
		bBuildNewUnit = false;
	}

	/**
	 * Changes only the field; the string text field was filled during construction and is not
	 * refreshed, so its next focus loss overwrites this value with the text it shows.
	 */
	public void setString(String string) {
		this.string = string;
	}

	public boolean getBoolean() {
		return booleanValue;
	}

	public void setBoolean(boolean booleanValue) {
		// Stores the value only; the radio buttons keep their current selection.
		this.booleanValue = booleanValue;
	}

	public Number getNumber() {
		return number;
	}

	public void setNumber(Number number) {
		// Stores the value only; the numbers field keeps its text and overwrites this on its next
		// focus loss.
		this.number = number;
	}

	public GregorianCalendar getDate() {
		return gc;
	}

	public void setDate(GregorianCalendar gc) {
		// Stores the calendar only; the date field keeps its text and replaces gc on its next
		// successful parse.
		this.gc = gc;
	}

	/**
	 * This method initializes jButtonContextPeriodStartInstant
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonContextPeriodStartInstant() {
		if (jButtonContextPeriodStartInstant == null) {
			jButtonContextPeriodStartInstant = new JButton();
			jButtonContextPeriodStartInstant.setText("Edit...");
			jButtonContextPeriodStartInstant
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							// The same dimensions pane object is passed as both provider
							// arguments.
							DlgEditContext dlgEditContext = new DlgEditContext(
									getInstance(), dimensionsPane,
									dimensionsPane);
							dlgEditContext.setContext(ctxInstantBOP);
							dlgEditContext.setEditPeriodType(false);
							dlgEditContext.setVisible(true);
							// Status 0 is taken as acceptance; any other status leaves
							// ctxInstantBOP as it was.
							if (dlgEditContext.getStatus() == 0) {
								ctxInstantBOP = dlgEditContext.getContext();
							}
						}
					});
		}
		return jButtonContextPeriodStartInstant;
	}

	/**
	 * This method initializes jButtonCtx2
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCtx2() {
		if (jButtonCtx2 == null) {
			jButtonCtx2 = new JButton();
			jButtonCtx2.setText("Edit...");
			// Same flow as the first Edit button, applied to ctxDurationBOP.
			jButtonCtx2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					DlgEditContext dlgEditContext = new DlgEditContext(
							getInstance(), dimensionsPane, dimensionsPane);
					dlgEditContext.setContext(ctxDurationBOP);
					dlgEditContext.setEditPeriodType(false);
					dlgEditContext.setVisible(true);
					if (dlgEditContext.getStatus() == 0) {
						ctxDurationBOP = dlgEditContext.getContext();
					}
				}
			});
		}
		return jButtonCtx2;
	}

	/**
	 * This method initializes jButtonCtx3
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCtx3() {
		if (jButtonCtx3 == null) {
			jButtonCtx3 = new JButton();
			jButtonCtx3.setText("Edit...");
			// Same flow as the first Edit button, applied to ctxInstantOther.
			jButtonCtx3.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					DlgEditContext dlgEditContext = new DlgEditContext(
							getInstance(), dimensionsPane, dimensionsPane);
					dlgEditContext.setContext(ctxInstantOther);
					dlgEditContext.setEditPeriodType(false);
					dlgEditContext.setVisible(true);
					if (dlgEditContext.getStatus() == 0) {
						ctxInstantOther = dlgEditContext.getContext();
					}
				}
			});
		}
		return jButtonCtx3;
	}

	/**
	 * This method initializes jButtonCtx4
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCtx4() {
		if (jButtonCtx4 == null) {
			jButtonCtx4 = new JButton();
			jButtonCtx4.setText("Edit...");
			// Same flow as the first Edit button, applied to ctxDurationOther.
			jButtonCtx4.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					DlgEditContext dlgEditContext = new DlgEditContext(
							getInstance(), dimensionsPane, dimensionsPane);
					dlgEditContext.setContext(ctxDurationOther);
					dlgEditContext.setEditPeriodType(false);
					dlgEditContext.setVisible(true);
					if (dlgEditContext.getStatus() == 0) {
						ctxDurationOther = dlgEditContext.getContext();
					}
				}
			});
		}
		return jButtonCtx4;
	}

	/**
	 * This method initializes jComboBoxUnit
	 * 
	 * @return javax.swing.JComboBox<String>
	 */
	private JComboBox<String> getJComboBoxUnit() {
		if (jComboBoxUnit == null) {
			// Lists the ISO 4217 codes held by XBRL in sorted order. Because unit is still null
			// during construction, the first code starts selected, and setUnit then picks EUR.
			Vector<String> vExpRateList = new Vector<String>();
			vExpRateList.addAll(XBRL.iso4217_codes);
			Collections.sort(vExpRateList);
			jComboBoxUnit = new JComboBox<String>(vExpRateList);
			if (unit != null && unit.isMoneraty()) {
				String currency = unit
						.getNumerator().iterator().next().getLocalPart();
				jComboBoxUnit.setSelectedItem(currency);
			}
			jComboBoxUnit.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Fires for both the deselected old item and the selected new one; either way,
					// getUnit will rebuild from the combo.
					bBuildNewUnit = true;
				}
			});
		}
		return jComboBoxUnit;
	}

	/**
	 * Returns the DTS container of the first non-null source, in the order duration BOP, duration
	 * other, instant BOP, instant other, unit, and throws NullPointerException with a message when
	 * all are null. After construction all four contexts exist, so the first branch answers unless
	 * a setter cleared them.
	 */
	private DTSContainer getContext() {
		if (ctxDurationBOP != null)
			return ctxDurationBOP.getContainer();
		else if (ctxDurationOther != null)
			return ctxDurationOther.getContainer();
		else if (ctxInstantBOP != null)
			return ctxInstantBOP.getContainer();
		else if (ctxInstantOther != null)
			return ctxInstantOther.getContainer();
		else if (unit != null)
			return unit.getContainer();
		else
			throw new NullPointerException("Cannot obtain the active DTS container object. Unit or contexts are not set.");
	}

	/**
	 * This method initializes jDecimals
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJDecimals() {
		if (jDecimals == null) {
			jDecimals = new JRadioButton();
			jDecimals.setText("Decimals");
			// Starts opposite to the Precision button, since both read bIsPrecision.
			jDecimals.setSelected(isDecimals());
			jDecimals.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Only SELECTED switches the mode; the DESELECTED event from the other button
					// is ignored, so each click changes bIsPrecision once.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						getJPrecision().setSelected(false);
						setDecimals();
					}
				}
			});
		}
		return jDecimals;
	}

	/**
	 * This method initializes jPanelFormatting
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelFormatting() {
		if (jPanelFormatting == null) {
			// Decimals, Precision and the value field share row 0, and the value field takes the
			// spare width.
			GridBagConstraints formattingValue = new GridBagConstraints();
			formattingValue.fill = GridBagConstraints.HORIZONTAL;
			formattingValue.gridy = 0;
			formattingValue.weightx = 1.0;
			formattingValue.gridx = 3;
			GridBagConstraints formattingPrecision = new GridBagConstraints();
			formattingPrecision.gridx = 1;
			formattingPrecision.gridy = 0;
			GridBagConstraints formattingDecimals = new GridBagConstraints();
			formattingPrecision.gridx = 2;
			formattingPrecision.gridy = 0;
			jPanelFormatting = new JPanel();
			jPanelFormatting.setLayout(new GridBagLayout());
			jPanelFormatting.add(getJDecimals(), formattingDecimals);
			jPanelFormatting.add(getJPrecision(), formattingPrecision);
			jPanelFormatting.add(getJFormattingValue(), formattingValue);
			// Groups the two mode buttons so Swing also keeps them mutually exclusive.
			createFormattingButtonGroup();
		}
		return jPanelFormatting;
	}

	private void createFormattingButtonGroup() {
		if (formatingBtnGroup == null) {
			formatingBtnGroup = new ButtonGroup();
			formatingBtnGroup.add(getJDecimals());
			formatingBtnGroup.add(getJPrecision());
		}
	}

	/**
	 * This method initializes jPrecision
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJPrecision() {
		if (jPrecision == null) {
			jPrecision = new JRadioButton();
			jPrecision.setText("Precision");
			jPrecision.setSelected(isPrecision());
			jPrecision.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						getJDecimals().setSelected(false);
						setPrecision();
					}
				}
			});
		}
		return jPrecision;
	}

	/**
	 * This method initializes jFormattingValue
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJFormattingValue() {
		if (jFormattingValue == null) {
			jFormattingValue = new JTextField();
			jFormattingValue.setText(formatting);
			jFormattingValue.addFocusListener(new java.awt.event.FocusAdapter() {
				@Override
				public void focusLost(final java.awt.event.FocusEvent e) {
					String text = getJFormattingValue().getText();
					// Checks the text only when it is not INF, and keeps formatting unchanged on
					// any rejection. In precision mode, 3 is stored while -1 and 2.5 are refused
					// with a message; INF in either mode skips both branches and assigns nothing
					// here.
					if (getJPrecision().isSelected()
							&& !"INF".equals(text)) {
						try {
							int precision = Integer.valueOf(text);
							if (precision < 0)
								JOptionPane.showMessageDialog(getInstance(),
										"Value for precision "
												+ "cannot be negative", "Error",
										JOptionPane.ERROR_MESSAGE);
							else
								formatting = text;
						} catch (NumberFormatException exc) {
							JOptionPane.showMessageDialog(getInstance(),
									"Value for precision "
											+ "is not a proper number", "Error",
									JOptionPane.ERROR_MESSAGE);
						}
					} else if ((getJDecimals().isSelected())
							&& !"INF".equals(text)) {
						try {
							// Parsed only to refuse non-integers, so negative decimals such as -2
							// are accepted; the stored value is the original text, for example +4
							// stays +4.
							@SuppressWarnings("unused")
							int decimals = Integer.valueOf(text);
							formatting = text;
						} catch (NumberFormatException exc) {
							JOptionPane.showMessageDialog(getInstance(),
									"Value for decimals "
											+ "is not a proper number", "Error",
									JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			});
		}
		return jFormattingValue;
	}

	public String getFormatting() {
		return formatting;
	}

	public void setFormatting(String formatting) {
		this.formatting = formatting;
	}

	public boolean isPrecision() {
		return bIsPrecision;
	}

	public boolean isDecimals() {
		return !bIsPrecision;
	}

	/**
	 * These change only the mode flag; the radio buttons are not updated.
	 */
	public void setPrecision() {
		bIsPrecision = true;
	}

	public void setDecimals() {
		bIsPrecision = false;
	}

	/**
	 * This method initializes datePicker
	 * 
	 * @return com.michaelbaranov.microba.calendar.DatePicker
	 */
	private DatePicker getDatePicker() {
		// Starts at January 1 of the base year, parsed by the same ISO 8601 helper that the date
		// field uses, with getTime turning the calendar into a Date.
		if (datePicker == null) {
			// start date: beginning of the base year
			Date firstdate = XBRLPeriod
					.iso8601(currentYear + "-01-01", false)
					.getTime();
			datePicker = new DatePicker(firstdate);
			datePicker.addCommitListener(new CommitListener() {

				public void commit(CommitEvent event) {
					// Events whose isCommit is false are ignored.
					if (event.isCommit()) {
						// check new selected values
						DatePicker source = (DatePicker) event.getSource();
						Date d = source.getDate();
						if (d == null)
							return;
						// now is the calendar from the constructor, modified in place. updateNow()
						// takes one year off, so one year is added first: picking any day in year Y
						// makes Y the base year and Y-1 the previous year.
						now.setTime(d);
						now.add(GregorianCalendar.YEAR, 1);
						// Recomputes the years and resets the periods of the existing four
						// contexts; the picker keeps showing the chosen date.
						updateNow();
					}
				}

			});
		}
		return datePicker;
	}

}
