package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.HandleDateStep;
import com.ihr.xbrl.dts.HasVariablesManager;
import com.ihr.xbrl.dts.IVariablesManager;
import com.ihr.xbrl.dts.SchemesProvider;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.Platform;
import com.ihr.xbrl.om.XBRLSchemaErrorListener;
import com.ihr.xbrl.om.approps.XBRLAppPropsProcessor;
import com.ihr.xbrl.om.errors.XBRLInconsistentDTSException;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.util.OEM;
import com.ihr.xbrl.util.TimeUtils;
import com.ihr.xbrl.util.XMLTools;
import com.rs.lic.LicenseVerificationException;
import com.saxonica.ee.validate.ContentValidator;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.xml.transform.TransformerException;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.UnfailingErrorListener;
import net.sf.saxon.trans.XPathException;

/** Abstract basis for the Request Companies dialogs
 */
@SuppressWarnings("javadoc")
public abstract class DlgRequestCompaniesCommon extends JDialog implements HandleDateStep, DlgRequestCompaniesInterface {
	private static final long	serialVersionUID	= -1506304365096536871L;
	
    /** Create the dialog. @param parent @param modal @wbp.parser.constructor */
    public DlgRequestCompaniesCommon(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /** Load name of last accessed company from properties
     * @param dataProvider
     * @return the name
     */
    protected String loadLastUsedCompanyName(PaneDataProvider dataProvider) {
        // A data provider takes precedence over the license.
        String lastCompname = null;
        if (dataProvider != null) {
        	lastCompname = dataProvider.getProperties().getProperty("LastCompanyName", "");
        }
        // The license "Name" feature is used only when lastCompname is still null, which happens
        // when there is no data provider. A verification failure leaves null.
        if(lastCompname == null) {
        	try {
           		lastCompname = Platform.getVerifier().getFeature("Name");
			} catch (LicenseVerificationException e) {
				lastCompname = null;
			}
        }
        return lastCompname;
    }

    /** Save name of last accessed company to properties
     * @param dataProvider
     * @param value the name
     */
    protected void saveLastUsedCompanyName(PaneDataProvider dataProvider, String value) {
        if (dataProvider != null) {
	        dataProvider.getProperties().setProperty("LastCompanyName", value);
	        dataProvider.saveProperties();
        }
    }

    /**  toggle to create a comparative period(s)
     * @param dataProvider
     * @return instance
     */
    protected JCheckBox makeChkComparative(PaneDataProvider dataProvider) {
        JCheckBox chckbxNewCheckBox = new JCheckBox(Messages.getString("DlgRequestCompanies.chckbxNewCheckBox.text")); //$NON-NLS-1$
        chckbxNewCheckBox
				.setToolTipText(Messages.getString("DlgRequestCompanies.chkComparative.toolTipText"));
        // Defaults to checked when there is no provider or no stored value. parseBoolean treats
        // any text other than "true" (in any case) as false.
        chckbxNewCheckBox.setSelected(
				Boolean.parseBoolean(dataProvider == null ? "true"
						: dataProvider.getProperties().getProperty(
								"NewReportComparative", "true")));
        return chckbxNewCheckBox;
    }
    
    /** JSpinner for selecting one year
     * @return instance
     */
    protected JSpinner makeJSpinnerYears() {
		// Defaults to the previous calendar year Y-1 and allows Y-101 to Y+99.
		final int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
		JSpinner spinner = new JSpinner();
        spinner.setModel(new SpinnerNumberModel(year, year-100, year+100, 1));
        
        // The "#" pattern shows the year without a thousands separator.
        JSpinner.NumberEditor number = new JSpinner.NumberEditor(spinner, "#");
        spinner.setEditor(number);
	    return spinner;
    }
    
    /** make a label for Company Name
     * @return instance
     */
    protected JLabel makeLabelCompanyName() {
    	JLabel lblCompName = new JLabel();
    	String label = Messages.getString("DlgRequestCompanies.lblCompName.text"); //$NON-NLS-1$
    	if(AppContext.isExpress()) {
    		label = OEM.getCompanyNameLabel(label);
    	}
        lblCompName.setText(label);
        return lblCompName;
    }

    /** make the bordered panel for the duration periods
     * @return instance
     */
    protected JPanel makePeriodPanelDuration() {
        JPanel duration = new JPanel();
        duration.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, new Color(59, 59, 59)));
        duration.setLayout(new GridBagLayout());
        duration.setToolTipText(Messages.getString("DlgRequestCompanies.periodPanel.toolTipText"));
        return duration;
	}

	/** make the bordered panel for the instant periods
     * @return instance
     */
    protected JPanel makePeriodPanelInstant() {
        JPanel instant = new JPanel();
        instant.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, new Color(59, 59, 59)));
        instant.setLayout(new GridBagLayout());
        instant.setToolTipText(Messages.getString("DlgRequestCompanies.periodPanel.toolTipText"));
        return instant;
	}

    /** make txtfield for Company Name
     * @param dataProvider
     * @return instance
     */
    protected JFormattedTextField makeTxtCompanyName(PaneDataProvider dataProvider) {
		JFormattedTextField.AbstractFormatter af = OEM
				.getIdentifierFormatter();

		JFormattedTextField txtIdentifier = new JFormattedTextField(af);

    	// The stored name is kept only if the OEM formatter accepts it. Otherwise the field starts
    	// empty.
    	String compName = loadLastUsedCompanyName(dataProvider);
    	if (af != null) {
	    	try {
				af.stringToValue(compName);
			} catch (Exception e) {
				compName = null;
			}
    	}
        txtIdentifier.setText(compName);
        
        String tooltip = Messages.getString("DlgRequestCompanies.txtCompanyName.toolTipText");
        if(AppContext.isExpress()) {
    		tooltip = OEM.getCompanyNameTooltip(tooltip);
    	}

		txtIdentifier.setToolTipText(tooltip);
        return txtIdentifier;
    }

    /** make txtfield for Scheme
     * @param schemesProvider
     * @return instance
     */
    protected JTextField makeTxtScheme(SchemesProvider schemesProvider) {
    	JTextField txtScheme = new JTextField();
        txtScheme.setToolTipText(Messages.getString("DlgRequestCompanies.txtScheme.toolTipText")); //$NON-NLS-1$
        txtScheme.setEditable(false);
        // schemesProvider and its default scheme must be non-null.
        txtScheme.setText(schemesProvider.getDefaultScheme().getScheme().toString());
        return txtScheme;
    }
    
    // Determine what type of periods must be created according to facts types.
    /** structure to hold the data requested by {@link DlgRequestCompaniesCommon#getCreatePeriodsInfo(DTSContainer)}
     */
	protected class ClsCreatePeriodsInfo {
    	boolean bCreateInstantPeriods;
    	boolean bCreateDurationPeriods;
    	ClsCreatePeriodsInfo(boolean bCreateInstantPeriods, boolean bCreateDurationPeriods) {
    		this.bCreateInstantPeriods = bCreateInstantPeriods;
    		this.bCreateDurationPeriods = bCreateDurationPeriods;
    	}
    }
	
	/** @param container
	 * @return instance
	 */
	protected ClsCreatePeriodsInfo getCreatePeriodsInfo(DTSContainer container) {
    	boolean bCreateInstantPeriods = false;
    	boolean bCreateDurationPeriods = false;
        Iterator<XBRLItem> iter = container.getItemDeclarations();
        {
	        // Stops early once both period types are found. Abstract items are ignored. With no
	        // concrete items, both flags stay false.
	        while((!bCreateDurationPeriods || !bCreateInstantPeriods) && iter.hasNext()) {
	            XBRLItem item = iter.next();
	            if(!item.isAbstract()) {
	                bCreateDurationPeriods |= item.getPeriodType() == XBRLItem.PeriodType.DURATION;
	                bCreateInstantPeriods |= item.getPeriodType() == XBRLItem.PeriodType.INSTANT;
	            } 
	        }
        }
        ClsCreatePeriodsInfo info = new ClsCreatePeriodsInfo(bCreateInstantPeriods, bCreateDurationPeriods);
        return info;
	}

    /** Update <code>identifier</code>, <code>scheme</code>, and <code>date</code> variables
     * @param identifier
     * @param scheme
     * @param filter periods whose latest date becomes the <code>date</code> variable.
     * Set to null to use the current date
     */
    protected static void setVariablesManager(String identifier, String scheme, Collection<XBRLPeriod> filter) {
    	Object app = AppContext.getApplication();
        // Does nothing unless the application implements HasVariablesManager.
        if (app instanceof HasVariablesManager) {
        	IVariablesManager varProp = ((HasVariablesManager)app).getVariablesManager();
        	varProp.set("identifier", identifier);
        	varProp.set("scheme", scheme);
        	// A null filter sets "date" to the current date.
        	if(filter == null) {
        		varProp.set("date", XBRLPeriod.iso8601(TimeUtils.newGregorianCalendar(), false, false));
        	} else{
        		GregorianCalendar possibleDateValue = null;
        		for(XBRLPeriod period : filter) {

        			GregorianCalendar date = null;
        			// Forever periods have no date and are skipped.
        			if(period.isForever()) {
        				continue;
        			}

        			if(period.isInstant()) {
        				date = period.getRawGregorianCalendarDate(0);
        			}
        			if(period.isDuration()) {
        				// Durations take the raw date at index 2, while instants take index 0.
        				date = period.getRawGregorianCalendarDate(2);
        			}
        			if(possibleDateValue == null || possibleDateValue.before(date)) {
        				possibleDateValue = date;
        			}
        		}
        		// If the filter is empty or holds only forever periods, "date" keeps its previous
        		// value.
        		if(possibleDateValue != null) {
        			varProp.set("date", XBRLPeriod.iso8601(possibleDateValue, false, false));
        		}
        	}
        }
    	
    }

	/** add specified period to instance. 
	 * If no context has this period yet, a new context is created with the entity of the last 
	 * existing context and the given period, and is added to the list of contexts. 
     * @param instance
     * @param period
     */
    protected void addMissingContext(XBRLInstance instance, XBRLPeriod period) {
        // The loop leaves context at the last context in the instance, and its entity is copied
        // into the new context. Returning on a match means a period is never added twice.
        Iterator<XBRLContext> contexts = instance.getInstanceRootNode().getContexts();
        XBRLContext context = null;
        while(contexts.hasNext()) {
            context = contexts.next();
            if(context.getPeriod().equals(period)) {
                return;
            }
        }
        // With no contexts at all there is no entity to copy, so nothing is added.
        if(context == null) {
        	return; // there must be at least one context to latch to
        }
        
        context = new XBRLContext(instance.getContainer(), context.getEntity(), period, null);
        
        // On failure the stack trace is printed and the new context is not added. The caller is
        // not told.
        try {
            instance.getInstanceRootNode().addContext(context);
        } catch (XBRLInconsistentDTSException e) {
            e.printStackTrace();
        }
    }


	/** Validate the identifier against the identifier concept, showing a warning on the first error
	 * @param dialog
	 * @param container
	 * @param identifier
	 * @return ok or not
	 */
	protected boolean isValidIdentifier(JDialog dialog, DTSContainer container, String identifier) {
		boolean veryOK = true; // assume

		// The identifier is accepted when the container (not given through setDts), the processor,
		// the IdentifierNameConcept property, the concept or its validator is missing.
		XBRLAppPropsProcessor ap = container == null ? null : ((XBRLAppPropsProcessor)container.getProcessor("AppPropsProcessor"));
			if(ap != null) {
				String v = ap.getProperty("IdentifierNameConcept");
				if (v != null) {
					XMLElementDefinition ixml = container.getConcept(XMLTools.qnameFromJClark(v));
					if (ixml != null) {
						ContentValidator validator = ixml.getContentValidator();
						if (validator != null) {
							Configuration configuration = validator.getConfiguration();
							// The configuration's listener is saved here and restored in the
							// finally block, so errors from this check are collected in
							// errorListener only.
							UnfailingErrorListener saxErrorListener = configuration.getErrorListener();
					    	XBRLSchemaErrorListener errorListener = new XBRLSchemaErrorListener();
					    	errorListener.setIgnoreFatalErrors(true);
					    	configuration.setErrorListener(errorListener);
					    	validator.getPipelineConfiguration().setErrorListener(errorListener);

							// XPathException is swallowed because validity is judged only by the
							// errors collected in errorListener.
							try {
								validator.characters(identifier, 0, 0);
								validator.endElement();
					        } catch (XPathException e) {
								// ignore intentionally
					        } finally {
					        	configuration.setErrorListener(saxErrorListener);
					        }
							// Only the first collected error is shown. Each error is cast to
							// TransformerException. The dialog from createDialog is modal, so this
							// call blocks until the user closes the warning.
							if(!errorListener.getErrors().isEmpty()) {
								veryOK = false;
								TransformerException e = (TransformerException) errorListener.getErrors().iterator().next();
								JOptionPane pane = new NarrowJOptionPane(e.getMessage(), JOptionPane.WARNING_MESSAGE, 100);
								JDialog dlg = pane.createDialog(dialog, dialog.getTitle());
								dlg.setVisible(true);
							}
						}
					}
				}
			}
		
		return veryOK;
	}
}
