/*
 * Modal about box showing the application name in bold, a version line, an SVG logo, an optional
 * application image, a read-only text pane and a small build-number label, with a single close
 * button. Components are built lazily by getters that initialize calls once. getJContentPane lays
 * them out on a white GridBagLayout: name in row 0 and version in row 1, each spanning three
 * columns; logo, text and application image across row 2; build label and button in row 3. Closing
 * only hides the dialog, so the same instance can be shown again.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.rs.xbrl.common.gui.jung.SvgImage;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Logger;

/**
 * Shows version and copyright or special info.
 * 
 *
 */
public class AboutDialog extends JDialog {

	private static final long serialVersionUID = 6393997054730727443L;
	private static Logger log = Logger.getLogger(AboutDialog.class);
	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private JTextPane jTextPane = null;
	private JLabel jLabel1 = null;
	private JButton jButton = null;
	private String appName = null;
	private String version = null;
	/**
	 * The three-argument constructor passes the same "1400" explicitly, and the four-argument one
	 * overwrites this field in every case.
	 */
	private String buildnumber ="1400";

	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JLabel lblBuild;

	/**
	 * @param frame
	 * @param appName
	 * @param version
	 */
	public AboutDialog(Frame frame, String appName, String version) {
		this(frame, appName, version, "1400");
	}
	
	/**
	 * @param frame
	 * @param appName
	 * @param version
	 * @param buildnumber
	 */
	public AboutDialog(Frame frame, String appName, String version, String buildnumber) {
		// true makes the dialog modal.
		super(frame, true);
		this.appName = appName;
		this.version = version;
		this.buildnumber = buildnumber;
		// The fields must be set before initialize, because building the content pane reads
		// appName, version and buildnumber.
		initialize();
		// Positioned relative to the owner frame through the ExceptionDialog helper once the
		// content is built.
		setLocation(ExceptionDialog.relativePosition(frame));
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// A fixed 400 by 250 size; the text pane's weights of 1.0 give it all leftover space in
		// the middle of row 2.
		this.setSize(400, 250);
		this.setDefaultCloseOperation(javax.swing.JDialog.HIDE_ON_CLOSE);
		this.setTitle(Messages.getString("AboutDialog.this.title")); //$NON-NLS-1$
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Built once; later calls return the same panel without re-adding components.
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.insets = new Insets(0, 10, 5, 10);
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridwidth = 3;
			gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridy = 1;
			jLabel2 = new JLabel();
			jLabel2.setText(version); //$NON-NLS-1$
			jLabel2.setHorizontalAlignment(JLabel.CENTER);
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.insets = new Insets(0, 0, 10, 0);
			gridBagConstraints3.gridy = 3;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.insets = new Insets(10, 10, 5, 10);
			gridBagConstraints2.gridwidth = 3;
			gridBagConstraints2.gridy = 0;
			jLabel1 = new JLabel();
			jLabel1.setText("<html><b>"+appName+"</b></html>"); //$NON-NLS-1$
			jLabel1.setHorizontalAlignment(JLabel.CENTER);
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 2;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.insets = new Insets(0, 0, 5, 0);
			gridBagConstraints1.gridx = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(0, 10, 5, 5);
			gridBagConstraints.gridy = 2;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 2;
			gridBagConstraints6.insets = new Insets(0, 5, 5, 10);
			gridBagConstraints6.gridy = 2;
			jLabel = new JLabel();
			jLabel.setText(""); //$NON-NLS-1$
			// An IOException while loading RS.svg is only logged, leaving the logo label empty
			// while the dialog still opens.
			try {
				// The logo is rendered at 64 by 64 pixels from a context class loader resource.
				Image im = new SvgImage(Thread.currentThread().getContextClassLoader()
						.getResource("RS.svg"), 64, 64).getImage();
				jLabel.setIcon(new ImageIcon(im));
			} catch (IOException e) {
				log.error("IOException on resource RS.svg", e);
			}
			jLabel3 = new JLabel();
			jLabel3.setText(""); //$NON-NLS-1$
			Object o = AppContext.getApplication();
			// The second image appears only when the running application implements
			// HasAboutDialogImage; otherwise the right-hand label stays blank.
			if (o instanceof HasAboutDialogImage){
				jLabel3.setIcon(new ImageIcon(((HasAboutDialogImage) o).getApplicationImage()));
			}
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setBackground(Color.white);
			jContentPane.add(jLabel1, gridBagConstraints2);
			jContentPane.add(jLabel2, gridBagConstraints5);
			jContentPane.add(jLabel, gridBagConstraints);
			jContentPane.add(jLabel3, gridBagConstraints6);
			jContentPane.add(getJTextPane(), gridBagConstraints1);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			// The build label is anchored bottom-left in row 3, beside the close button in the
			// middle column.
			gridBagConstraints4.anchor = java.awt.GridBagConstraints.SOUTHWEST;
			gridBagConstraints4.insets = new Insets(0, 10, 10, 5);
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 3;
			jContentPane.add(getLblBuild(), gridBagConstraints4);
			jContentPane.add(getJButton(), gridBagConstraints3);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTextPane
	 * 
	 * @return javax.swing.JTextPane
	 */
	private JTextPane getJTextPane() {
		if (jTextPane == null) {
			jTextPane = new JTextPane();
			// Content type and text both come from the message bundle; Swing fires hyperlink
			// events only for link-capable content such as HTML.
			jTextPane.setContentType(Messages
					.getString("AboutDialog.jTextPane.contentType")); //$NON-NLS-1$
			jTextPane.setEditable(false);
			// The current date is passed as a GregorianCalendar, so the message pattern can embed
			// date conversions such as the current year.
			jTextPane.setText(String.format(Messages
					.getString("AboutDialog.jTextPane.text"), new GregorianCalendar())); //$NON-NLS-1$
			jTextPane.addHyperlinkListener(new HyperlinkListener() {
				@Override
				public void hyperlinkUpdate(HyperlinkEvent e) {
					// Only clicks (ACTIVATED) open a link; ENTERED and EXITED hover events are
					// ignored.
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						try {
							// Opens the link in the system browser; IO and URI syntax errors are
							// caught and dropped without any message.
							Desktop.getDesktop().browse(e.getURL().toURI());
						} catch (IOException | URISyntaxException e1) {
						}
					}
				}

			});
		}
		return jTextPane;
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText(Messages.getString("AboutDialog.jButton.text")); //$NON-NLS-1$
			jButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Hides rather than disposes, matching HIDE_ON_CLOSE, so the dialog can be
					// reopened.
					setVisible(false);
				}
			});
		}
		return jButton;
	}

	private JLabel getLblBuild() {
		if (lblBuild == null) {
			// Shows the build number text exactly as given, e.g. "1400" by default.
			lblBuild = new JLabel(this.buildnumber);
			lblBuild.setFont(new Font("Tahoma", Font.PLAIN, 9));
		}
		return lblBuild;
	}


	/**
	 * Allow setting an icon for this Jdialog
	 * 
	 *
	 */
	public interface HasAboutDialogImage {
		/**
		 * The returned image fills the right-hand slot of row 2, beside the text pane.
		 */
		public Image getApplicationImage();
	}

}
