/*
 * Shows a modal dialog that lists the members of one typed XBRL dimension and lets the user pick
 * one or add new ones. setDimension fills the list from the domain controller and from the
 * fragments the editor source reports for the dimension. The Add buttons build an XML fragment,
 * either directly or through a cached sub-editor, and hand it to the dimension's instance explorer
 * rather than to the list. While the dialog is shown it listens to InstanceExplorer events: each
 * member added for the current dimension is recorded, the list is rebuilt and the new entry is
 * selected. After the blocking setVisible(true) returns, callers read getStatus,
 * getSelectedFragmentMember and getCreatedFragmentMembers.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.EDimension;
import com.ihr.xbrl.dts.InstanceExplorer;
import com.ihr.xbrl.dts.InstanceExplorerEvent;
import com.ihr.xbrl.dts.InstanceExplorerListener;
import com.ihr.xbrl.dts.TypedDimensionsDomainController;
import com.ihr.xbrl.dts.XDimension;
import com.ihr.xbrl.dts.XMLFragmentMember;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.table.PackStringAndFragment;
import com.ihr.xbrl.om.table.layout.EditorSource;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.xdt.XDTDimension;
import com.ihr.xbrl.om.xdt.XDTProcessor;
import com.rs.lic.LicenseVerificationException;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.xml.namespace.QName;

import net.sf.saxon.type.AnyType;

/**
 * Implements InstanceExplorerListener so that instanceEvent can pick up members added while the
 * dialog is visible; setVisible(true) registers the listener, and OK, Cancel and window closing
 * remove it.
 */
public class DlgTypedDimensionEditor extends JDialog implements InstanceExplorerListener
{
	private static final long serialVersionUID = -4702066059683388571L;

	/**
	 * Values returned by getStatus; only the OK button sets OK.
	 */
	public final static  int OK = 0;
	public final static  int CANCEL = -1;

	/**
	 * Set to CANCEL each time the dialog is shown. Only the OK and Cancel buttons change it, so
	 * closing the window from its frame counts as CANCEL.
	 */
	private int status = CANCEL;

	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private JLabel lblDimensionName = null;
	private JList<ClsPackFragmentAndText> jList = null;

	private JPanel pnlBottom = null;

	private JButton btnOk = null;
	private JButton btnAddText = null;

	private JPanel pnlTop = null;
	private JLabel jLabel1 = null;

	private JButton btnCancel = null;

	/**
	 * Gives the existing members and the DTS container used to build new fragments; it must be
	 * set, through the first constructor or setTypedDimensionsDomainController, before
	 * setDimension or any Add button runs.
	 */
	private TypedDimensionsDomainController typedDimensionsDomainController = null;
	private EditorSource editorSource = null;
	/**
	 * Both sub-editors are created lazily once and then reused by Add Text.
	 */
	private DlgTextToXMLEditor dlgTextToXMLEditor = null;
	/**
	 * Dimension being edited, set by setDimension; the Add buttons, getXDTDimension and
	 * instanceEvent all read it, so it must be set before the dialog is shown.
	 */
	private Dimension<?> dim;

	/**
	 * Passed unchanged to the XML text editor when Add Text opens it.
	 */
	private XBRLXSDTypeDefinition type = null;

	private DlgTextToXMLSimpleTypeEditor dlgTextToXMLSimpleTypeEditor = null;

	private JScrollPane jScrollPane = null;

	private JPanel pnlTop2;
	private JButton btnAddTotal;

	/**
	 * Members reported by instanceEvent since the dialog was last shown, in arrival order; the
	 * hierarchy listener clears it when the dialog becomes visible.
	 */
	private LinkedList<XMLFragmentMember> newMembers = new LinkedList<>();

	public DlgTypedDimensionEditor(Frame parent, TypedDimensionsDomainController typedDimensionsDomainController, EditorSource editorSource)
	{
		super(parent, true);
		setTypedDimensionsDomainController(typedDimensionsDomainController, editorSource);
		this.initialize();
		setLocation(ExceptionDialog.relativePosition(parent));
	}

	/**
	 * Leaves the controller and editor source null, so setTypedDimensionsDomainController must be
	 * called before setDimension.
	 */
	public DlgTypedDimensionEditor(Frame parent)
	{
		super(parent, true);
		this.initialize();
		setLocation(ExceptionDialog.relativePosition(parent));
	}

	public void setTypedDimensionsDomainController(TypedDimensionsDomainController typedDimensionsDomainController, EditorSource editorSource)
	{
		this.typedDimensionsDomainController = typedDimensionsDomainController;
		this.editorSource = editorSource;
	}

	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	private void initialize()
	{
		this.setSize(437, 256);
		// DISPOSE_ON_CLOSE makes the frame close button dispose the window, which fires the
		// windowClosed handler below to unregister the listener; status stays CANCEL in that case.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setTitle(Messages.getString("DlgTypedDimensionEditor.this.title")); //$NON-NLS-1$
		this.setContentPane(getJContentPane());
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent e)
			{
				InstanceExplorer.removeInstanceExplorerListener(DlgTypedDimensionEditor.this);
			}
		});

		this.addHierarchyListener(new HierarchyListener()
		{
			public void hierarchyChanged(HierarchyEvent e)
			{
				// Runs on both showing and hiding. OK is disabled each time, so a stale selection
				// from an earlier showing cannot be confirmed until the user selects again. New
				// members are forgotten only on becoming visible, so getCreatedFragmentMembers
				// still works after the dialog closes.
				if(e.getID() == HierarchyEvent.HIERARCHY_CHANGED && (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED)
				{
					DlgTypedDimensionEditor.this.getBtnOk().setEnabled(false);
					if(DlgTypedDimensionEditor.this.isVisible())
					{
						newMembers.clear();
					}
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#setVisible(boolean)
	 */
	public void setVisible(boolean b)
	{
		if(b)
		{
			// The status reset and listener registration must come before super.setVisible,
			// because on a modal dialog that call blocks until the dialog is closed.
			status = CANCEL;
			InstanceExplorer.addInstanceExplorerListener(this);
		}
		else
		{
			InstanceExplorer.removeInstanceExplorerListener(this);
		}

		super.setVisible(b);
	}


	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane()
	{
		if (jContentPane == null)
		{
			// Four rows in one column: dimension name at 0, Add buttons at 1, member list at 2 and
			// OK/Cancel at 3. Only the list row has a vertical weight, so it takes all extra
			// height when the dialog is resized.
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.weighty = 1.0;
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 2;
			gridBagConstraints4.weightx = 1.0;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.weightx = 1;
			gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints3.gridy = 0;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints5.gridy = 3;
			lblDimensionName = new JLabel();
			lblDimensionName.setFont(new Font("SansSerif", Font.BOLD, 12));
			lblDimensionName.setText(""); //$NON-NLS-1$
			jLabel = new JLabel();
			jLabel.setText(Messages.getString("DlgTypedDimensionEditor.jLabel.text")); //$NON-NLS-1$
			jContentPane = new JPanel();
			GridBagLayout gridBagLayout = new GridBagLayout();
			gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0, 0};
			gridBagLayout.columnWeights = new double[] {1.0D};
			jContentPane.setLayout(gridBagLayout);
			jContentPane.add(getPnlTop(), gridBagConstraints3);
			GridBagConstraints gridBagConstraints93 = new GridBagConstraints();
			gridBagConstraints93.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints93.fill = GridBagConstraints.BOTH;
			gridBagConstraints93.gridx = 0;
			gridBagConstraints93.gridy = 1;
			jContentPane.add(getPnlTop2(), gridBagConstraints93);
			jContentPane.add(getJScrollPane(), gridBagConstraints4);
			jContentPane.add(getPnlBottom(), gridBagConstraints5);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jList
	 *
	 * @return javax.swing.JList
	 */
	private JList<ClsPackFragmentAndText> getJList()
	{
		if (jList == null)
		{
			jList = new JList<>();
			// Single selection matches getSelectedFragmentMember, which returns one member. OK is
			// enabled only while an index is selected; for example, an empty list has index -1 and
			// OK stays disabled.
			jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jList.setModel(new DefaultListModel<>());
			jList.addListSelectionListener(new javax.swing.event.ListSelectionListener()
			{
				public void valueChanged(javax.swing.event.ListSelectionEvent e)
				{
					// Ignoring adjusting events updates the OK button once per completed selection
					// change.
					if(!e.getValueIsAdjusting())
					{
						DlgTypedDimensionEditor.this.getBtnOk().setEnabled(getJList().getSelectedIndex() >= 0);
					}
				}
			});
			jList.setBorder(BorderFactory.createLoweredBevelBorder());
		}
		return jList;
	}

	/**
	 * This method initializes pnlBottom
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getPnlBottom()
	{
		if (pnlBottom == null)
		{
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 2;
			gridBagConstraints2.gridy = 0;
			pnlBottom = new JPanel();
			GridBagLayout gridBagLayout1 = new GridBagLayout();
			// Column 0 is left empty and gets all the horizontal weight, which pushes OK (column
			// 1) and Cancel (column 2) to the right edge.
			gridBagLayout1.columnWeights = new double[]{1.0, 0, 0};
			pnlBottom.setLayout(gridBagLayout1);
			GridBagConstraints c2 = new GridBagConstraints();
			c2.insets = new Insets(0, 0, 0, 5);
			c2.gridx = 1;
			c2.gridy = 0;
			pnlBottom.add(getBtnOk(), c2);
			pnlBottom.add(getBtnCancel(), gridBagConstraints2);
		}
		return pnlBottom;
	}

	/**
	 * This method initializes btnOk
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtnOk()
	{
		if (btnOk == null)
		{
			btnOk = new JButton();
			btnOk.setText(Messages.getString("DlgTypedDimensionEditor.okButton.text")); //$NON-NLS-1$
			btnOk.setEnabled(false);
			// Calls getBtnCancel first so that Cancel exists, then gives OK the same preferred
			// size so the two buttons match.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
			btnOk.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Status is set before dispose, so the caller, unblocked when the modal dialog
					// closes, reads OK; the list selection is kept for getSelectedFragmentMember.
					DlgTypedDimensionEditor.this.status = OK;
					InstanceExplorer.removeInstanceExplorerListener(DlgTypedDimensionEditor.this);
					DlgTypedDimensionEditor.this.dispose();
				}
			});
		}
		return btnOk;
	}

	/**
	 * Resolves the XDT definition behind dim for the two dimension kinds it handles. It returns
	 * null silently for a non-typed dimension, and shows an error message when no definition is
	 * found, which includes a dim of any other kind.
	 */
	private XDTDimension getXDTDimension()
	{
		XDTDimension ret = null;
		if(dim instanceof EDimension)
		{
			ret = ((EDimension)dim).getDimension();
		}
		else if(dim instanceof XDimension)
		{
			ret = ((XDimension)dim).getDimension();
		}
		if(ret != null)
		{
			// only typed dimensions are handled here
			if(ret.getDimensionType() == 2)
			{
				return ret;
			}
		}
		else
		{
			JOptionPane.showMessageDialog(DlgTypedDimensionEditor.this, "Cannot find the dimension definition of dimension "+dim.getDimensionName(), "Internal error", JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}

	/**
	 * This method initializes btnAddTotal
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtnAddTotal()
	{
		if (btnAddTotal == null)
		{
			btnAddTotal = new JButton(Messages.getString("DlgTypedDimensionEditor.btnAadirTotal.text"));
			btnAddTotal.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Builds a nil fragment named after the typed element's QName. setDimension
					// enables this button only when that element is nillable and no nil member
					// exists yet.
					XDTDimension xdtDimension = getXDTDimension();
					if(xdtDimension == null)
					{
						return;
					}

					ClsPackFragmentAndText fat = new ClsPackFragmentAndText();
					fat.fragment = null;

					XMLFragment f = new XMLFragment(typedDimensionsDomainController.getDTSContainer());
					f.setNodeName(xdtDimension.getTypedElement().getQName());
					f.setNil(true);
					fat.fragment = new XMLFragmentMember(f, dim, null);
					// A nil fragment carries no value, so its display text is derived from the
					// fragment nodes.
					fat.text = TypedDimensionsDomainController.getNameFromFragmentNodes(fat.fragment);
					// addFragment does not touch the list; the list changes only when
					// instanceEvent reports the added member.
					addFragment(fat);
				}
			});
		}
		return btnAddTotal;
	}

	/**
	 * This method initializes btnAddText
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtnAddText()
	{
		if (btnAddText == null)
		{
			btnAddText = new JButton();
			btnAddText.setText(Messages.getString("DlgTypedDimensionEditor.btnAddText.text")); //$NON-NLS-1$
			btnAddText.setToolTipText(Messages.getString("DlgTypedDimensionEditor.btnAddText.toolTipText")); //$NON-NLS-1$
			btnAddText.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					XDTDimension xdtDimension = getXDTDimension();
					if(xdtDimension == null)
					{
						return;
					}

					ClsPackFragmentAndText fat = new ClsPackFragmentAndText();
					fat.fragment = null;

					XMLElementDefinition el = xdtDimension.getTypedElement();

					// Simple types and Saxon's AnyType are edited as a single value; every other
					// type goes through the XML editor, which returns a fragment tree.
					if(el.getType().getXSDType().isSimpleType() || el.getType().getXSDType().equals(AnyType.getInstance()))
					{
						DlgTextToXMLSimpleTypeEditor dlg = getDlgTextToXMLSimpleTypeEditor();
						dlg.setContainerElement(el);
						dlg.setDimension(dim);
						dlg.setVisible(true);
						// A status of 0 from a sub-editor is the only path that builds a fragment.
						// Any other status leaves fat.fragment null, and addFragment then does
						// nothing.
						if(dlg.getStatus() == 0)
						{
							XMLFragment f = new XMLFragment(typedDimensionsDomainController.getDTSContainer(), el.getQName());
							// The fragment is annotated with the fingerprint of the element's type
							// so that its value is typed; text stays null, so addFragment passes
							// no display text.
							f.setTypeAnnotation(el.getType().getXSDType().getFingerprint());
							f.setValue(dlg.getValue());
							fat.fragment = new XMLFragmentMember(f, dim, null);
							fat.text = null;
						}
						else
						{
							fat.fragment = null;
						}
						dlg.reset();
					}
					else
					{
						DlgTextToXMLEditor dlg = getDlgTextToXMLEditor();
						dlg.setDTS(typedDimensionsDomainController.getDTSContainer());
						dlg.setDimension(dim);
						// Hands in fat with its fragment still null for the editor to fill; the
						// result is read back through getFragmentAndText.
						dlg.setFragment(fat);
						dlg.setType(type);
						dlg.setVisible(true);
						if(dlg.getStatus() == 0)
						{
							fat = dlg.getFragmentAndText();

							XMLFragment f = fat.fragment.getMember();
							// The editor's tree may wrap the typed element, so the element with
							// the typed element's QName is looked up and becomes the member. For
							// example, a returned wrapper whose first child is that element yields
							// the child.
							f = searchForElement(f, el.getQName());

							if(f != null)
							{
								fat.fragment = new XMLFragmentMember(f, dim, fat.text);
								// Keeps any text entered in the editor; text is derived from the
								// fragment nodes only when none was given.
								if(fat.text == null)
								{
									fat.text = TypedDimensionsDomainController.getNameFromFragmentNodes(fat.fragment);
								}
							}
							else
							{
								// Without the typed element the fragment cannot be a member of
								// this dimension, so nothing is added.
								JOptionPane.showMessageDialog(DlgTypedDimensionEditor.this, "Cannot find an element with name "+el.getFriendlyName(), "Typed member validation error", JOptionPane.ERROR_MESSAGE);
								fat.fragment = null;
							}
						}
						else
						{
							fat.fragment = null;
						}
						// The cached editor is reset so that its next use starts empty.
						dlg.reset();
					}

					addFragment(fat);
				}
			});
		}
		return btnAddText;
	}

	private void addFragment(ClsPackFragmentAndText fat)
	{
		// Passes the fragment and its display text to the instance explorer of the dimension's own
		// kind. Null fragments, which come from cancelled or failed edits, and dimensions of other
		// kinds are ignored.
		if(fat.fragment != null)
		{
			if(dim instanceof EDimension)
			{
				((EDimension)dim).getInstanceExplorer().addFragmentMember(fat.fragment, fat.text);
			}
			else if(dim instanceof XDimension)
			{
				((XDimension)dim).getInstanceExplorer().addFragmentMember(fat.fragment, fat.text);
			}
		}
	}

	/**
	 * Depth-first search that descends into only the first child element at each level. It returns
	 * null when neither the node nor any node on that first-child path has the name; for a root
	 * with children a and b, only the root, a and a's first-child chain are checked.
	 */
	private XMLFragment searchForElement(XMLFragment tree, QName name)
	{
		if(tree.getNodeName().equals(name))
		{
			return tree;
		}
		Iterator<XMLFragment> it = tree.getElements();
		if(it.hasNext())
		{
			return searchForElement(it.next(), name);
		}
		return null;
	}

	private DlgTextToXMLEditor getDlgTextToXMLEditor()
	{
		if(dlgTextToXMLEditor == null)
		{
			dlgTextToXMLEditor = new DlgTextToXMLEditor(this);
		}
		return dlgTextToXMLEditor;
	}

	private DlgTextToXMLSimpleTypeEditor getDlgTextToXMLSimpleTypeEditor()
	{
		if(dlgTextToXMLSimpleTypeEditor == null)
		{
			dlgTextToXMLSimpleTypeEditor = new DlgTextToXMLSimpleTypeEditor(this);
		}
		return dlgTextToXMLSimpleTypeEditor;
	}

	/**
	 * This method initializes pnlTop
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getPnlTop()
	{
		if (pnlTop == null)
		{
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints1.weightx = 1;
			gridBagConstraints1.insets = new Insets(0, 3, 0, 0);
			gridBagConstraints1.gridy = GridBagConstraints.RELATIVE;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
			pnlTop = new JPanel();
			GridBagLayout gridBagLayout = new GridBagLayout();
			gridBagLayout.columnWeights = new double[]{0.0, 1.0};
			pnlTop.setLayout(gridBagLayout);
			pnlTop.add(jLabel, gridBagConstraints);
			pnlTop.add(lblDimensionName, gridBagConstraints1);
		}
		return pnlTop;
	}

	public void setDimension(Dimension<?> dim)
	{
		// Rebuilds the list from scratch for dim. instanceEvent also calls it after each added
		// member, so it must stay callable while the dialog is open.
		this.dim = dim;

		((DefaultListModel<ClsPackFragmentAndText>)getJList().getModel()).removeAllElements();

		lblDimensionName.setText(dim.getDimensionName());

		HashSet<XMLFragmentMember> memberSet = typedDimensionsDomainController.get(dim);
		HashSet<PackStringAndFragment> set = new HashSet<PackStringAndFragment>();
		// Fragments that the editor source reports for this dimension are added as members with no
		// display text to the set returned by the controller. Members that are equal under
		// XMLFragmentMember's equals end up as a single list entry.
		editorSource.processAspect(32, dim.getName(), set, null);

		for (PackStringAndFragment packFragment : set) {
			memberSet.add(new XMLFragmentMember((XMLFragment) packFragment.getFragment(),
					(Dimension<?>) dim, (String) null));
		}

		Vector<ClsPackFragmentAndText> allMembers = new Vector<>();
		ClsPackFragmentAndText fat;

		DTSContainer dts = this.typedDimensionsDomainController.getDTSContainer();
		// Add Total starts enabled only for a nillable typed element; if the processor or the
		// dimension lookup throws, the button keeps the state it already had.
		try {
			QName dimensionName = dim.getName();
			XDTProcessor processor = XDTProcessor.create(dts);
			XDTDimension xdtDimension = processor.getDimension(dimensionName);
			XMLElementDefinition elDef = xdtDimension.getTypedElement();
			getBtnAddTotal().setEnabled(elDef.getNillable());
		} catch (LicenseVerificationException licenseVerificationException) {
		} catch (XBRLValidationException e) {
		}

		for (XMLFragmentMember xMLFragmentMember : memberSet)
		{
			// Any existing nil member disables Add Total, so this button never adds a second nil
			// member to a list that already shows one.
			if(xMLFragmentMember.getMember().isNil())
			{
				getBtnAddTotal().setEnabled(false);
			}
			fat = new ClsPackFragmentAndText();
			fat.fragment = xMLFragmentMember;
			// Text comes from the controller's name for the member, falling back to one built from
			// the fragment nodes when the controller gives none.
			fat.text = typedDimensionsDomainController.getNameForFragment(xMLFragmentMember);
			if(fat.text == null)
			{
				fat.text = TypedDimensionsDomainController.getNameFromFragmentNodes(xMLFragmentMember);
			}
			allMembers.add(fat);
		}

		// Sorted by the natural ordering of ClsPackFragmentAndText before the model is filled.
		Collections.sort(allMembers);

		for (ClsPackFragmentAndText clsFAT : allMembers)
		{
			((DefaultListModel<ClsPackFragmentAndText>)getJList().getModel()).addElement(clsFAT);
		}
	}

	public int getStatus()
	{
		return status;
	}

	/**
	 * Returns the members added while the dialog was last shown; the result stays valid after the
	 * dialog closes, until it is shown again.
	 */
	public XMLFragmentMember[] getCreatedFragmentMembers()
	{
		XMLFragmentMember[] ret = new XMLFragmentMember[newMembers.size()];
		return newMembers.toArray(ret);
	}

	/**
	 * Returns null when nothing is selected. Cancel and window closing leave the selection in
	 * place, so callers must check getStatus before using the result.
	 */
	public XMLFragmentMember getSelectedFragmentMember()
	{
		ClsPackFragmentAndText clsFAT = getJList().getSelectedValue();

		if(clsFAT == null)
		{
			return null;
		}

		return clsFAT.fragment;
	}

	/**
	 * This method initializes btnCancel
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtnCancel()
	{
		if (btnCancel == null)
		{
			btnCancel = new JButton();
			btnCancel.setText(Messages.getString("DlgTypedDimensionEditor.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Unregisters and disposes as OK does, but leaves status at CANCEL.
					DlgTypedDimensionEditor.this.status = CANCEL;
					InstanceExplorer.removeInstanceExplorerListener(DlgTypedDimensionEditor.this);
					DlgTypedDimensionEditor.this.dispose();
				}
			});
		}
		return btnCancel;
	}

	/**
	 * This method initializes jScrollPane
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJList());
		}
		return jScrollPane;
	}

	public void instanceEvent(InstanceExplorerEvent e)
	{
		// 503: an element was added
		if(e.getEvent() == 503)
		{
			Object obj = e.getObject();

			if(obj instanceof XMLFragmentMember)
			{
				XMLFragmentMember member = (XMLFragmentMember) obj;

				// Only members of the current dimension count. The list is rebuilt through
				// setDimension and then scanned for the new member, and selecting it also enables
				// OK through the list listener. If several entries equal the member, the last one
				// ends up selected.
				if(member.getDimension().equals(dim))
				{
					// Recorded before the rebuild, so getCreatedFragmentMembers includes the
					// member even if no matching list entry is found.
					newMembers.add(member);
					setDimension(dim);

					ListModel<ClsPackFragmentAndText> model = getJList().getModel();
					for (int i = 0; i < model.getSize(); i++)
					{
						if( member.equals(model.getElementAt(i).fragment))
						{
							getJList().setSelectedIndex(i);
						}
					}
				}
			}
		}
	}

	/**
	 * This method initializes pnlTop2
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getPnlTop2()
	{
		if (pnlTop2 == null)
		{
			pnlTop2 = new JPanel();
			GridBagLayout gbl_pnlTop2 = new GridBagLayout();
			gbl_pnlTop2.columnWidths = new int[]{0, 0, 0, 0};
			gbl_pnlTop2.rowHeights = new int[]{0, 0};
			// The last column and row weights are Double.MIN_VALUE filler. Column 0, which holds
			// the label, takes the free width and keeps Add Total and Add Text at the right.
			gbl_pnlTop2.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
			gbl_pnlTop2.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			pnlTop2.setLayout(gbl_pnlTop2);
			jLabel1 = new JLabel();
			GridBagConstraints gbc_jLabel1 = new GridBagConstraints();
			gbc_jLabel1.insets = new Insets(0, 0, 0, 5);
			gbc_jLabel1.anchor = GridBagConstraints.WEST;
			gbc_jLabel1.gridx = 0;
			gbc_jLabel1.gridy = 0;
			pnlTop2.add(jLabel1, gbc_jLabel1);
			jLabel1.setText(Messages.getString("DlgTypedDimensionEditor.jLabel1.text")); //$NON-NLS-1$
			GridBagConstraints gbc_btnAddTotal = new GridBagConstraints();
			gbc_btnAddTotal.insets = new Insets(0, 0, 0, 5);
			gbc_btnAddTotal.gridx = 1;
			gbc_btnAddTotal.gridy = 0;
			pnlTop2.add(getBtnAddTotal(), gbc_btnAddTotal);
			GridBagConstraints gbc_btnAddText = new GridBagConstraints();
			gbc_btnAddText.gridx = 2;
			gbc_btnAddText.gridy = 0;
			pnlTop2.add(getBtnAddText(), gbc_btnAddText);
		}
		return pnlTop2;
	}

	/**
	 * Stored for the next Add Text that uses the XML editor; it has no effect on the simple-type
	 * path.
	 */
	public void setType(XBRLXSDTypeDefinition type)
	{
		this.type = type;
	}
}
