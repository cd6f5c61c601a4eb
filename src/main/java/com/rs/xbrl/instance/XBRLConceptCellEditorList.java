/*
 * A table cell editor for facts edited through an XBRLGFactList component. The component is
 * created on first use and kept. Unlike most editors in this package, getFactValue reads the
 * component's fact directly.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.gui.interfaces.HasXBRLValidation;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.rs.xbrl.common.gui.InstanceDocumentPane;

import java.text.ParseException;

import javax.swing.JTable;

public class XBRLConceptCellEditorList extends XBRLConceptCellEditor {

	private XBRLGFactList factList;

	private static final long serialVersionUID = -967573433167546030L;

	protected XBRLConceptCellEditorList(JTable table,
			HasFrame hasFrame,
			HasXBRLValidation hasXBRLDocument,
			HasErrorsHandler errorsHandler,
			InstanceDocumentPane pp) {
		super(table, hasFrame, hasXBRLDocument, errorsHandler, pp);
	}

	@Override
	protected XBRLFactItem getFactValue() throws ParseException {
		// There is no commitEdit step here, so the fact is returned as the component currently
		// holds it.
		return getEditorComponent().getFact();
	}

	/** {@inheritDoc} */
	@Override
	protected XBRLGFactItem getEditorComponent() {
		// Created lazily on the first call and reused afterwards.
		if(factList == null) 
			factList = new XBRLGFactList(true, pp);
		return factList;
	}

}
