/*
 * Holds a binary fact as base64 data in a form cell. Dropping one file on the value field loads
 * its bytes into the fact, the get button saves those bytes to a file the user picks, and the
 * remove button blanks the fact. The fact object is itself the text field's value, so getFact
 * reads it from there and each handler writes the changed fact back with setValue to refresh the
 * display. Both buttons start disabled and are enabled only while the fact has content; setFact,
 * the drop handler and the remove handler keep this in step.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.ContextProvider;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.rs.xbrl.common.gui.ColorProvider;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.HasInstanceDocumentPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.TransferHandler;

import net.sf.saxon.value.Base64BinaryValue;

public class XBRLGFactBase64Binary extends XBRLGFactItem {
	
	private static final long serialVersionUID = -5242725034454931507L;
	/**
	 * Enabled only while the fact is not blank, because its handler reads the stored binary value.
	 */
	private JButton btnGet;
	private JButton btnRemove;

	public XBRLGFactBase64Binary(XBRLFactNonNumeric fact, FactUseItem useItem, DimensionsPaneDataProvider dimensionsProvider, HasBoySupport boys, HasFrame hf, ColorProvider cp, ContextProvider tcp, boolean readOnly) {
		super(fact, useItem, dimensionsProvider, boys, hf, cp, tcp, readOnly);
	}

	public XBRLGFactBase64Binary(HasInstanceDocumentPane hdp) {
		this(false, hdp);
	}

	public XBRLGFactBase64Binary(boolean readOnly, HasInstanceDocumentPane hdp) {
		super(readOnly, hdp);
	}

	/**
	 * Puts the value field in column 0 and the get and remove buttons in columns 1 and 2, each
	 * spanning both rows. The context label sits above the period label in column 3. The field has
	 * horizontal weight 1 against 0.05 for each button, so spare width goes mostly to the field.
	 */
	@Override
	protected void initialize() {
		GridBagConstraints c_ft = new GridBagConstraints();
		GridBagConstraints c_fbt = new GridBagConstraints();
		GridBagConstraints c_frb = new GridBagConstraints();
		GridBagConstraints c_fp = new GridBagConstraints();
		GridBagConstraints c_fb = new GridBagConstraints();
		c_ft.fill = GridBagConstraints.BOTH;
		c_ft.gridx = 0;
		c_ft.gridy = 0;
		c_ft.gridheight = 2;
		c_ft.weighty = 1;
		c_ft.weightx = 1;
		c_fbt.fill = GridBagConstraints.BOTH;
		c_fbt.gridx = 1;
		c_fbt.gridy = 0;
		c_fbt.gridheight = 2;
		c_fbt.weighty = 1;
		c_fbt.weightx = 0.05;
		c_frb.fill = GridBagConstraints.BOTH;
		c_frb.gridx = 2;
		c_frb.gridy = 0;
		c_frb.gridheight = 2;
		c_frb.weighty = 1;
		c_frb.weightx = 0.05;
		c_fp.gridx = 3;
		c_fp.fill = GridBagConstraints.BOTH;
		c_fp.weighty = 0.5;
		c_fp.gridy = 1;
		c_fb.gridx = 3;
		c_fb.weighty = 0.5;
		c_fb.fill = GridBagConstraints.BOTH;
		c_fb.gridy = 0;
		getJTValue().setBorder(NoBorder.wb);
		this.setLayout(new GridBagLayout());
		this.add(getJTValue(), c_ft);
		this.add(getBtnGet(), c_fbt);
		this.add(getBtnRemove(), c_frb);
		this.add(getLContext(), c_fb);
		this.add(getLPeriod(), c_fp);
	}

	/**
	 * Creates the field on the first call and returns the cached one afterwards. It attaches a
	 * file-drop handler and forwards the field's CommitEvent.
	 */
	@Override
	protected JFormattedTextFieldWithKeyBindings getJTValue() {
		if (jTValue == null) {
			jTValue = new XBRLBase64BinaryTextField();
			jTValue.setTransferHandler(new TransferHandler() {
				private static final long serialVersionUID = 5238870907937266775L;

				// Accepts only drag-and-drop transfers that offer a Java file list; paste and
				// other non-drop transfers are refused.
				@Override
				public boolean canImport(TransferSupport support) {
					if (!support.isDrop()) {
						return false;
					}

					boolean hasFile = false;

					DataFlavor[] dataFlavors = support.getDataFlavors();
					for (DataFlavor dataFlavor:dataFlavors) {
						if (dataFlavor.isFlavorJavaFileListType()) {
							hasFile = true;
							break;
						}
					}

					if (!hasFile) {
						return false;
					}

					return true;
				}

				@SuppressWarnings("unchecked")
				@Override
				public boolean importData(TransferSupport support) {
					// Repeats the drop and file-list test so that importData refuses exactly what
					// canImport refuses.
					if (!canImport(support)){
						return false;
					}

					try {
						Transferable t = support.getTransferable();

						List<File> l = (List<File>)t.getTransferData(DataFlavor.javaFileListFlavor);

						// Only one file is accepted; two or more show an error and leave the fact
						// unchanged.
						if (l.size() > 1) {
							JOptionPane.showMessageDialog(hf.getFrameForDialogs(), Messages.getString("XBRLGFactBase64BinaryOnlyOneFile") , Messages.getString("XBRLGFactBase64BinaryError"), JOptionPane.ERROR_MESSAGE);
							return false;
						}

						File f = l.get(0);

						if (f.isDirectory()) {
							JOptionPane.showMessageDialog(hf.getFrameForDialogs(), Messages.getString("XBRLGFactBase64BinaryFileIsDirectory") , Messages.getString("XBRLGFactBase64BinaryError"), JOptionPane.ERROR_MESSAGE);
							return false;
						}

						long lg = f.length();

						// The whole file goes into one byte array, whose length is an int. A file
						// longer than Integer.MAX_VALUE bytes is therefore rejected before any
						// allocation.
						if (lg > Integer.MAX_VALUE) {
							JOptionPane.showMessageDialog(hf.getFrameForDialogs(), Messages.getString("XBRLGFactBase64BinaryFileTooLarge") , Messages.getString("XBRLGFactBase64BinaryError"), JOptionPane.ERROR_MESSAGE);
							return false;
						}

						// Reads byte by byte into the array sized from the file length; the
						// finally block closes the stream even when a read throws.
						BufferedInputStream s = new BufferedInputStream(new FileInputStream(f));
						byte[] b = new byte[(int) lg];
						int c;
						int i = 0;
						try {
							while((c = s.read()) != -1) {
								b[i] = (byte)c;
								i++;
							}
						} finally {
							s.close();
						}

						// Wraps the bytes as a Saxon base64Binary value and marks the fact
						// non-blank. It then sets the fact back into the field to redraw it and
						// enables both buttons, since there is now content to save or remove.
						Base64BinaryValue v = new Base64BinaryValue(b);
						getFact().setValue(v);
						getFact().setBlank(false);
						getJTValue().setValue(getFact());
						getBtnGet().setEnabled(true);
						getBtnRemove().setEnabled(true);

						return true;
					} catch (UnsupportedFlavorException e) {
						ExceptionDialog.showMessage(e); 
					} catch (IOException e) {
						ExceptionDialog.showMessage(e);
					}

					return false;
				}


			});
			// Each commit refreshes dependent cells, then re-fires the event from this cell with
			// the same name and values so that listeners on the outer cell receive it.
			jTValue.addPropertyChangeListener("CommitEvent",  new PropertyChangeListener() { //$NON-NLS-1$
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					callUpdateDependants(jTValue);
					XBRLGFactBase64Binary.this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
				}
			});
			// A preferred width of Integer.MAX_VALUE lets the field take whatever width the layout
			// gives it.
			jTValue.setPreferredSize(new Dimension(Integer.MAX_VALUE, this.getHeight()));
		}
		return (XBRLBase64BinaryTextField)jTValue;
	}

	/**
	 * Built on the first call. The 8-point font and 1-pixel side margins keep the button narrow.
	 * It starts disabled until setFact or a drop shows that the fact has content.
	 */
	private JButton getBtnGet() {
		if (btnGet == null) {
			btnGet = new JButton();
			btnGet.setText(Messages.getString("XBRLGFactBase64BinaryGet")); //$NON-NLS-1$
			Font f = btnGet.getFont();
			btnGet.setFont(f.deriveFont(f.getStyle(), 8f));
			// The margin starts from the button's current insets, so only the left and right sides
			// change.
			Insets margin = btnGet.getInsets();
			margin.left = 1;
			margin.right = 1;
			btnGet.setMargin(margin);
			btnGet.setEnabled(false);
			btnGet.setToolTipText(Messages.getString("XBRLGFactBase64BinaryGetToolTip")); //$NON-NLS-1$
			btnGet.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Takes the raw bytes from the fact's underlying base64Binary value.
					Base64BinaryValue bv = (Base64BinaryValue)getFact().getValue().getUnderlyingValue();
					byte[] bb = bv.getBinaryValue();
					FileDialog fd = new FileDialog(hf.getFrameForDialogs(), Messages.getString("XBRLGFactBase64BinaryGetSave"), FileDialog.SAVE); //$NON-NLS-1$
					fd.setVisible(true);
					String sFile = fd.getFile();
					// A null file name means the dialog was cancelled, so nothing is written.
					if (sFile == null) {
						return;
					}
					File f = new File(fd.getDirectory() + sFile);
					try {
						FileOutputStream fileOut = new FileOutputStream(f);
						try {
							fileOut.write(bb);
						} finally {
							fileOut.close();
						}
					} catch (FileNotFoundException e1) {
						ExceptionDialog.showMessage(e1);
						return;
					} catch (IOException e1) {
						ExceptionDialog.showMessage(e1);
						return;
					}
					JOptionPane.showMessageDialog(hf.getFrameForDialogs(), Messages.getString("XBRLGFactBase64BinaryExtractedMessage"), Messages.getString("XBRLGFactBase64BinaryExtractedTitle"), JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			});
		}
		return btnGet;
	}

	/**
	 * Built the same way as the get button and also starts disabled.
	 */
	private JButton getBtnRemove() {
		if (btnRemove == null) {
			btnRemove = new JButton();
			btnRemove.setText(Messages.getString("XBRLGFactBase64BinaryRemove")); //$NON-NLS-1$
			Font f = btnRemove.getFont();
			btnRemove.setFont(f.deriveFont(f.getStyle(), 8f));
			Insets margin = btnRemove.getInsets();
			margin.left = 1;
			margin.right = 1;
			btnRemove.setMargin(margin);
			btnRemove.setEnabled(false);
			btnRemove.setToolTipText(Messages.getString("XBRLGFactBase64BinaryRemoveTooltip")); //$NON-NLS-1$
			btnRemove.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Only the blank flag is set here; the stored value is not cleared. Both
					// buttons are disabled because a blank fact has nothing to save or remove.
					getFact().setBlank(true);
					getJTValue().setValue(getFact());
					getBtnGet().setEnabled(false);
					getBtnRemove().setEnabled(false);				
				}
			});
		}
		return btnRemove;
	}

	/**
	 * The text field's value is the fact object, so every read of the current fact goes through
	 * the field.
	 */
	@Override
	public XBRLFactNonNumeric getFact() {
		return (XBRLFactNonNumeric)getJTValue().getValue();
	}

	/**
	 * Rejects any fact that is not an XBRLFactNonNumeric before the base class sees it. It then
	 * syncs both buttons with the fact's blank flag.
	 */
	@Override
	public void setFact(XBRLFactItem fact, FactUseItem useItem, DimensionsPaneDataProvider tpl, HasBoySupport boys, HasFrame hf, ColorProvider cp, ContextProvider tcp, boolean readOnly) {
		if (!(fact instanceof XBRLFactNonNumeric))
			throw new IllegalArgumentException("Fact MUST be XBRLFactNonNumeric");
		super.setFact(fact, useItem, tpl, boys, hf, cp, tcp, readOnly);
		getBtnGet().setEnabled(!fact.isBlank());
		getBtnRemove().setEnabled(!fact.isBlank());
	}

	/**
	 * Left empty, so background changes routed here leave this cell's components as they are.
	 */
	@Override
	protected void setBackgroundInternal(Color c) {
	}

	/**
	 * Focus goes to the get button rather than the value field.
	 */
	@Override
	protected JComponent getFocusComponent() {
		return getBtnGet();
	}



}
