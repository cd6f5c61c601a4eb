/* Stand-in for the engine class com.ihr.xbrl.mapper.source.CSVDataSource: members are those the project calls. */
package com.ihr.xbrl.mapper.source;

public class CSVDataSource {
}
