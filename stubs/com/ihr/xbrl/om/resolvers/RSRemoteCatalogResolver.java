/* Stand-in for the engine class com.ihr.xbrl.om.resolvers.RSRemoteCatalogResolver: members are those the project calls. */
package com.ihr.xbrl.om.resolvers;

public class RSRemoteCatalogResolver {
}
