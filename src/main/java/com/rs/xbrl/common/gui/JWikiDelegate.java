/*
 * Supplies a lazily built action that opens a wiki page in the system browser, plus a matching
 * maximum size. The page is resolved from a JWikiData's page name. The icon is loaded once per
 * class from a classpath SVG rendered at 55 by 16; if that resource is missing or unreadable, the
 * icon stays null and the action shows none. Browsing failures are reported in a dialog placed by
 * the data's component.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.rs.xbrl.common.gui.jung.SvgImage;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class JWikiDelegate {
    private static Icon btnIconSmall = null;

    static {
	URL svgImageFile = Thread.currentThread().getContextClassLoader().getResource("Community-Wiki-Button.svg");
	if(svgImageFile != null) {
	    try {
		btnIconSmall = new ImageIcon(new SvgImage(svgImageFile, 55, 16).getImage());
	    } catch (IOException e) {
		//Not the end of the world
	    }
	}
    }

    private JWikiData info;
    private JWikiAction action = null;

    public JWikiDelegate(JWikiData info) {
	this.info = info;
    }

    public Action getAction() {
	// Created on the first request and then reused, so every caller of this delegate gets the same
	// Action.
	if(action == null) {
	    action = new JWikiAction();
	}
	return action;
    }

    public Dimension getMaximumSize() {
	// Icon width (the drawn width of 55 when the icon is missing), with no limit on height.
	return new Dimension(btnIconSmall != null ? btnIconSmall.getIconWidth() : 55, Integer.MAX_VALUE);
    }

    /**
     * This class represents an action to open a Community Wiki page
     * in the default browser
     *
     */
    private class JWikiAction extends AbstractAction {
	private static final long serialVersionUID = 4547081567008262562L;


	public JWikiAction() {
	    super();
	    this.putValue(Action.SMALL_ICON, btnIconSmall);
	    this.putValue(Action.SHORT_DESCRIPTION, FileMessages.getString("CommunityWikiTooltip.html")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
	    // Where browsing is unsupported, an error message naming the page URI is shown instead.
	    if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
		try {
		    Desktop.getDesktop().browse(info.getURI());

		} catch (IOException e) {
		    java.awt.Point relPos = ExceptionDialog.relativePosition(info.getComponent());
		    ExceptionDialog.showMessage(e, relPos);
		}
	    } else {
		JOptionPane.showMessageDialog(info.getComponent(), "Can't open the browser to page " + info.getURI().toString(), //$NON-NLS-1$
			"Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
	    }
	}

    }

    public static class JWikiData {
	private String url;
	private HasFrame hf;
	private Component comp;

	public JWikiData(String url, HasFrame hf) {
	    super();
	    this.url = url;
	    this.hf = hf;
	    this.comp = null;
	}

	public JWikiData(String url, Component comp) {
	    super();
	    this.url = url;
	    this.hf = null;
	    this.comp = comp;
	}

	/**
	 * The page name is resolved against a fixed base URI, so "Help" is appended to the base path,
	 * while an absolute URI replaces the base entirely.
	 */
	public URI getURI() {
	    URI base = URI.create("http://docs-portal.example/wiki/index.php/");
	    URI page = base.resolve(url);
	    return page;
	}

	/**
	 * Prefers the explicit component, falls back to the frame from HasFrame, and otherwise returns
	 * null.
	 */
	public Component getComponent() {
	    if(comp == null && hf != null) {
		return hf.getFrameForDialogs();
	    } else if (comp != null) {
		return comp;
	    } else {
		return null;
	    }
	}
    }
}
