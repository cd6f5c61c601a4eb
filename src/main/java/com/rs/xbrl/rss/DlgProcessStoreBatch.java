/*
 * Shows a dialog that stores a batch of XBRL reports one after another on a worker thread, and
 * lets the user cancel the batch or hide the dialog. setBatchData starts a ProcessBatch runnable.
 * For each BatchData it posts the company name, CIK, URL and progress to the event thread, then
 * calls RSS_Storage_SEC.processAddFile, while a console appender copies the storage logger's
 * messages into the log field. The worker and the dialog share the volatile bCancel flag: the
 * Cancel button sets it, and the worker reads it only between reports, so a report already started
 * is not interrupted. The Swing updates posted by the worker first check that the dialog is still
 * visible, and the worker disposes the dialog when the loop ends.
 */
package com.rs.xbrl.rss;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.store.StorageEvent;
import com.ihr.xbrl.store.StorageEventListener;
import com.ihr.xbrl.store.services.RSS_Storage_SEC;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * DlgProcessStoreBatch are responsible to asynchronously store XBRL reports.
 * The processing can be cancel.
 */
public  class DlgProcessStoreBatch extends JDialog {

  private static final long serialVersionUID = 3489963213265743063L;

  private JPanel jContentPane = null;

  private JLabel jLabel = null;

  private JTextField txtCompanyName = null;

  private JLabel jLabel1 = null;

  private JTextField txtCik = null;

  private JLabel jLabel2 = null;

  private JTextField txtUrl = null;

  private JPanel jPanel = null;

  private JButton btnBackground = null;

  private JButton btnCancel = null;

  private JProgressBar jProgressBar = null;

  private JTextField txtLog = null;

  /**
   * volatile because the Cancel button writes it on the event thread and the worker thread reads
   * it; without it the loop might never see the change.
   */
  private volatile boolean   bCancel          = false;

  /**
   * Cursor the dialog had before the wait cursor was set. It is restored on window close, on the
   * background button and at the end of the batch.
   */
  private Cursor    cur               = null;
  
  /**
   * Created lazily by getDlgCancelling, with this dialog as owner.
   */
  private DlgCancelling dlgCancelling = null;

  /**
   * Constructor.
   */
  public DlgProcessStoreBatch(Frame parent) {
    super(parent);
    initialize();
    setLocation(ExceptionDialog.relativePosition(parent));
  }

  /**
   * This method initializes this
   * 
   */
  private void initialize() {
    setSize(new Dimension(540, 204));
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle("Batch storage of XBRL reports");
    // Saved before the wait cursor is set; otherwise the restore calls would bring back the wait
    // cursor.
    cur = getCursor();
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    setContentPane(getJContentPane());
    addWindowListener(new WindowAdapter() {
      // Reset cursor on window close
      public void windowClosing(WindowEvent e) {
        if (cur!=null) setCursor(cur);
      }
    });
  }

  /**
   * This method initializes jContentPane
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane() {
    // Rows 0 to 2 put a right-aligned label in column 1 and a stretching field in column 2. Rows
    // 3, 4 and 5 hold the progress bar, the log field and the button panel, each spanning columns
    // 1 and 2.
    if (jContentPane == null) {
      GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
      gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints11.gridy = 4;
      gridBagConstraints11.weightx = 1.0;
      gridBagConstraints11.gridwidth = 2;
      gridBagConstraints11.gridx = 1;
      GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
      gridBagConstraints10.gridx = 1;
      gridBagConstraints10.gridwidth = 2;
      gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints10.gridy = 3;
      GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 1;
      gridBagConstraints9.gridwidth = 2;
      gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints9.gridy = 5;
      GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
      gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints7.gridy = 2;
      gridBagConstraints7.weightx = 1.0;
      gridBagConstraints7.gridx = 2;
      GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.gridx = 1;
      gridBagConstraints6.anchor = GridBagConstraints.EAST;
      gridBagConstraints6.gridy = 2;
      jLabel2 = new JLabel();
      jLabel2.setText("URL:");
      GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints5.gridy = 1;
      gridBagConstraints5.weightx = 1.0;
      gridBagConstraints5.gridx = 2;
      GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 1;
      gridBagConstraints4.anchor = GridBagConstraints.EAST;
      gridBagConstraints4.gridy = 1;
      jLabel1 = new JLabel();
      jLabel1.setText("CIK:");
      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints3.gridy = 0;
      gridBagConstraints3.weightx = 1.0;
      gridBagConstraints3.gridx = 2;
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 1;
      gridBagConstraints2.anchor = GridBagConstraints.EAST;
      gridBagConstraints2.gridy = 0;
      jLabel = new JLabel();
      jLabel.setText("Company name:");
      jContentPane = new JPanel();
      jContentPane.setLayout(new GridBagLayout());
      jContentPane.add(jLabel, gridBagConstraints2);
      jContentPane.add(getTxtCompanyName(), gridBagConstraints3);
      jContentPane.add(jLabel1, gridBagConstraints4);
      jContentPane.add(getTxtCik(), gridBagConstraints5);
      jContentPane.add(jLabel2, gridBagConstraints6);
      jContentPane.add(getTxtUrl(), gridBagConstraints7);
      jContentPane.add(getJPanel(), gridBagConstraints9);
      jContentPane.add(getJProgressBar(), gridBagConstraints10);
      jContentPane.add(getTxtLog(), gridBagConstraints11);
    }
    return jContentPane;
  }

  /**
   * Asynchronously process a batch of BatchData
   * 
   * @param bData BatchData[]
   */
  public void setBatchData(BatchData[] bData) {
    // Clears any earlier cancel before the new thread starts. Each call starts its own thread, and
    // all of them share this one flag.
    bCancel = false;
    new Thread(new ProcessBatch(this,bData),"BathLoad").start();
  }

  /**
   * Test is the dialog asked to cancel the run. 
   * 
   * @return boolean.
   */
  protected boolean isCancel() {
    return bCancel;
  }

  /**
   * This method initializes txtCompanyName	
   *   
   * @return javax.swing.JTextField	
   */
  private JTextField getTxtCompanyName() {
    // Fields are read-only; only the worker fills them through invokeLater.
    if (txtCompanyName == null) {
      txtCompanyName = new JTextField();
      txtCompanyName.setEditable(false);
    }
    return txtCompanyName;
  }

  /**
   * This method initializes txtCik	
   *   
   * @return javax.swing.JTextField	
   */
  private JTextField getTxtCik() {
    if (txtCik == null) {
      txtCik = new JTextField();
      txtCik.setEditable(false);
    }
    return txtCik;
  }

  /**
   * This method initializes txtUrl	
   *   
   * @return javax.swing.JTextField	
   */
  private JTextField getTxtUrl() {
    if (txtUrl == null) {
      txtUrl = new JTextField();
      txtUrl.setEditable(false);
    }
    return txtUrl;
  }

  /**
   * This method initializes jPanel	
   *   
   * @return javax.swing.JPanel	
   */
  private JPanel getJPanel() {
    if (jPanel == null) {
      GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
      gridBagConstraints12.gridx = 1;
      gridBagConstraints12.gridy = 0;
      jPanel = new JPanel();
      jPanel.setLayout(new GridBagLayout());
      // Background uses default constraints and is placed first; Cancel is put explicitly at
      // column 1 of row 0, to its right.
      jPanel.add(getBtnBackground(), new GridBagConstraints());
      jPanel.add(getBtnCancel(), gridBagConstraints12);
    }
    return jPanel;
  }

  /**
   * This method initializes btnBackground	
   *   
   * @return javax.swing.JButton	
   */
  private JButton getBtnBackground() {
    if (btnBackground == null) {
      btnBackground = new JButton();
      btnBackground.setText("Keep running in background");
      // Buttons keep the default cursor so they still look clickable while the dialog shows the
      // wait cursor.
      btnBackground.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      btnBackground.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(java.awt.event.ActionEvent e) {
          // Only hides the dialog: the worker keeps storing reports, and its visibility checks
          // make later screen updates do nothing.
          if (cur!=null) setCursor(cur);
          dispose();
        }
      });
    }
    return btnBackground;
  }

  /**
   * This method initializes btnCancel	
   *   
   * @return javax.swing.JButton	
   */
  private JButton getBtnCancel() {
    if (btnCancel == null) {
      btnCancel = new JButton();
      btnCancel.setText("Cancel...");
      btnCancel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      btnCancel.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(java.awt.event.ActionEvent e) {
          // Both buttons are disabled so cancel cannot be requested twice and the dialog cannot be
          // hidden while the notice is shown.
          getBtnCancel().setEnabled(false);
          getBtnBackground().setEnabled(false);
          getBtnCancel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          getBtnBackground().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          // The notice is shown before the flag is set. Because it is non-modal, the flag is set
          // immediately afterwards.
          getDlgCancelling().setVisible(true);
          setCancelFlag(true);
        }
      });
    }
    return btnCancel;
  }

// this
  private DlgProcessStoreBatch getInstance() {
    return this;
  }
  
  /**
   * This method initializes DlgCancelling.
   * 
   * @return DlgCancelling
   */
  protected DlgCancelling getDlgCancelling() {
    if (dlgCancelling==null) {
      dlgCancelling = new DlgCancelling(getInstance());
    }
    return dlgCancelling;
  }
  
  /**
   * Set cancel flag to true
   * 
   * @param flag flag value.
   */
  protected void setCancelFlag(boolean flag) {
    // Sets the volatile flag that ProcessBatch checks before each report.
    this.bCancel = true;
  }

  /**
   * This method initializes jProgressBar	
   *   
   * @return javax.swing.JProgressBar	
   */
  private JProgressBar getJProgressBar() {
    if (jProgressBar == null) {
      jProgressBar = new JProgressBar();
    }
    return jProgressBar;
  }

  /**
   * This method initializes txtLog	
   *   
   * @return javax.swing.JTextField	
   */
  private JTextField getTxtLog() {
    if (txtLog == null) {
      txtLog = new JTextField();
      txtLog.setEditable(false);
    }
    return txtLog;
  }
  
  /**
   * Runs one batch off the event thread. It reaches the dialog's private widgets through
   * parentDlg, which works because it is a nested class.
   */
  private static class ProcessBatch implements Runnable {

    private DlgProcessStoreBatch parentDlg;
    private BatchData[] bData;
    
    public  ProcessBatch(DlgProcessStoreBatch parent,BatchData[] bData) {
      this.parentDlg = parent;
      this.bData = bData;
    }
    
    public void  run() {
      // A new storage service for each run, used for every report of this batch.
      RSS_Storage_SEC storage = new RSS_Storage_SEC();
      Logger logger = Logger.getLogger(RSS_Storage_SEC.class);
      // Level ALL lets every storage message reach the appender below, which forwards it to the
      // dialog.
      logger.setLevel(Level.ALL);
      final ConsoleAppender appender = new ConsoleAppender() {
        /**
         * Append logging line material in parent dialog
         * 
         * <p>{@inheritDoc}
         */
        @Override
        public void doAppend(LoggingEvent event) {
          // Log events may come from the worker thread, so the text update is posted to the event
          // thread. setText replaces the field, so only the latest message stays visible.
          SwingUtilities.invokeLater(new Runnable() {

            // {@inheritDoc}
            public void run() {
              if (parentDlg.isVisible()) parentDlg.getTxtLog().setText(event.getRenderedMessage());
            }
            
          });
        }
        
      };
      // The appender is attached only while this batch runs and is removed after the loop.
      logger.addAppender(appender);
      int iCur = 0;
      // One more than the report count: with 3 reports the maximum is 4, and the bar takes the
      // values 1, 2 and 3.
      parentDlg.getJProgressBar().setMaximum(bData.length+1);
      for (BatchData b:bData) {
        // Checked before each report, so after Cancel the report in progress completes and the
        // loop then exits.
        if (parentDlg.isCancel()) break;
        iCur++;
        // iCur changes on each pass, so the anonymous runnable captures this per-iteration copy.
        final int iCur1 = iCur;

        SwingUtilities.invokeLater(new Runnable() {
          // Set description of report
          public void run() {
            // Skipped once the dialog is disposed, for example after "Keep running in background".
            if (parentDlg.isVisible()) {
              parentDlg.getTxtCompanyName().setText(b.getCompanyName());
              parentDlg.getTxtCik().setText(b.getCik());
              parentDlg.getTxtUrl().setText(b.getURL());
              parentDlg.getJProgressBar().setValue(iCur1);
            }
          }
        });
        List<String> iArgs = new ArrayList<String>();   // Override default level of logging for Storage processing
        iArgs.add("-l");
        iArgs.add("DEBUG");
        // Stores one report with the extra logging arguments. The listener reports only failures,
        // which are marked by status -1, through ExceptionDialog.
        storage.processAddFile(b.getCompanyName(),b.getCik(), b.getURL(),iArgs,false,false,new StorageEventListener[] {new StorageEventListener() {

          /**
           * When a report is stored, an exception message is displayed if storage failed. 
           * 
           * <p>{@inheritDoc}
           */
          public void documentStoredEvent(StorageEvent e) {
            if (e.getStatus()==-1) {
              ExceptionDialog.showMessage(e.getException());
            }
          }
        }});
      }
      // Detaching the appender stops later storage logging from writing into this dialog.
      logger.removeAppender(appender);
      // Restoring the cursor and disposing are done on the event thread, and only if the user has
      // not already hidden the dialog. Disposing the dialog also disposes the cancelling notice it
      // owns.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (parentDlg.cur!=null  && parentDlg.isVisible()) parentDlg.setCursor(parentDlg.cur);
          if (parentDlg.isVisible()) parentDlg.dispose();
        }
      });
      
    }
    
    
  }

 }
