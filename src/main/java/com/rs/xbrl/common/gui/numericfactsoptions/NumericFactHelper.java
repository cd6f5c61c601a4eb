package com.rs.xbrl.common.gui.numericfactsoptions;

import com.ihr.xbrl.gui.interfaces.HasProperties;
import com.ihr.xbrl.om.instance.XBRLNumber;

import javax.xml.namespace.QName;

/**
 * The decimals or precision given to new numeric facts, per concept, per data type, and a default
 * (the entry under defaultValueKey). The values live in the application properties as
 * FactExactitudeInfo strings, e.g. "NumericFactConcept.{http://ns}Assets = mode: DECIMALS;value: 2",
 * and are saved on every change: the dialog stores its last entry when it closes, after its caller
 * has saved the properties. reset keeps the lock setting.
 */
public class NumericFactHelper extends FactOptionsHelper<FactExactitudeInfo> {

	private static final String CONCEPT_PREFIX = "NumericFactConcept."; //$NON-NLS-1$
	private static final String TYPE_PREFIX = "NumericFactType."; //$NON-NLS-1$
	private static final String LOCK_KEY = "NumericFactLockEditExactitude"; //$NON-NLS-1$

	/** What an entry that was never set answers */
	private static final FactExactitudeInfo NOT_SET = new FactExactitudeInfo(XBRLNumber.ExactitudeMode.DECIMALS, "INF"); //$NON-NLS-1$

	private boolean lockEditExactitude = false;

	/**
	 * Reads the stored entries from the application properties.
	 * 
	 * @param app where the values are kept
	 */
	public NumericFactHelper(HasProperties app) {
		super(app, CONCEPT_PREFIX, TYPE_PREFIX, FactExactitudeInfo::new);
		lockEditExactitude = Boolean.parseBoolean(app.getProperties().getProperty(LOCK_KEY, "false")); //$NON-NLS-1$
	}

	public void setConceptNameValue(QName concept, XBRLNumber.ExactitudeMode mode, String value) {
		setConceptEntry(concept, new FactExactitudeInfo(mode, value));
	}

	public void setDataTypeValue(QName type, XBRLNumber.ExactitudeMode mode, String value) {
		setTypeEntry(type, new FactExactitudeInfo(mode, value));
	}

	/**
	 * The entry of a concept or data type; the default entry for a key never set, and DECIMALS
	 * "INF" when not even the default was set.
	 */
	private FactExactitudeInfo get(QName key) {
		FactExactitudeInfo info = getEntry(key);
		return info == null || info.getMode() == null ? NOT_SET : info;
	}

	public XBRLNumber.ExactitudeMode getFormat(QName key) {
		return get(key).getMode();
	}

	/**
	 * @return the number of decimals or the precision, XBRLNumber.INF for "INF" (also when the
	 *         stored text is not a number)
	 */
	public int getFormatValue(QName key) {
		String value = get(key).getModeValue();
		if (value == null || value.trim().isEmpty() || "INF".equalsIgnoreCase(value.trim())) { //$NON-NLS-1$
			return XBRLNumber.INF;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return XBRLNumber.INF;
		}
	}

	public boolean isLockEditExactitude() {
		return lockEditExactitude;
	}

	public void setLockEditExactitude(boolean lock) {
		lockEditExactitude = lock;
		app.getProperties().setProperty(LOCK_KEY, Boolean.toString(lock));
		app.saveProperties();
	}
}
