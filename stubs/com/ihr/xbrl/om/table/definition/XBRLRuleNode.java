/* Stand-in for the XBRL engine's table-linkbase rule node (table:ruleNode): the untagged rules are its direct
 * formula children, tagged ones sit in table:ruleSet tag="…". */
package com.ihr.xbrl.om.table.definition;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.table.structural.Aspect;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

public class XBRLRuleNode extends XBRLClosedDefinitionNode {

	private static final long serialVersionUID = 1L;

	/** The tag under which the rules written directly in the node are found. */
	public static final String UNTAGGED = "**TAG_NAME_FOR_UNTAGGED_RULE_SET**";

	/** Aspect bits of RuleSet.getAspects(). */
	public static final int CONCEPT = 1, ENTITY = 8, PERIOD = 16, DIMENSIONS = 32;

	public XBRLRuleNode(XBRLExtendedLink parent, QName elementName) {
		super(parent, elementName);
	}

	/** The rules of one tag; an empty set for an unknown tag. */
	public RuleSet getRuleSetByTag(String tag) {
		if (tag == null || UNTAGGED.equals(tag))
			return new RuleSet(this);
		for (XMLFragment c : TableNS.children(this)) {
			if (TableNS.is(c, null, "ruleSet") && tag.equals(TableNS.attribute(c, TableNS.ATTR_TAG)))
				return new RuleSet(c);
		}
		return new RuleSet(null);
	}

	/** The tags of the node: the untagged set first, then each ruleSet tag. */
	public Set<String> getTags() {
		Set<String> s = new LinkedHashSet<String>();
		s.add(UNTAGGED);
		for (XMLFragment c : TableNS.children(this)) {
			if (TableNS.is(c, null, "ruleSet") && TableNS.attribute(c, TableNS.ATTR_TAG) != null)
				s.add(TableNS.attribute(c, TableNS.ATTR_TAG));
		}
		return s;
	}

	/** The rules written in one element (the node itself or a ruleSet). */
	public static class RuleSet {

		private ConceptRule concept;
		private PeriodRule period;
		private final List<DimensionAspectInterface> dimensions = new ArrayList<DimensionAspectInterface>();

		RuleSet(XMLFragment holder) {
			if (holder == null)
				return;
			for (XMLFragment c : TableNS.children(holder)) {
				if (TableNS.is(c, TableNS.FORMULA_NS, "concept"))
					concept = ConceptRule.read(c);
				else if (TableNS.is(c, TableNS.FORMULA_NS, "period"))
					period = PeriodRule.read(c);
				else if (TableNS.is(c, TableNS.FORMULA_NS, "explicitDimension"))
					dimensions.add(DimensionExplicitRule.read(c));
				else if (TableNS.is(c, TableNS.FORMULA_NS, "typedDimension"))
					dimensions.add(DimensionTypedRule.read(c));
			}
		}

		/** Bit mask of the aspects the set fixes: 1 concept, 16 period, 32 dimensions. */
		public int getAspects() {
			int a = 0;
			if (concept != null)
				a |= CONCEPT;
			if (period != null)
				a |= PERIOD;
			if (!dimensions.isEmpty())
				a |= DIMENSIONS;
			return a;
		}

		public ConceptAspectInterface getConceptAspectResolver() {
			return concept;
		}

		public PeriodAspectInterface getPeriodAspectResolver() {
			return period;
		}

		public Iterable<DimensionAspectInterface> getDimensionResolver() {
			return dimensions;
		}

		/** All the rules of the set as aspects: concept, period, then dimensions. */
		public List<Aspect> getAllAspects() {
			List<Aspect> l = new ArrayList<Aspect>();
			if (concept != null)
				l.add(concept);
			if (period != null)
				l.add(period);
			l.addAll(dimensions);
			return l;
		}
	}
}
