/*
 * Drives typed-dimension editing through the editor. The first test adds a member with a simple
 * positiveInteger value, checks the member is offered and that a new fact's context carries it.
 * The second builds an XML member, checks the refusals for a bad value and a missing element, and
 * then loads the member from a file. The third checks the algorithm registry file, which maps
 * dimension names to class names. Each test starts from settings written before launch, and every
 * dialog is awaited with waitFor, because button clicks are posted with invokeLater and return at
 * once.
 */
package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.ToolsTestSupport.all;
import static com.rs.xbrl.common.gui.ToolsTestSupport.find;
import static com.rs.xbrl.common.gui.ToolsTestSupport.onEDT;
import static com.rs.xbrl.common.gui.ToolsTestSupport.press;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitFor;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ihr.xbrl.dts.TypedDimensionsDomainController;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.util.RSStaticAndUser;
import com.rs.xbrl.common.gui.autotyped.AutoTypedDimensionToAlgorithmMap;
import com.rs.xbrl.common.gui.autotyped.SequentialIntegers;
import com.rs.xbrl.instance.XBRLFactUse;

/** Typed dimensions: new members through the dimensional view's "+", their editors, the algorithm registry. */
class TypedDimensionsTest {

	/**
	 * Besides the windows and the editor settings, the algorithm registry file is deleted, so no
	 * test sees another's entries.
	 */
	@AfterEach
	void closeAll() throws Exception {
		ToolsTestSupport.closeAll();
		new File(RSStaticAndUser.getUserPropertiesFileName("AutoTypedValueRegistry.properties")).delete();
	}

	/** The sample with typed dimensions, in the dimensional view (traditional views switched off) */
	private static GuiApplication startDimensional() throws Exception {
		// The settings file is written before the editor starts, so the editor reads it at startup
		// and comes up without the traditional views.
		RSStaticAndUser.createRSPropertiesDir();
		Properties settings = new Properties();
		settings.setProperty(ReportVisibleTypes.ShowAvailableTraditionalViewsPropName, "false");
		try (OutputStream out = new FileOutputStream(ToolsTestSupport.settingsFile())) {
			settings.store(out, null);
		}
		GuiApplication app = ToolsTestSupport.start("sample-typed.xbrl");
		// The report is loaded before the view panel changes, so this waits until the view-mode
		// panel is the dimensional one.
		waitUntil(() -> app.getInstanceDocumentPane().getViewModePanel() instanceof DimensionalViewPanel);
		return app;
	}

	/**
	 * Picks the panel for the named axis by the local part of its dimension's name, e.g.
	 * ProjectAxis.
	 */
	private static DimensionPanel panel(GuiApplication app, String dimension) throws Exception {
		return onEDT(() -> find((DimensionalViewPanel) app.getInstanceDocumentPane().getViewModePanel(), DimensionPanel.class,
				p -> dimension.equals(p.getDimension(true).getName().getLocalPart())));
	}

	/** Clicks the panel's "+" as a user does, without waiting for the dialog it opens */
	private static void plus(DimensionPanel p) {
		// A one-click MOUSE_CLICKED event with button 1 at (2,2) is dispatched to the "+" button,
		// as a user's click would be. Posting it with invokeLater lets the test thread go on to
		// wait for the dialog.
		SwingUtilities.invokeLater(() -> p.getBtnDomain().dispatchEvent(new MouseEvent(p.getBtnDomain(), MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	void typedDimensions() throws Exception {
		GuiApplication app = startDimensional();
		plus(panel(app, "ProjectAxis"));
		DlgTypedDimensionEditor members = waitFor(DlgTypedDimensionEditor.class, d -> true);
		press(members, Messages.getString("DlgTypedDimensionEditor.btnAddText.text"));
		DlgTextToXMLSimpleTypeEditor value = waitFor(DlgTextToXMLSimpleTypeEditor.class, d -> true);

		// a value that is not a positive integer is refused
		SwingUtilities.invokeAndWait(() -> find(value, JEditorPane.class, e -> true).setText("-3"));
		press(value, Messages.getString("DlgTextToXMLSimpleTypeEditor.btnNewButton.text"));
		// A JDialog whose content pane starts with a JOptionPane is the message box JOptionPane
		// shows.
		JDialog refused = waitFor(JDialog.class, d -> d.getContentPane().getComponentCount() > 0
				&& d.getContentPane().getComponent(0) instanceof JOptionPane);
		assertTrue(String.valueOf(((JOptionPane) refused.getContentPane().getComponent(0)).getMessage()).contains("positiveInteger"));
		// The message box is closed on the event thread before the value editor is used again.
		SwingUtilities.invokeAndWait(refused::dispose);

		// 12 is a positive integer, so OK is accepted and the value dialog closes.
		SwingUtilities.invokeAndWait(() -> find(value, JEditorPane.class, e -> true).setText("12"));
		press(value, Messages.getString("DlgTextToXMLSimpleTypeEditor.okButton.text"));
		waitUntil(() -> !value.isShowing());
		press(members, Messages.getString("DlgTypedDimensionEditor.okButton.text"));
		waitUntil(() -> !members.isShowing());

		// the new member is offered, and a fact entered for it gets a context with it
		DimensionPanel project = panel(app, "ProjectAxis");
		// The member combo is searched by the text of its items; selecting the entry shown as 12
		// makes it the axis member for new facts.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < project.getCmbMembers().getItemCount(); i++)
				if ("12".equals(project.getCmbMembers().getItemAt(i).toString()))
					project.getCmbMembers().setSelectedIndex(i);
		});
		// The fact table is the first JTable whose last row's first cell holds an XBRLFactUse.
		// getNewContext gives the context a fact entered there would get.
		XBRLContext ctx = onEDT(() -> {
			JTable t = all((DimensionalViewPanel) app.getInstanceDocumentPane().getViewModePanel(), JTable.class).stream()
					.filter(x -> x.getRowCount() > 0 && x.getValueAt(x.getRowCount() - 1, 0) instanceof XBRLFactUse).findFirst().get();
			return ((XBRLFactUse) t.getValueAt(t.getRowCount() - 1, 0)).getNewContext();
		});
		String segment = ctx.getEntity().getSegment().toString();
		// The segment's text must name the axis and hold 12 as element content.
		assertTrue(segment.contains("ProjectAxis") && segment.contains(">12<"), segment);
	}

	@Test
	void xmlMemberFromFile(@TempDir Path dir) throws Exception {
		// The member file written for the file chooser has Number 4 and Name Bob in the typed
		// namespace.
		File xml = dir.resolve("employee.xml").toFile();
		try (Writer w = new FileWriter(xml)) {
			w.write("<smpd:Employee xmlns:smpd=\"http://example.com/sample/typed\"><smpd:Number>4</smpd:Number>"
					+ "<smpd:Name>Bob</smpd:Name></smpd:Employee>");
		}
		GuiApplication app = startDimensional();
		plus(panel(app, "EmployeeAxis"));
		DlgTypedDimensionEditor members = waitFor(DlgTypedDimensionEditor.class, d -> true);
		press(members, Messages.getString("DlgTypedDimensionEditor.btnAddText.text"));
		DlgTextToXMLEditor editor = waitFor(DlgTextToXMLEditor.class, d -> true);
		JEditorPane text = find(editor, JEditorPane.class, e -> true);
		// A new XML member starts as the bare XML declaration.
		assertEquals("<?xml version=\"1.0\"?>", onEDT(text::getText));
		// find throws an AssertionError if no label ends with "Employee [axis]", so this line
		// checks the heading.
		onEDT(() -> find(editor, JLabel.class, l -> l.getText().endsWith("Employee [axis]")));
		// a Number not an integer, and no Name: refused, the editor stays
		SwingUtilities.invokeAndWait(() -> text.setText("<smpd:Employee xmlns:smpd=\"http://example.com/sample/typed\">"
				+ "<smpd:Number>abc</smpd:Number></smpd:Employee>"));
		press(editor, Messages.getString("DlgTextToXMLEditor.btnOk.text"));
		JDialog refused = waitFor(JDialog.class, d -> d.getContentPane().getComponentCount() > 0
				&& d.getContentPane().getComponent(0) instanceof JOptionPane);
		assertTrue(String.valueOf(((JOptionPane) refused.getContentPane().getComponent(0)).getMessage()).contains("positiveInteger"));
		SwingUtilities.invokeAndWait(refused::dispose);
		// With abc replaced by 4 the Number is valid, so the next refusal can only be for the
		// missing Name.
		SwingUtilities.invokeAndWait(() -> text.setText(text.getText().replace("abc", "4")));
		press(editor, Messages.getString("DlgTextToXMLEditor.btnOk.text"));
		JDialog missing = waitFor(JDialog.class, d -> d.getContentPane().getComponentCount() > 0
				&& d.getContentPane().getComponent(0) instanceof JOptionPane);
		assertTrue(String.valueOf(((JOptionPane) missing.getContentPane().getComponent(0)).getMessage()).contains("Name"));
		SwingUtilities.invokeAndWait(missing::dispose);
		assertTrue(editor.isShowing());
		press(editor, Messages.getString("DlgTextToXMLEditor.btnReadFile.text"));
		// The chooser is found as a JDialog whose content pane holds a JFileChooser.
		JDialog choose = waitFor(JDialog.class, d -> !all(d.getContentPane(), JFileChooser.class).isEmpty());
		SwingUtilities.invokeAndWait(() -> {
			JFileChooser fc = all(choose.getContentPane(), JFileChooser.class).get(0);
			// Selecting the file and approving it has the same effect as a user picking it and
			// pressing Open.
			fc.setSelectedFile(xml);
			fc.approveSelection();
		});
		// Reading the file is awaited by its content showing up in the editor.
		waitUntil(() -> find(editor, JEditorPane.class, e -> true).getText().contains("Bob"));
		press(editor, Messages.getString("DlgTextToXMLEditor.btnOk.text"));
		waitUntil(() -> !editor.isShowing());
		press(members, Messages.getString("DlgTypedDimensionEditor.okButton.text"));
		waitUntil(() -> !members.isShowing());
		// The member created from the file is named from the values of its Number and Name
		// elements.
		assertEquals("4 Bob", TypedDimensionsDomainController.getNameFromFragmentNodes(members.getCreatedFragmentMembers()[0]));
	}

	@Test
	void algorithmRegistryAfterBadLine() throws Exception {
		RSStaticAndUser.createRSPropertiesDir();
		// The registry file gets one line naming an existing algorithm class and one naming a
		// class that does not exist.
		File f = new File(RSStaticAndUser.getUserPropertiesFileName("AutoTypedValueRegistry.properties"));
		Properties p = new Properties();
		p.setProperty("{http://example.com/registry}A", SequentialIntegers.class.getName());
		p.setProperty("{http://example.com/registry}B", "com.example.NoSuchAlgorithm");
		try (OutputStream out = new FileOutputStream(f)) {
			p.store(out, null);
		}
		// read, saved again, read back: the good line stays
		new AutoTypedDimensionToAlgorithmMap().save();
		AutoTypedDimensionToAlgorithmMap again = new AutoTypedDimensionToAlgorithmMap();
		// After the map is saved and read again, A still yields a SequentialIntegers instance.
		assertTrue(again.get(new javax.xml.namespace.QName("http://example.com/registry", "A")) instanceof SequentialIntegers);
	}
}
