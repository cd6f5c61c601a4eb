package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.ScaleValue;

import javax.swing.JComboBox;

/**
 * This class can be used to put in ScaleValues in a comboBox.
 *
 */
public class JScaleComboBox extends JComboBox<ScaleValue> {
    private static final long serialVersionUID = 8413115548472917622L;

    public JScaleComboBox() {
	initializeScaleList(this);
    }

    /**
     * Added in ascending scale order, so units, the first item, is the initial selection.
     */
    private static void initializeScaleList(JComboBox<ScaleValue> jcb) {
	jcb.addItem(ScaleValue.UnitsOfMeasure);
	jcb.addItem(ScaleValue.ThousandsOfMeasure);
	jcb.addItem(ScaleValue.MillionsOfMeasure);
    }

}
