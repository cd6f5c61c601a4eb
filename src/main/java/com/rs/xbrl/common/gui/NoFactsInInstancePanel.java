/*
 * Panel whose whole area is filled by one read-only message, framed by a thick rounded yellow
 * border. The message's text and content type come from the message bundle.
 */
package com.rs.xbrl.common.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * To be shown when there is no table to show
 */
public class NoFactsInInstancePanel extends JPanel {

	private static final long serialVersionUID = -3666106645419436396L;
	private JTextPane mainMessage = null;

	public NoFactsInInstancePanel() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// A single cell with weight 1 in both directions, so with fill BOTH the message stretches
		// over the whole panel.
		gridBagLayout.rowWeights = new double[] { 1.0 };
		gridBagLayout.columnWeights = new double[] { 1.0 };
		this.setLayout(gridBagLayout);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = 0;
		constraints.gridy = 0;
		this.add(this.getLblNoReport(), constraints);
	}

	private JTextPane getLblNoReport() {
		if (this.mainMessage == null) {
			this.mainMessage = new JTextPane();
			// The content type is read from the bundle so that it matches the format of the
			// bundled text.
			this.mainMessage
					.setContentType(Messages
							.getString("NoFactsInInstancePanel.mainMessage.contentType"));
			// Disabled, non-editable and non-focusable, so it behaves as a static label that never
			// takes focus or input.
			this.mainMessage.setEnabled(false);
			this.mainMessage.setEditable(false);
			this.mainMessage.setOpaque(false);
			// Disabled text would otherwise be drawn greyed out; black keeps the message readable.
			this.mainMessage.setDisabledTextColor(Color.BLACK);
			this.mainMessage.setVerifyInputWhenFocusTarget(false);
			this.mainMessage.setRequestFocusEnabled(false);
			this.mainMessage.setFocusable(false);
			this.mainMessage
					.setText(Messages
							.getString("NoFactsInInstancePanel.mainMessage.text"));

			// A 10 px rounded yellow line outside, with 5 px of padding inside it.
			this.mainMessage.setBorder(new CompoundBorder(new LineBorder(new Color(255, 220, 35), 10, true), new EmptyBorder(5, 5, 5, 5) ));
		}
		return this.mainMessage;
	}
}
