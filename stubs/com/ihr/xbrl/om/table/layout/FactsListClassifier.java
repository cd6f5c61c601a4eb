/* Stand-in for the engine class com.ihr.xbrl.om.table.layout.FactsListClassifier: members are those the project calls. */
package com.ihr.xbrl.om.table.layout;

public class FactsListClassifier {
}
