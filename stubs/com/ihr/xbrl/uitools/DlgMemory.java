/* Stand-in for the XBRL engine's DlgMemory: memory options. Shows the Java heap now in use and keeps the
 * maximum heap wanted for the next start as a JVM option line ("-Xmx<n>m") in jvm.options in the user's
 * settings folder, for the launcher to read. */
package com.ihr.xbrl.uitools;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.util.RSStaticAndUser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DlgMemory extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final String OPTIONS_FILE = "jvm.options"; //$NON-NLS-1$
	private static final Pattern XMX = Pattern.compile("-Xmx(\\d+)m"); //$NON-NLS-1$

	private final JLabel lblInUse = new JLabel();
	private final JSpinner spnMax;

	public DlgMemory(JFrame owner) {
		super(owner, "Memory options", true); //$NON-NLS-1$
		long maxMB = Runtime.getRuntime().maxMemory() / (1024 * 1024);
		spnMax = new JSpinner(new SpinnerNumberModel((int) Math.max(256, readSetting(maxMB)), 256, 1024 * 1024, 256));
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.add(new JLabel("Heap now (used / maximum):")); //$NON-NLS-1$
		fields.add(lblInUse);
		fields.add(new JLabel("Maximum heap at next start (MB):")); //$NON-NLS-1$
		fields.add(spnMax);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK"); //$NON-NLS-1$
		ok.addActionListener(e -> {
			save(((Number) spnMax.getValue()).intValue());
			setVisible(false);
		});
		JButton cancel = new JButton("Cancel"); //$NON-NLS-1$
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(ok);
		buttons.add(cancel);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(fields, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setLocation(ExceptionDialog.relativePosition(owner));
	}

	private static File optionsFile() {
		return new File(RSStaticAndUser.getUserPropertiesFileName(OPTIONS_FILE));
	}

	/** The maximum heap (MB) in the options file, or the given default. */
	private static long readSetting(long def) {
		File f = optionsFile();
		if (f.isFile()) {
			try {
				Matcher m = XMX.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				if (m.find()) {
					return Long.parseLong(m.group(1));
				}
			} catch (IOException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return def;
	}

	private void save(int mb) {
		RSStaticAndUser.createRSPropertiesDir();
		try {
			Files.write(optionsFile().toPath(), ("-Xmx" + mb + "m\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException e) {
			ExceptionDialog.showMessage(e, ExceptionDialog.relativePosition(this));
		}
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			Runtime rt = Runtime.getRuntime();
			long used = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
			lblInUse.setText(used + " MB / " + rt.maxMemory() / (1024 * 1024) + " MB"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		super.setVisible(b);
	}
}
