/*
 * Builds a menu of three check boxes that turn the traditional, dimensional and table report views
 * on or off. Each choice is kept as a "true"/"false" string in the application's properties, read
 * by the is...Active methods. When an item is clicked its new state is stored, a property change
 * is fired, and the properties are saved. The menu and its items are created lazily on first
 * request and reused after that.
 */
package com.rs.xbrl.common.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ReportVisibleTypes {
	/**
	 * Property keys shared by the menu items, the is...Active readers and the listeners of the
	 * property changes fired by the application.
	 */
	public static final String ShowAvailableDimensionalViewsPropName = "ShowAvailableDimensionalViews"; //$NON-NLS-1$

	public static final String ShowAvailableTableViewsPropName = "ShowAvailableTableViews"; //$NON-NLS-1$

	public static final String ShowAvailableTraditionalViewsPropName = "ShowAvailableTraditionalViews"; //$NON-NLS-1$

	private HasReportVisibleTypes app;

	private JMenu reportVisibleTypesMenu = null;
	private JCheckBoxMenuItem reportVisibleTypesDimensionMenuItem = null;
	private JCheckBoxMenuItem reportVisibleTypesTablesMenuItem = null;
	private JCheckBoxMenuItem reportVisibleTypesTraditionalMenuItem = null;

	/**
	 * Items are added in the order traditional, dimensions, tables.
	 */
	public JMenu getReportVisibleTypesMenu() {
		if (reportVisibleTypesMenu == null) {
			reportVisibleTypesMenu = new JMenu(
					Messages.getString("ReportVisibleTypes.Menu")); //$NON-NLS-1$
			reportVisibleTypesMenu.add(getReportVisibleMenuTraditional());
			reportVisibleTypesMenu.add(getReportVisibleMenuDimensions());
			reportVisibleTypesMenu.add(getReportVisibleMenuTables());
		}
		return reportVisibleTypesMenu;
	}

	private JMenuItem getReportVisibleMenuTraditional() {
		if (reportVisibleTypesTraditionalMenuItem == null) {
			reportVisibleTypesTraditionalMenuItem = new JCheckBoxMenuItem(
					Messages.getString("ReportVisibleTypesMenu.Traditional")); //$NON-NLS-1$
			// The check state is read from the properties only when the item is created; later
			// changes to the property made elsewhere don't update it.
			reportVisibleTypesTraditionalMenuItem.setSelected(isTraditionalActive());
			reportVisibleTypesTraditionalMenuItem.setIcon(InstanceDocumentPane
					.getIconOldTable());
			reportVisibleTypesTraditionalMenuItem
					.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							boolean enabled = ReportVisibleTypes.this.reportVisibleTypesTraditionalMenuItem
									.isSelected();
							// The property is stored before the change is fired, so listeners
							// reading the properties see the new value; saving comes last. The old
							// value passed is simply the negation of the new one.
							app.getProperties()
									.setProperty(
											ShowAvailableTraditionalViewsPropName,
											Boolean.toString(enabled));
							app.firePropertyChange(
									ShowAvailableTraditionalViewsPropName,
									!enabled, enabled);
							app.saveProperties();
						}
					});
		}
		return reportVisibleTypesTraditionalMenuItem;
	}

	private JMenuItem getReportVisibleMenuTables() {
		if (reportVisibleTypesTablesMenuItem == null) {
			reportVisibleTypesTablesMenuItem = new JCheckBoxMenuItem(
					Messages.getString("ReportVisibleTypesMenu.Tables")); //$NON-NLS-1$
			reportVisibleTypesTablesMenuItem.setSelected(isTablesActive());
			reportVisibleTypesTablesMenuItem.setIcon(InstanceDocumentPane
					.getIconFormTable());
			reportVisibleTypesTablesMenuItem
					.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							boolean enabled = ReportVisibleTypes.this.reportVisibleTypesTablesMenuItem
									.isSelected();
							app.getProperties().setProperty(
									ShowAvailableTableViewsPropName,
									Boolean.toString(enabled));
							app.firePropertyChange(
									ShowAvailableTableViewsPropName, !enabled,
									enabled);
							app.saveProperties();
						}
					});
		}
		return reportVisibleTypesTablesMenuItem;
	}

	private JMenuItem getReportVisibleMenuDimensions() {
		if (reportVisibleTypesDimensionMenuItem == null) {
			reportVisibleTypesDimensionMenuItem = new JCheckBoxMenuItem(
					Messages.getString("ReportVisibleTypesMenu.Dimensions")); //$NON-NLS-1$
			reportVisibleTypesDimensionMenuItem.setSelected(isDimensionsActive());
			reportVisibleTypesDimensionMenuItem.setIcon(InstanceDocumentPane
					.getIconNewTable());
			reportVisibleTypesDimensionMenuItem
					.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							boolean enabled = reportVisibleTypesDimensionMenuItem
									.isSelected();
							app.getProperties().setProperty(
									ShowAvailableDimensionalViewsPropName,
									Boolean.toString(enabled));
							app.firePropertyChange(
									ShowAvailableDimensionalViewsPropName,
									!enabled, enabled);
							app.saveProperties();
						}
					});
		}
		return reportVisibleTypesDimensionMenuItem;
	}

	public ReportVisibleTypes(HasReportVisibleTypes app) {
		this.app = app;
	}

	/**
	 * A missing property reads as "true", so all three view types start enabled. Any stored text
	 * other than "true" (case ignored), such as "yes", reads as false.
	 */
	public boolean isDimensionsActive() {
		return Boolean
				.parseBoolean(app.getProperties().getProperty(
						ShowAvailableDimensionalViewsPropName, "true")); //$NON-NLS-1$
	}

	public boolean isTraditionalActive() {
		return Boolean.parseBoolean(app.getProperties().getProperty(
				ShowAvailableTraditionalViewsPropName, "true")); //$NON-NLS-1$
	}

	public boolean isTablesActive() {
		return Boolean.parseBoolean(app.getProperties().getProperty(
				ShowAvailableTableViewsPropName, "true")); //$NON-NLS-1$
	}

}
