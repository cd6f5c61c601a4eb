/* Stand-in for the XBRL engine's context (xbrli:context): id, entity, period and optional scenario. Two contexts
 * are equal when entity, period and scenario are equal (their ids may differ: XBRL 2.1 s-equal content). */
package com.ihr.xbrl.om.instance;

import java.util.Objects;

import javax.xml.namespace.QName;

import com.ihr.xbrl.dts.LabelsProvider;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.errors.XBRLDuplicateException;
import com.ihr.xbrl.om.errors.XBRLInconsistentDTSException;

public class XBRLContext extends XMLFragment {

	public static final QName CONTEXT = new QName(XBRLInstance.XBRLI_NS, "context", "xbrli");
	public static final QName ID = new QName("id");

	private XBRLEntity entity;
	private XBRLPeriod period;
	private XBRLScenario scenario;

	public XBRLContext(DTSContainer container, XBRLEntity entity, XBRLPeriod period, XBRLScenario scenario) {
		super(container, CONTEXT);
		this.entity = entity;
		this.period = period;
		this.scenario = scenario;
		rebuild();
	}

	/** A context of the instance's DTS (not yet added to the instance) */
	public XBRLContext(XBRLInstance instance, XBRLEntity entity, XBRLPeriod period, XBRLScenario scenario) {
		this(instance.getContainer(), entity, period, scenario);
	}

	/** Writes the child elements again from entity, period and scenario */
	void rebuild() {
		removeAllChildren();
		if (entity != null) {
			entity.refresh();
			addChild(entity);
		}
		if (period != null)
			addChild(period);
		if (scenario != null && !scenario.isEmpty())
			addChild(scenario);
	}

	public String getId() {
		return getAttributeValue(ID);
	}

	/**
	 * Sets the id; null gives the context a new id unique in its instance. An id another context of the instance
	 * has is refused.
	 */
	public void setId(String id) throws XBRLInconsistentDTSException {
		XBRLInstanceRootNode root = getRoot();
		if (id == null) {
			removeAttribute(ID);
			if (root != null)
				addAttribute(ID, root.newContextId());
			return;
		}
		if (root != null) {
			XBRLContext other = root.getContext(id);
			if (other != null && other != this)
				throw new XBRLInconsistentDTSException("Context id already used: " + id,
						new XBRLDuplicateException(id));
		}
		addAttribute(ID, id);
		if (root != null)
			root.contextIdChanged(this);
	}

	/** The id, giving the context a new one when it has none */
	public String getOrGenerateId() {
		String id = getId();
		if (id == null || id.isEmpty()) {
			XBRLInstanceRootNode root = getRoot();
			id = root != null ? root.newContextId() : "c" + Integer.toHexString(System.identityHashCode(this));
			addAttribute(ID, id);
		}
		return id;
	}

	private XBRLInstanceRootNode getRoot() {
		return getParent() instanceof XBRLInstanceRootNode ? (XBRLInstanceRootNode) getParent() : null;
	}

	public XBRLEntity getEntity() {
		return entity;
	}

	public void setEntity(XBRLEntity entity) {
		this.entity = entity;
		rebuild();
	}

	public XBRLPeriod getPeriod() {
		return period;
	}

	public void setPeriod(XBRLPeriod period) {
		this.period = period;
		rebuild();
	}

	/** The scenario, or null */
	public XBRLScenario getScenario() {
		return scenario;
	}

	public void setScenario(XBRLScenario scenario) {
		this.scenario = scenario;
		rebuild();
	}

	/** The segment of the entity, or null */
	public XBRLSegment getSegment() {
		return entity == null ? null : entity.getSegment();
	}

	/** "identifier, period" (and the dimension members), cut to maxLength characters */
	public String getFriendlyName(int maxLength, LabelsProvider labels) {
		StringBuilder sb = new StringBuilder();
		if (entity != null)
			sb.append(entity.getIdentifier()).append(", ");
		if (period != null)
			sb.append(period.getFriendlyName());
		appendMembers(sb, getSegment());
		appendMembers(sb, scenario);
		String s = sb.toString();
		return maxLength > 3 && s.length() > maxLength ? s.substring(0, maxLength - 3) + "..." : s;
	}

	private static void appendMembers(StringBuilder sb, XBRLDimensionsContainer c) {
		if (c == null)
			return;
		for (QName d : c.getDimensions()) {
			QName m = c.getExplicitMember(d);
			sb.append(", ").append(d.getLocalPart()).append('=');
			if (m != null)
				sb.append(m.getLocalPart());
			else {
				XMLFragment t = c.getTypedMember(d);
				sb.append(t == null ? "" : t.getStringValue().trim());
			}
		}
	}

	/** A copy with copies of entity, period and scenario, and the same id, in no instance */
	@Override
	public XBRLContext clone() {
		XBRLContext c = new XBRLContext(getContainer(), entity == null ? null : entity.clone(),
				period == null ? null : period.clone(), scenario == null ? null : scenario.clone());
		if (getId() != null)
			c.addAttribute(ID, getId());
		return c;
	}

	private boolean scenarioEmpty() {
		return scenario == null || scenario.isEmpty();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof XBRLContext))
			return false;
		XBRLContext c = (XBRLContext) o;
		if (!Objects.equals(entity, c.entity) || !Objects.equals(period, c.period))
			return false;
		if (scenarioEmpty() || c.scenarioEmpty())
			return scenarioEmpty() && c.scenarioEmpty();
		return scenario.equals(c.scenario);
	}

	@Override
	public int hashCode() {
		return Objects.hash(entity, period, scenarioEmpty() ? 0 : scenario.hashCode());
	}

	@Override
	public String toString() {
		String id = getId();
		return id != null ? id : getFriendlyName(0, null);
	}
}
