/* Stand-in for the engine class com.ihr.xbrl.mapper.MapEngine: members are those the project calls. */
package com.ihr.xbrl.mapper;

public class MapEngine {
}
