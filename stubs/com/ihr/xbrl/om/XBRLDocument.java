/* Stand-in for the engine class com.ihr.xbrl.om.XBRLDocument: members are those the project calls. */
package com.ihr.xbrl.om;

public class XBRLDocument {
	public enum XBRLDocumentType {
	}
}
