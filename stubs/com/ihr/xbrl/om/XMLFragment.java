/* Stand-in for the engine class com.ihr.xbrl.om.XMLFragment: members are those the project calls. */
package com.ihr.xbrl.om;

public interface XMLFragment {
}
