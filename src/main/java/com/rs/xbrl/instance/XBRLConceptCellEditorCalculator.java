/*
 * A table cell editor that edits facts through an XBRLGFactCalculator component. The component is
 * created on first use and kept. getFactValue commits any pending edit in it and then returns its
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

public class XBRLConceptCellEditorCalculator extends XBRLConceptCellEditor {

	private XBRLGFactCalculator factNumeric;

	private static final long serialVersionUID = -4747695564119044507L;

	protected XBRLConceptCellEditorCalculator(JTable table,
			HasFrame hasFrame,
			HasXBRLValidation hasXBRLDocument,
			HasErrorsHandler errorsHandler,
			InstanceDocumentPane pp) {
		super(table, hasFrame, hasXBRLDocument, errorsHandler, pp);
	}

	@Override
	public XBRLFactItem getFactValue() throws ParseException {
		// Any ParseException from the commit propagates, so an invalid entry yields no fact.
		getEditorComponent().commitEdit();	//commit edit before getting the value
		return getEditorComponent().getFact();
	}

	/** {@inheritDoc} */
	@Override
	protected XBRLGFactItem getEditorComponent() {
		// Built lazily with the pane from the base class and reused on every later call.
		if(factNumeric == null) 
			factNumeric = new XBRLGFactCalculator(true, pp);
		return factNumeric;
	}

}
