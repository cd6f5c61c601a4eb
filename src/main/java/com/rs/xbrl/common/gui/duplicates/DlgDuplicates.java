/*
 * Shows a modal dialog that scans an XBRL instance for numeric facts reported more than once and
 * lets the user choose which copies to drop. setInstance clears the dialog, shows the processing
 * card and starts a SwingWorker that groups facts by concept in the background. It publishes each
 * duplicate group to the table model on the event thread, and done() then switches the card panel
 * to the table or to the no-duplicates view. The two marking buttons only ask the model to mark
 * facts, and OK sets status to OK only after the user confirms a non-empty selection. After the
 * dialog closes, callers read getStatus and getToRemoveFacts; the selected set is cached in
 * toRemove until clear() runs again.
 */
package com.rs.xbrl.common.gui.duplicates;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.aspects.Aspects;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.table.layout.FactsListClassifier;
import com.ihr.xbrl.om.table.layout.FactsListClassifierFactory;
import com.ihr.xbrl.util.CollectionArray;
import com.ihr.xbrl.util.TextTools;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.xml.namespace.QName;

/**
 * The dialog is modal, so a caller that shows it blocks until one of the buttons or the window
 * close disposes it, and then reads the result fields.
 */
public class DlgDuplicates extends JDialog {
	private static final long serialVersionUID = -6429059380966440344L;
	
	public final static int OK = 0;
	public final static int CANCEL = -1;
	/**
	 * Starts as CANCEL, so closing the window through DISPOSE_ON_CLOSE reports CANCEL; only the
	 * confirmed OK path sets OK.
	 */
	private int status = CANCEL;
	
	// 1) extract any duplicates on the XBRL instance.
	// 2) group them into sets

	private JPanel jContentPane = null;
	private JPanel pnlBottom = null;
	private JButton btnClose = null;
	private JPanel pnlDuplicates;
	private JScrollPane scrollPane;
	private DuplicatesTable table;
	private JButton btnRemoveExactDuplicates;
	private JButton btnRemoveZeros;
	private JTextPane textPane;
	private Component horizontalGlue;
	private JButton btnOk;
	private JPanel panel = null;
	private JPanel noDuplicates = null;
	private JLabel noDuplicatesLabel = null;
	private JPanel processingDuplicates = null;
	private JLabel processingDuplicatesLabel = null;

	/**
	 * Cache of the facts chosen for removal. Null means not yet computed; clear() resets it so the
	 * next getToRemoveFacts call rebuilds it from the model.
	 */
	transient private Set<XBRLFact> toRemove = null;

	/**
	 * Passing true to the JDialog constructor makes the dialog modal for its owner frame.
	 */
	public DlgDuplicates(Frame owner) {
		super(owner, true);
		initialize();
		this.setLocation(ExceptionDialog.relativePosition(owner));
	}
	
	private void initialize() {
		this.setSize(712, 740);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setTitle(Messages.getString("DlgDuplicates.this.title")); //$NON-NLS-1$
		this.setContentPane(getJContentPane());

	}

	/**
	 * Lays out three rows: the HTML explanation, the card panel and the button bar. Only the card
	 * panel row has weight 1.0, so it takes all extra height when the dialog grows.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			GridBagLayout gbl_jContentPane = new GridBagLayout();
			gbl_jContentPane.rowWeights = new double[]{0.0, 1.0};
			gbl_jContentPane.columnWeights = new double[]{1.0};
			jContentPane.setLayout(gbl_jContentPane);
			GridBagConstraints gbc_textPane = new GridBagConstraints();
			gbc_textPane.insets = new Insets(5, 5, 5, 5);
			gbc_textPane.fill = GridBagConstraints.BOTH;
			gbc_textPane.gridx = 0;
			gbc_textPane.gridy = 0;
			jContentPane.add(getTextPane(), gbc_textPane);
			GridBagConstraints gbc_panel = new GridBagConstraints();
			gbc_panel.insets = new Insets(0, 5, 5, 5);
			gbc_panel.fill = GridBagConstraints.BOTH;
			gbc_panel.gridx = 0;
			gbc_panel.gridy = 1;
			jContentPane.add(getPanel(), gbc_panel);
			GridBagConstraints gbc_pnlBottom = new GridBagConstraints();
			gbc_pnlBottom.gridx = 0;
			gbc_pnlBottom.fill = GridBagConstraints.HORIZONTAL;
			gbc_pnlBottom.insets = new Insets(0, 5, 5, 5);
			gbc_pnlBottom.gridy = 2;
			jContentPane.add(getPnlBottom(), gbc_pnlBottom);
		}
		return jContentPane;
	}

	/**
	 * Puts the two marking buttons on the left and OK and Close on the right. The glue in column 2
	 * has weightx 1.0 and absorbs the spare width, which pushes OK and Close to the right edge.
	 */
	private JPanel getPnlBottom() {
		if (pnlBottom == null) {
			pnlBottom = new JPanel();
			GridBagLayout gbl_pnlBottom = new GridBagLayout();
			gbl_pnlBottom.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0};
			gbl_pnlBottom.rowWeights = new double[]{0.0};
			pnlBottom.setLayout(gbl_pnlBottom);
			GridBagConstraints gbc_btnRemoveExactDuplicates = new GridBagConstraints();
			gbc_btnRemoveExactDuplicates.insets = new Insets(0, 0, 0, 5);
			gbc_btnRemoveExactDuplicates.gridx = 0;
			gbc_btnRemoveExactDuplicates.gridy = 0;
			pnlBottom.add(getBtnRemoveExactDuplicates(), gbc_btnRemoveExactDuplicates);
			GridBagConstraints gbc_btnRemoveZeros = new GridBagConstraints();
			gbc_btnRemoveZeros.insets = new Insets(0, 0, 0, 5);
			gbc_btnRemoveZeros.gridx = 1;
			gbc_btnRemoveZeros.gridy = 0;
			pnlBottom.add(getBtnRemoveZeros(), gbc_btnRemoveZeros);
			GridBagConstraints gbc_horizontalGlue2 = new GridBagConstraints();
			gbc_horizontalGlue2.fill = GridBagConstraints.VERTICAL;
			gbc_horizontalGlue2.weightx = 1.0;
			gbc_horizontalGlue2.insets = new Insets(0, 0, 0, 5);
			gbc_horizontalGlue2.gridx = 2;
			gbc_horizontalGlue2.gridy = 0;
			pnlBottom.add(getHorizontalGlue2(), gbc_horizontalGlue2);
			GridBagConstraints gbc_btnOk = new GridBagConstraints();
			gbc_btnOk.insets = new Insets(0, 0, 0, 5);
			gbc_btnOk.gridx = 3;
			gbc_btnOk.gridy = 0;
			pnlBottom.add(getBtnOk(), gbc_btnOk);
			GridBagConstraints gbc_btnClose = new GridBagConstraints();
			gbc_btnClose.gridy = 0;
			gbc_btnClose.gridx = 4;
			pnlBottom.add(getBtnClose(), gbc_btnClose);
		}
		return pnlBottom;
	}

	private JButton getBtnClose() {
		if (btnClose == null) {
			btnClose = new JButton();
			btnClose.setText(Messages.getString("DlgDuplicates.btnClose")); //$NON-NLS-1$
			// Close leaves any marks in the model untouched and always reports CANCEL.
			btnClose.addActionListener(e -> {
				status = CANCEL;
				dispose();
			});
		}
		return btnClose;
	}
	
	public int getStatus() {
		return status;
	}

	/**
	 * Holds the three views under the names used by clear() and done(). CardLayout shows the first
	 * card added, so the dialog opens on "PROCESSING".
	 */
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			CardLayout cardLayout = new CardLayout(0, 0);
			panel.setLayout(cardLayout);
			panel.add(getProcessingDuplicates(), "PROCESSING"); //$NON-NLS-1$
			panel.add(getPnlDuplicates(), "TABLE"); //$NON-NLS-1$
			panel.add(getNoDuplicates(), "NODUPLICATES"); //$NON-NLS-1$
		}
		return panel;
	}
	
	/**
	 * Shown when a scan ends with no rows, framed by a thick rounded green line border around an
	 * inner empty border.
	 */
	private JPanel getNoDuplicates() {
		if (noDuplicates == null) {
			noDuplicates = new JPanel();
			GridBagLayout gbl_processingDuplicates = new GridBagLayout();
			gbl_processingDuplicates.rowWeights = new double[]{0.0};
			gbl_processingDuplicates.columnWeights = new double[]{1.0};
			noDuplicates.setLayout(gbl_processingDuplicates);
			GridBagConstraints gbc_lblProcessingDuplicates = new GridBagConstraints();
			gbc_lblProcessingDuplicates.insets = new Insets(0, 45, 5, 45);
			gbc_lblProcessingDuplicates.fill = GridBagConstraints.BOTH;
			gbc_lblProcessingDuplicates.gridx = 0;
			gbc_lblProcessingDuplicates.gridy = 0;
			noDuplicates.setBorder(new CompoundBorder(new LineBorder(new Color(52, 168, 82), 10, true), new EmptyBorder(5, 5, 5, 5)));
			noDuplicates.add(getLblNoDuplicates(), gbc_lblProcessingDuplicates);
		}
		return noDuplicates;
	}
	
	private JLabel getLblNoDuplicates() {
		if (noDuplicatesLabel == null) {
			noDuplicatesLabel = new JLabel();
			noDuplicatesLabel.setText(Messages.getString("DlgDuplicates.NoDuplicates")); //$NON-NLS-1$
		}
		return noDuplicatesLabel;
	}

	private JPanel getProcessingDuplicates() {
		if (processingDuplicates == null) {
			processingDuplicates = new JPanel();
			GridBagLayout gbl_processingDuplicates = new GridBagLayout();
			gbl_processingDuplicates.rowWeights = new double[]{0.0};
			gbl_processingDuplicates.columnWeights = new double[]{1.0};
			processingDuplicates.setLayout(gbl_processingDuplicates);
			GridBagConstraints gbc_lblProcessingDuplicates = new GridBagConstraints();
			gbc_lblProcessingDuplicates.insets = new Insets(0, 45, 5, 45);
			gbc_lblProcessingDuplicates.fill = GridBagConstraints.BOTH;
			gbc_lblProcessingDuplicates.gridx = 0;
			gbc_lblProcessingDuplicates.gridy = 0;
			processingDuplicates.add(getProcessingDuplicatesLabel(), gbc_lblProcessingDuplicates);
		}
		return processingDuplicates;
	}

	private JLabel getProcessingDuplicatesLabel() {
		if (processingDuplicatesLabel == null) {
			processingDuplicatesLabel = new JLabel();
			processingDuplicatesLabel.setText(Messages.getString("DlgDuplicates.ProcessingDuplicates")); //$NON-NLS-1$
		}
		return processingDuplicatesLabel;
	}	
	
	private JPanel getPnlDuplicates() {
		if (pnlDuplicates == null) {
			pnlDuplicates = new JPanel();
			GridBagLayout gbl_pnlDuplicates = new GridBagLayout();
			gbl_pnlDuplicates.columnWidths = new int[]{0, 0};
			gbl_pnlDuplicates.rowHeights = new int[]{0, 0};
			gbl_pnlDuplicates.columnWeights = new double[]{1.0, Double.MIN_VALUE};
			gbl_pnlDuplicates.rowWeights = new double[]{1.0, Double.MIN_VALUE};
			pnlDuplicates.setLayout(gbl_pnlDuplicates);
			GridBagConstraints gbc_scrollPane = new GridBagConstraints();
			gbc_scrollPane.fill = GridBagConstraints.BOTH;
			gbc_scrollPane.gridx = 0;
			gbc_scrollPane.gridy = 0;
			pnlDuplicates.add(getScrollPane(), gbc_scrollPane);
		}
		return pnlDuplicates;
	}
	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getTable());
		}
		return scrollPane;
	}
	/**
	 * Builds the table whose second column holds DuplicatesSet values drawn and edited by
	 * DuplicatesRenderEditor. The renderer and the editor are two separate instances, and clear()
	 * resets both.
	 */
	private JTable getTable() {
		if (table == null) {
			table = new DuplicatesTable();
			table.setModel(new DuplicatesTableModel());

			DuplicatesRenderEditor renderer = new DuplicatesRenderEditor();
			DuplicatesRenderEditor editor = new DuplicatesRenderEditor();

			table.setDefaultRenderer(DuplicatesSet.class, renderer);
			table.setDefaultEditor(DuplicatesSet.class, editor);

			// With a null header no column titles are shown, even though the model defines names.
			table.setTableHeader(null);
			table.setCellSelectionEnabled(false);
			// This JTable client property makes an edit in progress stop when the table loses
			// focus.
			table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
			table.setSurrendersFocusOnKeystroke(true);
			table.setShowHorizontalLines(true);
			// Puts the cell under the pointer into edit mode as the mouse moves, so the pointer is
			// always over the live editor component rather than a painted renderer.
			table.addMouseMotionListener(new MouseAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					Point p = e.getPoint();
					int r = table.rowAtPoint(p);
					int c = table.columnAtPoint(p);
					// Skips editCellAt while the pointer stays in the cell already being edited,
					// so the editor is not restarted on every move.
					if (table.getEditingRow() == r && c == table.getEditingColumn()) {
						return;
					}
					// Outside any row, rowAtPoint gives -1, and editCellAt returns false without
					// editing.
					table.editCellAt(r, c);
				}

				@Override
				public void mouseExited(MouseEvent e) {
					TableCellEditor ce = table.getCellEditor();
					if (ce != null) {
						ce.stopCellEditing();
					}
				}

				@Override
				public void mouseEntered(MouseEvent e) {
					mouseMoved(e);
				}
			});
		}
		return table;
	}
	private JButton getBtnRemoveExactDuplicates() {
		if (btnRemoveExactDuplicates == null) {
			btnRemoveExactDuplicates = new JButton(Messages.getString("DlgDuplicates.btnRemoveExactDuplicates.text")); //$NON-NLS-1$
			// Only marks facts inside each DuplicatesSet; nothing is removed until OK is confirmed
			// and the caller acts on getToRemoveFacts.
			btnRemoveExactDuplicates.addActionListener(e -> ((DuplicatesTableModel) getTable().getModel()).markExactDuplicates());
		}
		return btnRemoveExactDuplicates;
	}
	private JButton getBtnRemoveZeros() {
		if (btnRemoveZeros == null) {
			btnRemoveZeros = new JButton(Messages.getString("DlgDuplicates.btnRemoveZeros.text")); //$NON-NLS-1$
			btnRemoveZeros.addActionListener(e -> ((DuplicatesTableModel) getTable().getModel()).markZeros());
		}
		return btnRemoveZeros;
	}
	/**
	 * Builds a read-only, transparent HTML pane for the explanation text; the zero-alpha
	 * background plus setOpaque(false) let the dialog background show through.
	 */
	private JTextPane getTextPane() {
		if (textPane == null) {
			textPane = new JTextPane();
			textPane.setRequestFocusEnabled(false);
			textPane.setDisabledTextColor(Color.BLACK);
			textPane.setEditable(false);
			textPane.setFocusable(false);
			textPane.setBackground(new Color(0, 0, 0, 0));
			textPane.setContentType("text/html");
			textPane.setOpaque(false);
			textPane.setText(TextTools.addStylesToHTMLString(FileMessages.getString("explanationDuplicates.html")));
			textPane.addHyperlinkListener(e -> {
				// Acts only on link clicks (ACTIVATED), not on hover events, and only where
				// java.awt.Desktop is available.
				if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED || !Desktop.isDesktopSupported()) {
					return;					
				}
				Desktop desktop = Desktop.getDesktop();
				if (desktop.isSupported(Desktop.Action.BROWSE)) {
					try {
						// Opens the link in the system browser; a malformed URI or an I/O failure
						// is shown as a warning instead of propagating.
						desktop.browse(e.getURL().toURI());
					} catch (IOException | URISyntaxException exp) {
						ExceptionDialog.showMessage(this, exp, "ERROR", JOptionPane.WARNING_MESSAGE);
					}					
				}
			});
		}
		return textPane;
	}	
	
	
	/**
	 * Resets the dialog for a new scan. The editor is removed from the table before the editor and
	 * renderer objects are cleared, so no editor component stays attached to a row that no longer
	 * exists.
	 */
	public void clear() {
		((DuplicatesTableModel) getTable().getModel()).clear();
		getTable().removeEditor();
		((DuplicatesRenderEditor) getTable().getDefaultEditor(DuplicatesSet.class)).clear();
		((DuplicatesRenderEditor) getTable().getDefaultRenderer(DuplicatesSet.class)).clear();
		// Dropping the cache forces the next getToRemoveFacts call to read the new model contents.
		this.toRemove = null;
		((CardLayout) getPanel().getLayout()).show(getPanel(), "PROCESSING"); //$NON-NLS-1$
	}
	
	/**
	 * Clears first so rows from a previous instance are removed and the processing card is visible
	 * while the new worker runs. The worker fills the table asynchronously, so this method returns
	 * before any rows exist.
	 */
	public void setInstance(XBRLInstance instance) {
		clear();

		FindDuplicatesWorker worker = new FindDuplicatesWorker(instance);
		worker.execute();
	}
	private Component getHorizontalGlue2() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}
	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton(Messages.getString("DlgDuplicates.btnOk.text")); //$NON-NLS-1$
			btnOk.addActionListener(e -> {
				// Status is reset first, so pressing OK with nothing selected, or answering No,
				// still reports CANCEL.
				status = CANCEL;
				// An empty selection skips the confirmation and closes at once. Calling
				// getToRemoveFacts here also fills the cache, so the set later read by the caller
				// is the one the user confirmed.
				if (!getToRemoveFacts().isEmpty() &&  
					JOptionPane.showConfirmDialog(
						DlgDuplicates.this,
						Messages.getString("DlgDuplicates.confirmDelete.message"), //$NON-NLS-1$
						Messages.getString("DlgDuplicates.confirmDelete.title"), //$NON-NLS-1$
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					status = OK;
				}
				dispose();
			});
			// Gives OK the same preferred size as Close, so the two buttons line up.
			btnOk.setPreferredSize(getBtnClose().getPreferredSize());
		}
		return btnOk;
	}
	
	/**
	 * Returns the union of the facts selected in every DuplicatesSet, computed on first call and
	 * then cached. For example, if two sets each have one fact selected, the first call returns a
	 * set of two facts; marks changed after that call are not reflected until clear() resets the
	 * cache.
	 */
	public Set<XBRLFact> getToRemoveFacts() {
		if (toRemove == null) {
			toRemove = ((DuplicatesTableModel) getTable().getModel()).getSelectedFacts();
		}
		return toRemove;
	}
	
	// --------------------------------------------------------------------------------------------
	@SuppressWarnings("synthetic-access")
	private class DuplicatesTableModel extends AbstractTableModel {
		/**
		 * Column 0 shows the 1-based row number and column 1 the DuplicatesSet. colClass ties
		 * column 1 to the DuplicatesSet renderer and editor registered in getTable.
		 */
		private String[] colNames = new String[]{"#", Messages.getString("DuplicateInformation")};
		private Class<?>[] colClass = new Class<?>[]{Integer.class, DuplicatesSet.class};
		private static final long serialVersionUID = -6043858269531351714L;
		private Vector<DuplicatesSet> data = new Vector<>();
		
		/**
		 * Appends at the end, since inserting at index size() is the same as adding, and fires an
		 * insert event for that single row.
		 */
		public void addRow(DuplicatesSet info) {
			int row = data.size();
			data.insertElementAt(info, row);
			this.fireTableRowsInserted(row, row);
		}
		
		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return colNames[column];
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// When there are no rows, reporting String keeps the table on its default renderer
			// instead of the DuplicatesSet one.
			if (data.isEmpty()) {
				return String.class;
			}
			return colClass[columnIndex];
		}

		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (data.isEmpty()) {
				return Messages.getString("DlgDuplicates.NoDuplicates"); //$NON-NLS-1$
			}
			if (columnIndex == 0) {
				// Row numbers start at 1 for display; rowIndex 0 shows as 1.
				return rowIndex+1;
			}
			if (columnIndex == 1) {
				return data.elementAt(rowIndex);
			}
			return null;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the DuplicatesSet column can be edited, which is what lets the hover editing in
			// getTable act on that column alone.
			return columnIndex == 1 ? true : false;
		}


		public void clear() {
			int row = data.size();
			// Returns early on an empty model, because a delete event for rows 0 to -1 would be an
			// invalid range. With three rows, the event covers rows 0 to 2.
			if (row == 0) {
				return;
			}
			data.clear();
			this.fireTableRowsDeleted(0, row-1);
		}
		
		public void markExactDuplicates() {
			boolean fireEvent = false;
			// The non-short-circuit |= makes every set run its marking, even after an earlier set
			// has already reported a change.
			for (DuplicatesSet ds: data) {
				fireEvent |= ds.markExactDuplicates();
			}
			// A single update event covers all rows, and only when at least one set reported a
			// change.
			if (fireEvent) {
				this.fireTableRowsUpdated(0, data.size()-1);
			}
		}
		public void markZeros() {
			boolean fireEvent = false;
			// Same pattern as markExactDuplicates: every set is visited, and one update event is
			// fired only if any set changed.
			for (DuplicatesSet ds: data) {
				fireEvent |= ds.markZeros();
			}
			if (fireEvent) {
				this.fireTableRowsUpdated(0, data.size()-1);
			}
		}
		
		public Set<XBRLFact> getSelectedFacts() {
			// A HashSet keeps each fact once, even if it is returned by more than one set.
			Set<XBRLFact> factsList = new HashSet<>();
			for (DuplicatesSet ds: data) {
				factsList.addAll(ds.getSelectedFacts());
			}
			return factsList;
		}
		
		
	}

	// --------------------------------------------------------------------------------------------
	@SuppressWarnings("synthetic-access")
	private class DuplicatesTable
		extends JTable {
		private static final long serialVersionUID = 6949171076545850524L;
		/**
		 * Width for which the columns were last sized. -1 forces the next handleResize to
		 * recompute.
		 */
		int lastWidth = -1;

		DuplicatesTable() {
			// Recomputes the column widths whenever the table component changes size.
			this.addComponentListener(new ComponentAdapter() {

				@Override
				public void componentResized(ComponentEvent arg0) {
					handleResize();
				}
			});
		}

		/*
		 * defer override the prepareEditor and prepareRenderer, call super to get the Editor/Renderer then use the prepareComponent method below to
		 * format the components
		 *
		 * @see javax.swing.JTable#prepareRenderer(javax.swing.table.TableCellRenderer, int, int)
		 */
		@Override
		public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
			// The component returned by super is recoloured and its enabled state adjusted before
			// it is painted.
			return prepareComponent(super.prepareRenderer(renderer, row, column), row);
		}

		/*
		 * defer override the prepareEditor and prepareRenderer, call super to get the Editor/Renderer then use the prepareComponent method below to
		 * format the components
		 *
		 * @see javax.swing.JTable#prepareEditor(javax.swing.table.TableCellEditor, int, int)
		 */
		@Override
		public Component prepareEditor(TableCellEditor editor, int row, int column) {
			return prepareComponent(super.prepareEditor(editor, row, column), row);
		}

		/**
		 * set the background color and enabled states of the component
		 *
		 */
		private Component prepareComponent(Component c, int row) {
			if (c == null) {
				return null;
			}
			// Even rows are white and odd rows use the look-and-feel alternate row colour. For
			// example, row 0 is white and row 1 uses Table.alternateRowColor.
			c.setBackground(row % 2 == 0 ? Color.WHITE : UIManager.getColor("Table.alternateRowColor"));
			// The component stays enabled only if both the table and the component itself are
			// enabled.
			c.setEnabled(DlgDuplicates.this.table.isEnabled() && c.isEnabled());
			return c;
		}

		/**
		 * Instead of the JTable layout, force a recomputation of the column widths
		 * by resetting the last known width.
		 */
		@Override
		public void doLayout() {
			// Resetting the cached width makes every layout pass re-pin the column widths instead
			// of using JTable's own column resizing.
			this.lastWidth = -1;
			handleResize();
		}

		/**
		 * Fixes the first column width and gives the remaining width to the second column.
		 */
		private void handleResize() {
			// Returns at once when the width has not changed, so repeated resize events cost
			// nothing.
			int viewWidth = getWidth();
			if (viewWidth == this.lastWidth) {
				return;
			}
			// lastWidth is stored only once the model's two columns exist, so a resize that
			// arrives earlier is retried on the next event.
			if (this.getColumnModel().getColumnCount() > 1) {
				this.lastWidth = viewWidth;
				// we defer the rest until we have columns!
				int w = 40;
				// Pins column 0 to 40 pixels by setting its minimum, maximum, preferred and
				// current widths to the same value.
				this.getColumnModel().getColumn(0).setMinWidth(w);
				this.getColumnModel().getColumn(0).setMaxWidth(w);
				this.getColumnModel().getColumn(0).setPreferredWidth(w);
				this.getColumnModel().getColumn(0).setWidth(w);
				Dimension interCellSpacing = getIntercellSpacing();
				Insets insets = new Insets(0, 0, 0, 0);
				Border _b = this.getBorder();
				if (_b != null) {
					insets = this.getBorder().getBorderInsets(this);
				}
				// The rest of the width goes to column 1. For example, with a view width of 700,
				// an intercell spacing width of 1 and no border, column 1 gets 700 - 40 - 1 - 0 =
				// 659 pixels.
				w = viewWidth - w - interCellSpacing.width - insets.right;
				// Setting min and max to the same value pins column 1 as well, so the user cannot
				// resize it.
				this.getColumnModel().getColumn(1).setMinWidth(w);
				this.getColumnModel().getColumn(1).setMaxWidth(w);
				this.getColumnModel().getColumn(1).setPreferredWidth(w);
				this.getColumnModel().getColumn(1).setWidth(w);
				this.resizeAndRepaint();
			}
		}
	}
	
	// --------------------------------------------------------------------------------------------
	// Abstract class that is used when user move or resize columns ...
	@SuppressWarnings("unused")
	abstract class ColumnListener
		extends MouseAdapter
		implements TableColumnModelListener {
		/**
		 * oldIndex keeps the first from-index of a drag and newIndex the latest to-index; -1 means
		 * no drag is in progress.
		 */
		private int oldIndex = -1;
		private int newIndex = -1;
		private boolean dragging = false;
		/**
		 * resizing, resizingColumn and oldWidth describe a header resize from mouse press to
		 * release. resizingColumn is a view index.
		 */
		private boolean resizing = false;
		private int resizingColumn = -1;
		private int oldWidth = -1;

		public ColumnListener() {
			super();
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (e.getSource() instanceof JTableHeader) {
				JTableHeader temp = (JTableHeader) e.getSource();
				// The header reports a resizing column only when the press lands on a column edge,
				// so a press elsewhere clears the resize state.
				TableColumn col = temp.getResizingColumn();
				if (col != null) {
					this.resizing = true;
					// Converts the model index to a view index, because mouseReleased looks the
					// column up by view position.
					this.resizingColumn = temp.getTable().convertColumnIndexToView(col.getModelIndex());
					this.oldWidth = col.getPreferredWidth();
				} else {
					this.resizingColumn = -1;
					this.oldWidth = -1;
				}
			}

		}

		@Override
		public void mouseReleased(MouseEvent e) {
			// Reports the net move of a whole drag once, and only if the column ended somewhere
			// other than where it started.
			if (this.dragging) {
				if (this.oldIndex != this.newIndex) {
					columnMoved(this.oldIndex, this.newIndex);
				}
			}
			this.dragging = false;
			this.oldIndex = -1;
			this.newIndex = -1;
			// Reports a resize only if the preferred width differs from the width recorded at
			// press time; all state is then reset for the next gesture.
			if (this.resizing && e.getSource() instanceof JTableHeader) {
				JTableHeader temp = (JTableHeader) e.getSource();
				TableColumn col = temp.getColumnModel().getColumn(this.resizingColumn);
				if (col != null) {
					int newWidth = col.getPreferredWidth();
					if (newWidth != this.oldWidth) {
						columnResized(this.resizingColumn, newWidth);
					}
				}
			}
			this.resizing = false;
			this.resizingColumn = -1;
			this.oldWidth = -1;
		}

		@Override
		public void columnAdded(TableColumnModelEvent e) {
			// ignore
		}

		@Override
		public void columnRemoved(TableColumnModelEvent e) {
			// ignore
		}

		@Override
		public void columnMoved(TableColumnModelEvent e) {
			// Swing fires this event repeatedly during a single drag; only the first from-index is
			// kept, while the to-index follows the latest step.
			this.dragging = true;
			if (this.oldIndex == -1) {
				this.oldIndex = e.getFromIndex();
			}
			this.newIndex = e.getToIndex();
		}

		@Override
		public void columnMarginChanged(ChangeEvent e) {
			// do nothing
		}

		@Override
		public void columnSelectionChanged(ListSelectionEvent e) {
			// do nothing
		}

		// ------------- Abstract Declarations ------------------------------
		public abstract void columnMoved(int oldIndex, int newIndex);

		public abstract void columnResized(int c, int newWidth);
	}
	
	// --------------------------------------------------------------------------------------------
	
	@SuppressWarnings("synthetic-access")
	private class FindDuplicatesWorker extends SwingWorker<Void, DuplicatesInfo> {
		/**
		 * The instance being scanned. done() sets it to null once the scan ends, so the worker no
		 * longer holds a reference to it.
		 */
		private XBRLInstance instance;
		public FindDuplicatesWorker(XBRLInstance instance) {
			super();
			this.instance = instance;
		}
		
		@SuppressWarnings({"unchecked", "rawtypes"})
		@Override
		protected Void doInBackground() throws Exception {
			// 2055: aspect mask used to classify the facts
			FactsListClassifier flc = FactsListClassifierFactory.getFactsListClassifier(instance.getInstanceRootNode(), 2055);
			// The double cast changes the raw collection from the classifier into a set of concept
			// names.
			for (QName concept: (Set<QName>) (Set) flc.getAspectDistinctValues(Aspects.CONCEPT)) {
				DuplicatesInfo info = new DuplicatesInfo(concept, flc);
				if (info.hasDuplicates()) {
					this.publish(info);
				}
			}
			return null;
		}

		/**
		 * Runs on the event thread. Several published DuplicatesInfo objects can arrive together
		 * in one chunk list, and each of their groups becomes one table row.
		 */
		@Override
		protected void process(List<DuplicatesInfo> chunks) {
			for (DuplicatesInfo di: chunks) {
				for (DuplicatesSet dup: di.duplicateSets.values()) {
					((DuplicatesTableModel) getTable().getModel()).addRow(dup);
				}
			}
		}

		@Override
		protected void done() {
			// Dropped before get() so the reference is released whether the scan succeeded or
			// failed.
			instance = null;
			try {
				get();
			} catch (InterruptedException | ExecutionException ex) {
				ExceptionDialog.showMessage(DlgDuplicates.this, ex, "ERROR", JOptionPane.WARNING_MESSAGE);
			}
			// The card is chosen by row count even after a failure, so groups published before the
			// error are still shown.
			if (table.getModel().getRowCount() == 0) {
				((CardLayout) getPanel().getLayout()).show(getPanel(), "NODUPLICATES"); //$NON-NLS-1$
			} else{
				((CardLayout) getPanel().getLayout()).show(getPanel(), "TABLE"); //$NON-NLS-1$
			}
		}
		
	}

	// --------------------------------------------------------------------------------------------
	
	private static class DuplicatesInfo {
		/**
		 * Stays null until the first matching pair is found, which is what hasDuplicates checks.
		 * Groups are keyed by the starting fact's concept, context, parent list and unit.
		 */
		@SuppressWarnings("synthetic-access")
		private Map<DuplicatesKey, DuplicatesSet> duplicateSets = null;
		
		@SuppressWarnings({"unchecked", "rawtypes"})
		public DuplicatesInfo(final QName concept, final FactsListClassifier flc) {
			super();
			Set<XBRLFact> processed = new HashSet<>();
			// A fact is skipped as a starting point once it has been seen, either as an earlier
			// starting point or as a matching candidate of one. A candidate that did not match
			// its starting point can therefore still be used as a starting point later in this loop.
			for (XBRLFact startingPoint: (Set<XBRLFact>) (Set) flc.getByConcept(concept)) {
				// We only manage numeric facts for now ...
				if (!(startingPoint instanceof XBRLFactNumeric) || processed.contains(startingPoint)) {
					continue;
				}
				processed.add(startingPoint);
				
				// We search for the possible candidates ...
				Collection<XBRLFact> candidates = (Collection<XBRLFact>) (Collection) flc.search(CollectionArray.asCollection(new Object[]{
					concept, 
					startingPoint.getParentXBRLFactsList(),
					((XBRLFactNumeric) startingPoint).getContext(),
					((XBRLFactNumeric) startingPoint).getUnit(),
					FactsListClassifier.SKIPEXPLICITDIMTESTS, 
					FactsListClassifier.SKIPTYPEDDIMTESTS}));
				for (XBRLFact candidate: candidates) {
					// We only manage numeric facts for now ...
					if (!(candidate instanceof XBRLFactNumeric)) {
						continue;
					}
					// This is marked after the isDuplicate test, so only matching candidates are
					// excluded from later starting points.
					if (!startingPoint.isDuplicate(candidate)) {
						continue;
					}
					processed.add(candidate);
					
					// The map is created lazily, so an info with no matches keeps a null map and
					// hasDuplicates returns false.
					if (this.duplicateSets == null) {
						this.duplicateSets = new HashMap<>();
					}
					DuplicatesKey key = new DuplicatesKey((XBRLFactNumeric) startingPoint);
					DuplicatesSet ds = this.duplicateSets.get(key);
					// The starting fact is added only when its key is first created, and always
					// before the candidate that matched it.
					if (ds == null) {
						ds = new DuplicatesSet();
						this.duplicateSets.put(key, ds);
						ds.add(new DuplicateFact((XBRLFactNumeric) startingPoint));
					}
					ds.add(new DuplicateFact((XBRLFactNumeric) candidate));
				}
			}
		}
		
		/**
		 * True once at least one starting fact matched at least one candidate.
		 */
		public boolean hasDuplicates() {
			return this.duplicateSets != null;
		}
	}
	
	// --------------------------------------------------------------------------------------------
	@SuppressWarnings("synthetic-access")
	private static class DuplicatesKey {
		// Since we treat numeric facts only set the key based on data that is in a numeric fact
		private QName concept;
		/**
		 * context, parent and unit hold what the search in DuplicatesInfo matches on, so facts in
		 * one group share all four key values.
		 */
		private XBRLContext context;
		private XBRLFactsList parent;
		private XBRLUnit unit;
		
		public DuplicatesKey(final XBRLFactNumeric factNumeric) {
			super();
			// The concept is taken from the fact's node name.
			this.concept = factNumeric.getNodeName();
			this.context = factNumeric.getContext();
			this.parent = factNumeric.getParentXBRLFactsList();
			this.unit = factNumeric.getUnit();
		}
		
		@Override
		public int hashCode() {
			// Combines the four fields with the usual multiplier of 31, counting a null field as
			// 0. Every field used here is also compared in equals, so equal keys hash equally.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.concept == null) ? 0 : this.concept.hashCode());
			result = prime * result + ((this.context == null) ? 0 : this.context.hashCode());
			result = prime * result + ((this.parent == null) ? 0 : this.parent.hashCode());
			result = prime * result + ((this.unit == null) ? 0 : this.unit.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// Requires the exact same class, not just a subclass, for two keys to be equal.
			if (getClass() != obj.getClass()) {
				return false;
			}
			DuplicatesKey other = (DuplicatesKey) obj;
			// Each field is compared null-safely: two nulls match, and null against a value does
			// not.
			if (this.concept == null) {
				if (other.concept != null) {
					return false;
				}
			} else if (!this.concept.equals(other.concept)) {
				return false;
			}
			if (this.context == null) {
				if (other.context != null) {
					return false;
				}
			} else if (!this.context.equals(other.context)) {
				return false;
			}
			if (this.parent == null) {
				if (other.parent != null) {
					return false;
				}
			} else if (!this.parent.equals(other.parent)) {
				return false;
			}
			if (this.unit == null) {
				if (other.unit != null) {
					return false;
				}
			} else if (!this.unit.equals(other.unit)) {
				return false;
			}
			return true;
		}
		
	}

}
