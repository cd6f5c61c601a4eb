package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.ToolsTestSupport.find;
import static com.rs.xbrl.common.gui.ToolsTestSupport.menuItem;
import static com.rs.xbrl.common.gui.ToolsTestSupport.onEDT;
import static com.rs.xbrl.common.gui.ToolsTestSupport.start;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitFor;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.net.URI;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.table.TableModel;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.XdmNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.dts.XMLFragmentMember;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.table.layout.AxisSlice;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.rs.xbrl.instance.XBRLFactUse;

/** The report views of the editor's report area: dimensional, table linkbase, inline XBRL. */
class ReportViewsTest {

	private static final String SMP = "http://example.com/sample";

	@AfterEach
	void closeAll() throws Exception {
		ToolsTestSupport.closeAll();
	}

	/** The "Report view" menu's check box, clicked */
	private static void toggleView(GuiApplication app, String key) throws Exception {
		JMenu menu = find(app.getJMenuBar(), JMenu.class, m -> Messages.getString("ReportVisibleTypes.Menu").equals(m.getText()));
		SwingUtilities.invokeAndWait(menuItem(menu, Messages.getString(key))::doClick);
	}

	/** The cells of a view: "row|column|value" of each fact shown */
	private static List<String> facts(DimensionalViewPanel view) {
		List<String> l = new ArrayList<String>();
		TableModel m = view.getJTableData().getModel();
		for (int r = 0; r < m.getRowCount(); r++)
			for (int c = 0; c < m.getColumnCount(); c++) {
				Object v = m.getValueAt(r, c);
				if (v instanceof XBRLFactUse && ((XBRLFactUse) v).getFact() instanceof XBRLFactItem)
					l.add(members(view.getRowsHeader().getMembersAt(r)) + "|" + members(view.getColumnsHeader().getMembersAt(c)) + "|"
							+ ((XBRLFactItem) ((XBRLFactUse) v).getFact()).getStringValue());
			}
		return l;
	}

	/** Selects a role in the report area's role combo box */
	private static void showRole(InstanceDocumentPane idp, String role) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < idp.getViewComboBox().getItemCount(); i++)
				if (role.equals(idp.getViewComboBox().getItemAt(i).getRole().getRoleAndArcroleURI()))
					idp.getViewComboBox().setSelectedIndex(i);
		});
	}

	private static String members(Iterable<Member<?>> ms) {
		StringBuilder sb = new StringBuilder();
		for (Member<?> m : ms)
			sb.append(sb.length() == 0 ? "" : "/").append(m);
		return sb.toString();
	}

	/** The row and column of the cell whose row and column members are "row|column" */
	private static int[] cell(DimensionalViewPanel view, String rowAndColumn) {
		JTable t = view.getJTableData();
		for (int r = 0; r < t.getRowCount(); r++)
			for (int c = 0; c < t.getColumnCount(); c++)
				if ((members(view.getRowsHeader().getMembersAt(r)) + "|" + members(view.getColumnsHeader().getMembersAt(c))).equals(rowAndColumn))
					return new int[] { r, c };
		throw new AssertionError("no cell " + rowAndColumn);
	}

	@Test
	void dimensionalView() throws Exception {
		GuiApplication app = start("sample.xbrl");
		InstanceDocumentPane idp = app.getInstanceDocumentPane();
		// without the traditional views, the income statement shows in its dimensional view
		toggleView(app, "ReportVisibleTypesMenu.Traditional");
		DimensionalViewPanel view = onEDT(() -> (DimensionalViewPanel) idp.getViewModePanel());
		assertSame(view, idp.getViewModePanel(2));

		// the region is a page (Z) dimension showing its default member: the facts without region
		assertTrue(facts(view).contains("Revenue|2024-01-01 - 2024-12-31/2024-12-31|1000000"), facts(view).toString());
		assertTrue(facts(view).stream().noneMatch(f -> f.endsWith("|350000")), facts(view).toString());

		// dropped on the rows, the region's members split the rows
		QName region = new QName(SMP, "RegionAxis");
		DimensionPanelExt ext = onEDT(() -> find(view.getZAxisPanel(), DimensionPanelExt.class, p -> region.equals(p.getDimensionPanel().getDimension(true).getName())));
		// (the drag's image is made: the drag starts)
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertNotNull(ext.getTransferHandler().getVisualRepresentation(ext)));
		JComponent rowsDropZone = (JComponent) view.getYAxisPanel().getComponent(view.getYAxisPanel().getComponentCount() - 1);
		SwingUtilities.invokeAndWait(() -> rowsDropZone.getTransferHandler().importData(new TransferHandler.TransferSupport(rowsDropZone, ext)));
		assertSame(view.getYAxisPanel(), ext.getParent());
		List<String> shown = facts(view);
		assertTrue(shown.contains("Revenue/North|2024-01-01 - 2024-12-31/2024-12-31|350000"), shown.toString());
		assertTrue(shown.contains("Revenue/All regions|2024-01-01 - 2024-12-31/2024-12-31|1000000"), shown.toString());
	}

	@Test
	void factAtTypedMember() throws Exception {
		GuiApplication app = start("sample-typed.xbrl");
		InstanceDocumentPane idp = app.getInstanceDocumentPane();
		toggleView(app, "ReportVisibleTypesMenu.Traditional");
		DimensionalViewPanel view = onEDT(() -> (DimensionalViewPanel) idp.getViewModePanel());
		assertEquals(List.of("Staff cost|2024-01-01 - 2024-12-31|120000"), facts(view));

		// a new employee on the page beside project 7 (read from the report): the fact made in its cell shows there
		QName employee = new QName(SMP + "/typed", "EmployeeAxis");
		DimensionPanel dp = onEDT(() -> find(view.getZAxisPanel(), DimensionPanelExt.class,
				p -> employee.equals(p.getDimensionPanel().getDimension(true).getName())).getDimensionPanel());
		XdmNode ann = app.getXBRLInstance().getContainer().getConfiguration().newDocumentBuilder().build(new StreamSource(new StringReader(
				"<e:Employee xmlns:e='" + SMP + "/typed'><e:Number>3</e:Number><e:Name>Ann</e:Name></e:Employee>")));
		XMLFragmentMember m = new XMLFragmentMember(XMLFragment.fromNode(app.getXBRLInstance().getContainer(), ann),
				dp.getDimension(true), null);
		SwingUtilities.invokeAndWait(() -> {
			dp.getCmbMembers().addItem(m);
			dp.getCmbMembers().setSelectedItem(m);
		});
		assertEquals(List.of(), facts(view));
		JTable cells = view.getJTableData();
		SwingUtilities.invokeAndWait(() -> {
			cells.editCellAt(1, 0);
			find((Container) cells.getEditorComponent(), JTextField.class, t -> true).setText("77");
			cells.getCellEditor().stopCellEditing();
		});
		assertEquals(List.of("Staff cost|2024-01-01 - 2024-12-31|77"), facts(view));
	}

	@Test
	void factShownInEachColumnOfItsPeriod() throws Exception {
		// a new report: two years, each a duration and its closing instant, as columns duration x instant
		GuiApplication app = NewReportTest.newReport("ACME");
		toggleView(app, "ReportVisibleTypesMenu.Traditional");
		DimensionalViewPanel view = onEDT(() -> (DimensionalViewPanel) app.getInstanceDocumentPane().getViewModePanel());
		assertEquals(List.of(), onEDT(() -> facts(view)));
		JTable cells = view.getJTableData();
		// revenue from products in 2024; if the layout an earlier test left in the user's database has the region on the rows,
		// its row at the region's default member
		int row = onEDT(() -> {
			for (int r = 0; r < cells.getRowCount(); r++)
				if (members(view.getRowsHeader().getMembersAt(r)).matches("Revenue from products(/All regions)?"))
					return r;
			throw new AssertionError("no row of revenue from products");
		});
		SwingUtilities.invokeAndWait(() -> {
			cells.editCellAt(row, 0);
			find((Container) cells.getEditorComponent(), JTextField.class, t -> true).setText("55");
			cells.getCellEditor().stopCellEditing();
		});
		// the duration fact fills its cell under each instant column at once, none left to create it again
		assertEquals(2, facts(view).stream().filter(f -> f.endsWith("|55")).count(), facts(view).toString());
	}

	@Test
	void formView() throws Exception {
		GuiApplication app = start("sample-table.xbrl");
		InstanceDocumentPane idp = app.getInstanceDocumentPane();
		// the role of the table linkbase is shown in the table view
		showRole(idp, "http://example.com/sample/role/RevenueByRegion");
		FormViewPanel view = onEDT(() -> (FormViewPanel) idp.getViewModePanel());
		assertSame(view, idp.getViewModePanel(4));
		List<String> shown = facts(view);
		assertEquals(List.of("From products|All regions|600000", "From services|All regions|400000", "Total revenue|All regions|1000000",
				"Total revenue|North|350000"), shown);

		// an empty cell selected, not edited: Escape leaves no fact in it
		JTable cells = view.getJTableData();
		SwingUtilities.invokeAndWait(() -> {
			cells.requestFocus();
			int[] rc = cell(view, "Total revenue|South");
			cells.changeSelection(rc[0], rc[1], false, false);
		});
		waitUntil(cells::isFocusOwner);
		ToolsTestSupport.keys("\u001b");
		assertEquals(shown, facts(view));
		// an empty cell being edited: keys typed, then Escape, leave no fact in it either
		SwingUtilities.invokeAndWait(() -> {
			cells.requestFocus();
			int[] rc = cell(view, "From services|North");
			cells.editCellAt(rc[0], rc[1]);
		});
		waitUntil(() -> cells.isFocusOwner() && cells.isEditing());
		ToolsTestSupport.keys("5\u001b");
		waitUntil(() -> !cells.isEditing());
		assertEquals(shown, facts(view));

		// an empty cell whose edit a click started, without hitting its value field: typed text and Enter make its fact
		SwingUtilities.invokeAndWait(() -> {
			cells.requestFocus();
			int[] rc = cell(view, "From products|North");
			cells.editCellAt(rc[0], rc[1]);
		});
		waitUntil(() -> cells.isFocusOwner() && cells.isEditing());
		ToolsTestSupport.keys("200000\n");
		waitUntil(() -> !cells.isEditing() && facts(view).contains("From products|North|200000"));
	}

	@Test
	void openTableRow() throws Exception {
		GuiApplication app = start("sample-form.xbrl");
		InstanceDocumentPane idp = app.getInstanceDocumentPane();
		// the form linkbase's open table: rows keyed by project (typed) and region (explicit), one per key in the report
		showRole(idp, "http://example.com/sample/role/StaffCostsForm");
		FormViewPanel view = onEDT(() -> (FormViewPanel) idp.getViewModePanel());
		assertEquals(List.of("7, RegionNorth|Staff cost|120000"), facts(view));
		// the sheet (Z) names its period as the columns do
		assertEquals(Messages.getString("FormViewPanel.period") + " = 2024-01-01 - 2024-12-31", onEDT(() -> view.getSliceText((AxisSlice)
				find(view, JComboBox.class, b -> b.getSelectedItem() instanceof AxisSlice).getSelectedItem(), false)));

		// "New row" asks the key values; a key that has a row already is refused
		SwingUtilities.invokeLater(find(view, JButton.class, b -> Messages.getString("FormViewPanel.btnNewRow").equals(b.getText()))::doClick);
		DlgFormNewRowKey dlg = waitFor(DlgFormNewRowKey.class, d -> true);
		JTable keys = find(dlg, JTable.class, t -> true);
		JButton ok = find(dlg, JButton.class, b -> Messages.getString("DlgFormNewRowKey.btnNewButton.text").equals(b.getText()));
		XMLFragment project7 = app.getXBRLInstance().getInstanceRootNode().getContexts().next().getSegment().getTypedMember(new QName(SMP + "/typed", "ProjectAxis"));
		SwingUtilities.invokeAndWait(() -> {
			keys.setValueAt(new XMLFragmentMember(project7, null, null), 0, 1);
			keys.setValueAt(new QName(SMP, "RegionNorth"), 1, 1);
		});
		assertFalse(ok.isEnabled());
		SwingUtilities.invokeAndWait(() -> keys.setValueAt(new QName(SMP, "RegionSouth"), 1, 1));
		SwingUtilities.invokeAndWait(ok::doClick);

		// the new row's cell takes a value: its fact is created with the row's key
		JTable cells = view.getJTableData();
		int row = onEDT(() -> {
			for (int r = 0; r < cells.getRowCount(); r++)
				if ("7, RegionSouth".equals(members(view.getRowsHeader().getMembersAt(r))))
					return r;
			return -1;
		});
		SwingUtilities.invokeAndWait(() -> {
			cells.editCellAt(row, 1);
			find((Container) cells.getEditorComponent(), JTextField.class, t -> true).setText("80000");
			cells.getCellEditor().stopCellEditing();
		});
		assertEquals(List.of("7, RegionNorth|Staff cost|120000", "7, RegionSouth|Staff cost|80000"), facts(view));
		XBRLFactItem created = (XBRLFactItem) ((XBRLFactUse) cells.getValueAt(row, 1)).getFact();
		String segment = created.getContext().getEntity().getSegment().toString();
		assertTrue(segment.contains(">7<") && segment.contains("RegionSouth"), segment);
	}

	@Test
	void formTypedCoordinate() throws Exception {
		GuiApplication app = start("sample-form.xbrl");
		InstanceDocumentPane idp = app.getInstanceDocumentPane();
		// the form's row for project 9, a typed value no context uses yet, takes a value: its fact has project 9
		showRole(idp, "http://example.com/sample/role/StaffCostsForm");
		FormViewPanel view = onEDT(() -> (FormViewPanel) idp.getViewModePanel());
		JTable cells = view.getJTableData();
		int[] at = onEDT(() -> cell(view, "Project 9|Staff cost"));
		SwingUtilities.invokeAndWait(() -> {
			cells.editCellAt(at[0], at[1]);
			find((Container) cells.getEditorComponent(), JTextField.class, t -> true).setText("50000");
			cells.getCellEditor().stopCellEditing();
		});
		assertTrue(facts(view).contains("Project 9|Staff cost|50000"), String.valueOf(facts(view)));
		XBRLFactItem created = (XBRLFactItem) ((XBRLFactUse) cells.getValueAt(at[0], at[1])).getFact();
		String segment = created.getContext().getEntity().getSegment().toString();
		assertTrue(segment.contains(">9<"), segment);
	}

	@Test
	void iXBRLView(@TempDir Path dir) throws Exception {
		GuiApplication.main(new String[] { ToolsTestSupport.sample("sample-inline.xhtml").getPath() });
		GuiApplication app = waitFor(GuiApplication.class, f -> true);
		waitUntil(() -> app.getXBRLInstance() != null);
		InstanceDocumentPane idp = app.getInstanceDocumentPane();
		// the report read from the inline document is shown in the iXBRL view, whose browser loads the document
		waitUntil(() -> idp.getViewModePanel() instanceof IXBRLViewPanel);
		waitUntil(() -> "Sample Company - Annual report 2024".equals(app.getTitle()));
		IXBRLViewPanel view = (IXBRLViewPanel) idp.getViewModePanel();
		// File > Save inline XBRL document as... writes the document the view shows
		Path saved = dir.resolve("saved.xhtml");
		SaveValidateTest.menu(app, "GuiApplication.fileMenu.text", Messages.getString("GuiApplication.saveInlineAction.text"));
		JFileChooser chooser = find(waitFor(JDialog.class, d -> !ToolsTestSupport.all(d, JFileChooser.class).isEmpty()), JFileChooser.class, c -> true);
		assertEquals("sample-inline.xhtml", chooser.getSelectedFile().getName());
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(saved.toFile());
			chooser.approveSelection();
		});
		waitUntil(() -> Files.exists(saved));
		waitUntil(() -> read(saved).contains("</html>"));
		assertTrue(read(saved).contains("<span class=\"nonFraction\">"), read(saved));

		// its facts are the report's, shown in the other views too
		JCheckBox inline = find(idp, JCheckBox.class, c -> Messages.getString("InstanceDocumentPane.chkIXBRL.text").equals(c.getText()));
		SwingUtilities.invokeAndWait(inline::doClick);
		XBRLFactItem revenue = null;
		for (XBRLFact f : app.getXBRLInstance().getInstanceRootNode().getAllFacts())
			if ("Revenue".equals(f.getElementDefinition().getName()))
				revenue = (XBRLFactItem) f;
		assertEquals("1000000", revenue.getStringValue());
		XBRLFactItem fact = revenue;
		assertNotNull(onEDT(() -> idp.findRowColumn(fact.getParentXBRLFactsList(), (XBRLItem) fact.getElementDefinition(),
				fact.getContext(), ((XBRLFactNumeric) fact).getUnit())));

		// a report without an inline document shows the "no iXBRL" card
		SwingUtilities.invokeAndWait(inline::doClick);
		XBRLInstance first = app.getXBRLInstance();
		URI report = ToolsTestSupport.sample("sample.xbrl").toURI();
		SwingUtilities.invokeAndWait(() -> app.openURIs(new URI[] { report }, null));
		waitUntil(() -> app.getXBRLInstance() != first && app.getXBRLInstance() != null);
		JTextPane noIXBRL = onEDT(() -> find(view, JTextPane.class, t -> Messages.getString("InstanceDocumentPane.lblNoIXBRL.text").equals(t.getText())));
		waitUntil(noIXBRL::isShowing);
	}

	private static String read(Path p) {
		try {
			return Files.readString(p);
		} catch (java.io.IOException e) {
			return "";
		}
	}
}
