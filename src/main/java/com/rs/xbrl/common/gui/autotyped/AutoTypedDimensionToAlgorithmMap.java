package com.rs.xbrl.common.gui.autotyped;

import com.ihr.xbrl.dts.XMLFragmentMember;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.approps.XBRLAppPropsProcessor;
import com.ihr.xbrl.util.RSStaticAndUser;
import com.ihr.xbrl.util.XMLTools;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.xml.namespace.QName;

/**
 * Autotyped dimension map for the dtsContainer currently being edited
 * TODO: make concurrent
 */
public class AutoTypedDimensionToAlgorithmMap {
	public static final String MAP_MODIFIED = "MapModified"; //$NON-NLS-1$
	public static final AutoTypedDimensionToAlgorithmMap SINGLETON = new AutoTypedDimensionToAlgorithmMap();
	private static DefaultUserProvidesNewValues defaultAlgorithm = null;
	private static PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(AutoTypedDimensionToAlgorithmMap.SINGLETON);

	private static final String defaultPropertiesFileName = "AutoTypedValueRegistry.properties"; //$NON-NLS-1$

	public static String getDefaultPropertiesFileName() {
		return defaultPropertiesFileName;
	}
	private String propertiesFileName;



	private HashMap<QName,AutoTypedAlgorithmInterface> map;

	public AutoTypedDimensionToAlgorithmMap() {
		this(getDefaultPropertiesFileName());
	}

	public AutoTypedDimensionToAlgorithmMap(String propertiesFileName) {
		map = new HashMap<>();


		// Set up and load properties. If unable to load properties, create an empty set or properties
		this.propertiesFileName = propertiesFileName;
		// A missing or unreadable file leaves the map empty; a read error discards anything partly
		// loaded.
		String userPropertiesFileName = RSStaticAndUser.getUserPropertiesFileName(propertiesFileName);
		Properties props = new Properties();
		File propfile = new File(userPropertiesFileName);
		try {
			FileInputStream is = new FileInputStream(propfile);
			try {
				props.load(is);
			} catch (IOException e1) {
				props.clear();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		} catch (FileNotFoundException e) {
			props.clear();
		}

		loadFromProperties(props);
	}

	static public AutoTypedAlgorithmInterface getDefault() {
		// One shared instance, created on first use.
		if (defaultAlgorithm == null)
			defaultAlgorithm = new DefaultUserProvidesNewValues();
		return defaultAlgorithm;
	}

	private void loadFromProperties(Properties props) {
		AutoTypedAlgorithmFactory factory = new AutoTypedAlgorithmFactory();
		for (Map.Entry<Object, Object> e : props.entrySet()) {
			String propertyName = e.getKey().toString();


			// JClark qnames start with '{', from which it deduces that what follows is an XML qname
			if (propertyName.startsWith("{")) { //$NON-NLS-1$
				String  propertyVal = e.getValue().toString();
				QName dimensionName = XMLTools.qnameFromJClark(propertyName);

				// The propertyVal should specify the class name of the class implementing AutoTypedAlgorithmInterface
				AutoTypedAlgorithmInterface typedAlgo = factory.createInstance(propertyVal, dimensionName, props);
				// The whole property set goes to each algorithm, which picks out its own
				// name_{namespace}localName keys. A class that fails to load is left out, and get()
				// then answers with the default.
				if (typedAlgo != null)
					map.put(dimensionName, typedAlgo);
			}
		}

		// Null while SINGLETON is being constructed, because this field is initialised after it,
		// so the first load fires no event.
		if (propertyChangeSupport != null)
			propertyChangeSupport.firePropertyChange(MAP_MODIFIED, null,SINGLETON);


	}

	public void save() {
		// Rewrites the whole file; write errors are ignored.
		saveProperties(toProperties());
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName,PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName,listener);
	}

	/**
	 * Format map as properties
	 * Dimension keys are the JClark encoding of the dimension name (without the namespace prefix);
	 * parameter keys don't start with '{'.
	 * @return
	 */
	private Properties toProperties() {
		// Properties for algorithm and parameters

		Properties props = new Properties();

		for (Map.Entry<QName, AutoTypedAlgorithmInterface> e : map.entrySet()) {
			//Save the algorithm class name
			props.put(XMLTools.jClarkNoPrefix(e.getKey()), e.getValue().getClass().getCanonicalName());


			// Get the properties for the algorithm. We're really assuming that these have been udated in
			// the dimension > map.
			Properties propAlgorithmParameters = (e.getValue().getParameterProperties());

			// Are there any parameters, if so save them
			if (propAlgorithmParameters != null)
				props.putAll(propAlgorithmParameters);  // Formatted as name_{namespace}localName

		}


		return props;
	}

	private void saveProperties(Properties props) {
		String userPropertiesFileName = RSStaticAndUser.getUserPropertiesFileName(propertiesFileName);
		File propfile = new File(userPropertiesFileName);
		try {
			FileOutputStream os = new FileOutputStream(propfile);
			try {
				props.store(os, "Auto typed value registry settings for Reporting Standard Tools"); //$NON-NLS-1$

			} catch (IOException e1) {
			} finally {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		} catch (FileNotFoundException e) {
		}
	}

	public AutoTypedAlgorithmInterface get(QName dimensionName) {
		// A dimension with no entry or a null entry gets the shared default.
		AutoTypedAlgorithmInterface result = map.get(dimensionName);
		if (result != null)
			return result;

		// No algorithm specified so use this one
		return getDefault();


	}

	public Set<QName> getDimensions() {
		// Live view of the map's keys; removing through it fires no MAP_MODIFIED event.
		return map.keySet();
	}

	/**
	 * Convert integer members to set of integers
	 * @param members
	 * @return
	 */
	public static TreeSet<Integer> processSet(
			HashSet<XMLFragmentMember> members) {

		// Sorted ascending with duplicates collapsed; for example, members "3", "1", "3" give {1,
		// 3}. A non-integer value throws NumberFormatException.
		TreeSet<Integer> s = new TreeSet<>();
	
		for (XMLFragmentMember xfmem : members) {
			
				s.add(Integer.valueOf(xfmem.getMember().getStringValue()));
		}
		return s; 
	}

	/**
	 * Parse the properties and return the correct algorithm to use with the dimension qname (as # jClark)  
	 * comma separated list of name=value pairs (in any order):
	 * <br> algorithm = class name
	 * <br> start = starting value
	 * <br> autototal = auto create totals
	 * Format: AutoTypedDimension_{namespace}localPart: Algorithm = class name, Start = start index
	 * - If the properties don't exist the use the default to return
	 * - If there's no algorithm push the default. Supply defaults the properties submitted to the class at creation.
	 * @param dtsContainer
	 * @param dimensionQName
	 * @return 
	 */

	public static AutoTypedAlgorithmInterface getDTSAlgorithm(DTSContainer dtsContainer, QName dimensionQName) {
		XBRLAppPropsProcessor appsProcessor = (XBRLAppPropsProcessor) dtsContainer.getProcessor("AppPropsProcessor"); //$NON-NLS-1$
		if (appsProcessor == null)
			return getDefault();

		// Dropping the prefix makes the lookup depend only on namespace and local name.
		QName noPrefixQName = new QName(dimensionQName.getNamespaceURI(), dimensionQName.getLocalPart());
		// Get the properties to the dimension. If null no such properties exist so return the default
		String propertyName = "AutoTypedDimension_" + XMLTools.jClarkNoPrefix(noPrefixQName); //$NON-NLS-1$
		// The value is expected to look like "algorithm=SequentialIntegers, start=1,
		// autototal=true".
		String properties = appsProcessor.getProperty(propertyName);
		if (properties == null)
			return getDefault();

		// Get algorithm - properties which should be of the form
		// algorithm = class name 
		// optionally start = value

		String algorithmName = null;
		String startValue = null;
		String autoCreateTotals = null;

		// Values can't contain commas. Tokens without '=' are skipped, names are case-insensitive,
		// and a repeated name keeps its last value. Each token splits at its first '=', so a value
		// may itself contain '='.
		StringTokenizer st = new StringTokenizer(properties, ","); //$NON-NLS-1$
		while (st.hasMoreTokens()) {
			String prop = st.nextToken().trim();

			int p = prop.indexOf('=');
			if (p<0)
				continue;

			String nm = prop.substring(0,p).trim();

			// Class names are resolved in this package only.
			if ("algorithm".equalsIgnoreCase(nm)) //$NON-NLS-1$
				algorithmName = "com.rs.xbrl.common.gui.autotyped."+prop.substring(p+1).trim();  //$NON-NLS-1$

			else if ("start".equalsIgnoreCase(nm)) //$NON-NLS-1$
				startValue = prop.substring(p+1).trim();

			else if ("autototal".equalsIgnoreCase(nm)) //$NON-NLS-1$
				autoCreateTotals = prop.substring(p + 1).trim();
		}


		// If no algoritm specified the return the default
		if (algorithmName == null)
			return getDefault();

		// Try to create the algorithm. If it doesn't exist then return default

		try {


			// A class that can't be loaded, instantiated or cast to the interface falls back to
			// the default.
			AutoTypedAlgorithmInterface result = (AutoTypedAlgorithmInterface) Class.forName(algorithmName).newInstance();

			Properties props = new Properties();

			// The start value is dropped for algorithms that don't implement HasStartValue.
			if (startValue != null)  
				if (result instanceof HasStartValue)
					props.setProperty(AlgorithmParametersDialog.getPropertyKey(dimensionQName, ((HasStartValue)result).getStartValuePropertyKey()), startValue);

			if (autoCreateTotals != null)
				props.setProperty(AlgorithmParametersDialog.getPropertyKey(dimensionQName, AutoTypedAlgorithmInterface.AutoCreateTotalsPropName), autoCreateTotals);

			result.initialize(dimensionQName, props);
			
			return result;
		} catch (ClassNotFoundException | InstantiationException
				| IllegalAccessException | ClassCastException e) {
			return getDefault();

		}
	}

	public int size() {
		return map.size();
	}

	public void put(QName dimensionName, AutoTypedAlgorithmInterface autoTypedMemberEditAlgorithm) {
		this.map.put(dimensionName, autoTypedMemberEditAlgorithm);
		// The old value is null, so the event fires on every put, even when the same algorithm is
		// stored again.
		propertyChangeSupport.firePropertyChange(MAP_MODIFIED, null,SINGLETON);
	}

	public void remove(QName dimensionQName) {
		// Fires only when an entry was actually removed.
		if (this.map.remove(dimensionQName) != null)
			propertyChangeSupport.firePropertyChange(MAP_MODIFIED, null,SINGLETON);
	}



}
