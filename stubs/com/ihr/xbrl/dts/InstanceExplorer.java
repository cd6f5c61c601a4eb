/* Stand-in for the XBRL engine's instance explorer of a traditional view: the index of one report's facts by company
 * and column period (see InstanceExplorerAbstract). */
package com.ihr.xbrl.dts;

import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.om.instance.XBRLInstance;

public class InstanceExplorer extends InstanceExplorerAbstract {

	/** Explores the report; boy gives the start of the fiscal year of the columns (may be null) */
	public InstanceExplorer(HasBoySupport boy, XBRLInstance instance) {
		super(instance == null ? null : instance.getContainer(), boy);
		setInstance(instance);
	}
}
