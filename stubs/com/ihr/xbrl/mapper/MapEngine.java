/* Stand-in for the XBRL engine's mapping engine: loads a template (.xbrlt) and its DTS and holds the master
 * mapper. */
package com.ihr.xbrl.mapper;

import com.ihr.xbrl.om.DTSContainer;

import java.io.File;
import java.net.URI;

public class MapEngine {

	private final URI templateURI;
	private DTSContainer dts;
	private Mapper master;

	public MapEngine(URI templateURI, DTSContainer dts) {
		this.templateURI = templateURI;
		this.dts = dts;
	}

	/** Reads the template, then loads the DTS it names into the container, then reads the template's content. */
	public void load() throws MapConfigurationFileException {
		if (templateURI == null || !new File(templateURI).isFile())
			throw new MapConfigurationFileException("The template " + templateURI + " does not exist");
		Mapper m = new Mapper(templateURI, dts);
		m.readDtsOnly();
		URI[] entry = m.getDtsURIs();
		if (entry.length == 0)
			throw new MapConfigurationFileException("The template " + templateURI + " names no DTS");
		try {
			if (dts.load(entry) == null)
				throw new MapConfigurationFileException("Loading the DTS of " + templateURI + " was interrupted");
		} catch (MapConfigurationFileException e) {
			throw e;
		} catch (Exception e) {
			throw new MapConfigurationFileException("Cannot load the DTS of " + templateURI + ": " + e.getMessage(), e);
		}
		m.read();
		master = m;
	}

	public Mapper getMasterMapper() throws MapConfigurationFileException {
		if (master == null)
			throw new MapConfigurationFileException("No template is loaded");
		return master;
	}

	public DTSContainer getContainer() {
		return dts;
	}

	/** Drops the template (the generated instance keeps the DTS). */
	public void clear() {
		if (master != null)
			master.clear();
		master = null;
	}
}
