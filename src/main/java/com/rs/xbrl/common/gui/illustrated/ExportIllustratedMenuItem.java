/*
 * Exports the arcroles chosen for the most recently used DTS to an Excel workbook when the menu
 * action fires. It takes the first recently-used entry and shows the arcrole dialog for that
 * entry's key. It then reads the stored arcroles for the same key from IllustratedDatabase and
 * builds a default `.xlsx` name from the DTS. It asks for a save location, builds the workbook
 * through ExportIllustrated and writes it, showing a wait cursor until the export ends.
 */
package com.rs.xbrl.common.gui.illustrated;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.DTSContainer;
import com.rs.xbrl.common.gui.MostRecentFileMenuEntry;
import com.rs.xbrl.taxonomy.gui.XBRLizer;

import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExportIllustratedMenuItem implements ActionListener{

	private XBRLizer lizer;
	/**
	 * Appended to the default name and to any chosen name whose extension differs, compared
	 * ignoring case.
	 */
	private String excelExt = ".xlsx";


	
	private DlgIllustratedArcroles dlgIllustrated = null;
	/**
	 * Creates the dialog on first use and reuses it afterwards, so any state it keeps carries over
	 * between exports.
	 */
	public DlgIllustratedArcroles getDlgIllustratedArcroles() {
		if (dlgIllustrated == null) {
			dlgIllustrated = new DlgIllustratedArcroles(lizer.getFrameForDialogs());
		}
		return dlgIllustrated;
	}
	
	public ExportIllustratedMenuItem(XBRLizer lizer){
		super();
		this.lizer = lizer;
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		lizer.cancelOrStopEdition(false);
		
		MostRecentFileMenuEntry ent = lizer.getFirstMRU();
		// With no recently used entry there is no DTS key, so the action ends without any message.
		if (ent == null) {
			return;
		}
		DlgIllustratedArcroles dlg = getDlgIllustratedArcroles();
		// This key links the dialog's choices to the rows read back from IllustratedDatabase
		// below.
		String dtsKey = ent.uniqueKey();
		dlg.setDtsKey(dtsKey, lizer);
		dlg.setVisible(true);

		// 0 means the dialog was accepted
		if (dlg.getStatus() != 0) {
			return;
		}

		String[] arcRoles = IllustratedDatabase.getInstance().getArcroles(dtsKey);
		if (arcRoles.length <= 0) {
			return;
		}

		// Get DTS
		DTSContainer dtsc = lizer.getDTS();
		if(dtsc == null) {
			return;
		}
		// Prepare the filename
		String def_filename = null;
		def_filename = dtsc.getName();
		// Names starting with "DTS" are discarded and the name is rebuilt from the last path
		// segment of the root URI instead.
		if (def_filename.startsWith("DTS")) {
			def_filename = null;
		}
		if (def_filename == null) {
			// Get name from the DTS root URI.
			URI rootURI = dtsc.getRootURI();

			if (rootURI != null) {
				def_filename = rootURI.toString();

				int lCounter = def_filename.lastIndexOf('/');
				if(lCounter >= 0){
					def_filename = def_filename.substring(lCounter + 1);
				}
			} 
		}

		if (def_filename == null) {
			def_filename = "newIlustrated";	
		}

		// Change extension
		int lDotCounter = def_filename.lastIndexOf('.');
		if(lDotCounter < 0){

			def_filename = def_filename + excelExt;

		} else {
			
			def_filename = def_filename.substring(0, lDotCounter) + excelExt;
		}
		
		// Show dialog
		
		FileDialog fDialog = new FileDialog(lizer.getFrameForDialogs());
		fDialog.setTitle(Messages.getString("XBRLizer.FileSaveExcelDialog.searchFileOpenTitle"));
		fDialog.setMode(FileDialog.SAVE);

		// A name with a '/' is split into directory and file at the last one.
		lDotCounter = def_filename.lastIndexOf('/');
		if(lDotCounter >= 0){
			fDialog.setDirectory(def_filename.substring(0, lDotCounter));
			fDialog.setFile(def_filename.substring(lDotCounter + 1));
		} else {
			fDialog.setFile(def_filename);
		}

		fDialog.setVisible(true);

		String _fName = fDialog.getFile();

		// A null file name means the save dialog was cancelled.
		if (_fName == null) {
			return;             
		}
		
		String lFileName = fDialog.getDirectory() + _fName;			

		// Check ext
		lDotCounter = lFileName.lastIndexOf('.');
		if(lDotCounter < 0){
			// add default extension
			lFileName = lFileName.concat(excelExt);
		} 
		else if(!excelExt.equalsIgnoreCase(lFileName.substring(lDotCounter))){
			// add default extension
			lFileName = lFileName.concat(excelExt);
		}
		try {
			// The finally block restores the default cursor even if building or writing the
			// workbook throws.
			lizer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			ExportIllustrated xl = new ExportIllustrated(lizer);
			for (String ar:arcRoles) {
				xl.addArcrole(ar);
			}
			// create workbook
			XSSFWorkbook wb = xl.doExport();
			// If doExport returns null, no file is created.
			if (wb != null) {
				try {
					// write the workbook as Excel spreadsheet
					try (FileOutputStream fos = new FileOutputStream(lFileName)) {
						wb.write(fos);
					}
					catch (IOException e1) {
						ExceptionDialog.showMessage(e1);
					}
				} finally {
					try {
						wb.close();
					} catch (IOException e1) {
						ExceptionDialog.showMessage(e1);
					}
				}
			}
		}
		finally {
			lizer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
