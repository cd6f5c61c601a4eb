/* Stand-in for the XBRL engine's template format versions. */
package com.ihr.xbrl.mapper;

public enum MapVersion {
	V2011
}
