/*
 * Gathers what the GUI panes need from their host: each sibling pane with its visibility flag, the
 * label, scheme and colour providers, processor properties, display settings, setters for the
 * selected pane and role, and the action that creates an instance. Through its parent interfaces
 * it also supplies languages, the DTS, properties and the frame.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.LangsProvider;
import com.ihr.xbrl.dts.SchemesProvider;
import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.gui.interfaces.HasDTS;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.gui.interfaces.HasProperties;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

import java.awt.Component;
import java.util.Properties;

import javax.swing.Action;

public interface PaneDataProvider extends LangsProvider, HasBoySupport, HasProperties, HasFrame, HasDTS,
		HasInstanceDocumentPane {

	ConceptDataPanelInterface getConceptsPanel();

	ConceptResourceInstanceListInterface getDTSPanel();

	boolean isLabelsPaneVisible();

	LabelsPaneInterface getLabelPane();

	PresentationPane getPresentationPane();

	CalculationPane getCalculationPane();

	TabbedPane getSelectedPane();

	boolean isDimensionsPaneVisible();

	DimensionsPane getDimensionsPane();

	SchemesProvider getSchemesProvider();

	/**
	 * 
	 * @return provider for labels
	 */
	LabelsProviderUI getLabelsProvider();

	Properties getProcessorProperties();

	ColorProvider getColorProvider();

	boolean isReferencesPaneVisible();

	ReferencesPane getReferencesPane();

	boolean isInstancePaneVisible();

	void setSelectedPane(Component comp);

	boolean isTuplePaneVisible();

	TuplePane getTuplePane();

	boolean isUseGenericLabelsForRoles();

	boolean isUseColorizedTaxonomies();

	/**
	 * PresentationPane calls this whenever the user picks a role in its combo box, but not while
	 * it is rebuilding that list.
	 */
	void setSelectedRole(XBRLRoleType rt);

	ColorProviderImplSerializable getPermanentColorProvider();

	boolean isShowDefaultValues();

	Action getCreateInstanceAction();
}
