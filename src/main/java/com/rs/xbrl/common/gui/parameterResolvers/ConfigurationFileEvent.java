/*
 * Immutable event pairing the kind of handler-list change with its subject;
 * ConfigurationFileHandler always passes the affected Handler as the parameter.
 */
package com.rs.xbrl.common.gui.parameterResolvers;

public class ConfigurationFileEvent {
	private ConfigurationFileEventType type;
	private Object param;
	
	public ConfigurationFileEvent(ConfigurationFileEventType type, Object param) {
		this.type = type;
		this.param = param;
	}
	
	public ConfigurationFileEventType getType() {
		return type;
	}

	public Object getParam() {
		return param;
	}	
}
