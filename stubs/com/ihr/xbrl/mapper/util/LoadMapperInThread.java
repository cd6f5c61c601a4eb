/* Stand-in for the engine class com.ihr.xbrl.mapper.util.LoadMapperInThread: members are those the project calls. */
package com.ihr.xbrl.mapper.util;

public class LoadMapperInThread {
}
