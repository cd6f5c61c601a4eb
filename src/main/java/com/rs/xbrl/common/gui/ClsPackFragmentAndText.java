/*
 * Pairs an XML fragment member with its display text. It sorts and prints by the text, but hashes
 * and compares for equality by the fragment.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.XMLFragmentMember;

public class ClsPackFragmentAndText implements Comparable<ClsPackFragmentAndText> {
    XMLFragmentMember fragment;
    String text;
    
    @Override
    public int compareTo(ClsPackFragmentAndText other) {
        // Sorting orders by text, so two pairs can sort as equal while their fragments differ.
        return text.compareTo(other.text);
    }
    
    public String toString() { 
        return text; 
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((fragment == null) ? 0 : fragment.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        
        // A pair also counts as equal to a bare XMLFragmentMember when its own fragment equals
        // that member.
        if (obj instanceof XMLFragmentMember) {
            if (fragment == null)
                return false;
            else
                return fragment.equals(obj);
        }
        
        if (!(obj instanceof ClsPackFragmentAndText))
            return false;
        ClsPackFragmentAndText other = (ClsPackFragmentAndText) obj;
        if (fragment == null) {
            if (other.fragment != null)
                return false;
        } else if (!fragment.equals(other.fragment))
            return false;
        return true;
    }
}
