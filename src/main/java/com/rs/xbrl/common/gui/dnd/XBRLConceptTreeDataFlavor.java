/*
 * Singleton flavor naming XBRLConceptTreeArray under the Java remote-object MIME type; it is the
 * only flavor TransferableConceptTree supports.
 */
package com.rs.xbrl.common.gui.dnd;

import java.awt.datatransfer.DataFlavor;

public class XBRLConceptTreeDataFlavor extends DataFlavor {
	
	public static XBRLConceptTreeDataFlavor Instance = new XBRLConceptTreeDataFlavor();
	
	private XBRLConceptTreeDataFlavor() {
		super("application/x-java-remote-object; class=com.rs.xbrl.common.gui.dnd.XBRLConceptTreeArray", 
				"Remote XBRLConcept Tree Array");
	}

}
