/*
 * Produces a vertex label that fits a fixed width in the given font. Text comes from
 * XMLFragmentToText for element definitions and resources, and any other vertex or a null text
 * gives an empty string. Text wider than maxWidth is cut and ended with an ellipsis.
 */
package com.rs.xbrl.common.gui.jung;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import org.apache.commons.collections15.Transformer;

public class XMLFragmentVertexLabelTransformer implements Transformer<XMLFragment, String> {

	private Font font;
	/**
	 * Width limit in the user-space units of the font's string bounds.
	 */
	private double maxWidth = 89.0;

	public XMLFragmentVertexLabelTransformer(Font font) {
		this.font = font;
	}

	public String transform(XMLFragment vertex) {
		String text = null;
		XMLFragmentToText toText = new XMLFragmentToText();
		if (vertex instanceof XMLElementDefinition) {
			text = toText.transform((XMLFragment) vertex);
		}
		if (vertex instanceof XBRLResource) {
			text = toText.transform((XMLFragment) vertex);
		}

		if (text == null) {
			text = "";
		}

		// A null transform means identity; antialiasing and fractional metrics are on, and both
		// affect the measured widths.
		FontRenderContext frc = new FontRenderContext(null, true, true);

		Rectangle2D rect = font.getStringBounds(text, frc);
		if (rect.getWidth() > maxWidth) {
			// truncate to the available width and end with an ellipsis
			StringBuilder sb = new StringBuilder();
			Rectangle2D rectSb = font.getStringBounds(sb.toString(), frc);
			int i = 0;
			// Appends one character at a time until the trimmed prefix reaches maxWidth or the
			// text runs out; i ends as the number appended.
			while (rectSb.getWidth() < maxWidth && i < text.length()) {
				sb.append(text.substring(i, i + 1));
				rectSb = font.getStringBounds(sb.toString().trim(), frc);
				i++;
			}
			if (i < text.length()) {
				// Removes up to the last three appended characters to make room for the ellipsis;
				// for i of 12 it deletes indexes 11, 10 and 9, leaving 9 characters plus "...".
				// When the whole text was appended, no ellipsis is added.
				sb.deleteCharAt(i - 1);
				if (i > 1) sb.deleteCharAt(i - 2);
				if (i > 2) sb.deleteCharAt(i - 3);
				sb.append("...");
			}
			text = sb.toString().trim();
		}

		return text;
	}
}
