package com.rs.xbrl.common.gui.parameterResolvers;

import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.formula.XBRLFormulaParametersResolver;

import java.awt.Dialog;
import java.util.Properties;

/**
 * Formula parameter resolver that the GUI can configure from a dialog (doConfigure) or from
 * Properties (configure, setProperty). getParams returns the current configuration, and isValid
 * reports whether one is set.
 */
public interface GUIFPParameterResolver extends XBRLFormulaParametersResolver {
	/**
	 * @return the resolver name
	 */
	public String getName();
	/**
	 * Get the resolver type
	 */
	public String getType();
	/**
	 * @param p
	 * @throws ConfigurationFileHandlerException 
	 */
	public void configure(Properties p) throws ConfigurationFileHandlerException;
	/**
	 * @return true if the resolver is configured
	 */
	public boolean isValid();
	/**
	 * Show a dialog to configure the resolver
	 */
	public void doConfigure(Dialog owner);
	/**
	 * Returns the current configuration parameters
	 */
	public Properties getParams();
	/**
	 * Set a property
	 * @param key
	 * @param value
	 * @throws ConfigurationFileHandlerException
	 */
	public void setProperty(String key, String value) throws ConfigurationFileHandlerException;
	/**
	 * Set the frames provider
	 * @param framesProvider
	 */
	public void setFramesProvider(HasFrame framesProvider);
	/**
	 * @param cfh
	 */
	public void setConfigurationFileHandler(ConfigurationFileHandler cfh);
}
