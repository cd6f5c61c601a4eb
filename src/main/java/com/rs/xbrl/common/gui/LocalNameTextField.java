package com.rs.xbrl.common.gui;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.DocumentFilter;

import net.sf.saxon.serialize.charcode.XMLCharacterData;

public class LocalNameTextField extends JFormattedTextField {

	private static final long serialVersionUID = 7608815592746227516L;

	public LocalNameTextField() {
		// The same formatter class serves the default, display and edit states, so typed text is
		// filtered the same way in each.
		super.setFormatterFactory(new DefaultFormatterFactory(new LocalNameFormat(), new LocalNameFormat(),
				new LocalNameFormat()));
	}

	private static class LocalNameFormat extends AbstractFormatter {

		private static final long serialVersionUID = -8943995084629979296L;
		private LocalNameDocumentFilter filter;

		public LocalNameFormat() {
			this.filter = new LocalNameDocumentFilter();
		}

		@Override
		public Object stringToValue(String text) throws ParseException {
			// Text is returned unchanged and no ParseException is thrown, so validity rests only
			// on the document filter.
			return text;
		}

		@Override
		public String valueToString(Object value) throws ParseException {
			// A null value shows as an empty field.
			if (value == null) {
				return "";
			}
			return value.toString();
		}

		@Override
		protected DocumentFilter getDocumentFilter() {
			return filter;
		}

		/**
		 * Filter to avoid invalid NCName tokens
		 */
		private static class LocalNameDocumentFilter extends DocumentFilter {

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * javax.swing.text.DocumentFilter#insertString(javax.swing.text.
			 * DocumentFilter.FilterBypass, int, java.lang.String,
			 * javax.swing.text.AttributeSet)
			 */
			@Override
			public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
					throws BadLocationException {

				super.insertString(fb, offset, validText(string, offset), attr);

			}

			/**
			 * Keeps only the characters allowed in an NCName at their position.
			 */
			private String validText(String string, int offset) {
				int len = string.length();
				StringBuilder ret = new StringBuilder();

				for (int i = 0; i < len; i++) {
					int cp = string.codePointAt(i);
					// Only document position 0 must be an NCName start character; later positions
					// take any NCName character. The position counts kept characters, so typing
					// "1a" into an empty field inserts "a" at offset 0.
					if (offset + ret.length() == 0 && XMLCharacterData.isNCNameStart10(cp)) {
						ret.append(Character.toChars(cp));
					} else if (offset + ret.length() > 0 && XMLCharacterData.isNCName10(cp)) {
						ret.append(Character.toChars(cp));
					}
				}
				return ret.toString();
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * javax.swing.text.DocumentFilter#replace(javax.swing.text.DocumentFilter.
			 * FilterBypass, int, int, java.lang.String, javax.swing.text.AttributeSet)
			 */
			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attr)
					throws BadLocationException {
				// Replacement text gets the same filtering as insertion, starting at the replaced
				// offset.
				super.replace(fb, offset, length, validText(text, offset), attr);
			}
		}
	} // LocalNameFormat
}
