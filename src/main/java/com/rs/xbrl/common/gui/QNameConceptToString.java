package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.LabelsProvider;
import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import javax.xml.namespace.QName;

/**
 * Display text for the QName of a concept or dimension member: the concept's label when the DTS
 * declares it, otherwise prefix:local (or local alone without a prefix).
 */
public class QNameConceptToString {

	private QNameConceptToString() {
	}

	public static String qnameToString(DTSContainer dts, QName q) {
		if (q == null) {
			return ""; //$NON-NLS-1$
		}
		if (dts != null) {
			XMLElementDefinition ed = dts.getConcept(q);
			LabelsProvider lp = LabelsProviderInstance.getLabelsProvider();
			if (ed != null && lp != null) {
				String label = lp.getLabel(ed);
				if (label != null && !label.isEmpty()) {
					return label;
				}
			}
		}
		String prefix = q.getPrefix();
		if (prefix != null && !prefix.isEmpty()) {
			return prefix + ":" + q.getLocalPart(); //$NON-NLS-1$
		}
		return q.getLocalPart();
	}
}
