/* Part of the stand-in for the XBRL engine's DTS loading: the XSD built-in types and the schemas of the XBRL
 * specifications (xbrl-instance, xbrldt, xbrl-linkbase, ref, extensible enumerations, DTR types) built in, so that
 * taxonomies importing them load without any network access. */
package com.ihr.xbrl.om;

import java.net.URI;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLTaxonomy;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.xenum.ExtensibleEnumerationsProcessor;

/**
 * Each XBRL specification schema is built here from in-code tables, not read from xbrl.org, and
 * only in part: build registers the document in the container's cache and taxonomies maps, then
 * declares a few elements and types. addXSDTypes has to have run first, because the xbrl-instance
 * branch fetches its item types from the container.
 */
final class StandardSchemas {
	static final String XSD = XBRLXSDTypeDefinition.XSD_NS;
	static final String XBRLI = XBRLXSDTypeDefinition.XBRLI_NS;
	static final String LINK = "http://www.xbrl.org/2003/linkbase";
	static final String XBRLDT = "http://xbrl.org/2005/xbrldt";
	static final String REF = "http://www.xbrl.org/2006/ref";

	/** XSD built-in types: name, base ("" for none), "L" for list types */
	private static final String[][] XSD_TYPES = { { "anyType", "" }, { "anySimpleType", "anyType" },
			{ "string", "anySimpleType" }, { "normalizedString", "string" }, { "token", "normalizedString" },
			{ "language", "token" }, { "Name", "token" }, { "NCName", "Name" }, { "ID", "NCName" },
			{ "IDREF", "NCName" }, { "ENTITY", "NCName" }, { "NMTOKEN", "token" }, { "NMTOKENS", "anySimpleType", "L" },
			{ "IDREFS", "anySimpleType", "L" }, { "ENTITIES", "anySimpleType", "L" }, { "boolean", "anySimpleType" },
			{ "decimal", "anySimpleType" }, { "integer", "decimal" }, { "nonPositiveInteger", "integer" },
			{ "negativeInteger", "nonPositiveInteger" }, { "long", "integer" }, { "int", "long" }, { "short", "int" },
			{ "byte", "short" }, { "nonNegativeInteger", "integer" }, { "unsignedLong", "nonNegativeInteger" },
			{ "unsignedInt", "unsignedLong" }, { "unsignedShort", "unsignedInt" }, { "unsignedByte", "unsignedShort" },
			{ "positiveInteger", "nonNegativeInteger" }, { "float", "anySimpleType" }, { "double", "anySimpleType" },
			{ "duration", "anySimpleType" }, { "dateTime", "anySimpleType" }, { "time", "anySimpleType" },
			{ "date", "anySimpleType" }, { "gYearMonth", "anySimpleType" }, { "gYear", "anySimpleType" },
			{ "gMonthDay", "anySimpleType" }, { "gDay", "anySimpleType" }, { "gMonth", "anySimpleType" },
			{ "hexBinary", "anySimpleType" }, { "base64Binary", "anySimpleType" }, { "anyURI", "anySimpleType" },
			{ "QName", "anySimpleType" }, { "NOTATION", "anySimpleType" } };

	static final String[] NONNUM_TYPES = { "textBlockItemType", "escapedItemType", "xmlNodesItemType", "xmlItemType",
			"domainItemType" };
	static final String[][] NUM_TYPES = { { "perShareItemType", "decimalItemType" },
			{ "percentItemType", "decimalItemType" }, { "areaItemType", "decimalItemType" },
			{ "volumeItemType", "decimalItemType" }, { "massItemType", "decimalItemType" },
			{ "weightItemType", "decimalItemType" }, { "energyItemType", "decimalItemType" },
			{ "powerItemType", "decimalItemType" }, { "lengthItemType", "decimalItemType" },
			{ "memoryItemType", "decimalItemType" }, { "electricChargeItemType", "decimalItemType" },
			{ "flowItemType", "decimalItemType" }, { "temperatureItemType", "decimalItemType" },
			{ "noDecimalsMonetaryItemType", "monetaryItemType" }, { "nonNegativeMonetaryItemType", "monetaryItemType" },
			{ "nonNegativeNoDecimalsMonetaryItemType", "monetaryItemType" },
			{ "nonNegativeDecimal2ItemType", "decimalItemType" }, { "durationStringItemType", "stringItemType" } };

	static final String[] REF_PARTS = { "Publisher", "Name", "Number", "Issuer", "IssueDate", "Chapter", "Article",
			"Note", "Section", "Subsection", "Paragraph", "Subparagraph", "Clause", "Subclause", "Appendix", "Example",
			"Page", "Exhibit", "Footnote", "Sentence", "URI", "URIDate" };

	private StandardSchemas() {
	}

	/** Registers the XSD built-in types and the XBRL item types with the container */
	static void addXSDTypes(DTSContainer dts) {
		for (String[] t : XSD_TYPES) {
			XBRLXSDTypeDefinition d = new XBRLXSDTypeDefinition(dts, new QName(XSD, t[0], "xs"),
					t[1].isEmpty() ? null : new QName(XSD, t[1], "xs"), "anyType".equals(t[0]));
			if (t.length > 2)
				d.setList(true, null);
			dts.addType(d);
		}
		for (XBRLXSDTypeDefinition d : xbrliTypes(dts))
			dts.addType(d);
	}

	private static XBRLXSDTypeDefinition[] xbrliTypes(DTSContainer dts) {
		String[][] m = itemTypesTable();
		XBRLXSDTypeDefinition[] out = new XBRLXSDTypeDefinition[m.length + 1];
		for (int i = 0; i < m.length; i++) {
			out[i] = new XBRLXSDTypeDefinition(dts, new QName(XBRLI, m[i][0], "xbrli"), new QName(XSD, m[i][1], "xs"), true);
		}
		out[m.length] = new XBRLXSDTypeDefinition(dts, XBRLXSDTypeDefinition.fractionItemType, new QName(XSD, "anyType", "xs"), true);
		out[m.length].setSimpleContent(false);
		return out;
	}

	private static String[][] itemTypesTable() {
		return XBRLXSDTypeDefinition.XBRLI_ITEM_TYPES;
	}

	/** True when the URI names a schema of the XBRL specifications (served by xbrl.org), which is built in */
	static boolean isStandard(URI uri) {
		String h = uri.getHost();
		return h != null && (h.equals("www.xbrl.org") || h.equals("xbrl.org")) && uri.getPath() != null;
	}

	/** Builds the taxonomy document of a standard schema and adds it to the container; null when not a schema */
	static XBRLTaxonomy build(DTSContainer dts, URI uri) {
		String path = uri.getPath();
		if (!path.endsWith(".xsd"))
			return null;
		String file = path.substring(path.lastIndexOf('/') + 1);
		XBRLTaxonomy t = new XBRLTaxonomy(dts, uri);
		dts.cache.put(uri, t);
		dts.taxonomies.put(uri, t);
		// The published xbrl-instance schema also declares xbrli:xbrl, context, unit and their
		// child elements; this stub builds only the abstract item and tuple heads and the item
		// types.
		if (file.startsWith("xbrl-instance-")) {
			t.setTargetNamespace(XBRLI);
			t.setPrefix("xbrli");
			concept(dts, t, new QName(XBRLI, "item", "xbrli"), null, null, true, false);
			concept(dts, t, new QName(XBRLI, "tuple", "xbrli"), null, null, true, false);
			for (String[] m : itemTypesTable())
				t.addType(dts.getTypeDefinition(new QName(XBRLI, m[0])));
			t.addType(dts.getTypeDefinition(XBRLXSDTypeDefinition.fractionItemType));
		} else if (file.startsWith("xbrldt-")) {
			t.setTargetNamespace(XBRLDT);
			t.setPrefix("xbrldt");
			XBRLItem h = (XBRLItem) concept(dts, t, new QName(XBRLDT, "hypercubeItem", "xbrldt"),
					XBRLXSDTypeDefinition.stringItemType, new QName(XBRLI, "item", "xbrli"), true, true);
			h.setPeriodType(XBRLItem.PeriodType.DURATION);
			XBRLItem d = (XBRLItem) concept(dts, t, new QName(XBRLDT, "dimensionItem", "xbrldt"),
					XBRLXSDTypeDefinition.stringItemType, new QName(XBRLI, "item", "xbrli"), true, true);
			d.setPeriodType(XBRLItem.PeriodType.DURATION);
		} else if (file.startsWith("xbrl-linkbase-")) {
			// The published xbrl-linkbase schema declares linkbase, schemaRef, locators, arcs and
			// the standard link elements; this stub declares only the abstract link:part.
			t.setTargetNamespace(LINK);
			t.setPrefix("link");
			concept(dts, t, new QName(LINK, "part", "link"), new QName(XSD, "anySimpleType", "xs"), null, true, false);
		} else if (file.startsWith("ref-")) {
			t.setTargetNamespace(REF);
			t.setPrefix("ref");
			for (String p : REF_PARTS)
				concept(dts, t, new QName(REF, p, "ref"), new QName(XSD, "string", "xs"), new QName(LINK, "part", "link"),
						false, false);
		} else if (file.startsWith("extensible-enumerations")) {
			// enum:enumerationItemType (2014) or enum2:enumerationItemType (2.0), QName values
			boolean v2 = file.contains("2.0");
			String ns = v2 ? ExtensibleEnumerationsProcessor.ENUM2_NS : ExtensibleEnumerationsProcessor.ENUM_NS;
			t.setTargetNamespace(ns);
			t.setPrefix(v2 ? "enum2" : "enum");
			type(dts, t, new QName(ns, "enumerationItemType", v2 ? "enum2" : "enum"), XBRLXSDTypeDefinition.QNameItemType);
		} else if (path.contains("/dtr/type/")) {
			String ns;
			if (file.startsWith("nonNumeric"))
				ns = XBRLXSDTypeDefinition.NONNUM_NS;
			else if (file.startsWith("numeric"))
				ns = XBRLXSDTypeDefinition.NUM_NS;
			else
				ns = "http://www.xbrl.org/dtr/type/" + file.replaceAll("^[^0-9]*", "").replace(".xsd", "");
			t.setTargetNamespace(ns);
			boolean nonnum = !file.startsWith("numeric");
			boolean num = !file.startsWith("nonNumeric");
			if (nonnum)
				for (String n : NONNUM_TYPES)
					type(dts, t, new QName(ns, n), XBRLXSDTypeDefinition.stringItemType);
			if (num)
				for (String[] n : NUM_TYPES)
					type(dts, t, new QName(ns, n[0]), new QName(XBRLI, n[1], "xbrli"));
		}
		return t;
	}

	private static void type(DTSContainer dts, XBRLTaxonomy t, QName name, QName base) {
		XBRLXSDTypeDefinition d = new XBRLXSDTypeDefinition(dts, name, base, true);
		dts.addType(d);
		t.addType(d);
	}

	private static XMLElementDefinition concept(DTSContainer dts, XBRLTaxonomy t, QName name, QName type, QName sg,
			boolean isAbstract, boolean item) {
		XMLElementDefinition e = item ? new XBRLItem(dts) : new XMLElementDefinition(dts);
		e.setDeclaration(t, name, null, type, null, sg, isAbstract, true, null);
		e.addAttribute("name", name.getLocalPart());
		t.addElement(e);
		dts.addConcept(e);
		return e;
	}
}
