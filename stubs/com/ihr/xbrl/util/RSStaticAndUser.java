/* Stand-in for the XBRL engine's RSStaticAndUser: where the user's settings files and documents live. */
package com.ihr.xbrl.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class RSStaticAndUser {
	/** Name of the per-user settings folder, under user.home. */
	private static final String USER_FOLDER = ".xbrltools"; //$NON-NLS-1$

	private RSStaticAndUser() {
	}

	/** The per-user folder that holds the applications' properties files. */
	public static File getRSPropertiesDir() {
		return new File(System.getProperty("user.home"), USER_FOLDER); //$NON-NLS-1$
	}

	public static String getUserPropertiesFileName(String fileName) {
		return new File(getRSPropertiesDir(), fileName).getPath();
	}

	public static void createRSPropertiesDir() {
		File dir = getRSPropertiesDir();
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
	}

	/**
	 * Copies every file of an older settings folder into the new one; files already present in the
	 * new folder are kept.
	 */
	public static void updateAllProperityFilesToNewLocation(File oldDir, File newDir) {
		if (oldDir == null || newDir == null || !oldDir.isDirectory()) {
			return;
		}
		newDir.mkdirs();
		File[] files = oldDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			File target = new File(newDir, f.getName());
			if (f.isFile() && !target.exists()) {
				try {
					Files.copy(f.toPath(), target.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The user's documents folder (user.home/Documents when it exists, otherwise user.home). */
	public static String getMyXBRLDocumentsFolder() {
		File home = new File(System.getProperty("user.home")); //$NON-NLS-1$
		File docs = new File(home, "Documents"); //$NON-NLS-1$
		return (docs.isDirectory() ? docs : home).getPath();
	}
}
