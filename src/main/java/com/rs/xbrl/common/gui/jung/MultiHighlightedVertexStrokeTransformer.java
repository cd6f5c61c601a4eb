/*
 * Chooses the stroke for each graph vertex. The transformer is itself a set: callers add documents
 * to mark them highlighted. Each lookup returns the highlighted stroke for members and the normal
 * stroke otherwise.
 */
package com.rs.xbrl.common.gui.jung;

import com.ihr.xbrl.om.XMLDocumentURI;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.util.HashSet;

import org.apache.commons.collections15.Transformer;

public class MultiHighlightedVertexStrokeTransformer<T> extends HashSet<T> implements Transformer<XMLDocumentURI,Stroke> {

	private BasicStroke normal;
	private BasicStroke highlighted;
	
	public MultiHighlightedVertexStrokeTransformer(BasicStroke normal,BasicStroke highlighted) {
		this.normal=normal;
		this.highlighted=highlighted;
	}

	public Stroke transform(XMLDocumentURI i) {
		return contains(i)?highlighted:normal;
	}
}
