package com.rs.xbrl.common.gui.numericfactsoptions;

import com.ihr.xbrl.gui.interfaces.HasProperties;
import com.ihr.xbrl.om.instance.XBRLNumber;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * The decimals or precision given to new numeric facts, per concept, per data type, and a default
 * (the entry under defaultValueKey). The values live in the application properties as
 * FactExactitudeInfo strings, e.g. "NumericFactConcept.{http://ns}Assets = mode: DECIMALS;value: 2",
 * and are saved on every change: the dialog stores its last entry when it closes, after its caller
 * has saved the properties.
 */
public class NumericFactHelper {

	/** The "default" entry of the concepts and data types lists. Equal to ScaleFactHelper's. */
	public static final QName defaultValueKey = new QName("http://www.reportingstandard.com/numericfactsoptions", "default"); //$NON-NLS-1$ //$NON-NLS-2$

	private static final String CONCEPT_PREFIX = "NumericFactConcept."; //$NON-NLS-1$
	private static final String TYPE_PREFIX = "NumericFactType."; //$NON-NLS-1$
	private static final String LOCK_KEY = "NumericFactLockEditExactitude"; //$NON-NLS-1$

	/** What an entry that was never set answers */
	private static final FactExactitudeInfo NOT_SET = new FactExactitudeInfo(XBRLNumber.ExactitudeMode.DECIMALS, "INF"); //$NON-NLS-1$

	private HasProperties app;
	private Map<QName, FactExactitudeInfo> concepts = new LinkedHashMap<QName, FactExactitudeInfo>();
	private Map<QName, FactExactitudeInfo> types = new LinkedHashMap<QName, FactExactitudeInfo>();
	private boolean lockEditExactitude = false;

	/**
	 * Reads the stored entries from the application properties.
	 * 
	 * @param app where the values are kept
	 */
	public NumericFactHelper(HasProperties app) {
		this.app = app;
		Properties props = app.getProperties();
		for (String name : props.stringPropertyNames()) {
			if (name.startsWith(CONCEPT_PREFIX)) {
				concepts.put(QName.valueOf(name.substring(CONCEPT_PREFIX.length())),
						new FactExactitudeInfo(props.getProperty(name)));
			} else if (name.startsWith(TYPE_PREFIX)) {
				types.put(QName.valueOf(name.substring(TYPE_PREFIX.length())),
						new FactExactitudeInfo(props.getProperty(name)));
			}
		}
		lockEditExactitude = Boolean.parseBoolean(props.getProperty(LOCK_KEY, "false")); //$NON-NLS-1$
	}

	public void setConceptNameValue(QName concept, XBRLNumber.ExactitudeMode mode, String value) {
		if (concept == null) return;
		FactExactitudeInfo info = new FactExactitudeInfo(mode, value);
		concepts.put(concept, info);
		app.getProperties().setProperty(CONCEPT_PREFIX + concept.toString(), info.toString());
		app.saveProperties();
	}

	public void setDataTypeValue(QName type, XBRLNumber.ExactitudeMode mode, String value) {
		if (type == null) return;
		FactExactitudeInfo info = new FactExactitudeInfo(mode, value);
		types.put(type, info);
		app.getProperties().setProperty(TYPE_PREFIX + type.toString(), info.toString());
		app.saveProperties();
	}

	/**
	 * The entry of a concept or data type; the default entry for a key never set, and DECIMALS
	 * "INF" when not even the default was set.
	 */
	private FactExactitudeInfo get(QName key) {
		FactExactitudeInfo info = concepts.get(key);
		if (info == null) info = types.get(key);
		if (info == null) info = concepts.get(defaultValueKey);
		if (info == null) info = types.get(defaultValueKey);
		if (info == null || info.getMode() == null) info = NOT_SET;
		return info;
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

	/**
	 * Drops every concept, data type and default entry. The lock setting is kept.
	 */
	public void reset() {
		Properties props = app.getProperties();
		for (QName q : concepts.keySet()) {
			props.remove(CONCEPT_PREFIX + q.toString());
		}
		for (QName q : types.keySet()) {
			props.remove(TYPE_PREFIX + q.toString());
		}
		concepts.clear();
		types.clear();
		app.saveProperties();
	}

	/**
	 * The key whose entry a new fact of the item takes: the concept's own, else that of its data
	 * type or the nearest base type with one, else the default.
	 */
	public QName getKey(XBRLItem item) {
		return getKey(item, concepts.keySet(), types.keySet());
	}

	static QName getKey(XBRLItem item, Set<QName> concepts, Set<QName> types) {
		if (item == null) return defaultValueKey;
		if (concepts.contains(item.getQName())) return item.getQName();
		for (XBRLXSDTypeDefinition t = item.getType(); t != null; t = t.getBaseType()) {
			if (types.contains(t.getName())) return t.getName();
		}
		return defaultValueKey;
	}

	public Iterator<QName> getConceptQNames() {
		return concepts.keySet().iterator();
	}

	public Iterator<QName> getDataTypeQNames() {
		return types.keySet().iterator();
	}
}
