/*
 * A table cell editor for facts edited through an XBRLGFactExEnum component. The component is
 * created on first use and reused. getFactValue commits its pending edit and then returns its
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

public class XBRLConceptCellEditorExEnum extends XBRLConceptCellEditor {
	
	private static final long serialVersionUID = 6734367227697970843L;
	private XBRLGFactExEnum factExEnum;

	protected XBRLConceptCellEditorExEnum(JTable table, HasFrame hasFrame,
			HasXBRLValidation hasXBRLDocument, HasErrorsHandler errorsHandler,
			InstanceDocumentPane pp) {
		super(table, hasFrame, hasXBRLDocument, errorsHandler, pp);
	}

	@Override
	public XBRLFactItem getFactValue() throws ParseException {
		getEditorComponent().commitEdit();
		return getEditorComponent().getFact();
	}

	/**
	 * The return type is narrowed to XBRLGFactExEnum, so callers of this class get the specific
	 * component without a cast.
	 */
	@Override
	protected XBRLGFactExEnum getEditorComponent() {
		if(factExEnum == null) 
			factExEnum = new XBRLGFactExEnum(true, pp);
		return factExEnum;
	}

}
