package com.rs.xbrl.common.evaluator;

/**
 * Helpers shared by the JEval based evaluators.
 */
public class EvaluatorCommon {

	/** JEval's quote character for string values */
	private static final char QUOTE = '\'';

	private EvaluatorCommon() {
	}

	/**
	 * JEval returns string results, and passes string arguments to functions, wrapped in single
	 * quotes: "'abc'" gives "abc". A text that is not wrapped in quotes on both ends is returned
	 * as it is, and so is null.
	 * 
	 * @param s the text from JEval
	 * @return the text without its surrounding quotes
	 */
	public static String unquote(String s) {
		if (s != null && s.length() >= 2 && s.charAt(0) == QUOTE && s.charAt(s.length() - 1) == QUOTE) {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}
}
