package com.rs.xbrl.common.gui.autotyped;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.EDimension;
import com.ihr.xbrl.dts.TypedDimensionsDomainController;
import com.ihr.xbrl.dts.XMLFragmentMember;
import com.ihr.xbrl.om.XMLFragment;
import com.rs.xbrl.common.gui.GuiApplication;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;
import com.rs.xbrl.common.gui.TablePanel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.swing.JDialog;
import javax.xml.namespace.QName;

import net.sf.saxon.s9api.XdmAtomicValue;

/**
 * Algorithm for adding next value to a set of integers, formatted as a string. Entries for
 * new values will start at the configured initial value.
 */
public class SequentialIntegersAsString implements AutoTypedAlgorithmInterface, HasStartValue
{
	// key identifying this algorithm
	private static AlgorithmKey key = new AlgorithmKey();

	/**
	 * Property for initial value used as the starting (or 'current') value of the algorithm
	 */
	public static final String InitialValuePropName = "SequentialIntegersAsStringInitialValue" ;
	/**
	 * Property for the format to be assignd to the string -- format is in the 
	 * {@link DecimalFormat} syntax
	 */
	public static final String FormatPropName = "SequentialIntegersAsStringValueFormat" ;
	
	/**
	 * Shared by every instance and set only by register(); getDescription() needs register() to
	 * have run first.
	 */
	private static AutoTypedAlgorithmRegistry registry = null;


	private QName dimensionName = null;
	private int initialValue = 1;
	/**
	 * Pattern in DecimalFormat syntax; the empty string is the default when no format property is
	 * given.
	 */
	private String valueFormat ="" ;
	private boolean autoTotals = GuiApplication.getAutoTotals();  // retrieve current value as the default


	@Override
	public XMLFragmentMember[] getNewValues(InstancePaneDataProvider document, QName dimensionName) {

		// get the values out of the controller
		TypedDimensionsDomainController controller = document.getTypedDimensionsController();
		// Unlike SequentialIntegers, this always reads the controller, even when a table editor is
		// open.
		EDimension d = new EDimension(((TablePanel) document.getInstanceDocumentPane().getViewModePanel()).getInstanceExplorer(), dimensionName);
		HashSet<XMLFragmentMember> existingMembers = controller.get( d );
		Set<Integer> existingValues = AutoTypedDimensionToAlgorithmMap.processSet(
				existingMembers);

		// we've got values; now find an integer that's not in set
		int newInteger = initialValue;
		// Takes the first free integer at or above initialValue, e.g. start 5 with {5, 6} taken
		// gives 7.
		while (existingValues.contains( newInteger )) { newInteger++; }

		// convert to a string by passing in the format...
		DecimalFormat decimalFormat = new DecimalFormat(valueFormat, DecimalFormatSymbols.getInstance(Locale.ROOT));
		// With pattern "0000", 7 becomes "0007".
		String newString = decimalFormat.format(newInteger);

		// set the output string value accordingly
		XdmAtomicValue a = new XdmAtomicValue(newString);

		// create a new fragment holding the value
		XMLFragment frag = new XMLFragment( document.getDTS() );
		frag.setNodeName( d.getDimension().getTypedElement().getQName() );
		frag.setValue(a);

		// set the output visible value accordingly
		return new XMLFragmentMember[] {
				new XMLFragmentMember(frag, (Dimension) d, newString)};

	}

	
	@Override
	public void initialize(QName dimension, Properties parameters) {
		// dimensionName must be assigned first, because setProperties builds its keys from it.
		dimensionName = dimension;
		setProperties(parameters);
	}

	
	/**
	 * Register this algorithm in the argument registry and remember the registry.
	 * 
	 * @param registry - destination for registration
	 * @param owner - parent of the parameters dialog
	 */
	public static void register( AutoTypedAlgorithmRegistry registry, JDialog owner) {

		SequentialIntegersAsString.registry = registry;
		AlgorithmDescription description = new AlgorithmDescription(
				key, 
				Messages.getString( "SequentialIntegersAsString.shortName" ), //$NON-NLS-1$
				true, 
				new QName( "http://www.w3.org/2001/XMLSchema", "string"), //$NON-NLS-1$ //$NON-NLS-2$
				SequentialIntegersAsString.class.getCanonicalName(),
				new DlgSequentialIntegersAsStringParameters( owner ));

		// Register this algorithm with the registry
		registry.register(key, description);
	}



	// ------------------------------------------------------------------------
	// the code below is generic and does not need to be re-written for new
	// algorithms.
	// ------------------------------------------------------------------------


	@Override
	public AlgorithmDescription getDescription() {
		return registry.getDescription(this);
	}
	@Override
	public AlgorithmKey getKey() {
		return key;
	}


	/**
	 * Return the properties associated with this instance of the algorithm,
	 * keyed by dimension name and property name, e.g. for
	 * http://xbrl.example/tech#CUSIP and SequentialIntegersAsStringInitialValue
	 * 
	 * @return The properties of this algorithm instance
	 */
	@Override
	public Properties getParameterProperties() {
		Properties ret = new Properties();
		ret.setProperty(AlgorithmParametersDialog.getPropertyKey(dimensionName, SequentialIntegersAsString.InitialValuePropName),
				String.valueOf(initialValue));
		ret.setProperty(AlgorithmParametersDialog.getPropertyKey(dimensionName, SequentialIntegersAsString.FormatPropName),
				valueFormat);
		ret.setProperty(AlgorithmParametersDialog.getPropertyKey(dimensionName, "AutoCreateTotals"), //$NON-NLS-1$
				Boolean.toString(autoTotals));
		return ret;
	}

	/**
	 * Pass in the dialog properties; if null, set defaults (i.e. as if the dialog
	 * were accessed by the GUI and saved without changing any values).
	 * @param properties
	 */
	@Override
	public void setProperties(Properties properties) {
		String propName = AlgorithmParametersDialog.getPropertyKey(dimensionName, SequentialIntegersAsString.InitialValuePropName);
		try {
			// A null properties object gives 1 and a missing key gives "1"; text that is not an
			// integer keeps the previous value.
			initialValue = (properties == null) ?
					1 :
						Integer.valueOf( properties.getProperty(propName,"1")) ;  //$NON-NLS-1$
		}
		catch (NumberFormatException ignored) { // do nothing (value remains their original value)
		}

		// The pattern is stored unchecked; it is first parsed by DecimalFormat in getNewValues.
		valueFormat = (properties == null) ? 
				"" : //$NON-NLS-1$
					properties.getProperty(
							AlgorithmParametersDialog.getPropertyKey( 
									dimensionName, SequentialIntegersAsString.FormatPropName),
									""); //$NON-NLS-1$
		
				
		// use the Boolean class to determine 'trueness'; without properties use
		// GuiApplication.getAutoTotals(), if the property is missing use false
		autoTotals = Boolean.parseBoolean( ((properties == null) ? 
				Boolean.toString(GuiApplication.getAutoTotals()) :
					properties.getProperty(
							AlgorithmParametersDialog.getPropertyKey(dimensionName, "AutoCreateTotals"), //$NON-NLS-1$
							"false"))); //$NON-NLS-1$
	}

	@Override
	public boolean equals(AutoTypedAlgorithmInterface otherAlgorithm) {
		// Equality is by algorithm key only, so any two instances of this class match whatever
		// their dimension or parameters. This overload does not replace Object.equals.
		return key.equals( otherAlgorithm.getKey() );
	}


	@Override
	public boolean getAutoCreateTotals() {
		return autoTotals;
	}

	
	@Override
	public String getStartValuePropertyKey() {
		// Returns the bare property name, not the dimension-qualified key used in
		// getParameterProperties.
		return InitialValuePropName;
	}

}
