/*
 * Paints a filler table cell over the look-and-feel's light table colour. It can overlay a pattern
 * image loaded from an SVG resource, a bold message centred in the cell, or both. The message is
 * held in a JLabel only as a text holder; paintComponent draws that text directly, and the label
 * is never added to the panel.
 */
package com.rs.xbrl.instance;

import com.rs.xbrl.common.gui.jung.SvgImage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class EmptyCell extends JPanel {
	/**
	 * Looked up through the class loader, so the name is resolved from the classpath root rather
	 * than from this package.
	 */
	private static final String PatternFile = "EmptyCellBackgroud.svg";
	
	private static final long serialVersionUID = 4401970615739807941L;
	private static final Color colorCrossCell = new Color(153,153,153);
	private boolean bShowCross;
	private boolean bShowLabel;
	private JLabel message;
	private static final BasicStroke stroke = new BasicStroke(2f);
	private Image  image = null;
	
	public EmptyCell() {
		this(true, null, null);
	}
	/**
	 * Cross(x) filled unused areas.
	 */
	public EmptyCell(boolean bShowCross, String message, String tooltip) {
		this.bShowCross = bShowCross;
		setBackground(UIManager.getColor("Table.light"));
		setBorder(com.rs.xbrl.instance.NoBorder.wb);
		setLabel(message);
		setToolTipText(tooltip);
	}
	
	@Override
	public void setToolTipText(String tooltip) {
		super.setToolTipText(tooltip);
	}

	public void setLabel(String message) {
		// A null or empty message turns the label off and drops the JLabel; the next non-empty
		// message creates a fresh one.
		this.bShowLabel = message != null && message.length() > 0;
		if (bShowLabel) {
			if (this.message != null)
				this.message.setText(message);
			else
				this.message = new JLabel(message);
		} else this.message = null;
	}
	
	private Image getImage(int w, int h) {
		// The image is cached after the first successful load; if loading fails it stays null and
		// is tried again on the next paint.
		if (image == null) {
			URL url = com.rs.xbrl.instance.EmptyCell.class.getClassLoader().getResource(PatternFile);
			try {
				SvgImage patternSvg = new SvgImage(url, 2000, 25);
				image = patternSvg.getImage();
			} catch (IOException e) {
			}
		}
		return image;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// With neither pattern nor label there is nothing to draw beyond the plain background.
		if (!bShowCross && !bShowLabel)
			return;
		Dimension size = getSize();
		Graphics2D g2 = (Graphics2D) g;
		if (bShowCross) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setStroke(stroke);
			g2.setColor(colorCrossCell);
			g2.drawImage(getImage(size.width, size.height), 0, 0, new ImageObserver() {
				@Override
				public boolean imageUpdate(Image img, int infoflags, int x,
						int y, int width, int height) {
					// Keeps returning true, and invalidating and repainting, until the image
					// reports ALLBITS, so an image that arrives asynchronously still appears once
					// complete.
					boolean cont = (infoflags & ImageObserver.ALLBITS) != ImageObserver.ALLBITS;
					if (cont) {
						invalidate();
						repaint();
					}
					return cont;
				}
			});
		}
		if (bShowLabel) {
			Rectangle bounds = g2.getFontMetrics(g2.getFont().deriveFont(Font.BOLD))
					.getStringBounds(message.getText(), g2).getBounds();
			// Centres the text's bounds in the cell. A 100x20 cell with 40x10 bounds places them at
			// (30, 5). drawString treats y as the text baseline, so the bounds' top offset is taken off.
			int x = (size.width-bounds.width)/2;
			int y = (size.height-bounds.height)/2 - bounds.y;
			// This is the same bold font used for measuring above, so the drawn text matches the
			// centring computed from those bounds.
			Font font = g2.getFont().deriveFont(Font.BOLD);
			g2.setFont(font);
			String s = message.getText();
			g2.drawString(s, x, y);
		}
	}
}
