/* Stand-in for the XBRL engine's EBA add-in processor ("EBA" plug-in of a DTS): EBA filing indicators and
 * the value spaces EBA rules put on some concepts. Working them out from the EBA taxonomy's table groups
 * and rules is engine work; this stand-in knows of no filing indicators and no value space. */
package com.ihr.xbrl.adins.eba;

import com.ihr.xbrl.gui.basic.DecorableValue;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLPlugInProcessor;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class EBAProcessor extends XBRLPlugInProcessor {
	/** How a filing indicator is written: included or excluded, by the user (FORCE) or by default. */
	public enum FilingSerializationMode {
		INCLUDE, EXCLUDE, INCLUDEFORCE, EXCLUDEFORCE
	}

	private final Map<String, FilingIndicatorsInfo> filingIndicators = new LinkedHashMap<String, FilingIndicatorsInfo>();

	public EBAProcessor(DTSContainer container) {
		super(container);
	}

	@Override
	public String getName() {
		return "EBA"; //$NON-NLS-1$
	}

	/** The filing indicators by code. */
	public Map<String, FilingIndicatorsInfo> getFilingIndicatorsInfo() {
		return Collections.unmodifiableMap(filingIndicators);
	}

	/** Whether EBA rules restrict the values of the concept. */
	public boolean isValueSpace(QName concept) {
		return false;
	}

	/** The values EBA rules allow for the concept. */
	public Iterator<DecorableValue<?>> getValueSpace(QName concept) {
		return Collections.emptyIterator();
	}
}
