/*
 * Starts the editor on the sample taxonomy, clicks the graph button of the documents pane and
 * waits for the graph dialog by its title. Each edge of the graph in the dialog's
 * VisualizationViewer becomes a "source -> target" string of file names, and the schema must have
 * an edge to each of the five linkbases.
 */
package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.TaxonomyTabsSupport.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.ihr.xbrl.om.XMLDocumentURI;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.visualization.VisualizationViewer;

/** Graph... in the documents tab shows the documents of the DTS and their references as a graph. */
class DtsGraphTest {

	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	@Test
	void dtsGraph() throws Exception {
		GuiApplication app = start("sample.xsd");
		DTSPane pane = find(app.getContentPane(), DTSPane.class, p -> true);
		onEdt(() -> {
			button(pane, Messages.getString("DTSPane.graphButton.text")).doClick();
			return null;
		});
		JDialog dlg = waitFor(JDialog.class, d -> Messages.getString("DTSPane.graphTitle").equals(d.getTitle()));
		Set<String> edges = onEdt(() -> {
			@SuppressWarnings("unchecked")
			Graph<XMLDocumentURI, Object> g = find(dlg, VisualizationViewer.class, v -> true).getGraphLayout().getGraph();
			Set<String> ret = new HashSet<String>();
			for (Object e : g.getEdges()) {
				// Each edge is read from source to destination, so direction matters: an edge from
				// a linkbase to the schema would not match.
				ret.add(name(g.getSource(e)) + " -> " + name(g.getDest(e)));
			}
			return ret;
		});
		for (String lb : new String[] { "sample-lab.xml", "sample-pre.xml", "sample-cal.xml", "sample-def.xml", "sample-ref.xml" }) {
			assertTrue(edges.contains("sample.xsd -> " + lb), edges.toString());
		}
	}

	/**
	 * Keeps the text after the last slash, so a URI ending in /sample/sample-lab.xml gives
	 * sample-lab.xml; with no slash the whole string is kept.
	 */
	private static String name(XMLDocumentURI doc) {
		String s = doc.getDocumentURI().toString();
		return s.substring(s.lastIndexOf('/') + 1);
	}
}
