package com.rs.xbrl.common.gui;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Mouse listener for a JTable that offers a "Copy" popup and puts the clicked cell's toString on
 * the system clipboard.
 */
public class CopyCellValueToClipboardMouseAdapter extends MouseAdapter {
	 
	 private JTable jTable;
	 private int selectedRow = -1;
	
	 public CopyCellValueToClipboardMouseAdapter(JTable table) {
		 this.jTable=table;
	 }
	 
	 /**
	  * The popup trigger is checked on both press and release because platforms differ on which of
	  * the two is the trigger.
	  */
	 @Override public void mousePressed(MouseEvent e) {
		 showPopup(e);
	 }
	 
	 @Override public void mouseReleased(MouseEvent e) {
		 showPopup(e);
	 }
	 
	 private void showPopup(final MouseEvent e) {
		 if(e.isPopupTrigger()) {
			 int srcRow = jTable.rowAtPoint(e.getPoint());
			 selectedRow = srcRow < 0 ? -1 : jTable.convertRowIndexToModel(srcRow);
			 // A negative index means no row was under the pointer, and no menu is shown.
			 if (selectedRow >= 0) {
				 JPopupMenu menu = createPopupMenu(e);
				 menu.show(e.getComponent(), e.getX(), e.getY());
			 }
		 }
	 }
	 
	 /**
	  * Create a popup menu with option "Copy" to copy to clipboard the value of the selected
	  * cell in the JTable this listener was bound to.
	  *  
	  * @param ev the mouse event that opened the popup
	  * 
	  * @return the popup menu
	  */
	 private JPopupMenu createPopupMenu(final MouseEvent ev) {
		 JPopupMenu menu = new JPopupMenu();
		 menu.add(new JMenuItem(new AbstractAction(Messages.getString("ConceptDataPanel.Copy")) {//$NON-NLS-1$

			 private static final long serialVersionUID = 5093096223657677273L;

			@Override public void actionPerformed(ActionEvent e) {
				 // The column comes from the event that opened the popup, not from the click on
				 // the menu item.
				 int selCol = jTable.columnAtPoint(ev.getPoint());
				 try {
					 Toolkit tk = Toolkit.getDefaultToolkit();
					 Clipboard cb = tk.getSystemClipboard();
					 String selValue = jTable.getModel().getValueAt(selectedRow, jTable.convertColumnIndexToModel(selCol)).toString();
					 StringSelection strSel = new StringSelection(selValue);
					 cb.setContents(strSel, null);
				 }
				 catch(HeadlessException he) {
					 /* ignore */
				 }
				 catch(IllegalStateException ise) {
					 /* the clipboard is currently unavailable, we will not wait */
				 }
			 }
		 }));
		 return menu;
	 }
}
