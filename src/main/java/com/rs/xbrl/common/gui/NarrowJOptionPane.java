/*
 * An option pane whose message wraps at a caller-chosen number of characters per line, set
 * together with the message and message type in the constructor.
 */
package com.rs.xbrl.common.gui;

import javax.swing.JOptionPane;

public class NarrowJOptionPane extends JOptionPane {

	private static final long serialVersionUID = -2125922098476992305L;
	private int maxCharactersPerLine;

	public NarrowJOptionPane(String message, int messageType, int width) {
		this.maxCharactersPerLine = width;
		this.setMessage(message);
		this.setMessageType(messageType);
	}

	@Override
	public int getMaxCharactersPerLineCount() {
		return this.maxCharactersPerLine;
	}

}
