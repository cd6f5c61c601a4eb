/*
 * Shows a CompanyKey in a list or combo box by its identifier; any other value is drawn as usual.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.CompanyKey;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class CompaniesRenderer extends DefaultListCellRenderer
{
    private static final long serialVersionUID = -6524294327124570670L;


    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index,  boolean isSelected, boolean cellHasFocus) { 
        if (value instanceof CompanyKey) {
            // Only the shown value changes; selection and focus drawing stay as the default.
            value = ((CompanyKey) value).getIdentifier();
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }  
    

}
