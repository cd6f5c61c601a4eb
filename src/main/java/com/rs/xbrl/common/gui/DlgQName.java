/*
 * A modal Swing dialog in which the user builds a javax.xml.namespace.QName from three inputs: a
 * namespace URI picked or typed in an editable combo box, a prefix and a local name. The combo
 * holds NamespaceBinding items. Its renderer and editor show only the URI, so its selected item is
 * either a binding or the typed String. Item events copy the matching binding's prefix into the
 * prefix field, and leaving the prefix field stores the prefix back as a new binding. The OK and
 * Cancel buttons set status and hide the dialog, after which the caller reads getStatus and
 * getQName. Components are built lazily by their getters, starting from initialize in each
 * constructor.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.xml.namespace.QName;

import net.sf.saxon.om.NamespaceBinding;

public class DlgQName extends JDialog {

	private static final long serialVersionUID = -564265257685602537L;
	public static final int OK = 0;
	public static final int CANCEL = -1;
	/**
	 * Starts equal to CANCEL and is written only by the two button listeners, so closing the
	 * window any other way reports CANCEL.
	 */
	private int status = -1;

	private JPanel jContentPane = null;
	private JLabel lblNamespace = null;
	private JLabel lblName = null;
	private LocalNameTextField txtName = null;
	private JButton btnCancel = null;
	private JButton btnOk = null;
	private JComboBox<NamespaceBinding> cmbNamespace = null;

	private JTextField txtPrefix = null;
	private JPanel panel;
	private JLabel lblPrefix;

	private JPanel pnlTop;
	private JPanel pnlBottom;

	/**
	 * Modal to the frame; where it is placed depends on ExceptionDialog.relativePosition.
	 */
	public DlgQName(Frame owner) {
		super(owner, true);
		initialize();
		setLocation(ExceptionDialog.relativePosition(owner));
	}

	/**
	 * Application-modal and placed 20 pixels right of and below the owner's top-left corner; owner
	 * must not be null, since its location is read.
	 */
	public DlgQName(Window owner) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		initialize();
		Point location = owner.getLocation();
		setLocation(location.x + 20, location.y + 20);
	}
	
	/**
	 * Lets the anonymous listeners below pass the dialog as parent of a message box, because
	 * inside them this refers to the listener.
	 */
	private DlgQName getInstance(){
		return this;
	}

	/**
	 * setQName runs after initialize, so the given name replaces the default selection of the
	 * first preset namespace.
	 */
	public DlgQName(Frame owner, QName qname) {
		super(owner, true);
		initialize();
		setQName(qname);
		Point location = owner.getLocation();
		setLocation(location.x + 20, location.y + 20);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(292, 120);
		this.setTitle(Messages.getString("DlgQName.title")); //$NON-NLS-1$
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Three stacked rows: namespace combo, prefix and name fields, buttons; the single column
		// weight of 1.0 lets every row stretch to the dialog's width.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			GridBagLayout gbl_jContentPane = new GridBagLayout();
			gbl_jContentPane.rowWeights = new double[] { 0.0, 0.0, 0.0 };
			gbl_jContentPane.columnWeights = new double[] { 1.0 };
			jContentPane.setLayout(gbl_jContentPane);

			GridBagConstraints gbc_pnlTop = new GridBagConstraints();
			gbc_pnlTop.insets = new Insets(5, 5, 5, 5);
			gbc_pnlTop.fill = GridBagConstraints.BOTH;
			gbc_pnlTop.gridx = 0;
			gbc_pnlTop.gridy = 0;
			jContentPane.add(getPnlTop(), gbc_pnlTop);

			GridBagConstraints gbc_panel = new GridBagConstraints();
			gbc_panel.insets = new Insets(0, 5, 5, 5);
			gbc_panel.fill = GridBagConstraints.BOTH;
			gbc_panel.gridx = 0;
			gbc_panel.gridy = 1;
			jContentPane.add(getPanel(), gbc_panel);
			GridBagConstraints gbc_pnlBottom = new GridBagConstraints();
			gbc_pnlBottom.insets = new Insets(0, 5, 5, 5);
			gbc_pnlBottom.fill = GridBagConstraints.BOTH;
			gbc_pnlBottom.gridx = 0;
			gbc_pnlBottom.gridy = 2;
			jContentPane.add(getPnlBottom(), gbc_pnlBottom);
		}
		return jContentPane;
	}

	private LocalNameTextField getTxtName() {
		if (txtName == null) {
			txtName = new LocalNameTextField();
			txtName.setColumns(12);
			txtName.addKeyListener(new KeyListener() {
				@Override
				public void keyPressed(KeyEvent e) {
				}

				@Override
				public void keyReleased(KeyEvent e) {
					// Checked on release so the text already includes the key just typed; OK is
					// enabled exactly when the local name is non-empty.
					chkContent();
				}

				@Override
				public void keyTyped(KeyEvent e) {
				}

				private void chkContent() {
					getBtnOk().setEnabled(txtName.getText().length() > 0);
				}
			});
		}
		return txtName;
	}

	/**
	 * This method initializes btnCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setText(Messages.getString("DlgQName.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					status = CANCEL;
					setVisible(false);
				}
			});
		}
		return btnCancel;
	}

	/**
	 * This method initializes btnOk
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton();
			btnOk.setText(Messages.getString("DlgQName.btnOk.text")); //$NON-NLS-1$
			// Disabled until a local name exists, either typed or set through setQName.
			btnOk.setEnabled(false);
			// Copies Cancel's preferred size so both buttons render the same width.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
			btnOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					status = OK;
					setVisible(false);
				}
			});
		}
		return btnOk;
	}

	/**
	 * This method initializes cmbNamespace
	 * 
	 * @return javax.swing.JComboBox<NamespaceBinding>
	 */
	private JComboBox<NamespaceBinding> getCmbNamespace() {
		if (cmbNamespace == null) {
			cmbNamespace = new JComboBox<NamespaceBinding>();
			// Editable, so getSelectedItem returns a NamespaceBinding when a list entry is chosen
			// and the editor's String when the user types a URI.
			cmbNamespace.setEditable(true);
			cmbNamespace.setRenderer(new NamespaceRenderer());
			cmbNamespace.setModel(new NamespaceModel());
			cmbNamespace.setEditor(new NamespaceEditor());
			cmbNamespace.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// Checks only URI syntax through java.net.URI; on a parse failure OK is
					// disabled and an error box is shown, while the typed text stays selected.
					String namespace = (String) getCmbNamespace().getSelectedItem();
					try {
						new URI(namespace);
					} catch (URISyntaxException e1) {
						getBtnOk().setEnabled(false);
						JOptionPane.showMessageDialog(getInstance(), "Invalid Namespace URI", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			cmbNamespace.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// JComboBox fires DESELECTED for the old item before SELECTED for the new one,
					// so the clear in the else branch is immediately overwritten by the new
					// prefix.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						Object item = e.getItem();
						if(item instanceof NamespaceBinding){
							NamespaceBinding ns = (NamespaceBinding) e.getItem();
							getTxtPrefix().setText(ns.getPrefix());
						}
						else if (item instanceof String){
							NamespaceModel model = (NamespaceModel) cmbNamespace.getModel();
							int idx = model.getIndexOf(item);
							if(idx == -1){
								getTxtPrefix().setText("");
							}else{
								NamespaceBinding ns = model.getElementAt(idx);
								getTxtPrefix().setText(ns.getPrefix());
							}
						}
						
					} else {
						getTxtPrefix().setText("");
					}
				}
			});
			// cmbNamespace is already assigned above, so the getCmbNamespace calls inside
			// addNamespaces return this combo instead of recursing. The first preset, iso4217,
			// ends up selected.
			Vector<NamespaceBinding> initialNamespaces = new Vector<NamespaceBinding>();
			initialNamespaces.add(new NamespaceBinding("iso4217", "http://www.xbrl.org/2003/iso4217"));
			initialNamespaces.add(new NamespaceBinding("xbrli", "http://www.xbrl.org/2003/instance"));
			addNamespaces(initialNamespaces);
		}
		return cmbNamespace;
	}

	/**
	 * Also removes the two preset bindings.
	 */
	public void removeAllNamespaces() {
		getCmbNamespace().removeAllItems();
	}

	/**
	 * Items are appended in the collection's iteration order without filtering duplicates, and the
	 * first one becomes selected. An empty collection selects null, which empties the editor and
	 * clears the prefix.
	 */
	public void addNamespaces(Collection<NamespaceBinding> namespace) {
		Object first = null;
		for (NamespaceBinding q : namespace) {
			if (first == null) {
				first = q;
			}
			getCmbNamespace().addItem(q);
		}
		getCmbNamespace().setSelectedItem(first);
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * A null QName clears both fields, empties the namespace list and disables OK; otherwise every
	 * call appends another empty-prefix binding for the URI.
	 */
	public void setQName(QName q) {
		if (q != null) {
			getTxtName().setText(q.getLocalPart());
			getCmbNamespace().addItem(
					new NamespaceBinding("", q.getNamespaceURI()));
			// Selecting by URI String makes the item listener take the prefix of the first binding
			// with that URI, which may be a preset rather than the binding just added.
			getCmbNamespace().setSelectedItem(q.getNamespaceURI());
			// After the selection, whose item events set the prefix from a binding of the URI.
			getTxtPrefix().setText(q.getPrefix());
			getBtnOk().setEnabled(getTxtName().getText().length() > 0);
		} else {
			getTxtName().setText("");
			getTxtPrefix().setText("");
			getCmbNamespace().removeAllItems();
			getBtnOk().setEnabled(false);
		}
	}

	/**
	 * Reads the current field contents whatever the status is. The namespace is an empty string
	 * when nothing is selected, and an empty prefix or local name is passed through as is.
	 */
	public QName getQName() {
		String namespace = "";
		
		Object selectedItem = getCmbNamespace().getSelectedItem();
		if(selectedItem instanceof NamespaceBinding){
			namespace = ((NamespaceBinding)selectedItem).getURI();
		} else if (selectedItem instanceof String){
			namespace = (String)selectedItem;
		}
		
		String localPart = getTxtName().getText();
		String prefix = getTxtPrefix().getText();
		return new QName(namespace, localPart, prefix);
	}

	private JTextField getTxtPrefix() {
		if (txtPrefix == null) {
			txtPrefix = new JTextField();
			txtPrefix.setColumns(4);
			txtPrefix.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					Object item = getCmbNamespace().getSelectedItem();
					// A chosen binding whose prefix was edited is replaced by a new binding with
					// the same URI and the new prefix. A typed URI String gets a new binding even
					// if one with that URI already exists.
					if(item instanceof NamespaceBinding && !txtPrefix.getText().equals(((NamespaceBinding)item).getPrefix())){
						NamespaceBinding ns = (NamespaceBinding) item;
						// Read first: removing the selected binding selects another, which sets the field.
						NamespaceBinding newNs = new NamespaceBinding(txtPrefix.getText(), ns.getURI());
						// Removing the selected element makes the model select a neighbour, which
						// fires item events that rewrite the prefix field; selecting newNs
						// afterwards restores the edited prefix.
						getCmbNamespace().removeItem(ns);
						getCmbNamespace().addItem(newNs);
						getCmbNamespace().setSelectedItem(newNs);
					} else if(item instanceof String){
						NamespaceBinding ns = new NamespaceBinding(txtPrefix.getText(), (String)item);
						getCmbNamespace().addItem(ns);
						getCmbNamespace().setSelectedItem(ns);
					}
				}
			});
		}
		return txtPrefix;
	}

	/**
	 * The combo's editor. getItem returns the raw text, which is why typed namespaces reach
	 * listeners and getQName as Strings. setItem shows a binding as its URI and null as empty
	 * text.
	 */
	static class NamespaceEditor extends JTextField implements ComboBoxEditor {
		private static final long serialVersionUID = -9046332891280406052L;

		NamespaceEditor() {
			// Without a border of its own, the field sits inside the combo box's border.
			this.setBorder(null);
		}

		public Component getEditorComponent() {
			return this;
		}

		public Object getItem() {
			return this.getText();
		}

		public void setItem(Object anObject) {
			if (anObject == null) {
				this.setText("");
			} else if (anObject instanceof NamespaceBinding) {
				this.setText(((NamespaceBinding) anObject).getURI());
			} else {
				this.setText(anObject.toString());
			}
		}
	}

	/**
	 * Lists bindings by URI only, so two bindings that differ only in prefix look identical; other
	 * values go to the default renderer unchanged.
	 */
	static class NamespaceRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = -2322304504404529260L;

		@Override
		public Component getListCellRendererComponent(JList<?> list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {

			if (value instanceof NamespaceBinding) {
				NamespaceBinding q = (NamespaceBinding) value;
				value = q.getURI();
			}
			return super.getListCellRendererComponent(list, value, index,
					isSelected, cellHasFocus);
		}
	}

	/**
	 * Lets a typed URI String be found among bindings, because plain equality never matches a
	 * String to a NamespaceBinding.
	 */
	static class NamespaceModel extends
			DefaultComboBoxModel<NamespaceBinding> {

		private static final long serialVersionUID = 2729768988925189425L;

		@Override
		public int getIndexOf(Object anObject) {
			int count = getSize();
			// The first binding whose URI equals the String wins, so with duplicate URIs later
			// bindings are never returned.
			if (anObject instanceof String) {
				for (int i = 0; i < count; i++) {
					Object q = getElementAt(i);
					if(q instanceof NamespaceBinding){
						if (((NamespaceBinding) q).getURI()
								.equals((String) anObject)) {
							return i;
						}
					}
				}
				return -1;
			} else {
				return super.getIndexOf(anObject);
			}
		}

	}
	
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			GridBagLayout gbl_panel = new GridBagLayout();
			// Columns hold prefix label, prefix field, name label and name field; the two fields
			// share the extra width equally.
			gbl_panel.columnWidths = new int[] { 0, 0, 0, 0, 0 };
			gbl_panel.rowHeights = new int[] { 0, 0 };
			gbl_panel.columnWeights = new double[] { 0.0, 1.0, 0.0, 1.0,
					Double.MIN_VALUE };
			gbl_panel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			panel.setLayout(gbl_panel);

			GridBagConstraints gbc_lblPrefix = new GridBagConstraints();
			gbc_lblPrefix.insets = new Insets(0, 0, 0, 5);
			gbc_lblPrefix.gridx = 0;
			gbc_lblPrefix.gridy = 0;
			panel.add(getLblPrefix(), gbc_lblPrefix);

			GridBagConstraints gbc_txtPrefix = new GridBagConstraints();
			gbc_txtPrefix.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtPrefix.insets = new Insets(0, 0, 0, 5);
			gbc_txtPrefix.gridx = 1;
			gbc_txtPrefix.gridy = 0;
			panel.add(getTxtPrefix(), gbc_txtPrefix);
			lblName = new JLabel();
			GridBagConstraints gbc_lblName = new GridBagConstraints();
			gbc_lblName.insets = new Insets(0, 0, 0, 5);
			gbc_lblName.gridx = 2;
			gbc_lblName.gridy = 0;
			panel.add(lblName, gbc_lblName);
			lblName.setText(Messages.getString("DlgQName.name")); //$NON-NLS-1$

			GridBagConstraints gbc_txtName = new GridBagConstraints();
			gbc_txtName.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtName.gridx = 3;
			gbc_txtName.gridy = 0;
			panel.add(getTxtName(), gbc_txtName);
		}
		return panel;
	}

	private JLabel getLblPrefix() {
		if (lblPrefix == null) {
			lblPrefix = new JLabel(Messages.getString("DlgQName.lblPrefix.text"));
		}
		return lblPrefix;
	}

	private JPanel getPnlTop() {
		if (pnlTop == null) {
			pnlTop = new JPanel();
			GridBagLayout gbl_pnlTop = new GridBagLayout();
			// The namespace label keeps its natural width and the combo takes the rest.
			gbl_pnlTop.columnWidths = new int[] { 0, 0, 0 };
			gbl_pnlTop.rowHeights = new int[] { 0, 0 };
			gbl_pnlTop.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
			gbl_pnlTop.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			pnlTop.setLayout(gbl_pnlTop);

			lblNamespace = new JLabel();
			GridBagConstraints gbc_lblNamespace = new GridBagConstraints();
			gbc_lblNamespace.insets = new Insets(0, 0, 0, 5);
			gbc_lblNamespace.gridx = 0;
			gbc_lblNamespace.gridy = 0;
			pnlTop.add(lblNamespace, gbc_lblNamespace);
			lblNamespace.setText(Messages.getString("DlgQName.namespace")); //$NON-NLS-1$
			GridBagConstraints gbc_cmbNamespace = new GridBagConstraints();
			gbc_cmbNamespace.fill = GridBagConstraints.HORIZONTAL;
			gbc_cmbNamespace.gridx = 1;
			gbc_cmbNamespace.gridy = 0;
			pnlTop.add(getCmbNamespace(), gbc_cmbNamespace);

		}
		return pnlTop;
	}
	private JPanel getPnlBottom() {
		if (pnlBottom == null) {
			pnlBottom = new JPanel();
			GridBagLayout gbl_pnlBottom = new GridBagLayout();
			// The empty weighted column 0 absorbs the extra width and pushes OK and Cancel to the
			// right edge.
			gbl_pnlBottom.columnWeights = new double[] { 1.0, 0.0, 0.0 };
			pnlBottom.setLayout(gbl_pnlBottom);
			GridBagConstraints gbc_btnOk = new GridBagConstraints();
			gbc_btnOk.insets = new Insets(0, 0, 0, 5);
			gbc_btnOk.gridx = 1;
			gbc_btnOk.gridy = 0;
			pnlBottom.add(getBtnOk(), gbc_btnOk);
			GridBagConstraints gbc_btnCancel = new GridBagConstraints();
			gbc_btnCancel.gridx = 2;
			gbc_btnCancel.gridy = 0;
			pnlBottom.add(getBtnCancel(), gbc_btnCancel);
		}
		return pnlBottom;
	}
	}
