/* Stand-in for the Google spreadsheet service behind the web form data source (a sign-in service that cannot be had
 * here): the user's spreadsheets are read from a local Atom feed file named by the system property
 * "spreadsheets.feed.file", parsed with gdata's own SpreadsheetFeed. Without the property the call fails with an
 * IOException, as the unreachable service does. */
package com.rs.xbrl.mapper.gui;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.google.gdata.data.ExtensionProfile;
import com.google.gdata.data.spreadsheet.SpreadsheetEntry;
import com.google.gdata.data.spreadsheet.SpreadsheetFeed;
import com.google.gdata.util.ParseException;

class GoogleSpreadsheetService {

	static final String FEED_FILE_PROPERTY = "spreadsheets.feed.file";

	/** The spreadsheets of the user's spreadsheets feed */
	static List<SpreadsheetEntry> getSpreadsheets() throws IOException, ParseException {
		String file = System.getProperty(FEED_FILE_PROPERTY);
		if (file == null)
			throw new IOException("The spreadsheet service cannot be reached");
		SpreadsheetFeed feed = new SpreadsheetFeed();
		ExtensionProfile profile = new ExtensionProfile();
		feed.declareExtensions(profile);
		try (InputStream in = new FileInputStream(file)) {
			feed.parseAtom(profile, in);
		}
		return feed.getEntries();
	}
}
