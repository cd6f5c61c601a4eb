/*
 * Menu item whose action, labelled with localized text and a tooltip, opens a memory-options
 * dialog owned by the frame supplied at construction.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.uitools.DlgMemory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

public class MemoryOptionsMenuHelper extends JMenuItem {
	private static final long serialVersionUID = 3012634130442386964L;

	public MemoryOptionsMenuHelper(HasFrame frame) {
		super(new MemoryOptionsAction(frame));
	}
	private static class MemoryOptionsAction extends AbstractAction {
		/**
		 * Created on the first action and then reused, so the frame is asked for its dialog parent
		 * only once.
		 */
		private DlgMemory dlgMemoryOptions = null;
		private static final long serialVersionUID = -8596305682198715678L;
		private HasFrame parent;

		/**
		 * Create the action.
		 */
		private MemoryOptionsAction(HasFrame parent) {
			super(Messages.getString("GuiApplication.mntmMemoryOptions.text")); //$NON-NLS-1$
			this.parent = parent;
			putValue(SHORT_DESCRIPTION, Messages.getString("GuiApplication.memoryOptionsMenuItem.toolTipText"));
		}
		@Override
		public void actionPerformed(ActionEvent arg0) {
			getDlgMemoryOptions().setVisible(true);
		}

		/**
		 * Returns the memory options dialog, creating it on first use.
		 * 
		 * @return DlgMemory single dialog for memory options
		 */
		private DlgMemory getDlgMemoryOptions() {
			if (dlgMemoryOptions == null) {
				dlgMemoryOptions = new DlgMemory(parent.getFrameForDialogs());
			}
			return dlgMemoryOptions;
		}
	}
}
