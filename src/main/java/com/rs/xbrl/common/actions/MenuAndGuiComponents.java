/*
 * Builds a menu item and a button that both open a unit conversion dialog. The dialog is loaded
 * from the parent's default unit, convert flag and scale values, and writes them back when
 * accepted. Each getter creates its component once, and each component gets its own
 * ConversionAction, so the menu and the button keep separate dialogs. After saving, if an instance
 * is loaded, units are converted when requested and the instance pane's facts are redrawn.
 */
package com.rs.xbrl.common.actions;

import com.ihr.xbrl.dts.DefaultUnitEditorInterface;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;
import com.rs.xbrl.common.gui.unitconversion.DlgUnitConversion;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * Creates and manages buttons and menus for setting/changing units.
 * 
 *
 */
public class MenuAndGuiComponents {
	private JMenuItem conversionMenu = null;
	private JButton conversionButton = null;
	private JoinUnitEditorAndPaneDataProviderInterfaces parent = null;

	/**
	 * Creates and handles GUI components for XBRL Unit management.
	 * 
	 * @param parent
	 */
	public MenuAndGuiComponents(
			JoinUnitEditorAndPaneDataProviderInterfaces parent) {
		super();
		this.parent = parent;
	}

	/**
	 * Lazily creates the menu item on the first call and returns the same one afterwards; its
	 * action is not shared with the button.
	 */
	public JMenuItem getConversionMenu() {
		if (conversionMenu == null) {
			conversionMenu = new JMenuItem(new ConversionAction(parent));
		}
		return conversionMenu;
	}

	public JButton getConversionButton() {
		if (conversionButton == null)
			conversionButton = new JButton(new ConversionAction(parent));
		return conversionButton;
	}

	private static class ConversionAction extends AbstractAction {
		private static final long serialVersionUID = 7634033050146653512L;
		private JoinUnitEditorAndPaneDataProviderInterfaces parent;
		/**
		 * Created on the first click and reused, but refilled from the parent before every
		 * showing, so edits from a cancelled visit do not carry over.
		 */
		private DlgUnitConversion dialog = null;

		public ConversionAction(JoinUnitEditorAndPaneDataProviderInterfaces parent) {
			super(Messages.getString("MenuAndGuiComponents.UnitsConversionMenu"));
			this.parent = parent;
			this.putValue(SHORT_DESCRIPTION,
					Messages.getString("MenuAndGuiComponents.UnitsConversionMenu.toolTip"));
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			if (dialog == null) {
				dialog = new DlgUnitConversion(parent);
			}
			dialog.setUnit(parent.getDefaultUnit());
			dialog.setConvertUnits(parent.isConvertUnits());
			dialog.setScaleValues(parent.getScaleValues());
			dialog.setVisible(true);
			// status 0 means the dialog was accepted
			if (dialog.getStatus() == 0) {
				// Values are written back and properties saved before the instance check, so
				// settings persist even when no instance is loaded.
				parent.setDefaultUnit(dialog.getUnit());
				parent.setConvertUnits(dialog.getConvertUnits());
				parent.setScaleValues(dialog.getScaleValues());
				parent.saveProperties();
				// With no loaded instance there is nothing to convert or redraw, so only the saved
				// settings change.
				if (parent.getXBRLInstance() != null) {
					// Conversion runs only when the flag is ticked, while facts are redrawn either
					// way, so a change of scale values alone still refreshes the pane.
					if (dialog.getConvertUnits()) {
						parent.getUnitConverter().exploreUnits(
								parent.getXBRLInstance(), dialog.getUnit());
					}
					parent.getInstanceDocumentPane().updateFacts();
				}
			}
		}
	}

	/**
	 * Joins the interfaces this class needs from its parent.
	 */
	public static interface JoinUnitEditorAndPaneDataProviderInterfaces extends
			DefaultUnitEditorInterface, InstancePaneDataProvider {
	}

}
