/* Stand-in for the XBRL engine's DlgProxySettings: a modal dialog editing the proxy settings kept in the
 * application's properties; OK stores, applies and saves them. */
package com.ihr.xbrl.uitools;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.util.ProxyConfigurationManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class DlgProxySettings extends JDialog {
	private static final long serialVersionUID = 1L;

	private final ProxyGUIImplementor implementor;
	private final JCheckBox chkEnabled = new JCheckBox("Use a proxy server"); //$NON-NLS-1$
	private final JTextField txtHost = new JTextField(24);
	private final JSpinner spnPort = new JSpinner(new SpinnerNumberModel(8080, 1, 65535, 1));
	private final JTextField txtUser = new JTextField(16);
	private final JPasswordField txtPassword = new JPasswordField(16);
	private final JTextField txtNonProxy = new JTextField(24);

	public DlgProxySettings(Frame owner, ProxyGUIImplementor implementor) {
		super(owner, "Proxy settings", true); //$NON-NLS-1$
		this.implementor = implementor;
		JPanel fields = new JPanel(new GridBagLayout());
		int row = 0;
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row++;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 5, 5, 5);
		fields.add(chkEnabled, c);
		row = addRow(fields, row, "Host:", txtHost); //$NON-NLS-1$
		row = addRow(fields, row, "Port:", spnPort); //$NON-NLS-1$
		row = addRow(fields, row, "User:", txtUser); //$NON-NLS-1$
		row = addRow(fields, row, "Password:", txtPassword); //$NON-NLS-1$
		addRow(fields, row, "No proxy for:", txtNonProxy); //$NON-NLS-1$
		chkEnabled.addActionListener(e -> updateEnabled());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK"); //$NON-NLS-1$
		ok.addActionListener(e -> onOK());
		JButton cancel = new JButton("Cancel"); //$NON-NLS-1$
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocation(ExceptionDialog.relativePosition(owner));
	}

	private static int addRow(JPanel p, int row, String label, JComponent comp) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		p.add(new JLabel(label), c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.insets = new Insets(2, 0, 2, 5);
		p.add(comp, c);
		return row + 1;
	}

	private void updateEnabled() {
		boolean b = chkEnabled.isSelected();
		txtHost.setEnabled(b);
		spnPort.setEnabled(b);
		txtUser.setEnabled(b);
		txtPassword.setEnabled(b);
		txtNonProxy.setEnabled(b);
	}

	/** Reads the current settings into the fields. */
	private void load() {
		ProxyConfigurationManager m = implementor.getProxyConfigurationManager();
		chkEnabled.setSelected(m.isProxyEnabled());
		txtHost.setText(m.getHost());
		spnPort.setValue(m.getPort());
		txtUser.setText(m.getUser());
		txtPassword.setText(m.getPassword());
		txtNonProxy.setText(m.getNonProxyHosts());
		updateEnabled();
	}

	private void onOK() {
		implementor.getProxyConfigurationManager().setSettings(chkEnabled.isSelected(), txtHost.getText(),
				((Number) spnPort.getValue()).intValue(), txtUser.getText(), new String(txtPassword.getPassword()),
				txtNonProxy.getText());
		implementor.settingsChanged();
		setVisible(false);
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			load();
		}
		super.setVisible(b);
	}
}
