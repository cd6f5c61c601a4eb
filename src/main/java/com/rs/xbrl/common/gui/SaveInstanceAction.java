/*
 * Saves the instance held by the provider to a local file after validating it and asking the user
 * to confirm when problems remain. The action is enabled only while the provider's last
 * "InstanceSet" change carried a non-null value. When invoked, it ends any cell edition and, if
 * the "ExecuteBatchOnSave" property is true, runs the batch functions first. It then chains a
 * separate-thread validation whose callback asks for confirmation, picks a target file (prompting
 * when needed), saves, and updates the title and MRU list. A Runnable given to
 * stepStepsAfterValidation is posted once after that callback, or at once when there is no
 * instance, and then cleared.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasLoadingBar;
import com.ihr.xbrl.gui.interfaces.HasProperties;
import com.ihr.xbrl.om.XBRLValidationReport;
import com.ihr.xbrl.om.approps.XBRLAppPropsProcessor;
import com.ihr.xbrl.om.errors.DTSDiscoveryException;
import com.ihr.xbrl.om.errors.XBRLSerializationException;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.util.LastDirectoryManager;
import com.ihr.xbrl.util.OEM;
import com.ihr.xbrl.util.RSStaticAndUser;
import com.ihr.xbrl.util.URITools;
import com.rs.xbrl.common.evaluator.EvaluatorCommon;
import com.rs.xbrl.common.evaluator.JEvalXBRLVariableResolver;
import com.rs.xbrl.common.evaluator.XPathFunctionEval;
import com.rs.xbrl.common.gui.batch.BatchProcessorManager;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URI;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

/**
 * Action to save instance to local file.
 */
public class SaveInstanceAction extends AbstractAction {

	public static final String INSTANCE_SAVED = "InstanceSaved";

	private static final long serialVersionUID = 5937869048502434559L;
	/**
	 * Supplies the instance pane, the dialogs' parent frame, the errors handler and the save
	 * preferences; it is transient, so it is left out of serialization.
	 */
	private transient SaveInstanceDataProviderInterface app;
	/**
	 * When true, the file dialog is always shown; the callback may also force this on for one call
	 * without changing the field.
	 */
	private boolean isSaveAs = false;

	/**
	 * Default constructor
	 * 
	 * @param app
	 * @param isSaveAs
	 */
	public SaveInstanceAction(final SaveInstanceDataProviderInterface app, final boolean isSaveAs) {
		super(isSaveAs ?
				Messages.getString("SaveInstanceAction.jSaveAsReportMenuItem.text") :
					Messages.getString("SaveInstanceAction.jSaveReportMenuItem.text"));
		this.isSaveAs = isSaveAs;
		super.putValue(Action.SHORT_DESCRIPTION,
				isSaveAs ? Messages.getString("SaveInstanceAction.jSaveAsReportMenuItem.tip") :
					Messages.getString("SaveInstanceAction.jSaveReportMenuItem.tip"));
		super.putValue(Action.SMALL_ICON, GUIIcons.getIcon(isSaveAs ? "DiskAs2" : "Disk2", 16, 16));
		super.putValue(Action.LARGE_ICON_KEY, GUIIcons.getIcon(isSaveAs ? "DiskAs2" : "Disk2", 20, 20));
		// The action starts disabled until the provider reports an instance; with a null provider
		// no listener is added, so it stays disabled.
		super.setEnabled(false);

		this.app = app;

		if (app != null) {
			app.addPropertyChangeListener("InstanceSet", 
					e -> setEnabled(e.getNewValue() != null));
		}
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final XBRLInstance xbrlInstance = app.getInstancePanedataProvider().getXBRLInstance();
		if (xbrlInstance != null) {
			// Pending cell edits are ended first, so that validation and save see the table's
			// current values.
			app.getInstancePanedataProvider().cancelOrStopEdition(false);

			// validate, but not before first executing batch if desired

			if (app instanceof HasProperties &&
					Boolean.parseBoolean(((HasProperties)app).getProperties().getProperty(
							"ExecuteBatchOnSave", "false"))) {
				// The errors handler's existing report is reused so batch results join earlier
				// findings; a new report on the instance container is made only when there is
				// none.
				XBRLValidationReport report = app.getErrorsHandler().getValidationReport();
				if (report == null) {
					report = new XBRLValidationReport(xbrlInstance.getContainer());
				}

				BatchProcessorManager.SINGLETON.runFunctions(xbrlInstance, report);

				if (!report.isEmpty()) {
					app.getErrorsHandler().showErrors(report);
				}
			}

			// Validation runs off the event thread, and everything in this lambda is the
			// continuation that runs once it finishes.
			GuiApplication.ChainableSteps.chainStep(new GuiApplication.ValidateInSeparateThread(app,
					app.getErrorsHandler(), xbrlInstance, false,

					getInSeparateThread -> {
						XBRLValidationReport report;
						try {
							report = getInSeparateThread.get();
						} catch (Exception e1) {
							// A failed validation becomes a report holding exception 511, so the
							// user gets the errors prompt instead of a silent save.
							report = new XBRLValidationReport(app.getInstancePanedataProvider().
									getDTS());
							report.addException(new XBRLValidationException(511, e1));
						}

						// The default is cancel, so a null report never leads to a save.
						int response = JOptionPane.CANCEL_OPTION;
						if (report != null) {
							response = JOptionPane.OK_OPTION;
							// Only the first matching case prompts: errors take precedence over
							// inconsistencies, which take precedence over assertion results.
							if (report.getExceptions().hasNext()) {
								response = JOptionPane.showConfirmDialog(app.getInstancePanedataProvider().
										getFrameForDialogs(),
										Messages.getString("SaveInstanceAction.instanceContainsErrorsBeforeSave"),
										Messages.getString(
												"SaveInstanceAction.instanceContainsErrorsBeforeSaveTitle"),
										JOptionPane.OK_CANCEL_OPTION,
										JOptionPane.ERROR_MESSAGE);
							} else if (report.getInconsistencies().hasNext()) {
								response = JOptionPane.showConfirmDialog(app.getInstancePanedataProvider().
										getFrameForDialogs(),
										Messages.getString("SaveInstanceAction.instanceContainsInconsistenciesBeforeSave"),
										Messages.getString(
												"SaveInstanceAction.instanceContainsInconsistenciesBeforeSaveTitle"),
										JOptionPane.OK_CANCEL_OPTION,
										JOptionPane.QUESTION_MESSAGE);
							} else {
								// Counts are summed across all assertion IDs; for example, ID a
								// with 3 satisfied and 1 not, plus ID b with 2 and 0, gives
								// satisfied 5 and notSatisfied 1.
								int satisfied = 0;
								int notSatisfied = 0;
								for (final String s : (Collection<String>) (Collection) report.getAssertionResultIDs()) {
									satisfied += report.getCountAssertionsSatisfied(s);
									notSatisfied += report.getCountAssertionsNotSatisfied(s);
								}

								// The prompt appears only when some assertion failed; otherwise
								// the response stays OK and the save goes ahead.
								if (notSatisfied > 0) {
									final StringBuilder q = new StringBuilder();
									q.append(Messages.
											getString("SaveInstanceAction.instanceContainsAssertionResultsBeforeSave"));
									q.append("\n");

									if (satisfied > 0) {
										q.append(String.format(Messages.
												getString("SaveInstanceAction.instanceContainsAssertionResultsBeforeSave.rulesCommon"),
												satisfied));
										q.append(" ");
										q.append(Messages.
												getString(
														"SaveInstanceAction.instanceContainsAssertionResultsBeforeSave.rulesTrue"));
										if (notSatisfied > 0) {
											q.append(" ");
											q.append(Messages.
													getString(
															"SaveInstanceAction.instanceContainsAssertionResultsBeforeSave.and"));
										}
										q.append("\n");
									}
									if (notSatisfied > 0) {
										q.append(String.
												format(Messages.
														getString(
																"SaveInstanceAction.instanceContainsAssertionResultsBeforeSave.rulesCommon"),
														notSatisfied));
										q.append(" ");
										q.append(Messages.
												getString(
														"SaveInstanceAction.instanceContainsAssertionResultsBeforeSave.rulesFalse"));
										q.append("\n");
									}

									q.append(Messages.getString("SaveInstanceAction.instanceContainsAssertionResultsBeforeSave.question"));
									response = JOptionPane.showConfirmDialog(app.getInstancePanedataProvider().
											getFrameForDialogs(),
											q.toString(),
											Messages.
											getString(
													"SaveInstanceAction.instanceContainsAssertionResultsBeforeSaveTitle"),
											JOptionPane.OK_CANCEL_OPTION,
											JOptionPane.QUESTION_MESSAGE);
								} else if (OEM.RSAccess("RSNoMessageBeforeSaveCleanMessage")) {
									// When this OEM access is granted and a message is configured,
									// it is shown for information only and does not change the
									// response.
									final String message = OEM.getMessageBeforeSaveCleanMessage();
									if (message != null) {
										JOptionPane.showMessageDialog(app.getInstancePanedataProvider().
												getFrameForDialogs(),

												message,

												Messages.
												getString(
														"SaveInstanceAction.instanceContainsAssertionResultsBeforeSaveTitle"),

												JOptionPane.INFORMATION_MESSAGE);
									}
								}
							}
						}

						// The save goes ahead only on OK, whether the user chose it or no prompt
						// was needed.
						if (response == JOptionPane.OK_OPTION) {
							// A local copy, so that forcing save-as here does not change the mode
							// used by later invocations.
							boolean isSaveAs = this.isSaveAs;

							final URI instanceURI = app.getInstancePanedataProvider().getXBRLInstance().
									getDocumentURI();
							URI fileURI = instanceURI;
							if (instanceURI != null) {
								// For a non-file scheme, the current document URI is recorded as
								// the root node's base before the instance gets a new file URI.
								if (!"file".equals(instanceURI.getScheme())) {
									// the instance is not a local file yet, so always ask for a location
									app.getInstancePanedataProvider().getXBRLInstance().getInstanceRootNode()
									.setBase(app.getInstancePanedataProvider().getXBRLInstance().getDocumentURI());
									// The last path segment becomes the proposed name; for
									// example, "/reports/q1.xbrl" gives "q1.xbrl", and a path with
									// no slash is used whole because p is -1.
									final int p = instanceURI.getPath().lastIndexOf('/');
									final String s = instanceURI.getPath().substring(p + 1);
									final String d = LastDirectoryManager.INSTANCE.getLastDirectory(
											"InstanceDocumentStoreDirectory",
											RSStaticAndUser.getMyXBRLDocumentsFolder() + File.separator);

									try {
										fileURI = (new File(d + s)).toURI();
										isSaveAs = true;
									} catch (final Exception d1) {
										fileURI = (new File(RSStaticAndUser.getMyXBRLDocumentsFolder() +
												File.separator + s)).toURI();
										isSaveAs = true;
									}
								}
							} else {
								// An instance with no URI gets a default name, or one evaluated
								// from the "InstanceFileNamePattern" property, and always goes
								// through the dialog.
								final XBRLInstance instance = app.getInstancePanedataProvider().getXBRLInstance();
								final XBRLAppPropsProcessor appProp = (XBRLAppPropsProcessor) instance.getContainer().
										getProcessor("AppPropsProcessor");
								final String dir0 = LastDirectoryManager.INSTANCE.getLastDirectory(
										"InstanceDocumentStoreDirectory",
										RSStaticAndUser.getMyXBRLDocumentsFolder());
								String name = Messages.getString("SaveInstanceAction.defaultInstanceFileName");
								if (appProp != null) {
									final String fileNamePattern = appProp.getProperty(
											"InstanceFileNamePattern");
									if (fileNamePattern != null) {
										final Evaluator eval = new Evaluator();
										eval.setVariableResolver(new JEvalXBRLVariableResolver());
										eval.putFunction(new XPathFunctionEval(instance.getInstanceRootNode()));

										String q = fileNamePattern;
										// The pattern is wrapped in single quotes unless it starts
										// or ends with one, so JEval evaluates it as a string; for
										// example, Report becomes 'Report'.
										if (!q.startsWith("'") && !q.endsWith("'")) {
											q = "'" + fileNamePattern + "'";
										}
										try {
											// If evaluation fails, the stack trace is printed and
											// the default name is kept.
											name = EvaluatorCommon.unquote(eval.evaluate(q));
										} catch (final EvaluationException e1) {
											e1.printStackTrace();
										}
									}
								}

								fileURI = (new File(dir0 + File.separator + name)).toURI();

								isSaveAs = true;
							}

							// In every branch fileURI is now a file: URI, which the File(URI)
							// constructor requires.
							final File fileObj = new File(fileURI);
							boolean fileURIisEqual = false;

							if (isSaveAs) {
								final FileDialog dlg = new FileDialog(app.getInstancePanedataProvider().
										getFrameForDialogs(),
										Messages.getString(
												"SaveInstanceAction.FileSaveXBRLDialog.searchFileOpenTitle"),
										FileDialog.SAVE);
								dlg.setDirectory(fileObj.getParent());
								dlg.setFile(fileObj.getName());
								// The .xbrl test is case-insensitive, but the preferred extension
								// is compared against the lowercased name, so it matches only if
								// that extension is itself lowercase.
								dlg.setFilenameFilter((dir, name) -> {
									if (name != null && !name.isEmpty()) {
										return name.toLowerCase().endsWith(".xbrl") ||
												name.toLowerCase().endsWith(app.getPreferredReportExtension());
									}
									return false;
								});
								// The save dialog blocks until the user chooses; getFile returns
								// null on cancel.
								dlg.setVisible(true);
								String fileName = null;
								if ((fileName = dlg.getFile()) != null) {
									LastDirectoryManager.INSTANCE.setLastDirectory(
											"InstanceDocumentStoreDirectory", dlg.getDirectory());
									String u = dlg.getDirectory() + fileName;

									// The preferred extension is appended when the path has no dot
									// or ends in none of the known extensions; for example,
									// "/docs/report.txt" becomes "/docs/report.txt" followed by
									// that extension.
									if (u.lastIndexOf('.') < 0 ||
											(!u.toLowerCase().endsWith(".xbrl") &&
											!u.toLowerCase().endsWith(".xml") &&
											!u.toLowerCase().endsWith(app.getPreferredReportExtension()))) {
										u += app.getPreferredReportExtension();
									}
									fileURI = URI.create(URITools.fixFileSchemeURIToString(new File(u).toURI()));
								} else {
									// On cancel, this flag makes the save below be skipped.
									fileURIisEqual = true;
								}
							}

							if (!fileURIisEqual) {
								try {
									final XBRLInstance instance = app.getInstancePanedataProvider().getXBRLInstance();
									// The URI is set before save so the instance is written to the
									// chosen location; the modified flag, title and MRU list are
									// updated only after a successful save.
									instance.setURI(fileURI);

									instance.save(app.getSaveAbsoluteRelativeUserPreference());

									instance.setModified(false);
									app.updateTitle();

									app.addMRU(null, new URI[] { fileURI });
									if (OEM.RSAccess("RSShowInstanceFileNameAfterSave")) {
										final StringBuilder q = new StringBuilder();
										q.append(Messages.getString("SaveInstanceAction.instanceShowFileNameAfterSave"));
										q.append("\n");
										q.append(URITools.URItoFileString(fileURI.toString()));

										JOptionPane.showMessageDialog(app.getInstancePanedataProvider().
												getFrameForDialogs(),
												q.toString(),
												Messages.
												getString(
														"SaveInstanceAction.instanceShowFileNameAfterSaveTitle"),
												JOptionPane.INFORMATION_MESSAGE);
									}
								} catch (XBRLSerializationException | DTSDiscoveryException e1) {
									// Serialization and discovery failures are shown in a dialog;
									// the modified flag stays set because the exception skips the
									// lines that clear it.
									ExceptionDialog.showMessage(e1);
								}
							}
						}

						// Queued steps run after the callback whatever the user answered, and the
						// field is cleared so each Runnable runs only once.
						if (furtherSteps != null) {
							SwingUtilities.invokeLater(furtherSteps);
							furtherSteps = null;
						}
					}
					));
		} else {
			// With no instance there is nothing to validate, so queued steps are posted at once.
			if (furtherSteps != null) {
				SwingUtilities.invokeLater(furtherSteps);
				furtherSteps = null;
			}
		}
	}

	/**
	 * If it's required to exit the application after escaping editing mode,
	 * (if editing mode was previously active) these will not take place until after
	 * the validation (if validating), so set these as "furtherSteps" to be
	 * executed after validation.
	 */

	private transient Runnable furtherSteps = null;
	/**
	 * This holds a single slot: a later call replaces an earlier Runnable that has not yet run, so
	 * it must be set before actionPerformed to run after this save.
	 */
	public void stepStepsAfterValidation(final Runnable furtherSteps) {
		this.furtherSteps = furtherSteps;
	}

	/**
	 * Interface for use with various applications
	 */
	public interface SaveInstanceDataProviderInterface extends HasLoadingBar, HasSetInstance {

		/**
		 * Allow access to current active instance pane data provider
		 * 
		 * @return the instance pane data provider
		 */
		public InstancePaneDataProvider getInstancePanedataProvider();

		/**
		 * Allow interaction with errors handler to show errors/inconsistencies from outside current window
		 * 
		 * @return the data provider
		 */
		public HasErrorsHandler getErrorsHandler();

		/**
		 * Add file URI to the MRU
		 * 
		 * @param nickname - (single String name, or null)
		 * @param files - an array of URI (can be just one item)
		 */
		public void addMRU(String nickname, URI[] files);

		/**
		 * Set instance may require update of the title of the frame in the application
		 */
		public void updateTitle();

		/**
		 * Get preferred file type, that can get a file extension automatically appended when it's not present in the file extension
		 * 
		 * @return the type
		 */
		public String getPreferredReportExtension();

		/**
		 * Is instance saved with relative or absolute name?
		 * 
		 * @return the user preference
		 */
		public boolean getSaveAbsoluteRelativeUserPreference();

	}
}
