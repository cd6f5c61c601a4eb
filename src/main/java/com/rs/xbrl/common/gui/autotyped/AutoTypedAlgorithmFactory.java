/*
 * Creates an algorithm by loading its class by name through its public no-argument constructor,
 * then initializes it with the dimension and the full property set. It returns null either when
 * the class cannot be loaded or instantiated, which is logged, or when it does not implement
 * AutoTypedAlgorithmInterface, which is not logged.
 */
package com.rs.xbrl.common.gui.autotyped;

import java.util.Properties;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

public class AutoTypedAlgorithmFactory {
	private static final Logger log = Logger.getLogger(AutoTypedAlgorithmFactory.class);

	public AutoTypedAlgorithmInterface createInstance(String className ,QName dimensionName, Properties properties) {
		try {
			Object o = Class.forName(className).newInstance();
			if (!(o instanceof AutoTypedAlgorithmInterface))
				return null;

			// initialize with the dimension it's associated with and the set of parameters
			AutoTypedAlgorithmInterface result = (AutoTypedAlgorithmInterface) o;
			result.initialize(dimensionName, properties);

			return result;
		} catch (ClassNotFoundException | InstantiationException
				| IllegalAccessException e) {
			log.error(e);
			return null;
		}

	}
}
