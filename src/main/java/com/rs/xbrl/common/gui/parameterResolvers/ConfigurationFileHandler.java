/*
 * Keeps an ordered list of named formula-parameter resolver handlers, loads it from a
 * schema-validated XML file at a URL, and writes it back. Call setURL before load or save. load
 * parses the file and adds each handler. A missing file is treated as an empty configuration,
 * after which reset installs two default handlers and saves them. Every add, delete or move goes
 * through one method that fires an event to the registered listeners. The list order is the order
 * that save writes and that getFormulaParameterResolver chains the resolvers in.
 */
package com.rs.xbrl.common.gui.parameterResolvers;

import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLDocumentImpl;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.formula.MultiFormulaParameterResolver;
import com.ihr.xbrl.om.formula.XBRLFormulaParametersResolver;
import com.ihr.xbrl.util.RSStaticAndUser;
import com.ihr.xbrl.util.XMLTools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.Map;
import java.util.Vector;

import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.om.TreeModel;
import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmSequenceIterator;
import net.sf.saxon.tree.linked.DocumentImpl;

import org.xml.sax.InputSource;

public class ConfigurationFileHandler {

	public final static String fpParametersConfigFileName = "fpParametersConfFile_Validation.xml";
	public final static String configFileNS = "http://www.reportingstandard.com/2011-01-17/GUI/FormulaParametersConfigurationFile";
	public final static String confFileSchemaFileName = "ConfigurationFile.xsd";
	public final static String schemaFileURL = "http://www.reportingstandard.com/schemas/ui/fp/ParametersQueue/"
			+ confFileSchemaFileName;

	/**
	 * Minimal document with only the root config element; load parses it when the file is missing,
	 * so it yields zero handlers.
	 */
	private static final String emptyConfigFile = "<config xmlns=\""
			+ configFileNS + "\"/>";

	/**
	 * Resolved through RSStaticAndUser.getUserPropertiesFileName in reset to give the default file
	 * resolver its file name.
	 */
	private final static String userFileConfRepository = "fpParameters.xml";

	/**
	 * Used by both load (openStream) and save (toURI), so a null value fails with a
	 * NullPointerException there.
	 */
	private URL fileURL = null; // Location of the configuration file to be used.

	/**
	 * Registration order is dispatch order; addConfigurationEventsListener keeps out entries that
	 * are equal to one already present.
	 */
	private Vector<ConfigurationFileEventsHandler> listeners = new Vector<ConfigurationFileEventsHandler>();

	/**
	 * Order is significant: upHandler and downHandler reorder it, and save and
	 * getFormulaParameterResolver both walk it front to back.
	 */
	private Vector<Handler> vHandlers = new Vector<Handler>();

	/**
	 * Returns the live Vector, so changes made through it fire no events and skip
	 * setConfigurationFileHandler.
	 */
	public Collection<Handler> getHandlers() {
		return vHandlers;
	}

	/**
	 * Adds to the current list without clearing it, so handlers whose names are already present
	 * are skipped by addHandler.
	 */
	public void load() throws ConfigurationFileHandlerException {
		try {
			boolean defaultConfig = false;

			InputStream isConfigFile = null;
			
			try {
				// Only FileNotFoundException selects the default configuration; any other
				// IOException is wrapped by the outer catch.
				isConfigFile = fileURL.openStream();
				
			} catch (FileNotFoundException e) {
				// Config file does not exist, we create an empty configuration file.
				// The empty configuration file is created using a default configuration.
				isConfigFile = new ByteArrayInputStream(emptyConfigFile.getBytes());
				// Remembered so that reset runs only after the empty document has parsed
				// successfully.
				defaultConfig = true;
			}


			Processor xmlProcessor = XMLTools.newProcessor(true);

			// Retrieve the configuration file schema 
			URL xsdURL = ConfigurationFileHandler.class
			.getResource(confFileSchemaFileName);

			// Establish the schema file as an input source 
			InputSource isXSD = new InputSource(xsdURL.openStream());
			SAXSource ss = new SAXSource(isXSD);
			// Let the schema definition go along with the processor
			// to be usable elsewhere.
			xmlProcessor.getSchemaManager().load(ss);

			// Validating builder, so a document that does not conform to the loaded schema raises
			// SaxonApiException, which is wrapped below.
			DocumentBuilder docBuilder = 
				XMLTools.newDocumentBuilder(xmlProcessor, TreeModel.TINY_TREE, xmlProcessor.getSchemaManager().newSchemaValidator() );


			InputSource isDocConf = new InputSource(isConfigFile);

			XdmNode docConfig = docBuilder.build(new SAXSource(isDocConf));
			if(docConfig.getUnderlyingNode() instanceof DocumentImpl){
				XMLTools.removeLineNumbering((DocumentImpl) docConfig.getUnderlyingNode());
			}

			if(docConfig.getUnderlyingNode() instanceof DocumentImpl){
				XMLTools.removeLineNumbering((DocumentImpl) docConfig.getUnderlyingNode());
			}
			// Retrieve the top element: config
			XdmSequenceIterator xsiConf = docConfig.axisIterator(Axis.CHILD, new QName(configFileNS, "config"));
			if(!xsiConf.hasNext()) throw new ConfigurationFileHandlerException("The configuration file does not contain a root element called config");

			XdmNode node = (XdmNode)xsiConf.next();
			// Failures are collected rather than thrown at once, so every valid handler is still
			// added before the exception reports the bad ones.
			boolean noErrorsFound = true;
			// iterate through the contained handler elements.
			XdmSequenceIterator xsiHandlers = node.axisIterator(Axis.CHILD, new QName(configFileNS, "handler"));
			while(xsiHandlers.hasNext())
			{
				XdmNode nodeHandler = (XdmNode)xsiHandlers.next();

				try {
					Handler h = new Handler(nodeHandler);
					// Fires a NEWHANDLER event for each handler that is accepted.
					addHandler(h);
				} catch (ClassNotFoundException e) {
					// If the class does not exists the handler is not added, but the malformed handler is elsewhere ignored.
					noErrorsFound = false;
				} catch (InstantiationException e) {
					// If the class does not exists the handler is not added, but the malformed handler is elsewhere ignored.
					noErrorsFound = false;
				} catch (IllegalAccessException e) {
					// If the class does not exists the handler is not added, but the malformed handler is elsewhere ignored.
					noErrorsFound = false;
				}
			}

			// If errors are detected we throw an error when the file loading has been completed.
			if(!noErrorsFound) throw new ConfigurationFileHandlerException (
					"The configuration file contains errors in the defined handlers.\nHandlers with errors have been ignored.");


			// reset also saves, so this first load writes a new file at fileURL.
			if(defaultConfig) {
				// On this case the configuration file does not exists => the file must be initialized and saved.
				reset();
			}

		} catch (IOException e) {
			throw new ConfigurationFileHandlerException(
					"Error reading configuration file", e);
		} catch (SaxonApiException e) {
			throw new ConfigurationFileHandlerException(
					"Error reading configuration file", e);
		}

	}

	/**
	 * Dispatches over an array snapshot, so listeners added or removed during dispatch do not
	 * change the current round; calls are synchronous, and an exception from one listener stops
	 * the rest.
	 */
	private void sendEvent(ConfigurationFileEvent cfe) {
		ConfigurationFileEventsHandler ecl[] = new ConfigurationFileEventsHandler[listeners
		                                                                          .size()];
		ConfigurationFileEventsHandler l[] = listeners.toArray(ecl);

		for (ConfigurationFileEventsHandler handler : l)
			handler.eventHandler(cfe);
	}

	public void setURL(URL fileURL) {
		this.fileURL = fileURL;
	}

	/**
	 * Rebuilds the whole document from vHandlers; an invalid handler throws before
	 * saveDocumentFile runs, leaving the existing file untouched.
	 */
	public void save() throws ConfigurationFileHandlerException {

		DTSContainer dts = null;
		XMLDocumentImpl doc = new XMLDocumentImpl();

		XMLFragment config = new XMLFragment(dts, "config", configFileNS);
		doc.setDocumentElement(config);

		// Pairs the configuration namespace with the public schema location, as xsi:schemaLocation
		// requires.
		config.addAttribute(new javax.xml.namespace.QName(
				"http://www.w3.org/2001/XMLSchema-instance",
		"schemaLocation", "xsi"), configFileNS + " " + schemaFileURL);

		for (Handler h : vHandlers) {
			if (!h.isValid()) {
				// A bad formed handler is not saved an throw an exception
				throw new ConfigurationFileHandlerException(
				"There are invalid configurations. "
				+ "Please review them before save adjusting the configuration of invalid lines.");
			}
			XMLFragment handler = new XMLFragment(dts, "handler", configFileNS);
			config.addChild(handler);

			// Add the name of the handler
			XMLFragment name = new XMLFragment(dts, "name", configFileNS);
			name.setValue(h.getName());
			handler.addChild(name);

			// Add the canonical class name of the handler.
			XMLFragment className = new XMLFragment(dts, "class", configFileNS);
			// Written so that createFPParameterResolver can instantiate it again with
			// Class.forName on the next load.
			className.setValue(h.getDriver().getClass().getCanonicalName());
			handler.addChild(className);

			// Add the parameters
			for (Map.Entry<?, ?> parm : h.getDriver().getParams().entrySet()) {
				XMLFragment parameter = new XMLFragment(dts, "parameter", configFileNS);
				parameter.addAttribute("name", (String) parm.getKey());
				parameter.addAttribute("value", (String) parm.getValue());
				handler.addChild(parameter);
			}
		}

		File configurationFixedFile;
		try {
			// fileURL must map to a local file URI; new File(URI) rejects other schemes with
			// IllegalArgumentException.
			configurationFixedFile = new File(fileURL.toURI());
			XMLTools.saveDocumentFile(configurationFixedFile, doc);
		} catch (URISyntaxException e) {
			throw new ConfigurationFileHandlerException("Error creating configuration file", e);
		} catch (FileNotFoundException e) {
			throw new ConfigurationFileHandlerException("Error creating configuration file", e);
		} catch (IOException e) {
			throw new ConfigurationFileHandlerException("Error creating configuration file", e);
		}
	}

	public void addConfigurationEventsListener(ConfigurationFileEventsHandler cfl){
		// Keeps the list free of equal entries, so one listener receives each event once.
		if(!listeners.contains(cfl)) listeners.add(cfl);
	}

	public void removeConfigurationEventsListener(ConfigurationFileEventsHandler cfl){
		listeners.remove(cfl);
	}


	/**
	 * Equality is by name, so a second handler with an existing name returns false and fires no
	 * event.
	 */
	public boolean addHandler(Handler h) {
		if (vHandlers.contains(h))
			return false;

		vHandlers.add(h);

		// The back-reference is set before the event fires, so listeners see a driver already
		// linked to this handler.
		h.getDriver().setConfigurationFileHandler(this);
		sendEvent(new ConfigurationFileEvent(
				ConfigurationFileEventType.NEWHANDLER, h));

		return true;
	}

	public void delHandler(Handler h) {
		// The event fires even when h was not in the list.
		vHandlers.remove(h);
		sendEvent(new ConfigurationFileEvent(
				ConfigurationFileEventType.DELHANDLER, h));
	}

	public void upHandler(Handler h) {
		int pos = vHandlers.indexOf(h);
		// Skips the first element (0) and absent ones (-1); with [A,B,C], upHandler(C) gives pos
		// 2, then [A,B], then [A,C,B].
		if (pos >= 1) {
			vHandlers.remove(pos);
			vHandlers.add(pos - 1, h);
		}
		sendEvent(new ConfigurationFileEvent(
				ConfigurationFileEventType.UPHANDLER, h));
	}

	public void downHandler(Handler h) {
		int pos = vHandlers.indexOf(h);
		// A handler already in the last position or absent stays put; the event is still sent.
		if (pos >= 0 && pos < vHandlers.size() - 1) {
			// With [A,B,C], downHandler(A) gives pos 0, then [B,C], then [B,A,C].
			vHandlers.remove(pos);
			vHandlers.add(pos + 1, h);
		}
		sendEvent(new ConfigurationFileEvent(
				ConfigurationFileEventType.DOWNHANDLER, h));
	}

	// ---------------------------------------------------
	// -- Class and utility functions 
	// ---------------------------------------------------

	/**
	 * Reset the configuration setting again the default configuration settings
	 * of the system.
	 * @throws ConfigurationFileHandlerException 
	 *
	 */
	public void reset() throws ConfigurationFileHandlerException {
		// Removes all the handlers
		Handler[] handlers = vHandlers.toArray(new Handler[vHandlers.size()]);
		// Iterates a copy because delHandler removes from vHandlers; each removal fires
		// DELHANDLER.
		for(Handler h : handlers)  delHandler(h);

		FileParameterResolver fparDefault = new FileParameterResolver();
		java.util.Properties p = new java.util.Properties();
		// Points the default file resolver at the per-user file derived from
		// userFileConfRepository.
		p.setProperty("http://reportingstandard.com/FormulaProcessor/FileParameterResolver/FileName", RSStaticAndUser.getUserPropertiesFileName(userFileConfRepository));
		fparDefault.configure(p);
		Handler h = new Handler("Default File", fparDefault);

		addHandler(h);

		UserProvidesParameters upp = new UserProvidesParameters();
		p = new java.util.Properties();
		// Refers to the file handler by its name, so it must match the name given to the handler
		// above.
		p.setProperty("http://reportingstandard.com/FormulaProcessor/GUIParameterResolver/FileHandler", "Default File" );
		p.setProperty("http://reportingstandard.com/FormulaProcessor/GUIParameterResolver/MakeThemPermanent", "true" );
		upp.configure(p);
		Handler hup = new Handler("Default Ask User", upp);
		addHandler(hup);

		// Overwrites the file at fileURL with just the two default handlers.
		save();

	}


	public XBRLFormulaParametersResolver getFormulaParameterResolver(
			HasFrame framesProvider) {
		// We define the formula parameter resolver
		MultiFormulaParameterResolver mfpr = new MultiFormulaParameterResolver();

		for (Handler parameterResolverHandler : vHandlers) {
			// Sets the frames provider on the shared driver objects themselves, so it replaces any
			// provider set by an earlier call.
			parameterResolverHandler.getDriver().setFramesProvider(framesProvider);
			// Resolvers are added in list order, the same order upHandler and downHandler control.
			mfpr.add(parameterResolverHandler.getDriver());
		}

		return mfpr;
	}

	// ---------------------------------------------------
	// -- Inner Class
	// ---------------------------------------------------


	public static class Handler {
		/**
		 * Sole identity of a handler: equals and hashCode use only this field.
		 */
		private String name;
		/**
		 * Resolver instance that does the actual work; its class name and params are what save
		 * persists.
		 */
		private GUIFPParameterResolver driver;

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;

			if (!(obj instanceof Handler))
				return false;
			Handler other = (Handler) obj;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			return true;
		}

		public Handler(String name, GUIFPParameterResolver driver) {
			this.name = name;
			this.driver = driver;
		}

		/**
		 * The class must have an accessible no-argument constructor and implement
		 * GUIFPParameterResolver; otherwise the cast throws ClassCastException.
		 */
		public Handler(String name, String className)
		throws ClassNotFoundException, InstantiationException,
		IllegalAccessException {
			this.name = name;
			this.driver = createFPParameterResolver(className);
		}

		public Handler(XdmNode nodeHandler)
		throws ClassNotFoundException, InstantiationException,
		IllegalAccessException, ConfigurationFileHandlerException {
			// Retrieve the name
			XdmSequenceIterator xsiName = nodeHandler.axisIterator(Axis.CHILD, new QName(configFileNS, "name"));
			// Takes the first name child; next() is called without hasNext(), so the element must
			// be present.
			name = xsiName.next().getStringValue();

			// Retrieve the Class
			XdmSequenceIterator xsiClass = nodeHandler.axisIterator(Axis.CHILD, new QName(configFileNS, "class"));
			driver = createFPParameterResolver(xsiClass.next().getStringValue());

			XdmSequenceIterator xsiParameters = nodeHandler.axisIterator(Axis.CHILD, new QName(configFileNS, "parameter"));
			while(xsiParameters.hasNext()) {
				XdmNode nodeParm = (XdmNode)xsiParameters.next();
				// Attributes are unqualified; Saxon returns null for an absent one, and that null
				// is passed on to setProperty.
				String parmName = nodeParm.getAttributeValue(new QName("", "name"));
				String parmValue = nodeParm.getAttributeValue(new QName("", "value"));

				driver.setProperty(parmName, parmValue);
			}
		}

		public static GUIFPParameterResolver createFPParameterResolver(String className)
		throws ClassNotFoundException, InstantiationException,
		IllegalAccessException {
			// Loaded through this class's class loader with the no-argument constructor; the cast
			// needs a GUIFPParameterResolver subtype.
			return (GUIFPParameterResolver) (Class.forName(className))
			.newInstance();
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return driver.getType();
		}

		public GUIFPParameterResolver getDriver() {
			return driver;
		}

		public boolean isValid() {
			// save refuses to write the file while any handler reports false here.
			return this.driver.isValid();
		}
	}
}
