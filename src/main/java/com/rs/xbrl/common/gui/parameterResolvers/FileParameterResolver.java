/*
 * Formula parameter resolver whose stored values live in an XML file chosen by path. configure,
 * setProperty and doConfigure each set configurationFileName and call readConfigurationFile. That
 * method empties the inherited htData table, validates the file against FileType.xsd, and passes
 * each var element under the first data element to loadFromValue; a read failure resets the URL to
 * null, which isValid reports as unconfigured. putValue stores through the superclass, then save
 * rewrites the whole file from htData. getParams returns the file path under fileNameProperty, the
 * same key that configure and setProperty accept.
 */
package com.rs.xbrl.common.gui.parameterResolvers;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLDocumentImpl;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.formula.HashtableBasedParameterResolver;
import com.ihr.xbrl.util.LastDirectoryManager;
import com.ihr.xbrl.util.RSStaticAndUser;
import com.ihr.xbrl.util.XMLTools;

import java.awt.Dialog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.TreeModel;
import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.SchemaManager;
import net.sf.saxon.s9api.SchemaValidator;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmSequenceIterator;
import net.sf.saxon.tree.linked.DocumentImpl;

import org.xml.sax.InputSource;

public class FileParameterResolver extends HashtableBasedParameterResolver implements GUIFPParameterResolver {
	/**
	 * Properties key holding the configuration file path; configure and setProperty read it, and
	 * getParams writes it.
	 */
	public static final String fileNameProperty="http://reportingstandard.com/FormulaProcessor/FileParameterResolver/FileName";
	private URL configurationFileName;
	/**
	 * Shared by all instances and advanced only inside the synchronized generatePrefix, so the
	 * generated prefixes pfx0, pfx1 and so on do not repeat within one run.
	 */
	private static long prefixIdx=0L;
	public static final String configFileNS="http://www.reportingstandard.com/2011-01-18/GUI/FileFormulaParametersConfigurationFile";
	public static final String confFileSchemaFileName = "FileType.xsd";
	public static final String schemaFileURL = "http://schemas.example/schemas/ui/fp/ParametersQueue/"
			+ confFileSchemaFileName;

	public FileParameterResolver() {
		configurationFileName=null;
	}

	@Override
	public String getName() {
		return "File based parameter resolver";
	}

	@Override
	public void configure(Properties p) throws ConfigurationFileHandlerException {
		String fn = p.getProperty(fileNameProperty);
		if (fn==null)
			throw new ConfigurationFileHandlerException("No file name indicated.");
		try {
			// File.toURI makes a relative path absolute against the working directory.
			configurationFileName = new File(fn).toURI().toURL();
			readConfigurationFile();
		} catch (MalformedURLException e) {
			// Clearing the URL makes isValid false after a failed configuration.
			configurationFileName=null;
			throw new ConfigurationFileHandlerException("Invalid file name "+fn);
		} catch (ConfigurationFileHandlerException e) {
			configurationFileName=null;
			throw e;
		}
	}

	@Override
	public String getType() {
		return "Files";
	}

	@Override
	public boolean isValid() {
		return configurationFileName!=null;
	}

	@Override
	public void doConfigure(Dialog owner) {
		try {
			String LAST_DIRECTORY = "LastDirectoryFpParameters";
			String defPath = LastDirectoryManager.INSTANCE.getLastDirectory(LAST_DIRECTORY,
					RSStaticAndUser.getMyXBRLDocumentsFolder());
			JFileChooser fc = new JFileChooser(defPath);
			fc.setMultiSelectionEnabled(false);
			FileNameExtensionFilter fnef = new FileNameExtensionFilter("XML Files with formula processor parameters", "fpxml");
			fc.setFileFilter(fnef);
			fc.setDialogType(JFileChooser.SAVE_DIALOG);
			fc.setApproveButtonText("Select");
			// Cancelling the chooser leaves the current file and its values unchanged.
			int returnVal = fc.showOpenDialog(owner);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File f = fc.getSelectedFile();
				// A name without any dot gets the .fpxml extension, so params becomes
				// params.fpxml, while my.params is kept as it is.
				if (f.getName().indexOf('.') < 0)
					f = new File(f.getPath() + ".fpxml");
				configurationFileName = f.toURI().toURL();
				String p = f.getParent();
				// Remembers the parent folder so the next chooser opens there.
				LastDirectoryManager.INSTANCE.setLastDirectory(LAST_DIRECTORY, p);
				readConfigurationFile();
			}
		} catch (MalformedURLException e) {
			ExceptionDialog.showMessage(e, ExceptionDialog.relativePosition(owner));
		} catch (ConfigurationFileHandlerException e) {
			configurationFileName=null;
			ExceptionDialog.showMessage(e, ExceptionDialog.relativePosition(owner));
		}
	}

	@Override
	public Properties getParams() {
		Properties p = new Properties();
		if (configurationFileName!=null)
			try {
				// Converts the URL back to a platform path; when no file is set, the returned
				// Properties stay empty.
				p.setProperty(fileNameProperty, new File(configurationFileName.toURI()).getPath());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		return p;
	}

	@Override
	public void setProperty(String key, String value) throws ConfigurationFileHandlerException {
		if (key.equals(fileNameProperty))
			try {
				configurationFileName=new File(value).toURI().toURL();
				readConfigurationFile();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				configurationFileName=null;
			} catch (ConfigurationFileHandlerException e) {
				configurationFileName=null;
				throw e;
			}
	}

	private void readConfigurationFile() throws ConfigurationFileHandlerException {
		// Cleared first so that values from a previously configured file never survive a reload,
		// including when the new file is missing.
		htData.clear();
		InputStream is = null;
		try {
			// With no file yet, the table stays empty but the URL is kept, so isValid stays true
			// and the next putValue writes the file through save.
			try {
				is = configurationFileName.openStream();
			} catch (FileNotFoundException e1) {
				// A missing file simply means there are no stored parameters yet
				return;
			}
			Processor p = XMLTools.newProcessor(true);

			// The schema is loaded from the classpath next to ConfigurationFileHandler. The
			// validator built from it makes builder.build throw SaxonApiException on content that
			// fails validation, and that exception becomes a ConfigurationFileHandlerException.
			URL schemaURL = ConfigurationFileHandler.class.getResource(confFileSchemaFileName);
			InputSource schemaIS = new InputSource(schemaURL.openStream());
			SAXSource schemaSAXSource = new SAXSource(schemaIS);
			SchemaManager sm = p.getSchemaManager();
			sm.load(schemaSAXSource);

			SchemaValidator sv = sm.newSchemaValidator();
			DocumentBuilder builder = XMLTools.newDocumentBuilder(p, TreeModel.TINY_TREE, sv);
			InputSource sis = new InputSource(is);
			SAXSource saxSource = new SAXSource(sis);
			XdmNode document = builder.build(saxSource);
			NodeInfo n = document.getUnderlyingNode();
			if (n instanceof DocumentImpl)
				XMLTools.removeLineNumbering((DocumentImpl) n);

			QName qnData = new QName(configFileNS, "data");
			QName qnVar = new QName(configFileNS, "var");
			XdmSequenceIterator nl = document.axisIterator(Axis.CHILD, qnData);
			// Only the first data child of the document is read; a file without one yields no
			// values.
			if (nl.hasNext()) {
				XdmNode node = (XdmNode) nl.next();
				nl=node.axisIterator(Axis.CHILD, qnVar);
				while (nl.hasNext()) {
					node=(XdmNode) nl.next();
					loadFromValue(node);
				}
			}
			is.close();
		} catch (IOException ioe) {
			throw new ConfigurationFileHandlerException("Invalid file content." + configurationFileName, ioe);
		} catch (SaxonApiException sae) {
			throw new ConfigurationFileHandlerException("Invalid file content." + configurationFileName, sae);
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	private synchronized static String generatePrefix() {
		String pfx="pfx"+prefixIdx;
		prefixIdx++;
		return pfx;
	}

	/**
	 * Builds a cf:data root whose xsi:schemaLocation pairs the namespace with the schema URL, adds
	 * one var element per htData entry carrying name, datatype and value attributes, and
	 * overwrites the file. Write errors are only printed, so putValue does not report them.
	 */
	private void save() {
		DTSContainer container = null;
		NamespaceBinding nsBinding = new NamespaceBinding("cf", configFileNS);
		XMLDocumentImpl doc = new XMLDocumentImpl();
		XMLFragment data = new XMLFragment(container, "data", nsBinding);
		doc.setDocumentElement(data);
		data.addAttribute(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema-instance","schemaLocation","xsi"),
						configFileNS+" "+schemaFileURL);

		Iterator<java.util.Map.Entry<javax.xml.namespace.QName, ClsData>> eIt = htData.entrySet().iterator();
		while (eIt.hasNext()) {
			java.util.Map.Entry<javax.xml.namespace.QName, ClsData> e = eIt.next();
			XMLFragment fragVar = new XMLFragment(container,"var",nsBinding);
			data.addChild(fragVar);
			//Set the variable name
			javax.xml.namespace.QName name = e.getKey();
			String pfx=name.getPrefix();
			String nsu=name.getNamespaceURI();
			// A namespaced name is written as prefix:local with that prefix declared on the var
			// element; a name without a namespace is written as its bare local part.
			if (!nsu.isEmpty()) {
				//Generate a prefix when the name has a namespace but no prefix
				if (pfx.isEmpty())
					pfx=generatePrefix();
				fragVar.addAttribute("name", pfx + ":" + name.getLocalPart());
				fragVar.addNamespace(new NamespaceBinding(pfx, nsu));
			} else 
				fragVar.addAttribute("name", name.getLocalPart());
			
			//Set the data type
			javax.xml.namespace.QName dataType=e.getValue().dataType;
			pfx=dataType.getPrefix();
			nsu=dataType.getNamespaceURI();
			// The data type always gets a prefix. xs:decimal is written as xs:decimal with xs
			// bound to its namespace, and an unprefixed type gets the next pfxN.
			if (pfx.isEmpty())
				pfx=generatePrefix();
			fragVar.addAttribute("datatype", pfx + ":" + dataType.getLocalPart());
			fragVar.addNamespace(new NamespaceBinding(pfx, nsu));
			
			//Add the value
			fragVar.addAttribute("value",e.getValue().value);
		}
		try {
			XMLTools.saveDocumentFile(new File(configurationFileName.toURI()), doc);
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void setFramesProvider(HasFrame framesProvider) {
	}

	@Override
	public void setConfigurationFileHandler(ConfigurationFileHandler cfh) {
	}

	@Override
	public void putValue(javax.xml.namespace.QName varName, String value, javax.xml.namespace.QName dataType) {
		// Each stored value triggers a full rewrite of the file, so the file matches htData after
		// every call.
		super.putValue(varName, value, dataType);
		save();
	}
}
