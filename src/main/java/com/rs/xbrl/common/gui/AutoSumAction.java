/*
 * Toggle action that flips the "AutoCalculateTotals" application property. Turning it on
 * recalculates the instance and also validates when the application supports that; the instance
 * pane's facts are redrawn either way. The setting lives in the application's properties, found
 * through AppContext, and reads as false when absent or when the application has no properties.
 * The action also listens to its own property changes, so AUTOSUM_START disables it and
 * AUTOSUM_END enables it again.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasLoadingBar;
import com.ihr.xbrl.gui.interfaces.HasProperties;
import com.ihr.xbrl.gui.interfaces.HasXBRLCalculation;
import com.ihr.xbrl.gui.interfaces.HasXBRLValidation;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

/**
 * Implements an Action class to Autosum. 
 * 
 *
 */
public class AutoSumAction extends AbstractAction {
	private static final long serialVersionUID = 8729284518733106813L;
	/**
	 * Keys used as property-change signals on this action itself, e.g. via putValue: START
	 * disables it, END enables it.
	 */
	public static final String AUTOSUM_START = "AutosumStart";
	public static final String AUTOSUM_END = "AutosumEnd";

	private HasAutoSumInterface app = null;

	public AutoSumAction(HasAutoSumInterface app) {
		super(Messages.getString("AutoSumAction.text")); //$NON-NLS-1$
		this.putValue(SHORT_DESCRIPTION,
				Messages.getString("AutoSumAction.toolTipText")); //$NON-NLS-1$
		this.app = app;
		this.setEnabled(true);
		this.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				String property = evt.getPropertyName();
				if (AutoSumAction.AUTOSUM_END.equals(property)
						|| AutoSumAction.AUTOSUM_START.equals(property)) {
					// Enabled exactly when the signal is END, so after START the action stays
					// disabled until an END arrives.
					setEnabled(AUTOSUM_END.equals(property));
				}
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// The new state is the inverse of the stored one; with no application properties the
		// stored value reads false, so a click calculates, yet setAppAutoSum then stores nothing.
		boolean autoSum = !checkAppAutoSum();
		setAppAutoSum(autoSum);
		if (autoSum) {
			app.calculateXBRL();
			// HasAutoSumInterface does not include validation, so support is checked at runtime.
			if (app instanceof HasXBRLValidation) {
				((HasXBRLValidation)app).validateXBRL();
			}
		}
		// Facts are redrawn whether auto-sum was just turned on or off.
		app.getInstanceDocumentPane().getViewModePanel().updateFacts();
	}

	/**
	 * Static, so other code can read the setting without an action instance; any stored text other
	 * than "true" in any letter case counts as false.
	 */
	public static boolean checkAppAutoSum() {
		boolean autoSum = false;
		Object o = AppContext.getApplication();
		if (o != null) {
			if (o instanceof HasProperties) {
				autoSum = Boolean.parseBoolean(((HasProperties) o)
						.getProperties().getProperty("AutoCalculateTotals",
						"false"));
			}
		}
		// by default is false.
		return autoSum;
	}

	private void setAppAutoSum(boolean newAutoSum) {
		Object o = AppContext.getApplication();
		if (o != null) {
			if (o instanceof HasProperties) {
				HasProperties hp = (HasProperties) o;
				// Compares with the stored value and writes and saves only on a real change, so a
				// repeated value triggers no save.
				boolean isSame = newAutoSum == Boolean.parseBoolean(hp
						.getProperties().getProperty("AutoCalculateTotals",
						"false"));
				if (!isSame) {
					hp.getProperties().setProperty("AutoCalculateTotals",
							Boolean.toString(newAutoSum));
					hp.saveProperties();
				}
			}
		}
	}

	/**
	 * Interface to define dependencies for this class.
	 * This is a marker interface which documents the application dependencies.
	 */
	public static interface HasAutoSumInterface extends
			InstancePaneDataProvider, HasErrorsHandler, HasLoadingBar,
			HasSetInstance, HasXBRLCalculation {
	}
}
