/*
 * Shows a modeless window with the JVM's current total, free and maximum heap sizes taken from
 * Runtime, each in a value label beside a caption. update fills the three value labels through
 * setMemoryText and runs each time the window is activated, when Refresh is pressed, and when GC
 * is pressed right after a garbage collection request. Until the first update the values read 0
 * Kb. OK disposes the window.
 */
package com.rs.xbrl.taxonomy.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowAdapter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DlgShowMemoryStatistics extends JDialog {


	private static final long serialVersionUID = 9694457863L;
	private JPanel jContentPane = null;
    private JPanel jPanel = null;
    private JButton okButton = null;
    private JLabel jLabel = null;
    private JLabel jLabel1 = null;
    private JLabel jLabel2 = null;
    private JLabel jLabel3 = null;
    private JLabel jLabel4 = null;
    private JLabel jLabel5 = null;
    private JButton jButtonGC = null;
    private JButton jButtonRe = null;

    public DlgShowMemoryStatistics(Frame parent) {
        // The false flag makes the dialog modeless, so the caller keeps running while the
        // statistics stay open.
        super(parent, false);
        initialize();
        setLocation(ExceptionDialog.relativePosition(parent));
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        this.setSize(new Dimension(226, 131));
        this.setContentPane(getJContentPane());
        this.setTitle("Show memory use statistics");
        // Refreshing on windowActivated keeps the figures current each time the user brings the
        // window forward, not only when it is first shown.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                update();
            }
        });
    }

	/**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if(jContentPane == null) {
            // Rows 1 to 3 put a right-aligned caption in column 1 and its value in column 2 after
            // a 3-pixel gap; row 4 holds the button panel spanning both columns.
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridx = 2;
            gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints11.insets = new Insets(0, 3, 0, 0);
            gridBagConstraints11.gridy = 3;
            GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
            gridBagConstraints10.gridx = 1;
            gridBagConstraints10.anchor = GridBagConstraints.EAST;
            gridBagConstraints10.gridy = 3;
            GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.gridx = 2;
            gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints9.insets = new Insets(0, 3, 0, 0);
            gridBagConstraints9.gridy = 2;
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.gridx = 1;
            gridBagConstraints8.anchor = GridBagConstraints.EAST;
            gridBagConstraints8.gridy = 2;
            jLabel = new JLabel();
            jLabel.setText("Total memory:");
            jLabel2 = new JLabel();
            jLabel2.setText("Free memory:");
            jLabel4 = new JLabel();
            jLabel4.setText("Max memory:");
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 2;
            gridBagConstraints4.weightx = 1.0;
            gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints4.insets = new Insets(0, 3, 0, 0);
            gridBagConstraints4.gridheight = 1;
            gridBagConstraints4.gridy = 1;
            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.gridx = 1;
            gridBagConstraints7.anchor = GridBagConstraints.EAST;
            gridBagConstraints7.gridy = 1;
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 1;
            gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints6.weightx = 1.0;
            gridBagConstraints6.gridwidth = 2;
            gridBagConstraints6.gridy = 4;
            jContentPane = new JPanel();
            jContentPane.setLayout(new GridBagLayout());
            jContentPane.add(jLabel, gridBagConstraints7);
            jContentPane.add(getTotalMemoryLabel(), gridBagConstraints4);
            jContentPane.add(jLabel2, gridBagConstraints8);
            jContentPane.add(getFreeMemoryLabel(), gridBagConstraints9);
            jContentPane.add(jLabel4, gridBagConstraints10);
            jContentPane.add(getMaxMemoryLabel(), gridBagConstraints11);
            jContentPane.add(getJPanel(), gridBagConstraints6);
        }
        return jContentPane;
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if(jPanel == null) {
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 2;
            gridBagConstraints3.gridy = 1;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 1;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridy = 1;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = -1;
            gridBagConstraints.gridy = -1;
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            // All three buttons share row 1; OK's relative gridx puts it in column 0, before GC at
            // 1 and Refresh at 2.
            jPanel.add(getOkButton(), gridBagConstraints1);
            jPanel.add(getJButtonGC(), gridBagConstraints2);
            jPanel.add(getJButtonRe(), gridBagConstraints3);
        }
        return jPanel;
    }

    /**
     * This method initializes okButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getOkButton() {
        if(okButton == null) {
            okButton = new JButton();
            okButton.setText("OK");
            okButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
        }
        return okButton;
    }

    /**
     * This method initializes jLabel1	
     * 	
     * @return javax.swing.JLabel	
     */
    private JLabel getTotalMemoryLabel() {
        if(jLabel1 == null) {
            jLabel1 = new JLabel();
            // Placeholder text shown until update runs on the first activation.
            jLabel1.setText("0 Kb");
        }
        return jLabel1;
    }

    /**
     * This method initializes jLabel3	
     * 	
     * @return javax.swing.JLabel	
     */
    private JLabel getFreeMemoryLabel() {
        if(jLabel3 == null) {
            jLabel3 = new JLabel();
            jLabel3.setText("0 Kb");
        }
        return jLabel3;
    }

    /**
     * This method initializes jLabel5	
     * 	
     * @return javax.swing.JLabel	
     */
    private JLabel getMaxMemoryLabel() {
        if(jLabel5 == null) {
            jLabel5 = new JLabel();
            jLabel5.setText("0 Kb");
        }
        return jLabel5;
    }

    
    /**
     * Updates memory usage data
     */
    public void update() {
        // Each figure comes from a separate Runtime call, so the three values are sampled at
        // slightly different moments.
        setMemoryText(getTotalMemoryLabel(), Runtime.getRuntime().totalMemory());
        setMemoryText(getFreeMemoryLabel(), Runtime.getRuntime().freeMemory());
        setMemoryText(getMaxMemoryLabel(), Runtime.getRuntime().maxMemory());
    }

    /**
     * Sets value of memory field to the given label
     * @param field
     * @param value
     */
    private void setMemoryText(JLabel field, long value) {
        // Strict thresholds and truncating division pick the unit: 20971520 bytes shows 20 Mb,
        // exactly 10485760 falls to the Kb branch as 10240 Kb, 15000 shows 14 Kb, and 5000 shows
        // 5000 b.
        if(value > 10*1024*1024) {
            // Mb and Kb here are units of 1024*1024 and 1024 bytes.
            field.setText((value/(1024*1024))+ " Mb");
        } else if(value > 10*1024) {
            field.setText((value/(1024))+" Kb");
        } else {
            field.setText(value+" b");
        }
    }

    /**
     * This method initializes jButtonGC	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getJButtonGC() {
        if(jButtonGC == null) {
            jButtonGC = new JButton();
            jButtonGC.setText("GC");
            jButtonGC.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // System.gc is only a request to the JVM, so the figures shown right after may
                    // not reflect a finished collection.
                    System.gc();
                    DlgShowMemoryStatistics.this.update();
                }
            });
        }
        return jButtonGC;
    }

    /**
     * This method initializes jButtonRe	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getJButtonRe() {
        if(jButtonRe == null) {
            jButtonRe = new JButton();
            jButtonRe.setText("Refresh");
            jButtonRe.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    DlgShowMemoryStatistics.this.update();
                }
            });
        }
        return jButtonRe;
    }
    
}
