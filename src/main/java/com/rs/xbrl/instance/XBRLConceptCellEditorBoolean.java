/*
 * A table cell editor for boolean facts. It builds a single XBRLGFactBoolean component lazily and
 * keeps it. To produce a value it commits the component's edit first, then returns the component's
 * fact.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.gui.interfaces.HasXBRLValidation;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.rs.xbrl.common.gui.InstanceDocumentPane;

import java.text.ParseException;

import javax.swing.JTable;

public class XBRLConceptCellEditorBoolean extends XBRLConceptCellEditor {

	private XBRLGFactBoolean factBoolean;

	private static final long serialVersionUID = -193339436774198032L;

	protected XBRLConceptCellEditorBoolean(JTable table,
			HasFrame hasFrame,
			HasXBRLValidation hasXBRLDocument,
			HasErrorsHandler errorsHandler,
			InstanceDocumentPane pp) {
		super(table, hasFrame, hasXBRLDocument, errorsHandler, pp);
	}

	@Override
	protected XBRLFactItem getFactValue() throws ParseException {
		// If the commit throws a ParseException, it passes straight out and no fact is returned.
		getEditorComponent().commitEdit();
		return getEditorComponent().getFact();
	}

	/** {@inheritDoc} */
	@Override
	protected XBRLGFactItem getEditorComponent() {
		// Created once on the first call, then reused for every cell this editor handles.
		if(factBoolean == null) 
			factBoolean = new XBRLGFactBoolean(true, pp);
		return factBoolean;
	}
}
