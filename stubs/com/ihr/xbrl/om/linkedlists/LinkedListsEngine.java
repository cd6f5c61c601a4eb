/* Stand-in for the engine class com.ihr.xbrl.om.linkedlists.LinkedListsEngine: members are those the project calls. */
package com.ihr.xbrl.om.linkedlists;

public class LinkedListsEngine {
}
