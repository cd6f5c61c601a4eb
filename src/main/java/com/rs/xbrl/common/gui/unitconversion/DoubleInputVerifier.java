/*
 * Validates JTextField text as a double against a DecimalFormat-style pattern in the default
 * locale, using commons-validator's DoubleValidator. On focus change, verify either rewrites valid
 * text in the pattern's format or paints the field red and keeps focus there. DoubleKeyAdapter
 * calls isValid on each keystroke to reject characters that would make the text invalid.
 */
package com.rs.xbrl.common.gui.unitconversion;

import java.util.Locale;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.commons.validator.routines.DoubleValidator;

public class DoubleInputVerifier extends InputVerifier {
	private final DoubleValidator validator = new DoubleValidator();
	private final Locale locale=Locale.getDefault();
	private final String pattern;
	private final boolean scientific;
	public DoubleInputVerifier(String pattern) {
		this.pattern=pattern;
		// The pattern counts as scientific when it contains an exponent marker E, and only then is
		// an E keystroke allowed.
		scientific = (this.pattern.indexOf('E') != -1);
	}

	@Override
	public boolean verify(JComponent c) {
	    JTextField textField = (JTextField) c;
	    String textFromField = textField.getText();
	    if(validator.isValid(textFromField,pattern,locale)) {
	    	c.setBackground(UIManager.getColor("nimbusLightBackground"));
	    	// Valid text is rewritten in the pattern's format, so a valid 3 becomes 3.00 under
	    	// "##0.00##".
	    	textField.setText(validateAndFormat(textFromField));
	    	return true;
	    }
	    else {
	    	c.setBackground(UIManager.getColor("nimbusRed"));
	    	return false;
	    }
	}
	public boolean isValid(String textFromField, char key, int pos) {
		// Spaces are always refused and backspace is always accepted, before any parsing.
		if (Character.isSpaceChar(key) ) return false;
		if ('\b' == key) return true;
		// Lets an E through only once and only at the end, because text such as "1.5E" cannot be
		// parsed until the exponent digits are typed.
		if (('E' == key) && scientific && (textFromField.indexOf('E') == -1) && (textFromField.length()==pos)) {
			return true;
		}
		StringBuilder textEntered = new StringBuilder(textFromField);
		// Tests the text as it would look with the key inserted at the caret position.
		textEntered.insert(pos, key);
		return validator.isValid(textEntered.toString(), pattern, locale);
	}

	private String validateAndFormat(String textFromField) {
		Double number=validator.validate(textFromField,pattern,locale);
		String text=validator.format(number,pattern,locale);
		return text;
	}
	public String format(Double userConversionRate) {
		return validator.format(userConversionRate, pattern, locale);
	}
}
