/*
 * Modal dialog that shows conversion rates as a three-column table (from unit, to unit, rate) in
 * which only the rate can be edited. setTable copies the caller's Hashtable into localTable and
 * numbers its keys in tableInOrder, so the model can map a row index to a key. Edits go into
 * localTable through the model's setValueAt, and getNewTable builds a new Hashtable from it. OK
 * and Cancel only set status and hide the dialog, so callers call setTable, then setVisible, then
 * read getStatus. A mouse handler starts editing the rate cell under the pointer, and
 * tableIsBlockUntilEditingEnds, shared with the cell editor, keeps that handler from ending an
 * edit the user has clicked into or typed in.
 */
package com.rs.xbrl.common.gui.unitconversion;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.rs.xbrl.common.gui.unitconversion.UnitConverter.UnitConvKey;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.TreeMap;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.validator.routines.DoubleValidator;

public class DlgEditTable extends JDialog
{
	private static final long serialVersionUID = -8110040671107856858L;

	public static final int OK = 0;
	public static final int CANCEL = -1;
	/**
	 * Decimal pattern with at least one integer digit and four to six fraction digits;
	 * DoubleValidator uses it to parse edited text in setValueAt, and DoubleInputVerifier uses it
	 * for display.
	 */
	private static final String CellNumberFormatPattern = "##0.0000##";

	/**
	 * Starts as the CANCEL value and is reset by setTable, so closing the window without a button
	 * leaves CANCEL.
	 */
	private int status = -1; 

	private JTable table;
	private JScrollPane scrollPane;
	private JPanel panel;
	private JButton btnOk;
	private JButton btnCancel;
	private TreeMap<UnitConvKey,Double> localTable = new TreeMap<UnitConvKey,Double>();
	/**
	 * Row index 0..n-1 to key, numbered in the Hashtable's iteration order, so the row order
	 * follows the caller's Hashtable and not the TreeMap's ordering.
	 */
	private TreeMap<Integer,UnitConvKey> tableInOrder = new TreeMap<Integer,UnitConvKey>();
	/**
	 * Set by the editor once the user presses the mouse in, or types into, the rate field; while
	 * set, pointer movement does not end the edit.
	 */
	private boolean tableIsBlockUntilEditingEnds = false;
	
	public DlgEditTable(JFrame f)
	{
		super(f,true);
		setTitle(Messages.getString("DlgEditTable.this.title"));
		initialize();
		setLocation(ExceptionDialog.relativePosition(f));
	}
	
	private void initialize()
	{
		this.setSize(318, 207);
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0, 0};
		// The weights give all extra space to the table row and column, while the button row keeps
		// its preferred height.
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		this.getContentPane().setLayout(gridBagLayout);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		this.getContentPane().add(getScrollPane(), gbc_scrollPane);
		GridBagConstraints gbc_btnOk = new GridBagConstraints();
		gbc_btnOk.fill = GridBagConstraints.BOTH;
		gbc_btnOk.gridx = 0;
		gbc_btnOk.gridy = 1;
		this.getContentPane().add(getPanel(), gbc_btnOk);
		
	}

	public void setTable(Hashtable<UnitConvKey,Double> table)
	{
		localTable.clear();
		tableInOrder.clear();
		// Reset on each call, because the same dialog instance can be shown again and an earlier
		// OK must not carry over.
		status = CANCEL;
		int cnt = 0;
		for(Entry<UnitConvKey, Double> e: table.entrySet())
		{
			localTable.put(e.getKey(),e.getValue());
			tableInOrder.put(cnt, e.getKey());
			cnt++;
		}
		((ConvRatiosTableMode)getTable().getModel()).fireTableDataChanged();
	}
	
	public Hashtable<UnitConvKey,Double> getNewTable()
	{
		Hashtable<UnitConvKey,Double> newTable = new Hashtable<UnitConvKey,Double>();
		// Values in localTable are Doubles, so the instanceof test drops only null entries.
		for(Entry<UnitConvKey, Double> e: localTable.entrySet())
			if(e.getValue() instanceof Double)
				newTable.put(e.getKey(),e.getValue());
		return newTable;
	}
	
	/**
	 * Returns one of the "public static final int" values defined above.
	 */
	public int getStatus()
	{
		return status;
	}
	
	private JTable getTable()
	{
		if(table == null)
		{
			table = new JTable()
			{
				private static final long serialVersionUID = 1614362700075669765L;

				public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex)
				{
					Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
					return prepareComponent(c,rowIndex);
				}

				public Component prepareEditor(TableCellEditor editor, int rowIndex, int vColIndex)
				{
					Component c = super.prepareEditor(editor, rowIndex, vColIndex);
					return prepareComponent(c,rowIndex);
				}
				
				/**
				 * Handle cell background and enabled state
				 */
				private Component prepareComponent(Component c, int rowIndex)
				{
					// The selection model below never reports a selected row, so every row gets
					// the alternating background.
					if (!isRowSelected(rowIndex))
						c.setBackground(rowIndex % 2 == 0 ? Color.WHITE : UIManager.getColor("Table.alternateRowColor"));
					c.setEnabled(table.isEnabled());
					return c;
				}
			};
			// Building the columns from the model makes sure column 2 exists before its renderer
			// and editor are set.
			table.setModel(new ConvRatiosTableMode());
			table.createDefaultColumnsFromModel();
			// Separate instances are used so the text field that paints every rate cell is never
			// the one being edited.
			table.getColumnModel().getColumn(2).setCellRenderer(new DoubleValueTableCellEditorRenderer(false));
			table.getColumnModel().getColumn(2).setCellEditor(new DoubleValueTableCellEditorRenderer(true));
			
			MouseAdapter mouseHandler = new MouseAdapter()
			{
				public void mouseMoved(MouseEvent e)
				{	possiblySwitchEditors(e); }
				public void mouseEntered(MouseEvent e)
				{	possiblySwitchEditors(e); }
				
				public void mouseExited(MouseEvent e)
				{	possiblySwitchEditors(e); }

				public void mouseClicked(MouseEvent e)
				{	possiblySwitchEditors(e); }
				
				// For example, with row 0 being edited and no click or typing yet, moving to row 1
				// commits row 0 (or cancels it if the commit is refused) and then opens row 1's
				// rate cell. Hovering over columns 0 and 1 ends the edit but opens nothing,
				// because those cells are not editable.
				private void possiblySwitchEditors(MouseEvent e)
				{
					Point p = e.getPoint();
					if(p != null)
					{
						int r = table.rowAtPoint(p);
						int c = table.columnAtPoint(p);
						if((r != table.getEditingRow())||(c != table.getEditingColumn()))
						{
							if(table.isEditing() && !tableIsBlockUntilEditingEnds)
							{
								TableCellEditor e2 = table.getCellEditor();
								if(!e2.stopCellEditing())
									e2.cancelCellEditing();
							}
						}
						
						// r is -1 when the pointer is below the last row.
						if((table.isEditing() == false)&&(r != -1))
							if(table.isCellEditable(r, c))
							{
								table.editCellAt(r,c);
							}
					}
				}
			};
			table.addMouseListener(mouseHandler);
			table.addMouseMotionListener(mouseHandler);
			
			// Ignores every selection request, so rows are never highlighted and prepareComponent
			// always colours them.
			DefaultListSelectionModel m = new DefaultListSelectionModel()
			{
				private static final long serialVersionUID = -3308127606190994683L;
				@Override
				public void setSelectionInterval(int index0, int index1) {}
				@Override
				public void addSelectionInterval(int index0, int index1) {}
				@Override
				public boolean isSelectionEmpty() {	return true; }
				@Override
				public boolean isSelectedIndex(int index) {	return false; }
			};
			table.setSelectionModel(m);
			
			table.setSurrendersFocusOnKeystroke(true);
			// An edit still open when focus leaves the table, for example to the OK button, is
			// ended by the table so the typed rate can reach localTable.
			table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		}
		return table;
	}
	

	private JTextField createTextField()
	{
		final JTextField result = new JTextField();
		result.setText(Messages.getString("DlgUserConversionRate.textField.text"));
		result.setColumns(10);
		// The verifier and key adapter are both given the cell pattern, so typed text is held to
		// the same format that setValueAt parses.
		result.setInputVerifier(new DoubleInputVerifier(CellNumberFormatPattern));
		result.addKeyListener(new DoubleKeyAdapter(result));
		result.setBorder(null);
		return result;
	}
	
	private JScrollPane getScrollPane()
	{
		if(scrollPane == null)
		{
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getTable());
		}
		return scrollPane;
	}
	
	private JPanel getPanel()
	{
		if(panel == null)
		{
			panel = new JPanel();
			GridBagLayout gbl_panel = new GridBagLayout();
			panel.setLayout(gbl_panel);
			GridBagConstraints gbc_btnOk = new GridBagConstraints();
			gbc_btnOk.insets = new Insets(0, 0, 0, 5);
			gbc_btnOk.gridx = 0;
			gbc_btnOk.gridy = 0;
			panel.add(getBtnOk(), gbc_btnOk);
			GridBagConstraints gbc_btnCancel = new GridBagConstraints();
			gbc_btnCancel.gridx = 1;
			gbc_btnCancel.gridy = 0;
			panel.add(getBtnCancel(), gbc_btnCancel);
		}
		return panel;
	}
	
	private JButton getBtnOk()
	{
		if (btnOk == null) {
			btnOk = new JButton(Messages.getString("DlgEditTable.btnOk.text"));
			btnOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) 
				{
					status = OK;
					setVisible(false);
				}
			});
			// Copies Cancel's preferred size so both buttons have the same size.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
		}
		return btnOk;
	}
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton(Messages.getString("DlgEditTable.btnCancel.text"));
			btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					status = CANCEL;
					setVisible(false);
				}
			});
		}
		return btnCancel;
	}
	
	/**
	 * Rows come from localTable and tableInOrder instead of DefaultTableModel's own data; after
	 * setTable both hold the same number of entries, which getRowCount relies on.
	 */
	public class ConvRatiosTableMode extends DefaultTableModel
	{
		private static final long serialVersionUID = 7282625453579182771L;

		public int getColumnCount()
		{
			return 3;
		}
	
		public Class<?> getColumnClass(int c)
		{
			if(c < 2)
				return String.class;
			return Double.class;
		}
		
		public String getColumnName(int c)
		{
			if(c == 0)
				return Messages.getString("DlgEditTable.CurrentyFrom");
			if(c == 1)
				return Messages.getString("DlgEditTable.CurrentyTo");
			if(c == 2)
				return Messages.getString("DlgEditTable.ConversionRate");
			return super.getColumnName(c);
		}
		
		/**
		 * Only column 2 is editable.
		 */
		public boolean isCellEditable(int rowIndex, int vColIndex)
		{
			return (vColIndex == 2);
		}
	
		public int getRowCount()
		{
			return localTable.size();
		}
	
		public Object getValueAt(int r, int c)
		{
			UnitConvKey k = tableInOrder.get(r);
			if(k == null)
				return null;
			
			if(c == 0)
				return k.from.getLocalPart();
			
			if(c == 1)
				return k.to.getLocalPart();
			
			Double d = localTable.get(k);
			if(d == null)
				return null;
			
			return d;
		}
	
		public void setValueAt(Object value, int row, int col)
		{
			UnitConvKey k = tableInOrder.get(row);
			if(k == null)
				return;
			
			// The editor returns text, so the string branch is the usual path: "1.25" is parsed
			// with the default locale, and text that does not match the pattern gives null and
			// leaves the old rate unchanged.
			if(value instanceof Double)
				localTable.put(k, (Double)value);
			else
			{
				//	Re-parse the string into a double with proper validation.
				Double v = new DoubleValidator().validate(value.toString(), CellNumberFormatPattern, Locale.getDefault());
				if(v != null)
					localTable.put(k, v);
			}
		}
	}
	
	public class DoubleTableCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = -9189416882655399924L;

		public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column)
		{
			if(value instanceof Double)
				value = new DoubleInputVerifier(CellNumberFormatPattern).format((Double) value);
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
					column);
		}
	}
	
	public class DoubleTableCellEditor extends DefaultCellEditor
	{
		private static final long serialVersionUID = 8435964179458864666L;

		public DoubleTableCellEditor(JTextField textField)
		{
			super(textField);
		}
	}

	/**
	 * One class serves as either renderer or editor depending on isEditor; each instance has its
	 * own text field.
	 */
	private class DoubleValueTableCellEditorRenderer extends AbstractCellEditor implements TableCellRenderer, TableCellEditor
	{
		private JTextField control = createTextField();
		private String acceptedValue = null;
		private String previousValue = null;
		private boolean isEditor = false;

		private static final long serialVersionUID = -8886271931724067609L;

		public DoubleValueTableCellEditorRenderer(boolean isEditor)
		{
			this.isEditor = isEditor;
			// Only the editor instance listens: a mouse press or typing while the caret is visible
			// sets the block flag, and Enter commits the edit.
			if(isEditor)
			{
				control.addMouseListener(new MouseAdapter()
				{	 @Override
					public void mousePressed(MouseEvent e)
					{	tableIsBlockUntilEditingEnds = true;	}
				});
				control.getDocument().addDocumentListener(new DocumentListener()
				{
					public void removeUpdate(DocumentEvent e)
					{	if(control.getCaret().isVisible())
							tableIsBlockUntilEditingEnds = true;	}					
					public void insertUpdate(DocumentEvent e)
					{	if(control.getCaret().isVisible())
							tableIsBlockUntilEditingEnds = true;	}					
					public void changedUpdate(DocumentEvent e)
					{	if(control.getCaret().isVisible())
							tableIsBlockUntilEditingEnds = true;	}					
				});
				control.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent arg0)
					{
						// Enter commits through the table's active editor, which stores the value
						// through the model's setValueAt.
						if(getTable().isEditing())
							getTable().getCellEditor().stopCellEditing();
					}
				});
			}
		}		
		
		/* Begin TableCellEditor implementation */
		
		/**
		 * Returns the text field used for editing, loaded with the cell's current value.
		 * The renderer instance returns null.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			if(isEditor == false)
				return null;
			
			acceptedValue = null;
			
			if(value instanceof Double)
				value = new DoubleInputVerifier(CellNumberFormatPattern).format((Double) value);
			// The text shown when editing starts is kept as the fallback for a blank entry.
			previousValue = (value == null)?"":value.toString();
			control.setText(previousValue);
			// Cleared after setText, so the document events fired by loading the value leave the
			// flag cleared.
			tableIsBlockUntilEditingEnds = false;
			return control;
		}

		@Override
		public boolean stopCellEditing()
		{
			return super.stopCellEditing();
		}

		@Override
		public void cancelCellEditing()
		{
			super.cancelCellEditing();
		}

		/**
		 * Returns the text currently entered in the editor, or the value set in
		 * "getTableCellEditorComponent" when the entry is blank.
		 */
		public Object getCellEditorValue()
		{
			//	Get the user's entry
			acceptedValue = control.getText();

			// Clearing the field keeps the old rate: a cell showing "1.5000" that is emptied and
			// committed returns "1.5000", which setValueAt parses back to 1.5.
			if(acceptedValue == null || acceptedValue.trim().length() <= 0)
				return previousValue;
			
			return acceptedValue;
		}
		
		/* End TableCellEditor implementation */
		
		
		/* Begin TableCellRenderer implementation */
		
		/**
		 * Display the value in the cell
		 * Format it if it is Double data type
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			if(value instanceof Double)
				value = new DoubleInputVerifier(CellNumberFormatPattern).format((Double) value);
			// The same text field is filled again for each cell painted in the column.
			control.setText((value==null)?"":value.toString());
			return control;
		}
		
		/* End TableCellRenderer implementation */
	}
}
