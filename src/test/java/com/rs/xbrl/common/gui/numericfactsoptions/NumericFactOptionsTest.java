package com.rs.xbrl.common.gui.numericfactsoptions;

import static com.rs.xbrl.common.gui.ToolsTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.xml.namespace.QName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLNumber;
import com.rs.xbrl.common.gui.GuiApplication;
import com.rs.xbrl.common.gui.XBRLGDecimalsPrecisionValue;
import com.rs.xbrl.common.gui.NonDimensionalViewTreeTable;
import com.rs.xbrl.instance.XBRLFactUse;

/** The decimals new facts of a concept get, and the scale of a data type, chosen in the options dialogs. */
class NumericFactOptionsTest {

	private static final String NS = "http://example.com/sample";

	@AfterEach
	void closeAll() throws Exception {
		com.rs.xbrl.common.gui.ToolsTestSupport.closeAll();
	}

	@Test
	void numericFactAndScaleOptions() throws Exception {
		GuiApplication app = start("sample-currencies.xbrl");

		// Revenue from products: 2 decimals
		tool(app, com.rs.xbrl.common.actions.Messages.getString("NumericFactOptionsAction.text"));
		DlgNumericFactOptions numeric = waitFor(DlgNumericFactOptions.class, d -> true);
		select(numeric, new QName(NS, "RevenueProducts"));
		press(numeric, Messages.getString("DlgNumericFactOptions.btnExact.text"));
		press(numeric, Messages.getString("DlgNumericFactOptions.btnNewButton.text_2"));
		String key = "NumericFactConcept.{" + NS + "}RevenueProducts";
		waitUntil(() -> settingsFile().exists() && saved(key) != null);
		assertEquals("mode: DECIMALS;value: 2", saved(key));

		// a fact created in an empty cell of the report takes them
		XBRLFactNumeric created = onEDT(() -> {
			JTable t = find(app.getInstanceDocumentPane(), NonDimensionalViewTreeTable.class, x -> true);
			for (int r = 0; r < t.getRowCount(); r++)
				for (int c = 1; c < t.getColumnCount(); c++) {
					Object v = t.getValueAt(r, c);
					if (v instanceof XBRLFactUse && !((XBRLFactUse) v).isEmpty() && ((XBRLFactUse) v).getFact() == null
							&& "RevenueProducts".equals(((XBRLFactUse) v).getUse().getItem().getQName().getLocalPart())) {
						// what the cell editor does when the user starts typing in the cell
						return (XBRLFactNumeric) app.getInstanceDocumentPane().getViewModePanel()
								.getFactsCreator(r, c, (XBRLFactUse) v).createFact((XBRLFactUse) v);
					}
				}
			return null;
		});
		assertEquals("2", created.getDecimals());

		// opened again after a concept shown with precision: Revenue from products shows decimals, and
		// merely viewing it before Cancel keeps them
		tool(app, com.rs.xbrl.common.actions.Messages.getString("NumericFactOptionsAction.text"));
		waitFor(DlgNumericFactOptions.class, d -> d == numeric);
		select(numeric, new QName(NS, "Cash"));
		onEDT(() -> {
			find(numeric, JRadioButton.class, b -> Messages.getString("DlgNumericFactOptions.radioPrecision.text").equals(b.getText())).doClick();
			return null;
		});
		select(numeric, new QName(NS, "RevenueProducts"));
		assertEquals(XBRLNumber.ExactitudeMode.DECIMALS, onEDT(numeric::getFormat));
		select(numeric, new QName(NS, "Cash"));
		press(numeric, Messages.getString("DlgNumericFactOptions.btnNewButton.text"));
		waitUntil(() -> !numeric.isShowing());
		assertEquals("mode: DECIMALS;value: 2", saved(key));

		// the default entry of monetary items: a "0" replaced by a pasted "55", then 3 decimals typed, which
		// choosing a concept before OK keeps for the data type
		tool(app, com.rs.xbrl.common.actions.Messages.getString("NumericFactOptionsAction.text"));
		waitFor(DlgNumericFactOptions.class, d -> d == numeric);
		// its saves on a selection change start again when it is activated, which without a window manager a
		// dialog reopened while still the active window is not: its listeners are told so here
		SwingUtilities.invokeAndWait(() -> {
			for (WindowListener l : numeric.getWindowListeners())
				l.windowActivated(new WindowEvent(numeric, WindowEvent.WINDOW_ACTIVATED));
		});
		select(numeric, FactOptionsHelper.defaultValueKey);
		select(numeric, new QName("http://www.xbrl.org/2003/instance", "monetaryItemType"));
		XBRLGDecimalsPrecisionValue field = find(numeric, XBRLGDecimalsPrecisionValue.class, x -> true);
		String pasted = onEDT(() -> {
			find(numeric, JRadioButton.class, b -> Messages.getString("DlgNumericFactOptions.radioDecimals.text").equals(b.getText())).doClick();
			field.selectAll();
			field.replaceSelection("0");
			field.selectAll();
			field.replaceSelection("55");
			return field.getText();
		});
		assertEquals("55", pasted, "pasting 55 over a lone 0");
		onEDT(() -> {
			field.selectAll();
			field.replaceSelection("3");
			return null;
		});
		select(numeric, new QName(NS, "Cash"));
		press(numeric, Messages.getString("DlgNumericFactOptions.btnNewButton.text_2"));
		waitUntil(() -> !numeric.isShowing());
		// (read from the settings in memory: the file is being written again as the dialog closes)
		assertEquals("mode: DECIMALS;value: 3", onEDT(() -> app.getProperties().getProperty("NumericFactType.{http://www.xbrl.org/2003/instance}monetaryItemType")),
				"decimals typed for monetary items on the default entry, then another concept chosen");

		// monetary items: scale 1000
		tool(app, com.rs.xbrl.common.actions.Messages.getString("ScaleFactOptionsAction.text"));
		DlgScaleFactOptions scale = waitFor(DlgScaleFactOptions.class, d -> true);
		select(scale, new QName("http://www.xbrl.org/2003/instance", "monetaryItemType"));
		onEDT(() -> {
			find(scale, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof Integer).setSelectedItem(1000);
			return null;
		});
		press(scale, Messages.getString("DlgNumericFactOptions.btnNewButton.text_2"));
		String type = "ScaleFactType.{http://www.xbrl.org/2003/instance}monetaryItemType";
		waitUntil(() -> saved(type) != null);
		assertEquals("1000", saved(type));
		assertEquals(1000, app.getScale((com.ihr.xbrl.om.taxonomy.XBRLItem) app.getDTS().getConcept(new QName(NS, "Cash"))));
	}

	private static String saved(String key) {
		try {
			return savedSettings().getProperty(key);
		} catch (Exception e) {
			return null;
		}
	}

	/** Selects the concept or data type in the dialog's combo box that lists it */
	private static void select(java.awt.Container dlg, QName key) throws Exception {
		onEDT(() -> {
			@SuppressWarnings("unchecked")
			JComboBox<QName> box = find(dlg, JComboBox.class, c -> {
				for (int i = 0; i < c.getItemCount(); i++)
					if (key.equals(c.getItemAt(i)))
						return true;
				return false;
			});
			box.setSelectedItem(key);
			return null;
		});
	}
}
