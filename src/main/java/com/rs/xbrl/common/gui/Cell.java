/*
 * Holds one node of a tree of header cells that is laid out onto an XBRL table grid, with its grid
 * position (x, y), its spans and the Member it shows. The style queries (bold, abstract, total,
 * net, negated) read their answer from that Member and return false when none is set. spamRight
 * and spamDown grow a span across the tree: they walk up to every ancestor and, when asked, down
 * to every descendant, and a shared visited set keeps each cell from growing twice. moveRight
 * shifts a cell and its ancestors, but not its children. Two cells are equal when they sit at the
 * same grid position.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.dts.MemberInfo;
import com.ihr.xbrl.dts.PMember;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Cell {
    /**
     * Null at the root; spamRight, spamDown and moveRight stop climbing here.
     */
    public Cell parent;
    public java.util.List<Cell> children = new LinkedList<Cell>();
    
    // Coordinates in XBRL table that this "DOM format" renders to
    public int x;
    public int y;
    /**
     * Width in grid columns; spamRight adds to it.
     */
    public int spanX;
    /**
     * Height in grid rows; spamDown adds to it.
     */
    public int spanY;

    public boolean mouseOver = false;
    public RowOrColumnAlignment alignment = RowOrColumnAlignment.TOP_OR_RIGHT;
    public Member<?> mem;
    List<String> lines = new LinkedList<String>();
    Dimension dataSize = null;
    Rectangle rect = null;
    
    /**
     * Bold when the concept is abstract or the member is a total or net. Only a PMember that wraps
     * a MemberInfo, or a LineTitleMember, can be bold: any other member returns false, even if it
     * is a total.
     */
    public boolean isBold() {
    	if(mem!=null){
    		if(mem instanceof PMember<?>) {
    			Object o2 = mem.getMember();
    			if(o2 instanceof MemberInfo)
    				return ((MemberInfo)o2).getItem().isAbstract() || mem.isTotal() || mem.isNet();
    		}
    		if(mem instanceof LineTitleMember) return ((LineTitleMember)mem).isConceptAbstract() || mem.isTotal() || mem.isNet();
    	}
    	return false;
    }
    
    public boolean isTotal() {
        if (mem != null) return mem.isTotal();
        return false;
    }
    
    public boolean isNet() {
        if (mem != null) return mem.isNet();
        return false;
    }
    
    
    /**
     * Uses the same type checks as isBold, but ignores total and net.
     */
    public boolean isAbstract() {
    	if(mem!=null){
    		if(mem instanceof PMember<?>) {
    			Object o2 = mem.getMember();
    			if(o2 instanceof MemberInfo)
    				return ((MemberInfo)o2).getItem().isAbstract();
    		}
    		if(mem instanceof LineTitleMember) return ((LineTitleMember)mem).isConceptAbstract();
    	}
    	return false;
    }
    
    /**
     * Include this Cell and all ancestors in the expansion; when down is set, descendants are included too.
     */
    public void spamRight(Set<Cell> visited, boolean down, int amount) {
        // Each call walks both up and down the tree, so it reaches cells it has already seen. For
        // example, with down set, the parent loops over its children, and the cell that started
        // the call is among them. This check makes each cell grow only once.
        if (visited.contains(this))
            return;
        
        // With amount 2, a leaf of spanX 1 becomes 3, and its parent of spanX 3 becomes 5.
        spanX += amount;
        visited.add(this);
        
        if (down) {
            // Attention to undirected graph
            for (Cell c : children)
                c.spamRight(visited, down, amount);
        }
        if (parent != null)
            parent.spamRight(visited, down, amount);
    }
    
    /**
     * Include this Cell and all ancestors in the expansion; when down is set, descendants are included too.
     */
    public void spamDown(Set<Cell> visited, boolean down, int amount) {
        if (visited.contains(this))
            return;
        
        spanY += amount;
        visited.add(this);
        
        if (down) {
            // Attention to undirected graph
            for (Cell c : children)
                c.spamDown(visited, down, amount);
        }
        if (parent != null)
            parent.spamDown(visited, down, amount);
    }
    
    /**
     * Only move this Cell and its ancestors to the right.
     */
    public void moveRight(int amount) {
        // Takes no visited set because it only climbs, so each ancestor is reached once.
        x += amount;
        if (parent != null)
            parent.moveRight(amount);
    }
    
    public boolean isLeaf() {
        // A null child list also counts as a leaf.
        if (children == null || children.isEmpty())
            return true;
        
        return false;
    }

    /**
     * Built only from x and y, to match equals. Moving a cell after it has been put in a hash set
     * (moveRight changes x) changes its hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + x;
        result = prime * result + y;
        
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (! (obj instanceof Cell))
            return false;
        
        Cell other = (Cell) obj;
        if (x != other.x)
            return false;
        if (y != other.y)
            return false;
        
        return true;
    }
    
    public boolean isNegated() {
    	if(mem!=null) 
    		return mem.isNegated();
    	return false;
	}
}
