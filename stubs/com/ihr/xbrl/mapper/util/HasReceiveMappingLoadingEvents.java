/* Stand-in for the engine class com.ihr.xbrl.mapper.util.HasReceiveMappingLoadingEvents: members are those the project calls. */
package com.ihr.xbrl.mapper.util;

public interface HasReceiveMappingLoadingEvents {
	public enum LoadingStatus {
	}
}
