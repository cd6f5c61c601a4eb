/* Stand-in for the XBRL engine's template fact: a concept with its context, unit and either a literal value or a
 * source reference (data source and map identifier); a tuple holds child facts. multi: -1 all values of the source,
 * -2 a single one, n ≥ 0 the n-th. */
package com.ihr.xbrl.mapper.instance;

import com.ihr.xbrl.mapper.HasMapperFacts;
import com.ihr.xbrl.mapper.MapperBase;
import com.ihr.xbrl.mapper.source.XBRLDataSource;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

public class MapperFact implements HasMapperFacts {

	public enum Type {
		ITEM, TUPLE
	}

	private final Type type;
	private HasMapperFacts mapperParent;
	private XBRLDataSource source;
	private MapperContext context;
	private String mapIdentifier;
	private QName concept;
	private XBRLUnit unit;
	private int multi = -2;
	private String value;
	private String decimals;
	private String precision;
	private final List<MapperFact> children = new ArrayList<MapperFact>();

	/** A fact of the template of mapper. */
	public MapperFact(MapperBase mapper, Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public HasMapperFacts getMapperParent() {
		return mapperParent;
	}

	public void setMapperParent(HasMapperFacts parent) {
		this.mapperParent = parent;
	}

	public XBRLDataSource getSource() {
		return source;
	}

	public void setSource(XBRLDataSource source) {
		this.source = source;
	}

	public MapperContext getContext() {
		return context;
	}

	public void setContext(MapperContext context) {
		this.context = context;
	}

	public String getMapIdentifier() {
		return mapIdentifier;
	}

	public void setMapIdentifier(String mapIdentifier) {
		this.mapIdentifier = mapIdentifier;
	}

	public QName getConcept() {
		return concept;
	}

	public void setConcept(QName concept) {
		this.concept = concept;
	}

	public void setConcept(XMLElementDefinition concept) {
		this.concept = concept == null ? null : concept.getQName();
	}

	public XBRLUnit getUnit() {
		return unit;
	}

	public void setUnit(XBRLUnit unit) {
		this.unit = unit;
	}

	public int getMulti() {
		return multi;
	}

	public void setMulti(int multi) {
		this.multi = multi;
	}

	/** The literal value written in the template, or null when the value comes from the source. */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDecimals() {
		return decimals;
	}

	public void setDecimals(String decimals) {
		this.decimals = decimals;
	}

	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	/** Adds a child fact to a tuple. */
	public void addFact(MapperFact child) {
		children.add(child);
		child.setMapperParent(this);
	}

	@Override
	public Iterator<MapperFact> getChildrenFacts() {
		return Collections.unmodifiableList(children).iterator();
	}

	@Override
	public int getChildrenFactsCount() {
		return children.size();
	}

	@Override
	public String toString() {
		return mapIdentifier != null ? mapIdentifier : String.valueOf(concept);
	}
}
