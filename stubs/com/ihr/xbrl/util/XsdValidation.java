/* Part of the stand-in for the XBRL engine's XML tools: XML Schema validation for Saxon-HE documents, done
 * with the JDK's javax.xml.validation (Saxon-HE has no schema processor). */
package com.ihr.xbrl.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import net.sf.saxon.Configuration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.lib.SchemaURIResolver;
import net.sf.saxon.s9api.Destination;
import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.SchemaManager;
import net.sf.saxon.s9api.SchemaValidator;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.type.SchemaType;

public class XsdValidation {
	private static final String LOCAL_ONLY = "file,jar"; //$NON-NLS-1$
	private XsdValidation() {
	}

	/** A source read fully into memory (bytes, or characters for a reader), so it can be parsed again. */
	private static class Buffered {
		private final String systemId;
		private final byte[] bytes;
		private final String chars;

		Buffered(Source src) throws IOException {
			String id = src.getSystemId();
			InputStream in = null;
			Reader reader = null;
			if (src instanceof StreamSource) {
				in = ((StreamSource) src).getInputStream();
				reader = ((StreamSource) src).getReader();
			} else if (src instanceof SAXSource && ((SAXSource) src).getInputSource() != null) {
				InputSource is = ((SAXSource) src).getInputSource();
				in = is.getByteStream();
				reader = is.getCharacterStream();
				if (id == null) {
					id = is.getSystemId();
				}
			}
			systemId = id;
			if (reader != null) {
				StringBuilder sb = new StringBuilder();
				char[] buf = new char[8192];
				int n;
				while ((n = reader.read(buf)) > 0) {
					sb.append(buf, 0, n);
				}
				chars = sb.toString();
				bytes = null;
				return;
			}
			if (in == null) {
				if (id == null) {
					throw new IOException("The source has no content and no system id"); //$NON-NLS-1$
				}
				in = new URL(id).openStream();
			}
			try (InputStream i = in) {
				bytes = i.readAllBytes();
			}
			chars = null;
		}

		StreamSource newSource() {
			if (chars != null) {
				return new StreamSource(new StringReader(chars), systemId);
			}
			return new StreamSource(new ByteArrayInputStream(bytes), systemId);
		}
	}

	/** A Saxon-HE processor whose schema manager is the JDK-backed one below. */
	static class SchemaAwareProcessor extends Processor {
		private final JdkSchemaManager manager = new JdkSchemaManager();

		SchemaAwareProcessor() {
			super(false);
		}

		@Override
		public SchemaManager getSchemaManager() {
			return manager;
		}
	}

	/** Loads schema documents; its validators check against all schemas loaded so far. */
	static class JdkSchemaManager extends SchemaManager {
		private final List<Buffered> schemas = new ArrayList<Buffered>();
		private ErrorListener errorListener = null;
		private SchemaURIResolver resolver = null;

		/**
		 * The requested version is ignored and getXsdVersion always answers 1.0, since the JDK's
		 * W3C schema factory validates XSD 1.0 only, while Saxon-EE's schema manager switches
		 * between 1.0 and 1.1.
		 */
		@Override
		public void setXsdVersion(String version) {
		}

		@Override
		public String getXsdVersion() {
			return "1.0"; //$NON-NLS-1$
		}

		@Override
		public void setErrorListener(ErrorListener l) {
			errorListener = l;
		}

		@Override
		public ErrorListener getErrorListener() {
			return errorListener;
		}

		@Override
		public void setSchemaURIResolver(SchemaURIResolver r) {
			resolver = r;
		}

		@Override
		public SchemaURIResolver getSchemaURIResolver() {
			return resolver;
		}

		@Override
		public void load(Source source) throws SaxonApiException {
			try {
				schemas.add(new Buffered(source));
				compile();
			} catch (IOException e) {
				throw new SaxonApiException(e);
			}
		}

		/**
		 * Loads the source as a schema document, unlike Saxon-EE, which reads a file of exported
		 * compiled schema components here.
		 */
		@Override
		public void importComponents(Source source) throws SaxonApiException {
			load(source);
		}

		@Override
		public void exportComponents(Destination destination) throws SaxonApiException {
			throw new SaxonApiException("Exporting compiled schema components is not supported"); //$NON-NLS-1$
		}

		Schema compile() throws SaxonApiException {
			try {
				SchemaFactory f = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
				// Only local files and class-path resources, never the network.
				f.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, LOCAL_ONLY);
				f.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, LOCAL_ONLY);
				Source[] copies = new Source[schemas.size()];
				for (int i = 0; i < copies.length; i++) {
					copies[i] = schemas.get(i).newSource();
				}
				return f.newSchema(copies);
			} catch (SAXException e) {
				throw new SaxonApiException(e);
			}
		}

		@Override
		public SchemaValidator newSchemaValidator() {
			return new JdkSchemaValidator(this);
		}
	}

	/** Validates whole documents against the manager's schemas with the JDK's validator. */
	static class JdkSchemaValidator extends SchemaValidator {
		private final JdkSchemaManager manager;
		private boolean lax = false;
		private ErrorListener errorListener = null;
		private boolean collectStatistics = false;
		private boolean useXsiSchemaLocation = true;
		private Destination destination = null;
		private QName documentElementName = null;
		private QName documentElementTypeName = null;
		private boolean expandAttributeDefaults = true;

		JdkSchemaValidator(JdkSchemaManager manager) {
			this.manager = manager;
		}

		/**
		 * Lax mode, the destination, the document element name and type, the parameters and the
		 * error listener are stored but not used here. The JDK validator checks strictly and
		 * passes no validated document on, where Saxon-EE would honour each of these settings.
		 */
		@Override
		public void validate(Source source) throws SaxonApiException {
			try {
				Validator v = manager.compile().newValidator();
				v.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, LOCAL_ONLY);
				v.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, LOCAL_ONLY);
				v.validate(source);
			} catch (SAXException | IOException e) {
				throw new SaxonApiException(e);
			}
		}

		@Override
		public void setLax(boolean lax) {
			this.lax = lax;
		}

		@Override
		public boolean isLax() {
			return lax;
		}

		@Override
		public void setErrorListener(ErrorListener l) {
			errorListener = l;
		}

		@Override
		public ErrorListener getErrorListener() {
			return errorListener;
		}

		@Override
		public void setCollectStatistics(boolean b) {
			collectStatistics = b;
		}

		@Override
		public boolean isCollectStatistics() {
			return collectStatistics;
		}

		/**
		 * Throws where Saxon-EE writes its collected statistics. Nothing is collected here, even
		 * with statistics collection switched on.
		 */
		@Override
		public void reportValidationStatistics(Destination d) throws SaxonApiException {
			throw new SaxonApiException("Validation statistics are not collected"); //$NON-NLS-1$
		}

		@Override
		public void setUseXsiSchemaLocation(boolean b) {
			useXsiSchemaLocation = b;
		}

		@Override
		public boolean isUseXsiSchemaLocation() {
			return useXsiSchemaLocation;
		}

		@Override
		public void setDestination(Destination d) {
			destination = d;
		}

		@Override
		public Destination getDestination() {
			return destination;
		}

		@Override
		public void setDocumentElementName(QName name) {
			documentElementName = name;
		}

		@Override
		public QName getDocumentElementName() {
			return documentElementName;
		}

		@Override
		public void setDocumentElementTypeName(QName name) {
			documentElementTypeName = name;
		}

		@Override
		public QName getDocumentElementTypeName() {
			return documentElementTypeName;
		}

		@Override
		protected SchemaType getDocumentElementType() {
			return null;
		}

		@Override
		public void setExpandAttributeDefaults(boolean b) {
			expandAttributeDefaults = b;
		}

		@Override
		public boolean isExpandAttributeDefaults() {
			return expandAttributeDefaults;
		}

		@Override
		public void setParameter(QName name, XdmValue value) {
		}

		@Override
		public XdmValue getParameter(QName name) {
			return null;
		}

		/**
		 * Throws where Saxon-EE returns a receiver that validates streamed events.
		 */
		@Override
		public Receiver getReceiver(Configuration config) throws SaxonApiException {
			throw new SaxonApiException("Streamed validation is not supported; use validate(Source)"); //$NON-NLS-1$
		}

		@Override
		public void close() {
		}
	}

	/** Builds Saxon-HE trees, checking each document against the validator's schemas first. */
	static class ValidatingDocumentBuilder extends DocumentBuilder {
		private final JdkSchemaValidator validator;

		ValidatingDocumentBuilder(Processor p, JdkSchemaValidator validator) {
			super(p.getUnderlyingConfiguration());
			this.validator = validator;
		}

		@Override
		public XdmNode build(Source source) throws SaxonApiException {
			try {
				Buffered b = new Buffered(source);
				validator.validate(b.newSource());
				return super.build(b.newSource());
			} catch (IOException e) {
				throw new SaxonApiException(e);
			}
		}
	}
}
