/* Stand-in for the XBRL engine's EBA add-in processor ("EBA" plug-in of a DTS): EBA filing indicators and
 * the value spaces EBA rules put on some concepts. The filing indicators are the codes of the DTS's tables
 * (generic labels with the filing-indicator-code role; tables sharing a code share one indicator) and those
 * the report has (find:filingIndicator items in a find:fIndicators tuple, find:filed="false" when not filed),
 * in code order.
 * A table has facts when the report has facts of a concept its rules name. The value spaces EBA rules put on
 * concepts are engine work; this stand-in knows of none. */
package com.ihr.xbrl.adins.eba;

import com.ihr.xbrl.gui.basic.DecorableValue;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLPlugInProcessor;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLEntity;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLInstanceRootNode;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.table.definition.XBRLTable;
import com.ihr.xbrl.om.table.layout.FactsListClassifier;
import com.ihr.xbrl.om.table.layout.XBRLTableLayout;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.namespace.QName;

public class EBAProcessor extends XBRLPlugInProcessor {
	/** How a filing indicator is written: included or excluded, by the user (FORCE) or by default. */
	public enum FilingSerializationMode {
		INCLUDE, EXCLUDE, INCLUDEFORCE, EXCLUDEFORCE
	}

	public static final String FIND_NS = "http://www.eurofiling.info/xbrl/ext/filing-indicators"; //$NON-NLS-1$
	public static final QName FILING_INDICATOR = new QName(FIND_NS, "filingIndicator", "find"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final QName FINDICATORS = new QName(FIND_NS, "fIndicators", "find"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final QName FILED = new QName(FIND_NS, "filed", "find"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String ROLE_FILING_INDICATOR_CODE = "http://www.eurofiling.info/xbrl/role/filing-indicator-code"; //$NON-NLS-1$

	private final Map<String, FilingIndicatorsInfo> filingIndicators = new LinkedHashMap<String, FilingIndicatorsInfo>();
	/** The codes whose tables have facts in the report */
	private final List<String> withFacts = new ArrayList<String>();
	private XBRLInstance instance;

	public EBAProcessor(DTSContainer container) {
		super(container);
	}

	@Override
	public String getName() {
		return "EBA"; //$NON-NLS-1$
	}

	/** The filing indicators by code (those of the report set with setInstance). */
	public Map<String, FilingIndicatorsInfo> getFilingIndicatorsInfo() {
		return Collections.unmodifiableMap(filingIndicators);
	}

	/**
	 * Reads the filing indicators of the report: one per table code of the DTS and per code the report has.
	 * The mode is INCLUDE or EXCLUDE when the report files the table as its facts say (or has no indicator
	 * for it), INCLUDEFORCE or EXCLUDEFORCE when it files it otherwise.
	 */
	public void setInstance(XBRLInstance inst) {
		this.instance = inst;
		filingIndicators.clear();
		withFacts.clear();
		Map<String, List<XBRLTable>> tables = new TreeMap<String, List<XBRLTable>>();
		for (XBRLTable t : XBRLTable.getTables(getContainer(), null)) {
			String code = getCode(t);
			if (code != null) {
				if (!tables.containsKey(code))
					tables.put(code, new ArrayList<XBRLTable>());
				tables.get(code).add(t);
			}
		}
		Map<String, Boolean> filed = new LinkedHashMap<String, Boolean>();
		for (XBRLFactItem f : getIndicators())
			filed.put(f.getStringValue().trim(), !"false".equals(f.getAttributeValue(FILED)));
		for (String code : filed.keySet())
			if (!tables.containsKey(code))
				tables.put(code, new ArrayList<XBRLTable>());
		FactsListClassifier facts = new FactsListClassifier(inst.getInstanceRootNode(), FactsListClassifier.CONCEPT);
		for (Map.Entry<String, List<XBRLTable>> e : tables.entrySet()) {
			boolean has = false;
			for (XBRLTable t : e.getValue())
				for (QName q : new XBRLTableLayout(t, null).getConcepts())
					has |= !facts.getByConcept(q).isEmpty();
			if (has)
				withFacts.add(e.getKey());
			Boolean f = filed.get(e.getKey());
			FilingSerializationMode mode = f == null || f == has
					? (has ? FilingSerializationMode.INCLUDE : FilingSerializationMode.EXCLUDE)
					: (f ? FilingSerializationMode.INCLUDEFORCE : FilingSerializationMode.EXCLUDEFORCE);
			filingIndicators.put(e.getKey(), new FilingIndicatorsInfo(e.getKey(), e.getValue(), mode));
		}
	}

	/** The filing-indicator code of a table (its generic label with that role), or null */
	private String getCode(XBRLTable t) {
		for (XBRLRelationship r : getContainer().getRelationshipsFrom(t, DTSContainer.ARCROLE_ELEMENT_LABEL, null)) {
			XBRLResource res = r.getTo() instanceof XBRLResource ? (XBRLResource) r.getTo() : null;
			if (res != null && res.getRoleType() != null
					&& ROLE_FILING_INDICATOR_CODE.equals(res.getRoleType().getRoleAndArcroleURI()))
				return res.getStringValue().trim();
		}
		return null;
	}

	/** The find:filingIndicator facts of the report's find:fIndicators tuples */
	private List<XBRLFactItem> getIndicators() {
		List<XBRLFactItem> l = new ArrayList<XBRLFactItem>();
		for (Iterator<XBRLFactTuple> it = instance.getInstanceRootNode().getTuples(); it.hasNext();) {
			XBRLFactTuple t = it.next();
			if (FINDICATORS.equals(t.getElementDefinition().getQName()))
				for (Iterator<XBRLFactItem> i = t.getItems(); i.hasNext();) {
					XBRLFactItem f = i.next();
					if (FILING_INDICATOR.equals(f.getElementDefinition().getQName()))
						l.add(f);
				}
		}
		return l;
	}

	/**
	 * Writes the filing indicators into the report, one find:filingIndicator per code: filed for
	 * INCLUDEFORCE, not filed for EXCLUDEFORCE, as the facts say for INCLUDE and EXCLUDE. New ones go to the
	 * report's find:fIndicators tuple (made when missing), in the context of its indicators, else in a
	 * context of the entity of the report's first context at the end of its period.
	 */
	public void writeFilingIndicators() {
		XBRLInstanceRootNode root = instance.getInstanceRootNode();
		Map<String, XBRLFactItem> present = new LinkedHashMap<String, XBRLFactItem>();
		for (XBRLFactItem f : getIndicators())
			present.put(f.getStringValue().trim(), f);
		XBRLFactTuple tuple = null;
		for (Iterator<XBRLFactTuple> it = root.getTuples(); it.hasNext() && tuple == null;) {
			XBRLFactTuple t = it.next();
			if (FINDICATORS.equals(t.getElementDefinition().getQName()))
				tuple = t;
		}
		XBRLContext context = present.isEmpty() ? null : present.values().iterator().next().getContext();
		for (FilingIndicatorsInfo info : filingIndicators.values()) {
			FilingSerializationMode m = info.getMode();
			boolean filed = m == FilingSerializationMode.INCLUDEFORCE
					|| (m != FilingSerializationMode.EXCLUDEFORCE && withFacts.contains(info.getCode()));
			XBRLFactItem f = present.get(info.getCode());
			if (f == null) {
				if (tuple == null)
					tuple = new XBRLFactTuple(root, (XBRLTuple) getContainer().getConcept(FINDICATORS), true);
				if (context == null)
					context = newContext(root);
				f = new XBRLFactNonNumeric(tuple, context, (XBRLItem) getContainer().getConcept(FILING_INDICATOR), false);
				f.setValue(info.getCode());
				tuple.add(f);
				context = f.getContext();
			}
			if (filed)
				f.removeAttribute(FILED);
			else
				f.addAttribute(FILED, "false"); //$NON-NLS-1$
		}
		root.setDirty(true);
	}

	private XBRLContext newContext(XBRLInstanceRootNode root) {
		XBRLContext first = root.getContexts().next();
		XBRLPeriod p = first.getPeriod();
		XBRLEntity e = first.getEntity();
		return new XBRLContext(getContainer(), new XBRLEntity(getContainer(), e.getScheme(), e.getIdentifier(), null),
				new XBRLPeriod(getContainer(), p.isInstant() ? p.getRawDate(0) : p.getRawDate(2)), null);
	}

	/** Whether EBA rules restrict the values of the concept. */
	public boolean isValueSpace(QName concept) {
		return false;
	}

	/** The values EBA rules allow for the concept. */
	public Iterator<DecorableValue<?>> getValueSpace(QName concept) {
		return Collections.emptyIterator();
	}
}
