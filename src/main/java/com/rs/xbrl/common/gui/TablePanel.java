/*
 * Declares what a report table view exposes: reading and setting the selected member of each
 * dimension by key, whether the user is selecting, view refresh, the document pane,
 * typed-dimension editor, DTS container, instance explorer, drop-target display and dimension
 * lookup by QName.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.DimensionalInstanceExplorer;
import com.ihr.xbrl.om.DTSContainer;

import javax.xml.namespace.QName;

public interface TablePanel extends HasGetSelectedCompany {

	String getSelectedDimensionMember(Dimension<?> dim);
	void setSelectedDimensionMember(Dimension<?> dim, String memberKey);
	boolean isUserSelecting();
	void updateView();
	InstanceDocumentPane getInstanceDocumentPane();
	DlgTypedDimensionEditor getTypedDimensionEditor();
	DTSContainer getDTSContainer();
	DimensionalInstanceExplorer getInstanceExplorer();
	void setShowDropTargets(boolean showDropTargets);
	Dimension<?> getDimension(QName qname);
}
