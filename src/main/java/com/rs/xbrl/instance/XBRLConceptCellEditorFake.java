/*
 * A cell editor that never edits. It supplies no component, returns no fact, and refuses cell
 * selection, while still wiring the dimensions data provider into the base class.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.gui.interfaces.HasXBRLValidation;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.InstanceDocumentPane;

import java.text.ParseException;
import java.util.EventObject;

import javax.swing.JTable;

public class XBRLConceptCellEditorFake extends XBRLConceptCellEditor {

	private static final long serialVersionUID = -3281324381577590022L;

	public XBRLConceptCellEditorFake(JTable table,
			HasFrame hasFrame,
			HasXBRLValidation hasXBRLDocument,
			HasErrorsHandler errorsHandler,
			DimensionsPaneDataProvider dimensionsPaneDataProvider,
			InstanceDocumentPane pp) {
		super(table, hasFrame, hasXBRLDocument, errorsHandler, pp);
		setDimensionsPaneDataProvider(dimensionsPaneDataProvider);
	}

	@Override
	protected XBRLFactItem getFactValue() throws ParseException {
		// Callers receive null here and must handle the absence of a fact.
		return null;
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		// Returning false tells the table not to select the cell when editing starts.
		return false;
	}

	@Override
	protected XBRLGFactItem getEditorComponent() {
		// There is no editor component, so anything reading it gets null.
		return null;
	}
}
