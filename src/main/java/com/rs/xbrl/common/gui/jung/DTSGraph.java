package com.rs.xbrl.common.gui.jung;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLDocument;
import com.ihr.xbrl.om.XMLDocumentURI;
import com.ihr.xbrl.om.exLinks.XBRLLinkbase;
import com.ihr.xbrl.util.GeneralIterable;
import com.rs.xbrl.common.gui.DTSPane;

import edu.uci.ics.jung.graph.DirectedSparseMultigraph;

import java.net.URI;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class DTSGraph extends DirectedSparseMultigraph<XMLDocumentURI,DTSEdge> {
	
	private static final long serialVersionUID = 23545734743L;
	
	private HashSet<URI> hideURIs=new HashSet<URI>();
	private DTSContainer dts=null;
	private XMLDocumentURINumberAllocator allocator;
	
	public DTSGraph(DTSContainer dts,XMLDocumentURINumberAllocator allocator) {
		this(allocator);
		setDTS(dts);
	}
	
	public DTSGraph(XMLDocumentURINumberAllocator allocator) {
		this.allocator=allocator;
	}

	public void setDTS(DTSContainer dts) {
		// Passing the same container again does nothing; only a different one clears and rebuilds
		// the graph.
		if (this.dts!=dts) {
			this.dts=dts;
			super.edges.clear();
			super.vertices.clear();
			reprocess();
		}
	}

	public void showURIs(URI[] uris) {
		hideURIs.removeAll(Arrays.asList(uris));
		reprocess();
	}
	public void showURI(URI uri) {
		hideURIs.remove(uri);
		reprocess();
	}
	public void hideURIs(URI[] uris) {
		hideURIs.addAll(Arrays.asList(uris));
		reprocess();
	}
	public void hideURI(URI uri) {
		hideURIs.add(uri);
		reprocess();
	}
	
	/**
	 * Rebuilds the whole graph on every change. Without a DTS it also forgets the hidden URIs and
	 * the allocated document numbers.
	 */
	private void reprocess() {
		if (dts==null) {
			hideURIs.clear();
			allocator.clear();
			if (super.edges!=null) super.edges.clear();
			if (super.vertices!=null) super.vertices.clear();
			return;
		}
		if (super.edges!=null) super.edges.clear();
		if (super.vertices!=null) super.vertices.clear();

		URI[] uris=dts.getRootURIs();
		if (uris.length==1&&dts.cacheGet(uris[0])==null) { // single uncached root: walk all taxonomies and linkbases
			HashSet<XMLDocumentURI> set=new HashSet<XMLDocumentURI>();
			for (URI uri:GeneralIterable.asIterator(dts.getTaxonomyURIs())) {
				processDocument(dts.getTaxonomyByURI(uri),set,true);
			}
			for (URI uri:GeneralIterable.asIterator(dts.getLinkbaseURIs())) {
				processDocument(dts.getLinkbaseByURI(uri),set,true);
			}
		} else {
			for (URI uri:uris) {
				// Each root gets its own visited set, so a document shared by several roots is
				// walked once per root.
				processDocument(dts.cacheGet(uri),new HashSet<XMLDocumentURI>(),true);
			}
		}
		// drop vertices that ended up without any neighbours
		HashSet<XMLDocumentURI> set=new HashSet<XMLDocumentURI>();
		// Collected first and removed afterwards, so the vertex collection is not modified while
		// being iterated.
		for (XMLDocumentURI uri:getVertices()) {
			if (getNeighborCount(uri)==0) {
				set.add(uri);
			}
		}
		for (XMLDocumentURI uri:set) {
			removeVertex(uri);
		}
	}

	// edges are only added when addEdges is set; below a hidden document the tree is traversed without adding edges.
	// Relations between a linkbase and its parent document are ignored as these are embedded by default.
	private void processDocument(XMLDocumentURI doc,HashSet<XMLDocumentURI> traversalcheck,boolean addEdges) {
		if (doc==null) return;
		if (!traversalcheck.contains(doc)) { // ensure we don't traverse into cycles indefinitely
			traversalcheck.add(doc); // need to add before recursing
			allocator.getNumberOrAllocate(doc); // register numbering of document.
			// A hidden document loses its vertex, but its subtree is still walked with addEdges
			// off, so those documents are numbered without edges from here; a separate visited
			// set lets a visible document still walk them with edges later.
			if (hideURIs.contains(DTSPane.getEffectiveURI(doc))) {
				removeVertex(doc);
				HashSet<XMLDocumentURI> hiddencheck=new HashSet<XMLDocumentURI>(traversalcheck);
				for (Iterator iter=doc.getChildren();iter.hasNext();) {
					XMLDocumentURI uri=(XMLDocumentURI)iter.next();
					processDocument(uri,hiddencheck,false);
				}
			} else {
				for (Iterator iter=doc.getChildren();iter.hasNext();) {
					XMLDocumentURI uri=(XMLDocumentURI)iter.next();
					if (!(uri instanceof XBRLLinkbase&&((XBRLLinkbase)uri).getParentDocument()==doc)
					&& !(doc instanceof XBRLLinkbase&&((XBRLLinkbase)doc).getParentDocument()==uri)) {
						// Edges from or to an embedded linkbase are drawn from or to its parent
						// document instead, unless the parent is missing or the linkbase itself.
						XBRLDocument fromDoc=doc;
						if (fromDoc instanceof XBRLLinkbase&&((XBRLLinkbase)fromDoc).getParentDocument()!=null&&((XBRLLinkbase)fromDoc).getParentDocument()!=fromDoc) {
							fromDoc=((XBRLLinkbase)fromDoc).getParentDocument();
						}
						XBRLDocument toDoc=uri;
						if (toDoc instanceof XBRLLinkbase&&((XBRLLinkbase)toDoc).getParentDocument()!=null&&((XBRLLinkbase)toDoc).getParentDocument()!=toDoc) {
							toDoc=((XBRLLinkbase)toDoc).getParentDocument();
						}
						BasicEdge edge=new BasicEdge((XMLDocumentURI)fromDoc,(XMLDocumentURI)toDoc);
						// A hidden child has any edge to it and its vertex removed, whichever
						// document reaches it.
						if (hideURIs.contains(DTSPane.getEffectiveURI(uri))) {
							removeEdge(edge);
							removeVertex(edge.getPair().getSecond());
						} else {
							if (addEdges) {
								addEdge(edge,edge.getPair());
							}
						}
					}
					// Runs even for skipped parent/linkbase links, so embedded linkbases are still
					// walked.
					processDocument(uri,traversalcheck,addEdges); // recursive call
				}
			}
		}
	}

	public void showAll() {
		hideURIs.clear();
		reprocess();
	}
	
	/**
	 * Only checks the hidden set, not whether the URI is a vertex.
	 */
	public boolean isVisible(URI uri) {
		return !hideURIs.contains(uri);
	}
	
	
}
