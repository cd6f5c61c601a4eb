/*
 * Tab pane listing the valid dimensional combinations of the concept selected in the DTS panel,
 * split into a segment table above a scenario table. update() looks the concept up as an XDT
 * primary item. When the concept has no primary item or the licence check fails, both tables show
 * a shared placeholder model. Otherwise each side gets a fresh DimensionTableModel, which rebuilds
 * its columns: two fixed ones, then one per dimension in order of first appearance, with one row
 * per combination. Cells and headers are shown as standard labels when the DTS knows the concept,
 * otherwise as prefixed names.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.xdt.XDTCombinationItemExplicit;
import com.ihr.xbrl.om.xdt.XDTCombinationItemHead;
import com.ihr.xbrl.om.xdt.XDTCombinationItemImplicit;
import com.ihr.xbrl.om.xdt.XDTDimensionalPrimaryItem;
import com.ihr.xbrl.om.xdt.XDTValidCombinationSet;
import com.rs.lic.LicenseVerificationException;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.xml.namespace.QName;

public class DimensionsPane extends JPanel implements TabbedPane {

	private static final long serialVersionUID = 7868601332114015032L;
	private JTable jTableSegment = null;
	private DimensionsPaneDataProvider dataProvider;
	/**
	 * One placeholder instance is shared by both tables and by every update that finds no
	 * dimensions.
	 */
	private NoDimensionsTableModel noDimensionsModel = new NoDimensionsTableModel();
	private JTable jTableScenario = null;
	private JPanel jPanel = null;
	private JLabel jLabel = null;
	private JScrollPane jScrollPane2 = null;
	private JPanel jPanel1 = null;
	private JScrollPane jScrollPane = null;
	private JLabel jLabel1 = null;
	private JSplitPane jSplitPane = null;

	/**
	 * Re-reads the current selection, so the tables follow whatever concept the DTS panel now
	 * shows.
	 */
	@Override
	public void refresh() {
		// force an update
		update(dataProvider.getDTSPanel().getSelectedElement());
	}

	/**
	 * Updates the pane content with the dimensional combinations of the given
	 * concept.
	 * 
	 * Shows a placeholder content if the concept has no dimensions.
	 * 
	 * @param concept
	 *            to retrieve dimensions information for.
	 */
	public void update(XMLElementDefinition concept) {
		XDTDimensionalPrimaryItem pi = null;
		if (concept != null) {
			try {
				pi = dataProvider.getXDTInfoset().getPrimaryItem(concept.getQName());
			} catch (LicenseVerificationException ex) {
				pi = null;
			}
		}
		if (pi == null) { // no dimension table
			getJTableSegment().setModel(noDimensionsModel);
			getJTableScenario().setModel(noDimensionsModel);
		} else {

			DimensionTableModel model = new DimensionTableModel();
			Collection<XDTValidCombinationSet> scenarioCominations = pi.getScenarioCombinations();
			// The error is only reported; the model is still installed with no columns, so that
			// table appears empty.
			if (scenarioCominations.isEmpty()) {
				JOptionPane.showMessageDialog(dataProvider.getFrameForDialogs(),
						"Internal error: Concept is dimensional but has no valid combinations in scenario. At least one MUST exist",
						"Internal error", JOptionPane.ERROR_MESSAGE);
			} else {
				model.processCombinations(scenarioCominations, getJTableScenario());
			}
			DimensionTableModel model2 = new DimensionTableModel();
			Collection<XDTValidCombinationSet> segmentCominations = pi.getSegmentCombinations();
			if (segmentCominations.isEmpty()) {
				JOptionPane.showMessageDialog(dataProvider.getFrameForDialogs(),
						"Internal error: Concept is dimensional but has no valid combinations in segment. At least one MUST exist",
						"Internal error", JOptionPane.ERROR_MESSAGE);
			} else {
				model2.processCombinations(segmentCominations, getJTableSegment());
			}
			// Installing the models makes each JTable rebuild its column model from getColumnCount
			// and getColumnName.
			getJTableSegment().setModel(model2);
			getJTableScenario().setModel(model);

			getJTableSegment().setRowSelectionAllowed(false); 
			getJTableSegment().setColumnSelectionAllowed(false);
			getJTableScenario().setRowSelectionAllowed(false); 
			getJTableScenario().setColumnSelectionAllowed(false);

			// Column 0 is the Model column; the guard covers models left with no columns after an
			// empty combination set.
			if (getJTableSegment().getColumnModel().getColumnCount() > 0)
				getJTableSegment().getColumnModel().getColumn(0).setMaxWidth(70);
			if (getJTableScenario().getColumnModel().getColumnCount() > 0)
				getJTableScenario().getColumnModel().getColumn(0).setMaxWidth(70);
		}
	}

	public DimensionsPane(DimensionsPaneDataProvider dataProvider) {
		super();
		this.dataProvider = dataProvider;
		initialize();
	}

	@Override
	public Icon getIcon() {
		return GUIIcons.getIcon("dimensionspane", 16, 16); //$NON-NLS-1$
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setSize(457, 200);
		// A vertical box holding only the split pane, so the split pane takes the whole tab.
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(getJSplitPane(), null);
		this.setToolTipText(Messages.getString("DimensionsPane.this.toolTipText")); //$NON-NLS-1$
	}

	/**
	 * This method initializes jTableSegment
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTableSegment() {
		if (jTableSegment == null) {
			jTableSegment = new JTable();
			jTableSegment.setModel(noDimensionsModel);
		}
		return jTableSegment;
	}

	/**
	 * This method initializes jTableScenario
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTableScenario() {
		if (jTableScenario == null) {
			jTableScenario = new JTable();
			jTableScenario.setModel(noDimensionsModel);
		}
		return jTableScenario;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout());
			jPanel.add(getJLabel(), BorderLayout.NORTH);
			jPanel.add(getJScrollPane2(), BorderLayout.CENTER);
		}
		return jPanel;
	}

	/**
	 * This method initializes jLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabel() {
		if (jLabel == null) {
			jLabel = new JLabel();
			jLabel.setText(Messages.getString("DimensionsPane.jLabel.text")); //$NON-NLS-1$
			jLabel.setToolTipText(Messages.getString("DimensionsPane.jLabel.toolTipText")); //$NON-NLS-1$
		}
		return jLabel;
	}

	/**
	 * This method initializes jScrollPane2
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane2() {
		if (jScrollPane2 == null) {
			jScrollPane2 = new JScrollPane();
			jScrollPane2.setViewportView(getJTableSegment());
		}
		return jScrollPane2;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			// This label has no getter of its own and is built here together with its panel.
			jLabel1 = new JLabel();
			jLabel1.setText(Messages.getString("DimensionsPane.jLabel1.text")); //$NON-NLS-1$
			jLabel1.setToolTipText(Messages.getString("DimensionsPane.jLabel1.toolTipText")); //$NON-NLS-1$
			jPanel1 = new JPanel();
			jPanel1.setLayout(new BorderLayout());
			jPanel1.add(jLabel1, BorderLayout.NORTH);
			jPanel1.add(getJScrollPane(), BorderLayout.CENTER);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTableScenario());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jSplitPane
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane getJSplitPane() {
		if (jSplitPane == null) {
			jSplitPane = new JSplitPane();
			jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			// The divider starts 100 pixels from the top, with segment above and scenario below.
			jSplitPane.setDividerLocation(100);
			jSplitPane.setBottomComponent(getJPanel1());
			jSplitPane.setTopComponent(getJPanel());
		}
		return jSplitPane;
	}

	/**
	 * Placeholder model with one column and one row, both taken from message resources.
	 */
	private static class NoDimensionsTableModel extends DefaultTableModel {

		private static final long serialVersionUID = 5808166215397079361L;
		private static final String[] columns = new String[] { Messages.getString("DimensionsPane.NoDimensionsTableModel.Info") }; //$NON-NLS-1$
		private static final String[][] values = new String[][] { { Messages.getString("DimensionsPane.NoDimensionsTableModel.NoValues") } }; //$NON-NLS-1$

		public NoDimensionsTableModel() {
			super(values, columns);
		}
	}

	/**
	 * A table model capable of displaying explicit, typed and open dimensions.
	 * 
	 */
	private class DimensionTableModel extends DefaultTableModel {

		private static final long serialVersionUID = 5434084160441806022L;

		/**
		 * Fixed first column showing whether a combination is closed, open or oversized.
		 */
		private class ModeColumn extends TableColumn {
			private static final long serialVersionUID = -3310100291827199232L;

			@Override
			public Object getHeaderValue() {
				return "Model"; //$NON-NLS-1$
			}
		}

		/**
		 * Fixed second column showing the sign, or the combination limit for oversized sets.
		 */
		private class SignColumn extends TableColumn {

			private static final long serialVersionUID = -8456275839146197954L;

			@Override
			public Object getHeaderValue() {
				return "Sign"; //$NON-NLS-1$
			}

		}

		/**
		 * Equality and hash use only the dimension QName; the second constructor argument is
		 * stored as the type code that picks the header prefix.
		 */
		private class DimensionColumn extends TableColumn {

			private static final long serialVersionUID = 577371031652408472L;

			private QName name;
			private int type; // 1 explicit, 2 typed, -1 unknown

			public DimensionColumn(QName name, int sign) {
				super();
				this.name = name;
				this.type = sign;
			}

			public int hashCode() {
				return name.hashCode();
			}

			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj instanceof DimensionColumn)
					return name.equals(((DimensionColumn) obj).name);
				return false;
			}

			/**
			 * For example, type 1 with a dimension labelled Region gives "Explicit: Region"; type
			 * -1 gives the label alone.
			 */
			@Override
			public Object getHeaderValue() {
				StringBuilder result = new StringBuilder();
				switch (type) {
				case 1:
					result.append("Explicit: "); //$NON-NLS-1$
					break;
				case 2:
					result.append("Typed: "); //$NON-NLS-1$
					break;
				default:
					break;
				}
				result.append(qnameToString(name));
				return result.toString();
			}
		}

		/**
		 * The two fixed columns are reused on every rebuild rather than recreated.
		 */
		private ModeColumn modeCol = new ModeColumn();
		private SignColumn signCol = new SignColumn();
		/**
		 * This list, not DefaultTableModel's column identifiers, supplies the column count and
		 * headers.
		 */
		private Vector<TableColumn> vColumns = new Vector<TableColumn>();

		@Override
		public int getColumnCount() {
			return vColumns.size();
		}

		@Override
		public String getColumnName(int col) {
			return (String) vColumns.elementAt(col).getHeaderValue();
		}

		@Override
		public Class<?> getColumnClass(int col) {
			return String.class;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/**
		 * Rows grow only as far as the last dimension they fill, so they can be shorter than the
		 * column count. For example, a row holding only Model, Sign and column 3 shows "" in
		 * column 2 and beyond column 3.
		 */
		@Override
		public Object getValueAt(int row, int col) {
			Vector<?> vrow = (Vector<?>) dataVector.elementAt(row);
			if (vrow.size() <= col)
				return ""; //$NON-NLS-1$
			String val = (String) vrow.elementAt(col);
			if (val == null)
				return ""; //$NON-NLS-1$
			return val;
		}

		public void processCombinations(Collection<XDTValidCombinationSet> combinations, JTable table) {
			// clear current content
			setNumRows(0);
			// Maps a dimension QName to its column index; it is rebuilt per call, so column order
			// follows first appearance in this collection.
			Map<QName, Integer> localDimensionToColumnMap = new LinkedHashMap<QName, Integer>();
			// remove all columns but mandatory
			vColumns.clear();
			vColumns.add(modeCol);
			vColumns.add(signCol);
			for (XDTValidCombinationSet comb : combinations) {
				Iterator<XDTCombinationItemHead> iter = comb.iterator();
				// A combination with no items yields a row with just the mode and sign cells.
				if (!iter.hasNext()) { // a single open or closed marker
					// Oversized takes priority over closed or open; the sign cell shows "+" only
					// for sign 1 and "-" for any other value.
					addRow(new Object[] { comb.isOversized() ? "Oversized" : comb.isClosed() ? "closed" : "open", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							comb.isOversized() ? "Maximum combinations: " + comb.getCombinations() //$NON-NLS-1$
									: comb.getSign() == 1 ? "+" : "-" }); //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				}
				Vector<Object> row = new Vector<Object>();
				row.add(comb.isOversized() ? "Oversized" : comb.isClosed() ? "closed" : "open"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				row.add(comb.isOversized() ? "Maximum combinations: " + comb.getCombinations() //$NON-NLS-1$
						: comb.getSign() == 1 ? "+" : "-"); //$NON-NLS-1$ //$NON-NLS-2$
				while (iter.hasNext()) {
					XDTCombinationItemHead item = iter.next();
					Integer columnIdx = localDimensionToColumnMap.get(item.getDimensionName());
					// A new dimension takes the next index; the first dimension gets index 2,
					// after Model and Sign. Items that are neither explicit nor implicit still
					// create a column but fill no cell.
					if (columnIdx == null) { // create and add
						int type = (item instanceof XDTCombinationItemExplicit) ? 1
								: (item instanceof XDTCombinationItemImplicit) ? 2 : -1;
						DimensionColumn col = new DimensionColumn(item.getDimensionName(), type);
						vColumns.add(col);
						columnIdx = vColumns.size() - 1;
						localDimensionToColumnMap.put(item.getDimensionName(), columnIdx);
					}
					if (item instanceof XDTCombinationItemExplicit) {
						XDTCombinationItemExplicit explicitItem = (XDTCombinationItemExplicit) item;
						// set column value
						row.setSize(Math.max(row.size(), columnIdx + 1));
						row.set(columnIdx.intValue(), isDefault(explicitItem) + qnameToString(explicitItem.getValue()));
					} else if (item instanceof XDTCombinationItemImplicit) {
						XDTCombinationItemImplicit implicitItem = (XDTCombinationItemImplicit) item;
						// set column value
						row.setSize(Math.max(row.size(), columnIdx + 1));
						// An implicit item shows the label of its element rather than a member
						// value.
						row.set(columnIdx.intValue(), qnameToString(implicitItem.getElement().getQName()));
					}
				}
				addRow(row);

			}
		}

		/**
		 * Prefixes "*" when the member equals the dimension's default, e.g. "*Total", otherwise
		 * nothing.
		 */
		private String isDefault(XDTCombinationItemExplicit explicitItem) {
			return explicitItem.getValue().equals(explicitItem.getDimensionUse().getDimension().getDefault()) ? "*" : ""; //$NON-NLS-1$ //$NON-NLS-2$
		}

		/**
		 * Uses the standard label role when the DTS defines the concept; otherwise it falls back
		 * to "prefix:local", or the local part alone when the prefix is null or empty.
		 */
		private String qnameToString(QName issue) {
			XMLElementDefinition ed = dataProvider.getDTS().getConcept(issue);
			if (ed != null) {
				return dataProvider.getLabelsProvider().getLabel(
						ed,
						dataProvider.getDTS().getStaticRoleTypeByURI("http://www.xbrl.org/2003/role/label")); //$NON-NLS-1$
			}
			String prefix = issue.getPrefix();
			if (prefix != null && !prefix.isEmpty()) {
				return prefix + ":" + issue.getLocalPart(); //$NON-NLS-1$
			} else {
				return issue.getLocalPart();
			}
		}

	}

	/**
	 * This pane offers no printing, so print() does nothing.
	 */
	@Override
	public boolean canPrint() {
		return false;
	}

	@Override
	public void print() {
	}

}
