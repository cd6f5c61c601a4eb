/* Stand-in for the XBRL engine's XMLTools: QName conversions and formatting, Saxon processor and document
 * builder set-up, saving documents, and the "ignore this exception" markers. */
package com.ihr.xbrl.util;

import com.ihr.xbrl.om.XMLDocumentImpl;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;

import javax.xml.namespace.QName;

import net.sf.saxon.om.FingerprintedQName;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.om.TreeModel;
import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SchemaValidator;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.tree.linked.DocumentImpl;
import net.sf.saxon.value.QNameValue;

public class XMLTools {
	/** Orders QNames by namespace URI, then local name. */
	public static final Comparator<QName> QNameComparatorINSTANCE = new Comparator<QName>() {
		public int compare(QName a, QName b) {
			int c = a.getNamespaceURI().compareTo(b.getNamespaceURI());
			return c != 0 ? c : a.getLocalPart().compareTo(b.getLocalPart());
		}
	};

	private XMLTools() {
	}

	/** Marks a place where doing nothing is intended. */
	public static void noop() {
	}

	/** Marks an exception that is deliberately ignored. */
	public static void noopExceptionIgnored(Exception e) {
	}

	/** Marks a throwable that is deliberately ignored. */
	public static void noopThrowableIgnored(Throwable t) {
	}

	/** James Clark notation without prefix: {namespace}local, or local when there is no namespace. */
	public static String jClarkNoPrefix(QName q) {
		if (q == null) {
			return null;
		}
		return q.getNamespaceURI().isEmpty() ? q.getLocalPart() : "{" + q.getNamespaceURI() + "}" + q.getLocalPart(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Reads {namespace}local (or a bare local name) back into a QName. */
	public static QName qnameFromJClark(String s) {
		if (s == null) {
			return null;
		}
		return QName.valueOf(s.trim());
	}

	/** prefix:local, or the local name when there is no prefix. */
	public static String qnameToString2(QName q) {
		if (q == null) {
			return ""; //$NON-NLS-1$
		}
		return q.getPrefix().isEmpty() ? q.getLocalPart() : q.getPrefix() + ":" + q.getLocalPart(); //$NON-NLS-1$
	}

	/** prefix:local followed by the namespace in brackets (when it has one). */
	public static String qnameToString3(QName q) {
		if (q == null) {
			return ""; //$NON-NLS-1$
		}
		String s = qnameToString2(q);
		return q.getNamespaceURI().isEmpty() ? s : s + " [" + q.getNamespaceURI() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The QName as an xs:QName atomic value. */
	public static QNameValue qnameValue(QName q) {
		return new QNameValue(q.getPrefix(), q.getNamespaceURI(), q.getLocalPart());
	}

	public static net.sf.saxon.s9api.QName saxonQName(QName q) {
		return new net.sf.saxon.s9api.QName(q);
	}

	/** The QName as a Saxon node name, for writing elements to a Saxon receiver. */
	public static NodeName saxonFpQName(QName q) {
		return new FingerprintedQName(q.getPrefix(), q.getNamespaceURI(), q.getLocalPart());
	}

	public static boolean isEmpty(XdmValue v) {
		return v == null || v.size() == 0;
	}

	/**
	 * A Saxon-HE processor. A schema-aware one gets a schema manager backed by the JDK's XML Schema
	 * validator (see {@link XsdValidation}), since Saxon-HE has none.
	 */
	public static Processor newProcessor(boolean schemaAware) {
		if (schemaAware) {
			return new XsdValidation.SchemaAwareProcessor();
		}
		return new Processor(false);
	}

	/**
	 * A document builder with the given tree model. With a validator made by a processor of
	 * {@link #newProcessor(boolean)}, every document built is first checked against its schema; a
	 * document that fails comes out as a SaxonApiException.
	 */
	public static DocumentBuilder newDocumentBuilder(Processor p, TreeModel model, SchemaValidator validator) {
		DocumentBuilder b;
		if (validator instanceof XsdValidation.JdkSchemaValidator) {
			b = new XsdValidation.ValidatingDocumentBuilder(p, (XsdValidation.JdkSchemaValidator) validator);
		} else {
			b = p.newDocumentBuilder();
			if (validator != null) {
				b.setSchemaValidator(validator);
			}
		}
		if (model != null) {
			b.setTreeModel(model);
		}
		return b;
	}

	/**
	 * Drops the line numbers kept for a linked-tree document. Saxon-HE offers no way to discard a
	 * document's line-number map once made, so the document is left as it is.
	 */
	public static void removeLineNumbering(DocumentImpl doc) {
		noop();
	}

	public static void saveDocumentFile(File file, XMLDocumentImpl doc) throws IOException {
		doc.save(file);
	}
}
