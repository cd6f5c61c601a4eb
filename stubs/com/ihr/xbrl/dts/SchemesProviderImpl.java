/* Stand-in for the XBRL engine's schemes provider: the user's schemes, kept in a properties file in the user's
 * folder (~/.xbrl-schemes.properties), with the standard XBRL scheme as the default. */
package com.ihr.xbrl.dts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class SchemesProviderImpl implements SchemesProvider {

	public static final String DEFAULT_SCHEME = "http://www.xbrl.org/identifier";

	private final File file;
	private final List<Scheme> schemes = new ArrayList<Scheme>();

	public SchemesProviderImpl() {
		this(new File(System.getProperty("user.home"), ".xbrl-schemes.properties"));
	}

	public SchemesProviderImpl(File file) {
		this.file = file;
		load();
		if (schemes.isEmpty())
			schemes.add(new Scheme(URI.create(DEFAULT_SCHEME), "Standard XBRL identifier scheme"));
	}

	private void load() {
		if (file == null || !file.isFile())
			return;
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			return;
		}
		for (int i = 0; p.getProperty("scheme." + i) != null; i++) {
			try {
				schemes.add(new Scheme(new URI(p.getProperty("scheme." + i)), p.getProperty("description." + i, "")));
			} catch (java.net.URISyntaxException e) {
				// skipped
			}
		}
	}

	private void store() {
		if (file == null)
			return;
		Properties p = new Properties();
		for (int i = 0; i < schemes.size(); i++) {
			p.setProperty("scheme." + i, String.valueOf(schemes.get(i).getScheme()));
			p.setProperty("description." + i, schemes.get(i).getDescription() == null ? "" : schemes.get(i).getDescription());
		}
		try (OutputStream out = new FileOutputStream(file)) {
			p.store(out, "XBRL identifier schemes");
		} catch (IOException e) {
			// not kept
		}
	}

	/** The first scheme */
	@Override
	public Scheme getDefaultScheme() {
		return schemes.isEmpty() ? null : schemes.get(0);
	}

	@Override
	public Iterator<Scheme> getSchemes() {
		return new ArrayList<Scheme>(schemes).iterator();
	}

	/** Adds the scheme at the end; one already listed is replaced in its place */
	@Override
	public void addScheme(Scheme scheme) {
		int i = schemes.indexOf(scheme);
		if (i >= 0)
			schemes.set(i, scheme);
		else
			schemes.add(scheme);
		store();
	}

	@Override
	public void delScheme(Scheme scheme) {
		if (schemes.remove(scheme))
			store();
	}
}
