package com.rs.xbrl.common.gui.parameterResolvers;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.formula.HashtableBasedParameterResolver;
import com.ihr.xbrl.om.formula.XBRLVariableParameter;
import com.ihr.xbrl.util.XMLTools;

import java.awt.Dialog;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.xml.namespace.QName;

import net.sf.saxon.s9api.ItemTypeFactory;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmAtomicValue;

/**
 * Parameter resolver that asks the user for the parameter values.
 */
public class UserProvidesParameters extends HashtableBasedParameterResolver implements GUIFPParameterResolver
{

	/** The URI for the name of the ConfigurationFileHandler.Handler that can store the data the user provide. */
	final static public String fileHandlerNameProperty= "http://reportingstandard.com/FormulaProcessor/GUIParameterResolver/FileHandler";
	/** The URI for the name of the property indicating if the values are stored permanently. */
	final static public String storeValuesProperty= "http://reportingstandard.com/FormulaProcessor/GUIParameterResolver/MakeThemPermanent";
	
	/** The parametrization. */
	private Properties props= new Properties();
	/** The provider of frames. */
	private HasFrame frameProvider= null;
	/** The configuration files handling. */
	private ConfigurationFileHandler confHdlr= null;
	/** The dialog to ask the user. */
	private DlgUserParameter userParm= null;
	
	@Override
	public void configure(Properties props) throws ConfigurationFileHandlerException
	{
		// Replaces the whole Properties object instead of merging into the current one.
		this.props= props;
	}
	@Override
	public void doConfigure(Dialog messagesParent)
	{
		DlgConfigureUserProvidesParameters dlg= new DlgConfigureUserProvidesParameters(messagesParent);
		// The properties first: the handler rows are ticked from the handler they name.
		dlg.setProperties(props);
		dlg.setConfigurationFileHandler(confHdlr);
		dlg.setVisible(true);
		// Only status 0 applies the edited properties; any other status leaves props unchanged.
		if (dlg.getStatus()==0)
		{
			try
			{
				configure(dlg.getProperties());
			}
			catch (ConfigurationFileHandlerException e)
			{
				ExceptionDialog.showMessage(e, ExceptionDialog.relativePosition(messagesParent));
			}
		}
	}
	/**
	 * @return The dialog to request values to the user.
	 */
	private DlgUserParameter getDlgUserParameter()
	{
		// The dialog is built once, on first use, so setFramesProvider must be called before any
		// value is requested.
		if (userParm==null)
			userParm= new DlgUserParameter(this.frameProvider.getFrameForDialogs());
		return userParm;
	}
	@Override
	public String getName()
	{
		return "User provides";
	}
	@Override
	public Properties getParams()
	{
		return props;
	}
	@Override
	public String getType()
	{
		return "GUI";
	}
	/**
	 * @param handlerName The name of the handler to search.
	 * @return The found handler.
	 */
	private ConfigurationFileHandler.Handler getFilesHandler(String handlerName)
	{
		if (handlerName==null)
			return null;
		// confHdlr must be set before a non-null name is looked up here.
		for (ConfigurationFileHandler.Handler h: confHdlr.getHandlers())
			if (h.getName().equals(handlerName))
				return h;
		return null;
	}
	@Override
	public boolean isValid()
	{
		String fileHandlerName= props.getProperty(fileHandlerNameProperty);
		boolean isFound= true;
		if (fileHandlerName!=null)
			isFound= getFilesHandler(fileHandlerName)!=null;
		// Both properties must be set, and a named handler must also exist in confHdlr.
		return props.getProperty(fileHandlerNameProperty)!=null && props.getProperty(storeValuesProperty)!=null && isFound;
	}
	@Override
	public void setProperty(String name, String value) throws ConfigurationFileHandlerException
	{
		props.setProperty(name, value);
	}
	public QName getParameterDataType(QName varName)
	{
		ClsData data= askUser(varName, null, null);
		if (data==null)
			return null;
		return data.dataType;
	}
	public XdmAtomicValue getParameterValue(QName varName, Processor proc, QName expectedDataType, XBRLVariableParameter parm)
	{
		ClsData data= askUser(varName, expectedDataType, parm);
		if (data==null)
			return null;
		ItemTypeFactory itemTypeFactory = new ItemTypeFactory(proc);
		try
		{
			// A conversion failure is reported to the user, the cached value is dropped and null
			// is returned.
			return new XdmAtomicValue(data.value, itemTypeFactory.getAtomicType(XMLTools.saxonQName(data.dataType)));
		}
		catch (SaxonApiException e)
		{
			htData.remove(varName);
			JOptionPane.showMessageDialog(frameProvider.getFrameForDialogs(), "The value provided for "+varName+" cannot be converted to "+data.dataType+".\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}
	public boolean hasValueForParameter(QName varName, QName expectedDataType, XBRLVariableParameter parm)
	{
		// This check can open the dialog, and an accepted answer is cached for later calls.
		return askUser(varName, expectedDataType, parm)!=null;
	}
	/**
	 * @param varName The name of the variable in the formula.
	 * @param expectedDataType The expected data type if it applies.
	 * @param parm The parameter if it applies.
	 * @return The value and expected data type to be used for the parameter.
	 */
	private ClsData askUser(QName varName, QName expectedDataType, XBRLVariableParameter parm)
	{
		// Only a missing cached value with a non-null parm opens the dialog, so
		// getParameterDataType, which passes null, never asks the user and sees only cached
		// values.
		ClsData data= htData.get(varName);
		if (data==null && parm!=null)
			requestData(varName, expectedDataType, parm);
		// Reads the table again after the dialog, so a cancelled dialog still yields null.
		return htData.get(varName);
	}
	/**
	 * @param varName The name of the variable in the formula.
	 * @param expectedDataType The expected data type if any.
	 * @param parm The parameter if any.
	 */
	private void requestData(QName varName, QName expectedDataType, XBRLVariableParameter parm)
	{
		DlgUserParameter parmDlg= getDlgUserParameter();
		parmDlg.reset();
		parmDlg.setParameter(parm);
		parmDlg.setVarName(varName);
		parmDlg.setDataType(expectedDataType);
		try
		{
			parmDlg.setVisible(true);
			if (parmDlg.getStatus()==0)
			{
				// Caching here means the same varName is not asked again while htData holds it.
				super.putValue(parmDlg.getDataType(), parmDlg.getValue(), varName);
				if (parmDlg.getStore())
				{
					String handlerName= props.getProperty(fileHandlerNameProperty);
					if (handlerName!=null)
					{
						ConfigurationFileHandler.Handler h= getFilesHandler(handlerName);
						if (h!=null)
						{
							GUIFPParameterResolver fileResolver= h.getDriver();
							// Only a FileParameterResolver driver receives the stored value; any
							// other driver is passed over without a message.
							if (fileResolver instanceof FileParameterResolver)
							{
								FileParameterResolver rslv= (FileParameterResolver)fileResolver;
								rslv.putValue(parmDlg.getDataType(), parmDlg.getValue(), varName);
							}
						}
						else
							JOptionPane.showMessageDialog(frameProvider.getFrameForDialogs(), "Cannot find the files handler named "+handlerName+" review the configuration.", "Error", JOptionPane.ERROR_MESSAGE);
					}
					else
						JOptionPane.showMessageDialog(frameProvider.getFrameForDialogs(), "No files handler indicated in the configuration.\nThe value cannot be stored.", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		finally
		{
			// Resetting in finally leaves the shared dialog empty for the next variable even if
			// showing it throws.
			parmDlg.reset();
		}
	}
	@Override
	public void setFramesProvider(HasFrame frameProvider)
	{
		this.frameProvider= frameProvider;
	}
	@Override
	public void setConfigurationFileHandler(ConfigurationFileHandler confHdlr)
	{
		this.confHdlr= confHdlr;
	}

}
