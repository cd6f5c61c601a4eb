/*
 * Gives an icon-only toggle button styled like JBarButton, with a white rounded background, no
 * border or focus, and a fixed 43x23 preferred size. The three-argument constructor swaps between
 * a selected and a non-selected icon whenever the toggle state changes.
 */
package com.rs.xbrl.common.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class JBarCheckBox extends JToggleButton{

	private static final long serialVersionUID = -3548026610449473394L;
	
	public JBarCheckBox(final Action action){
		super(action);
		setOpaque(true);
		setBorderPainted(false);
		setFocusable(false);
		setContentAreaFilled(false);
		setRequestFocusEnabled(false);
		setPreferredSize(new Dimension(43, 23));
		setIconTextGap(0);
		this.setHideActionText(true);
	}
	
	public JBarCheckBox(final Action action, final Icon selectedImage, final Icon nonSelectedImage){
		this(action);
        
        // The listener reacts only to state changes, so until the first toggle the button shows
        // whatever icon the action supplies.
        addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
		        // A SELECTED event shows selectedImage, and any other change, which is a
		        // DESELECTED event, shows nonSelectedImage.
		        if (evt.getStateChange() == ItemEvent.SELECTED)
		            setIcon(selectedImage);
		        else 
		            setIcon(nonSelectedImage);
			}
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Paints on a copy of the Graphics with quality and antialiasing hints, disposed in
        // finally so the caller's graphics are not changed.
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);

            g2d.setColor(Color.WHITE);
            
            // Content-area filling is off, so this rounded white fill with 11-pixel arcs is drawn
            // before super paints the icon over it.
            g2d.fillRoundRect(0, 0, getWidth(), getHeight(), 11, 11);

            super.paintComponent(g2d);

        } finally {
            g2d.dispose();
        }
    }
}
