/*
 * Labels pane whose update ignores the element and does nothing.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

public class LocalLabelsDataPanel implements LabelsPaneInterface {
	@Override
	public void update(XMLElementDefinition element) {
	}
}
