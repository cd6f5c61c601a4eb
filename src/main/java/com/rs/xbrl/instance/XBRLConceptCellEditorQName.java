/*
 * A table cell editor for QName facts. It lazily builds one XBRLGFactQName component and keeps it.
 * getFactValue commits the component's edit before handing back its fact.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.gui.interfaces.HasXBRLValidation;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.rs.xbrl.common.gui.InstanceDocumentPane;

import java.text.ParseException;

import javax.swing.JTable;

public class XBRLConceptCellEditorQName extends XBRLConceptCellEditor {

	/**
	 * Despite its name, this field holds the XBRLGFactQName component.
	 */
	private XBRLGFactQName factNonNumeric;

	private static final long serialVersionUID = -4747695564119044507L;

	protected XBRLConceptCellEditorQName(JTable table,
			HasFrame hasFrame,
			HasXBRLValidation hasXBRLDocument,
			HasErrorsHandler errorsHandler,
			InstanceDocumentPane pp) {
		super(table, hasFrame, hasXBRLDocument, errorsHandler, pp);
	}

	@Override
	public XBRLFactItem getFactValue() throws ParseException {
		// A failing commit throws ParseException to the caller before any fact is read.
		getEditorComponent().commitEdit();
		return getEditorComponent().getFact();
	}

	/** {@inheritDoc} */
	@Override
	protected XBRLGFactItem getEditorComponent() {
		if(factNonNumeric == null) 
			factNonNumeric = new XBRLGFactQName(true, pp);
		return factNonNumeric;
	}

}
