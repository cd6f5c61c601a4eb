/*
 * Builds a catalog menu from four Swing actions, all bound to the same panel object that supplies
 * the parent frame for dialogs. The constructor creates the actions eagerly, and getCatalogMenu
 * lazily wraps them in menu items on first call. The catalog manager action builds one modal
 * dialog and reuses it. It also implements the save-before-exit flag interface, so the panel
 * inside the dialog can mark unsaved edits, and the user is asked whether to save when the window
 * closes. The other three actions open a remote catalog dialog, reset the dynamic cache resolver,
 * or clear ignore marks, and each reports its result in a message box.
 */
package com.rs.xbrl.common.gui.catalog;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.resolvers.DynamicCacheCatalogResolver;
import com.ihr.xbrl.om.resolvers.RSRemoteCatalogResolver;
import com.ihr.xbrl.uitools.catalog.CatalogManagerPanel;
import com.ihr.xbrl.uitools.catalog.DlgRemoteCatalog;
import com.ihr.xbrl.uitools.catalog.HasFlagSaveCatalogBeforeExit;
import com.rs.xbrl.common.gui.PaneDataProvider;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class CatalogMenuAndRelatedGUIComponents {

	private CatalogRemoveIgnoreAction catalogRemoveIgnoreAction;
	private CatalogManagerAction catalogManagerAction;
	private RemoteCatalogAction remoteCatalogAction;
	private ResetDynamicCatalogContentAction resetDynamicCatalogAction;

	/**
	 * The validation panel becomes the HasFrame parent of every action and is also handed to the
	 * manager panel; errHdl is used only by the manager action.
	 */
	public CatalogMenuAndRelatedGUIComponents(PaneDataProvider validationPanel, HasErrorsHandler errHdl) {
		catalogRemoveIgnoreAction = new CatalogRemoveIgnoreAction(validationPanel);
		catalogManagerAction = new CatalogManagerAction(validationPanel, errHdl);
		remoteCatalogAction = new RemoteCatalogAction(validationPanel);
		resetDynamicCatalogAction = new ResetDynamicCatalogContentAction(validationPanel);
	}
	
	private JMenuItem catalogRemoveMenuItem = null;
	private JMenuItem optionsCatalogMenu = null;
	private JMenuItem remoteCatalogMenuItem = null;
	private JMenuItem resetDynamicCatalogMenuItem = null;
	private JMenu catalogMenu = null;

	/**
	 * Menu order is remote catalog, catalog manager, remove ignore marks, reset dynamic content.
	 * Repeated calls return the same JMenu, and a Swing component has only one parent, so adding
	 * it to a second container moves it.
	 */
	public JMenu getCatalogMenu() {
		if (catalogMenu == null) {
			catalogMenu = new JMenu(Messages.getString("CatalogMenuAndRelatedGUIComponents.catalogMenu")); //$NON-NLS-1$
			catalogMenu.add(getRemoteCatalogOptions());
			catalogMenu.add(getCatalogOptions());
			catalogMenu.add(getCatalogRemoveIgnore());
			catalogMenu.add(getResetDynamicCatalogContent());
		}
		return catalogMenu;
	}

	/**
	 * The item is created once and takes its text and tooltip from the action's NAME and
	 * SHORT_DESCRIPTION values.
	 */
	private JMenuItem getCatalogRemoveIgnore() {
		if (catalogRemoveMenuItem == null) {
	        catalogRemoveMenuItem = new JMenuItem(catalogRemoveIgnoreAction);
		}
		return catalogRemoveMenuItem;
	}

	private JMenuItem getCatalogOptions() {
		if (optionsCatalogMenu == null) {
			optionsCatalogMenu = new JMenuItem(catalogManagerAction);
		}
		return optionsCatalogMenu;
	}

	private JMenuItem getRemoteCatalogOptions() {
		if (remoteCatalogMenuItem == null) {
			remoteCatalogMenuItem = new JMenuItem(remoteCatalogAction);
		}
		return remoteCatalogMenuItem;
	}
	
	private JMenuItem getResetDynamicCatalogContent() {
		if (resetDynamicCatalogMenuItem == null) {
			resetDynamicCatalogMenuItem = new JMenuItem(resetDynamicCatalogAction);
		}
		return resetDynamicCatalogMenuItem;
	}
	
	/**
	 * Owns the catalog manager dialog and its panel. The panel receives this action as its
	 * HasFlagSaveCatalogBeforeExit callback, so setFlagValue is driven from inside the panel, and
	 * handleModifications is also driven by the dialog's close listener.
	 */
	private static class CatalogManagerAction extends AbstractAction implements HasFlagSaveCatalogBeforeExit {

		private static final long serialVersionUID = 1845555658354556L;
		private HasFrame parent;
		private HasErrorsHandler errorsHdl;		
		/**
		 * dlg and catalogManagerPanel are created on first use and kept, so the same panel
		 * instance is shown each time the dialog is reopened. bAskSaveChanges starts false, so
		 * closing without edits asks nothing.
		 */
		private JDialog dlg = null;
		private boolean bAskSaveChanges = false;
		private CatalogManagerPanel catalogManagerPanel = null;

		public CatalogManagerAction(HasFrame parent, HasErrorsHandler errorsHdl) {
			super(Messages.getString("CatalogMenuAndRelatedGUIComponents.CatalogManagerAction.name")); //$NON-NLS-1$
			this.parent = parent;
			this.errorsHdl = errorsHdl;
			putValue(Action.SHORT_DESCRIPTION, Messages.getString("CatalogMenuAndRelatedGUIComponents.CatalogManagerAction.toolTip")); //$NON-NLS-1$
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog is modal, so this call blocks until the dialog is closed.
			getJDialog().setVisible(true);			
		}		
		
		private JDialog getJDialog() {
			if(dlg == null) {
				// The dialog is modal and owned by the frame the parent provides. Its location is
				// set relative to the parent only when the parent is itself an AWT Component;
				// otherwise the default position is kept.
				dlg = new JDialog(parent.getFrameForDialogs(), true);
				dlg.setSize(804, 447);
				if(parent instanceof Component) {
					dlg.setLocation(ExceptionDialog.relativePosition((Component) parent));
				}
				dlg.setTitle(Messages.getString("CatalogMenuAndRelatedGUIComponents.CatalogManagerAction.Dialog.title")); //$NON-NLS-1$
				// DISPOSE_ON_CLOSE releases the native window but keeps the JDialog object in dlg,
				// so the next actionPerformed shows it again with the same content pane.
				dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				ArrayList<Image> lim = new ArrayList<Image>();
		    	// Loads one classpath icon per size from 16 to 64 pixels so the platform can pick
		    	// the best fit for each place it shows the icon.
		    	for(int sz: new int[]{16, 24, 32, 48, 64}) {
		    		URL url = getClass().getClassLoader().getResource("ni0120-"+sz+".png"); //$NON-NLS-1$ //$NON-NLS-2$
		    		Image img = Toolkit.getDefaultToolkit().getImage(url);
		    		lim.add(img);
		    	}	    		    	    	
		    	dlg.setIconImages(lim);				
				// windowClosing listeners run before the dialog is disposed, so the save prompt
				// appears while the panel still holds its edits.
				dlg.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						handleModifications();
					}							
				});
				dlg.setContentPane(getCatalogManagerPanel());
			}
			return dlg;
		}		
		
		private CatalogManagerPanel getCatalogManagerPanel() {
			if(catalogManagerPanel == null) {
				catalogManagerPanel = new CatalogManagerPanel(parent, errorsHdl, this);
			}
			return catalogManagerPanel;
		}

		@Override
		public void setFlagValue(boolean bFlagValue) {
			bAskSaveChanges = bFlagValue;			
		}
		
		@Override
		public void handleModifications() {
			if(bAskSaveChanges && JOptionPane.showConfirmDialog(parent.getFrameForDialogs(),
					Messages.getString("CatalogMenuAndRelatedGUIComponents.CatalogManagerAction.Dialog.saveChangesQuestion"),  //$NON-NLS-1$
					Messages.getString("CatalogMenuAndRelatedGUIComponents.CatalogManagerAction.Dialog.changed"),  //$NON-NLS-1$
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				catalogManagerPanel.save();
			}
		}		
		
	}

	private static class RemoteCatalogAction extends AbstractAction {
		private static final long serialVersionUID = 1260903062544410798L;

		private HasFrame parent;

		public RemoteCatalogAction(HasFrame parent) {
			super(Messages.getString("CatalogMenuAndRelatedGUIComponents.RemoteCatalogAction.name")); //$NON-NLS-1$
			this.parent = parent;
			putValue(Action.SHORT_DESCRIPTION, Messages.getString("CatalogMenuAndRelatedGUIComponents.RemoteCatalogAction.toolTip")); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A new remote catalog dialog is created on every invocation, unlike the manager
			// dialog, which is reused.
			new DlgRemoteCatalog(parent.getFrameForDialogs()).setVisible(true);
		}
		
	}

	private static class ResetDynamicCatalogContentAction extends AbstractAction {
		private static final long serialVersionUID = -2905191606087863878L;

		private HasFrame parent;

		public ResetDynamicCatalogContentAction(HasFrame parent) {
			super(Messages.getString("CatalogMenuAndRelatedGUIComponents.ResetDynamicCatalogContentAction.name")); //$NON-NLS-1$
			this.parent = parent;
			putValue(Action.SHORT_DESCRIPTION, Messages.getString("CatalogMenuAndRelatedGUIComponents.ResetDynamicCatalogContentAction.toolTip")); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Resets the static dynamic cache resolver, which affects the whole application, then
			// confirms in an information box.
			DynamicCacheCatalogResolver.reset();
			JOptionPane.showMessageDialog(parent.getFrameForDialogs(), Messages.getString("CatalogMenuAndRelatedGUIComponents.ResetDynamicCatalogContentRemoved")); //$NON-NLS-1$
		}
		
	}

	private static class CatalogRemoveIgnoreAction extends AbstractAction {
		private static final long serialVersionUID = 609576119554857622L;

		private HasFrame parent;

		public CatalogRemoveIgnoreAction(HasFrame parent) {
			super(Messages.getString("CatalogMenuAndRelatedGUIComponents.CatalogRemoveIgnore.name")); //$NON-NLS-1$
			this.parent = parent;
			putValue(Action.SHORT_DESCRIPTION, Messages.getString("CatalogMenuAndRelatedGUIComponents.CatalogRemoveIgnore.toolTip")); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Calls the static remover on the remote catalog resolver, then tells the user the
			// ignore marks were removed.
			RSRemoteCatalogResolver.removeIgnoreMessages();
			JOptionPane.showMessageDialog(parent.getFrameForDialogs(), Messages.getString("CatalogMenuAndRelatedGUIComponents.IgnoreMarksRemoved")); //$NON-NLS-1$
		}
		
	}

}
