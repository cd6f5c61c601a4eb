package com.rs.xbrl.instance;

import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.util.TextTools;

import java.util.LinkedHashSet;

/**
 * The footnotes of one fact, in the order they were found. toString gives the text of the fact's
 * footnote tooltip.
 */
public class FootnoteSet extends LinkedHashSet<XBRLResource> {

	private static final long serialVersionUID = -3460281932164395810L;

	/**
	 * One paragraph per footnote with some text, headed by its language when it has one, e.g.
	 * "<html><body><p>[en] Restated</p></body></html>".
	 * 
	 * @return the HTML text, or null when no footnote has text to show
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (XBRLResource res : this) {
			String text = res.getStringValue();
			if (text == null || text.trim().isEmpty()) {
				continue;
			}
			sb.append("<p>"); //$NON-NLS-1$
			String lang = res.getLang();
			if (lang != null && !lang.isEmpty()) {
				sb.append('[').append(TextTools.textToHTML(lang)).append("] "); //$NON-NLS-1$
			}
			sb.append(TextTools.textToHTML(text.trim()));
			sb.append("</p>"); //$NON-NLS-1$
		}
		if (sb.length() == 0) {
			return null;
		}
		return "<html><body>" + sb.toString() + "</body></html>"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
