/* Stand-in for the engine class com.ihr.xbrl.mapper.instance.MapperFact: members are those the project calls. */
package com.ihr.xbrl.mapper.instance;

public class MapperFact {
	public enum Type {
	}
}
