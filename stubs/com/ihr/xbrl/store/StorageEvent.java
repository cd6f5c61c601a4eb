/* Stand-in for the engine class com.ihr.xbrl.store.StorageEvent: members are those the project calls. */
package com.ihr.xbrl.store;

public class StorageEvent {
}
