/* Stand-in for the engine class com.ihr.xbrl.store.services.RSS_Storage_SEC: members are those the project calls. */
package com.ihr.xbrl.store.services;

public class RSS_Storage_SEC {
}
