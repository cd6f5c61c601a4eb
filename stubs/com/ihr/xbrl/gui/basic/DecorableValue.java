/* Stand-in for the XBRL engine's DecorableValue: a value with the text shown for it (list and combo entries). */
package com.ihr.xbrl.gui.basic;

public interface DecorableValue<T> {
	/** The text shown for the value. */
	String getText();

	T getValue();
}
