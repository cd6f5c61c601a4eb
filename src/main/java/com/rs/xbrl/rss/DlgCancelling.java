/*
 * Shows a small non-modal notice with a wait cursor, telling the user that the operation stops
 * after the current report finishes. Each constructor sets the owner, builds the content through
 * initialize and places the dialog relative to its owner with ExceptionDialog.relativePosition.
 * The content pane is built once and holds a single centred HTML label in a GridBagLayout.
 */
package com.rs.xbrl.rss;

import com.ihr.xbrl.gui.basic.ExceptionDialog;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public  class DlgCancelling extends JDialog {

  private static final long serialVersionUID = -6430125833346317859L;

  private JPanel jContentPane = null;

  private JLabel jLabel = null;

  /**
   * Constructor.
   * 
   * @param f frame.
   */
  public DlgCancelling(Frame f) {
    // false makes the dialog non-modal, so setVisible(true) returns at once; DlgProcessStoreBatch
    // relies on this to set its cancel flag right after showing this notice.
    super(f, false);
    initialize();
    setLocation(ExceptionDialog.relativePosition(f));
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  /**
   * Constructor.
   */
  public DlgCancelling(Dialog d) {
    super(d, false);
    initialize();
    setLocation(ExceptionDialog.relativePosition(d));
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  /**
   * This method initializes this
   * 
   */
  private void initialize() {
    setSize(new Dimension(261, 80));
    setTitle("Cancelling");
    setContentPane(getJContentPane());
  }

  /**
   * This method initializes jContentPane
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane() {
    // Built only on the first call; later calls return the same panel and label, so initialize can
    // use this getter without duplicating components.
    if (jContentPane == null) {
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      jLabel = new JLabel();
      jLabel.setText("<html><body><p style=\"text-align: center\">Operation will be cancelled on next report...<br/>Wait for this report to finish.</p></body></html>");
      jContentPane = new JPanel();
      jContentPane.setLayout(new GridBagLayout());
      jContentPane.add(jLabel, gridBagConstraints);
    }
    return jContentPane;
  }
}
