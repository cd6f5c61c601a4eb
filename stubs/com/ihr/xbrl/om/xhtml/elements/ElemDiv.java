/* Stand-in for the engine class com.ihr.xbrl.om.xhtml.elements.ElemDiv: members are those the project calls. */
package com.ihr.xbrl.om.xhtml.elements;

public class ElemDiv {
}
