/*
 * A Swing action that revalidates the current XBRL instance. It stays disabled until the
 * application reports a non-null instance through its InstanceSet property. Each run clears the
 * shown errors, resets the instance's validation state and hands the work to
 * GuiApplication.ValidateInSeparateThread, chained through ChainableSteps. A success dialog
 * appears only when the resulting report has no exceptions, no inconsistencies and no assertion
 * results.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasLoadingBar;
import com.ihr.xbrl.om.XBRLValidation;
import com.ihr.xbrl.om.XBRLValidationReport;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.instance.XBRLInstance;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class ValidateXBRLAction extends AbstractAction {

	/**
	 * Fired with false then true at the start of every actionPerformed, so listeners are told each
	 * time a validation is requested.
	 */
	public static final String VALIDATING = "Validating";

	private static final long serialVersionUID = 1828433534219395550L;

	public interface HasValidationInterface extends InstancePaneDataProvider, HasErrorsHandler, HasLoadingBar, HasSetInstance {

	}

	private HasValidationInterface app;

	/**
	 * @param application
	 */
	public ValidateXBRLAction(HasValidationInterface application) {
		super(Messages.getString("ValidateXBRLAction.text")); //$NON-NLS-1$
		putValue(SHORT_DESCRIPTION, Messages.getString("ValidateXBRLAction.toolTipText")); //$NON-NLS-1$
		putValue(SMALL_ICON, GUIIcons.getIcon("Validation", 16, 16));
		putValue(LARGE_ICON_KEY, GUIIcons.getIcon("Validation", 18, 17));

		this.app = application;

		// With a null application no listener is added, so the action stays disabled.
		if (app != null) {
			app.addPropertyChangeListener("InstanceSet", new PropertyChangeListener() {

				public void propertyChange(PropertyChangeEvent ev) {
					Object newVal = ev.getNewValue();
					setEnabled(newVal != null);
				}
			});
		}

		setEnabled(false);
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		app.cancelOrStopEdition(false);
		firePropertyChange(VALIDATING, false, true);
		final XBRLInstance instance = app.getXBRLInstance();
		if (app.getDTS() != null && instance != null) {
			// Clears earlier validation state from the instance downward and flags it dirty and
			// modified before the new run.
			instance.invalidate(XBRLValidation.Direction.DOWN);
			app.showErrors(null);
			instance.getInstanceRootNode().setDirty();
			instance.setModified(true);

			try {
				GuiApplication.ValidateInSeparateThread step = new GuiApplication.ValidateInSeparateThread(app, app, instance, false,
						new GuiApplication.ValidateInSeparateThread.FinalStep() {

							@Override
							public void doAfterValidation(GuiApplication.ValidateInSeparateThread vist) {
								XBRLValidationReport r;
								try {
									// A failure while fetching the result becomes a report
									// carrying that exception, so it counts as a failed validation
									// and no success dialog appears.
									r = vist.get();
								} catch (Exception e) {
									r = new XBRLValidationReport(app.getDTS());
									r.addException(new XBRLValidationException(511, e));
								}
								// A report with any findings shows no dialog here; only a fully
								// clean report gets the confirmation.
								if (r != null && r.getExceptionsCount() == 0 && r.getInconsistenciesCount() == 0
										&& !r.assertionResultsAvailable()) {
									JOptionPane.showMessageDialog(app.getFrameForDialogs(),
											Messages.getString("ValidateXBRLAction.validationOK"),
											Messages.getString("ValidateXBRLAction.validationResult"), JOptionPane.INFORMATION_MESSAGE);
								}
							}
						});
				GuiApplication.ChainableSteps.chainStep(step);
			} catch (TimeLimitExceededException exc) {
				// do nothing
			}
		} else {
			// Without a DTS or an instance there is nothing to validate, so the message is shown
			// and the error list is cleared.
			JOptionPane.showMessageDialog(app.getFrameForDialogs(), Messages.getString("ValidateXBRLAction.nothingToValidate"),
					Messages.getString("ValidateXBRLAction.validationResult"), JOptionPane.INFORMATION_MESSAGE);
			app.showErrors(null);
		}
	}

}
