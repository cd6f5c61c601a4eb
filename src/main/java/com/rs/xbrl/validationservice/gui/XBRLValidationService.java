/*
 * A Swing desktop window loads a multi-DTS validation configuration and validates up to ten XBRL
 * files against it, one file per row. A splash screen builds the frame. The frame's constructor
 * reads saved properties, sets up the proxy and HTTP authenticator, then lays out a top bar
 * (choose configuration, open, dispose) and a grid of rows (choose file, validate, show results,
 * reset). The actions share the service created by Open, the per-row widgets cached in maps by
 * index, and the reports kept for rows that had issues; enabling and disabling buttons walks each
 * row from choosing a file to validating to viewing results. Window geometry, window state and row
 * paths are copied into the in-memory properties as they change, and stored to disk when the
 * window closes.
 */
package com.rs.xbrl.validationservice.gui;

import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.basic.MainWindowTools;
import com.ihr.xbrl.gui.interfaces.HasProperties;
import com.ihr.xbrl.om.MultiDTSValidationFileImpl;
import com.ihr.xbrl.om.MultiDTSValidationHandler;
import com.ihr.xbrl.om.MultiDTSValidationService;
import com.ihr.xbrl.om.XBRLValidationReport;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.uitools.DlgProxySettings;
import com.ihr.xbrl.uitools.DlgValidationErrors;
import com.ihr.xbrl.uitools.HasProxyGUI;
import com.ihr.xbrl.uitools.ProxyGUIImplementor;
import com.ihr.xbrl.uitools.RSStaticGUITools;
import com.ihr.xbrl.uitools.Splash;
import com.ihr.xbrl.uitools.TCPopupEventQueue;
import com.ihr.xbrl.util.LastDirectoryManager;
import com.ihr.xbrl.util.ProxyConfigurationManager;
import com.ihr.xbrl.util.RSStaticAndUser;
import com.ihr.xbrl.util.XMLTools;
import com.rs.xbrl.common.gui.AboutDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.Authenticator;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@SuppressWarnings("nls")
public final class XBRLValidationService extends JFrame implements HasProxyGUI, AboutDialog.HasAboutDialogImage, HasProperties {
	private static final long serialVersionUID = -1801205759835505340L;
	/**
	 * The bare file name is passed to RSStaticAndUser to get the per-user location; readProperties
	 * also uses it unchanged as a path relative to the working directory, to find a copy in the
	 * older location.
	 */
	private static String propertiesFileName = "XBRValidationService.properties";
	private boolean bOnPropertiesLoop = false;
	/**
	 * Holds every persisted setting: window position, size and state, plus one entry per row path.
	 * Listeners change it in memory, and saveProperties writes it to disk.
	 */
	private Properties appProps = new Properties();

	/**
	 * Callbacks the Splash screen uses to build the real application window and to show the
	 * application image while it loads.
	 */
	private static class SplashMethods implements Splash.SplashCallbacks {
		private String[] args;

		public SplashMethods(String[] args) {
			this.args = args;
		}

		/**
		 * The TCPopupEventQueue is pushed onto the system event queue before the frame is created,
		 * so every event for the new window passes through it.
		 */
		public java.awt.Component createInstance(Splash splashEx) {
			Toolkit tk = Toolkit.getDefaultToolkit();
			EventQueue eq = tk.getSystemEventQueue();
			eq.push(new TCPopupEventQueue());
			XBRLValidationService app = new XBRLValidationService();
			app.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			return app;
		}

		public String[] getArgs() {
			return args;
		}

		/**
		 * Nothing is needed after creation; the frame is already set up by its constructor.
		 */
		public void postProcess(Component createInstance) {

		}

		public Image getImage() {
			return getApplicationImageStatic();
		}
	}

	/**
	 * All work runs on the event dispatch thread. configureUI is called before the Splash is built
	 * so that the look set there applies to the splash and the main window. A failure while
	 * creating the splash is shown in an ExceptionDialog instead of being thrown out of run.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				RSStaticGUITools.configureUI();
				try {
					Splash cSplash = new Splash(new SplashMethods(args));
					cSplash.setVisible(true);
				} catch (Exception e) {
					ExceptionDialog.showMessage(e);
				}
			}
		});
	}

	private JPanel jContentPane = null;

	/**
	 * Keys under which window state and geometry are stored in appProps. componentMoved and
	 * componentResized write the X/Y/W/H values as doubles, such as "120.0", and initialize reads
	 * them back with Double.valueOf.
	 */
	private static final String WINDOW_STATE_PROPERTY = "WindowState";
	private static final String MAINWINDOW_X_PROPERTY = "MainWndX";
	private static final String MAINWINDOW_Y_PROPERTY = "MainWndY";
	private static final String MAINWINDOW_W_PROPERTY = "MainWndW";
	private static final String MAINWINDOW_H_PROPERTY = "MainWndH";
	private JTextField txtConfFile;
	private JButton btnOpen;
	private JButton btnSearch;
	private JButton btnDispose;
	/**
	 * Created by OpenAction and set back to null by DisposeAction. ValidateAction uses it, and the
	 * row buttons that lead there are enabled by OpenAction's success branch.
	 */
	private MultiDTSValidationService service = null;
	/**
	 * Fixed count of file rows; every row getter accepts indexes from 0 to numRows - 1 only and
	 * returns null outside that range.
	 */
	private final int numRows = 10;
	/**
	 * The per-row widget maps are keyed by row index, so each index gets one component that is
	 * shared by the panel layout and by every action that enables or disables it.
	 */
	private HashMap<Integer, JButton> btnConf = new HashMap<Integer, JButton>();
	private HashMap<Integer, JTextField> txtFile = new HashMap<Integer, JTextField>();
	private HashMap<Integer, JButton> btnValidate = new HashMap<Integer, JButton>();
	private HashMap<Integer, JButton> btnResult = new HashMap<Integer, JButton>();
	private HashMap<Integer, JButton> btnReset = new HashMap<Integer, JButton>();
	/**
	 * Holds a report only for rows whose last validation found inconsistencies or exceptions;
	 * ResultAction reads it, ResetAction removes one entry and DisposeAction clears it all.
	 */
	private HashMap<Integer, XBRLValidationReport> tableReports = new HashMap<Integer, XBRLValidationReport>();
	private final Action searchAction = new SearchAction(this);
	private final Action openAction = new OpenAction(this);
	private final Action disposeAction = new DisposeAction(this);
	private JPanel pnlFiles;
	private JPanel pnlTop;
	private static String applicationImageSVGResource = "ni0043-64.png"; //$NON-NLS-1$
	private static Image applicationImage = null;

	/**
	 * Loads the image lazily and caches it in the static field. If loading throws, the field stays
	 * null and the next call tries again.
	 */
	private static Image getApplicationImageStatic() {
		if (applicationImage == null) {
			URL url = Thread.currentThread().getContextClassLoader().getResource(applicationImageSVGResource);
			try {
				applicationImage = Toolkit.getDefaultToolkit().createImage(url);
			} catch (Exception e) {
				XMLTools.noopExceptionIgnored(e);
			}
		}
		return applicationImage;
	}

	public Image getApplicationImage() {
		return getApplicationImageStatic();
	}

	/**
	 * The order matters: properties are read first because initialize uses the saved geometry, and
	 * the proxy is configured before any window is built.
	 */
	private XBRLValidationService() {
		super();

		AppContext.setApplication(this);
		readProperties();
		// Proxy server support
		getProxyGUIImplementor().configureJavaProxy();

		// Set the authenticator for HTTP required proxy connections
		Authenticator.setDefault(getAuthenticator());

		initialize();
	}

	@Override
	public Authenticator getAuthenticator() {
		return getProxyGUIImplementor().getAuthenticator();
	}

	public DlgProxySettings getDlgProxySettings() {
		return getProxyGUIImplementor().getDlgProxySettings();
	}

	public ProxyConfigurationManager getProxyConfigurationManager() {
		return getProxyGUIImplementor().getProxyConfigurationManager();
	}

	private ProxyGUIImplementor pxGUI = null;

	/**
	 * Created on first use and reused afterwards, so the proxy dialog, configuration manager and
	 * authenticator all come from one implementor bound to this frame.
	 */
	private ProxyGUIImplementor getProxyGUIImplementor() {
		if (pxGUI == null) {
			pxGUI = new ProxyGUIImplementor(this.getInstance());
		}
		return pxGUI;
	}

	/**
	 * Looks for the per-user file first. If it exists, a leftover copy in the working directory is
	 * deleted. If it does not exist, the file is migrated: a working-directory copy is renamed
	 * into the new place, or else every property file under the home-folder tools directory is
	 * copied over, and then the open is tried again. If there is still no file, defaults are
	 * written and the method returns early, so the loading below always gets an open stream.
	 */
	private void readProperties() {
		FileInputStream fis = null;
		String userPropertiesFileName = RSStaticAndUser.getUserPropertiesFileName(propertiesFileName);
		try {
			fis = new FileInputStream(userPropertiesFileName);
			File oldLocationFile = new File(propertiesFileName);
			if (oldLocationFile.exists()) {
				// It already made a copy in the new place.
				// Just remove the old one, in order to maintain a
				// clean version
				oldLocationFile.delete();
			}
		} catch (FileNotFoundException e) {
			// Try to move the convenient files
			File oldLocationFile = new File(propertiesFileName);
			File newLocationFile = new File(userPropertiesFileName);
			if (oldLocationFile.exists()) {
				RSStaticAndUser.createRSPropertiesDir();
				oldLocationFile.renameTo(newLocationFile);
			} else {
				// The application common location
				oldLocationFile = new File(
						System.getProperty("user.home") + File.separator + "ReportingStandardXBRLTools"
								+ File.separator + propertiesFileName);
				if (oldLocationFile.exists()) {
					// copy all
					RSStaticAndUser.updateAllProperityFilesToNewLocation(oldLocationFile.getParentFile(),
							newLocationFile.getParentFile());
				}
			}
			// try again
			try {
				fis = new FileInputStream(newLocationFile);
			} catch (FileNotFoundException e1) {
				// ok, it doesn't exist, create one
				createDefaultProperties();
				return;
			}
		}
		// If the stream cannot be parsed, the user is told, and a properties file is written from
		// whatever appProps holds at that point.
		try {
			appProps.load(fis);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(getInstance(),
					e.getLocalizedMessage() + "\nA new properties file has been created.",
					"Error reading properties file", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			createDefaultProperties();
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(getInstance(),
						e.getLocalizedMessage() + "\nWhile closing the properties file.\n" + userPropertiesFileName,
						"Error reading properties file", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			}
		}
	}

	/**
	 * No default values are set here; storing the current, possibly empty, appProps creates the
	 * file on disk.
	 */
	private void createDefaultProperties() {
		saveProperties();
	}

	/**
	 * Creates the properties directory if needed and overwrites the per-user file with the full
	 * appProps. Errors are shown in a dialog and do not propagate. Called on window closing and
	 * when defaults are created.
	 */
	public void saveProperties() {
		if (bOnPropertiesLoop) {
			return;
		}
		FileOutputStream fos = null;
		try {
			String userPropertiesFileName = RSStaticAndUser.getUserPropertiesFileName(propertiesFileName);
			RSStaticAndUser.createRSPropertiesDir();
			fos = new FileOutputStream(userPropertiesFileName);
			getProperties().store(fos, "");
			fos.close();
		} catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(getInstance(),
					e.getLocalizedMessage() + "\nSaving the properties file.", "Error saving properties file",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(getInstance(),
					e.getLocalizedMessage() + "\nSaving the properties file.", "Error saving properties file",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} finally {
			// Closes the stream when an exception happened before the close inside the try; any
			// error from this close is ignored.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					XMLTools.noopExceptionIgnored(e);
				}
			}
		}
	}

	public Properties getProperties() {
		return appProps;
	}

	public XBRLValidationService getInstance() {
		return this;
	}

	public JFrame getFrameForDialogs() {
		return this;
	}

	/**
	 * With no saved values the window opens at (0,0) with an 800 x 480 size. For example,
	 * MainWndX="120.0", MainWndY="40.0", MainWndW="900.0" and MainWndH="600.0" give a 900 x 600
	 * window, and the saved point is passed through MainWindowTools.checkVisible before it is
	 * applied.
	 */
	private void initialize() {
		Point p = new Point(0, 0);

		String propX = getProperties().getProperty(MAINWINDOW_X_PROPERTY);
		String propY = getProperties().getProperty(MAINWINDOW_Y_PROPERTY);

		if (propX != null && propY != null) {
			p.setLocation(Double.valueOf(propX).doubleValue(), Double.valueOf(propY).doubleValue());
		}

		Dimension d = new Dimension(800, 480);

		String propW = getProperties().getProperty(MAINWINDOW_W_PROPERTY);
		String propH = getProperties().getProperty(MAINWINDOW_H_PROPERTY);

		if (propW != null && propH != null) {
			d.setSize(Double.valueOf(propW).doubleValue(), Double.valueOf(propH).doubleValue());
		}

		this.setLocation(MainWindowTools.checkVisible(p));
		this.setSize(d);

		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		List<Image> icons = new ArrayList<Image>();
		// Loads the icon in five sizes (ni0043-16.png up to ni0043-64.png) so the platform can
		// choose the best size for title bar and taskbar.
		for (int size : new int[] { 16, 24, 32, 48, 64 }) {
			URL resURL = this.getClass().getClassLoader().getResource("ni0043-" + size + ".png");
			icons.add(Toolkit.getDefaultToolkit().getImage(resURL));
		}
		this.setIconImages(icons);
		this.setContentPane(getJContentPane());
		this.setJMenuBar(getMainMenuBar());
		this.setTitle(Messages.getString("XBRLValidationService.appName"));
		// Applied after the content is set. A value that is not an integer is ignored and the
		// window keeps its normal state.
		String winState = getProperties().getProperty(WINDOW_STATE_PROPERTY);
		if (winState != null) {
			try {
				this.setExtendedState(Integer.valueOf(winState));
			} catch (NumberFormatException numberFormatException) {
			}
		}
		// Properties are only changed in memory while the window is used; they reach disk here
		// when the window is closing.
		this.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				afterGUIinitialize();
			}

			public void windowClosing(WindowEvent e) {
				saveProperties();
			}
		});
		this.addWindowStateListener(new WindowAdapter() {
			public void windowStateChanged(WindowEvent e) {
				// guardar estado de la ventana en propierties
				getProperties().setProperty(WINDOW_STATE_PROPERTY, String.valueOf(XBRLValidationService.this.getExtendedState()));
			}
		});
		// Every move or resize overwrites the stored geometry, so the next launch reopens with the
		// last bounds.
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentMoved(ComponentEvent e) {
				Point p = e.getComponent().getLocation();
				getProperties().setProperty(MAINWINDOW_X_PROPERTY, String.valueOf(p.getX()));
				getProperties().setProperty(MAINWINDOW_Y_PROPERTY, String.valueOf(p.getY()));
			}

			@Override
			public void componentResized(ComponentEvent e) {
				Dimension d = e.getComponent().getSize();
				getProperties().setProperty(MAINWINDOW_W_PROPERTY, String.valueOf(d.getWidth()));
				getProperties().setProperty(MAINWINDOW_H_PROPERTY, String.valueOf(d.getHeight()));
			}
		});
		// control de tiempo de salida de los tooltips
		ToolTipManager.sharedInstance().setDismissDelay(20000);
	}

	/**
	 * Tools holds the proxy settings, Help the about box.
	 */
	private JMenuBar getMainMenuBar() {
		// The About dialog takes both the application name and the version text from Messages.
		JMenuBar menuBar = new JMenuBar();
		JMenu mnTools = new JMenu(Messages.getString("XBRLValidationService.mnTools"));
		JMenuItem mntmProxySettings = new JMenuItem(Messages.getString("XBRLValidationService.mntmProxySettings"));
		mntmProxySettings.addActionListener(e -> getDlgProxySettings().setVisible(true));
		mnTools.add(mntmProxySettings);
		menuBar.add(mnTools);
		JMenu mnHelp = new JMenu(Messages.getString("XBRLValidationService.mnHelp"));
		JMenuItem mntmAbout = new JMenuItem(Messages.getString("XBRLValidationService.mntmAbout"));
		mntmAbout.addActionListener(e -> new AboutDialog(this, Messages.getString("XBRLValidationService.appName"),
				Messages.getString("XBRLValidationService.version")).setVisible(true));
		mnHelp.add(mntmAbout);
		menuBar.add(mnHelp);
		return menuBar;
	}

	/**
	 * Read-only field showing the configuration URI chosen by SearchAction; OpenAction parses its
	 * text as a URI.
	 */
	private JTextField getTxtConfFile() {
		if (txtConfFile == null) {
			txtConfFile = new JTextField();
			txtConfFile.setEditable(false);
			txtConfFile.setColumns(40);
		}
		return txtConfFile;
	}

	/**
	 * Single-row grid: label, configuration field, Search, Open and Dispose. Only column 1 has
	 * weight 1.0, so extra width goes to the text field.
	 */
	private JPanel getPnlTop() {
		if (pnlTop == null) {
			pnlTop = new JPanel();
			GridBagLayout gbl_pnlTop = new GridBagLayout();
			gbl_pnlTop.columnWidths = new int[] { 96, 452, 37, 58, 75, 0 };
			gbl_pnlTop.rowHeights = new int[] { 28, 0 };
			gbl_pnlTop.columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
			gbl_pnlTop.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			pnlTop.setLayout(gbl_pnlTop);
			JLabel lblConfigurationFile = new JLabel(Messages.getString("XBRLValidationService.lblConfigurationFile")); //$NON-NLS-1$
			GridBagConstraints gbc_lblConfigurationFile = new GridBagConstraints();
			gbc_lblConfigurationFile.insets = new Insets(0, 0, 0, 5);
			gbc_lblConfigurationFile.gridx = 0;
			gbc_lblConfigurationFile.gridy = 0;
			pnlTop.add(lblConfigurationFile, gbc_lblConfigurationFile);
			GridBagConstraints gbc_txtConfigFile = new GridBagConstraints();
			gbc_txtConfigFile.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtConfigFile.insets = new Insets(0, 0, 0, 5);
			gbc_txtConfigFile.gridx = 1;
			gbc_txtConfigFile.gridy = 0;
			pnlTop.add(getTxtConfFile(), gbc_txtConfigFile);
			btnSearch = new JButton(searchAction);
			GridBagConstraints gbc_btnSearch = new GridBagConstraints();
			gbc_btnSearch.insets = new Insets(0, 0, 0, 5);
			gbc_btnSearch.gridx = 2;
			gbc_btnSearch.gridy = 0;
			pnlTop.add(btnSearch, gbc_btnSearch);
			btnOpen = new JButton(openAction);
			GridBagConstraints gbc_btnOpen = new GridBagConstraints();
			gbc_btnOpen.insets = new Insets(0, 0, 0, 5);
			gbc_btnOpen.gridx = 3;
			gbc_btnOpen.gridy = 0;
			pnlTop.add(btnOpen, gbc_btnOpen);
			btnDispose = new JButton(disposeAction);
			GridBagConstraints gbc_btnDispose = new GridBagConstraints();
			gbc_btnDispose.gridx = 4;
			gbc_btnDispose.gridy = 0;
			pnlTop.add(btnDispose, gbc_btnDispose);
		}
		return pnlTop;
	}

	/**
	 * Builds numRows lines, each with the choose-file button, path field, Validate, Results and
	 * Reset in columns 0 to 4. The getters build and cache the components on first call.
	 */
	private JPanel getPnlFiles() {
		if (pnlFiles == null) {
			pnlFiles = new JPanel();
			GridBagLayout gbl_pnlFiles = new GridBagLayout();
			pnlFiles.setLayout(gbl_pnlFiles);
			for (int i = 0; i < numRows; i++) {
				GridBagConstraints gbc_btnDataAud = new GridBagConstraints();
				gbc_btnDataAud.gridx = 0;
				gbc_btnDataAud.gridy = i;
				pnlFiles.add(getBtnConf(i), gbc_btnDataAud);
				GridBagConstraints gbc_txtDataAud = new GridBagConstraints();
				gbc_txtDataAud.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtDataAud.gridx = 1;
				gbc_txtDataAud.gridy = i;
				pnlFiles.add(getTxtConfFile(i), gbc_txtDataAud);
				GridBagConstraints gbc_btnValidate = new GridBagConstraints();
				gbc_btnValidate.gridx = 2;
				gbc_btnValidate.gridy = i;
				pnlFiles.add(getBtnValidate(i), gbc_btnValidate);
				GridBagConstraints gbc_btnResults = new GridBagConstraints();
				gbc_btnResults.gridx = 3;
				gbc_btnResults.gridy = i;
				pnlFiles.add(getBtnResults(i), gbc_btnResults);
				GridBagConstraints gbc_btnReset = new GridBagConstraints();
				gbc_btnReset.gridx = 4;
				gbc_btnReset.gridy = i;
				pnlFiles.add(getBtnReset(i), gbc_btnReset);
			}
		}
		return pnlFiles;
	}

	/**
	 * Each field is named "txtConfFile" plus its index, for example "txtConfFile3" for row 3, and
	 * that name is its property key. The saved path is set before the listener is attached;
	 * afterwards every edit, including the clearing done by ResetAction, is copied straight into
	 * appProps.
	 */
	private JTextField getTxtConfFile(int nIdx) {
		if (nIdx >= 0 && nIdx < numRows) {
			JTextField txtDataAud = txtFile.get(nIdx);
			if (txtDataAud == null) {
				txtDataAud = new JTextField();
				txtDataAud.setEditable(false);
				txtDataAud.setColumns(40);
				final String confBoxName = "txtConfFile" + nIdx;
				txtDataAud.setName(confBoxName);
				String sP = this.getProperties().getProperty(confBoxName);
				if (sP != null)
					txtDataAud.setText(sP);
				txtFile.put(nIdx, txtDataAud);
				class StringCapturer implements DocumentListener {
					JTextField txt;

					StringCapturer(final JTextField txt) {
						this.txt = txt;
					}

					@Override
					public void removeUpdate(DocumentEvent e) {
						saveNewText();
					}

					@Override
					public void insertUpdate(DocumentEvent e) {
						saveNewText();
					}

					@Override
					public void changedUpdate(DocumentEvent e) {
						saveNewText();
					}

					private void saveNewText() {
						getInstance().getProperties().setProperty(txt.getName(), txt.getText());
					}
				}
				txtDataAud.getDocument().addDocumentListener(new StringCapturer(txtDataAud));
			}
			return txtDataAud;
		}
		return null;
	}

	/**
	 * Like the other row getters, this lazily creates one button per index, bound to an action
	 * that carries the same index.
	 */
	private JButton getBtnValidate(int nIdx) {
		if (nIdx >= 0 && nIdx < numRows) {
			JButton btn = btnValidate.get(nIdx);
			if (btn == null) {
				btn = new JButton(new ValidateAction(this, nIdx));
				btnValidate.put(nIdx, btn);
			}
			return btn;
		}
		return null;
	}

	private JButton getBtnReset(int nIdx) {
		if (nIdx >= 0 && nIdx < numRows) {
			JButton btn = btnReset.get(nIdx);
			if (btn == null) {
				btn = new JButton(new ResetAction(this, nIdx));
				btnReset.put(nIdx, btn);
			}
			return btn;
		}
		return null;
	}

	private JButton getBtnResults(int nIdx) {
		if (nIdx >= 0 && nIdx < numRows) {
			JButton btn = btnResult.get(nIdx);
			if (btn == null) {
				btn = new JButton(new ResultAction(this, nIdx));
				btnResult.put(nIdx, btn);
			}
			return btn;
		}
		return null;
	}

	private JButton getBtnConf(int nIdx) {
		if (nIdx >= 0 && nIdx < numRows) {
			JButton btn = btnConf.get(nIdx);
			if (btn == null) {
				btn = new JButton(new ConfValidateAction(this, nIdx));
				btnConf.put(nIdx, btn);
			}
			return btn;
		}
		return null;
	}

	/**
	 * Top bar in row 0 with weight 0; the files panel sits in row 1 with weight 1.0, so it takes
	 * all the extra height.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			GridBagLayout gbl_jContentPane = new GridBagLayout();
			gbl_jContentPane.rowWeights = new double[] { 0.0, 1.0 };
			gbl_jContentPane.columnWeights = new double[] { 1.0 };
			jContentPane.setLayout(gbl_jContentPane);
			GridBagConstraints gbc_pnlTop = new GridBagConstraints();
			gbc_pnlTop.insets = new Insets(5, 5, 5, 5);
			gbc_pnlTop.fill = GridBagConstraints.BOTH;
			gbc_pnlTop.gridx = 0;
			gbc_pnlTop.gridy = 0;
			jContentPane.add(getPnlTop(), gbc_pnlTop);
			GridBagConstraints gbc_pnlFiles = new GridBagConstraints();
			gbc_pnlFiles.insets = new Insets(0, 5, 5, 5);
			gbc_pnlFiles.fill = GridBagConstraints.BOTH;
			gbc_pnlFiles.gridx = 0;
			gbc_pnlFiles.gridy = 1;
			jContentPane.add(getPnlFiles(), gbc_pnlFiles);
		}
		return jContentPane;
	}

	/**
	 * Lets the user pick the configuration XML and stores it as a file URI in the top field, which
	 * then enables Open.
	 */
	private static class SearchAction extends AbstractAction {
		private static final long serialVersionUID = 3763234272487436726L;
		private XBRLValidationService parent;

		SearchAction(XBRLValidationService nParent) {
			parent = nParent;
			this.putValue(Action.NAME, Messages.getString("XBRLValidationService.searchActionName"));
			this.putValue(Action.SHORT_DESCRIPTION, Messages.getString("XBRLValidationService.searchActionTooltip"));
		}

		public void actionPerformed(ActionEvent e) {
			FileDialog chooser = new FileDialog(parent.getInstance(),
					Messages.getString("XBRLValidationService.searchFileOpenTitle"), FileDialog.LOAD);
			chooser.setFilenameFilter(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// The match ignores case, so "SET.XML" passes as well as "set.xml".
					return name.toLowerCase().endsWith(".xml");
				}
			});
			chooser.setFile("*.xml");
			chooser.setLocation(ExceptionDialog.relativePosition(parent.getFrameForDialogs()));
			String dirKey = "LastDirectorySearchValidationService";
			// The last folder used is remembered under its own key, separate from the row file
			// chooser, with the user's XBRL documents folder as the fallback.
			String lastDir = LastDirectoryManager.INSTANCE.getLastDirectory(dirKey, RSStaticAndUser.getMyXBRLDocumentsFolder());
			if (lastDir != null)
				chooser.setDirectory(lastDir);
			chooser.setVisible(true);
			String directory = null;
			String filename = chooser.getFile();
			// A null file name means the dialog was cancelled; nothing changes then.
			if (filename != null) {
				directory = chooser.getDirectory();
				if (directory != null) {
					LastDirectoryManager.INSTANCE.setLastDirectory(dirKey, directory);
				}
				// The directory string from FileDialog is joined directly to the name. For example
				// "/home/u/conf/" plus "set.xml" gives a File whose URI text is
				// "file:/home/u/conf/set.xml".
				String abstractFilePath = directory + filename;
				File file = new File(abstractFilePath);
				URI uri = file.toURI();
				parent.txtConfFile.setText(uri.toString());
				parent.btnOpen.setEnabled(true);
			}
		}
	}

	/**
	 * Starts disabled; SearchAction enables it once a configuration has been chosen.
	 */
	private static class OpenAction extends AbstractAction {
		private static final long serialVersionUID = -2009039691180455195L;
		private XBRLValidationService parent;

		OpenAction(XBRLValidationService nParent) {
			parent = nParent;
			this.putValue(Action.NAME, Messages.getString("XBRLValidationService.openActionName"));
			this.putValue(Action.SHORT_DESCRIPTION, Messages.getString("XBRLValidationService.openActionToolTip"));
			this.setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				// Builds a new service and initialises it with the configuration URI as both
				// arguments. On success, Open and Search lock and Dispose unlocks. Each row then
				// starts according to its restored path: a row with text, such as a saved
				// "C:\data\a.xbrl", gets Validate and Reset enabled and its choose button
				// disabled, and an empty row gets only the choose button. Results always starts
				// disabled.
				parent.service = new MultiDTSValidationService();
				URI uri = new URI(parent.txtConfFile.getText());
				parent.service.init(uri, uri);
				parent.btnOpen.setEnabled(false);
				parent.btnSearch.setEnabled(false);
				parent.btnDispose.setEnabled(true);
				for (int i = 0; i < parent.numRows; i++) {
					String txtDataAudText = parent.getTxtConfFile(i).getText();
					boolean dataAudNotEmpty = !txtDataAudText.isEmpty();
					parent.getBtnConf(i).setEnabled(!dataAudNotEmpty);
					parent.getBtnValidate(i).setEnabled(dataAudNotEmpty);
					parent.getBtnResults(i).setEnabled(false);
					parent.getBtnReset(i).setEnabled(dataAudNotEmpty);
				}
			} catch (Exception ex) {
				ExceptionDialog.showMessage(ex, ExceptionDialog.relativePosition(parent.getFrameForDialogs()));
				parent.btnOpen.setEnabled(false);
				parent.btnSearch.setEnabled(true);
				parent.btnDispose.setEnabled(false);
				for (int i = 0; i < parent.numRows; i++) {
					parent.getBtnConf(i).setEnabled(false);
					parent.getBtnValidate(i).setEnabled(false);
					parent.getBtnResults(i).setEnabled(false);
					parent.getBtnReset(i).setEnabled(false);
				}
			}
		}
	}

	private static class DisposeAction extends AbstractAction {
		private static final long serialVersionUID = 974467252233830511L;
		private XBRLValidationService parent;

		DisposeAction(XBRLValidationService nParent) {
			parent = nParent;
			this.putValue(Action.NAME, Messages.getString("XBRLValidationService.disposeActionName"));
			this.putValue(Action.SHORT_DESCRIPTION, Messages.getString("XBRLValidationService.disposeActionToolTip"));
			this.setEnabled(false);
		}

		/**
		 * Drops the service and puts every button back to the state after startup, apart from
		 * Search, which stays enabled. The stored reports are cleared so that Results cannot show
		 * output from the closed configuration.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				parent.service = null;
				parent.btnSearch.setEnabled(true);
				parent.btnOpen.setEnabled(false);
				parent.btnDispose.setEnabled(false);
				for (int i = 0; i < parent.numRows; i++) {
					parent.getBtnConf(i).setEnabled(false);
					parent.getBtnValidate(i).setEnabled(false);
					parent.getBtnResults(i).setEnabled(false);
					parent.getBtnReset(i).setEnabled(false);
				}
				parent.tableReports.clear();
			} catch (Exception ex) {
				ExceptionDialog.showMessage(ex, ExceptionDialog.relativePosition(parent.getFrameForDialogs()));
			}
		}
	}

	private static class ValidateAction extends AbstractAction {
		private static final long serialVersionUID = 9058455588915366436L;
		private XBRLValidationService parent;
		private int idx;

		ValidateAction(XBRLValidationService nParent, int nIdx) {
			parent = nParent;
			idx = nIdx;
			// Button labels are numbered from 1, so row index 0 shows as "... 1".
			this.putValue(Action.NAME, Messages.getString("XBRLValidationService.validateActionName") + " " + (idx + 1));
			this.putValue(Action.SHORT_DESCRIPTION, Messages.getString("XBRLValidationService.validateActionToolTip"));
			this.setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				// The row text is used as a plain file path, not a URI, as written by
				// ConfValidateAction.
				MultiDTSValidationFileImpl mdts = new MultiDTSValidationFileImpl(new File(parent.getTxtConfFile(idx)
						.getText()));
				// The handler gets each report. Issues are inconsistencies plus exceptions; for
				// example 0 + 2 = 2 is above 0, so the report is stored for this row and Results
				// is enabled. A total of 0 shows the OK message and disables Results.
				if (!parent.service.validate(mdts, new MultiDTSValidationHandler() {
					public void processReport(XBRLInstance xbrlInstance, XBRLValidationReport report) {
						boolean bThereAreValidationIssues = report.getInconsistenciesCount()
								+ report.getExceptionsCount() > 0;
						if (!bThereAreValidationIssues) {
							JOptionPane.showMessageDialog(parent.getFrameForDialogs(), Messages
									.getString("XBRLValidationService.validationMenuItem.validationOK"), Messages
									.getString("XBRLValidationService.validationMenuItem.validationResult"),
									JOptionPane.INFORMATION_MESSAGE);
							parent.getBtnResults(idx).setEnabled(false);
						} else {
							parent.tableReports.put(idx, report);
							parent.getBtnResults(idx).setEnabled(true);
						}
					}
				})) {
					JOptionPane.showMessageDialog(parent.getFrameForDialogs(),
							Messages.getString("XBRLValidationService.validationResults.noDTSMatchFound"), Messages
									.getString("XBRLValidationService.validationMenuItem.validationResult"),
							JOptionPane.INFORMATION_MESSAGE);
					parent.getBtnResults(idx).setEnabled(false);
				}
			} catch (Exception ex) {
				ExceptionDialog.showMessage(ex, ExceptionDialog.relativePosition(parent.getFrameForDialogs()));
				parent.getBtnResults(idx).setEnabled(false);
			}
		}
	}

	private static class ConfValidateAction extends AbstractAction {
		private static final long serialVersionUID = -68009279461304481L;
		private XBRLValidationService parent;
		private int idx;

		ConfValidateAction(XBRLValidationService nParent, int nIdx) {
			parent = nParent;
			idx = nIdx;
			this.putValue(Action.NAME, Messages.getString("XBRLValidationService.confValidateActionName") + " " + (idx + 1));
			this.putValue(Action.SHORT_DESCRIPTION,
					Messages.getString("XBRLValidationService.confValidateActionToolTip"));
			this.setEnabled(false);
		}

		/**
		 * Picks the file for one row. Names ending in .xml, .xbrl or .xsd in any case are
		 * accepted, so "REPORT.XBRL" passes.
		 */
		public void actionPerformed(ActionEvent e) {
			FileDialog chooser = new FileDialog(parent.getInstance(),
					Messages.getString("XBRLValidationService.searchTestCaseOpenTitle"), FileDialog.LOAD);
			chooser.setFilenameFilter(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.toLowerCase().endsWith(".xml") || name.toLowerCase().endsWith(".xbrl")
							|| name.toLowerCase().endsWith(".xsd");
				}
			});
			chooser.setFile("");
			chooser.setLocation(ExceptionDialog.relativePosition(parent.getFrameForDialogs()));
			String dirKey = "LastDirectorySearchTestCaseValidationService";
			String lastDir = LastDirectoryManager.INSTANCE.getLastDirectory(dirKey, RSStaticAndUser.getMyXBRLDocumentsFolder());
			if (lastDir != null)
				chooser.setDirectory(lastDir);
			chooser.setVisible(true);
			String directory = null;
			String filename = chooser.getFile();
			if (filename != null) {
				directory = chooser.getDirectory();
				if (directory != null) {
					LastDirectoryManager.INSTANCE.setLastDirectory(dirKey, directory);
				}
				// Stored as directory plus name, which the row's document listener also writes to
				// appProps. The row then moves to the ready state: choose disabled, Validate and
				// Reset enabled.
				String abstractFilePath = directory + filename;
				parent.getTxtConfFile(idx).setText(abstractFilePath);
				parent.getBtnConf(idx).setEnabled(false);
				parent.getBtnReset(idx).setEnabled(true);
				parent.getBtnValidate(idx).setEnabled(true);
			}
		}
	}

	private static class ResultAction extends AbstractAction {
		private static final long serialVersionUID = 4480440996893714809L;
		private XBRLValidationService parent;
		private int idx;

		ResultAction(XBRLValidationService nParent, int nIdx) {
			parent = nParent;
			idx = nIdx;
			this.putValue(Action.NAME, Messages.getString("XBRLValidationService.resultActionName") + " " + (idx + 1));
			this.putValue(Action.SHORT_DESCRIPTION, Messages.getString("XBRLValidationService.resultActionToolTip"));
			this.setEnabled(false);
		}

		/**
		 * Shows the report stored for this row. The button is enabled only right after a
		 * validation that stored a report.
		 */
		public void actionPerformed(ActionEvent e) {
			new DlgValidationErrors(parent.getFrameForDialogs(), parent.tableReports.get(idx)).setVisible(true);
		}
	}

	private static class ResetAction extends AbstractAction {
		private static final long serialVersionUID = 7624937027959502924L;
		private XBRLValidationService parent;
		private int idx;

		ResetAction(XBRLValidationService nParent, int nIdx) {
			parent = nParent;
			idx = nIdx;
			this.putValue(Action.NAME, Messages.getString("XBRLValidationService.resetActionName") + " " + (idx + 1));
			this.putValue(Action.SHORT_DESCRIPTION, Messages.getString("XBRLValidationService.resetActionToolTip"));
			this.setEnabled(false);
		}

		/**
		 * Returns the row to the choose-file state. Clearing the text fires the document listener,
		 * which also clears the saved path in appProps, so an empty row comes back on the next
		 * launch.
		 */
		public void actionPerformed(ActionEvent e) {
			// reset this
			if (parent.tableReports.get(idx) != null) {
				parent.tableReports.remove(idx);
				parent.getBtnResults(idx).setEnabled(false);
			}
			parent.getTxtConfFile(idx).setText(null);
			parent.getBtnValidate(idx).setEnabled(false);
			parent.getBtnConf(idx).setEnabled(true);
			parent.getBtnReset(idx).setEnabled(false);
		}
	}

	private void afterGUIinitialize() {
	}

}
