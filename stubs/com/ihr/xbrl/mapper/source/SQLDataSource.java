/* Stand-in for the engine class com.ihr.xbrl.mapper.source.SQLDataSource: members are those the project calls. */
package com.ihr.xbrl.mapper.source;

public class SQLDataSource {
}
