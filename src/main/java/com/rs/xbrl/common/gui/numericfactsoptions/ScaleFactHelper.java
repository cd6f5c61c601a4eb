package com.rs.xbrl.common.gui.numericfactsoptions;

import com.ihr.xbrl.gui.interfaces.HasProperties;
import com.ihr.xbrl.om.taxonomy.XBRLItem;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.namespace.QName;

/**
 * The scale (1, 1000, 1000000 ...) a value typed for a new numeric fact is multiplied by, per
 * concept, per data type, and a default (the entry under defaultValueKey). The values live in the
 * application properties as FactScaleInfo strings, e.g. "ScaleFactConcept.{http://ns}Assets = 1000",
 * and are saved on every change, since the scale dialog's caller saves nothing.
 */
public class ScaleFactHelper {

	/** The "default" entry of the concepts and data types lists, the same as NumericFactHelper's */
	public static final QName defaultValueKey = NumericFactHelper.defaultValueKey;

	private static final String CONCEPT_PREFIX = "ScaleFactConcept."; //$NON-NLS-1$
	private static final String TYPE_PREFIX = "ScaleFactType."; //$NON-NLS-1$

	/** What an entry that was never set answers */
	private static final FactScaleInfo NOT_SET = new FactScaleInfo(1);

	private HasProperties app;
	private Map<QName, FactScaleInfo> concepts = new LinkedHashMap<QName, FactScaleInfo>();
	private Map<QName, FactScaleInfo> types = new LinkedHashMap<QName, FactScaleInfo>();

	/**
	 * Reads the stored entries from the application properties; entries that are not a number
	 * are skipped.
	 * 
	 * @param app where the values are kept
	 */
	public ScaleFactHelper(HasProperties app) {
		this.app = app;
		Properties props = app.getProperties();
		for (String name : props.stringPropertyNames()) {
			try {
				if (name.startsWith(CONCEPT_PREFIX)) {
					concepts.put(QName.valueOf(name.substring(CONCEPT_PREFIX.length())),
							new FactScaleInfo(props.getProperty(name)));
				} else if (name.startsWith(TYPE_PREFIX)) {
					types.put(QName.valueOf(name.substring(TYPE_PREFIX.length())),
							new FactScaleInfo(props.getProperty(name)));
				}
			} catch (NumberFormatException e) {
				// a damaged entry is ignored
			}
		}
	}

	public void setConceptNameValue(QName concept, int scale) {
		if (concept == null) return;
		FactScaleInfo info = new FactScaleInfo(scale);
		concepts.put(concept, info);
		app.getProperties().setProperty(CONCEPT_PREFIX + concept.toString(), info.toString());
		app.saveProperties();
	}

	public void setDataTypeValue(QName type, int scale) {
		if (type == null) return;
		FactScaleInfo info = new FactScaleInfo(scale);
		types.put(type, info);
		app.getProperties().setProperty(TYPE_PREFIX + type.toString(), info.toString());
		app.saveProperties();
	}

	/**
	 * The scale of a concept or data type; the default entry's for a key never set, and 1 when
	 * not even the default was set.
	 */
	public int getScale(QName key) {
		FactScaleInfo info = concepts.get(key);
		if (info == null) info = types.get(key);
		if (info == null) info = concepts.get(defaultValueKey);
		if (info == null) info = types.get(defaultValueKey);
		if (info == null) info = NOT_SET;
		return info.getScale();
	}

	/**
	 * The scale a new fact of the item takes: the concept's own, else that of its data type or the
	 * nearest base type with one, else the default.
	 */
	public int getScale(XBRLItem item) {
		return getScale(NumericFactHelper.getKey(item, concepts.keySet(), types.keySet()));
	}

	/**
	 * Drops every concept, data type and default entry.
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

	public Iterator<QName> getConceptQNames() {
		return concepts.keySet().iterator();
	}

	public Iterator<QName> getDataTypeQNames() {
		return types.keySet().iterator();
	}
}
