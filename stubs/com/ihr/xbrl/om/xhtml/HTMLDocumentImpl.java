/* Stand-in for the engine class com.ihr.xbrl.om.xhtml.HTMLDocumentImpl: members are those the project calls. */
package com.ihr.xbrl.om.xhtml;

public class HTMLDocumentImpl {
}
