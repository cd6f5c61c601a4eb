/* Part of the stand-in instance model: checks a fact's lexical value against the built-in XML Schema type its
 * concept's type derives from, with Saxon-HE's own string conversion. */
package com.ihr.xbrl.om.instance;

import net.sf.saxon.lib.ConversionRules;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.ConversionResult;
import net.sf.saxon.type.StringConverter;
import net.sf.saxon.type.ValidationFailure;
import net.sf.saxon.value.AtomicValue;
import net.sf.saxon.value.Whitespace;

import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

final class ValueChecker {

	private static final ConversionRules RULES = new ConversionRules();

	private ValueChecker() {
	}

	/** The built-in type the concept's type derives from, or null when unknown */
	static BuiltInAtomicType builtInTypeOf(XMLElementDefinition concept) {
		if (concept == null)
			return null;
		XBRLXSDTypeDefinition t = concept.getType();
		return t == null ? null : t.getBuiltInBaseType();
	}

	/**
	 * Converts the text to a value of the type; returns null when it is valid, else the reason it is not.
	 * QNames are resolved with the given resolver.
	 */
	static String check(BuiltInAtomicType type, String text, NamespaceResolver resolver) {
		try {
			convert(type, text, resolver);
			return null;
		} catch (IllegalArgumentException e) {
			return e.getMessage();
		}
	}

	/** The typed value of the text; IllegalArgumentException with Saxon's message when it is not valid */
	static AtomicValue convert(BuiltInAtomicType type, String text, NamespaceResolver resolver) {
		if (type == null)
			type = BuiltInAtomicType.UNTYPED_ATOMIC;
		StringConverter c = type.getStringConverter(RULES);
		if (c instanceof StringConverter.StringToQName && resolver != null)
			c = (StringConverter) ((StringConverter.StringToQName) c).setNamespaceResolver(resolver);
		CharSequence cs = text == null ? "" : text;
		if (type != BuiltInAtomicType.STRING && type != BuiltInAtomicType.UNTYPED_ATOMIC)
			cs = Whitespace.trimWhitespace(cs);
		ConversionResult r = c.convertString(cs);
		if (r instanceof ValidationFailure)
			throw new IllegalArgumentException("The value \"" + text + "\" is not a valid "
					+ type.getDisplayName() + ": " + ((ValidationFailure) r).getMessage());
		return (AtomicValue) r;
	}
}
