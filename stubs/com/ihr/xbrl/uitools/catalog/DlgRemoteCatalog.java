/* Stand-in for the XBRL engine's DlgRemoteCatalog: the dialog about the remote catalog service. This build
 * resolves only local files and class-path resources, never the network, so it says so and points to the
 * local catalog. */
package com.ihr.xbrl.uitools.catalog;

import com.ihr.xbrl.gui.basic.ExceptionDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DlgRemoteCatalog extends JDialog {
	private static final long serialVersionUID = 1L;

	public DlgRemoteCatalog(Frame owner) {
		super(owner, "Remote catalog", true); //$NON-NLS-1$
		JLabel msg = new JLabel("<html><body style='width:340px'>No remote catalog is used: documents are resolved " //$NON-NLS-1$
				+ "from local files and class-path resources only.<br><br>Local copies of remote documents are " //$NON-NLS-1$
				+ "mapped in the catalog manager:<br><tt>" + CatalogManagerPanel.getCatalogFile().getPath() //$NON-NLS-1$
				+ "</tt></body></html>"); //$NON-NLS-1$
		msg.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton close = new JButton("Close"); //$NON-NLS-1$
		close.addActionListener(e -> dispose());
		buttons.add(close);
		getContentPane().add(msg, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocation(ExceptionDialog.relativePosition(owner));
	}
}
