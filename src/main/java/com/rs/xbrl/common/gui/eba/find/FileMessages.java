package com.rs.xbrl.common.gui.eba.find;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

/**
 * Localized messages.
 *
 */
@SuppressWarnings("unused")
class FileMessages {
    private static HashMap<String,String> cache=new HashMap<String,String>();

    private FileMessages() {
    }

    /**
     * Returns a localized message with the specified key.
     * 
     * @param key the key on the message.
     * 
     * @return  the localized message.
     */
    public static String getString(String key) {
    	// Only successful lookups are cached. A missing resource is searched for again on every
    	// call.
    	String val = cache.get(key);
    	if( val!=null ) {
    		return val;
    	}
    	// "explanationFilingIndicators.html" in language "en" becomes
    	// <package>/explanationFilingIndicators_en.html. A key without a dot gets the suffix at
    	// its end.
    	int pos = key.lastIndexOf('.');
    	if( pos<0 ) {
    		pos = key.length();
    	}
		String resource = key.substring(0,pos);
		String suffix  = key.substring(pos);
		String name = FileMessages.class.getPackage().getName().replace('.','/').concat("/").concat(resource).concat("_"+Locale.getDefault().getLanguage()).concat(suffix);
		InputStream in = FileMessages.class.getClassLoader().getResourceAsStream(name);
		// The fallbacks are tried in order: the key at the classpath root, then the key inside
		// this package.
		if( in==null ) {
			in = FileMessages.class.getClassLoader().getResourceAsStream(key);
			if( in==null ) {
				name = FileMessages.class.getPackage().getName().replace('.','/').concat("/").concat(key);				
				in = FileMessages.class.getClassLoader().getResourceAsStream(name);				
			}
		}
		if (in != null) {
			try {
				StringBuilder sb = new StringBuilder();                
			    // Read as Windows-1252. readLine drops line breaks, so each line is followed by a
			    // line break when the lines are joined.
			    try(BufferedReader br = new BufferedReader(new InputStreamReader(in,"Windows-1252"))) {
			        String nextLine;
			        while ((nextLine = br.readLine()) != null) {
			        	sb.append(nextLine).append('\n');
			        }
			    }
			    in.close();
			    cache.put(key, sb.toString());
				return sb.toString();
			} catch (IOException e) {
			}
		}
		// A missing resource or a read failure yields "!key!".
		return "!"+key+"!";           
    }

}
