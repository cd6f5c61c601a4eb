/* Stand-in for the XBRL engine's template context: a copy of an XBRL context whose entity scheme or identifier "_"
 * stands for the template's company. */
package com.ihr.xbrl.mapper.instance;

import com.ihr.xbrl.mapper.MapperBase;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLEntity;
import com.ihr.xbrl.om.instance.XBRLScenario;

public class MapperContext {

	/** The entity scheme/identifier that stands for the company of the template. */
	public static final String COMPANY = "_";

	private final XBRLContext context;
	private String id;

	/** Keeps a copy of the context, for the template of mapper. */
	public MapperContext(XBRLContext context, MapperBase mapper) {
		this.context = context.clone();
		this.id = context.getId();
	}

	public XBRLContext getContext() {
		return context;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public XBRLEntity getEntity() {
		return context.getEntity();
	}

	public XBRLScenario getScenario() {
		return context.getScenario();
	}

	public MapperPeriod getPeriod() {
		return new MapperPeriod(context.getPeriod());
	}

	/** Same entity, period, segment and scenario (the id is not compared). */
	@Override
	public boolean equals(Object o) {
		return o instanceof MapperContext && context.equals(((MapperContext) o).context);
	}

	@Override
	public int hashCode() {
		return context.hashCode();
	}

	@Override
	public String toString() {
		return id + " " + getPeriod();
	}
}
