package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.ColumnPeriod;
import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.DimensionalInstanceExplorer;
import com.ihr.xbrl.dts.EDimension;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.dts.InstanceExplorer;
import com.ihr.xbrl.dts.LabelsProviderBasic;
import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.dts.OpenTableRowKeyMember;
import com.ihr.xbrl.dts.PeriodMember;
import com.ihr.xbrl.dts.RowKey;
import com.ihr.xbrl.dts.XMLFragmentMember;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLDimensionsContainer;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.table.definition.XBRLTable;
import com.ihr.xbrl.om.table.layout.AxisSlice;
import com.ihr.xbrl.om.table.layout.CellHeader;
import com.ihr.xbrl.om.table.layout.FactsListClassifier;
import com.ihr.xbrl.om.table.layout.XBRLTableLayout;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.xdt.XDTProcessor;
import com.rs.xbrl.instance.ICreateFacts;
import com.rs.xbrl.instance.XBRLFactUse;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;
import javax.xml.namespace.QName;

import net.sf.saxon.value.StringValue;

/**
 * The table (form) view of a role: the tables of the role's table linkbase, each laid out by the
 * table layout. The column and row headers are the layout's header cells as line titles; a cell
 * shows the fact whose concept, period and dimension members are those fixed by its row, its
 * column and the Z slice chosen above the table, for the selected company.
 */
public class FormViewPanel extends DimensionalViewPanel {

	private static final long serialVersionUID = -7271684542860124538L;

	/**
	 * Namespace of the elements of the form linkbase (axis coordinates and their parts).
	 */
	public static final String FORM_NS = "http://www.eurofiling.info/2010/form"; //$NON-NLS-1$

	public static final QName openAxisCoord = new QName(FORM_NS, "openAxisCoord"); //$NON-NLS-1$
	public static final QName xRexplicitDimCoord = new QName(FORM_NS, "xRexplicitDimCoord"); //$NON-NLS-1$
	public static final QName xRtypedDimCoord = new QName(FORM_NS, "xRtypedDimCoord"); //$NON-NLS-1$
	public static final QName primaryItem = new QName(FORM_NS, "primaryItem"); //$NON-NLS-1$
	public static final QName timeReference = new QName(FORM_NS, "timeReference"); //$NON-NLS-1$
	public static final QName explicitDimCoord = new QName(FORM_NS, "explicitDimCoord"); //$NON-NLS-1$
	public static final QName typedDimCoord = new QName(FORM_NS, "typedDimCoord"); //$NON-NLS-1$

	public static final QName name = new QName("name"); //$NON-NLS-1$
	public static final QName instant = new QName("instant"); //$NON-NLS-1$
	public static final QName offset = new QName("offset"); //$NON-NLS-1$
	public static final QName qAbstract = new QName("abstract"); //$NON-NLS-1$
	public static final QName position = new QName("position"); //$NON-NLS-1$
	public static final QName title = new QName("title"); //$NON-NLS-1$
	public static final QName dimension = new QName("dimension"); //$NON-NLS-1$
	public static final QName value = new QName("value"); //$NON-NLS-1$
	public static final QName key = new QName("key"); //$NON-NLS-1$
	/** Attribute of the axis-member arc from a form table to a top coordinate: "x" for the columns, else rows. */
	public static final QName axis = new QName("axis"); //$NON-NLS-1$

	/** Arcrole of the form linkbase from a form table or coordinate to its sub-coordinates. */
	public static final String AXIS_MEMBER = "http://www.eurofiling.info/arcrole/2010/axis-member"; //$NON-NLS-1$

	private static final QName order = new QName("order"); //$NON-NLS-1$

	/**
	 * Orders axis-member relationships by their order attribute (1 when absent).
	 */
	public static final Comparator<XBRLRelationship> FormOrderComparator = new Comparator<XBRLRelationship>() {
		@Override
		public int compare(XBRLRelationship a, XBRLRelationship b) {
			return Double.compare(getOrder(a), getOrder(b));
		}

		private double getOrder(XBRLRelationship r) {
			String s = r.getAttributeValue(order);
			if (s == null)
				return 1d;
			try {
				return Double.parseDouble(s.trim());
			} catch (NumberFormatException e) {
				return 1d;
			}
		}
	};

	// Lazily created: the superclass constructor builds the top panel before these fields are
	// initialised, so they must not have initialisers.
	private JComboBox<Object> cmbTable;
	private JComboBox<Object> cmbZ;
	private JButton btnNewRow;
	private JPanel pnlTop;

	private transient XBRLTableLayout layout;
	private transient Table currentTable;
	private transient AxisSlice zSlice;
	private transient FactsListClassifier classifier;
	private transient OpenTableInstanceExplorer openExplorer;
	private boolean bFilling;

	public FormViewPanel(HasInstanceDocumentPane iDocPane, InstancePaneDataProvider paneDataProvider) {
		super(iDocPane, paneDataProvider);
	}

	// ------------------------------------------------------------------ GUI

	@Override
	protected JComponent createTopPanel() {
		if (pnlTop == null) {
			pnlTop = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
			pnlTop.add(new JLabel(Messages.getString("FormViewPanel.table"))); //$NON-NLS-1$
			pnlTop.add(getCmbTable());
			pnlTop.add(new JLabel(Messages.getString("FormViewPanel.zAxis"))); //$NON-NLS-1$
			pnlTop.add(getCmbZ());
			pnlTop.add(getBtnNewRow());
		}
		return pnlTop;
	}

	private JComboBox<Object> getCmbTable() {
		if (cmbTable == null) {
			cmbTable = new JComboBox<>();
			cmbTable.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public java.awt.Component getListCellRendererComponent(JList<?> list, Object v, int index,
						boolean isSelected, boolean cellHasFocus) {
					super.getListCellRendererComponent(list, v, index, isSelected, cellHasFocus);
					if (v instanceof XBRLTable)
						setText(getTableLabel((XBRLTable) v));
					else if (v instanceof XBRLResource)
						setText(LabelsProviderInstance.getLabelsProvider().getLabel((XBRLResource) v));
					return this;
				}
			});
			cmbTable.addActionListener(e -> {
				if (bFilling)
					return;
				showTable(cmbTable.getSelectedItem());
			});
		}
		return cmbTable;
	}

	private JComboBox<Object> getCmbZ() {
		if (cmbZ == null) {
			cmbZ = new JComboBox<>();
			cmbZ.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public java.awt.Component getListCellRendererComponent(JList<?> list, Object v, int index,
						boolean isSelected, boolean cellHasFocus) {
					super.getListCellRendererComponent(list, v, index, isSelected, cellHasFocus);
					if (v instanceof AxisSlice)
						setText(getSliceText((AxisSlice) v, false));
					return this;
				}
			});
			cmbZ.addActionListener(e -> {
				if (bFilling)
					return;
				Object s = cmbZ.getSelectedItem();
				setZSlice(s instanceof AxisSlice ? (AxisSlice) s : null);
			});
		}
		return cmbZ;
	}

	private JButton getBtnNewRow() {
		if (btnNewRow == null) {
			btnNewRow = new JButton(Messages.getString("FormViewPanel.btnNewRow")); //$NON-NLS-1$
			btnNewRow.setEnabled(false);
			btnNewRow.addActionListener(e -> {
				if (openExplorer == null)
					return;
				InstancePaneDataProvider d = getInstancePaneDataProvider();
				DlgFormNewRowKey dlg = new DlgFormNewRowKey(d.getFrameForDialogs(), d, this, this);
				dlg.setTable(openExplorer, getInstanceExplorer());
				dlg.setVisible(true);
			});
		}
		return btnNewRow;
	}

	/**
	 * The first label of a table, or its id.
	 */
	public static String getTableLabel(XBRLTable t) {
		Iterator<String> it = LabelsProviderBasic.getLabels(t).iterator();
		if (it.hasNext())
			return it.next();
		String id = t.getId();
		return id == null ? t.toString() : id;
	}

	// ------------------------------------------------------------------ content

	private XBRLTableLayout newLayout(XBRLTable t) {
		XBRLTableLayout l = new XBRLTableLayout(t, getInstancePaneDataProvider().getEditorSource());
		l.setInstance(getInstancePaneDataProvider().getXBRLInstance());
		l.setSelectedCompany(getInstanceDocumentPane().getSelectedCompany());
		return l;
	}

	@Override
	protected void showRole(XBRLRoleType newRole, boolean rebuild) {
		if (!rebuild && newRole != null && newRole.equals(role) && layout != null) {
			updateView();
			return;
		}
		this.role = newRole;
		bFilling = true;
		List<Object> tables = new ArrayList<>();
		try {
			getCmbTable().removeAllItems();
			DTSContainer dts = getDTSContainer();
			if (newRole != null && dts != null) {
				tables.addAll(XBRLTable.getTables(dts, newRole));
				tables.addAll(getFormTables(dts, newRole));
			}
			for (Object t : tables)
				getCmbTable().addItem(t);
		} finally {
			bFilling = false;
		}
		showTable(tables.isEmpty() ? null : tables.get(0));
	}

	/**
	 * Shows a table of the table linkbase (XBRLTable) or of a form linkbase (its form resource).
	 */
	private void showTable(Object t) {
		if (t instanceof XBRLTable)
			setTableLayout(newLayout((XBRLTable) t));
		else if (t instanceof XBRLResource)
			setTable(null, new Table((XBRLResource) t));
		else
			setTableLayout(null);
	}

	/**
	 * The form tables of a role: in its links, the sources of axis-member arcs that no
	 * axis-member arc points to.
	 */
	public static List<XMLFragment> getFormTables(DTSContainer dts, XBRLRoleType role) {
		List<XMLFragment> res = new ArrayList<>();
		for (DTSBase b : dts.getAllBases()) {
			if (!role.equals(b.getRoleType()))
				continue;
			List<XMLFragment> from = new ArrayList<>();
			Set<XMLFragment> to = new HashSet<>();
			for (XBRLRelationship r : b.getBaseSet(AXIS_MEMBER)) {
				if (!from.contains(r.getFrom()))
					from.add(r.getFrom());
				to.add(r.getTo());
			}
			from.removeAll(to);
			res.addAll(from);
		}
		return res;
	}

	/**
	 * Shows a table layout, on its first Z slice.
	 */
	public void setTableLayout(XBRLTableLayout tableLayout) {
		setTable(tableLayout, tableLayout == null ? null : new Table(tableLayout));
	}

	/**
	 * Shows a table: of a table layout, on its first Z slice; of a form linkbase (no layout), on
	 * the first duration period of the report.
	 */
	private void setTable(XBRLTableLayout tableLayout, Table table) {
		if (currentTable != null)
			currentTable.clear();
		this.layout = tableLayout;
		this.currentTable = table;
		this.classifier = null;
		this.openExplorer = currentTable == null ? null : new OpenTableInstanceExplorer(currentTable);
		getBtnNewRow().setEnabled(openExplorer != null && !openExplorer.getKeys().isEmpty() && isEditable());
		bFilling = true;
		try {
			getCmbZ().removeAllItems();
			zSlice = null;
			if (tableLayout != null) {
				for (AxisSlice s : tableLayout.getZLevelContent().keySet()) {
					getCmbZ().addItem(s);
					if (zSlice == null)
						zSlice = s;
				}
			} else if (table != null && getInstancePaneDataProvider().getXBRLInstance() != null) {
				Set<XBRLPeriod> periods = new LinkedHashSet<>();
				for (Iterator<XBRLContext> it = getInstancePaneDataProvider().getXBRLInstance().getInstanceRootNode().getContexts(); it.hasNext();) {
					XBRLPeriod p = it.next().getPeriod();
					if (p != null && p.isDuration() && periods.add(p)) {
						AxisSlice s = new AxisSlice();
						s.put(FactsListClassifier.PERIOD, p);
						getCmbZ().addItem(s);
						if (zSlice == null)
							zSlice = s;
					}
				}
			}
			getCmbZ().setVisible(getCmbZ().getItemCount() > 1);
		} finally {
			bFilling = false;
		}
		updateView();
	}

	public XBRLTableLayout getTableLayout() {
		return layout;
	}

	/**
	 * Shows the cells of a Z slice (null for none).
	 */
	public void setZSlice(AxisSlice slice) {
		this.zSlice = slice;
		// The headers do not depend on the slice: the model is kept (exporters hold it) and
		// only its cells are recomputed.
		invalidateCells();
	}

	/**
	 * Whether any cell of the slice holds a fact; the slice is left selected.
	 */
	public boolean hasFacts(AxisSlice slice) {
		setZSlice(slice);
		javax.swing.table.TableModel model = getJTableData().getModel();
		for (int r = 0; r < model.getRowCount(); r++)
			for (int c = 0; c < model.getColumnCount(); c++) {
				Object v = model.getValueAt(r, c);
				if (v instanceof XBRLFactUse && ((XBRLFactUse) v).getFact() != null)
					return true;
			}
		return false;
	}

	/**
	 * Forgets the cells computed for the current Z slice.
	 */
	public void clearZDependants() {
		invalidateCells();
	}

	/**
	 * The dimension members a slice fixes.
	 */
	public List<Member<?>> getSliceMembers(AxisSlice slice) {
		List<Member<?>> l = new ArrayList<>();
		if (slice == null)
			return l;
		for (Map.Entry<Object, Object> e : slice.entrySet()) {
			Dimension<?> d = keyToDimension(getInstanceExplorer(), getDimensionsPaneDataProvider(), e.getKey(), e.getValue());
			if (d == null)
				continue;
			Member<?> m = prepareValue(getDimensionsPaneDataProvider(), e.getValue(), d);
			if (m != null)
				l.add(m);
		}
		return l;
	}

	/**
	 * "aspect = value" for each aspect of a slice.
	 */
	public String getSliceText(AxisSlice slice, boolean html) {
		if (slice == null || slice.isEmpty())
			return ""; //$NON-NLS-1$
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Object, Object> e : slice.entrySet()) {
			if (sb.length() > 0)
				sb.append(html ? "; " : ", "); //$NON-NLS-1$ //$NON-NLS-2$
			sb.append(aspectText(e.getKey()));
			sb.append(" = "); //$NON-NLS-1$
			sb.append(valueText(e.getValue()));
		}
		return sb.toString();
	}

	private String aspectText(Object k) {
		if (Objects.equals(k, FactsListClassifier.CONCEPT))
			return Messages.getString("FormViewPanel.concept"); //$NON-NLS-1$
		if (Objects.equals(k, FactsListClassifier.PERIOD))
			return Messages.getString("FormViewPanel.period"); //$NON-NLS-1$
		if (k instanceof QName)
			return QNameConceptToString.qnameToString(getDTSContainer(), (QName) k);
		return String.valueOf(k);
	}

	private String valueText(Object v) {
		if (v instanceof QName)
			return QNameConceptToString.qnameToString(getDTSContainer(), (QName) v);
		if (v instanceof XBRLPeriod)
			return InstanceExplorer.getStringOfPeriod((XBRLPeriod) v);
		if (v instanceof XMLFragment)
			return ((XMLFragment) v).getStringValue();
		return String.valueOf(v);
	}

	@Override
	public void updateView() {
		if (currentTable == null) {
			setHeaders(new JDimColumns(new ArrayList<Collection<Member<?>>>(), 80, null),
					new JDimRows(new ArrayList<Collection<Member<?>>>(), null), null);
			return;
		}
		if (classifier == null && getInstancePaneDataProvider().getXBRLInstance() != null)
			classifier = factsSelector();
		int width = getInstancePaneDataProvider().getDefaultCellWidth();
		JDimColumns cols = new JDimColumns(Collections.singletonList(currentTable.getXAxis()), width, null);
		List<Member<?>> yDomain = new ArrayList<>(currentTable.getYAxis());
		yDomain.addAll(openExplorer.getRows());
		JDimRows rows = new JDimRows(Collections.singletonList(yDomain), null);
		setHeaders(cols, rows, new FormTableModel(rows, cols));
	}

	@Override
	public void reparseInstanceAndUpdate() {
		XBRLInstance inst = getInstancePaneDataProvider().getXBRLInstance();
		if (getInstanceExplorer() != null && inst != null)
			getInstanceExplorer().setInstance(inst);
		if (layout != null)
			layout.setInstance(inst);
		classifier = null;
		updateView();
	}

	@Override
	public void updateFacts() {
		classifier = currentTable == null ? null : factsSelector();
		super.updateFacts();
	}

	/**
	 * The view's facts creator; the cells then find the facts added or removed.
	 */
	@Override
	public ICreateFacts getFactsCreator(int row, int col, XBRLFactUse use) {
		ICreateFacts creator = super.getFactsCreator(row, col, use);
		return new ICreateFacts() {
			@Override
			public XBRLFactItem createFact(XBRLFactUse factUse) {
				return creator.createFact(factUse);
			}

			@Override
			public void addFact(XBRLFactItem fact) {
				creator.addFact(fact);
				classifier = factsSelector();
			}

			@Override
			public void delFact(XBRLFact fact) {
				creator.delFact(fact);
				classifier = factsSelector();
			}
		};
	}

	/**
	 * The facts of the report, classified (by the layout for table linkbase tables).
	 */
	private FactsListClassifier factsSelector() {
		if (layout != null)
			return layout.getFactsSelector();
		XBRLInstance inst = getInstancePaneDataProvider().getXBRLInstance();
		return new FactsListClassifier(inst == null ? null : inst.getInstanceRootNode(), 0xFFFF);
	}

	@Override
	public void clear() {
		if (currentTable != null)
			currentTable.clear();
		currentTable = null;
		layout = null;
		zSlice = null;
		classifier = null;
		openExplorer = null;
		super.clear();
	}

	@Override
	public CompanyKey getSelectedCompany() {
		if (layout != null && layout.getSelectedCompany() != null)
			return layout.getSelectedCompany();
		return getInstanceDocumentPane().getSelectedCompany();
	}

	/**
	 * The aspect values of a header cell and its parents; of a form coordinate, its and its
	 * parents' primary item and dimension values (the nearest one's first).
	 */
	private AxisSlice sliceOf(Member<?> m) {
		AxisSlice s = new AxisSlice();
		if (m instanceof LineTitleMember) {
			CellHeader ch = ((LineTitleMember) m).getMember().getCellHeader();
			if (ch != null)
				return layout.getSlice(ch);
			for (TreeMember t = ((LineTitleMember) m).getMember(); t instanceof LineTitle; t = t.getParent()) {
				LineTitle lt = (LineTitle) t;
				if (lt.getPrimaryItem() != null)
					s.putIfAbsent(FactsListClassifier.CONCEPT, lt.getPrimaryItem());
				for (DimensionAndValuePair p : lt.getvDimsAndValues())
					s.putIfAbsent(p.getDimension(), p.getdType() == Dimension.DimensionType.TYPED ? p.getValue().getLocalPart() : p.getValue());
			}
		}
		return s;
	}

	/**
	 * The explicit (QName) and typed (string) dimension values of a context.
	 */
	static Map<QName, Object> getContextDimensions(XBRLContext ctx) {
		Map<QName, Object> dims = new HashMap<>();
		if (ctx == null)
			return dims;
		List<XMLFragment> containers = new ArrayList<>();
		if (ctx.getEntity() != null && ctx.getEntity().getSegment() != null)
			containers.add(ctx.getEntity().getSegment());
		if (ctx.getScenario() != null)
			containers.add(ctx.getScenario());
		QName dimAttr = new QName(XDTProcessor.dimensionQName.getLocalPart());
		for (XMLFragment container : containers) {
			for (Iterator<XMLFragment> it = container.getElements(); it.hasNext();) {
				XMLFragment f = it.next();
				QName dim = f.getAttributeQNameValue(dimAttr);
				if (dim == null)
					continue;
				if (XDTProcessor.explicitMemberContainerQName.equals(f.getNodeName()))
					dims.put(dim, f.getQNameValue());
				else if (XDTProcessor.typedMemberContainerQName.equals(f.getNodeName()))
					dims.put(dim, f.getNthElement(0) == null ? f.getStringValue() : f.getNthElement(0).getStringValue());
			}
		}
		return dims;
	}

	/**
	 * A fact of the concept whose period, company and dimensions are those required; null when
	 * there is none.
	 */
	private XBRLFactItem findFact(QName concept, XBRLPeriod period, CompanyKey company, Map<QName, Object> dims) {
		if (classifier == null || concept == null)
			return null;
		for (XBRLFact f : classifier.getByConcept(concept)) {
			if (!(f instanceof XBRLFactItem))
				continue;
			XBRLContext ctx = ((XBRLFactItem) f).getContext();
			if (ctx == null)
				continue;
			if (period != null && !period.equals(ctx.getPeriod()))
				continue;
			if (company != null && ctx.getEntity() != null
					&& !Objects.equals(company.getIdentifier(), ctx.getEntity().getIdentifier()))
				continue;
			Map<QName, Object> fdims = getContextDimensions(ctx);
			boolean ok = true;
			for (Map.Entry<QName, Object> e : dims.entrySet()) {
				Object required = e.getValue();
				Object actual = fdims.remove(e.getKey());
				if (required == null)
					continue; // an open (typed) aspect takes any value
				if (required instanceof XMLFragment)
					required = ((XMLFragment) required).getStringValue();
				if (actual == null || !String.valueOf(required).equals(String.valueOf(actual))) {
					ok = false;
					break;
				}
			}
			// Dimensions the cell does not fix must be absent from the fact.
			if (ok && fdims.isEmpty())
				return (XBRLFactItem) f;
		}
		return null;
	}

	/**
	 * Cells of the table: the fact fixed by row, column and Z slice, as a fact use that the
	 * editors accept; null where the cell has no concept or is abstract.
	 */
	private class FormTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 5718302271245369003L;
		private final JDimRows rows;
		private final JDimColumns cols;

		FormTableModel(JDimRows rows, JDimColumns cols) {
			this.rows = rows;
			this.cols = cols;
		}

		@Override
		public int getRowCount() {
			return rows.getRowCount();
		}

		@Override
		public int getColumnCount() {
			return cols.getColumnCount();
		}

		@Override
		public Object getValueAt(int r, int c) {
			int cindex = cols.columnIndexFromVisible(c);
			Collection<Member<?>> rm = rows.getMembersAt(r);
			Collection<Member<?>> cm = cols.getMembersAt(cindex);
			AxisSlice s = new AxisSlice();
			if (zSlice != null)
				s.putAll(zSlice);
			Map<QName, Object> keyDims = null;
			for (Member<?> m : rm) {
				if (m instanceof LineTitleMember && ((LineTitleMember) m).isAbstract())
					return null;
				if (m instanceof OpenTableRowKeyMember) {
					keyDims = openExplorer.getKeyDimensions((OpenTableRowKeyMember) m);
					Member<?> open = openExplorer.getOpenTitle();
					if (open != null)
						s.putAll(sliceOf(open));
				} else
					s.putAll(sliceOf(m));
			}
			for (Member<?> m : cm) {
				if (m instanceof LineTitleMember && ((LineTitleMember) m).isAbstract())
					return null;
				s.putAll(sliceOf(m));
			}
			Object concept = s.remove(FactsListClassifier.CONCEPT);
			Object periodValue = s.remove(FactsListClassifier.PERIOD);
			if (!(concept instanceof QName))
				return null;
			XMLElementDefinition el = getDTSContainer().getConcept((QName) concept);
			if (!(el instanceof XBRLItem))
				return null;
			XBRLItem item = (XBRLItem) el;
			XBRLPeriod period = periodValue instanceof XBRLPeriod ? (XBRLPeriod) periodValue : null;
			Map<QName, Object> dims = new LinkedHashMap<>();
			for (Map.Entry<Object, Object> e : s.entrySet())
				if (e.getKey() instanceof QName)
					dims.put((QName) e.getKey(), e.getValue());
			if (keyDims != null)
				dims.putAll(keyDims);
			CompanyKey company = getSelectedCompany();
			XBRLFactItem fact = findFact((QName) concept, period, company, dims);
			if (fact == null && (period == null || company == null))
				return Boolean.FALSE;

			ArrayList<Member<?>> members = new ArrayList<>();
			for (Map.Entry<QName, Object> e : dims.entrySet()) {
				Dimension<?> d = keyToDimension(getInstanceExplorer(), getDimensionsPaneDataProvider(), e.getKey(), e.getValue());
				Member<?> m = d == null ? null : prepareValue(getDimensionsPaneDataProvider(), e.getValue(), d);
				if (m != null)
					members.add(m);
			}
			if (period != null)
				members.add(new PeriodMember(new ColumnPeriod(null, period), (Dimension<?>) null));
			XBRLInstance inst = getInstancePaneDataProvider().getXBRLInstance();
			XBRLFactsList root = fact != null ? fact.getParentXBRLFactsList()
					: inst == null ? null : inst.getInstanceRootNode();
			RowKey pcuKey = fact == null ? null : new RowKey(fact.getContext());
			FactUseItem use = new FactUseItem(root, item, 0, 0, false, pcuKey);
			return new XBRLFactUse(fact, r, cindex, false, false, use, getInstanceDocumentPane(),
					getDimensionsPaneDataProvider(), null, null, company, getInstanceExplorer(), getDateStep(), root,
					members);
		}
	}

	// ------------------------------------------------------------------ dimensions of aspects

	/**
	 * The dimension an aspect of a slice names: the aspect itself when it is a dimension, the
	 * explicit or typed dimension of a QName aspect; null for other aspects (concept, period...).
	 */
	public static Dimension<?> keyToDimension(DimensionalInstanceExplorer ie, DimensionsPaneDataProvider dp,
			Object aspectKey, Object value) {
		if (aspectKey instanceof Dimension)
			return (Dimension<?>) aspectKey;
		if (aspectKey instanceof QName && ie != null)
			return new EDimension(ie, (QName) aspectKey);
		return null;
	}

	/**
	 * The member of a dimension for a slice value: the value when it is a member, the domain member
	 * of an explicit QName, or a typed member wrapping an XML fragment or, for a typed value the
	 * report does not use yet, the value text in an element of the dimension's typed element.
	 */
	public static Member<?> prepareValue(DimensionsPaneDataProvider dp, Object member, Dimension<?> d) {
		if (member == null || d == null)
			return null;
		if (member instanceof Member)
			return (Member<?>) member;
		if (member instanceof XMLFragment)
			return new XMLFragmentMember((XMLFragment) member, d, (String) null);
		if (member instanceof QName) {
			Collection<Member<?>> all = d.getMembers();
			if (all != null)
				for (Member<?> m : all)
					if (member.equals(m.getMember()))
						return m;
		}
		Member<?> m = d.getMemberFromString(member.toString());
		if (m != null || d.getType() != Dimension.DimensionType.TYPED)
			return m;
		XMLElementDefinition el = d.getDimension().getTypedElement();
		XMLFragment f = new XMLFragment(el.getContainer(), el.getQName());
		f.setValue(new StringValue(member.toString()));
		return new XMLFragmentMember(f, d, member.toString());
	}

	// ------------------------------------------------------------------ nested types

	/**
	 * A table of the view: the line titles of its column (X) and row (Y) headers.
	 */
	public static class Table implements TreeMember {
		private List<LineTitleMember> xAxis = new ArrayList<>();
		private List<LineTitleMember> yAxis = new ArrayList<>();

		public Table(XBRLTableLayout layout) {
			for (CellHeader h : layout.getHeaders(XBRLTableLayout.AXIS_X))
				xAxis.add(new LineTitleMember(new LineTitle(h, false, layout.getStructuralTable())));
			for (CellHeader h : layout.getHeaders(XBRLTableLayout.AXIS_Y))
				yAxis.add(new LineTitleMember(new LineTitle(h, false, layout.getStructuralTable())));
		}

		/**
		 * A table of a form linkbase: each axis-member arc from the form resource leads to a top
		 * coordinate of the columns (arc attribute axis="x") or of the rows.
		 */
		public Table(XBRLResource form) {
			DTSBase base = form.getContainer().getBase(form.getParentXBRL().getNodeName(), form.getParentXBRL().getRoleType());
			for (XBRLRelationship r : form.getFromRelationships(form.getContainer().getStaticArcroleTypeByURI(AXIS_MEMBER), base, FormOrderComparator))
				("x".equals(r.getAttributeValue(axis)) ? xAxis : yAxis).add(new LineTitleMember(new LineTitle(this, r.getTo(), base)));
		}

		public Collection<? extends Member<?>> getXAxis() {
			return xAxis;
		}

		public Collection<? extends Member<?>> getYAxis() {
			return yAxis;
		}

		@Override
		public TreeMember getParent() {
			return null;
		}

		void clear() {
			for (LineTitleMember m : xAxis)
				m.getMember().clear();
			for (LineTitleMember m : yAxis)
				m.getMember().clear();
			xAxis.clear();
			yAxis.clear();
		}
	}

	/**
	 * The open rows of a table: the key dimensions the rows are told apart by, and the rows the
	 * user added by giving them values.
	 */
	public class OpenTableInstanceExplorer {
		private List<DimensionAndValueListWithKey> keys = new ArrayList<>();
		private List<OpenTableRowKeyMember> rows = new ArrayList<>();
		private Member<?> openTitle = null;

		OpenTableInstanceExplorer(Table table) {
			collect(table.getYAxis());
		}

		private void collect(Collection<? extends Member<?>> members) {
			if (members == null)
				return;
			for (Member<?> m : members) {
				if (m instanceof LineTitleMember) {
					LineTitle lt = ((LineTitleMember) m).getMember();
					DimensionAndValueListWithKey k = lt.getvDimAndValuesWithKeys();
					if (k != null && k.isKey()) {
						keys.add(k);
						if (openTitle == null)
							openTitle = m;
					}
					collect(m.getDomain());
				}
			}
		}

		/**
		 * The key dimensions of the open rows.
		 */
		public Collection<DimensionAndValueListWithKey> getKeys() {
			return keys;
		}

		/**
		 * The rows of the key values the report's contexts carry, then those the user added;
		 * each shown once.
		 */
		List<OpenTableRowKeyMember> getRows() {
			List<OpenTableRowKeyMember> res = new ArrayList<>();
			XBRLInstance inst = getInstancePaneDataProvider().getXBRLInstance();
			for (Iterator<XBRLContext> it = inst == null || keys.isEmpty() ? Collections.<XBRLContext>emptyIterator() : inst.getInstanceRootNode().getContexts(); it.hasNext();) {
				XBRLContext ctx = it.next();
				Map<QName, Object> key = new LinkedHashMap<>();
				for (DimensionAndValueListWithKey k : keys)
					for (XBRLDimensionsContainer dc : new XBRLDimensionsContainer[] { ctx.getSegment(), ctx.getScenario() }) {
						Object v = dc == null ? null : dc.getExplicitMember(k.getDimension());
						if (v == null && dc != null)
							v = dc.getTypedMember(k.getDimension());
						if (v != null)
							key.put(k.getDimension(), v);
					}
				if (key.size() == keys.size())
					res.add(new OpenTableRowKeyMember(key));
			}
			res.addAll(rows);
			Set<String> shown = new HashSet<>();
			res.removeIf(r -> !shown.add(r.toString()));
			return res;
		}

		Member<?> getOpenTitle() {
			return openTitle;
		}

		/**
		 * Adds a row for a new key and shows it.
		 */
		public void addRow(OpenTableRowKeyMember rowKey) {
			if (!rows.contains(rowKey))
				rows.add(rowKey);
			updateView();
		}

		@SuppressWarnings("unchecked")
		Map<QName, Object> getKeyDimensions(OpenTableRowKeyMember rowKey) {
			Object o = rowKey.getMember();
			Map<QName, Object> res = new HashMap<>();
			if (o instanceof Map) {
				for (Map.Entry<Object, Object> e : ((Map<Object, Object>) o).entrySet()) {
					if (e.getKey() instanceof QName)
						res.put((QName) e.getKey(), e.getValue());
				}
			}
			return res;
		}

		/**
		 * The facts of the instance that already carry the row's key values.
		 */
		public List<XBRLFactUse> getRowFactValues(OpenTableRowKeyMember rowKey) {
			List<XBRLFactUse> res = new ArrayList<>();
			Map<QName, Object> keyDims = getKeyDimensions(rowKey);
			if (keyDims.isEmpty() || classifier == null)
				return res;
			for (Object c : classifier.getAspectDistinctValues(FactsListClassifier.CONCEPT)) {
				if (!(c instanceof QName))
					continue;
				for (XBRLFact f : classifier.getByConcept((QName) c)) {
					if (!(f instanceof XBRLFactItem))
						continue;
					Map<QName, Object> fdims = getContextDimensions(((XBRLFactItem) f).getContext());
					boolean ok = true;
					for (Map.Entry<QName, Object> e : keyDims.entrySet())
						if (!String.valueOf(e.getValue() instanceof XMLFragment ? ((XMLFragment) e.getValue()).getStringValue() : e.getValue())
								.equals(String.valueOf(fdims.get(e.getKey())))) {
							ok = false;
							break;
						}
					if (ok && f.getElementDefinition() instanceof XBRLItem) {
						XBRLFactItem fi = (XBRLFactItem) f;
						FactUseItem use = new FactUseItem(fi.getParentXBRLFactsList(), (XBRLItem) f.getElementDefinition(),
								0, 0, false, new RowKey(fi.getContext()));
						res.add(new XBRLFactUse(fi, -1, -1, false, false, use, getInstanceDocumentPane(),
								getDimensionsPaneDataProvider(), null, null, getSelectedCompany(),
								getInstanceExplorer(), getDateStep(), fi.getParentXBRLFactsList(),
								new ArrayList<Member<?>>()));
					}
				}
			}
			return res;
		}
	}
}
