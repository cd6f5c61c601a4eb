/* Stand-in for the XBRL engine's template writer input: what Mapper.save writes to a .xbrlt file. */
package com.ihr.xbrl.mapper;

import java.net.URI;

public interface MapperFileSaveInterface {

	/** The template file to write. */
	URI getUriOfConfigFile();

	/** The DTS entry points, relative to the template file. */
	String[] getDtsURLs();

	MapVersion getVersion();

	/** The template content. */
	MapperBase.MapperDoc getMapperDoc();
}
