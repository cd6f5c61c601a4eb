/* Stand-in for the XBRL engine's ComposeDTS: a modal dialog composing a DTS from a name and the list of its
 * entry documents (local files or URIs). Status 1 means the user confirmed. */
package com.ihr.xbrl.uitools;

import com.ihr.xbrl.gui.basic.ExceptionDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ComposeDTS extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final int OK = 1;
	private static final int CANCEL = -1;

	private final JTextField txtName = new JTextField(30);
	private final DefaultListModel<URI> uris = new DefaultListModel<URI>();
	private final JList<URI> lstURIs = new JList<URI>(uris);
	private int status = CANCEL;
	private DatabaseDocumentExplorer dbExp = null;

	public ComposeDTS(JFrame owner) {
		super(owner, "Compose DTS", true); //$NON-NLS-1$
		JPanel top = new JPanel(new BorderLayout(5, 5));
		top.add(new JLabel("DTS name:"), BorderLayout.WEST); //$NON-NLS-1$
		top.add(txtName, BorderLayout.CENTER);
		JPanel side = new JPanel(new GridLayout(0, 1, 5, 5));
		JButton addFile = new JButton("Add file..."); //$NON-NLS-1$
		addFile.addActionListener(e -> addFiles());
		JButton addURI = new JButton("Add URI..."); //$NON-NLS-1$
		addURI.addActionListener(e -> addURI());
		JButton remove = new JButton("Remove"); //$NON-NLS-1$
		remove.addActionListener(e -> {
			for (URI u : lstURIs.getSelectedValuesList()) {
				uris.removeElement(u);
			}
		});
		side.add(addFile);
		side.add(addURI);
		side.add(remove);
		JPanel sideWrap = new JPanel(new BorderLayout());
		sideWrap.add(side, BorderLayout.NORTH);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK"); //$NON-NLS-1$
		ok.addActionListener(e -> {
			if (uris.isEmpty()) {
				JOptionPane.showMessageDialog(this, "Add at least one document to the DTS."); //$NON-NLS-1$
				return;
			}
			status = OK;
			setVisible(false);
		});
		JButton cancel = new JButton("Cancel"); //$NON-NLS-1$
		cancel.addActionListener(e -> {
			status = CANCEL;
			setVisible(false);
		});
		buttons.add(ok);
		buttons.add(cancel);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(top, BorderLayout.NORTH);
		content.add(new JScrollPane(lstURIs), BorderLayout.CENTER);
		content.add(sideWrap, BorderLayout.EAST);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(620, 360);
		setLocation(ExceptionDialog.relativePosition(owner));
	}

	private void addFiles() {
		JFileChooser fc = new JFileChooser();
		fc.setMultiSelectionEnabled(true);
		fc.setFileFilter(new FileNameExtensionFilter("XBRL documents (*.xsd, *.xml, *.xbrl)", "xsd", "xml", "xbrl")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			for (File f : fc.getSelectedFiles()) {
				URI u = f.toURI();
				if (!uris.contains(u)) {
					uris.addElement(u);
				}
			}
		}
	}

	private void addURI() {
		String s = JOptionPane.showInputDialog(this, "Document URI:"); //$NON-NLS-1$
		if (s == null || s.trim().isEmpty()) {
			return;
		}
		try {
			URI u = new URI(s.trim());
			if (!uris.contains(u)) {
				uris.addElement(u);
			}
		} catch (URISyntaxException e) {
			ExceptionDialog.showMessage(e, ExceptionDialog.relativePosition(this));
		}
	}

	/** Empties the name and the document list. */
	public void resetData() {
		txtName.setText(""); //$NON-NLS-1$
		uris.clear();
		status = CANCEL;
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			status = CANCEL;
		}
		super.setVisible(b);
	}

	/** 1 when the user confirmed with OK, otherwise -1. */
	public int getStatus() {
		return status;
	}

	public String getDTSName() {
		return txtName.getText();
	}

	public void setDTSName(String name) {
		txtName.setText(name == null ? "" : name); //$NON-NLS-1$
	}

	public URI[] getURLs() {
		URI[] r = new URI[uris.size()];
		uris.copyInto(r);
		return r;
	}

	public void setURLs(URI[] list) {
		uris.clear();
		if (list != null) {
			for (URI u : list) {
				uris.addElement(u);
			}
		}
	}

	/** The storage explorer DTSs are loaded with (may be null). */
	public void setDbExp(DatabaseDocumentExplorer dbExp) {
		this.dbExp = dbExp;
	}

	/**
	 * The properties to load the DTS with: a copy of the given ones. A storage explorer adds nothing,
	 * since the stand-in keeps no storage.
	 */
	public Properties getDTSProperties(Properties base) {
		Properties p = new Properties();
		if (base != null) {
			p.putAll(base);
		}
		return p;
	}
}
