/*
 * Modal dialog for choosing an explicit dimension and one of its member QNames. setPrimaryItem
 * stores the container type and dimensional primary item, then fills the dimension combo with a
 * sorted copy of the given dimensions. Adding them selects one, and the item listener on that
 * combo refills the member combo from either the hypercubes of the primary item or the dimension's
 * own domain. Both "other" buttons reuse one DlgQName so the user can type a QName that is not
 * listed, so the dimension combo can hold XDTDimension or QName objects. After the modal show
 * returns, callers read getStatus, getDimensionName and getDimensionValue.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.xdt.XDTDimension;
import com.ihr.xbrl.om.xdt.XDTDimensionUse;
import com.ihr.xbrl.om.xdt.XDTDimensionalPrimaryItem;
import com.ihr.xbrl.om.xdt.XDTHypercubeUse;
import com.ihr.xbrl.om.xdt.XDTInfosetConsumer;
import com.ihr.xbrl.om.xdt.XDTPrimaryItem;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.xml.namespace.QName;

public class DlgEditExplicitDimension extends JDialog {
    private static final long serialVersionUID = 1L;
    public static final int OK = 0;
    public static final int CANCEL = -1;
    /**
     * Selects which combination set the selection listener consults: 4 for scenario, 3 for
     * segment. With a primary item set, any other value leaves the member list empty.
     */
    private int containerType = 0;
    /**
     * Starts as CANCEL, so closing the window without pressing a button still reports
     * cancellation.
     */
    private int status = CANCEL;
    private DTSContainer dts;
    private JPanel jContentPane = null;
    private JComboBox<Object> cmbProperties = null;
    private JComboBox<QName> cmbPropertyValue = null;
    private JPanel jPanel = null;
    private JButton btnOk = null;
    private JButton btnCancel = null;
    private JButton btnOtherValue = null;
    /**
     * Dimensional primary item given to setPrimaryItem; when it is null, members come straight
     * from the dimension's domain instead of from hypercubes.
     */
    private transient XDTDimensionalPrimaryItem xdpi = null;
    private DlgQName dlgQName = null;
    private JButton btnOtherDim = null;
    /**
     * Orders dimensions by the string QNameConceptToString produces for their QName, with nulls
     * first. The container is taken from the first compared pair whose item has one and is then
     * kept for every later comparison; this local dts shadows the dialog's own field.
     */
    private transient Comparator<XDTDimension> xdtLabelComparator =  new Comparator<XDTDimension>() {
        DTSContainer dts = null;
        public int compare(XDTDimension dim1, XDTDimension dim2) {
            if (dim1 == null) return dim2 == null ? 0 : -1;
            if (dim2 == null) return 1;
            if (dts == null) {
                dts = dim1.getItem().getContainer();
                if (dts == null) dts = dim2.getItem().getContainer();
            }
            // Without any container there is no text to compare, so the pair is treated as equal.
            if (dts == null) return 0;
            return QNameConceptToString.qnameToString(dts, dim1.getItem().getQName()).compareTo(
                    QNameConceptToString.qnameToString(dts, dim2.getItem().getQName()));
        }
    };

    /**
     * @param owner
     * @param dts
     */
    public DlgEditExplicitDimension(Frame owner, DTSContainer dts) {
        super(owner, true);
        this.dts = dts;
        // The content pane is built before the dialog is placed; both lists stay empty until
        // setPrimaryItem is called.
        initialize();
        setLocation(ExceptionDialog.relativePosition(owner));
    }

    /**
     * @param owner
     * @param dts
     */
    public DlgEditExplicitDimension(Dialog owner, DTSContainer dts) {
        super(owner, true);
        this.dts = dts;
        initialize();
        setLocation(ExceptionDialog.relativePosition(owner));
    }

    /**
     * This method initializes this
     *
     */
    private void initialize() {
        this.setSize(560, 150);
        this.setTitle(Messages.getString("DlgSelectDimension.this.title"));
        this.setContentPane(getJContentPane());
    }

    /**
     * This method initializes jContentPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {

            // Row 0 holds the dimension label, combo and "other dimension" button; row 1 holds the
            // member label, combo and "other value" button; row 2 holds the OK/Cancel panel across
            // all three columns. Only the combos in column 1 have horizontal weight, so they
            // absorb extra width.
            GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.gridx = 2;
            gridBagConstraints9.insets = new Insets(5, 0, 0, 5);
            gridBagConstraints9.gridy = 0;

            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.gridx = 2;
            gridBagConstraints8.insets = new Insets(5, 0, 0, 5);
            gridBagConstraints8.gridy = 1;

            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 0;
            gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints6.weightx = 1.0D;
            gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints6.gridwidth = 3;
            gridBagConstraints6.weighty = 0.0D;
            gridBagConstraints6.gridy = 2;

            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints5.gridy = 1;
            gridBagConstraints5.weightx = 1.0D;
            gridBagConstraints5.insets = new Insets(5, 0, 0, 5);
            gridBagConstraints5.weighty = 0.5D;
            gridBagConstraints5.gridx = 1;
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.anchor = GridBagConstraints.EAST;
            gridBagConstraints4.insets = new Insets(5, 5, 0, 0);
            gridBagConstraints4.gridy = 1;
            JLabel jLabel = new JLabel();
            jLabel.setText(Messages.getString("DlgSelectDimension.jLabel.text"));
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints3.gridy = 0;
            gridBagConstraints3.weightx = 1.0;
            gridBagConstraints3.insets = new Insets(5, 0, 0, 5);
            gridBagConstraints3.gridwidth = 1;
            gridBagConstraints3.weighty = 0.5D;
            gridBagConstraints3.gridx = 1;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.anchor = GridBagConstraints.EAST;
            gridBagConstraints2.insets = new Insets(5, 5, 0, 0);
            gridBagConstraints2.gridy = 0;
            JLabel jLabel1 = new JLabel();
            jLabel1.setText(Messages.getString("DlgSelectDimension.lblProperties.text"));
            jContentPane = new JPanel();
            jContentPane.setLayout(new GridBagLayout());
            jContentPane.add(jLabel1, gridBagConstraints2);
            jContentPane.add(getCmbProperties(), gridBagConstraints3);
            jContentPane.add(jLabel, gridBagConstraints4);
            jContentPane.add(getCmbPropertyValue(), gridBagConstraints5);
            jContentPane.add(getJPanel(), gridBagConstraints6);
            jContentPane.add(getBtnOtherValue(), gridBagConstraints8);
            jContentPane.add(getBtnOtherDim(), gridBagConstraints9);
        }
        return jContentPane;
    }

    /**
     *  Set the list of explicit dimension properties
     *
     *	@param xdts the dimensions to list
     */
    private void setList(Iterator<XDTDimension> xdts) {

        // Clearing the combo fires a deselection, which empties the member list and disables the
        // "other value" button before the new dimensions arrive.
        getCmbProperties().removeAllItems();
        // Records whether the iterator yielded anything, so index 0 is selected only when it
        // exists; setSelectedIndex(0) on an empty combo throws IllegalArgumentException.
        boolean list = false;
        // The TreeSet sorts by displayed name, and entries the comparator reports as equal are
        // kept only once.
        TreeSet<XDTDimension> set = new TreeSet<XDTDimension>(xdtLabelComparator);
        while(xdts.hasNext()) {
            list = true;
            set.add(xdts.next());
        }

        // Adding the first item to the emptied combo already selects it and fires the listener, so
        // the member list is built as soon as the first sorted dimension goes in.
        for (XDTDimension dim : set) {
            getCmbProperties().addItem(dim);
        }

        if (list) getCmbProperties().setSelectedIndex(0);
    }

    /**
     *  Return the status
     *
     *	@return int status : OK if Ok, CANCEL if Cancel
     */
    public int getStatus() {
        return status;
    }

    /**
     *  Return the selected dimension
     *
     *	@return QName of the dimension, or null
     */
    public QName getDimensionName() {

        // The selection is an XDTDimension from setList or a QName typed through the "other
        // dimension" button; both yield a QName, and an empty combo yields null.
        Object dim = getCmbProperties().getSelectedItem();
        if (dim instanceof XDTDimension)
            return (((XDTDimension) dim).getItem().getQName());
        else if (dim instanceof QName)
            return (QName) dim;
        return null;
    }

    /**
     *  Return the selected dimension member
     *
     *	@return QName member
     */
    public QName getDimensionValue() {
        // Every item added to this combo is a QName; the result is null when nothing is selected.
        return (QName) getCmbPropertyValue().getSelectedItem();
    }

    /**
     * This method initializes cmbProperties
     *
     * @return javax.swing.JComboBox
     */
    private JComboBox<Object> getCmbProperties() {
        if (cmbProperties == null) {
            cmbProperties = new JComboBox<>();
            // The renderer turns XDTDimension items into their QName, so listed and typed
            // dimensions display alike.
            cmbProperties.setRenderer(new DimensionConceptListCellRenderer(dts));
            cmbProperties.addItemListener(new ItemListener() {

                /**
                 * @param    e
                 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
                 */
                public void itemStateChanged(ItemEvent e) {

                    // A change of selection fires DESELECTED for the old item and SELECTED for the
                    // new one. Each event clears the member list, and only SELECTED refills it.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        Object item = cmbProperties.getSelectedItem();
                        getCmbPropertyValue().removeAllItems();
                        // A typed QName dimension has no domain to list, so for it the member list
                        // stays empty and the "other value" button is disabled.
                        if (item instanceof XDTDimension) {

                            if (getDimPrimaryItem() != null) {
                                // The combination collection is only tested for null. It decides
                                // whether a scenario or segment context applies, while the members
                                // themselves come from processPri.
                                Collection iScenarios = null;
                                // container type 4 is the scenario, 3 the segment
                                if (containerType == 4) {
                                    iScenarios = getDimPrimaryItem().getScenarioCombinations();
                                } else if (containerType == 3) {
                                    iScenarios = getDimPrimaryItem().getSegmentCombinations();
                                } ;
                                if (iScenarios != null) {
                                    // A fresh set per selection collects members across all
                                    // hypercubes, so a member shared by several hypercubes appears
                                    // once.
                                    processPri(
                                            getDimPrimaryItem().getPrimaryItem(),
                                            item,
                                            new HashSet<QName>());
                                }
                            } else {
                                // Without a primary item, the dimension's full domain is listed,
                                // with its own repeats skipped through the fresh set.
                                XDTDimension dim = (XDTDimension) item;
                                HashSet<QName> members = new HashSet<QName>();
                                addPropertyValues(dim.getDomain(), members);
                            }
                            getBtnOtherValue().setEnabled(true);
                        } else {
                            getBtnOtherValue().setEnabled(false);
                        }
                    } else {
                        getCmbPropertyValue().removeAllItems();
                        getBtnOtherValue().setEnabled(false);
                    }
                }

                /**
                 * @param pi
                 * @param item
                 * @param set
                 */
                private void processPri(XDTPrimaryItem pi, Object item, HashSet<QName> set) {
                    // Visits every base of the primary item and every hypercube used in it. Each
                    // hypercube that uses the selected dimension contributes that dimension use's
                    // domain, filtered through the shared set. For example, if two hypercubes both
                    // give members A and B and one also gives C, the combo gets A, B, C.
                    Iterator bases = pi.getBases();
                    while (bases.hasNext()) {
                        Iterator hypercubes = pi.getHypercubes((DTSBase) bases.next());
                        while(hypercubes.hasNext()) {
                            XDTHypercubeUse hu = (XDTHypercubeUse) hypercubes.next();
                            if (item instanceof XDTDimension) {
                                XDTDimensionUse du = hu.getDimension(((XDTDimension) item).getItem().getQName());
                                if (du != null)
                                    addPropertyValues(du.getDomain(), set);
                            }
                        }
                    }
                }
            });
        }
        return cmbProperties;
    }

    /**
     * @param propert
     * @param set
     */
    private void addPropertyValues(Iterator<QName> propert,
            HashSet<QName> set) {
        // Adds each QName in iterator order and skips those already in set. The set is read and
        // updated here, so passing the same set to several calls removes duplicates across
        // domains.
        while (propert.hasNext()) {
            QName qName = propert.next();
            if (!set.contains(qName)) {
                getCmbPropertyValue().addItem(qName);
                set.add(qName);
            }
        }
    }

    /**
     * This method initializes cmbPropertyValue
     *
     * @return javax.swing.JComboBox
     */
    @SuppressWarnings("deprecation")
    private JComboBox<QName> getCmbPropertyValue() {
        if (cmbPropertyValue == null) {
            cmbPropertyValue = new JComboBox<>();
            cmbPropertyValue.setRenderer(new QNameConceptListCellRenderer(dts));
            // OK follows the member selection. Removing all items deselects and disables it, and
            // adding the first item to an empty combo selects it and enables it.
            cmbPropertyValue.addItemListener(event -> getBtnOk().setEnabled(event.getStateChange() == ItemEvent.SELECTED));
        }
        return cmbPropertyValue;
    }

    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 2;
            gridBagConstraints1.gridy = 0;
            jPanel = new JPanel();
            GridBagLayout gbl_jPanel = new GridBagLayout();
            // Column 0 gets weight 1, so spare width goes there rather than to the buttons in
            // columns 1 and 2.
            gbl_jPanel.columnWeights = new double[]{1.0,0.0,0.0};
            jPanel.setLayout(gbl_jPanel);
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(0, 0, 0, 5);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            jPanel.add(getBtnOk(), gridBagConstraints);
            jPanel.add(getBtnCancel(), gridBagConstraints1);
        }
        return jPanel;
    }

    /**
     * This method initializes btnOk
     *
     * @return javax.swing.JButton
     */
    private JButton getBtnOk() {
        if (btnOk == null) {
            btnOk = new JButton();
            btnOk.setText("OK"); //$NON-NLS-1$
            // Disabled until a member is selected in the member combo.
            btnOk.setEnabled(false);
            // Reuses Cancel's preferred size so both buttons match; this call creates Cancel first
            // if it does not exist yet.
            btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
            btnOk.addActionListener(event -> {
                // Hiding a modal dialog returns control to the caller of setVisible(true), which
                // then reads status.
                status = OK;
                setVisible(false);
            });
        }
        return btnOk;
    }

    /**
     * This method initializes btnCancel
     *
     * @return javax.swing.JButton
     */
    private JButton getBtnCancel() {
        if (btnCancel == null) {
            btnCancel = new JButton();
            btnCancel.setText(Messages.getString("DlgSelectDimension.btnCancel.text"));
            btnCancel.addActionListener(event -> {
                status = CANCEL;
                setVisible(false);
            });
        }
        return btnCancel;
    }

    /**
     * This method initializes btnOtherValue
     *
     * @return javax.swing.JButton
     */
    private JButton getBtnOtherValue() {
        if (btnOtherValue == null) {
            btnOtherValue = new JButton();
            btnOtherValue.setText(Messages.getString("DlgSelectDimension.btnOtherValue.text"));
            btnOtherValue.setEnabled(false);
            btnOtherValue.addActionListener(event -> {
                // Shares one DlgQName with the "other dimension" button; clearing its QName first
                // drops whatever was typed last time.
                DlgQName dlgQName = getDlgQName();
                dlgQName.setQName(null);
                dlgQName.setVisible(true);
                // A DlgQName status of 0 is taken as acceptance. The typed QName is added and
                // selected, which enables OK through the member combo's listener.
                if (dlgQName.getStatus() == 0) {
                    QName qName = dlgQName.getQName();
                    getCmbPropertyValue().addItem(qName);
                    getCmbPropertyValue().setSelectedItem(qName);
                }
            });
        }
        return btnOtherValue;
    }

    private DlgQName getDlgQName() {
        if (dlgQName == null) {
            dlgQName = new DlgQName(this);
        }
        return dlgQName;
    }

    public void setPrimaryItem(XDTDimensionalPrimaryItem xdpi,
            XDTInfosetConsumer pi, int containerType) {
        // Both fields are assigned before setList because filling the dimension combo fires the
        // selection listener, which reads them. If pi is null, the dimension list keeps its
        // earlier contents.
        this.containerType  = containerType;
        this.xdpi = xdpi;
        if (pi != null)
            setList(pi.getXdt().getDimensions());
    }

    private XDTDimensionalPrimaryItem getDimPrimaryItem() {
        return xdpi;
    }

    /**
     * This method initializes btnOtherDim
     *
     * @return javax.swing.JButton
     */
    private JButton getBtnOtherDim() {
        if (btnOtherDim == null) {
            btnOtherDim = new JButton();
            btnOtherDim.setText(Messages.getString("DlgSelectDimension.btnOtherDim.text"));
            btnOtherDim.addActionListener(event -> {
                DlgQName dlgQName = getDlgQName();
                dlgQName.setQName(null);
                dlgQName.setVisible(true);
                if (dlgQName.getStatus() == 0) {
                    QName qName = dlgQName.getQName();
                    // Selecting the typed QName runs the selection listener like any other choice.
                    getCmbProperties().addItem(qName);
                    getCmbProperties().setSelectedItem(qName);
                }
            });
        }
        return btnOtherDim;
    }

    /**
     * Renders cmbProperties items: an XDTDimension value is replaced by its QName before the
     * parent renderer draws it, so both item kinds display the same way.
     */
    public class DimensionConceptListCellRenderer extends QNameConceptListCellRenderer {
        private static final long serialVersionUID = -4854536331825034196L;

        public DimensionConceptListCellRenderer(DTSContainer dts) {
            super(dts);
        }

        /**
         * (non-Javadoc)
         * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
         */
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        	if (value instanceof XDTDimension) {
                value = ((XDTDimension) value).getItem().getQName();
            }
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }

    }
}
