/*
 * Contract for panes that rebuild their content for a given concept.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

public interface LabelsPaneInterface {
    public void update(XMLElementDefinition concept);
}
