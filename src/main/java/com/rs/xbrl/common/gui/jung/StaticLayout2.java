package com.rs.xbrl.common.gui.jung;

import edu.uci.ics.jung.algorithms.layout.StaticLayout;
import edu.uci.ics.jung.graph.Graph;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import org.apache.commons.collections15.Transformer;

/**
 * <p>
 * A Layout implementation that permits locations for vertices to be
 * set in the constructor, as well as fixing locations for vertices
 * that are set by the agent via <code>setLocation</code>.
 * </p>
 * <p>
 * The coordinates should be set in the <code>Transformer</code> object
 * passed in to the constructor; it is an error to pass in a
 * <code>Transformer</code> that returns 
 * <code>null</code> for any vertex; if <code>xyd.get(v)</code> may
 * be <code>null</code>, <code>StaticLayout(Graph,Dimension)</code>
 * should be used instead.
 * </p>
 * 
 * @param <V> the vertex type
 * @param <E> the edge type
 */
public class StaticLayout2<V,E> extends StaticLayout<V, E> {
    
    /**
     * Creates an instance with the specified size.  All vertices are assumed to have
     * locations; if a vertex has a null location an exception will be thrown
     * when it is accessed.  Vertex locations are set either by the location
     * function object <code>xyd</code> or explicitly by <code>setLocation()</code>.
     * 
     * @param g the vertex set to lay out
     * @param initializer an object that gives initial vertex locations
     * @param size the dimension of the layout area
     */
	public StaticLayout2(Graph<V,E> g, Transformer<V,Point2D> initializer, Dimension size) {
		super(g, initializer, size);
	}

    /**
     * Creates an instance for a given graph, visualization component, and
     * location Transformer.  All vertices are assumed to have
     * locations; if a vertex has a null location an exception will be thrown
     * when it is accessed.  Vertex locations are set either by the location
     * function object <code>xyd</code> or explicitly by <code>setLocation()</code>.
     * 
     * @param g the vertex set to lay out
     * @param initializer an object that gives initial vertex locations
     */
    public StaticLayout2(Graph<V,E> g, Transformer<V,Point2D> initializer) {
		super(g, initializer);
	}

    /**
     * Creates an instance for a given graph and  visualization component.
     * All vertices are assumed to have non-null locations, and will have their
     * locations fixed.  Additional vertices may be added to the graph
     * and assigned locations by calls to <code>set</code>.
     * 
     * @param g the vertex set to lay out
     */
    public StaticLayout2(Graph<V,E> g) {
		super(g);
	}

    /**
     * Creates an instance for a given graph and  visualization component.
     * All vertices are assumed to have non-null locations, and will have their
     * locations fixed.  Additional vertices may be added to the graph
     * and assigned locations by calls to <code>set</code>.
     * 
     * @param g the vertex set to lay out
     */
    public StaticLayout2(Graph<V,E> g, Dimension d) {
		super(g, d);
	}

	/**
     * Sets the location of a vertex; a <code>null</code> location removes it.
     * 
     * @see edu.uci.ics.jung.algorithms.layout.Layout#setLocation(java.lang.Object, java.awt.geom.Point2D)
     */
    @Override
    public void setLocation(V v, Point2D location) {
        // Removing the entry leaves the vertex with no stored location until it is set again.
        if (location == null) {
            this.locations.remove(v);
        } else {
            super.setLocation(v, location);
        }
    }
	
	/**
	 * Does nothing. Locations come only from the initializer and from setLocation, so calling this
	 * keeps every placed vertex where it is.
	 */
	@Override
	public void initialize()  {

	}

	/**
	 * Does nothing, so a reset keeps all stored locations.
	 */
	@Override
	public void reset()  {

	}
	
    /**
     * Removes all vertex locations
     */
    public void clear() {
    	
    	// After this call every vertex lacks a location until setLocation is called for it.
    	locations.clear();
    }
}
