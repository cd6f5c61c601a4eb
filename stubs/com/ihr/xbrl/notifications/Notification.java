/* Stand-in for the XBRL engine's Notification: a message for the user (error, warning or information) shown
 * in the status bar, its list and balloons. */
package com.ihr.xbrl.notifications;

import com.ihr.xbrl.util.TextTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Notification {
	public enum Type {
		ERROR, WARNING, MESSAGE
	}

	private static final Pattern LINK = Pattern.compile("(https?|file)://[^\\s<>\"]+"); //$NON-NLS-1$

	private final Type type;
	private final String message;

	public Notification(Type type, String message) {
		this.type = type;
		this.message = message == null ? "" : message; //$NON-NLS-1$
	}

	public Type getType() {
		return type;
	}

	/** The message as given. */
	public String getMessage() {
		return message;
	}

	/**
	 * The message as HTML for display: an HTML message as it is, plain text escaped with line breaks
	 * kept and web or file addresses made into links.
	 */
	public String getProcessedMessage() {
		if (message.regionMatches(true, 0, "<html", 0, 5)) { //$NON-NLS-1$
			return message;
		}
		String html = TextTools.textToHTML(message);
		Matcher m = LINK.matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + m.group() + "\">" + m.group() + "</a>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		m.appendTail(sb);
		return "<html><body>" + sb + "</body></html>"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String toString() {
		return type + ": " + message; //$NON-NLS-1$
	}
}
