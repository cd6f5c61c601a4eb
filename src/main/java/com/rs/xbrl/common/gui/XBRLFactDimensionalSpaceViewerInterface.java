package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLInstance;

/**
 * Viewer of the dimensional space of a fact.
 *
 */
public interface XBRLFactDimensionalSpaceViewerInterface {
    public void update();
    /**
     * The fact whose dimensional space is shown. The instance is given separately through
     * setInstance.
     */
    public void setFact(XBRLFactItem f);
    public void setInstance(XBRLInstance instance);
}
