package com.rs.xbrl.gui.renderhints;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.DimensionalInstanceExplorer;
import com.ihr.xbrl.dts.HasDimensionsTableHeaderItem;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.rs.xbrl.common.gui.DimensionalViewPanel;
import com.rs.xbrl.common.gui.FilteredDimensionVisibility;
import com.rs.xbrl.common.gui.InstanceDocumentPane;
import com.rs.xbrl.common.gui.PaneDataProvider;
import com.rs.xbrl.common.gui.SupportsXBRLReportEdition;
import com.rs.xbrl.common.gui.TablePanel;
import com.rs.xbrl.common.gui.XBRLRoleTypeWrapper;
import com.rs.xbrl.common.gui.export.RoleRepresentationParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads how the views of the editor show each role, so it can be written as render hints: whether
 * the view mode is the role's preferred one and, for the dimensional view, the primary item and
 * the dimensions on each axis.
 */
public class GuiExporter {

	private static final int MODE_DIMENSIONAL = 2;

	private PaneDataProvider pdp;
	private DimensionalInstanceExplorer ie = null;

	public GuiExporter(PaneDataProvider pdp) {
		this.pdp = pdp;
	}

	/**
	 * The hints of a role in a view mode: one hint, carrying the axes for the dimensional mode.
	 */
	public Collection<ExporterRenderingHints> getRenderHints(XBRLRoleType role, int mode) {
		List<ExporterRenderingHints> hints = new ArrayList<>();
		ExporterRenderingHints rh = new ExporterRenderingHints();
		String preferred = DimensionalViewPanel.getPreferredRoleViewMode(role);
		rh.preferred = preferred != null && preferred.equals(Integer.toString(mode));
		if (mode == MODE_DIMENSIONAL) {
			DimensionalInstanceExplorer explorer = getInstanceExplorer();
			if (explorer == null)
				return hints;
			XMLElementDefinition primary = DimensionalViewPanel.getPreferredPrimaryItem(explorer, role);
			rh.fragment = primary;
			rh.rolePp = new AxesPositions(getParameters(explorer, role, primary));
		}
		hints.add(rh);
		return hints;
	}

	/**
	 * The explorer of the dimensional view when there is one, otherwise one over the DTS and the
	 * report being edited.
	 */
	private DimensionalInstanceExplorer getInstanceExplorer() {
		if (ie != null)
			return ie;
		InstanceDocumentPane idp = pdp.getInstanceDocumentPane();
		if (idp != null) {
			SupportsXBRLReportEdition view = idp.getViewModePanel(MODE_DIMENSIONAL);
			if (view instanceof TablePanel && ((TablePanel) view).getInstanceExplorer() != null) {
				ie = ((TablePanel) view).getInstanceExplorer();
				return ie;
			}
		}
		DTSContainer dts = pdp.getDTS();
		if (dts == null)
			return null;
		ie = new DimensionalInstanceExplorer(dts);
		XBRLInstance inst = idp == null ? null : idp.getInstancePaneDataProvider().getXBRLInstance();
		if (inst != null)
			ie.setInstance(inst);
		return ie;
	}

	/**
	 * The layout the dimensional view gives the role: stored positions, or the default ones.
	 */
	private RoleRepresentationParameters getParameters(DimensionalInstanceExplorer explorer, XBRLRoleType role,
			XMLElementDefinition primary) {
		final XBRLItem item = primary instanceof XBRLItem ? (XBRLItem) primary : null;
		HasDimensionsTableHeaderItem header = new HasDimensionsTableHeaderItem() {
			@Override
			public XBRLItem getSelectedPrimaryItem() {
				return item;
			}
		};
		RoleRepresentationParameters params = new RoleRepresentationParameters(new XBRLRoleTypeWrapper(role, pdp),
				primary, DimensionalViewPanel.getAxisResolver(), header);
		if (primary != null)
			for (Dimension<?> dim : explorer.getDimensions(role, primary))
				params.addDimension(new FilteredDimensionVisibility<>(dim, role));
		params.fixupPositions();
		return params;
	}

	/**
	 * The hints of one role in one view mode.
	 */
	public static class ExporterRenderingHints {
		/**
		 * The view mode is the role's preferred one.
		 */
		public boolean preferred = false;
		/**
		 * The primary item of the dimensional view, or null.
		 */
		public XMLElementDefinition fragment = null;
		/**
		 * The dimensions on each axis of the dimensional view.
		 */
		public AxesPositions rolePp = new AxesPositions(null);
	}

	/**
	 * The dimensions placed on the X, Y and Z axes, in axis order.
	 */
	public static class AxesPositions {
		private List<DimensionAndMemberPair> x = new ArrayList<>();
		private List<DimensionAndMemberPair> y = new ArrayList<>();
		private List<DimensionAndMemberPair> z = new ArrayList<>();

		AxesPositions(RoleRepresentationParameters params) {
			if (params == null)
				return;
			copy(params.getX(), x);
			copy(params.getY(), y);
			copy(params.getZ(), z);
		}

		private static void copy(Collection<com.rs.xbrl.common.gui.export.DimensionAndMemberPair> from,
				List<DimensionAndMemberPair> to) {
			for (com.rs.xbrl.common.gui.export.DimensionAndMemberPair p : from)
				to.add(new DimensionAndMemberPair(p.getDimension(true), p.getMember()));
		}

		public Collection<DimensionAndMemberPair> getX() {
			return x;
		}

		public Collection<DimensionAndMemberPair> getY() {
			return y;
		}

		public Collection<DimensionAndMemberPair> getZ() {
			return z;
		}
	}

	/**
	 * A dimension on an axis and its selected member.
	 */
	public static class DimensionAndMemberPair {
		private Dimension<?> dimension;
		private Member<?> member;

		public DimensionAndMemberPair(Dimension<?> dimension, Member<?> member) {
			this.dimension = dimension;
			this.member = member;
		}

		public Dimension<?> getDimension() {
			return dimension;
		}

		public Member<?> getMember() {
			return member;
		}
	}
}
