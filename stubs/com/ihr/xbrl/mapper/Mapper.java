/* Stand-in for the engine class com.ihr.xbrl.mapper.Mapper: members are those the project calls. */
package com.ihr.xbrl.mapper;

public class Mapper {
	public static class PeriodMapping {
	}
}
