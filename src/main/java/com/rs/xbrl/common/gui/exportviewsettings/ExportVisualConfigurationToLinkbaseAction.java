/*
 * Swing action that asks for a save location with an AWT save FileDialog. It then passes the
 * chosen file, with its name run through ExportCommon.fixFileExtension using ".xml", to
 * RenderHintsGuiBridge.exportToLinkbase together with the pane data provider. The dialog opens in
 * the directory remembered under "InstanceDocumentStoreDirectory", and that directory is updated
 * only when the user picks a file.
 */
package com.rs.xbrl.common.gui.exportviewsettings;

import com.ihr.xbrl.util.LastDirectoryManager;
import com.ihr.xbrl.util.RSStaticAndUser;
import com.ihr.xbrl.util.XMLTools;
import com.rs.xbrl.common.gui.PaneDataProvider;
import com.rs.xbrl.common.gui.export.ExportCommon;
import com.rs.xbrl.gui.renderhints.RenderHintsGuiBridge;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

public class
ExportVisualConfigurationToLinkbaseAction extends AbstractAction
{

	private static final long serialVersionUID = -1300879472371046767L;
	
	private PaneDataProvider pdp;
	/**
	 * Extension handed to fixFileExtension for the chosen file name.
	 */
	public static final String linkbaseExtension = ".xml";

	
	public
	ExportVisualConfigurationToLinkbaseAction(PaneDataProvider pdp)
	{
		super(Messages.getString("ExportVisualConfigurationToLinkbaseAction.text"));
		
		this.pdp = pdp;
		
		this.putValue(SHORT_DESCRIPTION, 
				  Messages.getString("ExportVisualConfigurationToLinkbaseAction.toolTipText"));
		
	}
	
	
	
	@Override
	public void
	actionPerformed(ActionEvent e)
	{
		
		// The user wants to export the visual
		// configuration to a linkbase. Ask for
		// a file.
		
		
	    FileDialog fd = new FileDialog(pdp.getFrameForDialogs(), 
	    	    					   Messages.getString("ExportVisualConfigurationToLinkbaseAction.SelectExcelFile"),
	                                   FileDialog.SAVE);
	    
	
		// Set some starting values for the file dialog.

	    String dirForOpen = LastDirectoryManager.INSTANCE.getLastDirectory("InstanceDocumentStoreDirectory", 
	    		 															  RSStaticAndUser.getMyXBRLDocumentsFolder());
		
	    // Default file name offered in the dialog.
	    String fileForOpen = "gnl-rdh-TaxonomyIdentification.xml";
	    
		{
		    // Joining the path and splitting it again through File gives the dialog a separate
		    // directory and file name; if that fails, the plain values are used.
		    String fileName = dirForOpen + File.separator + fileForOpen;
	    
		    try
		    {
		    	File f = new File(fileName);
		    	String name = f.getName();
		    	if (!name.isEmpty())
		    		fileForOpen = name;
			    dirForOpen = f.getParent();
		    }
		    catch (Exception ex)
		    {
		    	XMLTools.noopExceptionIgnored(ex);
		    }
		    
		}	    
		
	    
	    
	    // Set the starting directory and file name.

	    fd.setDirectory(dirForOpen);
	    fd.setFile(fileForOpen);
	    

	    // FileDialog is modal, so this call returns only after the user confirms or cancels.
	    fd.setVisible(true);

		    
	    
		// Ask for the file to save 
	    
	    String fileStore = null;
		
	    // Export to the actual selected file
    	if ((fileStore = fd.getFile())!=null)
    	{

    		// Reached only when getFile is non-null, i.e. the user did not cancel, so a cancelled
    		// dialog leaves the remembered directory unchanged.
    		LastDirectoryManager.INSTANCE.setLastDirectory("InstanceDocumentStoreDirectory", fd.getDirectory());

    		String fileXbrlInstance = fd.getDirectory() + fileStore;
    		fileXbrlInstance = ExportCommon.fixFileExtension(fileXbrlInstance, linkbaseExtension);
    		
			File fXBRLInstance = new File(fileXbrlInstance);
    		
			// The export runs on the thread that delivered the action event.
			RenderHintsGuiBridge.exportToLinkbase(fXBRLInstance, pdp);
    		
    	}
    	
		
		
	}



}
