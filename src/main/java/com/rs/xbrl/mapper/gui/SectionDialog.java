/*
 * Modal dialog that collects the settings for one section: a documentation text, a set of taxonomy
 * and linkbase files picked by checkbox, an optional role with an optional element from that
 * role's used-on list, and a rule identifier. The widgets are built once, through the lazy
 * getters, when the constructor runs. The caller must then call setContainer to fill the file
 * table and the role combo before showing the dialog. Once the modal dialog is hidden, getStatus
 * tells whether OK or Cancel was pressed, and the other getters read the values back from the
 * widgets.
 */
package com.rs.xbrl.mapper.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLDocument.XBRLDocumentType;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XBRLUsedOn;
import com.rs.xbrl.common.gui.PaneDataProvider;
import com.rs.xbrl.common.gui.XBRLRoleTypeWrapper;
import com.rs.xbrl.common.gui.XBRLUsedOnWrapper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.xml.namespace.QName;

@SuppressWarnings("serial")
public class SectionDialog extends JDialog {

	/**
	 * Result codes for getStatus; the OK and Cancel buttons store one of them before hiding the
	 * dialog.
	 */
	public final static int OK=0,CANCEL=-1;

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JTextField txtRule;
	private JTextPane txtDocumentation;
	private JComboBox<XBRLRoleTypeWrapper> cmbRoles;
	private JComboBox<XBRLUsedOnWrapper> cmbElements;
	private JTable table;
	private JSplitPane spl2;

	/**
	 * Starts as CANCEL, so the result reads as cancelled unless the OK button is pressed.
	 */
	private int status=CANCEL;

	/**
	 * The dialog is modal to its parent (the true argument), so setVisible(true) blocks the caller
	 * until a button hides the dialog.
	 */
	public SectionDialog(JDialog d) {
		super(d, true);
		this.setLocation(ExceptionDialog.relativePosition(d));
		initialize();
	}

	private void initialize() {
		this.setTitle(Messages.getString("SectionDialog.this.title")); //$NON-NLS-1$
		this.setSize(new Dimension(712, 522));
		this.setContentPane(getJContentPane());
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			GridBagLayout gbl_jContentPane = new GridBagLayout();
			gbl_jContentPane.columnWidths = new int[]{0, 0, 0};
			gbl_jContentPane.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0};
			// Only column 1 and row 1 have weight 1.0, so all extra width goes to the input column
			// and all extra height goes to the split-pane row.
			gbl_jContentPane.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
			gbl_jContentPane.rowWeights = new double[]{0.0, 1.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			jContentPane.setLayout(gbl_jContentPane);
			{
				JTextPane textPane = new JTextPane();
				// The pane is disabled so it cannot be edited or focused, and its disabled text
				// colour is set to the normal text colour so the header still reads as ordinary
				// text.
				textPane.setEnabled(false);
				textPane.setDisabledTextColor(UIManager.getColor("textText"));
				textPane.setEditable(false);
				textPane.setContentType(Messages.getString("SectionDialog.textPane.contentType")); //$NON-NLS-1$
				textPane.setText(Messages.getString("SECTION_HEADER_DESCRIPTION"));
				GridBagConstraints gbc_textPane = new GridBagConstraints();
				gbc_textPane.gridwidth = 2;
				gbc_textPane.insets = new Insets(5, 5, 5, 5);
				gbc_textPane.fill = GridBagConstraints.BOTH;
				gbc_textPane.gridx = 0;
				gbc_textPane.gridy = 0;
				jContentPane.add(textPane, gbc_textPane);
			}
			JSplitPane splitPane = new JSplitPane();
			{
				// This split pane holds only the labels in column 0, while spl2 holds the matching
				// inputs in column 1. Moving either divider copies the location to the other so
				// the labels stay beside their fields. The exchange stops after one round because
				// a property change with an unchanged value fires no event.
				splitPane.addPropertyChangeListener("dividerLocation", e -> { //$NON-NLS-1$
					if (spl2 != null) {
						spl2.setDividerLocation((Integer) e.getNewValue());
					}
				});
				splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
				GridBagConstraints gbc_splitPane = new GridBagConstraints();
				gbc_splitPane.insets = new Insets(0, 5, 5, 5);
				gbc_splitPane.fill = GridBagConstraints.BOTH;
				gbc_splitPane.gridx = 0;
				gbc_splitPane.gridy = 1;
				jContentPane.add(splitPane, gbc_splitPane);
				{
					JPanel panel = new JPanel();
					splitPane.setLeftComponent(panel);
					GridBagLayout gbl_panel = new GridBagLayout();
					gbl_panel.rowWeights = new double[]{1.0};
					gbl_panel.columnWeights = new double[]{1.0};
					panel.setLayout(gbl_panel);
					{
						JLabel lblDocumentation = new JLabel(Messages.getString("SectionDialog.lblDocumentation.text")); //$NON-NLS-1$
						GridBagConstraints gbc_lblDocumentation = new GridBagConstraints();
						gbc_lblDocumentation.insets = new Insets(3, 0, 0, 0);
						gbc_lblDocumentation.anchor = GridBagConstraints.NORTHEAST;
						gbc_lblDocumentation.gridx = 0;
						gbc_lblDocumentation.gridy = 0;
						panel.add(lblDocumentation, gbc_lblDocumentation);
					}
				}
				{
					JPanel panel = new JPanel();
					splitPane.setRightComponent(panel);
					GridBagLayout gbl_panel = new GridBagLayout();
					gbl_panel.rowWeights = new double[]{1.0};
					gbl_panel.columnWeights = new double[]{1.0};
					panel.setLayout(gbl_panel);
					{
						JLabel lblFiles = new JLabel(Messages.getString("SectionDialog.lblFiles.text")); //$NON-NLS-1$
						GridBagConstraints gbc_lblFiles = new GridBagConstraints();
						gbc_lblFiles.insets = new Insets(3, 0, 0, 0);
						gbc_lblFiles.anchor = GridBagConstraints.NORTHEAST;
						gbc_lblFiles.gridx = 0;
						gbc_lblFiles.gridy = 0;
						panel.add(lblFiles, gbc_lblFiles);
					}
				}
			}
			{
				// spl2 is created after splitPane's listener is installed, which is why that
				// listener checks spl2 for null.
				spl2 = new JSplitPane();
				spl2.addPropertyChangeListener("dividerLocation", e -> { //$NON-NLS-1$
					if (splitPane != null) {
						splitPane.setDividerLocation((Integer) e.getNewValue());
					}
				});
				spl2.setOrientation(JSplitPane.VERTICAL_SPLIT);
				GridBagConstraints gbc_spl2 = new GridBagConstraints();
				gbc_spl2.insets = new Insets(0, 0, 5, 5);
				gbc_spl2.fill = GridBagConstraints.BOTH;
				gbc_spl2.gridx = 1;
				gbc_spl2.gridy = 1;
				jContentPane.add(spl2, gbc_spl2);
				{
					txtDocumentation = new JTextPane();
					spl2.setLeftComponent(txtDocumentation);
				}
				{
					JScrollPane scrollPane = new JScrollPane();
					spl2.setRightComponent(scrollPane);
					{
						scrollPane.setViewportView(getJTable());
					}
				}
			}
			{
				JLabel label = new JLabel(Messages.getString("SectionDialog.lblLinkedRole.text")); //$NON-NLS-1$
				GridBagConstraints gbc_label = new GridBagConstraints();
				gbc_label.insets = new Insets(0, 5, 5, 5);
				gbc_label.anchor = GridBagConstraints.EAST;
				gbc_label.gridx = 0;
				gbc_label.gridy = 2;
				jContentPane.add(label, gbc_label);
			}
			{
				cmbRoles = new JComboBox<XBRLRoleTypeWrapper>();
				// JComboBox fires DESELECTED for the old item before SELECTED for the new one. The
				// element combo is therefore emptied first and then refilled with the used-on
				// entries of the newly chosen role.
				cmbRoles.addItemListener(e -> {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						XBRLRoleTypeWrapper role = (XBRLRoleTypeWrapper) e.getItem();
						// NOROLE disables the element combo, and getElement treats a disabled
						// combo as no element. When setContainer adds NOROLE as the first item of
						// the empty combo, it becomes selected and the element combo starts out
						// disabled.
						if (role == XBRLRoleTypeWrapper.NOROLE) {
							cmbElements.setEnabled(false);
						} else {
							cmbElements.setEnabled(true);
							for (Iterator<XBRLUsedOn> it = role.getRole().getUsedOn(); it.hasNext();) {
								XBRLUsedOn item = it.next();
								XBRLUsedOnWrapper wrapper = new XBRLUsedOnWrapper(item);
								cmbElements.addItem(wrapper);
							}
						}
					} else if (e.getStateChange() == ItemEvent.DESELECTED) {
						cmbElements.removeAllItems();
					}
				});
				GridBagConstraints gbc_cmbRoles = new GridBagConstraints();
				gbc_cmbRoles.insets = new Insets(0, 0, 5, 5);
				gbc_cmbRoles.fill = GridBagConstraints.HORIZONTAL;
				gbc_cmbRoles.gridx = 1;
				gbc_cmbRoles.gridy = 2;
				jContentPane.add(cmbRoles, gbc_cmbRoles);
			}
			{
				JLabel lblElement = new JLabel(Messages.getString("SectionDialog.lblElement.text")); //$NON-NLS-1$
				GridBagConstraints gbc_lblElement = new GridBagConstraints();
				gbc_lblElement.fill = GridBagConstraints.VERTICAL;
				gbc_lblElement.anchor = GridBagConstraints.EAST;
				gbc_lblElement.insets = new Insets(0, 0, 5, 5);
				gbc_lblElement.gridx = 0;
				gbc_lblElement.gridy = 3;
				jContentPane.add(lblElement, gbc_lblElement);
			}
			{
				// cmbElements is assigned after the role listener is registered, but the listener
				// only runs once setContainer adds items, by which time the field is set.
				cmbElements = new JComboBox<XBRLUsedOnWrapper>();
				GridBagConstraints gbc_cmbElements = new GridBagConstraints();
				gbc_cmbElements.insets = new Insets(0, 0, 5, 5);
				gbc_cmbElements.fill = GridBagConstraints.HORIZONTAL;
				gbc_cmbElements.gridx = 1;
				gbc_cmbElements.gridy = 3;
				jContentPane.add(cmbElements, gbc_cmbElements);
			}
			{
				JLabel lblRule = new JLabel(Messages.getString("SectionDialog.lblRule.text")); //$NON-NLS-1$
				GridBagConstraints gbc_lblRule = new GridBagConstraints();
				gbc_lblRule.anchor = GridBagConstraints.EAST;
				gbc_lblRule.insets = new Insets(0, 0, 5, 5);
				gbc_lblRule.gridx = 0;
				gbc_lblRule.gridy = 4;
				jContentPane.add(lblRule, gbc_lblRule);
			}
			{
				txtRule = new JTextField();
				GridBagConstraints gbc_txtRule = new GridBagConstraints();
				gbc_txtRule.insets = new Insets(0, 0, 5, 5);
				gbc_txtRule.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtRule.gridx = 1;
				gbc_txtRule.gridy = 4;
				jContentPane.add(txtRule, gbc_txtRule);
			}
			{
				JPanel panel = new JPanel();
				GridBagConstraints gbc_panel = new GridBagConstraints();
				gbc_panel.insets = new Insets(0, 5, 5, 5);
				gbc_panel.gridwidth = 2;
				gbc_panel.fill = GridBagConstraints.HORIZONTAL;
				gbc_panel.gridx = 0;
				gbc_panel.gridy = 5;
				jContentPane.add(panel, gbc_panel);
				{
					panel.setLayout(new GridBagLayout());
					{
						JButton btnNewButton_1 = new JButton(Messages.getString("SectionDialog.btnNewButton_1.text")); //$NON-NLS-1$
						btnNewButton_1.addActionListener(
								e -> {
									// Cancel, like closing the window, leaves the status at
									// CANCEL. Hiding the dialog returns control to the caller
									// blocked in setVisible(true).
									status=CANCEL;
									SectionDialog.this.setVisible(false);
								});
						GridBagConstraints gbc_btnNewButton_1 = new GridBagConstraints();
						gbc_btnNewButton_1.gridx = 1;
						gbc_btnNewButton_1.gridy = 0;
						panel.add(btnNewButton_1, gbc_btnNewButton_1);
						{
							// The OK button is built after Cancel so it can copy Cancel's
							// preferred size, giving both buttons the same width. It sits at gridx
							// 0, to the left of Cancel.
							JButton btnNewButton = new JButton(Messages.getString("SectionDialog.btnNewButton.text")); //$NON-NLS-1$
							btnNewButton.addActionListener(
									e -> {
										status=OK;
										SectionDialog.this.setVisible(false);
									});
							btnNewButton.setPreferredSize(btnNewButton_1.getPreferredSize());
							GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
							gbc_btnNewButton.insets = new Insets(0, 0, 0, 5);
							gbc_btnNewButton.gridx = 0;
							gbc_btnNewButton.gridy = 0;
							panel.add(btnNewButton, gbc_btnNewButton);
						}
					}
				}
			}
		}
		return jContentPane;
	}

	public String getDocumentation() {
		String docu = txtDocumentation.getText();
		// Blank input becomes null, so the caller can check for null alone. For example "   "
		// gives null, while " text " is returned untrimmed.
		if (docu!=null && docu.trim().isEmpty()) {
			docu = null;
		}
		return docu;
	}

	
	/**
	 * Lazily creates the file table. Both setContainer and getSectionFiles go through this getter
	 * and share the same DefaultTableModel.
	 */
	private JTable getJTable() {
		if (table == null) {
			table = new JTable();
			table.setModel(new DefaultTableModel(
					new Object[][] {},
					new String[] {
							"Type", "File URL", "Selected"
					}
					) {
				private static final long serialVersionUID = 1L;
				// Declaring column 2 as Boolean makes JTable render and edit it as a checkbox. The
				// other columns show plain strings.
				Class<?>[] columnTypes = new Class<?>[] {
						String.class, String.class, Boolean.class
				};
				public Class<?> getColumnClass(int columnIndex) {
					return columnTypes[columnIndex];
				}
				// Only the Selected checkbox can be edited; the type and URL cells are read-only.
				public boolean isCellEditable(int row, int column) {
					return column==2;
				}
			});
			table.getColumnModel().getColumn(0).setPreferredWidth(75);
			table.getColumnModel().getColumn(2).setPreferredWidth(50);
		}

		return table;
	}

	// helpclass for sorting ... (urls are sorted by naming)
	private static class ClsPackTypeAndUri implements Comparable<ClsPackTypeAndUri>{
		/**
		 * Pairs a document kind with its URI so that taxonomy and linkbase files can be sorted
		 * together into a single list.
		 */
		XBRLDocumentType type;
		URI uri;

		/**
		 * Orders by URI alone, ignoring the type. If a taxonomy and a linkbase share a URI they
		 * compare as equal, and because Collections.sort is stable the taxonomy entry, which is
		 * added first, stays in front.
		 */
		@Override
		public int compareTo(ClsPackTypeAndUri o) {
			return uri.compareTo(o.uri);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((type == null) ? 0 : type.hashCode());
			result = prime * result + ((uri == null) ? 0 : uri.hashCode());
			return result;
		}

		/**
		 * Unlike compareTo, equality requires both the same type and the same URI. The type is an
		 * enum, so comparing it with != is enough.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			ClsPackTypeAndUri other = (ClsPackTypeAndUri) obj;
			if (type != other.type) {
				return false;
			}
			if (uri == null) {
				if (other.uri != null) {
					return false;
				}
			} else if (!uri.equals(other.uri)) {
				return false;
			}
			return true;
		}

	}

	/**
	 * Must be called once, before the dialog is shown. Each call appends rows and combo items and
	 * never clears what an earlier call added.
	 */
	public void setContainer(DTSContainer container, PaneDataProvider dataProvider) {
		{
			// Collects all taxonomy URIs and then all linkbase URIs, and sorts them by URI so the
			// table lists files by name whatever their kind.
			ArrayList<ClsPackTypeAndUri> sorted = new ArrayList<>();
			for (Iterator<URI> it= container.getTaxonomyURIs(); it.hasNext(); ) {
				URI uri = it.next();
				ClsPackTypeAndUri puri=new ClsPackTypeAndUri();
				puri.type=XBRLDocumentType.TAXONOMY;
				puri.uri=uri;
				sorted.add(puri);
			}
			for (Iterator<URI> it= container.getLinkbaseURIs(); it.hasNext(); ) {
				URI uri = it.next();
				ClsPackTypeAndUri puri=new ClsPackTypeAndUri();
				puri.type=XBRLDocumentType.LINKBASE;
				puri.uri=uri;
				sorted.add(puri);
			}
			Collections.sort(sorted);
			DefaultTableModel model = (DefaultTableModel) getJTable().getModel();

			// Turns each document kind into a localized label for the Type column. A kind other
			// than taxonomy or linkbase gets the UNKNOWN label.
			for (ClsPackTypeAndUri type : sorted) {
				String title;
				if (type.type == XBRLDocumentType.TAXONOMY) {
					title = Messages.getString("TAXONOMY"); //$NON-NLS-1$
				} else if (type.type == XBRLDocumentType.LINKBASE) {
					title = Messages.getString("LINKBASE"); //$NON-NLS-1$
				} else {
					title = Messages.getString("UNKNOWN"); //$NON-NLS-1$
				}
				// Each row starts unchecked; the URI is stored as a string, and getSectionFiles
				// later returns that string.
				model.addRow(new Object[]{title, type.uri.toString(), false});
			}
		}

		// Wraps each role type together with the data provider. If a NullPointerException occurs
		// during the loop, the roles gathered so far are still sorted and shown.
		List<XBRLRoleTypeWrapper> all  = new ArrayList<>();
		try {
			for (Iterator<XBRLRoleType> it=container.getRoleTypes();it.hasNext();) {
				XBRLRoleType type = it.next();
				all.add(new XBRLRoleTypeWrapper(type, dataProvider));
			}
		} catch (NullPointerException e) {
			// ignored; continue with the roles collected so far
		}
		Collections.sort(all);
		// NOROLE is inserted after sorting so it always stays first. Being the first item added to
		// the empty combo, it becomes the initial selection.
		all.add(0, XBRLRoleTypeWrapper.NOROLE);
		for (XBRLRoleTypeWrapper role : all) {
			cmbRoles.addItem(role);
		}
	}

	/**
	 * Read after the modal dialog returns: OK only if the OK button hid the dialog, otherwise
	 * CANCEL.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Scans every row and returns the URL string from column 1 of each row whose checkbox in
	 * column 2 is true, in table order. If nothing is checked the list is empty.
	 */
	public Collection<String> getSectionFiles() {
		DefaultTableModel model = (DefaultTableModel) getJTable().getModel();
		List<String> files=new LinkedList<>();
		for (int i=0; i<model.getRowCount();i++) {
			Object sel = model.getValueAt(i, 2);
			if (sel instanceof Boolean) {
				boolean selected = (Boolean)sel;
				if (selected) {
					files.add(model.getValueAt(i, 1).toString());
				}
			}
		}
		return files;
	}

	/**
	 * Relies on setContainer having filled the combo. Returns null for NOROLE, otherwise the role
	 * URI of the selected role type.
	 */
	public String getRole() {
		XBRLRoleTypeWrapper role = (XBRLRoleTypeWrapper) cmbRoles.getSelectedItem();
		if (role==XBRLRoleTypeWrapper.NOROLE) {
			return null;
		}
		return role.getRole().getRoleAndArcroleURI();
	}

	/**
	 * A disabled combo means no role, or NOROLE, is selected, so the result is null. An enabled
	 * but empty combo also yields null.
	 */
	public QName getElement() {
		if (!cmbElements.isEnabled()) {
			return null;
		}
		XBRLUsedOnWrapper e = (XBRLUsedOnWrapper) cmbElements.getSelectedItem();
		return e == null ? null : e.getUsedOn().getQName();
	}

	/**
	 * Same blank-to-null rule as getDocumentation: whitespace-only text gives null, and any other
	 * text is returned untrimmed.
	 */
	public String getRuleIdentifier() {
		String id = txtRule.getText();
		if (id!=null && id.trim().isEmpty()) {
			id = null;
		}
		return id;
	}
}
