/*
 * A table cell editor for date facts. It lazily creates one XBRLGFactDate component and hands it
 * the date options supplied to the constructor. getFactValue commits the component's pending edit
 * before returning its fact.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.gui.interfaces.HasDateOptions;
import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.gui.interfaces.HasXBRLValidation;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.rs.xbrl.common.gui.InstanceDocumentPane;

import java.text.ParseException;

import javax.swing.JTable;

public class XBRLConceptCellEditorDate extends XBRLConceptCellEditor {

	private XBRLGFactDate factDate;
	private HasDateOptions dOptions;

	private static final long serialVersionUID = -3915688604891702406L;

	protected XBRLConceptCellEditorDate(JTable table,
			HasFrame hasFrame,
			HasXBRLValidation hasXBRLDocument,
			HasErrorsHandler errorsHandler,
			HasDateOptions dOptions,
			InstanceDocumentPane pp) {
		super(table, hasFrame, hasXBRLDocument, errorsHandler, pp);
		// The options are kept only so they can be passed to the component when it is created.
		this.dOptions = dOptions;
	}

	@Override
	protected XBRLFactItem getFactValue() throws ParseException {
		getEditorComponent().commitEdit();
		return getEditorComponent().getFact();
	}

	@Override
	protected XBRLGFactItem getEditorComponent() {
		if(factDate == null) {
			// The options are applied once, at creation, so changing dOptions afterwards would not
			// reach an existing component.
			factDate = new XBRLGFactDate(true, pp);
			factDate.setHasDateOptions(dOptions);
		}
		return factDate;
	}

}
