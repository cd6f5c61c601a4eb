/*
 * Builds a loader engine configuration file from a table in a modal dialog, where each row pairs a
 * DTS (a name plus its file URIs) with a transformer config file URI. Add and Edit both use one
 * shared ComposeDTS dialog to collect the DTS part, and Add then asks for the transformer file
 * name. Remove drops the selected row. Ok asks where to save, then writes a loader document with
 * one dts element per row. It also creates each transformer file that does not yet exist, as a
 * minimal document with a single null-driver target, and then sets status to OK. Callers show the
 * dialog and, once it closes, read getStatus and getLoaderURI.
 */
package com.rs.xbrl.mapper.gui;

import com.ihr.xbrl.dataloader.Loader;
import com.ihr.xbrl.dataloader.LoaderEngine;
import com.ihr.xbrl.mapper.MapNamespaceResolver;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLDocumentImpl;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.transform.TransformNamespaceContext;
import com.ihr.xbrl.uitools.ComposeDTS;
import com.ihr.xbrl.util.URITools;
import com.ihr.xbrl.util.XMLTools;
import com.rs.lic.LicenseVerificationException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.xml.namespace.QName;

import net.sf.saxon.om.NamespaceBinding;

/**
 * This class opens a window to compose a new loader engine configuration file
 * from a set of DTSs, each with its own transformer file
 *
 */
public class ComposeLoader extends JDialog {
	private static final long serialVersionUID = 4496452667043239589L;

	private JPanel jContentPane = null;

	private JTable jTable = null;

	private JButton jButtonAddDTS = null;
	private JButton jButtonRemoveDTS = null;

	private JPanel jPanel6 = null;
	private JPanel jPanel7 = null;
	private JButton jButtonOk = null;
	private JButton jButtonCancel = null;
	/**
	 * Starts as CANCEL, so any way of closing other than a completed Ok leaves CANCEL; only the Ok
	 * handler sets OK.
	 */
	private int status=CANCEL;		//0=ok; -1=cancel
	
	public static final int CANCEL=-1;
	public static final int OK=0;
	private JScrollPane jScrollPane = null;
	private JButton jButtonEditDTS = null;
	/**
	 * Created lazily by getComposeDTS and reused by both Add and Edit, so each use calls resetData
	 * first to clear values left from the previous use.
	 */
	private ComposeDTS composeDTS = null;

	/**
	 * Set as soon as a save location is chosen in the Ok handler, before anything is written;
	 * every relative path written into the generated files is computed against it.
	 */
	private URI newLoaderURI = null;
	
	/**
	 * Creates a modal dialog owned by the given frame
	 */
	public ComposeLoader(Frame parent) {
		// The dialog is modal, so setVisible(true) blocks the caller until one of the handlers
		// calls dispose.
		super(parent,true);
		initialize();
	}

	/**
	 * Returns the dialog itself, so the anonymous listeners, where this means the listener, can
	 * pass the dialog as a parent component.
	 */
	public ComposeLoader getInstance() {
		return this;
	}
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setTitle("Compose a new loader engine configuration file");
		this.setSize(new Dimension(387, 175));
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.weighty = 1.0;
			gridBagConstraints5.gridx = 0;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridwidth = 2;
			gridBagConstraints6.gridy = 1;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints1.gridy = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getJScrollPane(), gridBagConstraints5);
			jContentPane.add(getJPanel6(), gridBagConstraints1);
			jContentPane.add(getJPanel7(), gridBagConstraints6);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTable() {
		if (jTable == null) {
			jTable = new JTable();
			jTable.setModel(new LoaderTableModel());
			
			jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTable.setToolTipText("The loader engine configuration file contains a set of DTSs each DTS in the set has a transformer");
			// Edit is enabled only while a row is selected; events still flagged as adjusting are
			// skipped, so the button state is set once per selection change.
			jTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (!e.getValueIsAdjusting()) {
						if (getJTable().getSelectedRow()>=0) {
							getJButtonEditDTS().setEnabled(true);
						} else {
							getJButtonEditDTS().setEnabled(false);
						}
					}
				}
			});
			
			// Column 0 holds DTSDescription objects, and this renderer shows their name instead of
			// the default object text.
			jTable.setDefaultRenderer(DTSDescription.class, new DTSDescriptionRenderer());
		}
		return jTable;
	}

	/**
	 * Clears every row and disables Edit, since no row is left to select; status and the loader
	 * URI keep their current values.
	 */
	public void resetData() {
		((LoaderTableModel)getJTable().getModel()).setNumRows(0);
		getJButtonEditDTS().setEnabled(false);
	}

	public URI getLoaderURI() {
		return newLoaderURI;
	}
	
	/**
	 * This method initializes jPanel6	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel6() {
		if (jPanel6 == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridy = 3;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridy = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 2;
			jPanel6 = new JPanel();
			jPanel6.setLayout(new GridBagLayout());
			jPanel6.add(getJButtonAddDTS(), gridBagConstraints3);
			jPanel6.add(getJButtonRemoveDTS(), gridBagConstraints2);
			jPanel6.add(getJButtonEditDTS(), gridBagConstraints);
		}
		return jPanel6;
	}

	/**
	 * This method initializes jPanel7	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel7() {
		if (jPanel7 == null) {
			jPanel7 = new JPanel();
			jPanel7.setLayout(new GridBagLayout());
			jPanel7.add(getJButtonOk(), new GridBagConstraints());
			jPanel7.add(getJButtonCancel(), new GridBagConstraints());
		}
		return jPanel7;
	}

	/**
	 * This method initializes jButtonOk	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonOk() {
		if (jButtonOk == null) {
			jButtonOk = new JButton();
			jButtonOk.setText("   Ok   ");
			jButtonOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) { 
					
					// With zero rows nothing is written, and the dialog closes with status still
					// CANCEL (the else branch below).
					int numrows=getJTable().getModel().getRowCount();
					
					if (numrows>0) {
					
						FileDialog fcChooser=new FileDialog(getInstance(), "Save loader config file", FileDialog.SAVE);
						File selectedFile=null;
		
						fcChooser.setVisible(true);
						String selectedfn=null;
						// getFile returns null when the save dialog is cancelled; in that case the
						// handler does nothing more and this dialog stays open.
						if ((selectedfn=fcChooser.getFile()) != null) {
							
							String selectedDir=fcChooser.getDirectory();
							String selectedFN=selectedDir+selectedfn;
							selectedFile=new File(selectedFN);
							
							//1) remember the location of the new loader engine configuration file
							newLoaderURI=selectedFile.toURI();
		
							Properties properties=new Properties();
							DTSContainer dtsContainer=null;
							try {
								// The empty container is passed to every XMLFragment created
								// below, for both the loader document and any new transformer
								// files.
								dtsContainer = DTSContainer.newEmptyContainer(properties);
							} catch (LicenseVerificationException e1) {
								JOptionPane.showMessageDialog(getInstance(), "LicenseVerificationException: "+e1.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
								e1.printStackTrace();
							}
							//build the config file
							XMLFragment loader;
							XMLDocumentImpl loaderDoc;
							// A prefix-less binding of the loader namespace, used only for the
							// root element of each newly created transformer file.
							NamespaceBinding nsb=new NamespaceBinding("", MapNamespaceResolver.loaderNs);
							{ 
								//2) add loader element
								loaderDoc = new XMLDocumentImpl();
								loader=new XMLFragment(dtsContainer, "loader", TransformNamespaceContext.loaderNs);
								// The root then gets an xsi:schemaLocation that pairs the loader
								// namespace with LoaderEngine.loaderSchemaURI, separated by one
								// space.
								loaderDoc.setDocumentElement(loader);
								//3) build attributes
								loader.addAttribute(new QName("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation", "xsi"), TransformNamespaceContext.loaderNs+" "+LoaderEngine.loaderSchemaURI);

								//add all the file to the loader configuration file
								for (int i=0; i<numrows; ++i) {
									//create the dts element
									XMLFragment dts=new XMLFragment(dtsContainer, "dts", TransformNamespaceContext.loaderNs);
									// One dts element per table row, in row order, each holding
									// its file elements followed by a single transformer element.
									loader.addChild(dts);
	
									//4a) add files
									for (URI file : ((DTSDescription)getJTable().getModel().getValueAt(i, 0)).uris) {
										XMLFragment fileElement=new XMLFragment(dtsContainer, "file", TransformNamespaceContext.loaderNs);
										dts.addChild(fileElement);

										// Each DTS file URI is resolved against the loader file
										// and then written relative to it. For a loader at
										// file:/data/cfg/loader.xml, an entry dts/a.xsd becomes
										// file:/data/cfg/dts/a.xsd before relativizeMore shortens
										// it again; absolute entries pass through resolve
										// unchanged.
										file=newLoaderURI.resolve(file);
										fileElement.setValue(URITools.relativizeMore(newLoaderURI,file).toString());
										
										//create the transformer file
										URI trconfigFile=newLoaderURI.resolve((URI)getJTable().getModel().getValueAt(i, 1));
										// The column 1 path is resolved the same way. This check
										// runs for every file URI of the row, but once the file
										// has been written exists() is true, so the file is
										// created at most once per row.
										File trFile=new File(trconfigFile);
										if (!trFile.exists()) {
											//create it
											//create the basic file
											XMLDocumentImpl baseDoc=new XMLDocumentImpl();
											// A missing transformer file gets a transformer root
											// in the loader namespace with a schemaLocation and
											// one datatargets element, which holds a single driver
											// with id target0 and class NullDriver.
											XMLFragment configElem=new XMLFragment(dtsContainer, "transformer", nsb);
											baseDoc.setDocumentElement(configElem);
											configElem.addAttribute(new QName("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation", "xsi"), 
								    				MapNamespaceResolver.loaderNs+" "+Loader.loaderSchemaURI);
	 								
												//5) add data targets
												XMLFragment dataTargets=new XMLFragment(dtsContainer, "datatargets", MapNamespaceResolver.loaderNs);
												configElem.addChild(dataTargets);
												//add a driver
												XMLFragment driver=new XMLFragment(dtsContainer, "driver", MapNamespaceResolver.loaderNs);
												dataTargets.addChild(driver);
												driver.addAttribute("id", "target0");
												driver.addAttribute("class", "com.ihr.xbrl.dataloader.target.NullDriver");
	
												try {
													// If writing a transformer file fails, the handler
													// returns at once: the loader file is not saved,
													// status stays CANCEL, and the dialog stays open.
													XMLTools.saveDocumentFile(trFile, baseDoc);
												} catch (IOException e1) {
													JOptionPane.showMessageDialog(getInstance(), "IOException: "+e1.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
													e1.printStackTrace();
													return;
												}
											
										}
									}
									
									//4b) add transformer config file
									URI trconfig=(URI)getJTable().getModel().getValueAt(i, 1);
									// The transformer element stores the column 1 URI as entered,
									// made relative to the loader file, in its configFile
									// attribute.
									XMLFragment trElem=new XMLFragment(dtsContainer, "transformer", TransformNamespaceContext.loaderNs);
									dts.addChild(trElem);
									trElem.addAttribute("configFile", URITools.relativizeMore(newLoaderURI,trconfig).toString());
								}
							}

							// The loader file is written only after every row and every missing
							// transformer file has been handled; if this write fails, the handler
							// returns with status unchanged and the dialog open.
							try {
								//6) save the file
								XMLTools.saveDocumentFile(selectedFile, loaderDoc);
							} catch (IOException e1) {
								JOptionPane.showMessageDialog(getInstance(), "IOException: "+e1.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
								e1.printStackTrace();
								return;
							}
							
							// Reached only when a file name was chosen and the save
							// succeeded.
							status=OK;
							dispose();
						}
					
					} else {
						//no elements are defined
						JOptionPane.showMessageDialog(getInstance(), "No DTSs exist on the table. Nothing will be created", "Info", JOptionPane.INFORMATION_MESSAGE);
						// Closing here leaves status at CANCEL, which tells callers that no file
						// was created.
						dispose();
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
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setText("Cancel");
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					status=CANCEL;
					dispose();
				}
			});
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jButtonAddDTS	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonAddDTS() {
		if (jButtonAddDTS == null) {
			jButtonAddDTS = new JButton();
			jButtonAddDTS.setText("Add DTS...");
			jButtonAddDTS.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					
					//open a composeDTS window to add a new DTS
					getComposeDTS().resetData();
					// The result of ComposeDTS is read as soon as setVisible returns, using the
					// data it collected after the reset above.
					getComposeDTS().setVisible(true);
					int status=getComposeDTS().getStatus();
					// Only status 1 from ComposeDTS leads to a new row; any other value leaves the
					// table unchanged.
					if (status==1) {
						//ask for the file name of the new transformation config file
						Vector<Object> newrow=new Vector<Object>();
						DTSDescription newdescription=new DTSDescription();
						newrow.add(newdescription);
						newdescription.name=getComposeDTS().getDTSName();
						// A null or blank name is replaced by a generated one such as dts1 or
						// dts2, taken from a counter shared across all dialogs.
						if (newdescription.name==null || newdescription.name.trim().isEmpty()) {
							newdescription.name=DTSDescription.newName();
						}
						// The URIs are stored as ComposeDTS returns them; they are resolved
						// against the loader file only when Ok writes it.
						newdescription.uris=getComposeDTS().getURLs();

						boolean done=false;
						// Repeats until the typed text parses as a URI; the row is added only
						// after that, so column 1 always holds a URI. Cancel adds no row.
						do {
							String newloaderfile=JOptionPane.showInputDialog(
									getInstance(), 
									"File name for the new transformation loader:",
									"DTS Transformation loader", 
									JOptionPane.DEFAULT_OPTION); 
							// A cancelled input dialog returns null, and the handler then drops
							// the row, even though the DTS part was already collected.
							if (newloaderfile==null) {
								return;
							}
							
							try {
								// Any text that parses as a URI is accepted, including relative
								// paths such as tr/a.xml, which the Ok handler later resolves
								// against the loader file's location.
								URI uri=new URI(newloaderfile);
								done=true;
								newrow.add(uri);
							} catch (URISyntaxException e1) {
								JOptionPane.showMessageDialog(getInstance(), "Invalid file name.\nA valid file name must be provided", "Error", JOptionPane.ERROR_MESSAGE);
							}
						} while (done==false);

						((LoaderTableModel)getJTable().getModel()).addRow(newrow);
					}
					
				}
			});
		}
		return jButtonAddDTS;
	}

	private ComposeDTS getComposeDTS() {
		if (composeDTS == null) {
			// The owner is cast to JFrame, so this dialog must be owned by a JFrame when Add or
			// Edit is first used.
			composeDTS = new ComposeDTS((JFrame) getInstance().getOwner());
		}
		return composeDTS;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * This method initializes jButtonRemoveDTS	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonRemoveDTS() {
		if (jButtonRemoveDTS == null) {
			jButtonRemoveDTS = new JButton();
			jButtonRemoveDTS.setText("Remove DTS");
			jButtonRemoveDTS.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					int row=getJTable().getSelectedRow();
					// getSelectedRow returns -1 when nothing is selected, and in that case the
					// click does nothing.
					if (row>=0) {
						((LoaderTableModel)getJTable().getModel()).removeRow(row);
					}
				}
			});
		}
		return jButtonRemoveDTS;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTable());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jButtonEditDTS	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonEditDTS() {
		if (jButtonEditDTS == null) {
			jButtonEditDTS = new JButton();
			jButtonEditDTS.setText("Edit DTS...");
			jButtonEditDTS.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					int row=getJTable().getSelectedRow();
					if (row>=0) {
						LoaderTableModel tablemodel=((LoaderTableModel)getJTable().getModel());
						DTSDescription olddesc=(DTSDescription)tablemodel.getValueAt(row, 0);

						//open a composeDTS window to edit the selected DTS
						getComposeDTS().resetData();
						// ComposeDTS is preloaded with the row's current name and URIs, so the
						// user edits them instead of entering them again.
						getComposeDTS().setDTSName(olddesc.name);
						getComposeDTS().setURLs(olddesc.uris);
						getComposeDTS().setVisible(true);

						// Only column 0 is replaced, with a new DTSDescription holding the name
						// and URIs exactly as ComposeDTS returns them; the transformer file in
						// column 1 is kept.
						if (getComposeDTS().getStatus()==1) {
							DTSDescription newdescription=new DTSDescription();
							newdescription.name=getComposeDTS().getDTSName();
							newdescription.uris=getComposeDTS().getURLs();
							((LoaderTableModel)getJTable().getModel()).setValueAt(newdescription,row, 0);
						}
					}
					
				}
			});
		}
		return jButtonEditDTS;
	}
	
	/**
	 * A two-column model: column 0 holds a DTSDescription and column 1 the transformer file URI.
	 * The column classes let the table choose the DTSDescription renderer for column 0.
	 */
	private class LoaderTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 7901022457748466652L;

		private String[] columnNames={
				"DTS name:",
				"Transformer file"
		};

		private Class<?>[] columnClasses={
				//description:
				DTSDescription.class,
				//transformer file:
				URI.class

		};

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Class<?> getColumnClass(int col) {
			return columnClasses[col];
		}

		public int getColumnCount() {
			return 2;
		}
	}
	
	private class DTSDescriptionRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -1605778551665646896L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Casts the cell value, so this renderer is registered only for DTSDescription cells.
			return super.getTableCellRendererComponent(table, ((DTSDescription)value).name, isSelected, hasFocus, row, column);
		}
	}
	
	/**
	 * One row's DTS: a display name and the files that make it up. Edit replaces the whole object
	 * instead of changing its fields in place.
	 */
	private static class DTSDescription {
		String name;
		URI[] uris;

		//creates a new unique name
		private static int dtsNumber=1;
		private final static String prefix="dts";
		/**
		 * Synchronized, so concurrent callers never receive the same number. The counter is
		 * static, so numbering continues across dialogs and resetData does not restart it; the
		 * first call returns dts1 and the next dts2.
		 */
		public static synchronized String newName() {
			String name=prefix+String.valueOf(dtsNumber);
			++dtsNumber;
			return name;
		}
	}
	   
}
