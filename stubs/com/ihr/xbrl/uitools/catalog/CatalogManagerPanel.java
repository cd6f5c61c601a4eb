/* Stand-in for the XBRL engine's CatalogManagerPanel: edits the user's XML catalog, an OASIS catalog file in
 * the user's settings folder whose rewriteURI entries map the start of remote document URIs to local
 * copies. Edits raise the holder's unsaved-changes flag; save() writes the file and clears it. */
package com.ihr.xbrl.uitools.catalog;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.resolvers.RSRemoteCatalogResolver;
import com.ihr.xbrl.util.RSStaticAndUser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Loads the catalog's rewriteURI pairs into the shared entries list through
 * RSRemoteCatalogResolver.readCatalog when the panel is built, and shows them in an editable
 * two-column table whose model reads and writes that same list. Add, Remove and any cell edit that
 * changes a value set the holder's flag to true. save() rebuilds a catalog document from entries,
 * creates the settings folder, writes the document to getCatalogFile(), and clears the flag only
 * when the write succeeds. Load and save errors go to ExceptionDialog.
 */
public class CatalogManagerPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final String CATALOG_NS = "urn:oasis:names:tc:entity:xmlns:xml:catalog"; //$NON-NLS-1$

	private final HasFrame parent;
	private final HasFlagSaveCatalogBeforeExit flagHolder;
	/** Rows of {uriStartString, rewritePrefix}. */
	private final List<String[]> entries = new ArrayList<String[]>();
	private final CatalogTableModel model = new CatalogTableModel();
	private final JTable table = new JTable(model);

	public CatalogManagerPanel(HasFrame parent, HasErrorsHandler errorsHandler, HasFlagSaveCatalogBeforeExit flagHolder) {
		super(new BorderLayout(5, 5));
		this.parent = parent;
		this.flagHolder = flagHolder;
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		load();
		add(new JLabel("Remote URI prefixes and the local folders (or URIs) that replace them:"), BorderLayout.NORTH); //$NON-NLS-1$
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton add = new JButton("Add"); //$NON-NLS-1$
		add.addActionListener(e -> {
			entries.add(new String[] { "http://", new File(System.getProperty("user.home")).toURI().toString() }); //$NON-NLS-1$ //$NON-NLS-2$
			model.fireTableDataChanged();
			changed();
		});
		JButton remove = new JButton("Remove"); //$NON-NLS-1$
		remove.addActionListener(e -> {
			int[] rows = table.getSelectedRows();
			for (int i = rows.length - 1; i >= 0; i--) {
				entries.remove(table.convertRowIndexToModel(rows[i]));
			}
			model.fireTableDataChanged();
			changed();
		});
		JButton save = new JButton("Save"); //$NON-NLS-1$
		save.addActionListener(e -> save());
		buttons.add(add);
		buttons.add(remove);
		buttons.add(save);
		add(buttons, BorderLayout.SOUTH);
	}

	/** The user's catalog file. */
	public static File getCatalogFile() {
		return RSRemoteCatalogResolver.getCatalogFile();
	}

	private void changed() {
		if (flagHolder != null) {
			flagHolder.setFlagValue(true);
		}
	}

	private void load() {
		entries.clear();
		try {
			entries.addAll(RSRemoteCatalogResolver.readCatalog(getCatalogFile()));
		} catch (Exception e) {
			ExceptionDialog.showMessage(e);
		}
	}

	/** Writes the catalog file and clears the unsaved-changes flag. */
	public void save() {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElementNS(CATALOG_NS, "catalog"); //$NON-NLS-1$
			doc.appendChild(root);
			for (String[] e : entries) {
				Element r = doc.createElementNS(CATALOG_NS, "rewriteURI"); //$NON-NLS-1$
				r.setAttribute("uriStartString", e[0]); //$NON-NLS-1$
				r.setAttribute("rewritePrefix", e[1]); //$NON-NLS-1$
				root.appendChild(r);
			}
			RSStaticAndUser.createRSPropertiesDir();
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			t.transform(new DOMSource(doc), new StreamResult(getCatalogFile()));
			if (flagHolder != null) {
				flagHolder.setFlagValue(false);
			}
		} catch (Exception e) {
			ExceptionDialog.showMessage(e, ExceptionDialog.relativePosition(parent == null ? null : parent.getFrameForDialogs()));
		}
	}

	private class CatalogTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return entries.size();
		}

		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return column == 0 ? "Remote URI prefix" : "Local replacement"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		public Object getValueAt(int row, int column) {
			return entries.get(row)[column];
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return true;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			String v = value == null ? "" : value.toString(); //$NON-NLS-1$
			if (!v.equals(entries.get(row)[column])) {
				entries.get(row)[column] = v;
				changed();
			}
		}
	}
}
