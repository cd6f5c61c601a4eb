/*
 * Built-in algorithms register themselves during construction by calling back into register with
 * their key and description. getDescription finds an algorithm's description by its key.
 * getAlgorithms offers only those algorithms whose primitive type the typed dimension's XSD type
 * derives from, sorted by short name.
 */
package com.rs.xbrl.common.gui.autotyped;

import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.xdt.XDTDimension;
import com.ihr.xbrl.util.EmptySet;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JDialog;

/**
 * Holds all the automatic member creation algorithm descriptions. 
 */
public class AutoTypedAlgorithmRegistry {
	private JDialog parentDialog;
	private HashMap<AlgorithmKey,AlgorithmDescription> htRegistered = new HashMap<>();
	
	public AutoTypedAlgorithmRegistry(JDialog parentDialog) {
		this.parentDialog = parentDialog;
		// The parent dialog must be stored first, because each registration receives it.
		initialize();
	}
	
	private void initialize() {
		DefaultUserProvidesNewValues.register(this, this.parentDialog);
		SequentialIntegers.register(this, this.parentDialog);
		SequentialIntegersAsString.register(this, this.parentDialog);
	}

	public AlgorithmDescription getDescription(AutoTypedAlgorithmInterface autoTypedAlgorithmImplementaion) {
		return this.htRegistered.get(autoTypedAlgorithmImplementaion.getKey());
	}
	
	/**
	 * Registers an algorithm
	 * @param algorithmKey
	 * @param autoTypedAlgorithmDescription
	 */
	void register(AlgorithmKey algorithmKey, AlgorithmDescription autoTypedAlgorithmDescription) {
		// A second registration under an equal key replaces the first.
		this.htRegistered.put(algorithmKey, autoTypedAlgorithmDescription);
	}
	
	/**
	 * Return a set of available typed member algorithms for a typed dimension
	 * @param dim
	 * @return
	 */
	public Set<AlgorithmDescription> getAlgorithms(XDTDimension dim) {
		XMLElementDefinition typedDimensionXMLElementDefinition = dim.getTypedElement();
		// A dimension with no typed element gets no algorithms.
		if (typedDimensionXMLElementDefinition == null)
			return EmptySet.newInstance();
		
		XBRLXSDTypeDefinition typedDimensionXBRLXSDTypeDefinition = typedDimensionXMLElementDefinition.getType();
		
		// Sorted by short name, so descriptions that share a short name appear only once.
		TreeSet<AlgorithmDescription> result = new TreeSet<>();

		for (AlgorithmDescription algorithmDescription : this.htRegistered.values()) {
			if (typedDimensionXBRLXSDTypeDefinition.isDerivedFrom(algorithmDescription.getPrimitiveDataType()))
					result.add(algorithmDescription);
		}
		return result;
	}


}
