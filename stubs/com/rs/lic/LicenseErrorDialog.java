/* Stand-in for the licence library's LicenseErrorDialog: shows the outcome of a licence check. Given a
 * check, it runs it each time it is shown (and on "Check again") and shows the refusal; otherwise it shows
 * the exception it was given. No licence is ever granted by this build. */
package com.rs.lic;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class LicenseErrorDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/** A licence check: true when the licence grants what the application needs. */
	public interface LicenseCheck {
		boolean verify() throws LicenseVerificationException;
	}

	private final LicenseVerificationException exception;
	private final LicenseCheck check;
	private final JLabel lblMessage = new JLabel();

	public LicenseErrorDialog(Frame owner, LicenseVerificationException exception, LicenseCheck check) {
		super(owner, "Licence", true); //$NON-NLS-1$
		this.exception = exception;
		this.check = check;
		lblMessage.setIcon(UIManager.getIcon("OptionPane.warningIcon")); //$NON-NLS-1$
		lblMessage.setIconTextGap(12);
		lblMessage.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		if (check != null) {
			JButton again = new JButton("Check again"); //$NON-NLS-1$
			again.addActionListener(e -> showStatus());
			buttons.add(again);
		}
		JButton close = new JButton("Close"); //$NON-NLS-1$
		close.addActionListener(e -> setVisible(false));
		buttons.add(close);
		getContentPane().add(lblMessage, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		showStatus();
		setLocationRelativeTo(owner);
	}

	/** Runs the check (when there is one) and shows its outcome. */
	private void showStatus() {
		String text;
		boolean ok = false;
		if (check != null) {
			try {
				ok = check.verify();
				text = ok ? LicenseVerificationException.LicenseVerificationExceptionType.LICENSE_IS_VALID.getMessage()
						: LicenseVerificationException.LicenseVerificationExceptionType.NO_LICENSE.getMessage();
			} catch (LicenseVerificationException e) {
				text = e.getLocalizedMessage();
			}
		} else {
			ok = exception != null
					&& exception.getType() == LicenseVerificationException.LicenseVerificationExceptionType.LICENSE_IS_VALID;
			text = exception == null ? "" : exception.getLocalizedMessage(); //$NON-NLS-1$
		}
		lblMessage.setIcon(UIManager.getIcon(ok ? "OptionPane.informationIcon" : "OptionPane.warningIcon")); //$NON-NLS-1$ //$NON-NLS-2$
		lblMessage.setText("<html><body style='width:320px'>" + escape(text) + "</body></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		pack();
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			showStatus();
		}
		super.setVisible(b);
	}
}
