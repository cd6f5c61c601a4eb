/* Stand-in for the XBRL engine's mapper data source: where the values of a template's facts come from. A source
 * may need an input file when the template is applied (isInputFileRequired) and a map file written with the
 * template (isConfigfileRequired). */
package com.ihr.xbrl.mapper.source;

import com.ihr.xbrl.mapper.MapException;

import java.io.File;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class XBRLDataSource {

	private URI configFile;

	/** The type name written in the template ("void", "csv", "excel", "sql", "webform", "xbrl"). */
	public abstract String getTypeName();

	public abstract boolean isInputFileRequired();

	public abstract boolean isConfigfileRequired();

	/** The map file of the source (absolute), or null. */
	public URI getConfigFile() {
		return configFile;
	}

	public void setConfigFile(URI configFile) {
		this.configFile = configFile;
	}

	/**
	 * The values the source gives for the given input (a File, URI or path String; null when none is needed):
	 * map identifier → values (several for a multi-valued source, in order). The plain sources that cannot be read
	 * give none.
	 */
	public Map<String, List<String>> readValues(Object input) throws MapException {
		return Collections.emptyMap();
	}

	/** A File from the input given to a source: a File, a URI or a path. */
	protected static File toFile(Object input) throws MapException {
		if (input instanceof File)
			return (File) input;
		if (input instanceof URI)
			return new File((URI) input);
		if (input instanceof String)
			return new File((String) input);
		throw new MapException("No input file was given for the data source");
	}

	/** The source type for a type name of the template. */
	public static XBRLDataSource forTypeName(String type) {
		switch (type == null ? "" : type) {
		case "csv":
			return new CSVDataSource();
		case "excel":
			return new ExcelDataSource();
		case "sql":
			return new SQLDataSource();
		case "webform":
			return new WebFormDataSource();
		case "xbrl":
			return new XBRLFileDataSource();
		default:
			return new VoidDataSource();
		}
	}
}
