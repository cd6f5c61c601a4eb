/* Stand-in for the XBRL engine's RunnableWithParameters: a Runnable carrying the values it was built with,
 * read back by position. */
package com.ihr.xbrl.util;

public abstract class RunnableWithParameters implements Runnable {
	private final Object[] parameters;

	public RunnableWithParameters(Object... parameters) {
		this.parameters = parameters == null ? new Object[0] : parameters.clone();
	}

	public Object getParameter(int index) {
		return parameters[index];
	}
}
