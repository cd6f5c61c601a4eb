/*
 * Base for modal dialogs that edit an algorithm's parameters for one dimension. Subclasses load
 * values from saved properties and return the edited set. They must set status to OK when
 * accepted; status starts as CANCEL, so closing the dialog any other way reads as a cancel.
 */
package com.rs.xbrl.common.gui.autotyped;

import com.ihr.xbrl.util.XMLTools;

import java.util.Properties;

import javax.swing.JDialog;
import javax.xml.namespace.QName;

public abstract class AlgorithmParametersDialog extends JDialog {
	private static final long serialVersionUID = 8633035790816371619L;
	public static final int OK  = 0;
	public static final int CANCEL = -1;
	
	protected int status = CANCEL;;

	
	public AlgorithmParametersDialog(JDialog parent) {
		super(parent, true);	// Modality = true
	}
	
	public int getStatus() {
		return this.status;
	}
	
	public abstract Properties getParamterProperties();

	public abstract void setParameterProperties(Properties savedDialogProperties, QName dimensionName);

	/**
	 * Format a parameter property key as dialogPropertyName_{namespace}localName
	 * @param dimensionName
	 * @param dialogPropertyName
	 * @return
	 */
	static String getPropertyKey(QName dimensionName, String dialogPropertyName) {
		StringBuilder sbPropertyKey = new StringBuilder();
		sbPropertyKey.append(dialogPropertyName);
		sbPropertyKey.append("_");
		sbPropertyKey.append(XMLTools.jClarkNoPrefix(dimensionName));
		return sbPropertyKey.toString();
	}
}
