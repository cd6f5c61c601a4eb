/*
 * Menu item that takes its action, icon, tooltip and maximum width from a JWikiDelegate built from
 * the given data.
 */
package com.rs.xbrl.common.gui;

import javax.swing.JMenuItem;

public class JWikiMenu extends JMenuItem {
	private static final long serialVersionUID = 6373740968371541346L;
	private JWikiDelegate delegate;

    public JWikiMenu(JWikiDelegate.JWikiData info) {
	super();
	delegate = new JWikiDelegate(info);
	this.setAction(delegate.getAction());
	this.setMaximumSize(delegate.getMaximumSize());
    }
}
