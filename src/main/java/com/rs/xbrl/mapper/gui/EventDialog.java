/*
 * Modal dialog for adding or editing a named filter expression that the loader applies to one of
 * its driver keys. The left pane holds an identifier field, a target combo box, a monospaced
 * filter text area, buttons that insert function templates at the caret, and OK/Cancel. The right
 * pane is a concepts list fed by the owner frame, and concepts dragged from it onto the text area
 * insert their prefix:localPart. Callers must call setDialogData before showing the dialog,
 * because it supplies the loader and creates the FilterExpressionBuilder that setFilter and OK
 * use. OK parses the text, replaces or adds the filter in the loader, notifies the EventsViewer
 * and hides the dialog.
 */
package com.rs.xbrl.mapper.gui;

import com.ihr.xbrl.dataloader.Loader;
import com.ihr.xbrl.mapper.filters.XBRLFacetFilter;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.rs.xbrl.common.gui.LabelsProviderUI;
import com.rs.xbrl.common.gui.MainPaneList;
import com.rs.xbrl.common.gui.PaneDataProvider;
import com.rs.xbrl.common.gui.dnd.XBRLConceptDataFlavor;
import com.rs.xbrl.mapper.filters.gui.FilterExpressionBuilder;
import com.rs.xbrl.mapper.filters.gui.FilterExpressionSyntaxException;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.TransferHandler;
import javax.xml.namespace.QName;

/**
 * Both OK and Cancel only hide the dialog and never dispose it, so one instance can be refilled
 * with setDialogData and shown again.
 */
public class EventDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JLabel jLabel = null;

	private JTextField jTextField = null;

	private JLabel targetLabel = null;

	private JComboBox<String> targetComboBox = null;

	private JLabel filterLabel = null;

	private JTextArea jTextArea = null;

	private JPanel jPanel = null;

	private JButton jButtonOk = null;

	private JButton jButtonCancel = null;

	private Loader loader = null;

	private FilterExpressionBuilder feb = null;

	private JButton jButtonConceptNameFilter = null;

	private JButton jButtonAndFilter = null;

	private JButton jButtonOrFilter = null;

	private JPanel conceptButtonPanel = null;

	private MainPaneList conceptsList = null;

	private JSplitPane splitPane = null;

	private EventsViewer eventsViewer;

	/**
	 * Either ADD or UPDATE; OK reads it to decide whether the old filter is removed before the new
	 * one is added.
	 */
	private int mode;

	/**
	 * Identifier of the filter being edited; in UPDATE mode OK removes it first, so editing the
	 * identifier renames the filter rather than leaving a duplicate.
	 */
	private String oldIdentifier;

	/**
	 * Mode values compared against mode; setDialogData and setMode take one of them.
	 */
	public static int ADD = 0;

	public static int UPDATE = 1;

	private JButton jButtonTimeFilter = null;

	private LabelsProviderUI labelsProvider;

	public EventDialog(Frame frame, EventsViewer eventsViewer, LabelsProviderUI labelsProvider)
	{
		// The dialog is modal, so setVisible(true) blocks the caller until OK or Cancel hides the
		// dialog.
		super(frame, true);
		this.eventsViewer = eventsViewer;
		this.labelsProvider = labelsProvider;
		initialize();
	}

	public EventDialog getInstance()
	{
		return this;
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize()
	{
		this.setSize(634, 340);
		this.setTitle("Event");
		this.setContentPane(getJSplitPane());
		this.getJTextArea().requestFocus();
	}

	private JSplitPane getJSplitPane()
	{
		if (splitPane == null)
		{
			splitPane = new JSplitPane();
			// With the dialog 634 pixels wide, a 400 pixel divider gives the form about two thirds
			// of the width and the concepts list the rest.
			splitPane.setDividerLocation(400);
			splitPane.setOneTouchExpandable(true);
			splitPane.setLeftComponent(getJContentPane());
			splitPane.setRightComponent(getConceptsList());
		}
		return splitPane;
	}

	public void setIdentifier(String s)
	{
		this.getJTextField().setText(s);
	}

	public void setTargets(Set<String> targets)
	{
		// Clearing first keeps the targets from an earlier use of the same dialog from piling up;
		// items then follow the set's iteration order.
		this.getTargetComboBox().removeAllItems();
		Iterator<String> i = targets.iterator();
		while (i.hasNext())
		{
			targetComboBox.addItem(i.next());
		}
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	/**
	 * Needs feb, which setDialogData creates; a null filter leaves the text area empty.
	 */
	public void setFilter(XBRLFacetFilter filter)
	{
		String sfilter = "";
		if (filter != null)
		{
			sfilter = feb.filterToString(filter);
		}
		this.getJTextArea().setText(sfilter);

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
			// Grid layout: row 0 has the identifier label and field, row 1 the target, and row 2
			// the filter label. The text area sits in column 1 across rows 2 and 3 and takes all
			// spare space. Row 3 has the template buttons under the filter label, and row 4 has
			// OK/Cancel across both columns. The identifier label and field keep RELATIVE
			// positions, so they land in row 0.
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 3;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.anchor = GridBagConstraints.EAST;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridwidth = 2;
			gridBagConstraints3.gridy = 4;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.gridy = 2;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.weighty = 1.0;
			gridBagConstraints5.gridwidth = 1;
			gridBagConstraints5.gridheight = 2;
			gridBagConstraints5.gridx = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.gridy = 2;
			filterLabel = new JLabel();
			filterLabel.setText("Filter expression:");
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.gridx = 1;
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.gridx = 0;
			gridBagConstraints22.anchor = GridBagConstraints.EAST;
			gridBagConstraints22.gridy = 1;
			targetLabel = new JLabel();
			targetLabel.setText("Target:");
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1.0;
			jLabel = new JLabel();
			jLabel.setText("Identifier:");
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(jLabel, gridBagConstraints4);
			jContentPane.add(getJTextField(), gridBagConstraints);
			jContentPane.add(targetLabel, gridBagConstraints22);
			jContentPane.add(getTargetComboBox(), gridBagConstraints1);
			jContentPane.add(filterLabel, gridBagConstraints2);
			jContentPane.add(getJTextArea(), gridBagConstraints5);
			jContentPane.add(getJPanel(), gridBagConstraints3);
			jContentPane.add(getConceptButtonPanel(), gridBagConstraints11);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextField()
	{
		if (jTextField == null)
		{
			jTextField = new JTextField();
		}
		return jTextField;
	}

	/**
	 * This method initializes targetComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox<String> getTargetComboBox()
	{
		if (targetComboBox == null)
		{
			targetComboBox = new JComboBox<String>();
		}
		return targetComboBox;
	}

	/**
	 * This method initializes jTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea()
	{
		if (jTextArea == null)
		{
			jTextArea = new JTextArea();
			jTextArea.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
			// Wraps the area's own handler, so ordinary text copy and paste keep working while
			// concept drops are added.
			jTextArea.setTransferHandler(new TextAreaTransferHandler(jTextArea.getTransferHandler()));
		}
		return jTextArea;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel()
	{
		if (jPanel == null)
		{
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(1);
			gridLayout.setHgap(10);
			jPanel = new JPanel();
			jPanel.setLayout(gridLayout);
			jPanel.add(getJButtonOk(), null);
			jPanel.add(getJButtonCancel(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jButtonOk
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOk()
	{
		if (jButtonOk == null)
		{
			jButtonOk = new JButton();
			jButtonOk.setText("OK");
			jButtonOk.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					XBRLFacetFilter filter = null;
					try
					{
						// Parsing happens before the loader is touched, so a syntax error leaves
						// the loader unchanged.
						filter = feb.stringToFilter(EventDialog.this.getJTextArea().getText());
						if (EventDialog.this.mode == ADD)
						{
							EventDialog.this.loader.addFilter(filter, EventDialog.this.getJTextField().getText(),
									(String) EventDialog.this.getTargetComboBox().getSelectedItem());
						}
						if (EventDialog.this.mode == UPDATE)
						{
							// Removing by the old identifier and then adding under the field's
							// current text handles both a renamed and an unchanged identifier.
							EventDialog.this.loader.removeFilter(EventDialog.this.oldIdentifier);
							EventDialog.this.loader.addFilter(filter, EventDialog.this.getJTextField().getText(),
									(String) EventDialog.this.getTargetComboBox().getSelectedItem());
						}
						// The viewer is refreshed before hiding, so the owner shows the new filter
						// once the modal call returns.
						EventDialog.this.eventsViewer.updateEventsGUI();
						EventDialog.this.setVisible(false);
					} catch (FilterExpressionSyntaxException fese)
					{
						JOptionPane.showMessageDialog(EventDialog.this.getInstance(),
								"Syntax error in filter expression:\n" + fese.getLocalizedMessage(), "Syntax Error",
								JOptionPane.ERROR_MESSAGE);
						// The dialog stays visible so the user can correct the expression.
						return;
					}

				}
			});
		}
		return jButtonOk;
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel()
	{
		if (jButtonCancel == null)
		{
			jButtonCancel = new JButton();
			jButtonCancel.setText("Cancel");
			jButtonCancel.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Cancel leaves the loader untouched.
					EventDialog.this.setVisible(false);
				}
			});
		}
		return jButtonCancel;
	}

	public void setDialogData(int mode, Loader loader, DTSContainer dts, XBRLFacetFilter filter, String identifierToKeep)
	{
		this.loader = loader;
		this.mode = mode;
		this.oldIdentifier = identifierToKeep;

		// A new builder is made per call so that parsing and printing use the given DTS.
		this.feb = new FilterExpressionBuilder(dts);

		// UPDATE without an identifier to remove cannot replace anything, so it falls back to ADD.
		if (identifierToKeep == null && mode == UPDATE)
		{
			System.err.println("identifer is null, cannot update. Mode will be set to ADD");
			this.mode = ADD;
		}

		// Only the local variable is replaced; oldIdentifier keeps null, and the field shows a
		// fresh key from the loader.
		if (identifierToKeep == null)
		{
			identifierToKeep = loader.getNewIdentifierKey();
		}

		this.setIdentifier(identifierToKeep);
		this.setTargets(loader.getDriverKeys());
		this.setFilter(filter);
		getJTextArea().requestFocus();
	}

	/**
	 * This method initializes jButtonConceptNameFilter
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonConceptNameFilter()
	{
		if (jButtonConceptNameFilter == null)
		{
			jButtonConceptNameFilter = new JButton();
			jButtonConceptNameFilter.setText("Concept Name");
			jButtonConceptNameFilter.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Replaces the selection with the template and puts the caret just before its
					// closing parenthesis. With text "ab" and "b" selected (1 to 2), the text
					// becomes "aconcept-name-is()". The caret goes to 1 + 17 - 1 = 17, between the
					// parentheses.
					int starts = getJTextArea().getSelectionStart();
					int ends = getJTextArea().getSelectionEnd();
					String text = getJTextArea().getText();
					String funct = "concept-name-is()";
					String newText = text.substring(0, starts) + funct + text.substring(ends);
					getJTextArea().setText(newText);
					starts += funct.length() - 1;
					getJTextArea().setSelectionStart(starts);
					getJTextArea().setSelectionEnd(starts);
					getJTextArea().requestFocus();
				}
			});
		}
		return jButtonConceptNameFilter;
	}

	/**
	 * This method initializes jButtonAndFilter
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonAndFilter()
	{
		if (jButtonAndFilter == null)
		{
			jButtonAndFilter = new JButton();
			jButtonAndFilter.setText("And");
			jButtonAndFilter.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Same insertion as Concept Name; "and()" is 5 characters long, so the caret
					// lands 4 past the selection start, inside the parentheses.
					int starts = getJTextArea().getSelectionStart();
					int ends = getJTextArea().getSelectionEnd();
					String text = getJTextArea().getText();
					String funct = "and()";
					String newText = text.substring(0, starts) + funct + text.substring(ends);
					getJTextArea().setText(newText);
					starts += funct.length() - 1;
					getJTextArea().setSelectionStart(starts);
					getJTextArea().setSelectionEnd(starts);
					getJTextArea().requestFocus();
				}
			});
		}
		return jButtonAndFilter;
	}

	/**
	 * This method initializes jButtonOrFilter
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOrFilter()
	{
		if (jButtonOrFilter == null)
		{
			jButtonOrFilter = new JButton();
			jButtonOrFilter.setText("Or");
			jButtonOrFilter.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// "or()" is 4 characters long, so the caret ends 3 past the selection start,
					// inside the parentheses.
					int starts = getJTextArea().getSelectionStart();
					int ends = getJTextArea().getSelectionEnd();
					String text = getJTextArea().getText();
					String funct = "or()";
					String newText = text.substring(0, starts) + funct + text.substring(ends);
					getJTextArea().setText(newText);
					starts += funct.length() - 1;
					getJTextArea().setSelectionStart(starts);
					getJTextArea().setSelectionEnd(starts);
					getJTextArea().requestFocus();
				}
			});
		}
		return jButtonOrFilter;
	}

	/**
	 * This method initializes conceptButtonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getConceptButtonPanel()
	{
		if (conceptButtonPanel == null)
		{
			// All four buttons are in column 0. Concept Name is fixed at row 0, and the others use
			// RELATIVE (-1 or default) rows, so each goes below the previous one: Concept Name,
			// Time, And, Or. HORIZONTAL fill gives them equal width.
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridy = -1;
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.gridx = 0;
			gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints31.gridy = -1;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints12.gridy = 0;
			conceptButtonPanel = new JPanel();
			conceptButtonPanel.setLayout(new GridBagLayout());
			conceptButtonPanel.add(getJButtonConceptNameFilter(), gridBagConstraints12);
			conceptButtonPanel.add(getJButtonTimeFilter(), gridBagConstraints8);
			conceptButtonPanel.add(getJButtonAndFilter(), gridBagConstraints31);
			conceptButtonPanel.add(getJButtonOrFilter(), gridBagConstraints);
		}
		return conceptButtonPanel;
	}

	/**
	 * This method initializes conceptsList
	 * 
	 * @return com.rs.xbrl.common.gui.MainPaneList
	 */
	private MainPaneList getConceptsList()
	{
		if (conceptsList == null)
		{
			// The owner frame must implement PaneDataProvider; this runs during construction via
			// initialize, so a frame of another type fails the cast there.
			conceptsList = new MainPaneList((PaneDataProvider) this.getOwner(), this.labelsProvider);
		}
		return conceptsList;
	}

	/**
	 * This method initializes jButtonTimeFilter
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonTimeFilter()
	{
		if (jButtonTimeFilter == null)
		{
			jButtonTimeFilter = new JButton();
			jButtonTimeFilter.setText("Time");
			jButtonTimeFilter.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					int starts = getJTextArea().getSelectionStart();
					int ends = getJTextArea().getSelectionEnd();
					String text = getJTextArea().getText();
					// "concept-time-in()" is 17 characters long, so the caret goes 16 past the
					// selection start, just before ")".
					String funct = "concept-time-in()";
					String newText = text.substring(0, starts) + funct + text.substring(ends);
					getJTextArea().setText(newText);
					starts += funct.length() - 1;
					getJTextArea().setSelectionStart(starts);
					getJTextArea().setSelectionEnd(starts);
					getJTextArea().requestFocus();
				}
			});
		}
		return jButtonTimeFilter;
	}

	/**
	 * Lets a concept dragged from the concepts list be dropped into the filter text as
	 * prefix:localPart. A dropped concept with prefix "p" and local part "x" replaces the
	 * selection with "p:x". Text is copied, cut and pasted by the text area's own handler.
	 */
	private class TextAreaTransferHandler extends TransferHandler
	{
		private static final long serialVersionUID = 5648784058880583456L;

		private TransferHandler textHandler;

		TextAreaTransferHandler(TransferHandler textHandler)
		{
			this.textHandler = textHandler;
		}

		public boolean canImport(TransferHandler.TransferSupport support)
		{
			// Accepts a concept drop, or anything the text area's own handler accepts.
			return support.isDataFlavorSupported(XBRLConceptDataFlavor.Instance) || textHandler.canImport(support);
		}

		public int getSourceActions(JComponent c)
		{
			return textHandler.getSourceActions(c);
		}

		public void exportToClipboard(JComponent comp, Clipboard clip, int action)
		{
			textHandler.exportToClipboard(comp, clip, action);
		}

		public boolean importData(TransferHandler.TransferSupport support)
		{

			// Non-concept data, such as plain text, is left to the text area's handler.
			if (!support.isDataFlavorSupported(XBRLConceptDataFlavor.Instance))
				return textHandler.importData(support);

			// Concepts are only inserted by drag and drop; pasting a concept from the clipboard is
			// refused.
			if (!support.isDrop())
				return false;

			Transferable t = support.getTransferable();
			JTextArea jt = (JTextArea) support.getComponent();

			String text = jt.getText();
			int starts = jt.getSelectionStart();
			int ends = jt.getSelectionEnd();

			try
			{
				XMLElementDefinition elt = (XMLElementDefinition) t.getTransferData(XBRLConceptDataFlavor.Instance);
				QName elementName = elt.getQName();
				// Inserts at the current selection, not at the drop point. If the data cannot be
				// read, the stack trace is printed, false is returned and the text is unchanged.
				jt.setText(text.substring(0, starts) + elementName.getPrefix() + ":" + elementName.getLocalPart()
						+ text.substring(ends));
				return true;
			} catch (UnsupportedFlavorException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}

			return false;
		}
	}
}
