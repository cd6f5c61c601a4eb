package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.DimensionalInstanceExplorer;
import com.ihr.xbrl.dts.IdentifierMember;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.dts.ValidCombinationsFilter;
import com.ihr.xbrl.dts.ValidCombinationsFilter.PeriodCombination;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.DTSLoadingBarInterface;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.table.layout.AxisSlice;
import com.ihr.xbrl.om.table.layout.XBRLTableLayout;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.uitools.DTSLoadingBar;
import com.rs.xbrl.common.gui.FormViewPanel;
import com.rs.xbrl.common.gui.InstanceDocumentPane;
import com.rs.xbrl.common.gui.JDimColumns;
import com.rs.xbrl.common.gui.JDimRows;

import java.awt.Desktop;
import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Helpers shared by the Excel, HTML and inline XBRL exporters: file names, the progress bar, the
 * headers of a dimensional role and the Z slices of dimensional and table roles.
 */
public class ExportCommon {

	/**
	 * The off-screen form panels of the table roles being exported, and the Z slices built for
	 * them, so later calls that only get the layout can reach them.
	 */
	private static final Map<XBRLTableLayout, FormViewPanel> formPanels = Collections.synchronizedMap(new WeakHashMap<>());
	private static final Map<XBRLTableLayout, Map<Integer, AxisSlice>> tableZMaps = Collections.synchronizedMap(new WeakHashMap<>());

	private ExportCommon() {
	}

	/**
	 * The proposed target file and the URI of the instance document being exported.
	 */
	public static class ExportFile {
		public String filename;
		public URI instanceUri;
	}

	private static String getExtension(DlgRequestExportMethod dlg) {
		switch (dlg.getExportFormat()) {
		case EXCEL:
			return ".xlsx"; //$NON-NLS-1$
		case HTML:
			return ".html"; //$NON-NLS-1$
		default:
			return ".xhtml"; //$NON-NLS-1$
		}
	}

	/**
	 * Proposes the instance's own file name with the export extension. An instance that was never
	 * saved is named "report" in the user's home folder.
	 */
	public static ExportFile getExportFile(DlgRequestExportMethod dlg, HasExportMenu menu, XBRLInstance instance) {
		ExportFile ef = new ExportFile();
		URI uri = instance == null ? null : instance.getDocumentURI();
		if (uri == null)
			uri = new File(System.getProperty("user.home"), "report.xbrl").toURI(); //$NON-NLS-1$ //$NON-NLS-2$
		ef.instanceUri = uri;
		String path;
		if ("file".equals(uri.getScheme())) //$NON-NLS-1$
			path = new File(uri).getPath();
		else {
			String p = uri.getPath();
			String name = p == null ? "report" : p.substring(p.lastIndexOf('/') + 1); //$NON-NLS-1$
			path = new File(System.getProperty("user.home"), name).getPath(); //$NON-NLS-1$
		}
		ef.filename = fixFileExtension(path, getExtension(dlg));
		return ef;
	}

	/**
	 * Asks for the target file; null when cancelled. The extension of the format is enforced.
	 */
	public static String getExportFileDialog(DlgRequestExportMethod dlg, String proposed) {
		FileDialog fd = new FileDialog(dlg, dlg.getTitle(), FileDialog.SAVE);
		if (proposed != null) {
			File f = new File(proposed);
			if (f.getParent() != null)
				fd.setDirectory(f.getParent());
			fd.setFile(f.getName());
		}
		fd.setVisible(true);
		String file = fd.getFile();
		if (file == null)
			return null;
		String dir = fd.getDirectory();
		String path = dir == null ? file : new File(dir, file).getPath();
		return fixFileExtension(path, getExtension(dlg));
	}

	/**
	 * Replaces the extension of a file name, or appends one: "a/b.xbrl" with ".xlsx" gives
	 * "a/b.xlsx". A null name gives null.
	 */
	public static String fixFileExtension(String name, String ext) {
		if (name == null)
			return null;
		String e = ext == null ? "" : ext; //$NON-NLS-1$
		if (!e.isEmpty() && !e.startsWith(".")) //$NON-NLS-1$
			e = "." + e; //$NON-NLS-1$
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		int dot = name.lastIndexOf('.');
		if (dot > sep && dot >= 0) {
			if (name.substring(dot).equalsIgnoreCase(e))
				return name;
			return name.substring(0, dot) + e;
		}
		return name + e;
	}

	/**
	 * Shows a progress bar over the application window and makes it the application's bar.
	 */
	public static DTSLoadingBar initLoadingBar(HasExportMenu menu, String title) {
		DTSLoadingBar bar = new DTSLoadingBar(menu.getFrameForDialogs());
		bar.setMessage(title, null);
		AppContext.setBar(bar);
		bar.setVisible(true);
		return bar;
	}

	/**
	 * Starts the export thread. When it ends the bar is hidden, released as the application's
	 * bar, and the explorer built for the export is cleared.
	 */
	public static void endLoadingBar(final DTSLoadingBar bar, final Thread t, final DimensionalInstanceExplorer ie) {
		t.start();
		Thread watcher = new Thread(() -> {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			SwingUtilities.invokeLater(() -> {
				if (bar.isVisible())
					bar.setVisible(false);
				AppContext.setBar(null);
				if (ie != null)
					ie.clear();
			});
		}, "ExportWatcher"); //$NON-NLS-1$
		watcher.setDaemon(true);
		watcher.start();
	}

	/**
	 * Tells the user the export is done and offers to open the file.
	 */
	public static void showExportResult(final DlgRequestExportMethod dlg, HasExportMenu menu, final URI file,
			final String htmlMsg) {
		Runnable r = () -> {
			String open = Messages.getString("ExportCommon.open"); //$NON-NLS-1$
			String close = Messages.getString("ExportCommon.close"); //$NON-NLS-1$
			int answer = JOptionPane.showOptionDialog(dlg.isShowing() ? dlg : menu.getFrameForDialogs(),
					new JLabel(htmlMsg), dlg.getTitle(), JOptionPane.DEFAULT_OPTION,
					JOptionPane.INFORMATION_MESSAGE, null, new Object[] { open, close }, close);
			if (answer == 0 && file != null) {
				try {
					Desktop.getDesktop().open(new File(file));
				} catch (IOException | RuntimeException e) {
					ExceptionDialog.showMessage(e);
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	/**
	 * Number of rows ticked for export in the dialog's roles table.
	 */
	static int getCheckedRowsCount(DlgRequestExportMethod dlg) {
		if (dlg.getTable() == null)
			return 0;
		javax.swing.table.TableModel model = dlg.getTable().getModel();
		int n = 0;
		for (int i = 0; i < model.getRowCount(); i++) {
			Object o = model.getValueAt(i, 0);
			if (o != null && Boolean.parseBoolean(o.toString()))
				n++;
		}
		return n;
	}

	/**
	 * The share of the progress bar for each ticked role.
	 */
	public static float getStepProgressForBar(DlgRequestExportMethod dlg) {
		int n = getCheckedRowsCount(dlg);
		return n == 0 ? 100f : 100f / n;
	}

	/**
	 * Moves the bar to cpos of ncells, naming the role and the Z combination at its start.
	 */
	public static void updateLoadingBar(DTSLoadingBarInterface bar, int cpos, String roleText, int z, int total,
			int ncells) {
		if (bar == null || ncells <= 0)
			return;
		int perView = Math.max(1, ncells / Math.max(1, total));
		if ((cpos - 1) % perView == 0)
			bar.setMessage(roleText + " (" + (z + 1) + "/" + total + ")", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		int step = Math.max(1, ncells / 100);
		if (cpos % step == 0 || cpos == ncells)
			bar.setValue(cpos * 100f / ncells);
	}

	// ------------------------------------------------------------------ dimensional roles

	private static List<Collection<? extends Member<?>>> getDomains(Collection<DimensionAndMemberPair> pairs) {
		List<Collection<? extends Member<?>>> domains = new ArrayList<>();
		for (DimensionAndMemberPair pair : pairs) {
			Dimension<?> d = pair.getDimension(false);
			if (d == null)
				continue;
			Collection<Member<?>> domain = d.getDomain();
			domains.add(domain == null ? Collections.<Member<?>>emptyList() : domain);
		}
		return domains;
	}

	/**
	 * Off-screen column headers of the X axis of a role.
	 */
	public static JDimColumns getJDimColumns(RoleRepresentationParameters params, InstanceDocumentPane idp,
			Set<PeriodCombination> excluded) {
		int width = idp == null ? 80 : idp.getInstancePaneDataProvider().getDefaultCellWidth();
		return new JDimColumns(getDomains(params.getX()), width, excluded);
	}

	/**
	 * Off-screen row headers of the Y axis of a role.
	 */
	public static JDimRows getJDimRows(RoleRepresentationParameters params, InstanceDocumentPane idp,
			Set<PeriodCombination> excluded) {
		return new JDimRows(getDomains(params.getY()), excluded);
	}

	/**
	 * The company of the Z slice; none when the identifier dimension is on the columns or rows.
	 */
	public static CompanyKey getSelectedCompany(RoleRepresentationParameters params) {
		for (DimensionAndMemberPair pair : params.getZ()) {
			Member<?> m = pair.getMember();
			if (m instanceof IdentifierMember)
				return ((IdentifierMember) m).getMember();
		}
		return null;
	}

	/**
	 * Text of an axis: "dimension = member" for each Z dimension (axis 1), the dimension names for
	 * the X (2) and Y (3) axes.
	 */
	public static String getAxisComposition(RoleRepresentationParameters params, int axis, boolean html) {
		Collection<DimensionAndMemberPair> pairs;
		switch (axis) {
		case 1:
			pairs = params.getZ();
			break;
		case 2:
			pairs = params.getX();
			break;
		case 3:
			pairs = params.getY();
			break;
		default:
			return "N/A"; //$NON-NLS-1$
		}
		String sep = html ? "; " : ", "; //$NON-NLS-1$ //$NON-NLS-2$
		StringBuilder sb = new StringBuilder();
		for (DimensionAndMemberPair pair : pairs) {
			Dimension<?> d = pair.getDimension(true);
			// A Z dimension without any member does not slice the view and is not named.
			if (d == null || (axis == 1 && pair.getMember() == null))
				continue;
			if (sb.length() > 0)
				sb.append(sep);
			sb.append(d.getDimensionName() != null ? d.getDimensionName() : String.valueOf(d.getName()));
			if (axis == 1) {
				Member<?> m = pair.getMember();
				sb.append(" = "); //$NON-NLS-1$
				sb.append(m == null ? Messages.getString("PanelDimension.ZMemberNotSet") : m.toString()); //$NON-NLS-1$
			}
		}
		return sb.toString();
	}

	/**
	 * One slice per combination of the members of the Z dimensions, leaving out abstract members,
	 * members the user excluded and excluded period combinations. A Z axis without dimensions
	 * gives one empty slice; null means there is nothing to export.
	 */
	public static Map<Integer, AxisSlice> buildZMapDimensional(RoleRepresentationParameters params,
			ValidCombinationsFilter vcf, XBRLRoleType role, int viewMode, String itemCode,
			Set<PeriodCombination> excluded) {
		List<DimensionAndMemberPair> zPairs = new ArrayList<>(params.getZ());
		List<List<Member<?>>> perDimension = new ArrayList<>();
		for (DimensionAndMemberPair pair : new ArrayList<>(zPairs)) {
			Dimension<?> d = pair.getDimension(false);
			List<Member<?>> members = new ArrayList<>();
			if (d != null) {
				for (Member<?> m : JDimColumns.flatten(d.getDomain(), new IdentityHashMap<>())) {
					if (m.isAbstract())
						continue;
					if (vcf != null && m.getDimension() != null && vcf.isExcludedDimMember(role, viewMode, itemCode, 1,
							m.getDimension().toString(), m.toString()))
						continue;
					members.add(m);
				}
			}
			if (members.isEmpty() && pair.getMember() != null)
				members.add(pair.getMember());
			// A dimension without members does not slice the view.
			if (members.isEmpty()) {
				zPairs.remove(pair);
				continue;
			}
			perDimension.add(members);
		}
		Map<Integer, AxisSlice> map = new LinkedHashMap<>();
		List<List<Member<?>>> combinations = new ArrayList<>();
		combinations.add(new ArrayList<Member<?>>());
		for (List<Member<?>> members : perDimension) {
			List<List<Member<?>>> next = new ArrayList<>();
			for (List<Member<?>> prefix : combinations) {
				for (Member<?> m : members) {
					List<Member<?>> l = new ArrayList<>(prefix);
					l.add(m);
					next.add(l);
				}
			}
			combinations = next;
		}
		int idx = 0;
		for (List<Member<?>> comb : combinations) {
			if (isExcludedPeriods(comb, excluded))
				continue;
			AxisSlice slice = new AxisSlice();
			for (int i = 0; i < comb.size(); i++)
				slice.put(zPairs.get(i).getDimension(false), comb.get(i));
			map.put(idx++, slice);
		}
		return map.isEmpty() ? null : map;
	}

	private static boolean isExcludedPeriods(List<Member<?>> comb, Set<PeriodCombination> excluded) {
		return JDimColumns.isExcluded(comb, excluded);
	}

	/**
	 * Makes the slice at idx the selected members of the Z dimensions.
	 */
	public static void setZCombinationDimensional(Map<Integer, AxisSlice> map, RoleRepresentationParameters params,
			int idx) {
		if (map == null)
			return;
		AxisSlice slice = map.get(idx);
		if (slice != null)
			params.setZSlice(slice);
	}

	// ------------------------------------------------------------------ table roles

	/**
	 * An off-screen form panel showing the table of a table role.
	 */
	public static FormViewPanel getFormViewPanel(RoleRepresentationParameters params, InstanceDocumentPane idp,
			XBRLTableLayout layout) {
		FormViewPanel panel = new FormViewPanel(() -> idp, idp.getInstancePaneDataProvider());
		panel.setTableLayout(layout);
		formPanels.put(layout, panel);
		return panel;
	}

	private static List<AxisSlice> getZSlices(XBRLTableLayout layout) {
		List<AxisSlice> slices = new ArrayList<>();
		Map<?, ?> content = layout.getZLevelContent();
		if (content != null) {
			for (Object key : content.keySet()) {
				if (key instanceof AxisSlice && !((AxisSlice) key).isOpen())
					slices.add((AxisSlice) key);
			}
		}
		return slices;
	}

	/**
	 * The Z slices of the table that have facts. A table without a Z axis gives one entry with no
	 * slice; null means no slice has facts.
	 */
	public static Map<Integer, AxisSlice> buildZMapTableLayout(DlgRequestExportMethod dlg, FormViewPanel panel,
			RoleRepresentationParameters params, XBRLTableLayout layout, ValidCombinationsFilter vcf,
			XBRLRoleType role, int viewMode, String itemCode) {
		Map<Integer, AxisSlice> map = new LinkedHashMap<>();
		List<AxisSlice> slices = getZSlices(layout);
		if (slices.isEmpty()) {
			map.put(0, null);
		} else {
			int idx = 0;
			for (AxisSlice slice : slices) {
				if (panel.hasFacts(slice))
					map.put(idx++, slice);
			}
			panel.setZSlice(null);
		}
		if (map.isEmpty())
			return null;
		tableZMaps.put(layout, map);
		return map;
	}

	/**
	 * Shows the slice of position idx (slice idx / zLevels) in the panel and returns its text.
	 */
	public static String setZCombinationTableLayout(FormViewPanel panel, Map<Integer, AxisSlice> map,
			RoleRepresentationParameters params, int zLevels, XBRLTableLayout layout, int idx, boolean html) {
		int sliceIndex = zLevels > 0 ? idx / zLevels : idx;
		AxisSlice slice = map == null ? null : map.get(sliceIndex);
		panel.setZSlice(slice);
		if (slice == null)
			return "N/A"; //$NON-NLS-1$
		return panel.getSliceText(slice, html);
	}

	/**
	 * True when a member of the slice at position idx was left out by the user.
	 */
	public static boolean isExcludedZCombinationTableLayout(int zLevels, ValidCombinationsFilter vcf,
			XBRLTableLayout layout, int idx, XBRLRoleType role, int viewMode, String itemCode) {
		Map<Integer, AxisSlice> map = tableZMaps.get(layout);
		FormViewPanel panel = formPanels.get(layout);
		if (map == null || panel == null || vcf == null)
			return false;
		AxisSlice slice = map.get(zLevels > 0 ? idx / zLevels : idx);
		if (slice == null)
			return false;
		for (Member<?> m : panel.getSliceMembers(slice)) {
			if (m.getDimension() != null && vcf.isExcludedDimMember(role, viewMode, itemCode, 1,
					m.getDimension().toString(), m.toString()))
				return true;
		}
		return false;
	}

	/**
	 * Releases the off-screen panel of a table role once its sheets are written.
	 */
	public static void endSheetTableLayout(FormViewPanel panel, XBRLTableLayout layout, int modelRow,
			DlgRequestExportMethod.TaxonomyRolesAvailableToExportModel model, RoleRepresentationParameters params) {
		formPanels.remove(layout);
		tableZMaps.remove(layout);
		panel.clear();
	}
}
