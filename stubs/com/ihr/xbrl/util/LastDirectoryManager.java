/* Stand-in for the XBRL engine's LastDirectoryManager: remembers, per key, the last folder the user chose
 * in a file dialog; kept in a properties file in the user's settings folder. */
package com.ihr.xbrl.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class LastDirectoryManager {
	public static final LastDirectoryManager INSTANCE = new LastDirectoryManager();

	private static final String FILE_NAME = "LastDirectories.properties"; //$NON-NLS-1$
	private Properties dirs = null;

	private LastDirectoryManager() {
	}

	private synchronized Properties getDirs() {
		if (dirs == null) {
			dirs = new Properties();
			File f = new File(RSStaticAndUser.getUserPropertiesFileName(FILE_NAME));
			if (f.isFile()) {
				try (InputStream in = new FileInputStream(f)) {
					dirs.load(in);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return dirs;
	}

	/** The folder last stored under the key, or the default when none was stored. */
	public synchronized String getLastDirectory(String key, String defaultDirectory) {
		return getDirs().getProperty(key, defaultDirectory);
	}

	public synchronized void setLastDirectory(String key, String directory) {
		if (key == null || directory == null) {
			return;
		}
		getDirs().setProperty(key, directory);
		RSStaticAndUser.createRSPropertiesDir();
		try (OutputStream out = new FileOutputStream(RSStaticAndUser.getUserPropertiesFileName(FILE_NAME))) {
			getDirs().store(out, ""); //$NON-NLS-1$
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
