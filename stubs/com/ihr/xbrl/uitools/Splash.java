/* Stand-in for the XBRL engine's Splash: a splash window with the application's image. Shown, it asks its
 * callbacks to build the application, shows the component they return, then closes itself. */
package com.ihr.xbrl.uitools;

import com.ihr.xbrl.gui.basic.ExceptionDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class Splash extends JWindow {
	private static final long serialVersionUID = 1L;
	/** Milliseconds the splash is on screen before the application is built. */
	private static final int DELAY = 300;

	public interface SplashCallbacks {
		/** Builds the application; the splash shows the returned component. */
		Component createInstance(Splash splash);

		/** Runs after the component is shown. */
		void postProcess(Component createdInstance);

		Image getImage();

		String[] getArgs();
	}

	private final SplashCallbacks callbacks;
	private boolean started = false;
	private Component instance = null;

	public Splash(SplashCallbacks callbacks) {
		this.callbacks = callbacks;
		JLabel lbl = new JLabel();
		Image img = callbacks.getImage();
		if (img != null) {
			lbl.setIcon(new ImageIcon(img));
		}
		lbl.setBorder(BorderFactory.createEmptyBorder(20, 40, 10, 40));
		lbl.setHorizontalAlignment(JLabel.CENTER);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		getContentPane().setBackground(Color.WHITE);
		getContentPane().add(lbl, BorderLayout.CENTER);
		getContentPane().add(bar, BorderLayout.SOUTH);
		getRootPane().setBorder(BorderFactory.createLineBorder(Color.GRAY));
		pack();
		setLocationRelativeTo(null);
	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b && !started) {
			started = true;
			Timer t = new Timer(DELAY, e -> build());
			t.setRepeats(false);
			t.start();
		}
	}

	private void build() {
		try {
			instance = callbacks.createInstance(this);
			if (instance != null) {
				instance.setVisible(true);
			}
			final Component created = instance;
			SwingUtilities.invokeLater(() -> callbacks.postProcess(created));
		} catch (Exception e) {
			ExceptionDialog.showMessage(e);
		} finally {
			dispose();
		}
	}
}
