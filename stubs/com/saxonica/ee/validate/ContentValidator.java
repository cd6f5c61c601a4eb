/* Replacement for Saxon-EE's ContentValidator (commercial, not available): checks the text content of one
 * element against the element's simple type, using Saxon-HE's own conversion of the nearest XSD built-in
 * type plus the type's list, enumeration and pattern facets. Text arrives through characters(); the check
 * runs at endElement(). An invalid value is reported to the configuration's current error listener (and
 * to the error listener of a pipeline the caller set, when that is another one) and thrown as a
 * ValidationException. Events are passed on to
 * the underlying receiver. */
package com.saxonica.ee.validate;

import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import net.sf.saxon.Configuration;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.ProxyReceiver;
import net.sf.saxon.event.Sink;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.om.StandardNames;
import net.sf.saxon.regex.ARegularExpression;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.BuiltInType;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.ValidationException;
import net.sf.saxon.type.ValidationFailure;
import net.sf.saxon.value.Whitespace;

public class ContentValidator extends ProxyReceiver {
	private final XMLElementDefinition element;
	private final StringBuilder text = new StringBuilder();
	private NamespaceResolver namespaces = null;
	/** True once a caller gave the pipeline (and so the error listener) to report to. */
	private boolean callerPipeline = false;

	public ContentValidator(XMLElementDefinition element) {
		super(new Sink(element.getContainer().getConfiguration().getUnderlyingConfiguration().makePipelineConfiguration()));
		this.element = element;
		super.setPipelineConfiguration(getUnderlyingReceiver().getPipelineConfiguration());
	}

	@Override
	public void setPipelineConfiguration(PipelineConfiguration pipe) {
		super.setPipelineConfiguration(pipe);
		callerPipeline = true;
	}

	/** The start tag buffer whose namespace bindings resolve prefixes in xs:QName content. */
	public void setStartTagBuffer(StartTagBufferEE buffer) {
		this.namespaces = buffer;
	}

	@Override
	public void startElement(NodeName name, SchemaType type, int locationId, int properties) throws XPathException {
		text.setLength(0);
		super.startElement(name, type, locationId, properties);
	}

	@Override
	public void characters(CharSequence chars, int locationId, int properties) throws XPathException {
		text.append(chars);
		super.characters(chars, locationId, properties);
	}

	@Override
	public void endElement() throws XPathException {
		String value = text.toString();
		text.setLength(0);
		String error = check(value);
		if (error != null) {
			ValidationException ve = new ValidationException(error);
			report(ve);
			throw ve;
		}
		super.endElement();
	}

	private void report(ValidationException ve) {
		ErrorListener pipeListener = callerPipeline && getPipelineConfiguration() != null
				? getPipelineConfiguration().getErrorListener() : null;
		ErrorListener configListener = getConfiguration().getErrorListener();
		try {
			if (pipeListener != null) {
				pipeListener.error(ve);
			}
			if (configListener != null && configListener != pipeListener) {
				configListener.error(ve);
			}
		} catch (TransformerException e) {
			// a listener that rethrows: the exception is thrown to the caller anyway
		}
	}

	/** Null when the value is valid for the element's type, otherwise the reason it is not. */
	private String check(String value) {
		XBRLXSDTypeDefinition type = element.getType();
		if (type == null) {
			return null;
		}
		Configuration config = getConfiguration();
		List<String> items = new ArrayList<String>();
		BuiltInAtomicType itemType;
		if (type.isList()) {
			itemType = listItemType(type);
			for (String s : Whitespace.collapseWhitespace(value).toString().split(" ")) { //$NON-NLS-1$
				if (!s.isEmpty()) {
					items.add(s);
				}
			}
		} else {
			itemType = type.getBuiltInBaseType();
			items.add(value);
		}
		for (String item : items) {
			ValidationFailure f = itemType.validateContent(item, namespaces, config.getConversionRules());
			if (f != null) {
				return "\"" + item + "\" is not a valid " + itemType.getDisplayName() + " value for " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ element.getQName() + ": " + f.getMessage(); //$NON-NLS-1$
			}
		}
		String collapsed = Whitespace.collapseWhitespace(value).toString();
		List<String> enumerations = type.getEnumerations();
		if (!enumerations.isEmpty() && !enumerations.contains(type.isList() ? collapsed : value.trim())) {
			return "\"" + value + "\" is not one of the values allowed for " + element.getQName() + ": " + enumerations; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		for (String pattern : type.getPatterns()) {
			try {
				String lexical = itemType == BuiltInAtomicType.STRING && !type.isList() ? value : collapsed;
				if (!new ARegularExpression(pattern, "", "XSD11", null).matches(lexical)) { //$NON-NLS-1$ //$NON-NLS-2$
					return "\"" + value + "\" does not match the pattern " + pattern + " of " + element.getQName(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			} catch (XPathException e) {
				// a pattern Saxon cannot read constrains nothing
			}
		}
		return null;
	}

	/** The built-in type of a list type's items (xs:string when it cannot be told). */
	private BuiltInAtomicType listItemType(XBRLXSDTypeDefinition type) {
		for (XBRLXSDTypeDefinition t = type; t != null; t = t.getBaseType()) {
			QName item = t.getListItemType();
			if (item != null) {
				int fp = StandardNames.getFingerprint(item.getNamespaceURI(), item.getLocalPart());
				SchemaType st = fp < 0 ? null : BuiltInType.getSchemaType(fp);
				if (st instanceof BuiltInAtomicType) {
					return (BuiltInAtomicType) st;
				}
				XBRLXSDTypeDefinition d = element.getContainer() == null ? null : element.getContainer().getTypeDefinition(item);
				if (d != null) {
					return d.getBuiltInBaseType();
				}
			}
			if (t.getBaseType() == t) {
				break;
			}
		}
		return BuiltInAtomicType.STRING;
	}
}
