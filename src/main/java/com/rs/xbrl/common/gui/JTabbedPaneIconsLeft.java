package com.rs.xbrl.common.gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * This class puts icons on the left of the text in a JTabbedPane
 *
 */

public class JTabbedPaneIconsLeft extends JTabbedPane {
    private static final long serialVersionUID = -6784221089458593197L;

    public JTabbedPaneIconsLeft() {
	super();
    }

    public JTabbedPaneIconsLeft(int tabPlacement) {
	super(tabPlacement);
    }

    public JTabbedPaneIconsLeft(int tabPlacement, int tabLayoutPolicy) {
	super(tabPlacement, tabLayoutPolicy);
    }

    /**
     * Adds a component and a tip represented by a title and an icon
     * here the icon will be on the left of the text
     */
    @Override
    public void addTab(String title, Icon icon, Component component, String tip) {
	// The tab is appended first, so it is the last index when its header is replaced below.
	super.addTab(title, icon, component, tip);
	//Now create the tab object and set it as component tab at the index
	JLabel tabLabel = new JLabel(title, icon, SwingConstants.RIGHT) {
	    private static final long serialVersionUID = -8712312618052458186L;
	    @Override
	    public boolean contains(int x, int y) {
		// this method needs to be overridden to return 'false'
		// avoiding events to be forwarded to parent container
		return false;
	    }
	};
	tabLabel.setToolTipText(tip);
	if(icon != null) {
	    // The gap only matters when an icon sits beside the text.
	    tabLabel.setIconTextGap(5);
	}
	// Relies on super.addTab having appended the tab at the end.
	setTabComponentAt(getTabCount()-1, tabLabel);
    }
}
