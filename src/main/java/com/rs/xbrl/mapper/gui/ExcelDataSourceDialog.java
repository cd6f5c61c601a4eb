package com.rs.xbrl.mapper.gui;

import com.ihr.xbrl.mapper.source.ExcelDataSource;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Non-modal dialog holding one row of buttons. Absolutize is in column 0 and OK in column 1,
 * although OK is added first.
 */
public class ExcelDataSourceDialog extends JDialog {

	private static final long serialVersionUID = 43209708966L;

	private JPanel jContentPane = null;

	private JPanel jPanel = null;

	private JButton btnOk = null;

	/**
	 * The dialog is not modal, so the caller keeps running after showing it.
	 */
	public ExcelDataSourceDialog(Frame _parent) {
		super(_parent);
		initialize();
	}

	public ExcelDataSourceDialog(Frame _parent, ExcelDataSource _source) {
		this(_parent);
		setSource(_source);
	}

	public void setSource(ExcelDataSource _source) {
	}
	
	public void setData(Object[] _data) {

	}

	private void initialize() {
		this.setSize(266, 166);
		this.setContentPane(getJContentPane());
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints4= new GridBagConstraints();
			gridBagConstraints4.gridx= 0;
			gridBagConstraints4.fill= GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.weightx= 1.0;
			gridBagConstraints4.gridy= 0;
			jContentPane= new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getJPanel(), gridBagConstraints4);
		}
		return jContentPane;
	}

	private JPanel getJPanel() {
		if (jPanel == null) {
			// gridx 1 with gridy RELATIVE puts OK in row 0 next to the Absolutize button.
			GridBagConstraints gridBagConstraints5= new GridBagConstraints();
			gridBagConstraints5.gridx= 1;
			GridBagConstraints gridBagConstraints15= new GridBagConstraints();
			gridBagConstraints15.gridx= 0;
			gridBagConstraints15.gridy= 0;
			jPanel= new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getBtnOk(), gridBagConstraints5);
			jPanel.add(getBtnAbsolutize(), gridBagConstraints15);
		}
		return jPanel;
	}

	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk= new JButton();
			btnOk.setText("OK");
			btnOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Disposes rather than hides, so the window is released and later setSource
					// calls have nothing shown.
					dispose();
				}
			});
		}
		return btnOk;
	}
	
	private JButton getBtnAbsolutize() {
		if (btnAbsolutize == null) {
			btnAbsolutize= new JButton();
			btnAbsolutize.setText("Absolutize...");
			btnAbsolutize.setToolTipText("This will convert all named references into absolute references. Use with care.");
			btnAbsolutize.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					System.out.println("actionPerformed()");
				}
			});
		}
		return btnAbsolutize;
	}

	private JButton btnAbsolutize = null;

}
