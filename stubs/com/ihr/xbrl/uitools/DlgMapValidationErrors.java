/* Stand-in for the XBRL engine's DlgMapValidationErrors: after a report was generated from a mapping, lists
 * the problems found and asks whether to open the report anyway (status 0) or discard it (-1). */
package com.ihr.xbrl.uitools;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.XBRLValidationReport;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DlgMapValidationErrors extends JDialog {
	private static final long serialVersionUID = 1L;
	private int status = -1;

	public DlgMapValidationErrors(Frame owner, HasFrame application, XBRLValidationReport report) {
		super(owner, "Problems generating the report", true); //$NON-NLS-1$
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JLabel question = new JLabel(" The report was generated with these problems. Open it anyway?"); //$NON-NLS-1$
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton open = new JButton("Open report"); //$NON-NLS-1$
		open.addActionListener(e -> {
			status = 0;
			dispose();
		});
		JButton discard = new JButton("Discard"); //$NON-NLS-1$
		discard.addActionListener(e -> {
			status = -1;
			dispose();
		});
		buttons.add(open);
		buttons.add(discard);
		JPanel south = new JPanel(new BorderLayout());
		south.add(question, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(new ValidationReportPanel(report), BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		setSize(760, 440);
		setLocation(ExceptionDialog.relativePosition(owner));
	}

	/** 0 when the user chose to open the report, -1 otherwise. */
	public int getStatus() {
		return status;
	}
}
