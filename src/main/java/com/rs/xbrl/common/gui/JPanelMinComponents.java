package com.rs.xbrl.common.gui;

import javax.swing.JPanel;

/**
 * An extension to JPanel that carries a minimum number of components
 *
 */
public class JPanelMinComponents extends JPanel {
    private static final long serialVersionUID = 5012790369024838949L;

    /**
     * Set once at construction; this class only reports it and never checks the component count
     * against it.
     */
    private int minComponents;

    public JPanelMinComponents(int minComponents) {
        super();
        this.minComponents = minComponents;
    }

    public int getMinComponents() {
        return minComponents;
    }
}
