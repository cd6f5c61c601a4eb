package com.rs.xbrl.mapper.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static lookup of whole text files used as messages. It is not instantiable.
 */
class FileMessages {
	

	/**
	 * Only successful reads are cached. A missing or unreadable file is looked up again on every
	 * call.
	 */
	private static Map<String, String> cache= new HashMap<String, String>();
	
	private FileMessages() {
		// Do not instantiate.
	}
	

	/**
	 * Retrieve a text message from a resource file, caching the result. The localized file
	 * (base name + "_" + default language + extension, in this package) is tried first, then
	 * the file itself from the classpath root, then the file in this package.
	 *
	 * @param _file the resource file name
	 * @return the file content, or the file name enclosed in '!' if it could not be read
	 */
	public static String getString(String _file) {
		
		String res= cache.get(_file);
		
		if (res != null) {
			return res;
		}
		
		// The extension starts at the last dot. "help.txt" gives base "help" and ext ".txt", and
		// with default language "de" the localized name is "com/rs/xbrl/mapper/gui/help_de.txt". A
		// name with no dot has an empty extension.
		int idx= _file.lastIndexOf('.');
		if (idx < 0) {
			idx= _file.length();
		}
		
		String base= _file.substring(0, idx);
		String ext= _file.substring(idx);
		
		String locFileName= FileMessages.class.getPackage().getName().replace('.', '/').concat("/").concat(base).concat("_" + Locale.getDefault().getLanguage()).concat(ext);
		
		InputStream is= FileMessages.class.getClassLoader().getResourceAsStream(locFileName);
		
		if (is == null) {
			is= FileMessages.class.getClassLoader().getResourceAsStream(_file);
			
			if (is == null) {
				locFileName= FileMessages.class.getPackage().getName().replace('.', '/').concat("/").concat(_file);
				is= FileMessages.class.getClassLoader().getResourceAsStream(locFileName);
			}
		} 
		
		if (is != null) {
			
			try {			
				StringBuilder sb= new StringBuilder();
				// Read as Windows-1252 whatever the platform default. Each line, including the
				// last, ends with a single '\n'.
				BufferedReader br= new BufferedReader(
						new InputStreamReader(is, "Windows-1252"));
				try {
					String s= null;
					while ((s= br.readLine()) != null) {
						sb.append(s).append('\n');
					}
					
					is.close();
				} finally {
					br.close();
				}
				res= sb.toString();
				cache.put(_file, res);
				return sb.toString();
			} catch (IOException _ioe) {
			}	
			
		} 
		
		return "!" + _file + "!";
	}

}
