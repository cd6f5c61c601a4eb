/* Stand-in for the engine class com.ihr.xbrl.mapper.MapperFileSaveInterface: members are those the project calls. */
package com.ihr.xbrl.mapper;

public interface MapperFileSaveInterface {
}
