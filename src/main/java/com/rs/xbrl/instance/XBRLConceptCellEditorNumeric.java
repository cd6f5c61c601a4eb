/*
 * A table cell editor, marked deprecated, that edits facts through an XBRLGFactNumeric component.
 * The component is created lazily and reused. getFactValue commits its pending edit and then
 * returns its fact.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.gui.interfaces.HasXBRLValidation;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.rs.xbrl.common.gui.InstanceDocumentPane;

import java.text.ParseException;

import javax.swing.JTable;

@Deprecated
public class XBRLConceptCellEditorNumeric extends XBRLConceptCellEditor {

	private XBRLGFactNumeric factNumeric;

	private static final long serialVersionUID = -4747695564119044507L;

	protected XBRLConceptCellEditorNumeric(JTable table,
			HasFrame hasFrame,
			HasXBRLValidation hasXBRLDocument,
			HasErrorsHandler errorsHandler,
			InstanceDocumentPane pp) {
		super(table, hasFrame, hasXBRLDocument, errorsHandler, pp);
	}

	@Override
	public XBRLFactItem getFactValue() throws ParseException {
		// A ParseException raised while committing propagates, so no fact is returned for
		// unparseable input.
		getEditorComponent().commitEdit();	//commit edit before getting the value
		return getEditorComponent().getFact();
	}

	/** {@inheritDoc} */
	@Override
	protected XBRLGFactItem getEditorComponent() {
		// Created on the first call with the pane from the base class; later calls return the same
		// component.
		if(factNumeric == null) 
			factNumeric = new XBRLGFactNumeric(true, pp);
		return factNumeric;
	}

}
