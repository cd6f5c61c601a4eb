/*
 * A modal dialog collects one value for each open key dimension of a table and, when confirmed,
 * adds a row with that key to the table. setTable loads the dimensions into FormKeyTableModel; the
 * value column hands out editor objects that DlgFormEditorResolver turns into a combo box for
 * explicit dimensions or a typed-dimension editor for typed ones. Every committed edit goes
 * through setValueAt, which stores the choice per dimension and re-runs checkAllValues. OK is
 * enabled, and newRowKey kept, only when every dimension has a value and the table has no facts
 * for that key yet. The OK button passes newRowKey to addRow, and getStatus reports which button
 * closed the dialog.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.DimensionalInstanceExplorer;
import com.ihr.xbrl.dts.EDimension;
import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.dts.OpenTableRowKeyMember;
import com.ihr.xbrl.dts.XMLFragmentMember;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.uitools.CellEditorResolver;
import com.ihr.xbrl.uitools.CellRendererResolver;
import com.rs.xbrl.instance.JButtonCellEditor;
import com.rs.xbrl.instance.OpenExplicitDimensionEditor;
import com.rs.xbrl.instance.OpenExplicitDimensionValueCellRenderer;
import com.rs.xbrl.instance.OpenTypedDimensionEditor;
import com.rs.xbrl.instance.OpenTypedDimensionValueCellRenderer;
import com.rs.xbrl.instance.XBRLFactUse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.xml.namespace.QName;

/**
 * This dialog asks the user for new values for the open dimensions in a table.
 */
public class DlgFormNewRowKey extends JDialog {

	/**
	 * Status value for OK.
	 */
	public static final int OK = 0;
	/**
	 * Status value for Cancel.
	 */
	public static final int CANCEL = -1;
	
	private static final long serialVersionUID = 1L;
	/**
	 * The status of the dialog is set to OK when the user clicks on the OK button, to CANCEL if the windows is closed otherwise.
	 */
	private int status = CANCEL;
	private JPanel jContentPane = null;
	
	private DimJTable table = null;
	private JButton btnOk = null;
	private JButton btnCancel = null;
	/**
	 * The table that gets the new row on OK; setTable stores it here and also in the model, which
	 * uses its own copy for the duplicate check.
	 */
	private transient FormViewPanel.OpenTableInstanceExplorer openTableKeyExplorer = null;
	private transient SupportsXBRLReportEdition supportsXBRLReportEdition;
	/**
	 * Set by checkAllValues only when the key is complete and unused, and set back to null when
	 * the key already has facts, so OK never adds a duplicate key.
	 */
	private OpenTableRowKeyMember newRowKey = null;
	/**
	 * Used by the concept renderer, the typed-value renderer, the editor resolver and the combo
	 * box labels, all created lazily from getJTable.
	 */
	private transient HasInstanceDocumentPane hidp;
	private transient HasFrame hf;
	private Component horizontalGlue;
	
	/**
	 * @param frame the owner frame.
	 * @param supportsXBRLReportEdition the XBRLReportEditionProvider that contains the instance document to update.
	 */
	public DlgFormNewRowKey(Frame frame, HasFrame hf, SupportsXBRLReportEdition supportsXBRLReportEdition, HasInstanceDocumentPane hidp) {
		// Modal, so the caller's setVisible(true) blocks until one of the buttons calls dispose,
		// after which getStatus can be read.
		super(frame, true);
		this.supportsXBRLReportEdition = supportsXBRLReportEdition;
		this.hidp = hidp;
		this.hf = hf;
		setTitle(Messages.getString("DlgFormNewRowKey.this.title")); //$NON-NLS-1$
		initialize();
		setLocation(ExceptionDialog.relativePosition(frame));
	}

	private void initialize() {
		this.setSize(new Dimension(383, 262));
		this.setContentPane(getJContentPane());
		// On every false-to-true change of the visible property OK is disabled again, so a
		// reopened dialog cannot be confirmed until the edits are checked again.
		addPropertyChangeListener("visible", evt -> {
			if (((Boolean)evt.getNewValue()) && ! (Boolean)evt.getOldValue()) {
				getBtnOK().setEnabled(false);
			}
		});
	}

	/**
	 * Builds a one-column GridBag: the instruction text in row 0, the table in row 1 (weights 1.0,
	 * so it takes all extra space on resize) and the button bar in row 2.
	 */
	private Container getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			GridBagLayout gbl_jContentPane = new GridBagLayout();
			jContentPane.setLayout(gbl_jContentPane);
			
			JTextArea textArea = new JTextArea();
			textArea.setDisabledTextColor(Color.BLACK);
			// Disabled and not editable so the text cannot be changed, while the black disabled
			// colour keeps it readable.
			textArea.setEnabled(false);
			textArea.setWrapStyleWord(true);
			textArea.setEditable(false);
			textArea.setLineWrap(true);
			textArea.setText(Messages.getString("DlgFormNewRowKey.textArea.text")); //$NON-NLS-1$
			GridBagConstraints gbc_textArea = new GridBagConstraints();
			gbc_textArea.insets = new Insets(0, 0, 5, 0);
			gbc_textArea.fill = GridBagConstraints.BOTH;
			gbc_textArea.gridx = 0;
			gbc_textArea.gridy = 0;
			jContentPane.add(textArea, gbc_textArea);
			
			JScrollPane scrollPane = new JScrollPane(getJTable());
			// The header is set on the scroll pane explicitly so the column titles stay visible.
			scrollPane.setColumnHeaderView(getJTable().getTableHeader());
			GridBagConstraints gbc_scrollPane = new GridBagConstraints();
			gbc_scrollPane.weighty = 1.0;
			gbc_scrollPane.weightx = 1.0;
			gbc_scrollPane.insets = new Insets(0, 5, 5, 5);
			gbc_scrollPane.fill = GridBagConstraints.BOTH;
			gbc_scrollPane.gridx = 0;
			gbc_scrollPane.gridy = 1;
			jContentPane.add(scrollPane, gbc_scrollPane);
			
			JPanel panel = new JPanel();
			GridBagConstraints gbc_panel = new GridBagConstraints();
			gbc_panel.insets = new Insets(5, 5, 5, 5);
			gbc_panel.fill = GridBagConstraints.HORIZONTAL;
			gbc_panel.gridx = 0;
			gbc_panel.gridy = 2;
			jContentPane.add(panel, gbc_panel);
			GridBagLayout gbl_panel = new GridBagLayout();
			panel.setLayout(gbl_panel);
			GridBagConstraints gbc_btnNewButton_1 = new GridBagConstraints();
			// Cancel goes in grid column 2, to the right of OK in column 1.
			gbc_btnNewButton_1.gridx = 2;
			gbc_btnNewButton_1.gridy = 0;
			GridBagConstraints gbc_horizontalGlue = new GridBagConstraints();
			// Only the glue in column 0 has weight, so it takes all spare width and pushes both
			// buttons to the right edge.
			gbc_horizontalGlue.weightx = 1.0;
			gbc_horizontalGlue.insets = new Insets(0, 0, 0, 5);
			gbc_horizontalGlue.gridx = 0;
			gbc_horizontalGlue.gridy = 0;
			panel.add(getHorizontalGlue(), gbc_horizontalGlue);
			GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
			gbc_btnNewButton.insets = new Insets(0, 0, 0, 5);
			gbc_btnNewButton.gridx = 1;
			gbc_btnNewButton.gridy = 0;
			panel.add(getBtnOK(), gbc_btnNewButton);
			panel.add(getBtnCancel(), gbc_btnNewButton_1);
		}
		return jContentPane;
	}
	
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton(Messages.getString("DlgFormNewRowKey.btnNewButton_1.text")); //$NON-NLS-1$
			// Cancel also sets CANCEL, so a later Cancel overrides an earlier status.
			btnCancel.addActionListener(evt -> {
				status = CANCEL;
				dispose();
			});
		}
		return btnCancel;
	}
	
	private JButton getBtnOK() {
		if (btnOk == null) {
			btnOk = new JButton(Messages.getString("DlgFormNewRowKey.btnNewButton.text")); //$NON-NLS-1$
			// Status becomes OK even when no row is added; addRow runs only when setTable gave a
			// table and checkAllValues left a complete, unused key.
			btnOk.addActionListener(evt -> {
				status = OK;
				if (openTableKeyExplorer != null && newRowKey != null) {
					openTableKeyExplorer.addRow(newRowKey);
				}
				dispose();
			});
			btnOk.setEnabled(false);
			// OK copies Cancel's preferred size so both buttons are the same size.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
		}
		return btnOk;
	}
	
	private DimJTable getJTable() {
		if (table == null) {
			// DimJTable asks for a class per cell: column 0 always holds the dimension QName, and
			// column 1 takes the class of that row's dimension type from the model.
			table = new DimJTable(supportsXBRLReportEdition) {
				private static final long serialVersionUID = -5508513132908737546L;
				@Override
				public Class<?> getColumnClass(int rowIndex, int columnIndex) {
					if (columnIndex == 0) {
						return QName.class;
					} else {
						return ((FormKeyTableModel)getJTable().getModel()).getRowClass(rowIndex);
					}
				}
			};
			
			// use the enter key to move the focus, and not to move the selection
			Set keystrokes = table.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
			keystrokes = new HashSet<>(keystrokes); //use copy, default is immutable
			// Enter is added as a forward traversal key, so it moves focus on to the next
			// component.
			keystrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			table.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keystrokes);			
			
			table.setShowVerticalLines(true);
			table.setShowHorizontalLines(true);
			table.setModel(new FormKeyTableModel());
			// Renderers are chosen from the value's runtime type: QName in the dimension column,
			// or the editor object that getValueAt builds for the value column; other values get
			// null.
			table.setCellRendererResolver(new CellRendererResolver() {
				private ConceptCellRenderer conceptCellRenderer = new ConceptCellRenderer(hidp);
				private OpenTypedDimensionValueCellRenderer openTypedCellRenderer = new OpenTypedDimensionValueCellRenderer(supportsXBRLReportEdition,hidp);
				private OpenExplicitDimensionValueCellRenderer openExplicitCellRenderer = new OpenExplicitDimensionValueCellRenderer(supportsXBRLReportEdition);
				
				@Override
				public void clear() {
					// Nothing to do
				}
				
				@Override
				public TableCellRenderer getCellRenderer(int rowIndex, int columnIndex, Object value) {
					if (value instanceof QName) {
						return conceptCellRenderer;
					} else if (value instanceof OpenExplicitDimensionEditor) {
						return openExplicitCellRenderer;
					} else if (value instanceof OpenTypedDimensionEditor) {
						return openTypedCellRenderer;
					} else {
						return null;
					}
				}
			});
			table.setCellEditorResolver(new DlgFormEditorResolver(hf,hidp));
			// Hovering starts editing, so the combo or typed editor appears without a click.
			// lastEditRow and lastEditCol remember the cell being edited, so further move events
			// over the same cell do not restart editing.
			MouseAdapter mouseAdapter = new MouseAdapter() {
				int lastEditRow = -1;
				int lastEditCol = -1;
				@Override
				public void mouseMoved(MouseEvent me) {
					maybeEdit(me);
				}
				@Override
				public void mouseEntered(MouseEvent me) {
					maybeEdit(me);
				}
				private void maybeEdit(MouseEvent me) {
					int row = getJTable().rowAtPoint(me.getPoint());
					int col = getJTable().columnAtPoint(me.getPoint());
					// Acts only when nothing is being edited or the pointer is over a different
					// cell than the last one handled.
					if (! getJTable().isEditing() || lastEditRow != row || lastEditCol != col ) {
						Class<?> ccl = getJTable().getColumnClass(row, col);
						// isAssignableFrom is true when the cell class is the named class or a
						// supertype of it; for example, an EXPLICIT row reports
						// OpenExplicitDimensionEditor and is put into editing, while the QName
						// column matches none of these.
						if (ccl.isAssignableFrom(JButton.class)
								|| ccl.isAssignableFrom(OpenExplicitDimensionEditor.class)
								|| ccl.isAssignableFrom(OpenTypedDimensionEditor.class)
								) {
							lastEditRow = row;
							lastEditCol = col;
							getJTable().editCellAt(row, col);
						} else if (ccl.isAssignableFrom(XBRLFactUse.class)) {
							lastEditRow = row;
							lastEditCol = col;
						}
					}
				}

				@Override
				public void mouseExited(MouseEvent me) {
					// When the pointer leaves the table during an edit, the edit is committed
					// unless the exit point still maps to the cell being edited. stopCellEditing
					// makes JTable call setValueAt, which re-checks the key.
					if (getJTable().isEditing()) {
						int row = getJTable().rowAtPoint(me.getPoint());
						int col = getJTable().columnAtPoint(me.getPoint());
						if (lastEditRow == row && lastEditCol == col ) {
							// no change
						} else {
							lastEditRow = -1;
							lastEditCol = -1;
							getJTable().getCellEditor().stopCellEditing();
						}
					}
				}
			};
			// One adapter serves both listener kinds because mouseMoved comes from the motion
			// listener, and mouseEntered and mouseExited come from the plain listener.
			table.addMouseMotionListener(mouseAdapter);
			table.addMouseListener(mouseAdapter);
			table.setAutoCreateColumnsFromModel(true);
			// Typed keys go to the editor component, so typing starts input in the value cell
			// directly.
			table.setSurrendersFocusOnKeystroke(true);
			table.putClientProperty("JTable.autoStartsEdit", Boolean.TRUE); //$NON-NLS-1$
			table.setAutoscrolls(true);
			// With this client property a JTable ends an open edit when focus leaves the table, so
			// a value is not left half entered when the user moves to the buttons.
			table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		}
		return table;
	}

	/**
	 * Sets the table and dimensional data for the dialog.
	 * @param openTableKeyExplorer the table
	 * @param explorer the dimensional data for the instance document.
	 */
	public void setTable(FormViewPanel.OpenTableInstanceExplorer openTableKeyExplorer, DimensionalInstanceExplorer explorer) {
		// The dialog keeps the explorer for the OK action, and the model reloads its rows from it.
		this.openTableKeyExplorer = openTableKeyExplorer;
		((FormKeyTableModel)getJTable().getModel()).setTable(openTableKeyExplorer, explorer);
	}
	
	/**
	 * Returns the status of the dialog.
	 * @return OK if the "OK" button has been clicked, CANCEL if the window has been closed otherwise.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Holds one row per key dimension, in the order getKeys returns them. dValues maps each
	 * dimension QName to its chosen value: a member QName for explicit dimensions, an XMLFragment
	 * for typed ones.
	 */
	class FormKeyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 7093814794846926936L;
		transient DimensionalInstanceExplorer ie = null;
		transient FormViewPanel.OpenTableInstanceExplorer openTableKeyExplorer = null;
		String[] columnNames = {Messages.getString("DlgFormNewRowKey.Table.Column.Dimension"), Messages.getString("DlgFormNewRowKey.Table.Column.Value")}; //$NON-NLS-1$ //$NON-NLS-2$
		transient List<DimensionAndValueListWithKey> values = new LinkedList<>();
		transient Map<QName, Object> dValues = new HashMap<>();

		@Override
		public int getRowCount() {
			return values.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return columnNames[columnIndex];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the value column can be edited; the dimension column is fixed.
			return columnIndex == 1;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Column 1 gets a new editor object on each call, built from the current entry in
			// dValues, so renderers and the editor resolver always see the latest choice.
			DimensionAndValueListWithKey keyDim = values.get(rowIndex);
			if (columnIndex == 0) {
				return keyDim.getDimension();
			} else if (columnIndex == 1) {
				switch (keyDim.getdType()) {
				case EXPLICIT:
					// Passes the dimension, its allowed members and the selected member, which is
					// null until the user picks one.
					return new OpenExplicitDimensionEditor(keyDim.getDimension(), keyDim.getValues(), (QName) dValues.get(keyDim.getDimension()));
				case TYPED:
					EDimension d = new EDimension(ie, keyDim.getDimension());
					// The stored fragment, null before any input, is wrapped with an EDimension
					// built from the instance explorer given to setTable.
					XMLFragmentMember member = new XMLFragmentMember((XMLFragment) dValues.get(keyDim.getDimension()), d, null);
					return new OpenTypedDimensionEditor(member);
				default:
					break;
				}
			}
			// Reached for column 0 only when columnIndex is out of range, and for rows whose type
			// is neither EXPLICIT nor TYPED.
			return null;
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			DimensionAndValueListWithKey keyDim = values.get(rowIndex);
			// The combo editor commits a QName and the typed editor commits an XMLFragmentMember,
			// whose fragment is stored. Any other value type is ignored, but OK is still
			// re-evaluated.
			if (value instanceof QName) {
				dValues.put(keyDim.getDimension(), value);
			} else if (value instanceof XMLFragmentMember) {
				dValues.put(keyDim.getDimension(), ((XMLFragmentMember) value).getMember());
			}
			// OK tracks the result of the check after every commit, so it turns on only when the
			// last missing dimension gets its value.
			getBtnOK().setEnabled(checkAllValues());
		}

		/**
		 * Builds the new row key when every open dimension has a value.
		 * @return true if all values are set and no row with this key exists yet.
		 */
		private boolean checkAllValues() {
			// The check returns false at the first dimension without a value. For example, with
			// two key dimensions and only one set, it returns false and OK stays disabled.
			Map<QName, Object> keyDims = new HashMap<>();
			for (DimensionAndValueListWithKey keyDim : values) {
				Object value = dValues.get(keyDim.getDimension());
				if (value == null) {
					return false;
				} else {
					keyDims.put(keyDim.getDimension(), value);
				}
			}
			// With every dimension set, the candidate key is checked against the table: null or
			// empty fact values mean the key is new and OK is enabled; otherwise the key is
			// dropped and OK is disabled.
			newRowKey = new OpenTableRowKeyMember(keyDims);
			List<XBRLFactUse> factValues = openTableKeyExplorer.getRowFactValues(newRowKey);
			if (factValues == null || factValues.isEmpty()) {
				return true;
			}
			newRowKey = null;
			return false;
		}

		/**
		 * Both lists are cleared first, so reusing the dialog for another table keeps no earlier
		 * rows or choices.
		 */
		public void setTable(FormViewPanel.OpenTableInstanceExplorer openTableKeyExplorer, DimensionalInstanceExplorer ie) {
			this.ie = ie;
			this.openTableKeyExplorer = openTableKeyExplorer;
			values.clear();
			dValues.clear();
			for (DimensionAndValueListWithKey keyDim : openTableKeyExplorer.getKeys()) {
				values.add(keyDim);
			}
		}

		/**
		 * Feeds the table's per-cell column class and so also the hover logic; it returns null for
		 * dimension types other than EXPLICIT and TYPED.
		 */
		public Class<?> getRowClass(int rowIndex) {
			DimensionAndValueListWithKey keyDim = values.get(rowIndex);
			switch (keyDim.getdType()) {
			case EXPLICIT:
				return OpenExplicitDimensionEditor.class;
			case TYPED:
				return OpenTypedDimensionEditor.class;
			default:
				break;
			}
			return null;
		}
	}

	/**
	 *
	 *	The {@link CellEditorResolver} that is used to edit the content of the table.
	 *
	 */
	public class DlgFormEditorResolver implements CellEditorResolver {

		/**
		 * The explicit editor wraps a DefaultCellEditor over one shared combo box. lastEditorCache
		 * holds the editor last handed out, and getCellEditor() and isEditing report it.
		 */
		private WithDimensionTableCellEditor explicitOpenDimensionEditor;
		private TableCellEditor comboBoxEditor;
		private JComboBox<QName> comboBox;

		private JButtonCellEditor buttonCellEditor;
		private TypedDimensionCellEditor typedDimensionCellEditor;
		private TableCellEditor lastEditorCache = null;

		/**
		 * The typed editor takes its controller and editor source from the instance document
		 * pane's data provider, so hidp must already supply a pane when the table is built.
		 */
		public DlgFormEditorResolver(HasFrame hf, HasInstanceDocumentPane hidp) {
			comboBoxEditor = new DefaultCellEditor(getJComboBox());
			explicitOpenDimensionEditor = new WithDimensionTableCellEditor(comboBoxEditor);
			typedDimensionCellEditor = new TypedDimensionCellEditor(hf, hidp.getInstanceDocumentPane().getInstancePaneDataProvider().getTypedDimensionsController(), hidp.getInstanceDocumentPane().getInstancePaneDataProvider().getEditorSource());
			buttonCellEditor = new JButtonCellEditor();
		}

		@Override
		public TableCellEditor getCellEditor(int row, int column, Object value) {
			if (value instanceof OpenExplicitDimensionEditor) {
				// The one combo box serves every explicit row, so it is emptied and refilled with
				// this dimension's members; otherwise the members of the previously edited
				// dimension would remain.
				comboBox.removeAllItems();
				OpenExplicitDimensionEditor editor = ((OpenExplicitDimensionEditor)value);
				for (QName aMember : editor.getMembers()) {
					comboBox.addItem(aMember);
				}
				// The current member is preselected only when one was chosen before; otherwise the
				// combo's own default selection applies.
				if (editor.getSelectedMember() != null) {
					comboBox.setSelectedItem(editor.getSelectedMember());
				}
				explicitOpenDimensionEditor.setDimension(editor.getDimension());
				lastEditorCache = explicitOpenDimensionEditor;
			} else if (value instanceof OpenTypedDimensionEditor) {
				OpenTypedDimensionEditor editor = (OpenTypedDimensionEditor)value;
				typedDimensionCellEditor.setOpenTypedDimensionEditor(editor);
				lastEditorCache = typedDimensionCellEditor;
			} else if (value instanceof Action) {
				lastEditorCache = buttonCellEditor;
			} else {
				lastEditorCache = null;
			}
			return lastEditorCache;
		}

		@Override
		public TableCellEditor getCellEditor() {
			return lastEditorCache;
		}

		@Override
		public boolean isEditing() {
			return lastEditorCache != null;
		}

		private JComboBox<QName> getJComboBox() {
			if (comboBox == null) {
				comboBox = new JComboBox<>();
				// Items are shown by the label of the concept that the DTS gives for each member
				// QName, not by the raw QName.
				comboBox.setRenderer(new ListCellRenderer<QName>() {
					private JLabel component = new JLabel();

					@Override
					public Component getListCellRendererComponent(JList<? extends QName> list, QName value, int index,
					        boolean isSelected, boolean cellHasFocus) {
						String text;
						// A null item fails the instanceof test and is shown as empty text.
						if (value instanceof QName) {
							QName mem = value;
							XMLElementDefinition c = hidp.getInstanceDocumentPane().getInstancePaneDataProvider().getDTS().getConcept(mem);
							text = LabelsProviderInstance.getLabelsProvider().getLabel(c);
						} else {
							text = value == null ? "" : value.toString();
						}
						// A single JLabel is reused for every item, so only its text changes
						// between calls.
						component.setText(text);
						return component;
					}
				});
				((JTextField) comboBox.getEditor().getEditorComponent())
				        .setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black));
			}
			return comboBox;
		}

		@Override
		public void removeEditor() {
			// Clearing the cache makes isEditing false until getCellEditor hands out another
			// editor.
			lastEditorCache = null;
		}
	}
	/**
	 * The glue is created once and reused on later calls.
	 */
	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}
}
