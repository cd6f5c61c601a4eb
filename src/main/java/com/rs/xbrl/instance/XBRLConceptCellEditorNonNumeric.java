/*
 * A table cell editor for non-numeric facts. It creates one XBRLGFactNonNumeric component lazily
 * and reuses it. Reading the value commits the component's pending edit first, so typed text
 * becomes part of the returned fact.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.gui.interfaces.HasXBRLValidation;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.rs.xbrl.common.gui.InstanceDocumentPane;

import java.text.ParseException;

import javax.swing.JTable;

public class XBRLConceptCellEditorNonNumeric extends XBRLConceptCellEditor {

	private XBRLGFactNonNumeric factNonNumeric;

	private static final long serialVersionUID = -4747695564119044507L;

	protected XBRLConceptCellEditorNonNumeric(JTable table,
			HasFrame hasFrame,
			HasXBRLValidation hasXBRLDocument,
			HasErrorsHandler errorsHandler,
			InstanceDocumentPane pp) {
		super(table, hasFrame, hasXBRLDocument, errorsHandler, pp);
	}

	@Override
	public XBRLFactItem getFactValue() throws ParseException {
		// A ParseException from this commit propagates and stops the fact from being read.
		getEditorComponent().commitEdit();	//commit edit before getting the value
		return getEditorComponent().getFact();
	}

	/** {@inheritDoc} */
	@Override
	protected XBRLGFactItem getEditorComponent() {
		// Built with the pane held by the base class on the first call; the same instance serves
		// every later call.
		if(factNonNumeric == null) 
			factNonNumeric = new XBRLGFactNonNumeric(true, pp);
		return factNonNumeric;
	}

}
