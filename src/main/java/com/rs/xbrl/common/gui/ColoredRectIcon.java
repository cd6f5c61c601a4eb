package com.rs.xbrl.common.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon painting a rectangle filled with one colour and outlined in a darker shade.
 */
public class ColoredRectIcon implements Icon {

	private Color color;
	private int width;
	private int height;

	public ColoredRectIcon(Color color, int width, int height) {
		this.color = color;
		this.width = width;
		this.height = height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Color old = g.getColor();
		// A null colour paints only the outline.
		if (color != null) {
			g.setColor(color);
			g.fillRect(x, y, width, height);
			g.setColor(color.darker());
		} else {
			g.setColor(Color.GRAY);
		}
		g.drawRect(x, y, width - 1, height - 1);
		g.setColor(old);
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}
}
