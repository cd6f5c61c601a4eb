/*
 * Shows a modal Swing dialog for editing a dimension member as XML text, with a description beside
 * it. The caller gives the DTS (through the constructor or setDTS), the dimension, the schema type
 * and the ClsPackFragmentAndText to edit via setFragment. It then shows the dialog and reads
 * getStatus and getFragmentAndText. Text comes in by typing, pasting the clipboard or reading a
 * file, and each of these replaces the editor content. OK and Refresh both parse the editor text
 * with the DTS's Saxon processor into a new XMLFragmentMember stored in the shared object. OK also
 * checks that XML against the type's content model before closing with status OK.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.TypedDimensionsDomainController;
import com.ihr.xbrl.dts.XMLFragmentMember;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.taxonomy.XSDComposition;
import com.ihr.xbrl.om.taxonomy.XSDElementRef;
import com.ihr.xbrl.om.taxonomy.XSDParticle;
import com.ihr.xbrl.util.LastDirectoryManager;
import com.ihr.xbrl.util.RSStaticAndUser;
import com.ihr.xbrl.util.XBRLFileViewClass;
import com.ihr.xbrl.util.XMLTools;
import com.saxonica.ee.validate.ContentValidator;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.TreeModel;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.linked.DocumentImpl;

/**
 * The edited object ret is shared with the caller and changed in place, while status stays CANCEL
 * until OK accepts the input.
 */
public class DlgTextToXMLEditor extends JDialog 
{

	/**
	 * Status values returned by getStatus.
	 */
	public static final int OK = 0;
	public static final int CANCEL =-1;
	/**
	 * Set to OK only by the OK button, just before dispose; reset and Cancel put it back to
	 * CANCEL.
	 */
	private int status = CANCEL;
	
	private static final long serialVersionUID = 7045472684609204693L;
	private JPanel jContentPane = null;
	private JEditorPane jEditorPane = null;
	private JPanel jPanel = null;
	private JButton btnOk = null;
	private JLabel jLabel = null;
	private JPanel jPanel1 = null;
	private JButton btnPaste = null;
	private JButton btnReadFile = null;
	private JButton btnCancel = null;
	private JTextField txtDesc = null;
	private JLabel jLabel1 = null;
	/**
	 * The caller's object, held by reference. prepareFragmentMember overwrites its fragment and OK
	 * overwrites its text, so it must be set through setFragment before OK or Refresh is pressed.
	 */
	private ClsPackFragmentAndText ret = null;
	/**
	 * Supplies the Saxon processor used for parsing; when null, OK and Refresh show an internal
	 * error and do nothing else.
	 */
	private DTSContainer dts = null;
	private JPanel jPanel2 = null;
	private JButton btnRefresh = null;
	/**
	 * Dimension given to each new XMLFragmentMember; it comes from setDimension or from an
	 * existing fragment in setFragment, whichever ran last.
	 */
	private Dimension<?> dim = null;
	/**
	 * Schema type that the OK button checks the parsed XML against; null skips the check.
	 */
	private XBRLXSDTypeDefinition type = null;
	
	/**
	 * Without a DTS here, setDTS must be called before OK or Refresh can build a fragment.
	 */
	public DlgTextToXMLEditor(Frame parent) 
	{
		super(parent,true);
		initialize();
		setLocation(ExceptionDialog.relativePosition(parent));
	}

	/**
	 * Only this constructor takes the DTS, and it stores it before the components are built.
	 */
	public DlgTextToXMLEditor(Dialog parent, DTSContainer dts) 
	{
		super(parent,true);
		setDTS(dts);
		initialize();
		setLocation(ExceptionDialog.relativePosition(parent));
	}
	
	public DlgTextToXMLEditor(Dialog parent) 
	{
		super(parent,true);
		initialize();
		setLocation(ExceptionDialog.relativePosition(parent));
	}

	public void setDTS(DTSContainer dts)
	{
		this.dts  = dts;
	}
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() 
	{
        this.setSize(633, 310);
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle(Messages.getString("DlgTextToXMLEditor.this.title")); //$NON-NLS-1$
        this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() 
	{
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.insets = new Insets(5, 5, 0, 5);
			// Created here rather than in a getter; setDimension writes to it directly, which
			// works because every constructor runs initialize first.
			jLabel = new JLabel();
			jLabel.setText(Messages.getString("DlgTextToXMLEditor.jLabel.text")); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridy = 2;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints.gridx = 0;
			// One column of three rows: the top bar (label, Paste, Read file), the editor, which
			// takes all extra width and height through its weights, and the bottom bar with
			// Refresh, description, OK and Cancel.
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getJPanel1(), gridBagConstraints2);
			jContentPane.add(getJEditorPane(), gridBagConstraints);
			jContentPane.add(getJPanel(), gridBagConstraints1);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jEditorPane	
	 * 	
	 * @return javax.swing.JEditorPane	
	 */
	private JEditorPane getJEditorPane() {
		if (jEditorPane == null) {
			jEditorPane = new JEditorPane();
			jEditorPane.setContentType(Messages.getString("DlgTextToXMLEditor.jEditorPane.contentType")); //$NON-NLS-1$
			jEditorPane.setFont(new Font("Consolas", Font.PLAIN, 12));
			jEditorPane.setText(Messages.getString("DlgTextToXMLEditor.jEditorPane.text")); //$NON-NLS-1$
			jEditorPane.setBorder(javax.swing.BorderFactory.createLoweredBevelBorder());
		}
		return jEditorPane;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 0;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.insets = new Insets(0, 5, 0, 0);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 3;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.insets = new Insets(0, 10, 0, 0);
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.gridx = 1;
			GridBagConstraints gridBagConstraints01 = new GridBagConstraints();
			gridBagConstraints01.gridx = 4;
			gridBagConstraints01.gridy = -1;
			jLabel1 = new JLabel();
			jLabel1.setText(Messages.getString("DlgTextToXMLEditor.jLabel1.text")); //$NON-NLS-1$
			// Refresh sits in column 0 and the description label and field in columns 1 and 2,
			// with the field taking all spare width, so OK and Cancel stay at the right.
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getBtnOk(), gridBagConstraints4);
			jPanel.add(getBtnCancel(), gridBagConstraints01);
			jPanel.add(jLabel1, gridBagConstraints3);
			jPanel.add(getTxtDesc(), gridBagConstraints5);
			jPanel.add(getBtnRefresh(), gridBagConstraints6);
		}
		return jPanel;
	}

	/**
	 * This method initializes btnOk	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton();
			btnOk.setText(Messages.getString("DlgTextToXMLEditor.btnOk.text")); //$NON-NLS-1$
			// Cancel is built first so that OK copies its preferred size and the two buttons
			// match.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
			btnOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// A parse error or XML not valid for the type keeps the dialog open with status
					// unchanged. Only a null result of both stores the description and closes with OK.
					SaxonApiException err = prepareFragmentMember();
					// The content check runs only after a successful parse with a DTS.
					// ret.fragment has already been replaced by then, so rejected input still
					// leaves the new fragment in the caller's object.
					String invalid = err == null && dts != null ? checkContent(ret.fragment.getMember(), type) : null;
					if (invalid != null)
					{
						JOptionPane.showMessageDialog(getInstance(), invalid,
								Messages.getString("DlgTextToXMLEditor.invalidType.title"), //$NON-NLS-1$
								JOptionPane.ERROR_MESSAGE);
					}
					else if (err == null && dts != null)
					{
						// The raw field text is stored here, while the member got null for a blank
						// description: a field holding "  " gives ret.text "  " but a null member
						// description.
						ret.text = getTxtDesc().getText();
						status = OK;
						dispose();
					}
					else if (err != null)
					{
						JOptionPane.showMessageDialog(
								getInstance(),
								"Invalid XML input\n" + err.getLocalizedMessage(), //$NON-NLS-1$
								"Error reading XML", //$NON-NLS-1$
								JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		}
		return btnOk;
	}

	/**
	 * Parses the editor text into a new XMLFragmentMember, stores it in ret.fragment and returns
	 * the parse error or null. Null also comes back when the DTS is missing, after a message, so
	 * callers test dts as well as the result to know whether a fragment was built.
	 */
	private SaxonApiException prepareFragmentMember() {
		if (dts==null)
		{
			JOptionPane.showMessageDialog(
					getInstance(),
					"Cannot create dimension data. DTS is null!\nSet the DTS parameter before opening this dialog", 
					"Internal Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		Processor processor = dts.getConfiguration();
		String data = getJEditorPane().getText();
		StreamSource reader = new StreamSource(new StringReader(data));
    	
		try 
		{
			// The DTS's processor builds a tiny tree; a parse failure comes out as
			// SaxonApiException and is handed back instead of shown, so each caller words its own
			// message.
			XdmNode n = XMLTools.newDocumentBuilder(processor, TreeModel.TINY_TREE, null).build(reader);
			// Line numbering is stripped only when the underlying node is a linked-tree
			// DocumentImpl.
			if (n.getUnderlyingNode() instanceof DocumentImpl)
			{
				DocumentImpl doc = (DocumentImpl) n.getUnderlyingNode();
				XMLTools.removeLineNumbering(doc);
			}
			XMLFragment fragment = XMLFragment.fromNode(dts, n);
			String description = getTxtDesc().getText();
			// A description that is empty or only whitespace is stored as null in the member.
			if (description!=null && description.trim().isEmpty())
				description = null;
				
			// The dimension comes from the fragment passed to setFragment, or from setDimension.
			ret.fragment = new XMLFragmentMember(fragment, (Dimension) dim, description);
		} 
		catch (SaxonApiException e) {
			return e;
		}
		return null;
	}

	/**
	 * Gives the anonymous listeners the dialog itself, since this inside them refers to the
	 * listener.
	 */
	private DlgTextToXMLEditor getInstance()
	{
		return this;
	}
	
	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 3;
			gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints10.weightx = 1.0;
			gridBagConstraints10.gridy = 0;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 2;
			gridBagConstraints9.insets = new Insets(0, 10, 0, 0);
			gridBagConstraints9.gridy = 0;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			gridBagConstraints8.insets = new Insets(0, 10, 0, 0);
			gridBagConstraints8.weightx = 0.0D;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints7.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints7.weightx = 0.0D;
			gridBagConstraints7.insets = new Insets(0, 0, 0, 0);
			// The label and both buttons keep their natural width at the left, and the empty
			// jPanel2 in column 3 takes all spare width.
			jPanel1 = new JPanel();
			jPanel1.setLayout(new GridBagLayout());
			jPanel1.add(jLabel, gridBagConstraints7);
			jPanel1.add(getBtnPaste(), gridBagConstraints8);
			jPanel1.add(getBtnReadFile(), gridBagConstraints9);
			jPanel1.add(getJPanel2(), gridBagConstraints10);
		}
		return jPanel1;
	}

	/**
	 * This method initializes btnPaste	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnPaste() {
		if (btnPaste == null) {
			btnPaste = new JButton();
			btnPaste.setText(Messages.getString("DlgTextToXMLEditor.btnPaste.text")); //$NON-NLS-1$
			btnPaste.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// When the clipboard has no text, the null result still clears the editor,
					// since the whole content is removed before inserting.
					String clp = getClipboard();
					insertTextIntoSelection(clp);
				}
			});
		}
		return btnPaste;
	}

	// replaces the whole content of the XML editor with the given text
	private void insertTextIntoSelection(String clp)
	{
		Document doc = getJEditorPane().getDocument();
		// Removal spans from the document start to its length, so everything goes, whatever is
		// selected.
		int start = doc.getStartPosition().getOffset();
		int end = doc.getLength();
		// A BadLocationException is ignored; if the removal fails, nothing is inserted.
		try {
			doc.remove(start, end-start);
			// The start offset is read again after the removal, so the insertion lands at the
			// start of the now empty document.
			start = doc.getStartPosition().getOffset();
			if (clp!=null)
				doc.insertString(start, clp, null);
		} catch (BadLocationException e) {
		}
	}
	
	/**
	 * Returns the system clipboard's text, or null when the clipboard is empty, holds no
	 * plain-text flavour or cannot be read.
	 */
	public static String getClipboard() 
	{
	    Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
	    try {
	        if (t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor)) 
	            return (String) t.getTransferData(DataFlavor.stringFlavor);
	    } catch (UnsupportedFlavorException e) {
	    } catch (IOException e) {
	    }
	    return null;
	}	
	
	/**
	 * This method initializes btnReadFile	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnReadFile() {
		if (btnReadFile == null) {
			btnReadFile = new JButton();
			btnReadFile.setText(Messages.getString("DlgTextToXMLEditor.btnReadFile.text")); //$NON-NLS-1$
			btnReadFile.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					final String prefName = "LastDirectoryReadXMLfileToEditor"; //$NON-NLS-1$
					// The chooser opens in the folder last stored under this key, by default the
					// user's XBRL documents folder, and the folder of the chosen file is saved
					// back afterwards.
					String dir = LastDirectoryManager.INSTANCE.getLastDirectory(prefName, RSStaticAndUser.getMyXBRLDocumentsFolder());
					
		    		JFileChooser chooser;
		    		if (dir != null)
		    			chooser = new JFileChooser(dir);
		    		else
		    			chooser = new JFileChooser();
		    		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY); 	//only files can be selected
		    		chooser.setMultiSelectionEnabled(false);		//only one file can be selected
		    		chooser.setAcceptAllFileFilterUsed(true);
		    		
		    		chooser.addChoosableFileFilter(XBRLFileViewClass.XMLFILEFILTER);

		    		// The XML filter is offered, but the generic XBRL document filter is the one
		    		// selected at first.
		    		chooser.setFileFilter(XBRLFileViewClass.XBRLGENERICDOCUMENTFILEFILTER);
		    		
		    		chooser.setDialogTitle("Select document to open");
		    		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		    		chooser.setLocation(ExceptionDialog.relativePosition(getInstance()));
		    		
		    		int ret = chooser.showOpenDialog(getInstance());
		    		if(ret == JFileChooser.APPROVE_OPTION) 
		    		{
		    			// A one-element array, because multi-selection is off and the loop body
		    			// handles one file at a time.
		    			File[] files = { chooser.getSelectedFile() };
		    			String lastFolder = null;
		    			for (File f : files)
		    			{
		    				// The folder is recorded before reading, so it is saved even when the
		    				// file cannot be read.
		    				lastFolder = f.getParent();
		    				StringBuilder sb = new StringBuilder();
		    				try
		    				{
		    					// FileReader decodes with the platform default charset.
		    					BufferedReader reader = new BufferedReader(new FileReader(f));
			    				
		    					String line = null;
			    				// readLine drops each line ending and one newline is appended, so
			    				// CRLF files arrive with LF and the text always ends with a
			    				// newline: "a\r\nb" gives "a\nb\n".
			    				while( (line = reader.readLine()) != null )
			    				{
			    					sb.append(line);
			    					sb.append("\n");
			    				}
			    				reader.close();
			    				
			    				//if document has only basic xml header, then reset it
			    				Document d = getJEditorPane().getDocument();
			    				try {
			    					String val = d.getText(0, d.getLength()).trim();
			    					// Matches only the bare header that setFragment writes,
			    					// exactly 21 characters with nothing after it once trimmed.
			    					if (val.startsWith("<?xml version=\"1.0\"?>") && val.length()==21)
			    						d.remove(0, d.getLength());
			    				} catch (BadLocationException e1) {
			    				}
			    				
			    				//set document values
			    				insertTextIntoSelection(sb.toString());
		    				}
		    				catch (FileNotFoundException exc){
		    					// An unreadable file leaves the editor as it was and shows the
		    					// reader's message.
		    					JOptionPane.showMessageDialog(getInstance(), exc.getLocalizedMessage(),
		    							"Error reading file", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		    				}
		    				catch (IOException exc){
		    					JOptionPane.showMessageDialog(getInstance(), exc.getLocalizedMessage(),
		    							"Error reading file", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		    				}
		    			}
		    			if (lastFolder!=null)
		    				LastDirectoryManager.INSTANCE.setLastDirectory(prefName, lastFolder);
		    		}
				}
			});
		}
		return btnReadFile;
	}

	/**
	 * This method initializes btnCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setText(Messages.getString("DlgTextToXMLEditor.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Setting CANCEL explicitly makes a dialog reused after an earlier OK report
					// the cancel.
					status = CANCEL;
					dispose();
				}
			});
		}
		return btnCancel;
	}

	/**
	 * This method initializes txtDesc	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTxtDesc() {
		if (txtDesc == null) {
			txtDesc = new JTextField();
		}
		return txtDesc;
	}

	/**
	 * The description field is filled from obj.text. The editor shows either the existing
	 * fragment's XML or a bare XML header. When no dimension has been set or taken from a fragment,
	 * an internal-error note is appended to that header.
	 */
	public void setFragment(ClsPackFragmentAndText obj) 
	{
		// The object is kept as given and becomes the target of later OK and Refresh presses.
		this.ret = obj;
		getTxtDesc().setText(ret.text);
		if (ret.fragment!=null)
		{
			XMLFragment frag = ret.fragment.getMember();
			// The existing member's dimension overrides one given by setDimension. Without a
			// fragment, dim stays as set, and if none was set the editor text carries the note
			// below.
			dim = obj.fragment.getDimension();
			getJEditorPane().setText(frag.toString());
		}
		else
			getJEditorPane().setText("<?xml version=\"1.0\"?>" + (dim==null? "Internal error. No dimension assigned." : ""));
	}

	/**
	 * OK only after a successful OK press; closing the window leaves the value unchanged.
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * The same object passed to setFragment. It may hold a new fragment even when the status is
	 * CANCEL, since Refresh and a rejected OK also replace it.
	 */
	public ClsPackFragmentAndText getFragmentAndText()
	{
		return this.ret;
	}
	/**
	 * This method initializes jPanel2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel2() {
		// Empty panel used only as a stretching spacer in the top row.
		if (jPanel2 == null) {
			jPanel2 = new JPanel();
			jPanel2.setLayout(new GridBagLayout());
		}
		return jPanel2;
	}

	/**
	 * This method initializes btnRefresh	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnRefresh() {
		if (btnRefresh == null) {
			btnRefresh = new JButton();
			btnRefresh.setText(Messages.getString("DlgTextToXMLEditor.btnRefresh.text")); //$NON-NLS-1$
			btnRefresh.setToolTipText(Messages.getString("DlgTextToXMLEditor.btnRefresh.toolTipText")); //$NON-NLS-1$
			btnRefresh.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Builds the fragment as OK does but skips the type check and leaves status
					// alone. On success the description field gets a name derived from the
					// fragment's nodes, replacing what was typed.
					SaxonApiException err = prepareFragmentMember();
					if (err == null && dts != null)
					{
						String description = TypedDimensionsDomainController.getNameFromFragmentNodes(ret.fragment);
						txtDesc.setText(description);
					}
					else if (err != null)
					{
						JOptionPane.showMessageDialog(
								getInstance(),
								"Invalid XML input\n" + err.getLocalizedMessage(), //$NON-NLS-1$
								"Error reading XML", //$NON-NLS-1$
								JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		}
		return btnRefresh;
	}

	/**
	 * The editor and description are cleared and status returns to CANCEL. ret and dim keep
	 * their values.
	 */
	public void reset() {
		getJEditorPane().setText(null);
		getTxtDesc().setText(null);
		status = CANCEL;
	}

	/**
	 * Used by OK's content check; null, or a type without a composition, accepts any well-formed
	 * XML.
	 */
	public void setType(XBRLXSDTypeDefinition elemType) {
		type = elemType;
	}

	/**
	 * The dimension whose member is edited, named in the label.
	 */
	public void setDimension(Dimension<?> dim) {
		// dim must not be null, since its name is read for the label. The label is rebuilt from
		// the message on each call, so repeated calls do not pile up names.
		this.dim = dim;
		jLabel.setText(Messages.getString("DlgTextToXMLEditor.jLabel.text") + " " + dim.getDimensionName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Null when the element fits the content model of the type (or there is no type or model):
	 * each required child element is present and each child of a simple type has a valid value,
	 * checked as the simple-type editor does. Otherwise the first fault found.
	 */
	private static String checkContent(XMLFragment el, XBRLXSDTypeDefinition t) {
		// A nil element passes without any look at its children.
		return t == null || t.getComposition() == null || el.isNil() ? null : checkParticles(el, t.getComposition());
	}

	/**
	 * Walks one composition's particles in order against the children of el and returns the first
	 * fault. Nested compositions are checked against the same element, so the element refs of
	 * nested groups all match direct lookups on el.
	 */
	private static String checkParticles(XMLFragment el, XSDComposition comp) {
		for (XSDParticle p : comp) {
			String err = null;
			if (p instanceof XSDComposition)
				err = checkParticles(el, (XSDComposition) p);
			else if (((XSDElementRef) p).getElement() != null) {
				XMLElementDefinition child = ((XSDElementRef) p).getElement();
				// Matching is by qualified name and count only; the order of children is not
				// compared with the model. A required sequence (minOccurs 1) with an element ref
				// of minOccurs 1 and no matching child gives the missing-element message naming el
				// and the child. The same ref inside a choice, or inside a group with minOccurs 0,
				// passes.
				List<XMLFragment> found = el.getElements(child.getQName());
				// in a choice, or a group that may be left out, no single child is required
				if (found.size() < p.getMinoccurs() && comp.getMinoccurs() > 0 && comp.getType() != XSDComposition.CHOICE)
					return String.format(Messages.getString("DlgTextToXMLEditor.missingElement"), //$NON-NLS-1$
							el.getNodeName().getLocalPart(), child.getQName().getLocalPart());
				// Found children are checked in turn until one fails. Complex types recurse
				// through checkContent, and anything else, including a child with no type, goes to
				// checkValue.
				for (int i = 0; err == null && i < found.size(); i++)
					err = child.getType() != null && child.getType().isComplex() ? checkContent(found.get(i), child.getType())
							: checkValue(found.get(i), child);
			}
			if (err != null)
				return err;
		}
		// Every particle passed, or the composition was empty.
		return null;
	}

	/**
	 * Feeds the element's string value to the declaration's Saxon content validator and ends the
	 * element. A rejected value throws XPathException, whose message becomes the result. A nil
	 * element is not validated and passes.
	 */
	private static String checkValue(XMLFragment el, XMLElementDefinition decl) {
		ContentValidator validator = decl.getContentValidator();
		try {
			if (!el.isNil()) {
				validator.characters(el.getStringValue(), 0, 0);
				validator.endElement();
			}
		} catch (XPathException e) {
			return e.getMessage();
		}
		return null;
	}
}
