/* Stand-in for the XBRL engine's DlgValidationErrors: a dialog listing a validation report's exceptions and
 * inconsistencies, with the selected entry's full text below the list. */
package com.ihr.xbrl.uitools;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.XBRLValidationReport;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class DlgValidationErrors extends JDialog {
	private static final long serialVersionUID = 1L;

	public DlgValidationErrors(Frame owner, XBRLValidationReport report) {
		super(owner, "Validation errors", true); //$NON-NLS-1$
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton close = new JButton("Close"); //$NON-NLS-1$
		close.addActionListener(e -> dispose());
		buttons.add(close);
		getContentPane().add(new ValidationReportPanel(report), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(760, 440);
		setLocation(ExceptionDialog.relativePosition(owner));
		// the owner shows the entry selected first
		if (owner != null)
			owner.repaint();
	}
}
