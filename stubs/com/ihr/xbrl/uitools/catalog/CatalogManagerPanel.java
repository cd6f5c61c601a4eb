/* Stand-in for the engine class com.ihr.xbrl.uitools.catalog.CatalogManagerPanel: members are those the project calls. */
package com.ihr.xbrl.uitools.catalog;

public class CatalogManagerPanel {
}
