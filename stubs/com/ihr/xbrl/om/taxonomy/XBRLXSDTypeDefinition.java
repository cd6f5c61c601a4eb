/* Stand-in for the XBRL engine's schema type definition (com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition): a named
 * (or anonymous) simple or complex type with its base type, list variety and enumeration facets, read from a
 * taxonomy schema; the XSD built-in types and the XBRL item types are predefined. getXSDType() gives a Saxon
 * SchemaType (Saxon's own for built-in types). */
package com.ihr.xbrl.om.taxonomy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.Sink;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.StaticContext;
import net.sf.saxon.om.AtomicSequence;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.StandardNames;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.BuiltInType;
import net.sf.saxon.type.SchemaException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.value.UntypedAtomicValue;

import com.ihr.xbrl.om.DTSContainer;

public class XBRLXSDTypeDefinition {

	public static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
	public static final String XBRLI_NS = "http://www.xbrl.org/2003/instance";
	public static final String NONNUM_NS = "http://www.xbrl.org/dtr/type/non-numeric";
	public static final String NUM_NS = "http://www.xbrl.org/dtr/type/numeric";

	public static final QName decimalItemType = new QName(XBRLI_NS, "decimalItemType", "xbrli");
	public static final QName floatItemType = new QName(XBRLI_NS, "floatItemType", "xbrli");
	public static final QName doubleItemType = new QName(XBRLI_NS, "doubleItemType", "xbrli");
	public static final QName monetaryItemType = new QName(XBRLI_NS, "monetaryItemType", "xbrli");
	public static final QName sharesItemType = new QName(XBRLI_NS, "sharesItemType", "xbrli");
	public static final QName pureItemType = new QName(XBRLI_NS, "pureItemType", "xbrli");
	public static final QName fractionItemType = new QName(XBRLI_NS, "fractionItemType", "xbrli");
	public static final QName integerItemType = new QName(XBRLI_NS, "integerItemType", "xbrli");
	public static final QName stringItemType = new QName(XBRLI_NS, "stringItemType", "xbrli");
	public static final QName booleanItemType = new QName(XBRLI_NS, "booleanItemType", "xbrli");
	public static final QName base64BinaryItemType = new QName(XBRLI_NS, "base64BinaryItemType", "xbrli");
	public static final QName QNameItemType = new QName(XBRLI_NS, "QNameItemType", "xbrli");
	public static final QName dateItemType = new QName(XBRLI_NS, "dateItemType", "xbrli");
	public static final QName dateTimeItemType = new QName(XBRLI_NS, "dateTimeItemType", "xbrli");
	public static final QName anyURIItemType = new QName(XBRLI_NS, "anyURIItemType", "xbrli");
	public static final QName nonmumTextBlockItemType = new QName(NONNUM_NS, "textBlockItemType", "nonnum");
	public static final QName ITAescapedItemType = new QName(NONNUM_NS, "escapedItemType", "nonnum");

	/** Derivation of an XBRL item type from its XSD base: local name of the item type -> local name of the xs: type */
	public static final String[][] XBRLI_ITEM_TYPES = { { "decimalItemType", "decimal" }, { "floatItemType", "float" },
			{ "doubleItemType", "double" }, { "monetaryItemType", "decimal" }, { "sharesItemType", "decimal" },
			{ "pureItemType", "decimal" }, { "integerItemType", "integer" },
			{ "nonPositiveIntegerItemType", "nonPositiveInteger" }, { "negativeIntegerItemType", "negativeInteger" },
			{ "longItemType", "long" }, { "intItemType", "int" }, { "shortItemType", "short" },
			{ "byteItemType", "byte" }, { "nonNegativeIntegerItemType", "nonNegativeInteger" },
			{ "unsignedLongItemType", "unsignedLong" }, { "unsignedIntItemType", "unsignedInt" },
			{ "unsignedShortItemType", "unsignedShort" }, { "unsignedByteItemType", "unsignedByte" },
			{ "positiveIntegerItemType", "positiveInteger" }, { "stringItemType", "string" },
			{ "booleanItemType", "boolean" }, { "hexBinaryItemType", "hexBinary" },
			{ "base64BinaryItemType", "base64Binary" }, { "anyURIItemType", "anyURI" },
			{ "QNameItemType", "QName" }, { "durationItemType", "duration" },
			{ "dateTimeItemType", "dateTime" }, { "timeItemType", "time" }, { "dateItemType", "date" },
			{ "gYearMonthItemType", "gYearMonth" }, { "gYearItemType", "gYear" },
			{ "gMonthDayItemType", "gMonthDay" }, { "gDayItemType", "gDay" }, { "gMonthItemType", "gMonth" },
			{ "normalizedStringItemType", "normalizedString" }, { "tokenItemType", "token" },
			{ "languageItemType", "language" }, { "NameItemType", "Name" }, { "NCNameItemType", "NCName" } };

	private static final QName XS_ANYTYPE = new QName(XSD_NS, "anyType", "xs");
	private static final QName XS_DECIMAL = new QName(XSD_NS, "decimal", "xs");
	private static final QName XS_FLOAT = new QName(XSD_NS, "float", "xs");
	private static final QName XS_DOUBLE = new QName(XSD_NS, "double", "xs");

	private final DTSContainer container;
	private final QName name;
	private final QName baseTypeName;
	private final boolean complex;
	private boolean simpleContent = true;
	private boolean list;
	private QName listItemType;
	private final List<String> enumerations = new ArrayList<String>();
	private final List<String> patterns = new ArrayList<String>();
	private SchemaType xsdType;
	private XSDComposition composition;

	/**
	 * @param container the DTS that resolves base type names
	 * @param name the type's name, null for an anonymous type
	 * @param baseTypeName the base type's name (null only for xs:anyType)
	 * @param complex true for a complex type
	 */
	public XBRLXSDTypeDefinition(DTSContainer container, QName name, QName baseTypeName, boolean complex) {
		this.container = container;
		this.name = name;
		this.baseTypeName = baseTypeName;
		this.complex = complex;
	}

	public QName getName() {
		return name;
	}

	/** The type's name as shown to users (its local name), "anonymous" for an anonymous type */
	public String getTypeName() {
		return name == null ? "anonymous" : getTypeName(name);
	}

	/** The name of a type as shown to users: its local name */
	public static String getTypeName(QName typeName) {
		return typeName == null ? "" : typeName.getLocalPart();
	}

	public QName getBaseTypeName() {
		return baseTypeName;
	}

	/** The base type definition, or null for xs:anyType or an unresolved base */
	public XBRLXSDTypeDefinition getBaseType() {
		if (baseTypeName == null || container == null)
			return null;
		return container.getTypeDefinition(baseTypeName);
	}

	public boolean isComplex() {
		return complex;
	}

	public boolean isSimpleContent() {
		return simpleContent;
	}

	public void setSimpleContent(boolean simpleContent) {
		this.simpleContent = simpleContent;
	}

	public boolean isBuiltIn() {
		return name != null && XSD_NS.equals(name.getNamespaceURI());
	}

	/** True when this type is typeName or derives from it (by restriction or extension, through any steps) */
	public boolean isDerivedFrom(QName typeName) {
		if (typeName == null)
			return false;
		int guard = 0;
		for (XBRLXSDTypeDefinition t = this; t != null && guard++ < 100; t = t.getBaseType()) {
			if (typeName.equals(t.name))
				return true;
			if (t.baseTypeName != null && typeName.equals(t.baseTypeName))
				return true;
		}
		return XS_ANYTYPE.equals(typeName);
	}

	/** Numeric: derived from xs:decimal, xs:float, xs:double or xbrli:fractionItemType */
	public boolean isNumeric() {
		return isDerivedFrom(XS_DECIMAL) || isDerivedFrom(XS_FLOAT) || isDerivedFrom(XS_DOUBLE)
				|| isDerivedFrom(fractionItemType);
	}

	public boolean isFraction() {
		return isDerivedFrom(fractionItemType);
	}

	/** A list type (xs:list, xs:NMTOKENS/IDREFS/ENTITIES or derived from one) */
	public boolean isList() {
		int guard = 0;
		for (XBRLXSDTypeDefinition t = this; t != null && guard++ < 100; t = t.getBaseType()) {
			if (t.list)
				return true;
		}
		return false;
	}

	public void setList(boolean list, QName itemType) {
		this.list = list;
		this.listItemType = itemType;
	}

	public QName getListItemType() {
		return listItemType;
	}

	/** The content model of a complex type with element content, or null */
	public XSDComposition getComposition() {
		return composition;
	}

	public void setComposition(XSDComposition composition) {
		this.composition = composition;
	}

	public void addEnumeration(String value) {
		enumerations.add(value);
	}

	public void addPattern(String pattern) {
		patterns.add(pattern);
	}

	/** Enumeration facets of this type, or inherited from the nearest base that has them */
	public List<String> getEnumerations() {
		int guard = 0;
		for (XBRLXSDTypeDefinition t = this; t != null && guard++ < 100; t = t.getBaseType())
			if (!t.enumerations.isEmpty())
				return Collections.unmodifiableList(t.enumerations);
		return Collections.emptyList();
	}

	/** Pattern facets of this type and its bases */
	public List<String> getPatterns() {
		List<String> l = new ArrayList<String>();
		int guard = 0;
		for (XBRLXSDTypeDefinition t = this; t != null && guard++ < 100; t = t.getBaseType())
			l.addAll(t.patterns);
		return l;
	}

	/**
	 * The enumerated values of the type that match the filter (all of them when filter is null); for a list
	 * type without enumerations of its own, those of its item type
	 */
	public Iterator<String> filterList(Pattern filter) {
		List<String> l = new ArrayList<String>();
		List<String> values = getEnumerations();
		int guard = 0;
		for (XBRLXSDTypeDefinition t = this; values.isEmpty() && t != null && guard++ < 100; t = t.getBaseType()) {
			if (t.listItemType != null && container != null) {
				XBRLXSDTypeDefinition it = container.getTypeDefinition(t.listItemType);
				values = it == null ? values : it.getEnumerations();
				break;
			}
		}
		for (String v : values)
			if (filter == null || filter.matcher(v).matches())
				l.add(v);
		return l.iterator();
	}

	/** The nearest XSD built-in atomic type this type derives from (xs:string when none is found) */
	public BuiltInAtomicType getBuiltInBaseType() {
		int guard = 0;
		for (XBRLXSDTypeDefinition t = this; t != null && guard++ < 100; t = t.getBaseType()) {
			if (t.isBuiltIn()) {
				SchemaType st = builtIn(t.name);
				if (st instanceof BuiltInAtomicType)
					return (BuiltInAtomicType) st;
			}
			if (t.baseTypeName != null && XSD_NS.equals(t.baseTypeName.getNamespaceURI())) {
				SchemaType st = builtIn(t.baseTypeName);
				if (st instanceof BuiltInAtomicType)
					return (BuiltInAtomicType) st;
			}
		}
		return BuiltInAtomicType.STRING;
	}

	private static SchemaType builtIn(QName q) {
		int fp = StandardNames.getFingerprint(q.getNamespaceURI(), q.getLocalPart());
		return fp < 0 ? null : BuiltInType.getSchemaType(fp);
	}

	/** The type as a Saxon schema type: Saxon's own for XSD built-in types, a description of this one otherwise */
	public SchemaType getXSDType() {
		if (xsdType == null) {
			if (isBuiltIn())
				xsdType = builtIn(name);
			if (xsdType == null)
				xsdType = new TypeAsSchemaType();
		}
		return xsdType;
	}

	@Override
	public String toString() {
		return name == null ? "anonymous type" : name.toString();
	}

	/** A receiver that discards all events; used as the end of validation pipelines */
	public static class ClsIgnoreAllReceiver extends Sink {
		public ClsIgnoreAllReceiver(PipelineConfiguration pipe) {
			super(pipe);
		}
	}

	/** This type definition seen through Saxon's SchemaType interface */
	private class TypeAsSchemaType implements SchemaType {
		private int nameCode = -1;

		public int getValidationStatus() {
			return VALIDATED;
		}

		public int getRedefinitionLevel() {
			return 0;
		}

		public String getName() {
			return name == null ? null : name.getLocalPart();
		}

		public String getTargetNamespace() {
			return name == null ? null : name.getNamespaceURI();
		}

		public int getNameCode() {
			if (nameCode < 0) {
				QName n = name == null ? new QName("", "anonymous") : name;
				nameCode = DTSContainer.getSharedProcessor().getUnderlyingConfiguration().getNamePool()
						.allocate(n.getPrefix() == null ? "" : n.getPrefix(), n.getNamespaceURI(), n.getLocalPart());
			}
			return nameCode;
		}

		public int getFingerprint() {
			return getNameCode() & 0xfffff;
		}

		public String getDisplayName() {
			if (name == null)
				return "anonymous";
			return name.getPrefix() == null || name.getPrefix().isEmpty() ? name.getLocalPart()
					: name.getPrefix() + ":" + name.getLocalPart();
		}

		public String getEQName() {
			return name == null ? null : "Q{" + name.getNamespaceURI() + "}" + name.getLocalPart();
		}

		public boolean isComplexType() {
			return complex;
		}

		public boolean isSimpleType() {
			return !complex;
		}

		public boolean isAtomicType() {
			return !complex && !isList();
		}

		public boolean isAnonymousType() {
			return name == null;
		}

		public int getBlock() {
			return 0;
		}

		public SchemaType getBaseType() {
			XBRLXSDTypeDefinition b = XBRLXSDTypeDefinition.this.getBaseType();
			if (b != null)
				return b.getXSDType();
			if (baseTypeName != null && XSD_NS.equals(baseTypeName.getNamespaceURI()))
				return builtIn(baseTypeName);
			return null;
		}

		public int getDerivationMethod() {
			return DERIVATION_RESTRICTION;
		}

		public int getFinalProhibitions() {
			return 0;
		}

		public boolean allowsDerivation(int derivation) {
			return true;
		}

		public void analyzeContentExpression(Expression expression, int kind, StaticContext env) {
		}

		public AtomicSequence atomize(NodeInfo node) throws XPathException {
			return new UntypedAtomicValue(node.getStringValueCS());
		}

		public boolean isSameType(SchemaType other) {
			return other == this;
		}

		public String getDescription() {
			return getDisplayName();
		}

		public void checkTypeDerivationIsOK(SchemaType base, int block) throws SchemaException {
		}

		public String getSystemId() {
			return null;
		}

		public boolean isIdType() {
			return false;
		}

		public boolean isIdRefType() {
			return false;
		}
	}
}
