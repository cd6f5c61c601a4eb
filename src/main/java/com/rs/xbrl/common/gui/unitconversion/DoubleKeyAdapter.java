/*
 * Filters keystrokes in a text field whose InputVerifier must be a DoubleInputVerifier. Before
 * each typed character is inserted, it rebuilds the text as it would be with the current selection
 * removed and consumes the event if the verifier rejects the result.
 */
package com.rs.xbrl.common.gui.unitconversion;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class DoubleKeyAdapter extends KeyAdapter {
	
	final JTextField textField;
	
	public DoubleKeyAdapter(JTextField textField) {
		this.textField = textField;
	}
	
	@Override
	public void keyTyped(KeyEvent e) {
		// Lower-case e is turned into E, so the exponent matches the verifier's scientific check.
		if ('e' == e.getKeyChar()) e.setKeyChar('E');
		DoubleInputVerifier inputVerifier = (DoubleInputVerifier) textField.getInputVerifier();
		String text = textField.getText();
		int selStart = textField.getSelectionStart();
		// Selected text is dropped because typing replaces it: with "12.5" and the "2" selected,
		// typing 3 checks "1.5" with 3 at position 1, which gives "13.5".
		String remaining = text.substring(0, selStart) + text.substring(textField.getSelectionEnd());
		if (!inputVerifier.isValid(remaining,e.getKeyChar(),selStart))
			e.consume();
	}
}
