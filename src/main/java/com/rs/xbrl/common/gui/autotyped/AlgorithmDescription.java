/*
 * Describes one automatic member-creation algorithm: its key, display short name, the primitive
 * data type it applies to, the implementing class name and an optional parameter dialog.
 * Descriptions sort by short name, but equality and hash use only the class name. getParameters
 * shows the dialog and returns the edited properties on OK, or throws ParseException when the user
 * cancels.
 */
package com.rs.xbrl.common.gui.autotyped;

import com.ihr.xbrl.gui.basic.ExceptionDialog;

import java.text.ParseException;
import java.util.Properties;

import javax.xml.namespace.QName;

public class AlgorithmDescription  implements Comparable<AlgorithmDescription>{
	private AlgorithmKey characteristics;
	private String shortName;
	private AlgorithmParametersDialog dlgParameters;
	private QName primitiveDataType;
	private String className;
	
	public AlgorithmDescription(AlgorithmKey characteristics, String shortName, boolean isInteger, QName primitiveDataType, String className, AlgorithmParametersDialog dlgParameters) {
		this.characteristics = characteristics;
		this.shortName = shortName;
		this.dlgParameters = dlgParameters;
		this.primitiveDataType = primitiveDataType;
		this.className = className;
	}
	
	public AlgorithmKey getCharacteristics() {
		return characteristics;
	}
	
	public QName getPrimitiveDataType() {
		return this.primitiveDataType;
	}
	
	public String getShortName() {
		return this.shortName;
	}
	
	public boolean hasParameters() {
		return this.dlgParameters != null;
	}

	@Override
	public int compareTo(AlgorithmDescription o) {
		
		// In a TreeSet, two descriptions with the same short name count as one even if their class
		// names differ.
		return this.shortName.compareTo(o.shortName);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((className == null) ? 0 : className.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof AlgorithmDescription))
			return false;
		AlgorithmDescription other = (AlgorithmDescription) obj;
		if (className == null) {
			if (other.className != null)
				return false;
		} else if (!className.equals(other.className))
			return false;
		return true;
	}

	public String getImplementingClassName() {
		return className;
		
	}

	/**
	 * Only call this when hasParameters() is true. The dialog is modal, so setVisible returns only
	 * after it closes, and the status is read afterwards. A cancel throws ParseException with an
	 * empty message and offset 0.
	 */
	public Properties getParameters(	Properties savedDialogProperties, QName dimensionName) throws ParseException {
		this.dlgParameters.setLocation(ExceptionDialog.relativePosition(dlgParameters.getOwner()));
		this.dlgParameters.setParameterProperties(savedDialogProperties, dimensionName);
		this.dlgParameters.setVisible(true);
		if (this.dlgParameters.getStatus() == AlgorithmParametersDialog.OK) {
			return this.dlgParameters.getParamterProperties();
		} else throw new ParseException("", 0);
	}
}
