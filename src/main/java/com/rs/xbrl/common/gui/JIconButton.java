/*
 * Builds a button that draws only its icon: no border, no filled content area, not a default
 * button, and the icon centered both ways.
 */
package com.rs.xbrl.common.gui;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * A borderless button that only shows an icon
 *
 */
public class JIconButton extends JButton {

    private static final long serialVersionUID = -640668388344807700L;

    public JIconButton(Icon icon, Icon pressedIcon, String tooltip) {
	super();
        this.setBorder(null);
        this.setContentAreaFilled(false);
        this.setDefaultCapable(false);
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setVerticalAlignment(SwingConstants.CENTER);
        this.setIcon(icon);
        // A null pressed icon or tooltip leaves the JButton default in place.
        if(pressedIcon != null) {
            this.setPressedIcon(pressedIcon);
        }
        if(tooltip != null) {
            this.setToolTipText(tooltip);
        }
    }
}
