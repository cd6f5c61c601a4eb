package com.rs.xbrl.common.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

/**
 * This class defines a MouseListener that does what is expected from the implementor, which is: a click is a 
 * mouse button pressed/released on the same components.
 */
public abstract class ClickMouseListener implements MouseListener {

    /**
     * Set on press and cleared by a real click, enter or exit. A press and release on the same
     * component that the system does not report as a click still reaches mouseClicked.
     */
    boolean bRaiseClickOnReleased = false;   

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        bRaiseClickOnReleased = false;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent e) {
        bRaiseClickOnReleased = true;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(final MouseEvent e) {

        // Raise the click later, unless a regular click has already been delivered
        SwingUtilities.invokeLater(new Runnable() {
             // The check runs after the events already queued, so a system click that follows the
             // release clears the flag first and the click is not delivered twice.
             public void run() {
                 if (bRaiseClickOnReleased) {
                     // Propagate to real Listeners
                     mouseClicked(e);
                 }
             }
         });
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        
        // Crossing a component edge between press and release cancels the synthetic click.
        bRaiseClickOnReleased = false;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseExited(MouseEvent e) {
        bRaiseClickOnReleased = false;        
    }


}
