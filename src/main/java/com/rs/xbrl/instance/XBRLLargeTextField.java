/*
 * Displays one XBRL fact's value read-only in a scrolled JEditorPane, under a top row holding a
 * label, three checkboxes and two clickable font-size icons. setFact turns the fact into rawText,
 * and update renders rawText as plain text or, in MODE_HTML, wrapped in html and body tags. The
 * HTML and as-is checkboxes switch the mode through setMode, which re-renders only on a real
 * change, while the Courier-font box and the icons only change the pane's font. A static
 * initializer registers a handler for the data URL scheme that decodes base64 payloads in memory.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLNumber;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.util.Base64Coder;
import com.ihr.xbrl.util.GeneralURLStreamHandlerFactory;
import com.rs.xbrl.common.gui.jung.SvgImage;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.xml.namespace.QName;

public class XBRLLargeTextField extends JPanel {

	private static final long serialVersionUID = -7830943303594690459L;
	
	private JEditorPane jEditorPane = null;
	private JLabel jLabel3 = null;
	private Font defaultFont = null;
	private Font proportionalFont = null;
	private JScrollPane jScrollPane = null;
	private JCheckBox jCheckBox = null;
	private JCheckBox jHTMLCheckBox = null;
	/**
	 * Holds all three checkboxes, so choosing one deselects the one chosen before; through the
	 * listeners this gives three exclusive states: as-is (default font, text), Courier font
	 * (text), or HTML. For example, selecting the font box while HTML is on fires DESELECTED on
	 * the HTML box, which switches back to MODE_TEXT.
	 */
	private ButtonGroup group = null;
	private String rawText = "";
	private int mode = MODE_TEXT;
	private JLabel lblIncFont = null;
	/**
	 * Icons are static and shared by all panels; each stays null until first loaded, and again
	 * after a failed load.
	 */
	private static ImageIcon incFontIcon = null;
	private static ImageIcon decFontIcon = null;
	private JLabel lblDecFont = null;
	private JCheckBox jCheckBoxAsIs = null;
    static {
        // Runs once when the class loads, registering with GeneralURLStreamHandlerFactory a
        // handler for the data scheme whose connections carry their payload in memory instead of
        // opening a stream.
        GeneralURLStreamHandlerFactory.getInstance().registerProtocol("data", new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(final URL u) throws IOException {
				return new URLConnection(u) {
		            // Generate the data when the URL is given
		            private String mimeType;
		            private String encoding;
		            private byte [] data;
		            {
		              // Parses the URL path as mime type, ';', encoding, ',', payload: for
		              // "image/png;base64,<payload>" mimeType is image/png, encoding is base64 and
		              // the payload is base64-decoded into data. Any other encoding leaves data
		              // null, and a path lacking the ';' or a later ',' makes substring throw
		              // StringIndexOutOfBoundsException while the connection is built.
		              String    path = u.getPath();
		              int       i;
		                  
		              i = path.indexOf(';');
		              mimeType = path.substring(0, i);
		              int       j = path.indexOf(',', i);
		              encoding = path.substring(i+1, j);
		              if( "base64".equals(encoding) ) {
		                // Base-64 decoding done locally
		                data = Base64Coder.decode(path.substring(j+1));
		              }
		            }

					@Override
					public void connect() throws IOException {
						
					}
					
					@Override
					public InputStream getInputStream() throws IOException {
						return new ByteArrayInputStream(data);
					}
		
					@Override
					public String getContentEncoding() {
						return encoding;
					}
					
					@Override
					public int getContentLength() {
						return data==null?0:data.length;
					}
					
					@Override
					public String getContentType() {
						return mimeType;
					}
				};
			}
		});
    }
    
	public static final int MODE_TEXT = 0;
	public static final int MODE_HTML = 1;
    
	/**
	 * This is the default constructor
	 */
	public XBRLLargeTextField() {
		super();
		initialize();
	}
	
	/**
	 * Returns the previous mode and re-renders only when the value actually changes; a mode other
	 * than MODE_TEXT or MODE_HTML is stored, but update then leaves the pane's content as it was.
	 */
	public int setMode(final int mode) {
		final int old = this.mode;
		this.mode = mode;
		if( old != mode ) {
			update();
		}
		return old;
	}

	private ButtonGroup getGroup() {
		if( group == null ) {
			group = new ButtonGroup();
		}
		return group;
	}
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Top row (gridy 0): the as-is box at gridx 1 takes all horizontal weight with an east
		// anchor (13), pushing the font box, HTML box and the two icons (gridx 2 to 5) to the
		// right; row 1 holds the scroll pane spanning six columns, filling both ways (fill 1) and
		// taking all vertical space.
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.weightx = 1.0D;
		gridBagConstraints3.anchor = 13;
		gridBagConstraints3.gridy = 0;
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.insets = new Insets(1, 3, 0, 3);
		gridBagConstraints14.gridy = 0;
		gridBagConstraints14.gridx = 5;
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 4;
		gridBagConstraints13.insets = new Insets(1, 3, 0, 0);
		gridBagConstraints13.gridy = 0;
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 3;
		gridBagConstraints4.anchor = 10;
		gridBagConstraints4.insets = new Insets(0, 10, 0, 0);
		gridBagConstraints4.gridy = 0;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 2;
		gridBagConstraints2.anchor = 13;
		gridBagConstraints2.fill = 2;
		gridBagConstraints2.weightx = 0.0D;
		gridBagConstraints2.insets = new Insets(0, 10, 0, 0);
		gridBagConstraints2.gridy = 0;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = 1;
		gridBagConstraints1.weighty = 1.0D;
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 6;
		gridBagConstraints1.weightx = 1.0D;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(0, 3, 0, 0);
		gridBagConstraints.fill = 2;
		jLabel3 = new JLabel();
		jLabel3.setText(Messages.getString("XBRLLargeTextField.LARGETEXTFIELDCONTENT")+":"); //$NON-NLS-1$ //$NON-NLS-2$
		jLabel3.setOpaque(true);
		jLabel3.setBackground(SystemColor.window);
		this.setSize(664, 224);
		this.setLayout(new GridBagLayout());
		this.setBackground(SystemColor.window);
		this.add(jLabel3, gridBagConstraints);
		this.add(getJScrollPane(), gridBagConstraints1);
		this.add(getJPropFontCheckBox(), gridBagConstraints2);
		this.add(getJHTMLCheckBox(), gridBagConstraints4);
		this.add(getJCheckBoxAsIs(), gridBagConstraints3);
		this.add(getIncFontButton(), gridBagConstraints13);
		this.add(getDecFontButton(), gridBagConstraints14);
	}

	/**
	 * This method initializes jEditorPane	
	 * 	
	 * @return javax.swing.JEditorPane	
	 */
	private JEditorPane getJEditorPane() {
		if (jEditorPane == null) {
			jEditorPane = new JEditorPane();
			jEditorPane.setEditable(false);
			// Both fonts are taken when the pane is first created, which initialize triggers
			// through getJScrollPane, so the checkbox listeners find them set; the alternative
			// font is Courier at the default font's size.
			defaultFont = jEditorPane.getFont();
			proportionalFont = Font.decode("Courier-PLAIN-"+defaultFont.getSize()); //$NON-NLS-1$
		}
		return jEditorPane;
		
	}

	/**
	 * Set a fact to represent in the field.
	 * @param value
	 */
	public void setFact(final XBRLFactItem value) {
		if( value instanceof XBRLFactNonNumeric ) { // a string is expected to arrive with its value
			// rawText is set before updateModeFromType because selecting the HTML box there can
			// call setMode and render at once, and that render must already show the new text.
			rawText = ((XBRLFactNonNumeric) value).getStringValue();
			updateModeFromType( value.getElementDefinition() );
		} else if( value instanceof XBRLFactNumeric ) { // shows measure and units together
			XBRLNumber number = ((XBRLFactNumeric) value).getNumericValue();
			if( number != null ) {
				XBRLUnit unit = ((XBRLFactNumeric) value).getUnit();
				// Shows the number's text, one space, then the unit's text; a numeric fact without
				// a number shows as empty.
				rawText = number.toString()+" "+unit.toString(); //$NON-NLS-1$
			} else {
				rawText = ""; //$NON-NLS-1$
			}
		} else {
			if( value == null ) {
				rawText = ""; //$NON-NLS-1$
			} else { // Other fact items are shown as they are constructed.
				rawText = value.getStringValue();
			}
		}
		update();
	}

	/**
	 * Update this field to edit the new kind of fact type.
	 * @param source
	 */
	private void updateModeFromType(final XBRLItem source) {
		// Only ever selects the HTML box, when the element's type name equals the
		// textBlockItemType or escapedItemType QName; any other type keeps the current selection
		// and mode, including HTML left on by an earlier fact.
		final XBRLXSDTypeDefinition type = source.getType();
		if( 
				type.getName().equals(
						new QName("http://xbrl.us/us-types/2009-01-31","textBlockItemType")) //$NON-NLS-1$ //$NON-NLS-2$
		) {
			getJHTMLCheckBox().setSelected(true);
		}
		if( 
				type.getName().equals(
						new QName("http://www.xbrl.org/dtr/types","escapedItemType")) //$NON-NLS-1$ //$NON-NLS-2$
		) {
			getJHTMLCheckBox().setSelected(true);
		}

	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJEditorPane());
		}
		return jScrollPane;
		
	}

	/**
	 * This method initializes jCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJPropFontCheckBox() {
		if (jCheckBox == null) {
			jCheckBox = new JCheckBox();
			jCheckBox.setText(Messages.getString("XBRLLargeTextField.jCheckBox.text")+":"); //$NON-NLS-1$ //$NON-NLS-2$
			jCheckBox.setHorizontalAlignment(SwingConstants.TRAILING);
			jCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
			jCheckBox.setBackground(SystemColor.white);
			jCheckBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(final ItemEvent e) {
					// Selecting switches the pane to Courier; deselecting, which also happens when
					// another box in the group is chosen, restores the default font.
					if( e.getStateChange() == ItemEvent.SELECTED ) {
						getJEditorPane().setFont(proportionalFont);
					}
					if( e.getStateChange() == ItemEvent.DESELECTED ) {
						getJEditorPane().setFont(defaultFont);
					}
				}
				
			});

			getGroup().add(jCheckBox);
		}
		return jCheckBox;
	}

	/**
	 * Update the text formatting whenever a change is done on the raw text
	 * itself, or the html mode is modified.
	 */
	public void update() {
		// The content type is set before the text so the pane parses the text with the matching
		// editor kit; in HTML mode rawText sits inside an html body, so markup in it is rendered
		// rather than shown.
		if( mode == MODE_HTML ) {
			getJEditorPane().setContentType("text/html"); //$NON-NLS-1$
			getJEditorPane().setText("<html><body>"+rawText+"</body></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if( mode == MODE_TEXT ) {
			getJEditorPane().setContentType("text/plain"); //$NON-NLS-1$
			getJEditorPane().setText(rawText);
		}
		
	}

	/**
	 * This method initializes jHTMLCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJHTMLCheckBox() {
		if (jHTMLCheckBox == null) {
			jHTMLCheckBox = new JCheckBox();
			jHTMLCheckBox.setText(Messages.getString("XBRLLargeTextField.jHTMLCheckBox.text")+":"); //$NON-NLS-1$ //$NON-NLS-2$
			jHTMLCheckBox.setBackground(Color.white);
			jHTMLCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
			jHTMLCheckBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(final ItemEvent e) {
					// Turning HTML on or off goes through setMode, so the pane is re-rendered from
					// rawText only when the mode really changes.
					if( e.getStateChange() == ItemEvent.SELECTED ) {
						setMode(XBRLLargeTextField.MODE_HTML);
					}
					if( e.getStateChange() == ItemEvent.DESELECTED ) {
						setMode(XBRLLargeTextField.MODE_TEXT);
					}
				}
				
			});

			getGroup().add(jHTMLCheckBox);

		}
		return jHTMLCheckBox;
	}

	/**
	 * This method initializes incFontButton	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getIncFontButton() {
		if (lblIncFont == null) {
			lblIncFont = new JLabel();
			lblIncFont.setToolTipText(Messages.getString("XBRLLargeTextField.lblIncFont.toolTipText")+":"); //$NON-NLS-1$ //$NON-NLS-2$
			lblIncFont.setIcon(getIncFontIcon());
			lblIncFont.addMouseListener(new MouseAdapter() {

				// getCursor and setCursor here are the panel's, so the hand cursor covers the
				// whole panel while the pointer is over the icon; oldCursor is saved once on entry
				// and restored and cleared on exit, so repeated entries cannot overwrite the saved
				// cursor.
				private Cursor oldCursor = null;
				@Override
				public void mouseEntered(final MouseEvent e) {
					if( oldCursor == null ) {
						oldCursor = getCursor();
						setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					}
				}
				
				@Override
				public void mouseExited(final MouseEvent e) {
					if( oldCursor != null ) {
						setCursor(oldCursor);
						oldCursor = null;
					}
				}
				
				@Override
				public void mouseClicked(final MouseEvent e) {
					final Font f = getJEditorPane().getFont();
					// Grows the pane's current font by 2 points, for example 12 to 14, starting
					// from whatever font the checkboxes last set.
					Font newFont = f.deriveFont(f.getSize2D()+2F);
					getJEditorPane().setFont(newFont);
				}
			});
		}
		return lblIncFont;
	}

	/**
	 * This method initializes decFontButton	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getDecFontButton() {
		if (lblDecFont == null) {
			lblDecFont = new JLabel();
			lblDecFont.setToolTipText(Messages.getString("XBRLLargeTextField.lblDecFont.toolTipText")+":"); //$NON-NLS-1$ //$NON-NLS-2$
			lblDecFont.setIcon(getDecFontIcon());
			lblDecFont.addMouseListener(new MouseAdapter() {

				private Cursor oldCursor = null;
				@Override
				public void mouseEntered(final MouseEvent e) {
					if( oldCursor == null ) {
						oldCursor = getCursor();
						setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					}
				}
				
				@Override
				public void mouseExited(final MouseEvent e) {
					if( oldCursor != null ) {
						setCursor(oldCursor);
						oldCursor = null;
					}
				}
				
				@Override
				public void mouseClicked(final MouseEvent e) {
					final Font f = getJEditorPane().getFont();
					Font newFont = f.deriveFont(f.getSize2D()-2F);
					getJEditorPane().setFont(newFont);
				}
			});
		}
		return lblDecFont;
	}

	
	private static Icon getIncFontIcon() {
		// Loads the SVG through the context class loader and renders it at 15 by 15; on
		// IOException the icon stays null, so the label shows no icon and the next call retries.
		if( incFontIcon == null ) {
			try {
				incFontIcon = new ImageIcon(
						new SvgImage(Thread.currentThread().getContextClassLoader().getResource("incFont.svg"), //$NON-NLS-1$
								15,15).
									getImage());
			} catch (IOException e) {
				incFontIcon = null;
			}
		}
		return incFontIcon;
	}

	private static Icon getDecFontIcon() {
		if( decFontIcon == null ) {
			try {
				decFontIcon = new ImageIcon(
						new SvgImage(Thread.currentThread().getContextClassLoader().getResource("decFont.svg"), //$NON-NLS-1$
										15,15).getImage());
			} catch (IOException e) {
				decFontIcon = null;
			}
		}
		return decFontIcon;
	}

	/**
	 * Generates a checkbox to make immediately visible the value that has to be edited.
	 * @return
	 */
	private JCheckBox getJCheckBoxAsIs() {
		if (jCheckBoxAsIs == null) {
			jCheckBoxAsIs = new JCheckBox();
			jCheckBoxAsIs.setText(Messages.getString("XBRLLargeTextField.jCheckBoxAsIs.text")+":"); //$NON-NLS-1$ //$NON-NLS-2$
			jCheckBoxAsIs.setBackground(Color.white);
			// Selected before the listener is attached, so no event fires; being added to the
			// group last while the others are unselected, it becomes the group's initial
			// selection, matching the starting MODE_TEXT and default font.
			jCheckBoxAsIs.setSelected(true);
			jCheckBoxAsIs.setHorizontalTextPosition(SwingConstants.LEADING);
			jCheckBoxAsIs.setHorizontalAlignment(SwingConstants.TRAILING);
			jCheckBoxAsIs.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(final ItemEvent e) {
					// Acts only on selection, restoring the default font and text mode;
					// deselection is handled by whichever box was chosen instead.
					if( e.getStateChange() == ItemEvent.SELECTED ) {
						getJEditorPane().setFont(defaultFont);
						setMode(MODE_TEXT);
					}
				}
				
			});

			getGroup().add(jCheckBoxAsIs);

		}
		return jCheckBoxAsIs;
	}
	
}
