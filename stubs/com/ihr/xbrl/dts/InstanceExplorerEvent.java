/* Stand-in for the XBRL engine's instance explorer event. Codes: 100 column added and 101 column removed (object:
 * the ColumnPeriod), 102 context added and 103 context removed (object: the XBRLContext), 200 fact added and 201
 * fact removed (fact, and the list it was in), 202 fact changed context, 400 fact selected, 503 typed member added
 * (object: the XMLFragmentMember), 600/601 start/end of a change to ignore, 604/605 start/end of a batch. */
package com.ihr.xbrl.dts;

import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactsList;

public class InstanceExplorerEvent {

	private final InstanceExplorerInterface explorer;
	private final int event;
	private final XBRLFact fact;
	private final Object object;
	private final XBRLFactsList factsList;

	public InstanceExplorerEvent(InstanceExplorerInterface explorer, int event, XBRLFact fact, Object object,
			XBRLFactsList factsList) {
		this.explorer = explorer;
		this.event = event;
		this.fact = fact;
		this.object = object;
		this.factsList = factsList;
	}

	public InstanceExplorerInterface getInstanceExplorer() {
		return explorer;
	}

	public int getEvent() {
		return event;
	}

	public XBRLFact getFact() {
		return fact;
	}

	public Object getObject() {
		return object;
	}

	public XBRLFactsList getFactsList() {
		return factsList;
	}

	@Override
	public String toString() {
		return "InstanceExplorerEvent " + event + (fact == null ? "" : " " + fact.getNodeName())
				+ (object == null ? "" : " " + object);
	}
}
