/*
 * Wraps an arcrole type for display in lists and tables. The shown text is the arcrole's friendly
 * name, taken with the generic label role when the PaneDataProvider asks for it. toString cuts
 * that text by character count, while updateComponent fits it by pixel width into a JLabel and
 * puts the arcrole URI in the tooltip. Equality and hashing follow the wrapped arcrole, but
 * ordering follows the shown text, so wrappers of two different arcroles with the same label
 * compare as 0 without being equal.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;

import java.awt.FontMetrics;

import javax.swing.JLabel;

/**
 * Component to get a small representation of a arcrole type. It can handle
 * labels for roles at the PaneDataProvider implemented in the right way.
 *
 */
public class XBRLArcroleTypeWrapper implements Comparable<XBRLArcroleTypeWrapper> {

    private XBRLArcroleType arcrole;
    /**
     * Character limit used by toString and isLong; the two-argument constructor sets it to 80.
     */
    private int lenght;

    private PaneDataProvider roleResolver;

    public XBRLArcroleTypeWrapper(XBRLArcroleType type, PaneDataProvider roC) {
        this(type, 80, roC);
    }

    public XBRLArcroleTypeWrapper(XBRLArcroleType type, int length, PaneDataProvider roC) {
        super();
        this.arcrole = type;
        this.lenght = length;
        this.roleResolver = roC;
    }

    public void setLength(int l) {
        this.lenght = l;
    }
    
    @Override
    public int hashCode() {
        // A null arcrole hashes to 0, which agrees with equals treating two null-arcrole wrappers
        // as equal.
        return this.arcrole == null ? 0 : this.arcrole.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        else if (obj == null)
            return false;
        if (arcrole == null) {
            return obj instanceof XBRLArcroleTypeWrapper && ((XBRLArcroleTypeWrapper)obj).arcrole == null;
        } else if(obj instanceof XBRLArcroleTypeWrapper) {
            return arcrole.equals(((XBRLArcroleTypeWrapper)obj).arcrole);
        } else {
            return false;
        }        
    }  

    @Override
    public int compareTo(XBRLArcroleTypeWrapper o) {
        String arcroleTextThis = this.getRepresentativeText();
        String arcroleTextOther = o.getRepresentativeText();
        // A null arcrole gives an empty representative text, so such wrappers sort before all
        // labelled ones.
        int ret = arcroleTextThis.compareTo(arcroleTextOther);
        return ret;
    }

    

    public XBRLArcroleType getRole() {
        return this.arcrole;
    }

    @Override
    public String toString() {

        if (isLong()) {
            // With a limit of 10 and a 15-character text, this keeps 9 characters and adds "...",
            // giving 12. The limit must be at least 1 whenever the text is longer than it.
            return getRepresentativeText().substring(0, lenght - 1) + "...";
        } else {
            return getRepresentativeText();
        }
    }

    /**
     * Checks if is long.
     *
     * @return true, if is long
     */
    public boolean isLong() {
        return getRepresentativeText().length() > lenght;
    }

    public String getRepresentativeText() {
        if (getRole() == null)
            return "";
        else {
            // 128 selects the generic label role
            return getRole().getFriendlyName(roleResolver != null && roleResolver.isUseGenericLabelsForRoles() ? 128 : 0, null);
        }
    }

    public void updateComponent(JLabel newLabel, int colWidth) {
        String text = getRepresentativeText();
        FontMetrics fm = newLabel.getFontMetrics(newLabel.getFont());
        // Drops one trailing character at a time and appends "..." until the result fits colWidth
        // in the label's font. If even "..." alone is too wide, the loop ends without setting
        // anything, and the label keeps its previous text and tooltip.
        if (colWidth < fm.stringWidth(text)) {
            for (int i = text.length() - 1; i >= 0; i--) {
                String temp = text.substring(0, i) + "...";
                if (colWidth >= fm.stringWidth(temp)) {
                    newLabel.setText(temp);

                    if (getRole() != null) {
                        newLabel.setToolTipText(getRole().getRoleAndArcroleURI());
                    } else {
                        newLabel.setToolTipText(null);
                    }

                    break;
                }
            }

        } else {
            newLabel.setText(text);
            if (getRole() != null) {
                newLabel.setToolTipText(getRole().getRoleAndArcroleURI());
            } else {
                newLabel.setToolTipText(null);
            }

        }
    }
}
