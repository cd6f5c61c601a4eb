/*
 * Shows one duplicates set in three parts: a wrapped message, bordered labels holding the context
 * and unit ids (their tool tips give details), and a table with one row per fact. setValue reads
 * the context and unit from the first fact. It passes the set to the inner table model and sizes
 * the table viewport and scroll pane to the table's full preferred size, so no scroll bars are
 * needed. Moving the mouse over a cell starts editing it. Only the first column, the delete
 * checkbox, is editable, and ticking it writes the flag straight into the set's DuplicateFact.
 */
package com.rs.xbrl.common.gui.duplicates;

import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.rs.xbrl.common.gui.ContextTableRenderer;
import com.rs.xbrl.common.gui.export.CheckBoxTableCellEditor;
import com.rs.xbrl.common.gui.export.CheckBoxTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DuplicatesRendererEditorGUI extends JPanel {
	private static final long serialVersionUID = -4137790760165053545L;

	private JTable table;
	private JLabel lblContextlbl;
	private JLabel lblContextOld;
	private JLabel lblUnitlbl;
	private JLabel lblUnitOld;
	private JTextArea message;
	private JScrollPane scrollPaneTable;
	
	public DuplicatesRendererEditorGUI() {
		// A transparent background lets the hosting table's cell colour show through the panel.
		setOpaque(false);
		setBackground(new Color(0, 0, 0, 0));
		initialize();
	}
	
	/**
	 * Column indices used by the model's switches. They must match the order of colnames and
	 * colclass.
	 */
	private static final class TableCol {
		static final int DELETEROW = 0;
		static final int FACTVALUE = 1;
		static final int EXMODE = 2;
		static final int EXVALUE = 3;
		static final int FACTEXVAL = 4;
	}
	
	/**
	 * Grid layout with three rows. Row 0 is the message spanning four columns. Row 1 holds two
	 * label/value pairs, for context and unit. Row 2 is the table spanning four columns. Columns 1
	 * and 3, and row 2, take the extra space.
	 */
	private void initialize() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0, 0, 0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		GridBagConstraints gbc_textPane = new GridBagConstraints();
		gbc_textPane.fill = GridBagConstraints.BOTH;
		gbc_textPane.gridwidth = 4;
		gbc_textPane.insets = new Insets(5, 5, 5, 5);
		gbc_textPane.gridx = 0;
		gbc_textPane.gridy = 0;
		add(getTextPane(), gbc_textPane);
		GridBagConstraints gbc_lblContextlbl = new GridBagConstraints();
		gbc_lblContextlbl.anchor = GridBagConstraints.EAST;
		gbc_lblContextlbl.insets = new Insets(0, 5, 5, 5);
		gbc_lblContextlbl.gridx = 0;
		gbc_lblContextlbl.gridy = 1;
		add(getLblContextlbl(), gbc_lblContextlbl);
		GridBagConstraints gbc_lblContextOld = new GridBagConstraints();
		gbc_lblContextOld.anchor = GridBagConstraints.WEST;
		gbc_lblContextOld.insets = new Insets(0, 0, 5, 5);
		gbc_lblContextOld.gridx = 1;
		gbc_lblContextOld.gridy = 1;
		add(getLblContextOld(), gbc_lblContextOld);
		GridBagConstraints gbc_lblUnitlbl = new GridBagConstraints();
		gbc_lblUnitlbl.anchor = GridBagConstraints.EAST;
		gbc_lblUnitlbl.insets = new Insets(0, 0, 5, 5);
		gbc_lblUnitlbl.gridx = 2;
		gbc_lblUnitlbl.gridy = 1;
		add(getLblUnitlbl(), gbc_lblUnitlbl);
		GridBagConstraints gbc_lblUnitOld = new GridBagConstraints();
		gbc_lblUnitOld.anchor = GridBagConstraints.WEST;
		gbc_lblUnitOld.insets = new Insets(0, 0, 5, 5);
		gbc_lblUnitOld.gridx = 3;
		gbc_lblUnitOld.gridy = 1;
		add(getLblUnitOld(), gbc_lblUnitOld);
		GridBagConstraints gbc_scrollPaneTable = new GridBagConstraints();
		gbc_scrollPaneTable.fill = GridBagConstraints.BOTH;
		gbc_scrollPaneTable.gridwidth = 4;
		gbc_scrollPaneTable.insets = new Insets(0, 5, 5, 5);
		gbc_scrollPaneTable.gridx = 0;
		gbc_scrollPaneTable.gridy = 2;
		add(getScrollPaneTable(), gbc_scrollPaneTable);
	}
	
	void setValue(DuplicatesSet dS) {
		// A null value blanks every label, empties the model and shrinks the table viewport to
		// nothing.
		if (dS == null) {
			lblContextOld.setText("");
			lblContextOld.setToolTipText("");
			lblUnitOld.setText("");
			lblUnitOld.setToolTipText("");
			message.setText("");
			((DuplicatesFactTableModel)getTable().getModel()).setDuplicatesSet(null);
			table.setPreferredScrollableViewportSize(new Dimension(0,0));
			return;
		}
		// Precondition: the set is non-empty and its first fact is a numeric fact with a context
		// and a unit. Otherwise iterator().next() or the cast throws.
		XBRLFactNumeric fact = (XBRLFactNumeric)dS.iterator().next().getFact();
		lblContextOld.setText(fact.getContext().getId());
		lblContextOld.setToolTipText(ContextTableRenderer.getXBRLContextHTMLToolTipText(fact.getContext()));
		lblUnitOld.setText(fact.getUnit().getId());
		lblUnitOld.setToolTipText(fact.getUnit().getFriendlyName(256, LabelsProviderInstance.getLabelsProvider()));
		// The localized format receives, in this order: fact count, category text, concept label,
		// context id and unit id.
		String message = String.format(Messages.getString("DuplicatesRendererEditor.message"), 
				dS.size(), getCategoryString(dS.getCategory()), dS.getConceptLabel(), 
				fact.getContext().getId(), fact.getUnit().getId());
		this.message.setText(message);
		this.message.invalidate();
		JTable table = getTable();
		// Editing stops before the model switches sets. The pending checkbox value is therefore
		// written into the old set rather than into a row of the new one.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		((DuplicatesFactTableModel)table.getModel()).setDuplicatesSet(dS);
		// Example: a table preferred at 300x48 with a 20-pixel header gives a 300x68 viewport.
		// With 3-pixel insets on each side, the scroll pane becomes 306x74.
		Dimension tablePreferredSize = table.getPreferredSize();
		Dimension tableHeaderPreferredSize = table.getTableHeader().getPreferredSize();
		Dimension tableSize = new Dimension(tablePreferredSize.width, tablePreferredSize.height + tableHeaderPreferredSize.height);
		table.setPreferredScrollableViewportSize(tableSize);
		Insets paneInsets = new Insets(3,3,3,3);
		Dimension scrollPaneSize = new Dimension(paneInsets.left + paneInsets.right + tableSize.width, paneInsets.bottom + paneInsets.top + tableSize.height);
		getScrollPaneTable().setPreferredSize(scrollPaneSize);
	}
	
	/**
	 * The category must be non-null, because a switch on a null enum throws NullPointerException.
	 * DuplicatesSet only assigns a category once a second numeric fact has been added.
	 */
	private String getCategoryString(DuplicatesCategory category) {
		switch (category) {
		case IDENTICAL: return Messages.getString("DuplicatesCategory.IDENTICAL");
		case EQUIVALENT: return Messages.getString("DuplicatesCategory.EQUIVALENT");
		case DISTINCT: return Messages.getString("DuplicatesCategory.DISTINCT");
		default: return "??";
		}
	}
	
	/**
	 * The table and its listener are created once, on first call. Later calls return the same
	 * table.
	 */
	private JTable getTable() {
		if (table == null) {
			table = new JTable() { 
				private static final long serialVersionUID = 7301182453831412954L;
				
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					Component component = super.prepareRenderer(renderer, row, column);
					return prepareComponent(component, row);
				}
				
				@Override
				public Component prepareEditor(TableCellEditor editor, int row, int column) {
					Component component = super.prepareEditor(editor, row, column);
					return prepareComponent(component, row);
				}
				
				// Unselected rows alternate: even rows are white and odd rows use the
				// look-and-feel's alternate row colour. A cell is shown enabled only when both the
				// table and the component are enabled.
				private Component prepareComponent(Component component, int row) {
					if (component == null)
						return null;
					if (!isRowSelected(row)) {
						component.setBackground(
								row % 2 == 0 ? 
										Color.WHITE : 
										(Color)UIManager.getColor("Table.alternateRowColor")
								);
					}
					component.setEnabled(table.isEnabled() && component.isEnabled());
					return component;
				}
			};
			table.setModel(new DuplicatesFactTableModel());
			CheckBoxTableCellRenderer checkRenderer = new CheckBoxTableCellRenderer();
			CheckBoxTableCellEditor checkEditor = new CheckBoxTableCellEditor();
			table.setDefaultRenderer(Boolean.class, checkRenderer);
			table.setDefaultEditor(Boolean.class, checkEditor);
			table.getColumnModel().getColumn(0).setMinWidth(32);
			table.getColumnModel().getColumn(0).setPreferredWidth(86);
			// Column 0 gets the checkbox renderer and editor explicitly, in addition to the
			// defaults registered for Boolean cells.
			table.getColumnModel().getColumn(0).setCellRenderer(checkRenderer);
			table.getColumnModel().getColumn(0).setCellEditor(checkEditor);
			table.getColumnModel().getColumn(0).setMaxWidth(20);
			table.addMouseMotionListener(new MouseAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					Point mousePosition = e.getPoint();
					int row = table.rowAtPoint(mousePosition);
					int col = table.columnAtPoint(mousePosition);
					
					// Moving within the cell already being edited does nothing, so the edit is not
					// restarted on every pixel of movement.
					if (table.getEditingRow() == row && col == table.getEditingColumn())
						return;
					// editCellAt first stops any current edit, which commits its value. It then
					// starts nothing for a row or column of -1 or for a non-editable column.
					table.editCellAt(row, col);
				}

				@Override
				public void mouseExited(MouseEvent e) {
					TableCellEditor cellEditor = table.getCellEditor();
					if (cellEditor != null)
						cellEditor.stopCellEditing();
				}

				@Override
				public void mouseEntered(MouseEvent e) {
					mouseMoved(e);
				}
			});
			table.setSurrendersFocusOnKeystroke(true);
			// Editing ends when the table loses focus, so a ticked checkbox reaches the model
			// without an explicit commit.
			table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		}
		return table;
	}

	private JLabel getLblContextlbl() {
		if (lblContextlbl == null) {
			lblContextlbl = new JLabel(Messages.getString("DuplicatesRenderer.lblContext.text"));
		}
		return lblContextlbl;
	}
	
	private JLabel getLblContextOld() {
		if (lblContextOld == null) {
			lblContextOld = new JLabel("");
			// The value labels get a thin rounded dark-grey border to set them apart from their
			// captions.
			lblContextOld.setBorder(new LineBorder(new Color(64, 64, 64), 1, true));
		}
		return lblContextOld;
	}
	private JLabel getLblUnitlbl() {
		if (lblUnitlbl == null) {
			lblUnitlbl = new JLabel(Messages.getString("DuplicatesRenderer.lblUnit.text"));
		}
		return lblUnitlbl;
	}
	private JLabel getLblUnitOld() {
		if (lblUnitOld == null) {
			lblUnitOld = new JLabel("");
			lblUnitOld.setBorder(new LineBorder(new Color(64, 64, 64), 1, true));
		}
		return lblUnitOld;
	}
	
	private JTextArea getTextPane() {
		if (message == null) {
			message = new JTextArea();
			// Zero rows lets the text area's height follow its wrapped content, which feeds the
			// preferred height the renderer reports for the row.
			message.setRows(0);
			message.setBorder(null);
			message.setLineWrap(true);
			message.setWrapStyleWord(true);
			message.setText("XXX\nXXX\nXXX");
			message.setEditable(false);
		}
		return message;
	}
	
	private JScrollPane getScrollPaneTable() {
		if (scrollPaneTable == null) {
			scrollPaneTable = new JScrollPane();
			// Scroll bars are never shown. setValue instead sizes the pane to fit the whole table.
			scrollPaneTable.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			scrollPaneTable.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPaneTable.setViewportView(getTable());
		}
		return scrollPaneTable;
	}

	/**
	 * Rows are the facts of the current set, in set order. Every column except the delete column
	 * casts the fact to a numeric fact.
	 */
	public class DuplicatesFactTableModel extends AbstractTableModel {
		String[] colnames = {
				"Delete",
				"Value",
				"Exactitude mode",
				"Exactitude value",
				"Fact exact value"
		};
		Class<?>[] colclass = {
				Boolean.class,
				String.class,
				String.class,
				String.class,
				String.class
		};
		/**
		 * When no set is loaded, the model reports zero rows.
		 */
		DuplicatesSet dSet = null;
		private static final long serialVersionUID = 6982799212043189676L;

		@Override
		public int getRowCount() {
			return dSet == null ? 0 : dSet.size();
		}

		@Override
		public int getColumnCount() {
			return colnames.length;
		}
		
		@Override
		public String getColumnName(int columnIndex) {
			return colnames[columnIndex];
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return colclass[columnIndex];
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			switch (columnIndex) {
			case TableCol.DELETEROW:
				return dSet.get(rowIndex).isDelete();
			case TableCol.FACTVALUE:
				return dSet.get(rowIndex).getFact().getStringValue();
			case TableCol.EXMODE:
				// Shows whether the fact is qualified by decimals or by precision. The next column
				// shows the matching attribute's value.
				return ((XBRLFactNumeric)dSet.get(rowIndex).getFact()).isDecimals() ? "decimals" : "precision";
			case TableCol.EXVALUE:
				XBRLFactNumeric fact = (XBRLFactNumeric)dSet.get(rowIndex).getFact();
				return fact.isDecimals() ? fact.getDecimals() : fact.getPrecision();
			case TableCol.FACTEXVAL:
				return ((XBRLFactNumeric)dSet.get(rowIndex).getFact()).getNumericValue().getBigDecimal().toString();
			}
			// Reached only for a column index outside the five defined columns.
			return null;
		}
		
		/**
		 * Only the delete checkbox can be edited.
		 */
		public boolean isCellEditable(int row, int column) {
			switch (column) {
			case TableCol.DELETEROW: return true;
			default: return false;
			}
		}
		
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			switch (columnIndex) {
			case TableCol.DELETEROW:
				// The flag is written into the set's own DuplicateFact, so the edit changes the
				// set that is shown.
				dSet.get(rowIndex).setDelete(toBoolean(aValue));
			}
		}
		
		private Boolean toBoolean(Object obj) {
			if (obj instanceof Boolean) return (Boolean)obj;
			// Any non-Boolean value is parsed from its text, so only "true", in any letter case,
			// gives true.
			return Boolean.parseBoolean(obj.toString());
		}

		public void setDuplicatesSet(DuplicatesSet dSet) {
			// The field is cleared before the deletion event fires, so listeners see zero rows.
			// Example: replacing a 3-fact set with a 2-fact set fires rows deleted 0–2, then rows
			// inserted 0–1.
			if (this.dSet != null) {
				int idx = this.dSet.size()-1;
				this.dSet = null;
				fireTableRowsDeleted(0, idx);
			}
			this.dSet = dSet;
			if (this.dSet != null)
				fireTableRowsInserted(0, this.dSet.size() - 1);
		}
	};
	
	/**
	 * Clearing is the same as showing no set.
	 */
	public void clear() {
		setValue(null);
	}
}
