/*
 * Button whose action, icon, tooltip and maximum width come from a JWikiDelegate; it never takes
 * keyboard focus.
 */
package com.rs.xbrl.common.gui;

import javax.swing.JButton;

public class JWikiButton extends JButton {

    private static final long serialVersionUID = 4942377952904509176L;

    private JWikiDelegate delegate;

    public JWikiButton(JWikiDelegate.JWikiData info) {
	super();
	delegate = new JWikiDelegate(info);
	this.setAction(delegate.getAction());
	this.setMaximumSize(delegate.getMaximumSize());
	this.setFocusable(false);
    }
}
