package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.DefaultUnitEditorInterface;
import com.ihr.xbrl.gui.interfaces.HasTypedDimensionsController;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.table.layout.EditorSource;
import com.ihr.xbrl.uitools.DatabaseDocumentExplorer;
import com.ihr.xbrl.uitools.HasFirePropertyChange;
import com.rs.xbrl.common.gui.unitconversion.UnitConverter;
import com.rs.xbrl.instance.XBRLLargeTextField;

import javax.swing.JTextPane;

/**
 * The Interface InstancePaneDataProvider.
 */
public interface InstancePaneDataProvider extends 
	PaneDataProvider,
	HasNegatedSupport,
	HasTypedDimensionsController,
	HasFirePropertyChange
{
	
	/**
	 * Redeclares an inherited getter. Implementations must return this type.
	 */
	@Override
	public ColorProvider getColorProvider();
	
	/**
	 * Redeclares an inherited getter. Implementations must return this type.
	 */
	@Override
	public LabelsProviderUI getLabelsProvider();

	/**
	 * Gets the XBRL instance.
	 *
	 * @return the XBRL instance
	 */
	public XBRLInstance getXBRLInstance();
	
	/**
	 * Gets the default cell width.
	 *
	 * @return the default cell width
	 */
	public int getDefaultCellWidth();
	
	/**
	 * Gets the large text field.
	 *
	 * @return the large text field
	 */
	public XBRLLargeTextField getLargeTextField();
	
	/**
	 * Gets the XBRL fact dimensional space editor.
	 *
	 * @return the XBRL fact dimensional space editor
	 */
	public XBRLFactDimensionalSpaceViewerInterface getXBRLFactDimensionalSpaceEditor();
	
	/**
	 * Gets the editor source.
	 *
	 * @return the editor source
	 */
	public EditorSource getEditorSource();
	
	/**
	 * Gets the history text pane.
	 *
	 * @return the history text pane
	 */
	public JTextPane getHistoryTextPane();
	
	/**
	 * Gets the database document explorer.
	 *
	 * @param resetChangeHandler the reset change handler
	 * @return the database document explorer
	 */
	public DatabaseDocumentExplorer getDatabaseDocumentExplorer(Runnable resetChangeHandler);
	
	/**
	 * Cancel or stop edition.
	 *
	 * @param cancelEdition the cancel edition
	 */
	public void cancelOrStopEdition(boolean cancelEdition);

	/**
	 * Gets the unit editor.
	 *
	 * @return the unit editor
	 */
	public DefaultUnitEditorInterface getUnitEditor();
	
	/**
	 * Gets the unit converter.
	 *
	 * @return the unit converter
	 */
	public UnitConverter getUnitConverter();

	/**
	 * Gets the dlg edit company.
	 *
	 * @return the dlg edit company
	 */
	public DlgEditCompany getDlgEditCompany();

}
