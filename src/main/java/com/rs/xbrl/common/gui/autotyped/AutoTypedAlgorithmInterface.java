package com.rs.xbrl.common.gui.autotyped;

import com.ihr.xbrl.dts.XMLFragmentMember;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;

import java.util.Properties;

import javax.xml.namespace.QName;

/**
 * An algorithm that automatically creates new members for a typed dimension.
 * It is initialized with the dimension and its parameter properties.
 */
public interface AutoTypedAlgorithmInterface {
	/**
	 * Dialog property name for auto totals, stored under getPropertyKey, for example
	 * "AutoCreateTotals_{ns}dim".
	 */
	public final static String AutoCreateTotalsPropName = "AutoCreateTotals"; //$NON-NLS-1$

	public XMLFragmentMember[] getNewValues(InstancePaneDataProvider dp, QName dimension);
	
	public void initialize(QName dimension, Properties properties);

	public AlgorithmDescription getDescription();

	public AlgorithmKey getKey();

	/**
	 * Return the properties
	 * @return
	 */
	public Properties getParameterProperties();

	public void setProperties(Properties props);

	/**
	 * This is an overload, not an override of Object.equals, so hash-based collections don't use
	 * it.
	 */
	public boolean equals(AutoTypedAlgorithmInterface obj);

	public boolean getAutoCreateTotals();


}
