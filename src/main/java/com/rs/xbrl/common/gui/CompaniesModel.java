/*
 * Combo box model of CompanyKeys that ignores duplicates. A HashSet is kept in step with the list,
 * on every add and every remove.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.CompanyKey;

import java.util.HashSet;

import javax.swing.DefaultComboBoxModel;

public class CompaniesModel extends DefaultComboBoxModel<CompanyKey>
{
    private HashSet<CompanyKey> hsCompanies = new HashSet<CompanyKey>();
    
    private static final long serialVersionUID = -5337792952607657422L;
    
    @Override
    public void addElement(CompanyKey elem) {
        // A key that is already present is dropped without adding it again.
        if(hsCompanies.contains(elem)) {
            return;
        }
        hsCompanies.add(elem);
        super.addElement(elem);
    }
    
    @Override
    public void removeElement(Object elem) {
        // Anything that is not a CompanyKey is ignored, so the set and the list stay in step.
        if(!(elem instanceof CompanyKey)) {
            return;
        }
        hsCompanies.remove(elem);
        super.removeElement(elem);
    }
    
    @Override
    public void removeElementAt(int index) {
        // Looks up the element before the superclass removes it, while the index still points to
        // it.
        hsCompanies.remove(getElementAt(index));
        super.removeElementAt(index);
    }
    
    @Override
    public void removeAllElements() {
        hsCompanies.clear();
        super.removeAllElements();
    }     
    
}
