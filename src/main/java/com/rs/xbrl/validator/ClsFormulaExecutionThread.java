/*
 * Runs on a worker thread: it turns a ';'-separated list of locations into URIs, loads them into a
 * new DTS container, validates the container and reports the outcome through the log and Swing
 * dialogs. run creates the container and report, so getDts and getReport return null until run has
 * reached those steps, and getDoc stays null until load returns. stopLoading asks the container to
 * stop; run treats a null result from load as an interruption. clear hands container cleanup to a
 * separate thread, and bCleaning stops a second clear while one is running. showStatistics reads
 * both dts and report, so it needs run to have set them.
 */
package com.rs.xbrl.validator;

import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLDocument;
import com.ihr.xbrl.om.XBRLValidationReport;
import com.ihr.xbrl.om.errors.DTSDiscoveryException;
import com.ihr.xbrl.om.errors.XBRLAssertionResult;
import com.ihr.xbrl.om.errors.XBRLInconsistency;
import com.ihr.xbrl.om.errors.XBRLRuntimeException;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XBRLTaxonomy;
import com.ihr.xbrl.uitools.DlgValidationErrors;
import com.ihr.xbrl.util.XMLTools;
import com.ihr.xbrl.util.XmlFormater;
import com.rs.lic.LicenseErrorDialog;
import com.rs.lic.LicenseVerificationException;
import com.rs.xbrl.common.gui.HasRunningIcon;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.xml.namespace.QName;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * ClsFormulaExecutionThread loads the given DTS documents, validates them
 * and reports the validation results to the GUI.
 *
 */

public class ClsFormulaExecutionThread implements java.lang.Runnable
{
	private String fileName = null;
	private Appender logHandler;
	private Level level;
	private DTSContainer dts = null;
	private XBRLDocument []doc = null;
	private HasFrame parent = null;
	private HasRunningIcon runningIconOwner = null;
	private XBRLValidationReport report = null;
	private Properties props = null;
	/**
	 * Set by clear and reset by its cleanup thread once dts.clear has finished, so overlapping
	 * clear calls start only one cleanup.
	 */
	private boolean bCleaning = false;

	/**
	 * contructor of the formula execution thread class
	 * @param fileName file names or URIs separated by ';'
	 * @param logHandler log handler
	 * @param level severity level
	 * @param props standard properties
	 * @param parent parent window
	 * @param runningIconOwner running icon owner object
	 */
	public ClsFormulaExecutionThread(String fileName, Appender logHandler, Level level, Properties props, HasFrame parent, HasRunningIcon  runningIconOwner)
	{
		this.fileName = fileName;
		this.logHandler = logHandler;
		this.level = level;
		this.parent = parent;
		this.runningIconOwner = runningIconOwner;
		this.props = props;
	}

	/**
	 * run method...
	 *
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		try
		{
			// A new container is made on each run; the caller's appender and level are attached to
			// its logger, and the finally block removes the appender again.
			dts = DTSContainer.newEmptyContainer(props);
			dts.log.addAppender(logHandler);
			dts.log.setLevel(level);
			// The report is taken before loading so the catch blocks can add load-time exceptions
			// to the same report the dialog shows.
			report = dts.getValidationReport();
			StringTokenizer st = new StringTokenizer(fileName, ";");
			// The array is sized by countTokens, and StringTokenizer skips empty tokens, so
			// "a.xsd;;b.xml" gives exactly two URIs.
			URI []uris = new URI[st.countTokens()];
			int i = 0;
			while(st.hasMoreTokens())
			{
				String token = st.nextToken();
				// Only tokens starting with "file:/", "http:/" or "https:/" are parsed as URIs. Any other
				// token is taken as a local file path, relative to the working directory when not
				// absolute.
				if(token.startsWith("file:/") || token.startsWith("http:/") || token.startsWith("https:/"))
					uris[i] = URI.create(token);
				else
					uris[i] = new File(token).toURI();
				i++;
			}
			doc = dts.load(uris);
			// A null result from load is reported as an interruption; no validation runs and no
			// error dialog is shown.
			if(doc == null)
			{
				dts.log.log(Level.INFO, "Interrupted operation.");
				showStatistics(dts.log);
				runningIconOwner.stopRunningIcon();
				JOptionPane.showMessageDialog(parent.getFrameForDialogs(), "DTS loading process interrupted", "Message", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// The validation report is merged into the container's report so problems from loading
			// and from validation appear together.
			XBRLValidationReport report1 = dts.validate();
			report.merge(report1);
			Iterator<? extends Throwable> exceptions = report.getExceptions();
			Iterator<XBRLInconsistency> inconsistencies = report.getInconsistencies();
			// The dialog is chosen by whether either iterator has anything; the same iterators are
			// read again by the logging loops below.
			if(!exceptions.hasNext() && !inconsistencies.hasNext())
			{
				dts.log.log(Level.INFO, "Validation result is OK.");
				runningIconOwner.stopRunningIcon();
				showStatistics(dts.log);
				JOptionPane.showMessageDialog(parent.getFrameForDialogs(), "DTS Contains no errors or warnings", "Validation result", JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				// Statistics are logged here only when there are inconsistencies but no
				// exceptions.
				if(!exceptions.hasNext())
					showStatistics(dts.log);
				runningIconOwner.stopRunningIcon();
				new DlgValidationErrors(parent.getFrameForDialogs(), report).setVisible(true);
			}
			// Exceptions are logged at ERROR and inconsistencies at WARN only after the dialog's
			// setVisible call has returned.
			while(exceptions.hasNext())
			{
				String message = XBRLValidationException.documentException(exceptions.next());
				dts.log.log(Level.ERROR, message);
			}
			while(inconsistencies.hasNext())
			{
				String message = documentInconsistency(inconsistencies.next());
				dts.log.log(Level.WARN, message);
			}
		}
		catch(XBRLRuntimeException e)
		{
			String message = XBRLValidationException.documentException(e);
			dts.log.log(Level.ERROR, message);
			// The runtime exception is wrapped using its own code, whereas the discovery exception
			// below is wrapped with the fixed code 510.
			report.addException(new XBRLValidationException(e.getCode(), e));
			runningIconOwner.stopRunningIcon();
			new DlgValidationErrors(parent.getFrameForDialogs(), report).setVisible(true);
		}
		catch(DTSDiscoveryException e)
		{
			String message = XBRLValidationException.documentException(e);
			dts.log.log(Level.ERROR, message);
			report.addException(new XBRLValidationException(510, e));
			runningIconOwner.stopRunningIcon();
			new DlgValidationErrors(parent.getFrameForDialogs(), report).setVisible(true);
		}
		catch(LicenseVerificationException e)
		{
			runningIconOwner.stopRunningIcon();
			new LicenseErrorDialog(parent.getFrameForDialogs(), e, null).setVisible(true);
		}
		catch(Exception e)
		{
			String message = XBRLValidationException.documentException(e);
			dts.log.log(Level.ERROR, message);
			runningIconOwner.stopRunningIcon();
			// No parent frame is given, so this dialog is not tied to the application window.
			JOptionPane.showMessageDialog(null, message, "Exception while loading DTS", JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			// The appender is removed so the caller's handler stops receiving this container's log
			// output once run ends.
			if(logHandler != null)	dts.log.removeAppender(logHandler);
		}
	}

	/**
	 * Displays statistics about DTS files loaded
	 * @param logger logger object
	 */
	private void showStatistics(Logger logger)
	{
		// Nothing is collected when INFO is disabled, which skips walking every taxonomy and base
		// set.
		if(!logger.isEnabledFor(Level.INFO))	return;
		StringBuilder sb = new StringBuilder();
		//------------------------------------------------
		//process taxonomies
		//------------------------------------------------
		for(Iterator<URI> itTaxonomyURIs = dts.getTaxonomyURIs(); itTaxonomyURIs.hasNext(); )
		{
			URI taxonomyURI = itTaxonomyURIs.next();
			XBRLTaxonomy taxonomy = dts.getTaxonomyByURI(taxonomyURI);
			sb.append("Taxonomy namespace: ");
			sb.append(taxonomy.getTargetNamespace());
			sb.append(" Items: ");
			sb.append(taxonomy.getNumberOfItemDeclarations());
			sb.append(" Tuples: ");
			sb.append(taxonomy.getNumberOfTupleDeclarations());
			sb.append("\n");
		}
		//------------------------------------------------
		//process base sets statistics
		//------------------------------------------------
		for(Iterator<QName> itBaseTypes = dts.getBaseTypes(); itBaseTypes.hasNext(); )
		{
			QName baseType = itBaseTypes.next();
			sb.append("Network of relationshis of type: ");
			String prefix = baseType.getPrefix();
			if(prefix != null && !prefix.isEmpty())
			{
				sb.append(prefix);
				sb.append(":");
			}
			sb.append(baseType.getLocalPart());
			// Across all roles of this base type, count adds the relationship-set sizes of every
			// arcrole, and resourcesCount adds the resources of every extended link.
			int count = 0, resourcesCount = 0;
			for(Iterator<XBRLRoleType> itBaseRoles = dts.getBaseRoles(baseType); itBaseRoles.hasNext(); )
			{
				XBRLRoleType roleType = itBaseRoles.next();
				DTSBase baseSet = dts.getBase(baseType, roleType);
				for(Iterator<XBRLArcroleType> itArcRoles = baseSet.getBaseSetArcroles(); itArcRoles.hasNext(); )
				{
					XBRLArcroleType arcroleType = itArcRoles.next();
					count += baseSet.getBaseSet(arcroleType).size();
				}
				for(Iterator<XBRLExtendedLink> itExtLinks = baseSet.getExtendedLinks(); itExtLinks.hasNext(); )
				{
					XBRLExtendedLink extendedLink = itExtLinks.next();
					resourcesCount += extendedLink.getNumberOfResources();
				}
			}
			sb.append(" Count: ");
			sb.append(count);
			sb.append(" Resources Count: ");
			sb.append(resourcesCount);
			sb.append("\n");
		}
		// report is null if this runs before run has fetched it; then only taxonomy and base-set
		// lines are logged.
		if(report != null)
		{
			// search for instance generated by formula
			XBRLInstance instance = report.getFormulaProcessorGeneratedInstance();
			if(instance != null)
			{
				// instance is generated
				sb.append("\nThe formula processor has generated an output instance:\n");
				// The generated instance gets a fixed name in the temporary directory before its
				// document node is formatted as UTF-8 text.
				URI temp = DTSContainer.getTempURL().resolve("tempInstance1.xbrl");
				try
				{
					instance.setURI(temp);
					sb.append(new String(XmlFormater.format(instance.generateDocNode()), "UTF-8"));
				}
				catch(DTSDiscoveryException e)	{	}
				catch(UnsupportedEncodingException e)	{									}
				catch(IOException e)	{														}
				sb.append("\n");
			}
			// display assertion results if any...
			if(report.assertionResultsAvailable())
			{
				sb.append("\nThe formula processor has generated assertion results:\n");
				// The IDs are cast through the raw Collection type so they can be iterated as
				// strings.
				for(String aid : (Collection<String>)(Collection) report.getAssertionResultIDs())
				{
					XBRLAssertionResult []results = report.getAssertionResult(aid);
					// One result gives "evaluated once"; three give "evaluated 3 times".
					sb.append(" Assertion id "+aid+" evaluated "+(results.length == 1?"once":(results.length+" times"))+"\n");
					// Evaluations are numbered from 1 in the order getAssertionResult returns
					// them.
					int i = 1;
					for(XBRLAssertionResult result: results)
					{
						sb.append("  Evaluation number: "+i+" result: "+(result.isOK()?"satisfied":"not satisfied")+" Message is "+result.getMessage()+"\n");
						i++;
					}
				}
			}
		}
		logger.info(sb.toString());
	}

	/**
	 * Format Inconsistency message...
	 *
	 * @param inconsistency Inconsistency to document
	 * @return documented message
	 */
	private String documentInconsistency(XBRLInconsistency inconsistency)
	{
		// The message is "Inconsistency ", the class's canonical name, a newline, then the
		// localized message.
		StringBuilder sb = new StringBuilder("Inconsistency ");
		sb.append(inconsistency.getClass().getCanonicalName());
		sb.append("\n");
		sb.append(inconsistency.getLocalizedMessage());
		return sb.toString();
	}


	//----------------------------------------------------
	//	Getters
	//----------------------------------------------------
	/**
	 * getter
	 * @return the doc
	 */
	public XBRLDocument[] getDoc()
	{
		return doc;
	}

	/**
	 * getter
	 * @return the dts
	 */
	public DTSContainer getDts()
	{
		return dts;
	}

	/**
	 * Force loading to stop...
	 */
	public void stopLoading()
	{
		// Does nothing before run has created the container or after a finished clear has set it
		// to null.
		if(dts != null)
			dts.stop();
	}

	/**
	 *	Clean up stuff...
	 */
	public void clear()
	{
		// Returns at once when there is nothing to clear or a cleanup thread is still running.
		if(dts == null || bCleaning)	return;
		bCleaning = true;
		class ClsCleanMemory implements Runnable
		{
			public void run()
			{
				try
				{
					// Any Throwable from clear is ignored so that dts is still nulled and
					// bCleaning reset.
					dts.clear();
				}
				catch(Throwable e)	{	XMLTools.noopThrowableIgnored(e);	}
				dts = null;
				bCleaning = false;
			}
		}
		// Cleanup runs on its own thread named "ClearMemory", so the caller returns before the
		// container is cleared.
		new Thread(new ClsCleanMemory(), "ClearMemory").start();
	}

	/**
	 * getter
	 * @return validation report object
	 */
	public XBRLValidationReport getReport()
	{
		return report;
	}
}
