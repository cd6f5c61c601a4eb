/*
 * Modal dialog that asks for a company identifier, a year and one quarter, and turns the choice
 * into XBRL periods for the caller. Pressing Next validates the identifier and stores the name and
 * quarter selection through the PaneDataProvider. It then calls createPeriods with the spinner
 * year and a month offset of 0, 3, 6 or 9, passes identifier, scheme and period list to
 * setVariablesManager, and disposes the dialog. createPeriods builds a three-month duration for
 * the chosen year and the same span one year earlier, and instants at the end of each, as
 * getCreatePeriodsInfo allows. addMissingContexts reuses createPeriods to add contexts to an
 * existing instance, starting from its latest three-month duration. The four quarter toggles
 * deselect each other, and chkEnable enables Next only with a non-empty identifier and, when
 * periods are asked for, a selected quarter.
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
import javax.swing.text.Document;

/**
 * Callers read the outcome after the modal dialog returns: getStatus is 0 only after a validated
 * Next and -1 otherwise, while getPeriods, getIdentifier and getScheme give the chosen values.
 */
public class DlgRequestCompaniesSSPDThreeMonthsComp extends DlgRequestCompaniesCommon {

    private static final long serialVersionUID = -2442928363444365958L;

    /**
     * -1 means not confirmed; set to 0 only in the Next handler after isValidIdentifier passes,
     * and reset to -1 on every window activation and on Cancel.
     */
    private int status = -1;

    private JPanel jContentPane = null;

    private JLabel lblCompName = null;

    private JFormattedTextField txtCompanyName = null;

    private JPanel btnPanel = null;

    private JButton btnNext = null;
    private JButton btnCancel = null;

    private JSpinner jSpinnerYears = null;

    /**
     * May be null, as in main; quarter preselection and saving of the quarter choice then do
     * nothing, and createPeriods cannot fetch a DTS from it.
     */
    private transient PaneDataProvider p = null;

    private JPanel periodPanel = null;

    private JPanel jPanel = null;

    private JLabel jLabel = null;

    private JToggleButton jTBQ1 = null;
    private JToggleButton jTBQ2 = null;
    private JToggleButton jTBQ3 = null;
    private JToggleButton jTBQ4 = null;

    private JTabbedPane periodTabbedPane = null;


    /**
     * Output of createPeriods, exposed by getPeriods; emptied by clear, at the start of each
     * createPeriods call and at the end of addMissingContexts.
     */
    private List<XBRLPeriod> vPeriods = new LinkedList<>();

    /**
     * When false, chkEnable ignores the quarter toggles and setAskPeriods disables the year and
     * quarter controls.
     */
    private boolean bAskForPeriods = true;

    /**
     * Supplied by setDts or, if still null, fetched from p in createPeriods; dropped when the
     * window closes and in clear.
     */
    private DTSContainer dts = null;


    /**
     * Taken from the provider's default scheme in the constructor and handed to
     * setVariablesManager on Next.
     */
    private String companyScheme = null;


    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        // Builds the dialog on the event thread with no owner and no PaneDataProvider, so no
        // quarter selection is read from or written to properties.
        SwingUtilities.invokeLater(() -> {
            RSStaticGUITools.configureUI();
            try {
                DlgRequestCompaniesSSPDThreeMonthsComp dialog = new DlgRequestCompaniesSSPDThreeMonthsComp(null, new SchemesProviderImpl(), null);
                dialog.setVisible(true);
            } catch (Exception ex) {
                ExceptionDialog.showMessage(ex);
            }
        });
    }

    /**
     * Create the dialog.
     */
    public DlgRequestCompaniesSSPDThreeMonthsComp(Frame owner, SchemesProvider provider, PaneDataProvider p) {
        super(owner, true);
        // p is stored before initialize because building the identifier field and the quarter
        // toggles reads it.
        this.p = p;

        setScheme(provider.getDefaultScheme().getScheme().toString());

        initialize();

        setLocation(ExceptionDialog.relativePosition(owner));
    }

    private void initialize() {
        this.setSize(517, 244);
        this.setTitle(Messages.getString("DlgRequestCompanies.this.title")); //$NON-NLS-1$
        this.setModal(true);
        this.setContentPane(getJContentPane());
        // Runs on every activation, not only the first show: it clears the variables handed to the
        // manager, resets status to -1 and recomputes whether Next is enabled, so an identifier
        // set by setIdentifier or a change made by setAskPeriods is reflected here.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                setVariablesManager(null, null, null);
                status = -1;
                chkEnable();
            }
        });
        // Disposing the dialog through Next or Cancel ends in windowClosed, which releases the DTS
        // reference.
        addWindowListener(new WindowAdapter() {
            @Override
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
        // Five rows: label, identifier field, year row, tabbed period pane and buttons; only the
        // tabbed pane has weighty, so it takes any extra height, while the field and button rows
        // span both columns.
        if (jContentPane == null) {
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 0;
            gridBagConstraints3.insets = new Insets(5, 5, 0, 5);
            gridBagConstraints3.anchor = GridBagConstraints.WEST;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 1;
            gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints1.weightx = 1.0;
            gridBagConstraints1.gridwidth = 2;
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 0;
            gridBagConstraints5.gridy = 2;
            gridBagConstraints5.insets = new Insets(0, 5, 5, 5);
            gridBagConstraints5.gridwidth = 2;
            gridBagConstraints5.anchor = GridBagConstraints.WEST;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.insets = new Insets(0, 10, 5, 10);
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.gridwidth = 2;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 4;
            gridBagConstraints2.insets = new Insets(0, 5, 5, 5);
            gridBagConstraints2.gridwidth = 2;
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
            jContentPane = new JPanel();
            jContentPane.setLayout(new GridBagLayout());
            jContentPane.add(getLabelCompanyName(), gridBagConstraints3);
            jContentPane.add(getTxtCompanyName(), gridBagConstraints1);
            jContentPane.add(getJPanel(), gridBagConstraints5);
            jContentPane.add(getTabbedPane(), gridBagConstraints);
            jContentPane.add(getBtnPanel(), gridBagConstraints2);
        }
        return jContentPane;
    }

    /**
     * This method initializes periodTabbedPane
     *
     * @return javax.swing.JTabbedPane
     */
    private JTabbedPane getTabbedPane() {
        // A single tab holding the four quarter toggles.
        if (periodTabbedPane == null) {
            periodTabbedPane = new JTabbedPane();
            periodTabbedPane.addTab(Messages.getString("DlgColumn.rdbtnNewRadioButton.text_1"), //$NON-NLS-1$
                    getPeriodPanel());
        }
        return periodTabbedPane;
    }

    /**
     * Lets the caller supply the DTS used for identifier validation and period building; if never
     * called, createPeriods asks p for one.
     */
    @Override
    public void setDts(DTSContainer dts) {
        this.dts = dts;
    }

    @Override
    public void clear() {
        dts = null;
        vPeriods.clear();
    }

    /**
     * This method initializes labelCompanyName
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
            // Moving the caret is deferred with invokeLater so it runs after the focus event has
            // been handled, leaving the caret at the end of the existing text.
            txtCompanyName.addFocusListener(new FocusListener() {

                @Override
                public void focusLost(FocusEvent e) {
                }

                @Override
                public void focusGained(FocusEvent e) {
                    SwingUtilities.invokeLater(() -> {
                        final Document document = txtCompanyName.getDocument();
                        if (document != null) {
                            txtCompanyName.setCaretPosition(document.getLength());
                        }
                    });
                }
            });
            // Re-evaluates Next after each key release, so typing the first character or deleting
            // the last one enables or disables it at once.
            txtCompanyName.addKeyListener(new KeyListener() {

                @Override
                public void keyPressed(KeyEvent e) {
                }

                @Override
                public void keyReleased(KeyEvent e) {
                    chkEnable();
                }

                @Override
                public void keyTyped(KeyEvent e) {
                }
            });
        }
        return txtCompanyName;
    }

    /**
     * Enable or disable the button "next"
     */
    private void chkEnable() {
        // Example: identifier text "123" with periods asked for and no quarter selected leaves
        // Next disabled; after setAskPeriods(false) the same text enables it.
        boolean companyFilled = getTxtCompanyName().getText().length() > 0;
        boolean periodFilled = (!bAskForPeriods || getJTBQ1().isSelected() || getJTBQ2().isSelected() || getJTBQ3().isSelected() || getJTBQ4().isSelected());

        getBtnNext().setEnabled(companyFilled && periodFilled);
    }

    /**
     * This method initializes btnPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getBtnPanel() {
        if (btnPanel == null) {
            FlowLayout flowLayout = new FlowLayout();
            // Buttons are aligned to the trailing edge with a 5-pixel gap between them and no
            // vertical gap.
            flowLayout.setAlignment(FlowLayout.TRAILING);
            flowLayout.setHgap(5);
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
            // Copies Cancel's preferred size so both buttons match; this builds the Cancel button
            // first if it does not exist yet.
            btnNext.setPreferredSize(getBtnCancel().getPreferredSize());
            btnNext.setToolTipText(Messages.getString("DlgRequestCompanies.btnNext.toolTipText")); //$NON-NLS-1$
            // Starts disabled until chkEnable sees an identifier and, when required, a selected
            // quarter.
            btnNext.setEnabled(false);
            btnNext.addActionListener(e -> {
                String id = getIdentifier();
                // isValidIdentifier receives dts as set so far; createPeriods may still load it
                // from p afterwards.
                if (isValidIdentifier(this, dts, id)) {
                    // set return variables
                    status = 0;

                    saveLastUsedCompanyName(p, id);

                    // Properties are written before periods are built. The if-chain then takes the
                    // first selected quarter in Q1 to Q4 order; with none selected, possible when
                    // periods are not asked for, the offset stays 0 and Q1 is used. Example: Q3
                    // gives an offset of 6 months from the beginning-of-year month.
                    saveSelectedPeriods();
                    int iPMonthAdd = 0;
                    if (getJTBQ1().isSelected()) {
                        iPMonthAdd = 0;
                    } else if (getJTBQ2().isSelected()) {
                        iPMonthAdd = 3;
                    } else if (getJTBQ3().isSelected()) {
                        iPMonthAdd = 6;
                    } else if (getJTBQ4().isSelected()) {
                        iPMonthAdd = 9;
                    }
                    createPeriods(((Number) getJSpinnerYears().getValue()).intValue(), iPMonthAdd);

                    // Identifier, scheme and the built periods reach the caller through
                    // setVariablesManager before the dialog is disposed.
                    setVariablesManager(id, getScheme(), vPeriods);

                    dispose();
                }
            });
        }
        return btnNext;
    }

    /**
     * Stores the selected quarter in the properties.
     */
    private void saveSelectedPeriods() {
        // Stores each quarter as "true" or "false" under the NewReportEnableQ keys that the
        // shallSelect methods read when the toggles are next built; skipped when periods are not
        // asked for or p is null.
        if (bAskForPeriods && p != null) {
            p.getProperties().setProperty("NewReportEnableQ1", (getJTBQ1().isSelected() ? "true" : "false"));
            p.getProperties().setProperty("NewReportEnableQ2", (getJTBQ2().isSelected() ? "true" : "false"));
            p.getProperties().setProperty("NewReportEnableQ3", (getJTBQ3().isSelected() ? "true" : "false"));
            p.getProperties().setProperty("NewReportEnableQ4", (getJTBQ4().isSelected() ? "true" : "false"));
            p.saveProperties();
        }
    }

    /**
     * @param iYear
     * @param iPMonthAdd
     */
    private void createPeriods(int iYear, int iPMonthAdd) {


        // Builds periods for the quarter that starts iPMonthAdd months after the provider's
        // beginning-of-year month, in iYear and in iYear - 1; the list stays empty when no DTS is
        // available.
        vPeriods.clear();

        // Falls back to the provider's DTS when setDts was never called or the DTS was dropped by
        // clear or by closing the window.
        if (dts == null && p != null) {
            dts = p.getDTS();
        }

        if (dts != null) {

            ClsCreatePeriodsInfo info = getCreatePeriodsInfo(dts);


            GregorianCalendar gcStart = TimeUtils.normalizeTimeZone(new GregorianCalendar());
            GregorianCalendar gcEnd = TimeUtils.normalizeTimeZone(new GregorianCalendar());
            GregorianCalendar gcLStart = TimeUtils.normalizeTimeZone(new GregorianCalendar());
            GregorianCalendar gcLEnd = TimeUtils.normalizeTimeZone(new GregorianCalendar());

            final int iPMonth = 0;

            // The beginning-of-year month is passed straight to Calendar.set as a month, so it is
            // zero-based; the span covers that month and the two after it.
            final int iStartMonth = p.getBoyMonth();
            final int iEndMonth = iStartMonth + 2;

            // Zeroes hour, minute, second and millisecond, which the set(year, month, day) calls
            // below would otherwise leave at the time the calendars were created.
            resetTime(gcStart, iYear, iStartMonth);
            resetTime(gcEnd, iYear, iStartMonth);
            resetTime(gcLStart, iYear, iStartMonth);
            resetTime(gcLEnd, iYear, iStartMonth);
            // Example: beginning-of-year month 0 and offset 3 give day 1 of month 3 (April) as
            // start and month 5 (June) as end, with the end day taken from
            // TimeUtils.getLastMonthDay for that month and year; the prior-year pair uses the same
            // months in iYear - 1.
            gcStart.set(iYear, iPMonthAdd + iPMonth + iStartMonth, 1);
            gcEnd.set(iYear, iPMonthAdd + iPMonth + iEndMonth, TimeUtils.getLastMonthDay(iPMonthAdd + iPMonth + iEndMonth, iYear));
            gcLStart.set(iYear - 1, iPMonthAdd + iPMonth + iStartMonth, 1);
            gcLEnd.set(iYear - 1, iPMonthAdd + iPMonth + iEndMonth, TimeUtils.getLastMonthDay(iPMonthAdd + iPMonth + iEndMonth, iYear - 1));

            // fiscal period
            if (info.bCreateDurationPeriods) {
                vPeriods.add(new XBRLPeriod(dts, gcStart, gcEnd, false, false));
                vPeriods.add(new XBRLPeriod(dts, gcLStart, gcLEnd, false, false));
            }
            // Adds instants on the quarter's end date in each year. Both kinds may be added,
            // giving up to four periods in the order duration, prior duration, instant, prior
            // instant.
            if (info.bCreateInstantPeriods) {
                gcEnd.set(iYear, iPMonthAdd + iPMonth + iEndMonth, TimeUtils.getLastMonthDay(iPMonthAdd + iPMonth + iEndMonth, iYear));
                vPeriods.add(new XBRLPeriod(dts, gcEnd, false, false));
                gcLEnd.set(iYear - 1, iPMonthAdd + iPMonth + iEndMonth, TimeUtils.getLastMonthDay(iPMonthAdd + iPMonth + iEndMonth, iYear - 1));
                vPeriods.add(new XBRLPeriod(dts, gcLEnd, false, false));
            }

        }

    }

    /**
     * Sets the date to day 1 of the given month and the time to exactly midnight; callers then
     * overwrite the date fields.
     */
    private void resetTime(GregorianCalendar gcStart, int iYear, int iStartMonth) {
        gcStart.set(iYear, iStartMonth, 1, 0, 0, 0);
        gcStart.set(GregorianCalendar.MILLISECOND, 0);
    }

    @Override
    public XBRLPeriod[] getPeriods() {
        // Returns a new array of the current list; empty before Next, after clear and after
        // addMissingContexts.
        XBRLPeriod[] array = new XBRLPeriod[vPeriods.size()];
        return vPeriods.toArray(array);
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
            // Leaves the period list untouched and status at -1, so getStatus reports no
            // confirmation.
            btnCancel.addActionListener(e -> {
                // set return variables
                status = -1;

                dispose();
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
        // The identifier is whatever text the field holds; it is checked only by isValidIdentifier
        // in the Next handler.
        return getTxtCompanyName().getText();
    }

    public void setScheme(String scheme) {
        this.companyScheme = scheme;
    }

    public void setIdentifier(String id) {
        // Builds the field if needed; the enabled state of Next is refreshed at the next window
        // activation.
        getTxtCompanyName().setText(id);
    }

    @Override
    public void addMissingContexts(XBRLInstance inst) {
        // Finds the non-forever, three-month duration context with the latest start, compared by
        // year first and then by month, and rebuilds the quarter periods from it. Example:
        // contexts starting in month 0 and month 3 of the same year pick that year and month 3.
        int iYear = -1;
        int iPMonth = -1;
        Iterator<XBRLContext> it = inst.getInstanceRootNode().getContexts();
        while (it.hasNext()) {
            XBRLContext ctx = it.next();
            // This local p shadows the PaneDataProvider field only inside the loop; after the
            // loop, p again means the provider.
            XBRLPeriod p = ctx.getPeriod();
            if (!p.isForever() && p.isDuration()) {
                GregorianCalendar gcFrom = p.getGregorianCalendarDate(1);
                GregorianCalendar gcTo = p.getGregorianCalendarDate(2);

                // find out 3 months (Q1, Q2, ...) duration period
                if (TimeUtils.calculateDuration(gcFrom, gcTo).getMonths() == 3) {
                    // latest start year and month, taken together
                    if (gcFrom.get(Calendar.YEAR) > iYear || (gcFrom.get(Calendar.YEAR) == iYear && gcFrom.get(Calendar.MONTH) > iPMonth)) {
                        iYear = gcFrom.get(Calendar.YEAR);
                        iPMonth = gcFrom.get(Calendar.MONTH);
                    }
                }
            }
        }

        // Year and month come from the same context, the one with the latest start.
        // createPeriods adds getBoyMonth() to the offset, so it is taken off the absolute month.
        if (iYear > -1 && iPMonth > -1) {
            // a) create (3 months) duration periods
            // b) create instant periods
            createPeriods(iYear, iPMonth - ((p != null) ? p.getBoyMonth() : 0));

            // Example: with beginning-of-year month 0 and a start month of 3, the offset is 3, so
            // createPeriods yields months 3 to 5 of the found year and of the year before, plus
            // their end instants as the info allows; each period then gets a context through
            // addMissingContext.
            for (XBRLPeriod xbp : vPeriods) {
                addMissingContext(inst, xbp);
            }
            // Clearing here also drops any periods built by Next, so getPeriods must be read
            // before this method if those periods are needed.
            vPeriods.clear();
        }
    }

    private boolean shallSelectFirstQuarter() {
        // A missing key, any value other than "true" in any letter case, or a null provider gives
        // false.
        return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableQ1", "false"));
    }

    private boolean shallSelectSecondQuarter() {
        return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableQ2", "false"));
    }

    private boolean shallSelectThirdQuarter() {
        return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableQ3", "false"));
    }

    private boolean shallSelectFourthQuarter() {
        return p != null && Boolean.parseBoolean(p.getProperties().getProperty("NewReportEnableQ4", "false"));
    }

    /**
     * This method initializes periodPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getPeriodPanel() {
        if (periodPanel == null) {
            // The four toggles sit in one row at columns 0, 3, 6 and 9, each three columns wide
            // with equal weightx, so they share the width evenly.
            GridBagConstraints gridBagConstraintstttt = new GridBagConstraints();
            gridBagConstraintstttt.gridx = 9;
            gridBagConstraintstttt.gridy = 0;
            gridBagConstraintstttt.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraintstttt.weightx = 1.0;
            gridBagConstraintstttt.gridwidth = 3;
            GridBagConstraints gridBagConstraintsttt = new GridBagConstraints();
            gridBagConstraintsttt.gridx = 6;
            gridBagConstraintsttt.gridy = 0;
            gridBagConstraintsttt.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraintsttt.weightx = 1.0;
            gridBagConstraintsttt.gridwidth = 3;
            GridBagConstraints gridBagConstraintstt = new GridBagConstraints();
            gridBagConstraintstt.gridx = 3;
            gridBagConstraintstt.gridy = 0;
            gridBagConstraintstt.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraintstt.weightx = 1.0;
            gridBagConstraintstt.gridwidth = 3;
            GridBagConstraints gridBagConstraintst = new GridBagConstraints();
            gridBagConstraintst.gridx = 0;
            gridBagConstraintst.gridy = 0;
            gridBagConstraintst.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraintst.weightx = 1.0;
            gridBagConstraintst.gridwidth = 3;
            // updateTooltips reads the year spinner and creates it early if it does not exist yet.
            periodPanel = makePeriodPanelDuration();
            periodPanel.add(getJTBQ1(), gridBagConstraintst);
            periodPanel.add(getJTBQ2(), gridBagConstraintstt);
            periodPanel.add(getJTBQ3(), gridBagConstraintsttt);
            periodPanel.add(getJTBQ4(), gridBagConstraintstttt);
            updateTooltips();
        }
        return periodPanel;
    }

    private JToggleButton getJTBQ1() {
        if (jTBQ1 == null) {
            jTBQ1 = new JToggleButton(IconsHandler.getEmptyImage());
            jTBQ1.setPreferredSize(getBtnCancel().getPreferredSize());
            jTBQ1.setText(Messages.getString("DlgRequestCompanies.Q1")); //$NON-NLS-1$
            // The initial selection comes from stored properties and is set before the listener is
            // attached, so several toggles can start selected when several keys are true; Next
            // then uses the lowest quarter.
            jTBQ1.setSelected(shallSelectFirstQuarter());
            // Selecting Q1 deselects the others, whose own listeners call chkEnable again;
            // clicking an already selected toggle deselects it and leaves no quarter chosen, which
            // disables Next while periods are asked for.
            jTBQ1.addItemListener(e -> {
                chkEnable();
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    getJTBQ2().setSelected(false);
                    getJTBQ3().setSelected(false);
                    getJTBQ4().setSelected(false);
                }
            });
        }
        return jTBQ1;
    }

    private JToggleButton getJTBQ2() {
        if (jTBQ2 == null) {
            jTBQ2 = new JToggleButton(IconsHandler.getEmptyImage());
            jTBQ2.setPreferredSize(getBtnCancel().getPreferredSize());
            jTBQ2.setText(Messages.getString("DlgRequestCompanies.Q2")); //$NON-NLS-1$
            jTBQ2.setSelected(shallSelectSecondQuarter());
            // Same exclusive behaviour as Q1, keeping only Q2 selected.
            jTBQ2.addItemListener(e -> {
                chkEnable();
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    getJTBQ1().setSelected(false);
                    getJTBQ3().setSelected(false);
                    getJTBQ4().setSelected(false);
                }
            });
        }
        return jTBQ2;
    }

    private JToggleButton getJTBQ3() {
        if (jTBQ3 == null) {
            jTBQ3 = new JToggleButton(IconsHandler.getEmptyImage());
            jTBQ3.setPreferredSize(getBtnCancel().getPreferredSize());
            jTBQ3.setText(Messages.getString("DlgRequestCompanies.Q3")); //$NON-NLS-1$
            jTBQ3.setSelected(shallSelectThirdQuarter());
            // Same exclusive behaviour as Q1, keeping only Q3 selected.
            jTBQ3.addItemListener(e -> {
                chkEnable();
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    getJTBQ1().setSelected(false);
                    getJTBQ2().setSelected(false);
                    getJTBQ4().setSelected(false);
                }
            });
        }
        return jTBQ3;
    }

    private JToggleButton getJTBQ4() {
        if (jTBQ4 == null) {
            jTBQ4 = new JToggleButton(IconsHandler.getEmptyImage());
            jTBQ4.setPreferredSize(getBtnCancel().getPreferredSize());
            jTBQ4.setText(Messages.getString("DlgRequestCompanies.Q4")); //$NON-NLS-1$
            jTBQ4.setSelected(shallSelectFourthQuarter());
            // Same exclusive behaviour as Q1, keeping only Q4 selected.
            jTBQ4.addItemListener(e -> {
                chkEnable();
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    getJTBQ1().setSelected(false);
                    getJTBQ2().setSelected(false);
                    getJTBQ3().setSelected(false);
                }
            });
        }
        return jTBQ4;
    }

    private JSpinner getJSpinnerYears() {
        if (jSpinnerYears == null) {
            jSpinnerYears = makeJSpinnerYears();
            // Each change of year rewrites the quarter tooltips so they name the chosen year.
            jSpinnerYears.getModel().addChangeListener(e -> {
                updateTooltips();
            });
        }
        return jSpinnerYears;
    }

    private void updateTooltips() {
        // Each tooltip is the localised quarter text, a space and the current spinner value.
        getJTBQ1().setToolTipText(Messages.getString("DlgRequestCompanies.firstQuarterOf") + " " + getJSpinnerYears().getValue());
        getJTBQ2().setToolTipText(Messages.getString("DlgRequestCompanies.secondQuarterOf") + " " + getJSpinnerYears().getValue());
        getJTBQ3().setToolTipText(Messages.getString("DlgRequestCompanies.thirdQuarterOf") + " " + getJSpinnerYears().getValue());
        getJTBQ4().setToolTipText(Messages.getString("DlgRequestCompanies.fourthQuarterOf") + " " + getJSpinnerYears().getValue());
    }

    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
            // Year label and spinner share one row, both left-aligned.
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridx = 1;
            gridBagConstraints11.gridy = 0;
            gridBagConstraints11.insets = new Insets(0, 3, 5, 5);
            gridBagConstraints11.anchor = GridBagConstraints.WEST;
            gridBagConstraints11.weightx = 1.0;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.insets = new Insets(0, 5, 5, 5);
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.weightx = 1.0;
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            jPanel.add(getJLabelSpinnerYears(), gridBagConstraints);
            jPanel.add(getJSpinnerYears(), gridBagConstraints11);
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

    public void setAskPeriods(boolean bAskPeriods) {
        // Only enabled states change here; chkEnable runs at the next activation. Next still reads
        // whichever toggle is selected, so with periods off a stored quarter selection can still
        // set the offset.
        this.bAskForPeriods = bAskPeriods;
        getJSpinnerYears().setEnabled(this.bAskForPeriods);
        getJTBQ1().setEnabled(this.bAskForPeriods);
        getJTBQ2().setEnabled(this.bAskForPeriods);
        getJTBQ3().setEnabled(this.bAskForPeriods);
        getJTBQ4().setEnabled(this.bAskForPeriods);
    }

    @Override
    public int getDateStep() {
        return 19;
    }

    /**
     * Date step and instant mode are fixed: the setters ignore their arguments and the getters
     * return constants.
     */
    @Override
    public void setDateStep(int iDateStep) {
        // NOP
    }

    public HandleDateStep.InstantMode getInstantMode() {
        return HandleDateStep.InstantMode.ANY;
    }

    public void setInstantMode(HandleDateStep.InstantMode iInstantMode) {
        // NOP
    }

    /**
     * Ignores its argument like the other setters, so which period kinds createPeriods builds
     * depends only on getCreatePeriodsInfo.
     */
    @Override
    public void setAllInstant(boolean iAllInstants) {
    }

}
