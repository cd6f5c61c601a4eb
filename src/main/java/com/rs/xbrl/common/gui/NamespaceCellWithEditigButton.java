/*
 * Shows a text label with a small "..." button in one row, and paints a horizontal color band
 * behind both when two colors are set. The platform's popup gesture on the label offers to copy
 * the label text to the system clipboard. The button opens a color chooser. A chosen color is
 * stored under the label text in the provider's permanent color provider, becomes the band's
 * second color, and makes the provider's DTS panel refresh. setText looks the stored color up
 * again, so the band follows the text shown.
 */
package com.rs.xbrl.common.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class NamespaceCellWithEditigButton extends JPanel {

	private static final long serialVersionUID = -8646068910389291248L;
	/**
	 * Optional provider. When it is null, colors are neither stored nor looked up, and no DTS
	 * panel refresh happens.
	 */
	private PaneDataProvider p;
    private JLabel jLabel = null;
    private JButton jButton = null;
    /**
     * Solid color for the right part of the band. Painting of the band is skipped while this or c2
     * is null.
     */
    private Color c1;
    /**
     * Color at the left edge of the band, fading into c1. It is also the color the chooser starts
     * from.
     */
    private Color c2;

    /**
     * This is the default constructor
     */
    public NamespaceCellWithEditigButton() {
        super();
        this.initialize();
        // This constructor leaves p unset, so setText and the color button skip the stored colors.
        this.c1 = null;
        this.c2 = null;
    }

    /**
     * Unlike the no-arg constructor, this one keeps p, so colors chosen with the button are stored
     * and setText looks them up.
     */
    public NamespaceCellWithEditigButton(PaneDataProvider p) {
        super();
        this.p = p;
        this.initialize();
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        // The label sits in column 0 and takes all spare width (weight 1, horizontal fill, 5 px
        // left inset). The button sits in column 1 at its preferred 25 x 16 size.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        gridBagConstraints.gridy = 0;
        this.jLabel = new JLabel();
        this.jLabel.setText("JLabel");
        this.jLabel.addMouseListener(this.getCopyMouseAdapter());
        this.setSize(194, 16);
        this.setLayout(new GridBagLayout());
        this.add(this.jLabel, gridBagConstraints);
        this.add(this.getJButton(), gridBagConstraints1);
    }

    private MouseListener getCopyMouseAdapter() {
        return new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                this.showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                this.showPopup(e);
            }

            // Checked on both press and release because platforms differ in which of the two
            // events is the popup trigger.
            private void showPopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    this.createPopupMenu(e).show(e.getComponent(), e.getX(),
                            e.getY());
                }
            }

            // A new menu is built for each popup, and the label text is read only when Copy is
            // chosen, so the current text is copied.
            private JPopupMenu createPopupMenu(MouseEvent e) {
                final JPopupMenu popup = new JPopupMenu();

                popup.add(new JMenuItem(new AbstractAction(Messages
                        .getString("ConceptDataPanel.Copy")) { //$NON-NLS-1$

                    private static final long serialVersionUID = 5093096223657677273L;

                    public void actionPerformed(ActionEvent e) {
                        // Clipboard access can fail when there is no display (HeadlessException)
                        // or when the clipboard is unavailable (IllegalStateException). In either
                        // case the copy is dropped silently.
                        try {
                            Clipboard clipboard = Toolkit.getDefaultToolkit()
                                    .getSystemClipboard();
                            String s = jLabel.getText();
                            StringSelection ss = new StringSelection(s);
                            clipboard.setContents(ss, null);

                        } catch (HeadlessException e1) {
                        } catch (IllegalStateException e1) {
                        }
                    }
                }));

                return popup;
            }
        };
    }

    /**
     * This method initializes jButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButton() {
        if (this.jButton == null) {
            this.jButton = new JButton();
            this.jButton.setMargin(new Insets(0, 0, 0, 0));
            // The empty border replaces the look-and-feel border, leaving only padding around the
            // "..." text.
            this.jButton.setBorder(BorderFactory.createEmptyBorder(1, 6, 4, 6));
            this.jButton.setText("..."); //$NON-NLS-1$
            this.jButton.setPreferredSize(new Dimension(25, 16));
            this.jButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // getInstance() is needed because this inside the listener refers to the
                    // listener itself. The dialog starts at c2 and returns null when cancelled,
                    // which leaves everything unchanged.
                    Color c = JColorChooser
                            .showDialog(
                                    getInstance(),
                                    Messages.getString("NamespaceCellWithEditingButton.JButton.ColorDialog.Title"), c2); //$NON-NLS-1$
                    if (c != null) {
                        if (p != null) {
                            // Stored under the label text, the same key setText uses for its
                            // lookup, so the color comes back whenever that text is set again.
                            p.getPermanentColorProvider().setColor(
                                    jLabel.getText(), c);
                        }
                        // Only c2 changes here; the band still needs c1 from setColor1 before it
                        // is painted.
                        c2 = c;
                        repaint();
                        if (p != null) {
                            // Lets the DTS panel update what it shows after the color change.
                            p.getDTSPanel().updateVisible();
                        }
                    }
                }
            });
        }
        return this.jButton;
    }

    private NamespaceCellWithEditigButton getInstance() {
        return this;
    }

    /**
     * Copies the text into the tooltip as well. It replaces c2 with the color p's provider holds
     * for that text, or with null when p is null, which hides the band.
     */
    public void setText(String text) {
        this.jLabel.setText(text);
        this.jLabel.setToolTipText(text);
        this.c2 = this.p == null ? null : this.p.getPermanentColorProvider().getColor(text);

    }

    public void setColor1(Color c1) {
        this.c1 = c1;
        this.repaint();
    }

    public void setColor2(Color c2) {
        this.c2 = c2;
        this.repaint();
    }

    @Override
    protected void paintChildren(Graphics g) {
        // Overriding paintChildren draws the band after the panel's own background and before the
        // label and button, so those stay on top.
        if (this.c1 != null && this.c2 != null) {
            Graphics2D g2d = (Graphics2D) g;
            Rectangle rec = new Rectangle(0, 0, this.getWidth(), this
                    .getHeight());

            // The gradient covers half the panel width, capped at 100 px. For width 150, step =
            // 75: c2 fades into c1 over x 0..75, then c1 fills 75..150. For width 400, step = 100
            // and c1 fills 100..400.
            int step = Math.min(100, rec.width / 2);
            g2d.setRenderingHints(new RenderingHints(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON));
            g2d.setPaint(new GradientPaint(0, 0, this.c2, step, 0, this.c1,
                    false));
            g2d.fill(new Rectangle2D.Double(0, 0, step, rec.height));
            g2d.setColor(this.c1);
            g2d.fillRect(step, 0, rec.width - step, rec.height);

        }
        // Children are painted whether or not the band was drawn.
        super.paintChildren(g);
    }

}
