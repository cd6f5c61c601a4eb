/* Stand-in for the XBRL engine's item concept (com.ihr.xbrl.om.taxonomy.XBRLItem): an element declaration in the
 * xbrli:item substitution group, with its period type and balance. */
package com.ihr.xbrl.om.taxonomy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import com.ihr.xbrl.gui.basic.DecoratedQName;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.exLinks.DefinitionLinkbase;
import com.ihr.xbrl.om.exLinks.LabelLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;

public class XBRLItem extends XMLElementDefinition {

	public static final String XBRLI_NS = "http://www.xbrl.org/2003/instance";
	/** The item substitution group head, in James Clark notation */
	public static final String substitutionGroup = "{" + XBRLI_NS + "}item";
	public static final QName periodType = new QName(XBRLI_NS, "periodType", "xbrli");
	public static final QName balance = new QName(XBRLI_NS, "balance", "xbrli");

	public static final String[] ENUM_NAMESPACES = { "http://xbrl.org/2014/extensible-enumerations",
			"http://xbrl.org/2020/extensible-enumerations-2.0", "http://xbrl.org/PR/2019-12-18/extensible-enumerations-2.0" };

	public enum PeriodType {
		INSTANT, DURATION, UNDEFINED_PERIOD_TYPE;

		/** The attribute text of a period type ("instant", "duration", "" when undefined) */
		public static String getPeriodType(PeriodType p) {
			if (p == INSTANT)
				return "instant";
			if (p == DURATION)
				return "duration";
			return "";
		}

		public static PeriodType parse(String s) {
			if ("instant".equals(s))
				return INSTANT;
			if ("duration".equals(s))
				return DURATION;
			return UNDEFINED_PERIOD_TYPE;
		}
	}

	public enum BalanceType {
		DEBIT, CREDIT, UNDEFINED_BALANCE;

		/** The attribute text of a balance ("debit", "credit", "" when undefined) */
		public static String getBalance(BalanceType b) {
			if (b == DEBIT)
				return "debit";
			if (b == CREDIT)
				return "credit";
			return "";
		}

		public static BalanceType parse(String s) {
			if ("debit".equals(s))
				return DEBIT;
			if ("credit".equals(s))
				return CREDIT;
			return UNDEFINED_BALANCE;
		}
	}

	private PeriodType itemPeriodType = PeriodType.UNDEFINED_PERIOD_TYPE;
	private BalanceType itemBalance = BalanceType.UNDEFINED_BALANCE;

	public XBRLItem(DTSContainer container) {
		super(container);
	}

	public void setPeriodType(PeriodType p) {
		itemPeriodType = p == null ? PeriodType.UNDEFINED_PERIOD_TYPE : p;
	}

	public void setBalance(BalanceType b) {
		itemBalance = b == null ? BalanceType.UNDEFINED_BALANCE : b;
	}

	public PeriodType getPeriodType() {
		return itemPeriodType;
	}

	public BalanceType getBalance() {
		return itemBalance;
	}

	/** The value of an extensible-enumeration attribute (enum:domain, enum:linkrole, enum:headUsable), or null */
	public String getEnumAttribute(String localName) {
		for (String ns : ENUM_NAMESPACES) {
			String v = getAttributeValue(new QName(ns, localName));
			if (v != null)
				return v;
		}
		return null;
	}

	/** True when the item is an extensible enumeration (it names an enumeration domain) */
	public boolean isExtensibleEnumeration() {
		return getEnumAttribute("domain") != null;
	}

	/**
	 * The allowed values of an extensible enumeration: the members of the domain named by enum:domain in the
	 * enum:linkrole network of domain-member relationships (the domain itself when enum:headUsable is true),
	 * each with its label.
	 */
	public Iterator<DecoratedQName> getExtensibleEnumerationValues() {
		List<DecoratedQName> l = new ArrayList<DecoratedQName>();
		String domain = getEnumAttribute("domain");
		if (domain == null || getContainer() == null)
			return l.iterator();
		QName dq = resolveQName(domain);
		XMLElementDefinition head = getContainer().getConcept(dq);
		if (head == null)
			return l.iterator();
		String linkrole = getEnumAttribute("linkrole");
		String headUsable = getEnumAttribute("headUsable");
		DTSBase base = linkrole == null ? null
				: getContainer().getBase(DefinitionLinkbase.lbType, getContainer().getStaticRoleTypeByURI(linkrole.trim()));
		Set<XMLElementDefinition> members = new LinkedHashSet<XMLElementDefinition>();
		if ("true".equals(headUsable) || "1".equals(headUsable))
			members.add(head);
		collectMembers(head, base, members, 0);
		for (XMLElementDefinition m : members)
			l.add(new DecoratedQName(m.getStandardLabel(), m.getQName()));
		return l.iterator();
	}

	private void collectMembers(XMLElementDefinition from, DTSBase base, Set<XMLElementDefinition> members, int depth) {
		if (depth > 50)
			return;
		for (XBRLRelationship r : getContainer().getRelationshipsFrom(from, DTSContainer.ARCROLE_DOMAIN_MEMBER, base)) {
			if (r.getTo() instanceof XMLElementDefinition) {
				XMLElementDefinition m = (XMLElementDefinition) r.getTo();
				if (r.isUsable() && !members.contains(m))
					members.add(m);
				collectMembers(m, base, members, depth + 1);
			}
		}
	}

	private QName resolveQName(String lexical) {
		lexical = lexical.trim();
		int i = lexical.indexOf(':');
		String pfx = i < 0 ? "" : lexical.substring(0, i);
		String uri = lookupNamespaceURI(pfx);
		return new QName(uri == null ? "" : uri, lexical.substring(i + 1), pfx);
	}

	/** A pattern that restricts the values offered for the fact; null means no restriction */
	public Pattern getFilterExpression(XBRLFactNonNumeric fact) {
		return null;
	}
}
