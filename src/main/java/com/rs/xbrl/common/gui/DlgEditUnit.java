/*
 * Modal Swing dialog in which the user builds an XBRLUnit from QNames, using a quick-unit combo
 * box, a numerator list and a denominator list. Every component is created lazily by its getter,
 * which returns the same instance on later calls, and initialize puts them into a four-row grid. A
 * caller sets the DTS with setDTS or preloads a unit with setUnit, then calls setVisible(true),
 * which resets status to CANCEL and blocks because the dialog is modal. It then reads getStatus
 * and getUnit. getUnit takes the numerator from the list, or from the combo selection when that
 * list is empty, so a simple unit needs no list entries.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLUnit;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.namespace.QName;

/**
 * This dialog expect a list of measures to build a XBRLUnit. 
 * @see #setDTS
 * @see #getUnit
 */

public class DlgEditUnit extends JDialog {

	public static final int OK = 0;
	public static final int CANCEL = -1;
	
	/**
	 * Set to CANCEL each time the dialog is shown. Only the OK button sets OK; closing the window
	 * another way does not change it.
	 */
	private int status = CANCEL;
	
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private JUnitComboBox cmbFastUnit = null;
	private JScrollPane jScrollPane = null;
	private JList<QName> lstNumerator = null;
	private JLabel jLabel1 = null;
	private JScrollPane jScrollPane1 = null;
	private JLabel jLabel2 = null;
	private JList<QName> lstDenominator = null;
	private JPanel panel4 = null;
	private JButton btnOk = null;
	private JButton btnCancel = null;
	private JButton btnAddUnit = null;
	private JButton btnUnitToNumerator = null;
	private JButton btnToDenominator = null;
	private JPanel panel1 = null;
	/**
	 * Used only when getUnit passes it to the XBRLUnit constructor; it stays null until setDTS or
	 * setUnit is called.
	 */
	private DTSContainer dts = null;
	/**
	 * Created on the first click of the add button and reused after that, so it keeps whatever
	 * state it had from the previous use.
	 */
	private DlgQName dlgQName = null;
	private JPanel jPanel2 = null;
	private JPanel jPanel3 = null;
	private JButton btnDelNum = null;
	private JButton btnDelDen = null;
	private JButton btnReset = null;
	private Component horizontalGlue;
	private JPanel panel2;
	private JPanel panel3;
	
	/**
	 * Constructor.
	 * 
	 * @param owner
	 */

	public DlgEditUnit(Frame owner) {
		
		// The owner must be non-null, because its location is read to place this dialog 20 pixels
		// right of and below the owner's top-left corner.
		super(owner, true);
		initialize();		
		Point p = owner.getLocation();		
		setLocation(p.x + 20, p.y+20);
		
	}
	
	/**
	 * Constructor.
	 * 
	 * @param window
	 */

	public DlgEditUnit(Window window) {
		
		// APPLICATION_MODAL blocks input to every other window of the application while the dialog
		// is shown, and setVisible(true) does not return until it is hidden.
		super(window, Dialog.ModalityType.APPLICATION_MODAL);
		initialize();		
		Point p = window.getLocation();		
		setLocation(p.x + 20, p.y+20);
		
	}
	
	

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// The content pane is built here once; every later getter call returns components that
		// already exist.
		this.setSize(300, 232);
		this.setTitle(Messages.getString("EditUnit.this.title")); //$NON-NLS-1$
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Four stacked rows: the quick-unit row (0), the numerator row (1), the denominator row
		// (2) and the button row (3).
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.weighty = 0.1D;
			gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints2.gridy = 0;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridx = 0;
			gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints13.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints13.gridy = 3;
			jContentPane = new JPanel();
			GridBagLayout gbl_jContentPane = new GridBagLayout();
			// Only rows 1 and 2 have weight 1.0, so extra height is split equally between the two
			// lists, and the combo and button rows keep their preferred height.
			gbl_jContentPane.rowWeights = new double[]{0.0, 1.0, 1.0, 0.0};
			gbl_jContentPane.columnWeights = new double[]{1.0};
			jContentPane.setLayout(gbl_jContentPane);
			jContentPane.add(getPanel1(), gridBagConstraints2);
			GridBagConstraints gbc_panel = new GridBagConstraints();
			gbc_panel.insets = new Insets(0, 5, 5, 5);
			gbc_panel.fill = GridBagConstraints.BOTH;
			gbc_panel.gridx = 0;
			gbc_panel.gridy = 1;
			jContentPane.add(getPanel2(), gbc_panel);
			GridBagConstraints gbc_panel_1 = new GridBagConstraints();
			gbc_panel_1.insets = new Insets(0, 5, 5, 5);
			gbc_panel_1.fill = GridBagConstraints.BOTH;
			gbc_panel_1.gridx = 0;
			gbc_panel_1.gridy = 2;
			jContentPane.add(getPanel_1(), gbc_panel_1);
			jContentPane.add(getPanel4(), gridBagConstraints13);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabel() {
		if (jLabel == null) {
			jLabel = new JLabel();
			jLabel.setText(Messages.getString("EditUnit.jLabel.text")); //$NON-NLS-1$
		}
		return jLabel;
	}

	/**
	 * This method initializes cmbFastUnit	
	 * 	
	 * @return JUnitComboBox	
	 */
	private JUnitComboBox getCmbFastUnit() {
		// btnAddUnit casts this combo's model to DefaultComboBoxModel, and reset selects index 0,
		// so the model must be of that type and must hold at least one item by the time reset
		// runs.
		if (cmbFastUnit == null) {
			cmbFastUnit = new JUnitComboBox();
		}
		return cmbFastUnit;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getLstNumerator());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes lstNumerator	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList<QName> getLstNumerator() {
		if (lstNumerator == null) {
			lstNumerator = new JList<QName>();
			// Each list gets its own QNameListModel; getUnit, setUnit, reset and the delete
			// buttons all cast getModel() back to QNameListModel, so setting another model type
			// would make those casts throw.
			lstNumerator.setModel(new QNameListModel());
			lstNumerator.setCellRenderer(new QNameUnitCellRenderer());
			lstNumerator.addListSelectionListener(new ListSelectionListener() {
				
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Events fired while a selection is still changing are ignored; the final
					// event enables the numerator delete button only when a row is selected, and
					// disables it otherwise.
					if (!e.getValueIsAdjusting()) {
						if (lstNumerator.getSelectedValue()!=null) {
							getBtnDelNum().setEnabled(true);
						} else {
							getBtnDelNum().setEnabled(false);
						}
					}
				}
			});
		}
		return lstNumerator;
	}

	/**
	 * This method initializes jScrollPane1	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setViewportView(getLstDenominator());
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes lstDenominator	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList<QName> getLstDenominator() {
		if (lstDenominator == null) {
			lstDenominator = new JList<QName>();
			lstDenominator.setModel(new QNameListModel());
			lstDenominator.setCellRenderer(new QNameUnitCellRenderer());
			lstDenominator.addListSelectionListener(new ListSelectionListener() {
				
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Mirrors the numerator listener, but enables or disables the denominator
					// delete button.
					if (!e.getValueIsAdjusting()) {
						if (lstDenominator.getSelectedValue()!=null) {
							getBtnDelDen().setEnabled(true);
						} else {
							getBtnDelDen().setEnabled(false);
						}
					}
				}
			});
		}
		return lstDenominator;
	}

	/**
	 * This method initializes panel4	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPanel4() {
		if (panel4 == null) {
			// Button row: Reset in column 0, glue with weightx 1.0 in column 1 taking up the spare
			// width, then OK in column 2 and Cancel in column 3, which pushes OK and Cancel to the
			// right edge.
			GridBagConstraints gbc_btnReset = new GridBagConstraints();
			gbc_btnReset.insets = new Insets(0, 0, 0, 5);
			gbc_btnReset.gridx = 0;
			gbc_btnReset.gridy = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridx = 3;
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.gridy = 0;
			gridBagConstraints14.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints14.gridx = 2;
			panel4 = new JPanel();
			panel4.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.weightx = 1.0D;
			gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 0;
			panel4.add(getHorizontalGlue(), gridBagConstraints1);
			panel4.add(getBtnCancel(), gridBagConstraints);
			panel4.add(getBtnOk(), gridBagConstraints14);
			panel4.add(getBtnReset(), gbc_btnReset);
		}
		return panel4;
	}

	/**
	 * This method initializes btnOk	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton();
			btnOk.setText(Messages.getString("EditUnit.btnOk.text")); //$NON-NLS-1$
			// getBtnCancel creates Cancel first if needed, so OK takes Cancel's preferred size and
			// the buttons match; Reset does the same.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
			btnOk.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// status is set before hiding because setVisible(false) lets the caller's
					// blocked setVisible(true) return, and the caller then reads getStatus right
					// away.
					status = OK;
					setVisible(false);
				}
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
			btnCancel.setText(Messages.getString("EditUnit.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// setVisible(true) has already set CANCEL, so this only makes the choice
					// explicit; closing the window by other means leaves the same value.
					status = CANCEL;
					setVisible(false);
				}
			});
		}
		return btnCancel;
	}

	/**
	 * This method initializes btnAddUnit	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnAddUnit() {
		if (btnAddUnit == null) {
			btnAddUnit = new JButton();
			btnAddUnit.setText(Messages.getString("EditUnit.btnAddUnit.text")); //$NON-NLS-1$
			btnAddUnit.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The QName dialog's result is read as soon as setVisible(true) returns, and
					// only a status of 0 adds its name.
					DlgQName dlg = getDlgQName();
					dlg.setVisible(true);
					if (dlg.getStatus()==0) {
						QName qn = dlg.getQName();
						// getIndexOf finds a match by equals; a name already in the combo is
						// neither added again nor selected, so the current selection stays as it
						// was.
						if (((DefaultComboBoxModel)getCmbFastUnit().getModel()).getIndexOf(qn)==-1) {
							getCmbFastUnit().addItem(qn);
							getCmbFastUnit().setSelectedItem(qn);
						}
					}
				}
			});
		}
		return btnAddUnit;
	}
	
	private DlgQName getDlgQName() {
		if (dlgQName == null) {
			dlgQName = new DlgQName(this);
		}
		return dlgQName;
	}
	/**
	 * This method initializes btnUnitToNumerator	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnUnitToNumerator() {
		if (btnUnitToNumerator == null) {
			btnUnitToNumerator = new JButton();
			btnUnitToNumerator.setText(Messages.getString("EditUnit.btnUnitToNumerator.text")); //$NON-NLS-1$
			btnUnitToNumerator.setPreferredSize(new Dimension(50, 23));
			btnUnitToNumerator.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Adds the current combo selection to the end of the numerator list with no
					// duplicate check; pressing twice with m selected gives the numerator m, m.
					QName trs = (QName)getCmbFastUnit().getSelectedItem();
					if (trs!=null) {
						((QNameListModel)getLstNumerator().getModel()).addElement(trs);
					}
				}
			});
		}
		return btnUnitToNumerator;
	}

	/**
	 * This method initializes btnToDenominator	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnToDenominator() {
		if (btnToDenominator == null) {
			btnToDenominator = new JButton();
			btnToDenominator.setText(Messages.getString("EditUnit.btnToDenominator.text")); //$NON-NLS-1$
			btnToDenominator.setPreferredSize(new Dimension(50, 23));
			btnToDenominator.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Same as the numerator button, but appends the combo selection to the
					// denominator list.
					QName trs = (QName)getCmbFastUnit().getSelectedItem();
					if (trs!=null) {
						((QNameListModel)getLstDenominator().getModel()).addElement(trs);
					}
				}
			});
		}
		return btnToDenominator;
	}

	/**
	 * This method initializes panel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPanel1() {
		if (panel1 == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			// gridy RELATIVE with gridx 2 puts the add button in the column after the combo, which
			// has weightx 1.0 and takes the spare width of the row.
			gridBagConstraints4.gridx = 2;
			gridBagConstraints4.gridy = -1;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridy = -1;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.gridx = 1;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.anchor = GridBagConstraints.EAST;
			gridBagConstraints5.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints5.gridy = 0;
			panel1 = new JPanel();
			panel1.setLayout(new GridBagLayout());
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.gridx = 0;
			gbc_label.anchor = GridBagConstraints.EAST;
			gbc_label.insets = new Insets(0, 0, 0, 5);
			gbc_label.gridy = 0;
			panel1.add(getJLabel(), gbc_label);
			panel1.add(getCmbFastUnit(), gridBagConstraints3);
			panel1.add(getBtnAddUnit(), gridBagConstraints4);
		}
		return panel1;
	}
	
	/**
	 * Sets the DTS container. This method must be called before the one who
	 * invoked the dialog get the XBRLUnit result.
	 * 
	 * @param dts
	 */
	public void setDTS(DTSContainer dts) {
		this.dts = dts;
	}

	/**
	 * This method initializes jPanel2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.insets = new Insets(0, 5, 0, 5);
			gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints21.gridy = 1;
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.insets = new Insets(0, 5, 0, 5);
			// Both coordinates are RELATIVE, so the add button, the first component in this panel,
			// takes the first cell, and the delete button is placed under it at row 1.
			gridBagConstraints15.gridy = -1;
			gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints15.gridx = -1;
			jPanel2 = new JPanel();
			jPanel2.setLayout(new GridBagLayout());
			jPanel2.add(getBtnUnitToNumerator(), gridBagConstraints15);
			jPanel2.add(getBtnDelNum(), gridBagConstraints21);
		}
		return jPanel2;
	}

	/**
	 * This method initializes jPanel3	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel3() {
		if (jPanel3 == null) {
			GridBagConstraints gridBagConstraints211 = new GridBagConstraints();
			gridBagConstraints211.gridx = 0;
			gridBagConstraints211.insets = new Insets(0, 5, 0, 5);
			gridBagConstraints211.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints211.gridy = 1;
			GridBagConstraints gridBagConstraints151 = new GridBagConstraints();
			gridBagConstraints151.insets = new Insets(0, 5, 0, 5);
			gridBagConstraints151.gridy = -1;
			gridBagConstraints151.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints151.gridx = -1;
			jPanel3 = new JPanel();
			jPanel3.setLayout(new GridBagLayout());
			jPanel3.add(getBtnToDenominator(), gridBagConstraints151);
			jPanel3.add(getBtnDelDen(), gridBagConstraints211);
		}
		return jPanel3;
	}

	/**
	 * This method initializes btnDelNum	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnDelNum() {
		if (btnDelNum == null) {
			btnDelNum = new JButton();
			btnDelNum.setText(Messages.getString("EditUnit.btnDelNum.text")); //$NON-NLS-1$
			// Disabled until the numerator list's selection listener sees a selected row.
			btnDelNum.setEnabled(false);
			btnDelNum.setPreferredSize(new Dimension(50, 23));
			btnDelNum.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The selected value, not its index, is passed to removeElement, so with
					// duplicate entries the model decides which equal copy is removed.
					Object selItem = getLstNumerator().getSelectedValue();
					if (selItem!=null) {
						((QNameListModel)getLstNumerator().getModel()).removeElement(selItem);
					}
				}
			});
		}
		return btnDelNum;
	}

	/**
	 * This method initializes btnDelDen	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnDelDen() {
		if (btnDelDen == null) {
			btnDelDen = new JButton();
			btnDelDen.setText(Messages.getString("EditUnit.btnDelDen.text")); //$NON-NLS-1$
			btnDelDen.setEnabled(false);
			btnDelDen.setPreferredSize(new Dimension(50, 23));
			btnDelDen.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Object selItem = getLstDenominator().getSelectedValue();
					if (selItem!=null) {
						((QNameListModel)getLstDenominator().getModel()).removeElement(selItem);
					}
				}
			});
		}
		return btnDelDen;
	}

	/**
	 * Returns the status.
	 * 
	 * @return
	 */
	public int getStatus() {
		return status;
	}
	
	@Override
	public void setVisible(boolean b) {
		// status is reset only when the dialog is shown, so the value set by OK or Cancel survives
		// hiding and can be read after the modal call returns.
		if (b) {
			status = CANCEL;
		}
		super.setVisible(b);
	}
	
	/**
	 * Gets the build XBRLUnit.
	 * 
	 * @return
	 */
	public XBRLUnit getUnit() {
		
		// Each call builds new vectors from the current list contents, so later edits in the
		// dialog do not change a unit that was already returned.
		Vector<QName> vNumerator = new Vector<QName>();
		Vector<QName> vDenominator = new Vector<QName>();
		
		QNameListModel modelNum = (QNameListModel)getLstNumerator().getModel();
		int n = modelNum.getSize();
		// Fallback for simple units: with an empty numerator list and, say, meter selected in the
		// combo, the numerator becomes [meter]; if the selection is not a QName, for example null,
		// the numerator stays empty.
		if (n==0) {
			Object fastUnit = getCmbFastUnit().getSelectedItem();
			if (fastUnit instanceof QName) {
				vNumerator.add((QName)fastUnit);
			}
		} else {
			// Otherwise the list alone is used in order, for example [a, b], and the combo
			// selection is ignored.
			for (int i = 0; i < n; i++) {
				vNumerator.add(modelNum.get(i));
			}
		}

		QNameListModel modelDen = (QNameListModel)getLstDenominator().getModel();
		n = modelDen.getSize();
		// The denominator always comes from its list only; an empty list gives an empty vector.
		for (int i = 0; i < n; i++) {
			vDenominator.add(modelDen.get(i));
		}
		
		// dts is whatever setDTS or setUnit stored last, and may be null if neither was called.
		return new XBRLUnit(dts, vNumerator, vDenominator);
	}
	/**
	 * This method initializes btnReset	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnReset() {
		if (btnReset == null) {
			btnReset = new JButton();
			btnReset.setText(Messages.getString("EditUnit.btnReset.text")); //$NON-NLS-1$
			btnReset.setPreferredSize(getBtnCancel().getPreferredSize());
			btnReset.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Clears both lists and selects the first combo item; names added to the combo
					// through the add button remain in it.
					reset();
				}
			});
		}
		return btnReset;
	}
	
	/**
	 * Sets a XBRLUnit.
	 * 
	 * @param u
	 */
	public void setUnit(XBRLUnit u) {
		
		// u must be non-null; its container becomes the DTS for later getUnit calls, and reset
		// clears any earlier entries before the new ones load.
		setDTS(u.getContainer());
		
		reset();
		Collection<QName> num = u.getNumerator();
		Collection<QName> den = u.getDenominator();
		
		// A unit with exactly one numerator and no denominator (null or empty) is shown through
		// the combo only, and the lists stay empty, so getUnit rebuilds it through the fallback.
		// For example, num [x] with den null selects x. num [x] with den [y] goes to the lists. An
		// empty num also goes to the lists, leaving them empty, and getUnit then uses the index-0
		// item that reset selected.
		if (num.size()==1 && (den==null || den.size()==0)) {
					
			QName qn = num.iterator().next();
			int n = getCmbFastUnit().getItemCount();
			int i;
			// Linear search by equals on each combo item, so every item must be non-null.
			for (i = 0; i < n; i++) {
				if (getCmbFastUnit().getItemAt(i).equals(qn)) {
					break;
				}
			}
			// If the loop finished without a match, i equals n, which is the index the appended
			// item gets, so setSelectedIndex(i) selects the new entry.
			if (i<n) {
				getCmbFastUnit().setSelectedIndex(i);
			} else {
				getCmbFastUnit().addItem(qn);
				getCmbFastUnit().setSelectedIndex(i);				
			}
		} else {
			
			// num must be non-null, since size() was already called on it; den may be null and is
			// then skipped.
			Iterator<QName> it = num.iterator();
			QNameListModel modelNum = (QNameListModel)getLstNumerator().getModel();
			while (it.hasNext()) {
				modelNum.addElement(it.next());
			}
			
			if (den!=null) {
				it = den.iterator();
				QNameListModel modelDen = (QNameListModel)getLstDenominator().getModel();
				while (it.hasNext()) {
					modelDen.addElement(it.next());
				}
			}
		}
	}

	/**
	 * The combo must hold at least one item, because JComboBox.setSelectedIndex(0) throws
	 * IllegalArgumentException on an empty combo.
	 */
	private void reset() {
		((QNameListModel)getLstNumerator().getModel()).removeAllElements();
		((QNameListModel)getLstDenominator().getModel()).removeAllElements();
		// Index 0 becomes the selection that getUnit falls back to when the numerator list stays
		// empty.
		getCmbFastUnit().setSelectedIndex(0);
	}
	
	/**
	 * One glue instance, created once and placed in the button row.
	 */
	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}
	/**
	 * Numerator row: label in column 0 anchored top-left, the scrolled list in column 1 with
	 * weightx 1.0 so it grows, and the add/delete button panel in column 2.
	 */
	private JPanel getPanel2() {
		if (panel2 == null) {
			panel2 = new JPanel();
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWeights = new double[]{0.0};
			gbl_panel.rowWeights = new double[]{Double.MIN_VALUE};
			panel2.setLayout(gbl_panel);
			GridBagConstraints gbc_jScrollPane = new GridBagConstraints();
			gbc_jScrollPane.fill = GridBagConstraints.BOTH;
			gbc_jScrollPane.gridy = 0;
			gbc_jScrollPane.weightx = 1.0;
			gbc_jScrollPane.insets = new Insets(0, 0, 0, 5);
			gbc_jScrollPane.gridx = 1;
			GridBagConstraints gbc_jPanel2 = new GridBagConstraints();
			gbc_jPanel2.gridx = 2;
			gbc_jPanel2.gridy = 0;
			GridBagConstraints gbc_jLabel1 = new GridBagConstraints();
			gbc_jLabel1.insets = new Insets(0, 0, 0, 5);
			gbc_jLabel1.anchor = GridBagConstraints.NORTHWEST;
			gbc_jLabel1.gridx = 0;
			gbc_jLabel1.gridy = 0;
			panel2.add(getJLabel1(), gbc_jLabel1);
			panel2.add(getJScrollPane(), gbc_jScrollPane);
			panel2.add(getJPanel2(), gbc_jPanel2);
		}
		return panel2;
	}
	private JLabel getJLabel1() {
		if (jLabel1 == null) {
			jLabel1 = new JLabel();
			jLabel1.setText(Messages.getString("EditUnit.jLabel1.text")); //$NON-NLS-1$
			// Its minimum size is taken from the denominator label's preferred size, and
			// getJLabel2 creates that label here if it does not exist yet.
			jLabel1.setMinimumSize(getJLabel2().getPreferredSize());
		}
		return jLabel1;
	}
	/**
	 * Builds the denominator row in the panel3 field, in the same three-column layout as the
	 * numerator row: label, growing scrolled list, then add/delete buttons.
	 */
	private JPanel getPanel_1() {
		if (panel3 == null) {
			panel3 = new JPanel();
			GridBagLayout gbl_panel_1 = new GridBagLayout();
			gbl_panel_1.columnWeights = new double[]{0.0, 0.0, 0.0};
			gbl_panel_1.rowWeights = new double[]{0.0};
			panel3.setLayout(gbl_panel_1);
			GridBagConstraints gbc_jLabel2 = new GridBagConstraints();
			gbc_jLabel2.anchor = GridBagConstraints.NORTHWEST;
			gbc_jLabel2.insets = new Insets(0, 0, 0, 5);
			gbc_jLabel2.gridx = 0;
			gbc_jLabel2.gridy = 0;
			panel3.add(getJLabel2(), gbc_jLabel2);
			GridBagConstraints gbc_jScrollPane1 = new GridBagConstraints();
			gbc_jScrollPane1.weightx = 1.0;
			gbc_jScrollPane1.fill = GridBagConstraints.BOTH;
			gbc_jScrollPane1.insets = new Insets(0, 0, 0, 5);
			gbc_jScrollPane1.gridx = 1;
			gbc_jScrollPane1.gridy = 0;
			panel3.add(getJScrollPane1(), gbc_jScrollPane1);
			GridBagConstraints gbc_jPanel3 = new GridBagConstraints();
			gbc_jPanel3.gridx = 2;
			gbc_jPanel3.gridy = 0;
			panel3.add(getJPanel3(), gbc_jPanel3);
		}
		return panel3;
	}
	private JLabel getJLabel2() {
		if (jLabel2 == null) {
			jLabel2 = new JLabel();
			jLabel2.setText(Messages.getString("EditUnit.jLabel2.text")); //$NON-NLS-1$
		}
		return jLabel2;
	}
	
	
}
