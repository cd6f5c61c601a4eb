/*
 * Kinds of handler-list change: a handler added, removed, moved up, or moved down.
 */
package com.rs.xbrl.common.gui.parameterResolvers;

public enum ConfigurationFileEventType { 
	NEWHANDLER, DELHANDLER, UPHANDLER, DOWNHANDLER
}
