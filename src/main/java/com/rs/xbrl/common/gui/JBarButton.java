/*
 * Gives an icon-only toolbar button that paints its own white rounded background. The default
 * border, content fill, focus handling and action text are switched off, and the button has a
 * fixed 43x23 preferred size.
 */
package com.rs.xbrl.common.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Action;
import javax.swing.JButton;

public class JBarButton extends JButton{

	private static final long serialVersionUID = -640668388344807700L;
	
	public JBarButton(final Action action){
		super(action);
		setOpaque(true);
		setBorderPainted(false);
		setFocusable(false);
		setContentAreaFilled(false);
		setRequestFocusEnabled(false);
		setPreferredSize(new Dimension(43, 23));
		setIconTextGap(0);
		// Only the action's icon is shown, even when the action has a name.
		this.setHideActionText(true);
		this.setDefaultCapable(false);
	}

    @Override
    protected void paintComponent(Graphics g) {
        // Works on a copy of the Graphics so the rendering hints do not leak to other painting;
        // the copy is disposed in finally.
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);

            
            g2d.setColor(Color.WHITE);
            
            // Because content-area filling is off, this white round rectangle with 11-pixel corner
            // arcs is the only background, and super paints the icon on top.
            g2d.fillRoundRect(0, 0, getWidth(), getHeight(), 11, 11);

            super.paintComponent(g2d);

        } finally {
            g2d.dispose();
        }
    }}
