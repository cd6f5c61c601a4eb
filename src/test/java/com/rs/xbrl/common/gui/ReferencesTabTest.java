/*
 * Switches the editor to the references pane, selects the Cash concept and reads the references
 * table on the event thread. Only rows whose column 3 holds an XMLFragment are kept, each as
 * column 2's QName local part, "=", and the fragment's string value. The parts must match in table
 * order.
 */
package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.TaxonomyTabsSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import com.ihr.xbrl.om.XMLFragment;

import javax.swing.JTable;
import javax.xml.namespace.QName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The references tab shows the reference parts of the selected concept. */
class ReferencesTabTest {

	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	@Test
	void referencesTab() throws Exception {
		GuiApplication app = start("sample.xsd");
		onEdt(() -> {
			app.setSelectedPane(app.getReferencesPane());
			return null;
		});
		selectConcept(app, "Cash");
		JTable refs = find(app.getReferencesPane(), JTable.class, t -> true);
		List<String> parts = onEdt(() -> {
			List<String> ret = new ArrayList<String>();
			for (int r = 0; r < refs.getRowCount(); r++) {
				// Rows whose column 3 holds anything else are skipped, and only kept rows have
				// column 2 cast to QName.
				if (refs.getValueAt(r, 3) instanceof XMLFragment) {
					ret.add(((QName) refs.getValueAt(r, 2)).getLocalPart() + "="
							+ ((XMLFragment) refs.getValueAt(r, 3)).getStringValue());
				}
			}
			return ret;
		});
		assertEquals(List.of("Name=Sample Accounting Standard", "Number=7", "Paragraph=6"), parts);
	}
}
