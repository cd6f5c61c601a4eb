/*
 * Limits a Swing text document to a signed decimal number in the default locale's separator, or to
 * the word "nil". Insert and replace first pass incoming text through sFilter, which keeps only
 * the characters isValidChar accepts and moves a minus to the front. Replace then keeps one
 * leading minus and one separator, and strips redundant leading zeros. Three flags record progress
 * through typing "nil": allowI after 'n', allowL after 'i', disallowAll after 'l'. While any flag
 * is set, ordinary characters are refused. Remove steps the flags back, and replacing text in a
 * "nil" document clears them.
 */
package com.rs.xbrl.instance;

import java.text.DecimalFormatSymbols;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class OnlyNumbersDocumentFilter extends DocumentFilter {
	/**
	 * The separator is fixed from the default locale when the filter is created.
	 */
	private char decChar = DecimalFormatSymbols.getInstance().getDecimalSeparator();
	private boolean allowI = false;
	private boolean allowL = false;
	private boolean disallowAll = false;


	public OnlyNumbersDocumentFilter() {
		super();
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String string,
			AttributeSet attr) throws BadLocationException {

		// adjust the string to add for 0
		int curLen = fb.getDocument().getLength();
		// Tells the filter whether the document is exactly "0", so a second zero is refused.
		string = sFilter(string, offset, curLen, "0".equals(fb.getDocument().getText(0, curLen)));

		super.insertString(fb, offset, string, attr);
	}

	@Override
	public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
		// Deleting from "nil" walks the state back. Removing at offset 2 leaves "ni" and re-allows
		// 'l', removing at offset 1 re-allows 'i', and any other removal drops the state.
		if (disallowAll) {
			allowL = offset==2;
			disallowAll = false;
		} else if (allowL) {
			allowL = false;
			allowI = offset==1;
		} else if (allowI) {
			allowI = false;
		}
		super.remove(fb, offset, length);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int rlen, String string, AttributeSet attr)
			throws BadLocationException {
		int curLen = fb.getDocument().getLength();
		String current = fb.getDocument().getText(0, curLen);
		// A "nil" document is replaced whole, as three characters from offset 0, whatever the
		// caller selected.
		if ("nil".equals(current)) {
			current = "";
			offset=0;
			rlen=3;
			disallowAll = false;
		}
		// Typing over a selection drops the selected text first, so the checks below see the rest.
		if (rlen > 0) {
			super.remove(fb, offset, rlen);
			rlen = 0;
			curLen = fb.getDocument().getLength();
			current = fb.getDocument().getText(0, curLen);
		}
		boolean hasDecIn = current.indexOf(decChar) >= 0;
		boolean hasNegIn = current.indexOf('-') >= 0;
		// A lone zero, signed or not, is later overwritten by the next digit instead of being
		// extended.
		boolean zero = "0".equals(current) || "-0".equals(current);

		string = sFilter(string, offset, curLen, zero);

		// only allow one minus and it must be first
		if (string.indexOf('-') == 0) {
			// Typing a minus when one exists removes it, which toggles the sign. Otherwise the
			// minus is inserted at 0 and the target offset shifts right by one.
			if (hasNegIn) super.remove(fb, 0, 1);
			else {
				super.insertString(fb, 0, "-", attr);
				offset++;
			}
			string = string.substring(1);
		}

		// no multiple decimals
		int decIndex = current.indexOf(decChar);
		if (decIndex >= 0 && hasDecIn) {
			if (string.indexOf(decChar) >= 0) {
				// The old separator is dropped so the new one wins. For "1.5" with "." typed at
				// offset 3, index 1 is removed, the offset becomes 2, and the result is "15.".
				super.remove(fb, decIndex, 1);
				// adjust replacement offset
				if (decIndex < offset) offset--;
			}
		}

		// remove leading zeros
		while (!hasNegIn && offset == 0 && string.length()>0 && string.charAt(0) == '0' && curLen>0)
			string = string.substring(1);
		// With a minus present, zeros typed right before or after it are stripped while the
		// document is non-empty.
		while (hasNegIn && ((offset == 1) || offset==0) && string.length()>0 && string.charAt(0) == '0' && curLen>0)
			string = string.substring(1);


		// fix leading decimal for just decimal/rest
		if (string.indexOf(decChar) == 0 && offset==0) string = "0" + string;

		// For "0" or "-0", text not starting with the separator overwrites the zero, so typing 7
		// into "0" gives "7". A separator keeps the zero, so "0" becomes "0.".
		if (zero) {
			if (hasNegIn) {
				if (string.length()>0 && string.charAt(0)!=decChar)
					super.replace(fb, 1, string.length(), string, attr);
				else super.replace(fb, offset, rlen, string, attr);
			} else if (string.length()>0 && string.charAt(0)!=decChar)
				super.replace(fb, 0, string.length(), string, attr);
			else super.replace(fb, offset, rlen, string, attr);
		}
		else super.replace(fb, offset, rlen, string, attr);
	}

	/**
	 * The offset advances for every input character, while the document length grows only by the
	 * characters already accepted. Each check therefore sees the position and length the text
	 * would have.
	 */
	private String sFilter(String string, int offset, int curLen, boolean zero) {
		StringBuilder filtered = new StringBuilder();
		char[] chars = string.toCharArray();
		for(char c : chars){
			if (isValidChar(c, offset, curLen+filtered.length(), zero)) {
				// no multiple negatives
				if (c=='-') {
					if (filtered.length()==0 || filtered.charAt(0)!='-')
						// negative must be first
						filtered.insert(0, c);
				} else filtered.append(c);
			}
			offset++;
		}
		return filtered.toString();
	}

	/**
	 * Digits 1 to 9, minus and separator pass only while no nil flag is set. A '0' passes in a
	 * non-empty document that is not a lone zero, or as the first character of an empty one. The
	 * letters n, i and l pass only at positions 0, 1 and 2 with a matching document length, and
	 * each one advances the flags.
	 */
	private boolean isValidChar(char c, int pos, int docLength, boolean zero) {
		if (c>='1' &&
				c<='9' &&
				!allowI && !allowL && !disallowAll)
			return true;
		if (c=='-' && !allowI && !allowL && !disallowAll)
			return true;
		if (c==decChar && !allowI && !allowL && !disallowAll)
			return true;
		if (docLength>0 && c=='0' && !zero && !allowI && !allowL && !disallowAll)
			return true;
		if (docLength==0 && c=='0' && pos==0 && !allowI && !allowL && !disallowAll)
			return true;
		// enter "nil" control
		if (c=='n' && pos==0 && docLength==0 && !allowI && !allowL && !disallowAll) {
			allowI=true;
			return true;
		}
		if (c=='i' && pos==1 && docLength==1 && allowI && !disallowAll) {
			allowI=false;
			allowL=true;
			return true;
		}
		if (c=='l' && pos==2 && docLength==2 && allowL && !disallowAll) {
			allowL=false;
			disallowAll=true;
			return true;
		}
		return false;
	}
}
