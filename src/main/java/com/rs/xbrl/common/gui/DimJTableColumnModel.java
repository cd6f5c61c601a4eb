/*
 * Keeps a table's columns in step with a JDimColumns model. Each column added is wrapped in a
 * LocalTableColumn that starts at the data provider's default cell width but reports its preferred
 * width from JDimColumns, looked up by model index. clear empties the column list directly, so no
 * column-removed events are sent.
 */
package com.rs.xbrl.common.gui;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class DimJTableColumnModel extends DefaultTableColumnModel {

	private static final long serialVersionUID = -1014380318282884934L;
	
	private InstancePaneDataProvider instancePaneDataProvider;
	private JDimColumns colModel;
	
	public DimJTableColumnModel(JDimColumns colModel, InstancePaneDataProvider instancePaneDataProvider) {
		super();
		this.instancePaneDataProvider = instancePaneDataProvider;
		this.colModel = colModel;
	}
	
	private InstancePaneDataProvider getInstancePaneDataProvider() {
		return this.instancePaneDataProvider;
	}
	
	private JDimColumns getColumnsModel() {
		return this.colModel;
	}
	
	@Override
	public void addColumn(TableColumn aColumn) {
		// Only the model index, renderer and editor of the given column are carried into the
		// wrapper.
		super.addColumn(new LocalTableColumn(aColumn, getInstancePaneDataProvider()));
	}
	
	public void clear() {
		if(tableColumns != null) {
			this.tableColumns.clear();
		}
	}
	
	private class LocalTableColumn extends TableColumn {

		private static final long serialVersionUID = -1014380318442884934L;

		public LocalTableColumn(TableColumn column, InstancePaneDataProvider instRepo) {
			super(column.getModelIndex(), instRepo.getDefaultCellWidth(), column.getCellRenderer(), column.getCellEditor());
		}
		
		@Override
		public int getPreferredWidth() {
			// The width is asked of the columns model on every call, so width changes there show
			// up without updating this column.
			return getColumnsModel().getColumnWidth(getModelIndex());
		}
	}
}
