/*
 * Maps graph vertices to outline shapes read from SVG resource files. A static initializer loads
 * each SVG from the system class path once, turns its rendered graphics tree into a single Path2D
 * outline, and stores it in a shared map under a category key. transform then picks a key from the
 * vertex's class and element name and returns the cached shape, so every instance hands out the
 * same Shape objects.
 */
package com.rs.xbrl.common.gui.jung;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.GenericLinkbase;
import com.ihr.xbrl.om.exLinks.LabelLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.JSVGComponent;
import org.apache.commons.collections15.Transformer;

public class SVG2ShapeTransformer implements Transformer<XMLFragment, Shape> {
	/**
	 * Shared by all instances and filled only by the static initializer, keyed by the constants
	 * below.
	 */
	private static HashMap<String, Shape> indexedShapes = new HashMap<String, Shape>();
	private static final String ANYCONCEPT = "anyConcept";
	private static final String ANYLABEL = "anyLabel";
	private static final String ANYRESOURCE = "anyResource";
	private static final String ANYFILTER = "anyFilter";
	private static final String ANYVARIABLE = "anyVariable";
	private static final String ANYSEVERITY = "anySeverity";
	private static final String RSERRORCODE = "rsErrorCode";
	private static final String ANYGENERICMESSAGE = "anyGenericMessage";
	
	static {
		loadSVG("ConceptShape.svg", ANYCONCEPT);
		loadSVG("LabelShape.svg", ANYLABEL);
		loadSVG("ResourceShape.svg", ANYRESOURCE);
		loadSVG("FilterShape.svg", ANYFILTER);
		loadSVG("VariableShape.svg", ANYVARIABLE);
		loadSVG("SeverityShape.svg", ANYSEVERITY);
		loadSVG("RSErrorCodeShape.svg", RSERRORCODE);
		// Generic messages reuse the label outline, so both categories are drawn with the same
		// shape.
		loadSVG("LabelShape.svg", ANYGENERICMESSAGE);
	}

	private static void loadSVG(String svgFileName, final String key) {
		String uri = ClassLoader.getSystemResource(svgFileName).toString();
		JSVGComponent svgCanvas = new JSVGComponent(null, false, false);
		final Path2D.Double path = new Path2D.Double();
		// Batik builds the graphics tree asynchronously. Off the event dispatch thread, the caller
		// blocks until the build listener signals, so the path is filled before it is stored.
		if (!SwingUtilities.isEventDispatchThread()) {
			final Thread thread = Thread.currentThread();
			svgCanvas.addGVTTreeBuilderListener(new GVTTreeBuilderAdapter() {
				@Override
				public void gvtBuildCompleted(GVTTreeBuilderEvent e) {
					super.gvtBuildCompleted(e);
					path.append(e.getGVTRoot().getOutline(), false);
					synchronized (thread) {
						thread.notify();
					}
				}
			});
			// Loading starts while this thread holds its own monitor, so the listener's notify
			// cannot run until wait has released that monitor.
			synchronized (thread) {
				svgCanvas.loadSVGDocument(uri);
				try {
					thread.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			// On the event dispatch thread, blocking would stall the build. The path is stored
			// right away, and the listener appends the outline to that same object once the build
			// completes.
			svgCanvas.addGVTTreeBuilderListener(new GVTTreeBuilderAdapter() {
				@Override
				public void gvtBuildCompleted(GVTTreeBuilderEvent e) {
					super.gvtBuildCompleted(e); 
					path.append(e.getGVTRoot().getOutline(), false);
				}
			});
			svgCanvas.loadSVGDocument(uri);
		}
		// The map holds this exact path object, the one the listener appends to.
		indexedShapes.put(key, path);
	}

	@Override
	public Shape transform(XMLFragment vertex) {
		// Any vertex that is neither a concept definition nor a resource keeps the generic
		// resource shape.
		String key = ANYRESOURCE;
		if (vertex instanceof XMLElementDefinition) {
			key = ANYCONCEPT;
		} else if (vertex instanceof XBRLResource) {
			key = ANYRESOURCE;
			// Checks run in order: standard and generic labels first, then a substring match on
			// "/filter/" in the namespace, then exact namespace matches. A resource matching none
			// of them stays a generic resource.
			if (LabelLinkbase.lbResource.equals(vertex.getNodeName())) 
				key = ANYLABEL;
			else if (GenericLinkbase.generic_label_resource.equals(vertex.getNodeName())) 
				key = ANYLABEL;
			else if (vertex.getNodeName().getNamespaceURI().contains("/filter/"))
				key = ANYFILTER;
			else if (vertex.getNodeName().getNamespaceURI().equals("http://xbrl.org/2008/variable"))
				key = ANYVARIABLE;
			else if (vertex.getNodeName().getNamespaceURI().equals("http://xbrl.org/2016/assertion-severity"))
				key = ANYSEVERITY;
			else if (vertex.getNodeName().getNamespaceURI().equals("http://reportingstandard.com/2016/RSCustomRuleCodes"))
				key = RSERRORCODE;
			else if (vertex.getNodeName().getNamespaceURI().equals("http://xbrl.org/2010/message")) 
				key = ANYGENERICMESSAGE;
		}
		return indexedShapes.get(key);
	}
}
