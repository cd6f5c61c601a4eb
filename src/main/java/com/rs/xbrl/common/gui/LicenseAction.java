/*
 * Swing action that opens a license dialog placed just below and right of the parent frame. After
 * the dialog is shown, the action reruns the license check and ends the process when that check
 * fails or throws. The dialog is built on first use and reused on later clicks.
 */
package com.rs.xbrl.common.gui;

import com.rs.lic.LicenseErrorDialog;
import com.rs.lic.LicenseVerificationException;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class LicenseAction extends AbstractAction {

  private static final long serialVersionUID = 9987585745745386L;
  /**
   * Created lazily by getLicenseDialog and then kept, so every click shows the same dialog
   * instance.
   */
  private LicenseErrorDialog icensedialog = null;
  private final Frame parent; 
  private LicenseErrorDialog.LicenseCheck  test;
  
  public LicenseAction(final Frame parent,LicenseErrorDialog.LicenseCheck test) {
    super(Messages.getString("LicenseAction.text")); //$NON-NLS-1$
    putValue(SHORT_DESCRIPTION, Messages.getString("LicenseAction.toolTipText"));
    this.parent = parent; 
    this.test = test;
    
  }
  
  @Override
  public void actionPerformed(final ActionEvent e) {
    final LicenseErrorDialog dialog = getLicenseDialog();
    final Point p = parent.getLocation();
    // Shifts the dialog 20 pixels right and 20 down from the frame's top-left corner, so a frame
    // at (100, 50) puts the dialog at (120, 70).
    p.translate(20, 20);
    dialog.setLocation(p);
    dialog.setVisible(true);
    try {
		// The check runs only after setVisible returns. A null check skips verification, while a
		// false result or a LicenseVerificationException calls System.exit(0).
		if ((test != null) && !test.verify()) System.exit(0);
	} catch (LicenseVerificationException e1) {
		System.exit(0);
	}
  }

  private LicenseErrorDialog getLicenseDialog() {
      if (icensedialog == null) {
          // The first dialog is given a LICENSE_IS_VALID exception together with the same check
          // object that actionPerformed runs.
          icensedialog = new LicenseErrorDialog(
              parent, 
              new LicenseVerificationException(LicenseVerificationException.LicenseVerificationExceptionType.LICENSE_IS_VALID),
              test
          );
      }
      return icensedialog;
  }

}
