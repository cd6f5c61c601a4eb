package com.rs.xbrl.taxonomy.gui;

import com.ihr.xbrl.dts.SchemesProvider;
import com.ihr.xbrl.dts.SchemesProviderImpl;
import com.rs.xbrl.common.gui.ColorProvider;
import com.rs.xbrl.common.gui.ColorProviderImpl;
import com.rs.xbrl.common.gui.LabelsProviderImpl;
import com.rs.xbrl.common.gui.MostRecentFileMenuEntry;
import com.rs.xbrl.common.gui.PaneDataProvider;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * The taxonomy side of the main window: the frame, its current DTS, the label, colour and scheme
 * providers of its panes and the list of the files opened most recently, kept in the application
 * properties as MRU0, MRU1, ... (most recent first).
 */
public abstract class XBRLizer extends JFrame implements PaneDataProvider {

	private static final long serialVersionUID = -3061783219706473311L;

	/** Property key prefix of the most recent files */
	public static final String MRU_PROPERTY = "MRU"; //$NON-NLS-1$

	/** How many recent files are kept */
	public static final int MRU_SIZE = 10;

	private LabelsProviderImpl labelsProvider = null;
	private ColorProvider colorProvider = null;
	private SchemesProvider schemesProvider = null;

	protected XBRLizer() {
		super();
	}

	/**
	 * Ends (stopping, or cancelling when cancelEdition is true) any fact edition in progress.
	 */
	public abstract void cancelOrStopEdition(boolean cancelEdition);

	@Override
	public JFrame getFrameForDialogs() {
		return this;
	}

	@Override
	public LabelsProviderImpl getLabelsProvider() {
		if (labelsProvider == null) {
			labelsProvider = new LabelsProviderImpl(this);
		}
		return labelsProvider;
	}

	@Override
	public ColorProvider getColorProvider() {
		if (colorProvider == null) {
			colorProvider = new ColorProviderImpl();
		}
		return colorProvider;
	}

	@Override
	public SchemesProvider getSchemesProvider() {
		if (schemesProvider == null) {
			schemesProvider = new SchemesProviderImpl();
		}
		return schemesProvider;
	}

	/**
	 * The recent files, most recent first.
	 */
	public List<MostRecentFileMenuEntry> getMRUEntries() {
		List<MostRecentFileMenuEntry> ret = new ArrayList<MostRecentFileMenuEntry>();
		Properties props = getProperties();
		if (props == null) {
			return ret;
		}
		for (int i = 0; i < MRU_SIZE; i++) {
			String s = props.getProperty(MRU_PROPERTY + i);
			if (s != null && !s.isEmpty()) {
				MostRecentFileMenuEntry ent = new MostRecentFileMenuEntry(s);
				if (ent.getURIs() != null && !ret.contains(ent)) {
					ret.add(ent);
				}
			}
		}
		return ret;
	}

	/**
	 * The file opened last, or null when there is none.
	 */
	public MostRecentFileMenuEntry getFirstMRU() {
		List<MostRecentFileMenuEntry> l = getMRUEntries();
		return l.isEmpty() ? null : l.get(0);
	}

	/**
	 * Puts the files at the top of the recent files (moving them there if already listed) and
	 * saves the properties.
	 *
	 * @param nickname name of the DTS, or null
	 * @param files the files opened together
	 */
	public void addMRU(String nickname, URI[] files) {
		if (files == null || files.length == 0) {
			return;
		}
		MostRecentFileMenuEntry ent = new MostRecentFileMenuEntry(nickname, files);
		List<MostRecentFileMenuEntry> l = getMRUEntries();
		l.remove(ent);
		l.add(0, ent);
		storeMRU(l);
	}

	/**
	 * Drops an entry from the recent files, e.g. when its file is gone.
	 */
	public void removeMRU(MostRecentFileMenuEntry ent) {
		List<MostRecentFileMenuEntry> l = getMRUEntries();
		if (l.remove(ent)) {
			storeMRU(l);
		}
	}

	private void storeMRU(List<MostRecentFileMenuEntry> l) {
		Properties props = getProperties();
		for (int i = 0; i < MRU_SIZE; i++) {
			if (i < l.size()) {
				props.setProperty(MRU_PROPERTY + i, l.get(i).toString());
			} else {
				props.remove(MRU_PROPERTY + i);
			}
		}
		saveProperties();
		mruChanged();
	}

	/**
	 * Called after the recent files changed, so the menu can be rebuilt.
	 */
	protected void mruChanged() {
	}
}
