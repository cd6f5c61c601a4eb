/* Part of the stand-in for the XBRL engine's validation dialogs: a panel listing a validation report's
 * exceptions and inconsistencies, with the selected entry's full text below the list; the selected entry is the
 * report's user selection, and the window that owns the dialog is redrawn with it. */
package com.ihr.xbrl.uitools;

import com.ihr.xbrl.om.XBRLValidationReport;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

class ValidationReportPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/** One listed entry: its kind, one-line message and full text. */
	private static class Entry {
		final String kind;
		final String message;
		final String details;
		final Object source;

		Entry(String kind, String message, String details, Object source) {
			this.kind = kind;
			this.message = message;
			this.details = details;
			this.source = source;
		}
	}

	private final List<Entry> entries = new ArrayList<Entry>();

	ValidationReportPanel(XBRLValidationReport report) {
		super(new BorderLayout());
		if (report != null) {
			for (Iterator<? extends Throwable> i = report.getExceptions(); i.hasNext();) {
				Throwable t = i.next();
				String msg = t.getLocalizedMessage() == null ? t.getClass().getName() : t.getLocalizedMessage();
				entries.add(new Entry(t.getClass().getSimpleName(), msg, msg, t));
			}
			for (Iterator<?> i = report.getInconsistencies(); i.hasNext();) {
				Object o = i.next();
				String msg = o instanceof Throwable ? ((Throwable) o).getLocalizedMessage() : String.valueOf(o);
				entries.add(new Entry(o.getClass().getSimpleName(), msg, msg, o));
			}
		}
		final JTable table = new JTable(new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			public int getRowCount() {
				return entries.size();
			}

			public int getColumnCount() {
				return 2;
			}

			@Override
			public String getColumnName(int column) {
				return column == 0 ? "Kind" : "Message"; //$NON-NLS-1$ //$NON-NLS-2$
			}

			public Object getValueAt(int row, int column) {
				Entry e = entries.get(row);
				return column == 0 ? e.kind : e.message;
			}
		});
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getColumnModel().getColumn(0).setPreferredWidth(150);
		table.getColumnModel().getColumn(1).setPreferredWidth(550);
		final JTextArea details = new JTextArea();
		details.setEditable(false);
		details.setLineWrap(true);
		details.setWrapStyleWord(true);
		table.getSelectionModel().addListSelectionListener(e -> {
			int row = table.getSelectedRow();
			details.setText(row < 0 ? "" : entries.get(row).details); //$NON-NLS-1$
			details.setCaretPosition(0);
			if (report != null) {
				report.setUserSelected(row < 0 ? null : entries.get(row).source);
				Window w = SwingUtilities.getWindowAncestor(this);
				if (w != null && w.getOwner() != null)
					w.getOwner().repaint();
			}
		});
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), new JScrollPane(details));
		split.setResizeWeight(0.7);
		add(split, BorderLayout.CENTER);
		add(new JLabel(" " + entries.size() + " issue(s)"), BorderLayout.SOUTH); //$NON-NLS-1$ //$NON-NLS-2$
		if (!entries.isEmpty()) {
			table.setRowSelectionInterval(0, 0);
		}
	}
}
