package com.rs.xbrl.common.gui.autotyped;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.EDimension;
import com.ihr.xbrl.dts.EditorSourceImpl;
import com.ihr.xbrl.dts.TypedDimensionsDomainController;
import com.ihr.xbrl.dts.XMLFragmentMember;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.table.PackStringAndFragment;
import com.ihr.xbrl.om.table.layout.EditorSource;
import com.rs.xbrl.common.gui.GuiApplication;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;
import com.rs.xbrl.common.gui.TablePanel;

import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.xml.namespace.QName;

import net.sf.saxon.s9api.XdmAtomicValue;

/**
 * Algorithm for adding next value to a set of integers. Entries for
 * new values will start at the configured initial value.
 */
public class SequentialIntegers implements AutoTypedAlgorithmInterface, HasStartValue
{
	// key identifying this algorithm
	private static AlgorithmKey key = new AlgorithmKey();
	/**
	 * Shared by every instance and set only by register(); getDescription() needs register() to
	 * have run first, and a later register() call replaces it for all instances.
	 */
	private static AutoTypedAlgorithmRegistry registry = null;
	/**
	 * This property is the starting (or 'current') value of the algorithm
	 */
	public static final String InitialValuePropName = "SequentialIntegersInitialValue" ;

	private QName dimensionName = null;
	private int initialValue = 1;
	/**
	 * The default is read from GuiApplication when the instance is created, not when it is used.
	 */
	private boolean autoTotals = GuiApplication.getAutoTotals();


	@Override
	public XMLFragmentMember[] getNewValues(InstancePaneDataProvider document, QName dimension) {

		// we have to deal with two situations: where a table dialog is opened and where a table is not
		// opened. If a table is opened we can get the dimension domain from the editor source.

		// If the editor source is not an EditorSourceImpl, then get the values
		// from the typed dimensions controller instead
		EditorSource editorSource = document.getEditorSource();
		LinkedHashSet<XMLFragmentMember> existingMembers;

		Set<Integer> existingValues;
		EditorSourceImpl editor;
		EDimension d;
		// A table editor supplies the members it currently holds; otherwise the typed dimensions
		// controller is the source.
		if (editorSource instanceof EditorSourceImpl) {
			editor = (EditorSourceImpl) editorSource;
			LinkedHashSet<PackStringAndFragment> existing = new LinkedHashSet<>();
			// Collects the editor's entries for this dimension into existing, which the loop below
			// turns into members.
			editor.processAspect(32, dimension, existing, null);
			existingMembers = new LinkedHashSet<>();
			// d is built in both branches because the new fragment's element name is read from it
			// after the if.
			d = new EDimension(((TablePanel) document.getInstanceDocumentPane().getViewModePanel()).getInstanceExplorer(), dimension);
			for (PackStringAndFragment e : existing) {
				XMLFragment frag = e.getFragment();
				existingMembers.add( new XMLFragmentMember(frag, (Dimension) d, frag.getStringValue()));
			}
			existingValues = AutoTypedDimensionToAlgorithmMap.processSet(existingMembers);
		} 

		// If the document is not a table, we get the values out of the controller
		else {
			TypedDimensionsDomainController controller = document.getTypedDimensionsController();
			d = new EDimension(((TablePanel) document.getInstanceDocumentPane().getViewModePanel()).getInstanceExplorer(), dimension);
			existingValues = AutoTypedDimensionToAlgorithmMap.processSet(controller.get( d ));
		}

		// we've got values; now find an integer that's not in set
		int newInteger = initialValue;
		// Takes the first free integer at or above initialValue, e.g. start 1 with {1, 2, 4} taken
		// gives 3; values below initialValue are never reused.
		while (existingValues.contains( newInteger )) { newInteger++; }

		// set the output string value accordingly
		XdmAtomicValue a = new XdmAtomicValue(newInteger);

		// create a new fragment holding the value
		XMLFragment frag = new XMLFragment( document.getDTS() );
		// The fragment is named after the dimension's typed element, so the generated value fits
		// that dimension.
		frag.setNodeName( d.getDimension().getTypedElement().getQName() );
		frag.setValue(a);

		// set the output visible value accordingly
		return new XMLFragmentMember[] {
				new XMLFragmentMember(frag, (Dimension) d, a.getStringValue())};

	}


	@Override
	public void initialize(QName dimension, Properties parameters) {
		dimensionName = dimension;
		// dimensionName must be assigned first, because setProperties builds its keys from it.
		setProperties(parameters);
	}


	/**
	 * Register this algorithm in the argument registry and remember the registry.
	 * 
	 * @param registry - destination for registration
	 * @param owner - parent of the parameters dialog
	 */
	public static void register( AutoTypedAlgorithmRegistry registry, JDialog owner) {

		SequentialIntegers.registry = registry;
		// Generated values are registered as xs:integer, matching the numeric XdmAtomicValue built
		// in getNewValues.
		AlgorithmDescription description = new AlgorithmDescription(
				key, 
				Messages.getString( "SequentialIntegers.shortName"), //$NON-NLS-1$
				true, 
				new QName( "http://www.w3.org/2001/XMLSchema", "integer"), //$NON-NLS-1$ //$NON-NLS-2$
				SequentialIntegers.class.getCanonicalName(),
				new DlgSequentialIntegersParameters( owner ));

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
	 * http://xbrl.example/tech#CUSIP and SequentialIntegersInitialValue
	 * 
	 * @return The properties of this algorithm instance
	 */
	@Override
	public Properties getParameterProperties() {
		Properties ret = new Properties();
		// Keys combine the dimension and the property name, so setProperties reads back exactly
		// what is written here.
		ret.setProperty(AlgorithmParametersDialog.getPropertyKey(dimensionName, SequentialIntegers.InitialValuePropName),
				String.valueOf(initialValue));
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
		String propName = AlgorithmParametersDialog.getPropertyKey(dimensionName, SequentialIntegers.InitialValuePropName);
		try {
			// A null properties object gives 1 and a missing key gives "1"; text that is not an
			// integer keeps the previous value instead of resetting it.
			initialValue = (properties == null) ?
					1 :
						Integer.valueOf( properties.getProperty(propName,"1")) ;  //$NON-NLS-1$
		}
		catch (NumberFormatException ignored) { // do nothing (value remains their original value)
		}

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
