/*
 * Singleton flavor for passing an XBRLResource by reference within one JVM; TransferableResource
 * uses it as its only flavor.
 */
package com.rs.xbrl.common.gui.dnd;

import java.awt.datatransfer.DataFlavor;

public class XBRLResourceDataFlavor extends DataFlavor {
	
	public static XBRLResourceDataFlavor Instance = new XBRLResourceDataFlavor();
	
	private XBRLResourceDataFlavor() {
		super("application/x-java-jvm-local-objectref; class=com.ihr.xbrl.om.exLinks.XBRLResource", 
				"Local XBRLResource");
	}

}
