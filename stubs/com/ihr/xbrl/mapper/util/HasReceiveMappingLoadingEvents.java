/* Stand-in for the XBRL engine's listener of a template loaded in a background thread. */
package com.ihr.xbrl.mapper.util;

public interface HasReceiveMappingLoadingEvents {

	enum LoadingStatus {
		LOADING_RESULT_SUCCESS, LOADING_RESULT_FAILURE
	}

	void loadingFinished(LoadMapperInThread loadMapperInThread, LoadingStatus status);
}
