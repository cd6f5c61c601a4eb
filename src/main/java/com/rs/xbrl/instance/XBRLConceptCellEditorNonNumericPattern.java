/*
 * A table cell editor for non-numeric facts whose text is edited through an
 * XBRLGFactNonNumericPattern component. The component is created once on demand. getFactValue
 * commits the pending edit before returning the component's fact.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.gui.interfaces.HasXBRLValidation;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.rs.xbrl.common.gui.InstanceDocumentPane;

import java.text.ParseException;

import javax.swing.JTable;

public class XBRLConceptCellEditorNonNumericPattern extends XBRLConceptCellEditor {

	private XBRLGFactNonNumericPattern factNonNumeric;

	private static final long serialVersionUID = -5704540478723166967L;

	protected XBRLConceptCellEditorNonNumericPattern(JTable table,
			HasFrame hasFrame,
			HasXBRLValidation hasXBRLDocument,
			HasErrorsHandler errorsHandler,
			InstanceDocumentPane pp) {
		super(table, hasFrame, hasXBRLDocument, errorsHandler, pp);
	}

	@Override
	public XBRLFactItem getFactValue() throws ParseException {
		// If the entered text fails the commit, the ParseException passes straight to the caller.
		getEditorComponent().commitEdit();	//commit edit before getting the value
		return getEditorComponent().getFact();
	}

	/** {@inheritDoc} */
	@Override
	protected XBRLGFactItem getEditorComponent() {
		// The field keeps its non-numeric name but holds the pattern component, created on first
		// use and reused afterwards.
		if(factNonNumeric == null) 
			factNonNumeric = new XBRLGFactNonNumericPattern(true, pp);
		return factNonNumeric;
	}

}
