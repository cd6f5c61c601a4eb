/*
 * Gives callers access to the implementer's instance document pane.
 */
package com.rs.xbrl.common.gui;

public interface HasInstanceDocumentPane {
	InstanceDocumentPane getInstanceDocumentPane();
}
