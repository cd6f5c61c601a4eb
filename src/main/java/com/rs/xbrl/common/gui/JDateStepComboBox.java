/*
 * Combo box for picking a date step, listing one string token per step index from 0 up to the
 * index of the month step code. Each selection is turned back into a step code and pushed to a
 * HandleDateStep handler. When that handler is a Container, its "DateStep" property changes move
 * the selection to match, so both sides stay in step. All token, index and code conversions go
 * through InstanceExplorerAbstract.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.HandleDateStep;
import com.ihr.xbrl.dts.InstanceExplorerAbstract;

import java.awt.Container;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.JComboBox;

public class JDateStepComboBox extends JComboBox<String> implements HandleDateStep, PropertyChangeListener {
    private static final long serialVersionUID = 11123144L;

    //Denotes the way an item would be considered an instant
    private HandleDateStep.InstantMode iMode = HandleDateStep.InstantMode.UNKNOWN;

    /**
     * Only a Container handler is subscribed, since only those are known here to carry property
     * change listeners.
     */
    public JDateStepComboBox(HandleDateStep hds) {
	super();
	initialize(hds);
	if(hds instanceof Container) {
	    ((Container) hds).addPropertyChangeListener("DateStep", this);
	}

    }

    /**
     * With no outside handler the box is its own handler, so each selection is written back
     * through setDateStep.
     */
    public JDateStepComboBox() {
	super();
	initialize(this);
    }

    private void initialize(final HandleDateStep hds) {
	//Add one entry for every step up to the month step
	for(int i = 0; i <= InstanceExplorerAbstract.indexOfDateStepCode(Calendar.MONTH); i++) {
	    this.addItem(InstanceExplorerAbstract.intTokenToString(i));
	}
	// Index 1 is the initial selection.
	this.setSelectedItem(InstanceExplorerAbstract.intTokenToString(1));

	this.addItemListener((ItemEvent e) -> {
            if(e.getStateChange() == ItemEvent.SELECTED) {
                hds.setDateStep(getDateStep());
            }
        });
    }

    public int getDateStep() {
	return InstanceExplorerAbstract.stepsCodeForIndex(InstanceExplorerAbstract.stringTokenToInt((String) this.getSelectedItem()));
    }

    @Override
    public void setDateStep(int i) {
	this.setSelectedItem(InstanceExplorerAbstract.intTokenToString(InstanceExplorerAbstract.indexOfDateStepCode(i)));
    }

    public HandleDateStep.InstantMode getInstantMode() {
	return iMode;
    }

    public void setInstantMode(HandleDateStep.InstantMode iMode) {
	this.iMode = iMode;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
	if("DateStep".equals(e.getPropertyName())) {
	    setSelectedItem(InstanceExplorerAbstract.intTokenToString(InstanceExplorerAbstract.indexOfDateStepCode((Integer)e.getNewValue())));
	}
    }

}
