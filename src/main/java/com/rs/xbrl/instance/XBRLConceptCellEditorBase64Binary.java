/*
 * A table cell editor for base64 binary facts. It creates one XBRLGFactBase64Binary component on
 * first request and reuses it afterwards. getFactValue commits that component's pending edit
 * before reading its fact, so the fact returned matches what was typed.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.gui.interfaces.HasXBRLValidation;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.rs.xbrl.common.gui.InstanceDocumentPane;

import java.text.ParseException;

import javax.swing.JTable;

public class XBRLConceptCellEditorBase64Binary extends XBRLConceptCellEditor {

	private XBRLGFactBase64Binary factBase64;

	private static final long serialVersionUID = -2750626685191532422L;

	protected XBRLConceptCellEditorBase64Binary(JTable table,
			HasFrame hasFrame,
			HasXBRLValidation hasXBRLDocument,
			HasErrorsHandler errorsHandler,
			InstanceDocumentPane pp) {
		super(table, hasFrame, hasXBRLDocument, errorsHandler, pp);
	}

	@Override
	protected XBRLFactItem getFactValue() throws ParseException {
		// A ParseException from the commit propagates to the caller, and no fact is read.
		getEditorComponent().commitEdit();
		return getEditorComponent().getFact();
	}

	/** {@inheritDoc} */
	@Override
	protected XBRLGFactItem getEditorComponent() {
		// The component is built lazily with the pane held by the base class; later calls return
		// the same instance.
		if(factBase64 == null) 
			factBase64 = new XBRLGFactBase64Binary(true, pp);
		return factBase64;
	}

}
