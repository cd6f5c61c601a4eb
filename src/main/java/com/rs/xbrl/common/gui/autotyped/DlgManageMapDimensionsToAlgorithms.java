/*
 * Modal Swing dialog for editing a shared, saved map from dimensions to algorithm implementations,
 * kept in AutoTypedDimensionToAlgorithmMap.SINGLETON. The caller must pass an XDTProcessor to
 * setDimensions before the dialog is used; that fills the dimension combo. Choosing a dimension
 * refills the algorithm combo, and selecting a table row moves both combos back to that row's
 * mapping. Add, Delete and the parameter editor write to the map and save it right away. The map's
 * "MapModified" events then rebuild the table and re-check which buttons are enabled. The field
 * parameterProperties carries the working parameters between row selection, the parameter editor
 * and Add.
 */
package com.rs.xbrl.common.gui.autotyped;

import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.HasProperties;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.xdt.XDTDimension;
import com.ihr.xbrl.om.xdt.XDTProcessor;
import com.ihr.xbrl.util.GeneralIterable;
import com.ihr.xbrl.util.XMLTools;
import com.rs.xbrl.common.gui.GuiApplication;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.xml.namespace.QName;

public class DlgManageMapDimensionsToAlgorithms extends JDialog {
	private static final long serialVersionUID = -4936860561469185879L;

	/**
	 * Only the OK button sets status to OK; getStatus returns CANCEL for any other way of closing.
	 */
	public static final int OK = 0;
	public static final int CANCEL = -1;

	private int status = CANCEL; // Default for x button
	private JPanel jContentPane = null;
	private JPanel pnlT1;
	private JTable table;
	private JPanel pnlBottom;
	private JScrollPane scrollPane;
	private JButton btnOk;
	private JLabel lblDimension;
	private JPanel panel;

	// Each item packs the qname of the dimension element together with its label
	private JComboBox<PackQNameAndLabel> cmbDimensions;

	private JLabel lblAlgorithm;
	private JComboBox<AlgorithmDescription> cmbAlgorithms;

	/**
	 * Set by setDimensions and cleared by clear(). The dimension combo listener and the table's
	 * first column both read it, so setDimensions must run before a dimension is chosen or a row
	 * is drawn.
	 */
	private XDTProcessor xdt = null;
	private JPanel pnlTopB;
	private JButton btnAdd;
	private JButton btnDelete;
	private JButton btnParameters;
	/**
	 * Working parameters for the current dimension or row. They are loaded from the mapped
	 * algorithm, replaced by the editor result for default-algorithm rows, passed to the factory
	 * on Add, and set to null when no table row is selected.
	 */
	private Properties parameterProperties = null;

	private JPanel pnlT2;
	/**
	 * Created eagerly in initialize; getRegistry also creates it on first use if it is still null.
	 */
	private AutoTypedAlgorithmRegistry registry = null;
	private JCheckBox chckbxAutoTotalFor;

	/**
	 * Create the dialog.
	 */
	public DlgManageMapDimensionsToAlgorithms(Frame parent) {
		super(parent, true);

		this.initialize();
		this.setLocation(ExceptionDialog.relativePosition(parent));
	}

	/**
	 * Lazily builds the registry that lists which algorithms apply to a given dimension.
	 */
	private AutoTypedAlgorithmRegistry getRegistry() {

		if (this.registry == null)
			this.registry = new AutoTypedAlgorithmRegistry(this);

		return this.registry;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * DISPOSE_ON_CLOSE lets the window button close the dialog while status stays CANCEL.
	 */
	private void initialize() {
		this.setSize(540, 280);
		this.setDefaultCloseOperation(DlgManageMapDimensionsToAlgorithms.DISPOSE_ON_CLOSE);

		this.setTitle(Messages.getString("DlgManageMapDimensionsToAlgorithms.this.title")); //$NON-NLS-1$
		this.setContentPane(getJContentPane());
		this.registry = new AutoTypedAlgorithmRegistry(this);
	}

	/**
	 * Stacks five rows in one column: dimension combo, algorithm combo, Add/Delete buttons, the
	 * table panel and the bottom bar. Only row 3 has a non-zero weight, so the table takes all
	 * extra height. Building the Add/Delete row also builds the table, because getBtnDelete
	 * attaches a listener to its selection model.
	 */
	private Container getJContentPane() {
		if (this.jContentPane == null) {

			this.jContentPane = new JPanel();
			GridBagLayout gbl_jContentPane = new GridBagLayout();
			gbl_jContentPane.columnWidths = new int[] { 0, 0 };
			gbl_jContentPane.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
			gbl_jContentPane.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
			gbl_jContentPane.rowWeights = new double[] { 0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
			this.jContentPane.setLayout(gbl_jContentPane);
			GridBagConstraints gbc_jContentPane = new GridBagConstraints();
			gbc_jContentPane.insets = new Insets(5, 5, 5, 5);
			gbc_jContentPane.fill = GridBagConstraints.BOTH;
			gbc_jContentPane.gridx = 0;
			gbc_jContentPane.gridy = 0;
			this.jContentPane.add(this.getPnlT1(), gbc_jContentPane);

			GridBagConstraints gbc_pnlT2 = new GridBagConstraints();
			gbc_pnlT2.insets = new Insets(0, 5, 5, 5);
			gbc_pnlT2.fill = GridBagConstraints.BOTH;
			gbc_pnlT2.gridx = 0;
			gbc_pnlT2.gridy = 1;
			this.jContentPane.add(this.getPnlT2(), gbc_pnlT2);

			GridBagConstraints gbc_pnlTopB = new GridBagConstraints();
			gbc_pnlTopB.fill = GridBagConstraints.HORIZONTAL;
			gbc_pnlTopB.insets = new Insets(0, 5, 5, 5);
			gbc_pnlTopB.gridx = 0;
			gbc_pnlTopB.gridy = 2;
			this.jContentPane.add(this.getPnlTopB(), gbc_pnlTopB);

			GridBagConstraints gbc_scrollPane = new GridBagConstraints();
			gbc_scrollPane.fill = GridBagConstraints.BOTH;
			gbc_scrollPane.insets = new Insets(0, 5, 5, 5);
			gbc_scrollPane.gridx = 0;
			gbc_scrollPane.gridy = 3;
			this.jContentPane.add(this.getPanel(), gbc_scrollPane);

			GridBagConstraints gbc_pnlBottom = new GridBagConstraints();
			gbc_pnlBottom.insets = new Insets(0, 5, 5, 5);
			gbc_pnlBottom.fill = GridBagConstraints.BOTH;
			gbc_pnlBottom.gridx = 0;
			gbc_pnlBottom.gridy = 4;
			this.jContentPane.add(this.getPnlBottom(), gbc_pnlBottom);
		}
		return this.jContentPane;
	}

	/**
	 * Label in a fixed column, with the combo in the weighted column filling the remaining width.
	 */
	private JPanel getPnlT1() {
		if (this.pnlT1 == null) {
			this.pnlT1 = new JPanel();
			GridBagLayout gbl_pnlT1 = new GridBagLayout();
			gbl_pnlT1.columnWeights = new double[] { 0.0, 1.0 };
			this.pnlT1.setLayout(gbl_pnlT1);
			GridBagConstraints gbc_lblDimension = new GridBagConstraints();
			gbc_lblDimension.insets = new Insets(0, 0, 0, 5);
			gbc_lblDimension.gridx = 0;
			gbc_lblDimension.gridy = 0;
			this.pnlT1.add(this.getLblDimension(), gbc_lblDimension);
			GridBagConstraints gbc_cmbDimensions = new GridBagConstraints();
			gbc_cmbDimensions.fill = GridBagConstraints.HORIZONTAL;
			gbc_cmbDimensions.gridx = 1;
			gbc_cmbDimensions.gridy = 0;
			this.pnlT1.add(this.getCmbDimensions(), gbc_cmbDimensions);
		}
		return this.pnlT1;
	}

	/**
	 * Single-row table over the map. Its selection listener keeps the combos, the Parameters
	 * button and parameterProperties in step with the selected row.
	 */
	private JTable getTable() {
		if (this.table == null) {
			this.table = new JTable();
			this.table.setModel(new AutoTypedDimensionAndAlgorithmTableModel());
			this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.table.setRowSelectionAllowed(true);
			this.table.setColumnSelectionAllowed(false);
			this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Intermediate events during a drag are ignored; only the final selection is
					// processed.
					if (!e.getValueIsAdjusting()) {
						ListSelectionModel lm = (ListSelectionModel) e.getSource();
						boolean noSelection = true;
						if (!lm.isSelectionEmpty()) {
							int selectedRow = lm.getMinSelectionIndex();
							if (selectedRow >= 0) {
								QName selectedDimensionQName = ((AutoTypedDimensionAndAlgorithmTableModel) table.getModel()).qnameByRow.get(selectedRow);
								if (selectedDimensionQName != null) {
									// A pack with a null label matches the combo entry because
									// equality uses only the qname. If this changes the selection,
									// the dimension listener refills the algorithm combo first, so
									// the algorithm chosen next is present in the list.
									getCmbDimensions().setSelectedItem(new PackQNameAndLabel(selectedDimensionQName, null));

									AutoTypedAlgorithmInterface algoImpl = AutoTypedDimensionToAlgorithmMap.SINGLETON.get(selectedDimensionQName);
									AlgorithmDescription algoDescr = algoImpl.getDescription();
									getCmbAlgorithms().setSelectedItem(algoDescr);
									// Parameters can be edited only when the mapped algorithm's
									// description declares parameters.
									getBtnParameters().setEnabled(algoDescr.hasParameters());
									// Overrides the value the dimension listener may have just
									// set, so that it reflects the row's own mapping.
									parameterProperties = algoImpl.getParameterProperties();
									noSelection = false;
								}
							}
						}
						// With no valid selected row, the button is disabled and the working
						// parameters are dropped.
						if (noSelection) {
							getBtnParameters().setEnabled(false);
							parameterProperties = null;
						}
					}
				}
			});
			// A plain double left click with no modifier keys opens the parameter editor for the
			// clicked row. A click below the last row (rowAtPoint returns -1) only disables
			// Parameters.
			this.table.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 // Double left-click
							&& !e.isAltDown() && !e.isAltGraphDown() && !e.isControlDown() && !e.isMetaDown() && !e.isShiftDown()) {
						int row = table.rowAtPoint(e.getPoint());
						if (row >= 0) {
							editParameters(row);
						} else {
							getBtnParameters().setEnabled(false);
						}
					}
				}

			});
		}

		return this.table;
	}

	/**
	 * Opens the algorithm's parameter editor for the given row. For the default algorithm, it
	 * starts from and returns into parameterProperties without touching the map, so the result is
	 * used by a later Add. For any other algorithm, it starts from that algorithm's stored
	 * properties, writes the result back, saves the map and rebuilds the row index. On
	 * ParseException the assignment never happens, so parameterProperties and the map keep their
	 * previous values.
	 */
	private void editParameters(int selectedRow) {
		if (selectedRow >= 0) {
			AutoTypedDimensionAndAlgorithmTableModel model = ((AutoTypedDimensionAndAlgorithmTableModel) this.table.getModel());
			QName selectedDimensionQName = model.qnameByRow.get(selectedRow);
			if (selectedDimensionQName != null) {
				AutoTypedAlgorithmInterface algoImpl = AutoTypedDimensionToAlgorithmMap.SINGLETON.get(selectedDimensionQName);
				boolean isDefault = algoImpl.equals(AutoTypedDimensionToAlgorithmMap.getDefault());
				try {
					parameterProperties = algoImpl.getDescription().getParameters(isDefault ? parameterProperties : algoImpl.getParameterProperties(), selectedDimensionQName);
					if (!isDefault) {
						algoImpl.setProperties(parameterProperties);
						AutoTypedDimensionToAlgorithmMap.SINGLETON.save();
						model.updateValues();
					}
				} catch (@SuppressWarnings("unused") ParseException e1) {
				}
			}
		}

	}

	/**
	 * Checkbox on the left, Parameters in the weighted middle column, and OK on the right.
	 */
	private JPanel getPnlBottom() {
		if (this.pnlBottom == null) {
			this.pnlBottom = new JPanel();
			GridBagLayout gbl_pnlBottom = new GridBagLayout();
			gbl_pnlBottom.columnWeights = new double[] { 0.0, 1.0, 0.0 };
			this.pnlBottom.setLayout(gbl_pnlBottom);
			GridBagConstraints gbc_chckbxAutoTotalFor = new GridBagConstraints();
			gbc_chckbxAutoTotalFor.insets = new Insets(0, 0, 0, 5);
			gbc_chckbxAutoTotalFor.gridx = 0;
			gbc_chckbxAutoTotalFor.gridy = 0;
			this.pnlBottom.add(this.getChckbxAutoTotalFor(), gbc_chckbxAutoTotalFor);
			GridBagConstraints gbc_btnParameters = new GridBagConstraints();
			gbc_btnParameters.insets = new Insets(0, 0, 0, 5);
			gbc_btnParameters.gridx = 1;
			gbc_btnParameters.gridy = 0;
			this.pnlBottom.add(this.getBtnParameters(), gbc_btnParameters);
			GridBagConstraints gbc_btnOk = new GridBagConstraints();
			gbc_btnOk.gridx = 2;
			gbc_btnOk.gridy = 0;
			this.pnlBottom.add(this.getBtnOk(), gbc_btnOk);
		}
		return this.pnlBottom;
	}

	/**
	 * The scroll pane wraps the table so its header and scrolling work.
	 */
	private JScrollPane getScrollPane() {
		if (this.scrollPane == null) {
			this.scrollPane = new JScrollPane();
			this.scrollPane.setViewportView(this.getTable());
		}
		return this.scrollPane;
	}

	/**
	 * Map edits and the checkbox are saved as they happen, so OK only records the status and
	 * closes the dialog.
	 */
	private JButton getBtnOk() {
		if (this.btnOk == null) {
			this.btnOk = new JButton();
			this.btnOk.setText(Messages.getString("DlgManageMapDimensionsToAlgorithms.btnOk.text")); //$NON-NLS-1$

			this.btnOk.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					status = OK;
					DlgManageMapDimensionsToAlgorithms.this.dispose();
				}
			});
		}

		return this.btnOk;
	}

	private JLabel getLblDimension() {
		if (this.lblDimension == null) {
			this.lblDimension = new JLabel(Messages.getString("DlgManageMapDimensionsToAlgorithms.lblDimension.text")); //$NON-NLS-1$
		}
		return this.lblDimension;
	}

	/**
	 * Titled etched border around the scroll pane; its single cell has weight 1.0 so the table
	 * fills the panel.
	 */
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
					Messages.getString("DlgManageMapDimensionsToAlgorithms.TableBorder.text"), TitledBorder.LEADING, TitledBorder.TOP,
					null, null));
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWidths = new int[] { 0, 0 };
			gbl_panel.rowHeights = new int[] { 0, 0 };
			gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
			gbl_panel.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
			panel.setLayout(gbl_panel);
			GridBagConstraints gbc_scrollPane = new GridBagConstraints();
			gbc_scrollPane.fill = GridBagConstraints.BOTH;
			gbc_scrollPane.gridx = 0;
			gbc_scrollPane.gridy = 0;
			panel.add(this.getScrollPane(), gbc_scrollPane);
		}
		return panel;
	}

	/**
	 * Dimension combo. Its renderer shows the label text, and its item listener rebuilds the
	 * algorithm list whenever a dimension becomes selected.
	 */
	private JComboBox<PackQNameAndLabel> getCmbDimensions() {
		if (this.cmbDimensions == null) {
			this.cmbDimensions = new JComboBox<>();
			this.cmbDimensions.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 2595656629969456297L;

				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					if (value instanceof PackQNameAndLabel) {
						value = ((PackQNameAndLabel) value).getLabel();
					}
					return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				}
			});
			this.cmbDimensions.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						PackQNameAndLabel packed = (PackQNameAndLabel) getCmbDimensions().getSelectedItem();
						// Needs xdt to be set by setDimensions; the pack's qname is resolved to
						// the processor's dimension.
						XDTDimension selectedDimension = xdt.getDimension(packed.getItem());

						// Emptying the combo fires deselect events, so listeners such as the Add
						// button's see no selection until items are added again.
						getCmbAlgorithms().removeAllItems();

						// Create an anonymous class for the comparator to present first the currently
						// selected algorithm when it changes
						AutoTypedAlgorithmInterface algoImpl = AutoTypedDimensionToAlgorithmMap.SINGLETON.get(selectedDimension.getItem().getQName());
						AlgorithmDescription dsc = algoImpl.getDescription();
						// Puts the dimension's current algorithm first and sorts the rest by their
						// natural order. For example, with registry results B, A, C and current C,
						// the order is C, A, B. Equal descriptions compare as 0, so duplicates are
						// dropped.
						TreeSet<AlgorithmDescription> sorted = new TreeSet<>(new Comparator<AlgorithmDescription>() {

							@Override
							public int compare(AlgorithmDescription o1, AlgorithmDescription o2) {
								if (o1.equals(o2))
									return 0;
								if (o1.equals(dsc))
									return -1;
								if (o2.equals(dsc))
									return 1;

								return o1.compareTo(o2);
							}
						});

						sorted.addAll(getRegistry().getAlgorithms(selectedDimension));

						// The first item added to the empty combo becomes its selection, so the
						// current algorithm ends up selected.
						for (AlgorithmDescription descr : sorted) {
							getCmbAlgorithms().addItem(descr);
						}
						parameterProperties = algoImpl.getParameterProperties();
					} else {
						// On deselection the algorithm list is cleared instead of being left for
						// the previous dimension.
						getCmbAlgorithms().removeAllItems();
					}
				}
			});
		}
		return this.cmbDimensions;
	}

	/**
	 * Combo entry pairing a dimension qname with its display label. equals and hashCode use only
	 * the qname, so lookups built with a null label still match. compareTo orders by label and
	 * then by qname.
	 */
	private static class PackQNameAndLabel implements Comparable<PackQNameAndLabel> {

		QName item;
		String label;

		PackQNameAndLabel(QName packedItem, String label) {
			this.item = packedItem;
			this.label = label;
		}

		public QName getItem() {
			return item;
		}

		/**
		 * The shown text is the label followed by the qname text in parentheses, so dimensions
		 * with identical labels can still be told apart.
		 */
		public String getLabel() {
			return this.label + " (" + XMLTools.qnameToString2(this.item) + ")";
		}

		@Override
		public int compareTo(PackQNameAndLabel other) {
			int j = label.compareTo(other.label);
			if (j != 0)
				return j;
			return XMLTools.QNameComparatorINSTANCE.compare(item, other.item);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((item == null) ? 0 : item.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof PackQNameAndLabel))
				return false;
			PackQNameAndLabel other = (PackQNameAndLabel) obj;
			if (item == null) {
				if (other.item != null)
					return false;
			} else if (!item.equals(other.item))
				return false;
			return true;
		}
	}

	/**
	 * Stores the processor and refills the combo with the dimensions whose getDimensionType() is 2
	 * and whose concept exists in the container. Entries are sorted by label, then qname. Adding
	 * the first entry to the empty combo selects it, which fills the algorithm combo through the
	 * dimension listener.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setDimensions(XDTProcessor tree) {
		this.xdt = tree;

		this.getCmbDimensions().removeAllItems();
		TreeSet<PackQNameAndLabel> sorted = new TreeSet<>();
		DTSContainer cont = tree.getContainer();

		// The iterator from GeneralIterable is viewed through a raw cast as Iterable of
		// XDTDimension, so the for-each loop can walk it.
		for (XDTDimension dim : (Iterable<XDTDimension>) (Iterable) GeneralIterable.asIterator(tree.getDimensions())) {

			if (dim.getDimensionType() == 2) {
				QName dqName = dim.getItem().getQName();
				XMLElementDefinition member = cont.getConcept(dqName);
				// Dimensions with no concept in the container are skipped and never appear in the
				// combo.
				if (member != null) {
					String label = LabelsProviderInstance.getLabelsProvider().getLabel(member); // Also add the qname
					sorted.add(new PackQNameAndLabel(dqName, label));
				}
			}
		}
		for (PackQNameAndLabel label : sorted) {
			((DefaultComboBoxModel<PackQNameAndLabel>) this.getCmbDimensions().getModel()).addElement(label);
		}
	}

	private JLabel getLblAlgorithm() {
		if (this.lblAlgorithm == null) {
			this.lblAlgorithm = new JLabel(Messages.getString("DlgManageMapDimensionsToAlgorithms.lblAlgorithm.text")); //$NON-NLS-1$
		}
		return this.lblAlgorithm;
	}

	/**
	 * Algorithm combo; its renderer shows each description's short name.
	 */
	private JComboBox<AlgorithmDescription> getCmbAlgorithms() {
		if (this.cmbAlgorithms == null) {
			this.cmbAlgorithms = new JComboBox<AlgorithmDescription>();
			this.cmbAlgorithms.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 2804502816912974366L;

				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					if (value instanceof AlgorithmDescription) {
						value = ((AlgorithmDescription) value).getShortName();
					}
					return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				}
			});
		}
		return cmbAlgorithms;
	}

	/**
	 * The weighted first column is left empty, which pushes Add and Delete to the right edge.
	 */
	private JPanel getPnlTopB() {
		if (this.pnlTopB == null) {
			this.pnlTopB = new JPanel();
			GridBagLayout gbl_pnlTopB = new GridBagLayout();
			gbl_pnlTopB.columnWeights = new double[] { 1.0, 0.0, 0.0 };
			this.pnlTopB.setLayout(gbl_pnlTopB);
			GridBagConstraints gbc_btnAdd = new GridBagConstraints();
			gbc_btnAdd.insets = new Insets(0, 0, 0, 5);
			gbc_btnAdd.gridx = 1;
			gbc_btnAdd.gridy = 0;
			this.pnlTopB.add(this.getBtnAdd(), gbc_btnAdd);
			GridBagConstraints gbc_btnDelete = new GridBagConstraints();
			gbc_btnDelete.gridx = 2;
			gbc_btnDelete.gridy = 0;
			this.pnlTopB.add(this.getBtnDelete(), gbc_btnDelete);
		}
		return this.pnlTopB;
	}

	/**
	 * Add is enabled only when the selected dimension is not yet in the map and the selected
	 * algorithm is not the default's description. One listener re-checks this on changes to either
	 * combo, and on map changes through a synthetic SELECTED event.
	 */
	private JButton getBtnAdd() {
		if (this.btnAdd == null) {
			this.btnAdd = new JButton(Messages.getString("DlgManageMapDimensionsToAlgorithms.btnNewButton.text")); //$NON-NLS-1$
			this.btnAdd.setEnabled(false);
			this.btnAdd.setToolTipText(Messages.getString("DlgManageMapDimensionsToAlgorithms.btnAdd.toolTipText")); //$NON-NLS-1$
			ItemListener itemListener = new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						PackQNameAndLabel sel = (PackQNameAndLabel) getCmbDimensions().getSelectedItem();
						AlgorithmDescription algoDesc = (AlgorithmDescription) getCmbAlgorithms().getSelectedItem();
						getBtnAdd().setEnabled(
								sel != null && !AutoTypedDimensionToAlgorithmMap.SINGLETON.getDimensions().contains(sel.getItem()) && algoDesc != null
										&& !algoDesc.equals(AutoTypedDimensionToAlgorithmMap.getDefault().getDescription()));
					} else {
						getBtnAdd().setEnabled(false);
					}
				}

			};

			this.getCmbDimensions().addItemListener(itemListener);
			this.getCmbAlgorithms().addItemListener(itemListener);
			AutoTypedDimensionToAlgorithmMap.SINGLETON.addPropertyChangeListener("MapModified", //$NON-NLS-1$
					new PropertyChangeListener() {

						@Override
						public void propertyChange(PropertyChangeEvent e) {
							itemListener.itemStateChanged(new ItemEvent(getCmbDimensions(), ItemEvent.ITEM_FIRST, null, ItemEvent.SELECTED));
						}
					});
			this.btnAdd.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Creates a new algorithm instance for the chosen class, using the current
					// parameterProperties, stores it under the dimension and saves the map.
					QName dimQName = ((PackQNameAndLabel) getCmbDimensions().getSelectedItem()).getItem();
					AlgorithmDescription algoDesc = (AlgorithmDescription) getCmbAlgorithms().getSelectedItem();

					AutoTypedDimensionToAlgorithmMap.SINGLETON.put(dimQName,
							new AutoTypedAlgorithmFactory().createInstance(algoDesc.getImplementingClassName(), dimQName, parameterProperties));
					AutoTypedDimensionToAlgorithmMap.SINGLETON.save();
					// indexOf reads qnameByRow, which is refreshed only by updateValues, so the
					// new row is found only once the model's map listener has rebuilt it.
					int index = ((AutoTypedDimensionAndAlgorithmTableModel) table.getModel()).indexOf(dimQName);
					getTable().getSelectionModel().setSelectionInterval(index, index);
				}
			});
		}
		return this.btnAdd;
	}

	/**
	 * Delete is enabled when the selected dimension is in the map, re-checked on map changes. The
	 * table listener also enables it whenever a selection event's first index is 0 or more.
	 */
	private JButton getBtnDelete() {
		if (this.btnDelete == null) {
			this.btnDelete = new JButton(Messages.getString("DlgManageMapDimensionsToAlgorithms.btnDelete.text")); //$NON-NLS-1$
			this.btnDelete.setEnabled(false);
			this.btnDelete.setToolTipText(Messages.getString("DlgManageMapDimensionsToAlgorithms.btnDelete.toolTipText")); //$NON-NLS-1$
			ItemListener itemListener = new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						PackQNameAndLabel sel = (PackQNameAndLabel) getCmbDimensions().getSelectedItem();
						getBtnDelete().setEnabled(sel != null && AutoTypedDimensionToAlgorithmMap.SINGLETON.getDimensions().contains(sel.getItem()));
					} else {
						getBtnDelete().setEnabled(false);
					}
				}

			};

			AutoTypedDimensionToAlgorithmMap.SINGLETON.addPropertyChangeListener("MapModified", //$NON-NLS-1$
					new PropertyChangeListener() {

						@Override
						public void propertyChange(PropertyChangeEvent e) {
							itemListener.itemStateChanged(new ItemEvent(getCmbDimensions(), ItemEvent.ITEM_FIRST, null, ItemEvent.SELECTED));
						}
					});
			ListSelectionListener listListener = new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					if (e.getValueIsAdjusting())
						return;
					int firstIndex = e.getFirstIndex();
					getBtnDelete().setEnabled(firstIndex >= 0);
				}
			};
			this.getTable().getSelectionModel().addListSelectionListener(listListener);

			this.btnDelete.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// After removal the same row index is selected again, or the previous one if
					// the last row was removed. For example, deleting row 2 of 3 leaves size 2; 2
					// >= 2, so row 1 is selected. Deleting the only row leaves nothing selected.
					int selectedRow = getTable().getSelectedRow();
					if (selectedRow >= 0) {

						QName selectedDimensionQName = ((AutoTypedDimensionAndAlgorithmTableModel) table.getModel()).qnameByRow.get(selectedRow);
						AutoTypedDimensionToAlgorithmMap.SINGLETON.remove(selectedDimensionQName);
						AutoTypedDimensionToAlgorithmMap.SINGLETON.save();
						int sz = AutoTypedDimensionToAlgorithmMap.SINGLETON.size();
						if (sz > 0) {
							if (selectedRow >= sz)
								--selectedRow;
							getTable().getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
						}
					}
				}
			});
		}
		return this.btnDelete;
	}

	/**
	 * Edits the parameters of the selected table row; the table's selection listener manages its
	 * enabled state.
	 */
	private JButton getBtnParameters() {
		if (this.btnParameters == null) {
			this.btnParameters = new JButton(Messages.getString("DlgManageMapDimensionsToAlgorithms.btnParameters.text")); //$NON-NLS-1$
			this.btnParameters.setEnabled(false);
			this.btnParameters.setToolTipText(Messages.getString("DlgManageMapDimensionsToAlgorithms.btnParameters.toolTipText")); //$NON-NLS-1$
			this.btnParameters.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					int selectedRow = getTable().getSelectedRow();
					editParameters(selectedRow);
				}
			});
		}
		return this.btnParameters;
	}

	private JPanel getPnlT2() {
		if (this.pnlT2 == null) {
			this.pnlT2 = new JPanel();
			GridBagLayout gbl_pnlT2 = new GridBagLayout();
			gbl_pnlT2.columnWidths = new int[] { 0, 0, 0 };
			gbl_pnlT2.rowHeights = new int[] { 0, 0 };
			gbl_pnlT2.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
			gbl_pnlT2.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			this.pnlT2.setLayout(gbl_pnlT2);
			GridBagConstraints gbc_lblAlgorithm = new GridBagConstraints();
			gbc_lblAlgorithm.insets = new Insets(0, 0, 0, 5);
			gbc_lblAlgorithm.gridx = 0;
			gbc_lblAlgorithm.gridy = 0;
			this.pnlT2.add(this.getLblAlgorithm(), gbc_lblAlgorithm);
			GridBagConstraints gbc_cmbAlgorithms = new GridBagConstraints();
			gbc_cmbAlgorithms.fill = GridBagConstraints.HORIZONTAL;
			gbc_cmbAlgorithms.gridx = 1;
			gbc_cmbAlgorithms.gridy = 0;
			this.pnlT2.add(this.getCmbAlgorithms(), gbc_cmbAlgorithms);
		}
		return this.pnlT2;
	}

	/**
	 * Empties the dimension combo, whose deselect event also clears the algorithm combo, and drops
	 * the processor reference.
	 */
	public void clear() {
		getCmbDimensions().removeAllItems();
		xdt = null;
	}

	/**
	 * Read-only table model with one row per mapped dimension. qnames keeps the dimensions in
	 * QName order, and qnameByRow maps each row index to its qname. It rebuilds itself and fires a
	 * full data change on every "MapModified" event.
	 */
	private class AutoTypedDimensionAndAlgorithmTableModel extends AbstractTableModel {
		private TreeSet<QName> qnames = new TreeSet<>(XMLTools.QNameComparatorINSTANCE);
		private HashMap<Integer, QName> qnameByRow = new HashMap<>();
		private static final long serialVersionUID = -693184962007220719L;
		private String[] colname = new String[] { Messages.getString("AutoTypedDimensionAndAlgorithmTableModel.col.dimension"), //$NON-NLS-1$
				Messages.getString("AutoTypedDimensionAndAlgorithmTableModel.col.algorithm") //$NON-NLS-1$
		};

		public AutoTypedDimensionAndAlgorithmTableModel() {
			super();
			AutoTypedDimensionToAlgorithmMap.SINGLETON.addPropertyChangeListener("MapModified", //$NON-NLS-1$
					new PropertyChangeListener() {

						@Override
						public void propertyChange(PropertyChangeEvent e) {
							AutoTypedDimensionAndAlgorithmTableModel.this.updateValues();
							AutoTypedDimensionAndAlgorithmTableModel.this.fireTableDataChanged();
						}
					});
			this.updateValues();
		}

		// Sort by QName
		private void updateValues() {
			qnames.clear();
			qnameByRow.clear();
			this.qnames.addAll(AutoTypedDimensionToAlgorithmMap.SINGLETON.getDimensions());
			int row = 0;
			for (QName qName : qnames) {
				qnameByRow.put(row, qName);
				row++;
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			return this.colname[columnIndex];
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public int getRowCount() {
			return this.qnames.size();
		}

		@Override
		public int getColumnCount() {
			return this.colname.length;
		}

		@Override
		public Object getValueAt(int row, int col) {
			// Column 0 shows the dimension's label if the processor knows it, otherwise the qname
			// text. Column 1 shows the mapped algorithm's short name. Rows with no qname show an
			// empty string.
			QName stName = this.qnameByRow.get(row);
			if (stName != null) {
				if (col == 0) { // dimension name
					XDTDimension dim = DlgManageMapDimensionsToAlgorithms.this.xdt.getDimension(stName);
					if (dim != null) {
						return LabelsProviderInstance.getLabelsProvider().getLabel(dim.getItem());
					}
					return XMLTools.qnameToString2(stName);
				} else {
					return AutoTypedDimensionToAlgorithmMap.SINGLETON.get(stName).getDescription().getShortName();
				}
			}
			return "";
		}

		/**
		 * Linear scan of the row index; returns -1 when the qname is not mapped.
		 */
		public int indexOf(QName dimQName) {
			for (Map.Entry<Integer, QName> entry : this.qnameByRow.entrySet()) {
				if (entry.getValue().equals(dimQName))
					return entry.getKey();
			}
			return -1;
		}
	}

	/**
	 * Starts from GuiApplication.getAutoTotals. Each toggle writes "true" or "false" under
	 * TypedDimensionsCreateTotalsAutomatically and saves, but only if the running application
	 * implements HasProperties.
	 */
	private JCheckBox getChckbxAutoTotalFor() {
		if (chckbxAutoTotalFor == null) {
			chckbxAutoTotalFor = new JCheckBox(Messages.getString("DlgManageMapDimensionsToAlgorithms.chckbxAutoTotalFor.text")); //$NON-NLS-1$
			chckbxAutoTotalFor.setToolTipText(Messages.getString("DlgManageMapDimensionsToAlgorithms.chckbxAutoTotalFor.toolTipText")); //$NON-NLS-1$
			chckbxAutoTotalFor.setSelected(GuiApplication.getAutoTotals());
			chckbxAutoTotalFor.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					Object app = AppContext.getApplication();
					if (app instanceof HasProperties) {
						HasProperties prog = (HasProperties) app;
						prog.getProperties().setProperty("TypedDimensionsCreateTotalsAutomatically", //$NON-NLS-1$
								Boolean.toString(chckbxAutoTotalFor.isSelected()));
						prog.saveProperties();
					}
				}
			});
		}
		return chckbxAutoTotalFor;
	}
}
