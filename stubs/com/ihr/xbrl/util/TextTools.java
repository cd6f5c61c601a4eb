/* Stand-in for the XBRL engine's TextTools: text helpers — HTML escaping and styling, multi-line text
 * measuring, MD5 keys, and shortening a list of strings to what tells them apart. */
package com.ihr.xbrl.util;

import java.awt.FontMetrics;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TextTools {
	private static final String STYLES = "<head><style type=\"text/css\">" //$NON-NLS-1$
			+ "body { font-family: sans-serif; font-size: 11pt; } " //$NON-NLS-1$
			+ "p { margin-top: 2px; margin-bottom: 2px; } " //$NON-NLS-1$
			+ "table { border-collapse: collapse; } td, th { padding: 1px 3px; } " //$NON-NLS-1$
			+ "</style></head>"; //$NON-NLS-1$

	/** Width (in pixels) of the widest line and the number of lines of a text. */
	public static class ClsStringWidthAndLines {
		public int width;
		public int numLines;
	}

	private TextTools() {
	}

	/** Plain text as HTML: markup characters escaped, line breaks as &lt;br&gt;. */
	public static String textToHTML(String text) {
		if (text == null) {
			return ""; //$NON-NLS-1$
		}
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;"); //$NON-NLS-1$
				break;
			case '<':
				sb.append("&lt;"); //$NON-NLS-1$
				break;
			case '>':
				sb.append("&gt;"); //$NON-NLS-1$
				break;
			case '"':
				sb.append("&quot;"); //$NON-NLS-1$
				break;
			case '\r':
				break;
			case '\n':
				sb.append("<br>"); //$NON-NLS-1$
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** The style sheet (a &lt;head&gt; element) HTML texts of the application use. */
	public static String getStyles() {
		return STYLES;
	}

	/** Puts the application's style sheet into an HTML text (right after &lt;html&gt; when present). */
	public static String addStylesToHTMLString(String html) {
		if (html == null) {
			return "<html>" + STYLES + "</html>"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		int i = html.toLowerCase().indexOf("<html>"); //$NON-NLS-1$
		if (i >= 0) {
			return html.substring(0, i + 6) + STYLES + html.substring(i + 6);
		}
		return "<html>" + STYLES + "<body>" + html + "</body></html>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public static ClsStringWidthAndLines computeStringMultilineWidth(FontMetrics fm, String text) {
		ClsStringWidthAndLines r = new ClsStringWidthAndLines();
		String[] lines = (text == null ? "" : text).split("\r?\n", -1); //$NON-NLS-1$ //$NON-NLS-2$
		r.numLines = lines.length;
		for (String l : lines) {
			r.width = Math.max(r.width, fm.stringWidth(l));
		}
		return r;
	}

	/** MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits. */
	public static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
			StringBuilder sb = new StringBuilder(32);
			for (byte b : d) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isSeparator(char c) {
		return c == '/' || c == '#' || c == '\\' || c == ':' || c == '.' || c == '-' || c == '_';
	}

	/**
	 * Maps each string to what is left once the start and end all strings share are removed (cut at
	 * separators such as '/' and '#'), e.g. "http://x/role/Assets" and "http://x/role/Equity" give
	 * "Assets" and "Equity". With fewer than two strings nothing is shared.
	 */
	public static Map<String, String> eliminateCommon(List<String> strings) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		if (strings.size() < 2) {
			for (String s : strings) {
				r.put(s, s);
			}
			return r;
		}
		String first = strings.get(0);
		int pre = first.length();
		int suf = first.length();
		for (String s : strings) {
			int i = 0;
			while (i < pre && i < s.length() && s.charAt(i) == first.charAt(i)) {
				i++;
			}
			pre = i;
			int j = 0;
			while (j < suf && j < s.length() && s.charAt(s.length() - 1 - j) == first.charAt(first.length() - 1 - j)) {
				j++;
			}
			suf = j;
		}
		// back to separator boundaries, so words are not cut
		while (pre > 0 && !isSeparator(first.charAt(pre - 1))) {
			pre--;
		}
		while (suf > 0 && !isSeparator(first.charAt(first.length() - suf))) {
			suf--;
		}
		for (String s : strings) {
			int end = Math.max(pre, s.length() - suf);
			r.put(s, s.substring(Math.min(pre, s.length()), end));
		}
		return r;
	}
}
