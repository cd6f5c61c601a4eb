/* Stand-in for the XBRL engine's report file given to the validation service (com.ihr.xbrl.om.MultiDTSValidationFileImpl). */
package com.ihr.xbrl.om;

import java.io.File;
import java.net.URI;

public class MultiDTSValidationFileImpl {
	private final File file;

	public MultiDTSValidationFileImpl(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public URI getURI() {
		return file.getAbsoluteFile().toURI();
	}

	@Override
	public String toString() {
		return file.getPath();
	}
}
