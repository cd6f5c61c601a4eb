/* Stand-in for the engine class com.ihr.xbrl.om.xhtml.elements.ElemH2: members are those the project calls. */
package com.ihr.xbrl.om.xhtml.elements;

public class ElemH2 {
}
