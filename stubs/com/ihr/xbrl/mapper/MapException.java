/* Stand-in for the engine class com.ihr.xbrl.mapper.MapException: members are those the project calls. */
package com.ihr.xbrl.mapper;

public class MapException {
}
