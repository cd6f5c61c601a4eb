/*
 * Singleton flavor naming XBRLConceptQName under the Java remote-object MIME type;
 * TransferableConcept answers it with a new XBRLConceptQName.
 */
package com.rs.xbrl.common.gui.dnd;

import java.awt.datatransfer.DataFlavor;

public class XBRLConceptRemoteDataFlavor extends DataFlavor {
	
	public static XBRLConceptRemoteDataFlavor Instance = new XBRLConceptRemoteDataFlavor();
	
	private XBRLConceptRemoteDataFlavor() {
		super("application/x-java-remote-object; class=com.rs.xbrl.common.gui.dnd.XBRLConceptQName", 
				"Remote XBRLConcept");
	}

}
