/*
 * Menu action that builds a new XBRL instance from a template file. actionPerformed asks for a
 * .xbrlt file, calls preCreateDTS and disables the open menus, then loads the mapper on a daemon
 * thread. LoadingFinished receives the result and moves to the event dispatch thread. There it
 * calls postCreateDTS, asks for input data when a source needs an input file, and hands instance
 * generation to another background thread. A generated instance passes through a validation-error
 * dialog before setInstance and validateReport run, and the action's enabled state follows the
 * parent's "InstanceSet" and "DTSSet" property changes.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.AtEndLongTask;
import com.ihr.xbrl.gui.basic.BackgroundProcessWithGui;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.basic.PrepareGUIForLongTask;
import com.ihr.xbrl.gui.interfaces.DTSLoadingBarInterface;
import com.ihr.xbrl.gui.interfaces.HasEnableDisableOpenMenus;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.gui.interfaces.HasLoadingBar;
import com.ihr.xbrl.gui.interfaces.HasXBRLValidation;
import com.ihr.xbrl.mapper.MapConfigurationFileException;
import com.ihr.xbrl.mapper.MapEngine;
import com.ihr.xbrl.mapper.MapException;
import com.ihr.xbrl.mapper.Mapper;
import com.ihr.xbrl.mapper.util.HasReceiveMappingLoadingEvents;
import com.ihr.xbrl.mapper.util.LoadMapperInThread;
import com.ihr.xbrl.om.XBRLValidationReport;
import com.ihr.xbrl.om.errors.XBRLDuplicateException;
import com.ihr.xbrl.om.errors.XBRLRuntimeException;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.uitools.ComposeDTS;
import com.ihr.xbrl.uitools.DlgMapValidationErrors;
import com.ihr.xbrl.util.GeneralIterable;
import com.ihr.xbrl.util.LastDirectoryManager;
import com.ihr.xbrl.util.RSStaticAndUser;
import com.ihr.xbrl.util.XBRLFileViewClass;
import com.ihr.xbrl.util.XMLTools;
import com.rs.lic.LicenseVerificationException;
import com.rs.xbrl.mapper.gui.RequestDataForMapper;

import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URI;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

public class NewInstanceFromTemplate extends AbstractAction {

	private static final long serialVersionUID = 184445658354556L;

	/**
	 * Everything the action needs from its host window: the parent frame for dialogs, the content
	 * pane, the open menus, the loading bar, DTS and instance handling, and validation.
	 */
	public static interface NewInstanceFromTemplateInterface extends
			HasEnableDisableOpenMenus, RootPaneContainer,
			HasFrame, InstancePaneDataProvider,
			DimensionsPaneDataProvider, HasOpenDTS, HasLoadingBar, HasSetInstance,
			HasXBRLValidation {

		/**
		 * Set the given instance to be the new instance.
		 */
		public void setInstance(XBRLInstance instance);
		
		/**
		 * Called on the event thread before the loading thread starts. The matching postCreateDTS
		 * follows when loading reports completion or when the license check fails.
		 */
		public void preCreateDTS();

		public void postCreateDTS();
	}

    private NewInstanceFromTemplateInterface parent;

    public NewInstanceFromTemplate(final NewInstanceFromTemplateInterface parent) {
        super(Messages
                .getString("NewInstanceFromTemplate.newInstanceFromTemplateAction.text"));
        this.parent = parent;
        this.putValue(SHORT_DESCRIPTION, Messages
                .getString("NewInstanceFromTemplate.newInstanceFromTemplateAction.toolTipText"));

        // With a null parent, no listeners are registered and the enabled state never changes
        // after construction.
        if (parent != null) {
            // Enabled only when the new instance is null and the parent has no DTS. setEnabled
            // always runs on the event thread, deferred with invokeLater when the event arrives
            // from another thread.
            parent.addPropertyChangeListener("InstanceSet",
                    new PropertyChangeListener() {
                        public void propertyChange(final PropertyChangeEvent evt) {
                            if (SwingUtilities.isEventDispatchThread()) {
                                setEnabled(evt.getNewValue() == null
                                        && parent.getDTS() == null);
                            } else {
                                SwingUtilities.invokeLater(new Runnable() {

                                    @Override
                                    public void run() {
                                        setEnabled(evt.getNewValue() == null
                                                && parent.getDTS() == null);

                                    }
                                });
                            }
                        }
                    });

            // Only the new DTS value is checked here: setting a DTS disables the action and
            // clearing it enables the action again, whatever the instance state is.
            parent.addPropertyChangeListener("DTSSet",
                    new PropertyChangeListener() {
                        public void propertyChange(final PropertyChangeEvent evt) {
                            if (SwingUtilities.isEventDispatchThread()) {
                                setEnabled(evt.getNewValue() == null);
                            } else {
                                SwingUtilities.invokeLater(new Runnable() {

                                    @Override
                                    public void run() {
                                        setEnabled(evt.getNewValue() == null);

                                    }
                                });
                            }
                        }
                    });
        }
    }

    public void actionPerformed(ActionEvent ae) {
        // Ends or stops any edit in progress before the file dialog opens.
        this.parent.cancelOrStopEdition(true);

        FileDialog chooser = new FileDialog(this.parent.getFrameForDialogs(),
                Messages.getString("NewInstanceFromTemplate.FileMapperDialog.searchFileOpenTitle"), //$NON-NLS-1$
                FileDialog.LOAD);

        // The start folder is the remembered "InstanceDocumentStoreDirectory" value, falling back
        // to the user's XBRL documents folder. A directory is used as it is, a file's parent
        // folder is used instead, and any other path leaves the dialog's default.
        String path = LastDirectoryManager.INSTANCE
                .getLastDirectory(
                        "InstanceDocumentStoreDirectory", RSStaticAndUser
                                .getMyXBRLDocumentsFolder());
        File f = new File(path);
        if (f.isDirectory()) {
            chooser.setDirectory(path);
        }
        if (f.isFile()) {
            chooser.setDirectory(f.getParent());
        }
        // Shows only template files, with "*.xbrlt" prefilled as the name pattern.
        chooser
                .setFilenameFilter(XBRLFileViewClass.FilenameFilter(XBRLFileViewClass.XBRLTFILEFILTER));
        chooser.setFile("*.xbrlt");
        chooser.setLocation(ExceptionDialog.relativePosition(this.parent
                .getFrameForDialogs()));
        // An AWT FileDialog is modal, so this call blocks until the user picks a file or cancels.
        // getFile() is null on cancel, and the method then does nothing more.
        chooser.setVisible(true);

        File selected = null;
        String selectedfilename = null;
        if ((selectedfilename = chooser.getFile()) != null) {
            // From here the wait cursor and the disabled open menus stay in place until
            // LoadingFinished restores them. The license catch below restores the cursor and calls
            // postCreateDTS itself.
            this.parent.preCreateDTS();
            this.parent.disableOpen();
            this.parent.getContentPane().setCursor(
                    Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String selecteddirectory = chooser.getDirectory();
            if (selecteddirectory == null) {
                return;
            }
            f = new File(selecteddirectory);

            // Only an existing directory is remembered for the next dialog.
            if (f.isDirectory()) {
                LastDirectoryManager.INSTANCE
                        .setLastDirectory(
                                "InstanceDocumentStoreDirectory", selecteddirectory);
            }
            // Built by plain concatenation, so the directory string must end with a separator for
            // the file to resolve inside it.
            selected = new File(selecteddirectory + selectedfilename);
            URI fileuri = selected.toURI();

            try {
                LoadingFinished onFinished = new LoadingFinished(
                        this.parent);

                DTSLoadingBarInterface bar = this.parent.getLoadingBar();
                // The load uses DTS properties built from the parent's current ones, with the
                // parent's database document explorer (requested with a null argument) attached.
                ComposeDTS composeDTS = new ComposeDTS(this.parent.getFrameForDialogs());
                composeDTS.setDbExp(this.parent.getDatabaseDocumentExplorer(null));

                // The loader receives the parent's loading bar and reports to onFinished when it
                // is done.
                LoadMapperInThread lw = new LoadMapperInThread(fileuri,
                		bar, onFinished, composeDTS.getDTSProperties(this.parent.getDTSProperties()));

                // A daemon thread, so a load still running does not keep the JVM alive at exit.
                Thread t = new Thread(lw, "LoadingMapperThread");
                t.setDaemon(true);
                t.start();
            } catch (LicenseVerificationException e) {
                // Raised by one of the calls above before the thread starts. No load runs, so the
                // cursor and postCreateDTS are handled here instead of in LoadingFinished.
                ExceptionDialog
                        .showMessage(
                                e,
                                ExceptionDialog.relativePosition(this.parent
                                        .getFrameForDialogs()));
                this.parent.getContentPane().setCursor(
                        Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                this.parent.postCreateDTS();
            }
        }
    }

    /**
     * Completion callback for one template load. It holds the parent and a data-request dialog
     * built on first use.
     */
    private static class LoadingFinished implements HasReceiveMappingLoadingEvents {

        private NewInstanceFromTemplateInterface parent;

        public LoadingFinished(final NewInstanceFromTemplateInterface parent) {
            this.parent = parent;
        }

        /**
         * Created by getRequestDataForMapperDialog the first time it is needed and reused for
         * later calls on this object.
         */
        private RequestDataForMapper dlgRequestDataForMapper = null;

        /**
         * Whatever thread reports completion, all handling is posted to the event dispatch thread,
         * where the dialogs and parent updates run.
         */
        public void loadingFinished(
                LoadMapperInThread loadMapperInThread,
                com.ihr.xbrl.mapper.util.HasReceiveMappingLoadingEvents.LoadingStatus status) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // Pairs with the preCreateDTS call in actionPerformed, whatever the status is.
                    parent.postCreateDTS();
                    // True while this runnable is responsible for re-enabling the open menus in
                    // its finally block. It is cleared once generation is handed to the background
                    // thread, whose own finally re-enables them. Early returns after a cancelled
                    // data dialog keep it true, so the menus are still restored.
                    boolean finishLoad = true;
                    try {
                        if (status == LoadingStatus.LOADING_RESULT_SUCCESS) {
                            MapEngine mapperEngine = loadMapperInThread
                                    .getMapEngine();

                            Object[] data = null;
                            boolean inputFileRequired = false;
                            try {

                                Mapper masterMapper = mapperEngine
                                        .getMasterMapper();

                                Iterator<String> it = masterMapper
                                        .getSourceKeys().iterator();
                                // Stops at the first source that needs an input file, since one
                                // such source is enough to require the data dialog.
                                while (it.hasNext() && !inputFileRequired) {
                                    if (masterMapper.getSourceForKey(it
                                            .next()).isInputFileRequired()) {
                                        inputFileRequired = true;
                                    }
                                }

                                if (inputFileRequired) {
                                    RequestDataForMapper dlg = getRequestDataForMapperDialog();

                                    dlg.loadMapper(masterMapper);

                                    dlg.setVisible(true);
                                    // A status other than 0 means the user did not confirm. The
                                    // DTS from the template is cleared and nothing is generated.
                                    if (dlg.getStatus() != 0) {
                                        parent.clearDTS();
                                        return;
                                    }

                                    data = dlg.getData();
                                    // A confirmed dialog that yields no data is handled like a
                                    // cancel.
                                    if (data == null) {
                                        parent.clearDTS();
                                        return;
                                    }

                                }

                                // Final copy for the inner class. It stays null when no source
                                // needs an input file, and generateInstance then receives null.
                                final Object[] dataA = data;

                                finishLoad = false;

                                // The generation work, run by the thread started below. It shows
                                // the loading bar if hidden and generates the instance into
                                // report, then restores the bar, cursor and menus in its finally
                                // block.
                                BackgroundProcessWithGui.RunInThisThread p3 = new BackgroundProcessWithGui.RunInThisThread() {

                                    public void run() {
                                        try {
                                            DTSLoadingBarInterface bar = loadMapperInThread
                                                    .getBar();
                                            // Defaults to true so that a missing bar is never
                                            // hidden afterwards.
                                            boolean barwasvisible = true;
                                            if (bar != null) {
                                                barwasvisible = bar
                                                        .isVisible();

                                                if (!barwasvisible) {
                                                    bar.setVisible(true);
                                                }
                                            }
                                            try {
                                                final XBRLValidationReport report = new XBRLValidationReport(
                                                        null);
                                                final XBRLInstance instance = mapperEngine
                                                        .getMasterMapper()
                                                        .generateInstance(
                                                                dataA, bar,
                                                                report);
                                                // The company, the scheme and every context period
                                                // of the new instance seed the shared variables used
                                                // for company requests. Any failure here is ignored,
                                                // so the instance can still open.
                                                try {
                                                    String company = masterMapper
                                                            .getCompany();
                                                    String schemeStr = masterMapper
                                                            .getScheme();

                                                    LinkedList periods = new LinkedList<>();
                                                    for (XBRLContext c : GeneralIterable
                                                            .asIterator(instance
                                                                    .getInstanceRootNode()
                                                                    .getContexts())) {
                                                        periods.add(c
                                                                .getPeriod());
                                                    }

                                                    DlgRequestCompaniesCommon
                                                            .setVariablesManager(
                                                                    company,
                                                                    schemeStr,
                                                                    periods);
                                                } catch (Throwable t) {
                                                    XMLTools
                                                            .noopThrowableIgnored(t);
                                                }

                                                try {
                                                    // Releases the mapper once generation is done; a
                                                    // failure here does not stop the instance from
                                                    // opening.
                                                    mapperEngine.clear();
                                                } catch (Throwable t) {
                                                    XMLTools
                                                            .noopThrowableIgnored(t);
                                                }

                                                // The bar is hidden before the error dialog can
                                                // appear. barwasvisible is then set so the finally
                                                // block does not hide it a second time.
                                                if (!barwasvisible
                                                        && bar != null) {
                                                    bar.setVisible(false);
                                                    barwasvisible = true;
                                                }
                                                if (bar != null) {
                                                    bar.setStopable(null);
                                                }

                                                boolean openInstance = true;
                                                // Problems collected during generation are shown
                                                // first, and a dialog status other than 0 discards
                                                // the instance.
                                                if (!report.isEmpty()) {
                                                    DlgMapValidationErrors dlgErrors = new DlgMapValidationErrors(
                                                            parent
                                                                    .getFrameForDialogs(),
                                                            parent, report);
                                                    dlgErrors.setVisible(true);
                                                    int config = dlgErrors
                                                            .getStatus();
                                                    if (config != 0) {
                                                        openInstance = false;
                                                    }
                                                }

                                                if (openInstance) {

                                                    // setInstance and then validateReport run, in that
                                                    // order, on the event thread after this background
                                                    // work.
                                                    SwingUtilities
                                                            .invokeLater(new Runnable() {

                                                                public void run() {
                                                                    parent
                                                                            .setInstance(instance);
                                                                    parent
                                                                            .validateReport();
                                                                }
                                                            });
                                                }
                                            } finally {
                                                // Runs on success and on any exception, so the bar,
                                                // the cursor and the open menus are restored even
                                                // when generation fails.
                                                if (!barwasvisible
                                                        && bar != null) {
                                                    bar.setVisible(false);
                                                }

                                                if (bar != null) {
                                                    bar.setStopable(null);
                                                }

                                                SwingUtilities
                                                        .invokeLater(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                parent
                                                                        .getContentPane()
                                                                        .setCursor(
                                                                                Cursor
                                                                                        .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                                                parent
                                                                        .enableOpen();
                                                            }
                                                        });
                                            }
                                        } catch (XBRLDuplicateException e) {
                                            // Each failure type below is shown the same way, in a
                                            // dialog placed relative to the parent frame. Cleanup
                                            // has already run in the finally block above.
                                            ExceptionDialog
                                                    .showMessage(
                                                            e,
                                                            ExceptionDialog
                                                                    .relativePosition(parent
                                                                            .getFrameForDialogs()),
                                                            0);

                                        } catch (XBRLRuntimeException e) {
                                            ExceptionDialog
                                                    .showMessage(
                                                            e,
                                                            ExceptionDialog
                                                                    .relativePosition(parent
                                                                            .getFrameForDialogs()),
                                                            0);

                                        } catch (MapConfigurationFileException e) {
                                            ExceptionDialog
                                                    .showMessage(
                                                            e,
                                                            ExceptionDialog
                                                                    .relativePosition(parent
                                                                            .getFrameForDialogs()),
                                                            0);

                                        } catch (MapException e) {
                                            ExceptionDialog
                                                    .showMessage(
                                                            e,
                                                            ExceptionDialog
                                                                    .relativePosition(parent
                                                                            .getFrameForDialogs()),
                                                            0);

                                        } catch (RuntimeException e) {
                                            ExceptionDialog
                                                    .showMessage(
                                                            e,
                                                            ExceptionDialog
                                                                    .relativePosition(parent
                                                                            .getFrameForDialogs()),
                                                            0);

                                        }

                                    }
                                };

                                // Wraps p3 between a PrepareGUIForLongTask that disables the open
                                // menus and an AtEndLongTask on the content pane. It then starts
                                // the whole thing on a new thread, so generation leaves the event
                                // thread free.
                                new Thread(
                                        new BackgroundProcessWithGui(
                                                new PrepareGUIForLongTask(
                                                        parent
                                                                .getContentPane(),
                                                        new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                parent
                                                                        .disableOpen();
                                                            }
                                                        }), p3,
                                                new AtEndLongTask(parent
                                                        .getContentPane())))
                                        .start();

                            } catch (Exception e) {
                                // Failures raised while inspecting the mapper or showing the data
                                // dialog land here. Those happen before finishLoad is cleared, so
                                // the finally block below re-enables the open menus.
                                ExceptionDialog
                                        .showMessage(
                                                e,
                                                ExceptionDialog
                                                        .relativePosition(parent
                                                                .getFrameForDialogs()),
                                                0);
                            }
                        } else {
                            // For any status other than success, the exception stored by the
                            // loader is shown.
                            ExceptionDialog
                                    .showMessage(
                                            loadMapperInThread.getException(),
                                            ExceptionDialog
                                                    .relativePosition(parent
                                                            .getFrameForDialogs()),
                                            0);
                        }
                    } finally {
                        // The cursor is reset here even while generation may still be running. The
                        // menus are left disabled when the background work owns them.
                        parent.getContentPane().setCursor(
                                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        if (finishLoad) {
                            parent.enableOpen();
                        }
                    }
                }
            });
        }

        /**
         * Builds the dialog on first call with the parent's dialog frame, then returns the same
         * one.
         */
        private RequestDataForMapper getRequestDataForMapperDialog() {
            if (this.dlgRequestDataForMapper == null) {
                this.dlgRequestDataForMapper = new RequestDataForMapper(
                        this.parent.getFrameForDialogs());
            }

            return this.dlgRequestDataForMapper;
        }

    }
}
