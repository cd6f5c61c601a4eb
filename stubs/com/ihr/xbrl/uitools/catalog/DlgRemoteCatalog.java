/* Stand-in for the engine class com.ihr.xbrl.uitools.catalog.DlgRemoteCatalog: members are those the project calls. */
package com.ihr.xbrl.uitools.catalog;

public class DlgRemoteCatalog {
}
