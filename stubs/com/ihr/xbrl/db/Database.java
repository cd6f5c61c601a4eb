/* Stand-in for the engine class com.ihr.xbrl.db.Database: members are those the project calls. */
package com.ihr.xbrl.db;

public class Database {
}
