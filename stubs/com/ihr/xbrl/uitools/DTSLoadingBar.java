/* Stand-in for the XBRL engine's DTSLoadingBar: a small window showing a long task's message, its progress
 * (nested sections, each a share of the one around it) and a Stop button for tasks that can be stopped. */
package com.ihr.xbrl.uitools;

import com.ihr.xbrl.gui.interfaces.DTSLoadingBarInterface;
import com.ihr.xbrl.gui.interfaces.Stopable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class DTSLoadingBar extends JDialog implements DTSLoadingBarInterface {
	private static final long serialVersionUID = 1L;

	private final JLabel lblMessage = new JLabel(" "); //$NON-NLS-1$
	private final JLabel lblDetail = new JLabel(" "); //$NON-NLS-1$
	private final JProgressBar progress = new JProgressBar(0, 1000);
	private final JButton btnStop = new JButton("Stop"); //$NON-NLS-1$
	/** Open sections as {start, span}, in percent of the whole task. */
	private final Deque<float[]> sections = new ArrayDeque<float[]>();
	private float position = 0f;
	private Stopable stopable = null;

	public DTSLoadingBar(Window owner) {
		super(owner, "Working...", ModalityType.MODELESS); //$NON-NLS-1$
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JPanel p = new JPanel(new BorderLayout(5, 5));
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel labels = new JPanel(new BorderLayout());
		labels.add(lblMessage, BorderLayout.NORTH);
		labels.add(lblDetail, BorderLayout.SOUTH);
		p.add(labels, BorderLayout.NORTH);
		progress.setPreferredSize(new Dimension(360, 18));
		p.add(progress, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		btnStop.setEnabled(false);
		btnStop.addActionListener(e -> {
			Stopable s = stopable;
			if (s != null) {
				s.stop();
			}
		});
		buttons.add(btnStop);
		p.add(buttons, BorderLayout.SOUTH);
		setContentPane(p);
		pack();
		setLocationRelativeTo(owner);
	}

	private static void onEDT(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	public void setMessage(final String message, final String detail) {
		onEDT(() -> {
			lblMessage.setText(message == null || message.isEmpty() ? " " : message); //$NON-NLS-1$
			lblDetail.setText(detail == null || detail.isEmpty() ? " " : detail); //$NON-NLS-1$
		});
	}

	private float[] current() {
		return sections.isEmpty() ? new float[] { 0f, 100f } : sections.peek();
	}

	private void showPosition() {
		final int v = Math.round(Math.max(0f, Math.min(100f, position)) * 10);
		onEDT(() -> progress.setValue(v));
	}

	public synchronized void startProgressSection(float percentOfParent) {
		float[] parent = current();
		float span = parent[1] * Math.max(0f, percentOfParent) / 100f;
		sections.push(new float[] { position, span });
	}

	public synchronized void endProgressSection() {
		if (!sections.isEmpty()) {
			float[] s = sections.pop();
			position = s[0] + s[1];
			showPosition();
		}
	}

	public synchronized void setValue(float percent) {
		float[] s = current();
		position = s[0] + s[1] * Math.max(0f, Math.min(100f, percent)) / 100f;
		showPosition();
	}

	public void setStopable(Stopable s) {
		if (s == stopable) {
			return;
		}
		stopable = s;
		onEDT(() -> btnStop.setEnabled(stopable != null));
		if (s != null) {
			s.registerBar(this);
		}
	}

	@Override
	public void setVisible(boolean b) {
		if (b && !isVisible()) {
			synchronized (this) {
				sections.clear();
				position = 0f;
			}
			progress.setValue(0);
		}
		super.setVisible(b);
	}
}
