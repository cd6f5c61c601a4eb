package com.rs.xbrl.common.gui.numericfactsoptions;

import com.ihr.xbrl.gui.interfaces.HasProperties;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

import javax.xml.namespace.QName;

/**
 * The entries of NumericFactHelper and ScaleFactHelper: per concept, per data type, and a default
 * (the entry under defaultValueKey). They live in the application properties under a concept and a
 * type prefix, as the entries' toString, and are saved on every change.
 *
 * @param <I> the entry
 */
public abstract class FactOptionsHelper<I> {

	/** The "default" entry of the concepts and data types lists */
	public static final QName defaultValueKey = new QName("http://www.reportingstandard.com/numericfactsoptions", "default"); //$NON-NLS-1$ //$NON-NLS-2$

	protected final HasProperties app;
	private String conceptPrefix;
	private String typePrefix;
	private Map<QName, I> concepts = new LinkedHashMap<QName, I>();
	private Map<QName, I> types = new LinkedHashMap<QName, I>();

	/**
	 * Reads the stored entries from the application properties; entries that parse cannot read
	 * as a number are skipped.
	 *
	 * @param app where the values are kept
	 * @param parse reads an entry back from its toString
	 */
	FactOptionsHelper(HasProperties app, String conceptPrefix, String typePrefix, Function<String, I> parse) {
		this.app = app;
		this.conceptPrefix = conceptPrefix;
		this.typePrefix = typePrefix;
		Properties props = app.getProperties();
		for (String name : props.stringPropertyNames()) {
			try {
				if (name.startsWith(conceptPrefix)) {
					concepts.put(QName.valueOf(name.substring(conceptPrefix.length())),
							parse.apply(props.getProperty(name)));
				} else if (name.startsWith(typePrefix)) {
					types.put(QName.valueOf(name.substring(typePrefix.length())),
							parse.apply(props.getProperty(name)));
				}
			} catch (NumberFormatException e) {
				// a damaged entry is ignored
			}
		}
	}

	void setConceptEntry(QName concept, I info) {
		store(concepts, conceptPrefix, concept, info);
	}

	void setTypeEntry(QName type, I info) {
		store(types, typePrefix, type, info);
	}

	private void store(Map<QName, I> map, String prefix, QName key, I info) {
		if (key == null) return;
		map.put(key, info);
		app.getProperties().setProperty(prefix + key.toString(), info.toString());
		app.saveProperties();
	}

	/**
	 * The entry of a concept or data type; the default entry for a key never set, and null when
	 * not even the default was set.
	 */
	I getEntry(QName key) {
		I info = concepts.get(key);
		if (info == null) info = types.get(key);
		if (info == null) info = concepts.get(defaultValueKey);
		if (info == null) info = types.get(defaultValueKey);
		return info;
	}

	/**
	 * Drops every concept, data type and default entry.
	 */
	public void reset() {
		Properties props = app.getProperties();
		for (QName q : concepts.keySet()) {
			props.remove(conceptPrefix + q.toString());
		}
		for (QName q : types.keySet()) {
			props.remove(typePrefix + q.toString());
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
		if (item == null) return defaultValueKey;
		if (concepts.containsKey(item.getQName())) return item.getQName();
		for (XBRLXSDTypeDefinition t = item.getType(); t != null; t = t.getBaseType()) {
			if (types.containsKey(t.getName())) return t.getName();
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
