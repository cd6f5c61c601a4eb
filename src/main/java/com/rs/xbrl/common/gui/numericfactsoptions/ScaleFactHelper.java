package com.rs.xbrl.common.gui.numericfactsoptions;

import com.ihr.xbrl.gui.interfaces.HasProperties;
import com.ihr.xbrl.om.taxonomy.XBRLItem;

import javax.xml.namespace.QName;

/**
 * The scale (1, 1000, 1000000 ...) a value typed for a new numeric fact is multiplied by, per
 * concept, per data type, and a default (the entry under defaultValueKey). The values live in the
 * application properties as FactScaleInfo strings, e.g. "ScaleFactConcept.{http://ns}Assets = 1000",
 * and are saved on every change, since the scale dialog's caller saves nothing.
 */
public class ScaleFactHelper extends FactOptionsHelper<FactScaleInfo> {

	private static final String CONCEPT_PREFIX = "ScaleFactConcept."; //$NON-NLS-1$
	private static final String TYPE_PREFIX = "ScaleFactType."; //$NON-NLS-1$

	/** What an entry that was never set answers */
	private static final FactScaleInfo NOT_SET = new FactScaleInfo(1);

	/**
	 * Reads the stored entries from the application properties; entries that are not a number
	 * are skipped.
	 * 
	 * @param app where the values are kept
	 */
	public ScaleFactHelper(HasProperties app) {
		super(app, CONCEPT_PREFIX, TYPE_PREFIX, FactScaleInfo::new);
	}

	public void setConceptNameValue(QName concept, int scale) {
		setConceptEntry(concept, new FactScaleInfo(scale));
	}

	public void setDataTypeValue(QName type, int scale) {
		setTypeEntry(type, new FactScaleInfo(scale));
	}

	/**
	 * The scale of a concept or data type; the default entry's for a key never set, and 1 when
	 * not even the default was set.
	 */
	public int getScale(QName key) {
		FactScaleInfo info = getEntry(key);
		return (info == null ? NOT_SET : info).getScale();
	}

	/**
	 * The scale a new fact of the item takes: the concept's own, else that of its data type or the
	 * nearest base type with one, else the default.
	 */
	public int getScale(XBRLItem item) {
		return getScale(getKey(item));
	}
}
