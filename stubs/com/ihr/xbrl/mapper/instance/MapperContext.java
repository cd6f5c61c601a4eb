/* Stand-in for the engine class com.ihr.xbrl.mapper.instance.MapperContext: members are those the project calls. */
package com.ihr.xbrl.mapper.instance;

public class MapperContext {
}
