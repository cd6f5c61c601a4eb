/*
 * Bordered panel in the system info color with a centered message label. paintChildren first draws
 * a thick light-gray X across the panel and then paints the children, so the label appears on top
 * of the cross.
 */
package com.rs.xbrl.common.gui.export;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class PanelDataBigCell extends JPanel {

	private static final long serialVersionUID = 3939085600036386577L;
	private JLabel lblData;

	/**
	 * Create the panel.
	 */
	public PanelDataBigCell() {
		initialize();
	}

	private void initialize() {
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setBackground(SystemColor.info);
		setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		add(getLblData());
	}

	private JLabel getLblData() {
		if (lblData == null) {
			lblData = new JLabel(Messages.getString("PanelDataBigCell.lblData.text")); //$NON-NLS-1$
			lblData.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return lblData;
	}

	@Override
	protected void paintChildren(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		// The cast relies on Swing passing a Graphics2D, which is needed to set rendering hints
		// and a stroke width.
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(Color.LIGHT_GRAY);
		g2d.setStroke(new BasicStroke(3.0F));
		// The lines start 4 pixels in and end 8 pixels short. For example, a 100x50 panel gets
		// lines from (4,4) to (92,42) and from (4,42) to (92,4).
		g2d.drawLine(4, 4, w - 8, h - 8);
		g2d.drawLine(4, h - 8, w - 8, 4);
		// Called last so the label paints over the cross.
		super.paintChildren(g);
	}
}
