/*
 * Singleton flavor for passing a taxonomy element by reference within one JVM; the MIME type names
 * the element class and the second argument is the human-readable name.
 */
package com.rs.xbrl.common.gui.dnd;

import java.awt.datatransfer.DataFlavor;

public class XBRLConceptDataFlavor extends DataFlavor {

	private static final long serialVersionUID = 8411942171114624663L;

	public static XBRLConceptDataFlavor Instance = new XBRLConceptDataFlavor();
	
	private XBRLConceptDataFlavor() {
		super("application/x-java-jvm-local-objectref; class=com.ihr.xbrl.om.taxonomy.XMLElementDefinition", 
				"Local XMLElementDefinition");
	}

}
