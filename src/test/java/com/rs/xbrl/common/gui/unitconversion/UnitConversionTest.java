/*
 * Points the rate lookup at a temporary properties file through the currency.rates.file system
 * property, opens a sample report that uses several currencies, and asks the units conversion
 * dialog to show values in EUR. It answers one rate dialog per currency other than EUR, fetching
 * GBP with Retry and typing USD, then checks the converted values in the traditional report view
 * and the rates kept in the saved settings. shown finds a fact's cell by the concept's local name
 * and reads the text that the cell's renderer would paint.
 */
package com.rs.xbrl.common.gui.unitconversion;

import static com.rs.xbrl.common.gui.ToolsTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.xml.namespace.QName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.ihr.xbrl.om.instance.XBRLFact;
import com.rs.xbrl.common.gui.GuiApplication;
import com.rs.xbrl.common.gui.NonDimensionalViewTreeTable;
import com.rs.xbrl.instance.XBRLFactUse;

/** The report's values shown in the preferred currency, at the rates the user gives or the service finds. */
class UnitConversionTest {

	@AfterEach
	void closeAll() throws Exception {
		com.rs.xbrl.common.gui.ToolsTestSupport.closeAll();
		// Cleared after each test so the rates file does not carry over into later tests.
		System.clearProperty("currency.rates.file");
	}

	@Test
	void unitConversion() throws Exception {
		File rates = File.createTempFile("rates", ".properties");
		// With EUR at 1 and GBP at 0.8, the GBP to EUR rate is 1 / 0.8 = 1.25, the value that
		// Retry is expected to fill in below. The typed USD rate of 0.80 likewise equals 1 / 1.25.
		Files.writeString(rates.toPath(), "EUR=1\nUSD=1.25\nGBP=0.8\n");
		System.setProperty("currency.rates.file", rates.getPath());
		GuiApplication app = start("sample-currencies.xbrl");

		tool(app, com.rs.xbrl.common.actions.Messages.getString("MenuAndGuiComponents.UnitsConversionMenu"));
		DlgUnitConversion dlg = waitFor(DlgUnitConversion.class, d -> true);
		onEDT(() -> {
			// Ticks the dialog's single check box and picks EUR as the target unit, matched as a
			// QName in the ISO 4217 namespace.
			find(dlg, JCheckBox.class, c -> true).setSelected(true);
			find(dlg, JComboBox.class, c -> c instanceof com.rs.xbrl.common.gui.JUnitComboBox)
					.setSelectedItem(new QName("http://www.xbrl.org/2003/iso4217", "EUR"));
			return null;
		});
		press(dlg, Messages.getString("UnitConversionDialog.btnOk.text"));

		// a rate is asked for each currency of the report: GBP from the conversion service (Retry), USD typed
		String asked = "";
		// Two rate dialogs come, one per foreign currency, in no fixed order. Each round therefore
		// waits for a dialog whose label text differs from the previous one and branches on
		// whether it names GBP.
		for (int i = 0; i < 2; i++) {
			String previous = asked;
			DlgUserConversionRate ask = waitFor(DlgUserConversionRate.class, d -> !labelText(d).equals(previous));
			asked = labelText(ask);
			JTextField rate = find(ask, JTextField.class, t -> true);
			JButton ok = find(ask, JButton.class, b -> Messages.getString("DlgUserConversionRate.btnNewButton.text").equals(b.getText()));
			if (asked.contains("GBP")) {
				press(ask, Messages.getString("DlgUserConversionRate.btnNewButton.text_2"));
				// Waiting for the OK button to be enabled as well as for the text keeps the press
				// from coming before the fetch has finished.
				waitUntil(() -> "1.25".equals(rate.getText()) && ok.isEnabled());
			} else {
				onEDT(() -> {
					rate.setText("0.80");
					return null;
				});
			}
			press(ask, ok.getText());
		}

		// The first awaited value marks the end of conversion; the second value is checked only
		// once conversion is done.
		waitUntil(() -> "800,000".equals(shown(app, "Revenue")));
		assertEquals("250,000", shown(app, "Cash"));
		Properties saved = savedSettings();
		// Rates are kept under keys of the form UnitConversionTable_<from>_<to>, and the typed
		// 0.80 is stored as 0.8.
		assertEquals("0.8", saved.getProperty("UnitConversionTable_USD_EUR"));
		assertEquals("1.25", saved.getProperty("UnitConversionTable_GBP_EUR"));
		assertEquals("true", saved.getProperty("convertUnitsToDefault"));
	}

	/**
	 * The concatenated label texts tell one rate dialog from the next and carry the currency code
	 * that the loop checks.
	 */
	private static String labelText(DlgUserConversionRate d) {
		StringBuilder sb = new StringBuilder();
		for (javax.swing.JLabel l : all(d.getContentPane(), javax.swing.JLabel.class))
			sb.append(l.getText());
		return sb.toString();
	}

	/** The value the traditional view shows for the concept's fact */
	static String shown(GuiApplication app, String concept) {
		// onEDT throws checked exceptions. Wrapping them in AssertionError lets shown be called
		// inside waitUntil lambdas as well as in plain asserts.
		try {
			return onEDT(() -> {
				JTable t = find(app.getInstanceDocumentPane(), NonDimensionalViewTreeTable.class, x -> true);
				// Column 0 is skipped. Returning null when no cell matches keeps a waitUntil on
				// shown polling instead of failing.
				for (int r = 0; r < t.getRowCount(); r++)
					for (int c = 1; c < t.getColumnCount(); c++) {
						Object v = t.getValueAt(r, c);
						XBRLFact f = v instanceof XBRLFactUse ? ((XBRLFactUse) v).getFact() : null;
						if (f != null && concept.equals(f.getNodeName().getLocalPart())) {
							// prepareRenderer returns the component the table would paint, so the
							// text read is the formatted display value with its thousands
							// separators, not the raw fact value.
							Component comp = t.prepareRenderer(t.getCellRenderer(r, c), r, c);
							return find((java.awt.Container) comp, JTextComponent.class, x -> true).getText();
						}
					}
				return null;
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
