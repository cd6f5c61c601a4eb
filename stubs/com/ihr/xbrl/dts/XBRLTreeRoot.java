/* Stand-in for the XBRL engine's root of a base-set tree: a concept that is the source of relationships of the base
 * set and the target of none. */
package com.ihr.xbrl.dts;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.DTSBase;

public class XBRLTreeRoot extends XBRLTreeNode {

	public XBRLTreeRoot(XMLFragment node, DTSBase base) {
		super(null, node, null, null, base);
	}
}
