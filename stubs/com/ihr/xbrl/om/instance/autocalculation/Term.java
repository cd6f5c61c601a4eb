/* Stand-in for the engine class com.ihr.xbrl.om.instance.autocalculation.Term: members are those the project calls. */
package com.ihr.xbrl.om.instance.autocalculation;

public class Term {
}
