package com.rs.xbrl.common.gui.ixbrl;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLDocumentURI;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * IXBRL Browser. A JavaFX WebView in a JFXPanel.
 *
 */
public class IXBRLBrowser extends JFXPanel {
	private static final long serialVersionUID = 754802695981049522L;

	private Frame frame;
	/**
	 * Not serialized, so it may be null after deserialization; every use checks for null.
	 */
	private transient OnIXBRLBrowserEnd atEnd;
	/**
	 * Defaults apply when the html element declares neither inline XBRL namespace. exploreNamespaces
	 * restores them before reading each document.
	 */
	private String documentPrefixIX = "ix";
	private String documentNamespaceIX = "http://www.xbrl.org/2008/inlineXBRL";

	/**
	 * Contructor.
	 *
	 * @param frame The frame that will be using the component.
	 * @param atEnd An action to execute once the file is loaded or if an error occurrs.
	 */
	public IXBRLBrowser(Frame frame, OnIXBRLBrowserEnd atEnd) {
		this.frame = frame;
		this.atEnd = atEnd;
		resetScene();
	}

	/**
	 * Resets the scene to an empty browser.
	 */
	private void resetScene() {
		Platform.runLater(() -> {
			WebView webView = new WebView();
			WebEngine webEngine = webView.getEngine();
			webEngine.titleProperty().addListener((observable, oldValue, newValue) -> {
				// Title changes arrive on the JavaFX thread; Swing components must be updated on
				// the event dispatch thread.
				SwingUtilities.invokeLater(() -> {
					frame.setTitle(newValue);
				});
			});
			webEngine.getLoadWorker().exceptionProperty().addListener((observable, oldValue, newValue) -> {
				// The exception property can change without the load failing, so only a FAILED
				// state is reported.
				if (webEngine.getLoadWorker().getState() == Worker.State.FAILED) {
					// atEnd runs on the Swing thread after a failure but on the JavaFX thread
					// after success.
					SwingUtilities.invokeLater(() -> {
						JOptionPane.showMessageDialog(frame, newValue != null ? (webEngine.getLocation() + "\n" + newValue.getMessage())
								: (webEngine.getLocation() + "\n" + "Unexpected error."), "Loading error...", JOptionPane.ERROR_MESSAGE);
						if (atEnd != null) {
							atEnd.ixbrlBrowserEnd();
						}
					});
				}
			});
			webEngine.getLoadWorker().stateProperty().addListener((observable, oldValue, newValue) -> {
				if (newValue == Worker.State.SUCCEEDED) {
					// jQuery is injected only after a successful load, once for each document.
					loadjQuery(webEngine);
					if (atEnd != null) {
						atEnd.ixbrlBrowserEnd();
					}
				}
			});
			// Fires on every document change, including the change to null when a new load starts;
			// loadStyles ignores null.
			webEngine.documentProperty().addListener((observable, oldValue, newValue) -> {
				loadStyles(observable.getValue());
			});
			// Returning null stops pages from opening new windows.
			webEngine.setCreatePopupHandler(c -> {
				return null;
			});
			webView.setContextMenuEnabled(false);
			webView.setOnContextMenuRequested((ContextMenuEvent event) -> {
				String selection = (String) webView.getEngine().executeScript("window.getSelection().toString()");
				System.out.println("Context menu requested! Selected text: " + selection);
			});
			webView.setOnMousePressed(event -> {
				System.out.println("Mouse pressed " + event);
			});
			webView.setOnMouseReleased(event -> {
				System.out.println("Mouse released " + event);
			});
			this.setScene(new Scene(webView));
		});
	}

	/**
	 * Loads the jQuery script to the current document.
	 *
	 * @param webEngine The web engine of the JavaFX WebView.
	 */
	private static void loadjQuery(WebEngine webEngine) {
		StringBuilder theScript = new StringBuilder();
		InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream("jquery-3.1.1.min.js");
		InputStreamReader isReader = new InputStreamReader(stream);
		BufferedReader buffReader = new BufferedReader(isReader);
		String line;
		try {
			while ((line = buffReader.readLine()) != null) {
				theScript.append(line);
				theScript.append('\n');
			}
			buffReader.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		webEngine.executeScript(theScript.toString());
	}

	/**
	 * Loads the style used to display the inline XBRL tags.
	 * 
	 * @param document The document to be processed.
	 */
	private void loadStyles(Document document) {
		if (document == null) {
			return;
		}
		NodeList nodes = document.getElementsByTagName("html");
		if (nodes.getLength() == 0) {
			// No HTML tag...
			return;
		}
		Element htmlNode = (Element) nodes.item(0);

		exploreNamespaces(htmlNode);

		nodes = document.getElementsByTagName("head");
		Element headNode;
		if (nodes.getLength() > 0) {
			headNode = (Element) nodes.item(0);
		} else {
			// A missing head is created and appended as the last child of html.
			headNode = document.createElementNS("http://www.w3.org/1999/xhtml", "head");
			htmlNode.appendChild(headNode);
		}
		Element styleNode = document.createElementNS("http://www.w3.org/1999/xhtml", "style");
		styleNode.setAttribute("type", "text/css");
		styleNode.setTextContent(getStylesAsString());

		headNode.appendChild(styleNode);

		recurseProcess(document.getChildNodes());
	}

	/**
	 * Explores the document to find out the namespace and prefix for the inline XBRL nodes.
	 * 
	 * @param htmlNode The HTML node.
	 */
	private void exploreNamespaces(Element htmlNode) {
		documentPrefixIX = "ix";
		documentNamespaceIX = "http://www.xbrl.org/2008/inlineXBRL";
		NamedNodeMap attributes = htmlNode.getAttributes();
		int len = attributes.getLength();
		for (int i = 0; i < len; i++) {
			Node attribute = attributes.item(i);
			String localName = attribute.getNodeName();
			if (localName.startsWith("xmlns:")) {
				String ns = attribute.getNodeValue();
				if ("http://www.xbrl.org/2008/inlineXBRL".equals(ns)) {
					documentNamespaceIX = "http://www.xbrl.org/2008/inlineXBRL";
					// Strips the six-character "xmlns:" so only the prefix is kept. The first
					// matching 2008 or 2013 declaration wins.
					documentPrefixIX = localName.substring(6);
					break;
				} else if ("http://www.xbrl.org/2013/inlineXBRL".equals(ns)) {
					documentNamespaceIX = "http://www.xbrl.org/2013/inlineXBRL";
					documentPrefixIX = localName.substring(6);
					break;
				}
			}
		}
	}

	/**
	 * Goes recursively through the different nodes for the supported tags.
	 * 
	 * @param nodes The children node to explore.
	 */
	private void recurseProcess(NodeList nodes) {
		if (nodes == null) {
			return;
		}
		for (int i = 0, len = nodes.getLength(); i < len; i++) {
			Node node = nodes.item(i);
			checkNode(node);
		}
	}

	/**
	 * Checks if the node is a supported inline XBRL node.
	 * 
	 * @param node The node to be checked.
	 */
	private void checkNode(Node node) {
		String n = node.getLocalName();
		if (n == null) {
			return;
		}
		// Names are lowercased, so the check values passed to localis must be lowercase as well.
		n = n.toLowerCase();
		if (localis(n, "nonfraction")) {
			wrapIXnode(node, "nonFraction");
		} else if (localis(n, "nonnumeric")) {
			wrapIXnode(node, "nonNumeric");
		} else if (localis(n, "continuation")) {
			wrapIXnode(node, "continuation");
		} else if (localis(n, "footnote")) {
			wrapIXnode(node, "footnote");
		}
		// Recursion continues into the wrapped node's own children, so nested inline XBRL tags are
		// also wrapped. replaceChild keeps the span at the same index, so the caller's loop over
		// the sibling list stays aligned.
		recurseProcess(node.getChildNodes());
	}

	/**
	 * Checks if the local name is the same as the check value - whichever namespace has been used.
	 * 
	 * @param n The local name.
	 * @param check The name to check against.
	 * @return <code>true</code> if the local name is the same as the check value, <code>false</code> otherwise.
	 */
	private boolean localis(String n, String check) {
		int nlen = n.length();
		int clen = check.length();
		// Only the length of the prefix part is compared, not its text. With prefix "ix",
		// "ix:nonfraction" matches because 14 = 2 + 1 + 11, and any other two-character prefix
		// plus a separator matches too.
		int slen = documentPrefixIX.length();
		if (nlen == clen) {
			if (n.equals(check)) {
				return true;
			}
		} else if (nlen == slen + 1 + clen) {
			if (n.substring(slen + 1).equals(check)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Wraps the inline XBRL node into a new span tag with the corresponding class name.
	 * 
	 * @param node The inline XBRL node.
	 * @param className The class name to be used for the span tag.
	 */
	private void wrapIXnode(Node node, String className) {
		Node parent = node.getParentNode();
		// A span parent whose only attribute is "class" is reused by overwriting that class. In
		// that case no tooltip div is added.
		if ("span".equalsIgnoreCase(parent.getNodeName())) {
			NamedNodeMap attributes = parent.getAttributes();
			if (attributes.getLength() == 1) {
				Node attribute = attributes.item(0);
				String attrName = attribute.getNodeName();
				if ("class".equalsIgnoreCase(attrName)) {
					attribute.setNodeValue(className);
					return;
				}
			}
		}
		Document destDocument = node.getOwnerDocument();
		Node spanNode = destDocument.createElementNS("http://www.w3.org/1999/xhtml", "span");

		Node classAttr = destDocument.createAttribute("class");
		classAttr.setNodeValue(className);
		spanNode.getAttributes().setNamedItem(classAttr);

		// Replace before appending. Appending first would detach the node from its parent, and
		// replaceChild would then fail because the node is no longer a child.
		parent.replaceChild(spanNode, node);
		spanNode.appendChild(node);

		Node divNode = destDocument.createElementNS("http://www.w3.org/1999/xhtml", "div");
		Node divClassAttr = destDocument.createAttribute("class");
		divClassAttr.setNodeValue("tooltiptext");
		divNode.getAttributes().setNamedItem(divClassAttr);

		// The tooltip lists each attribute as name=value, with line breaks between entries. A node
		// with no attributes gets an empty tooltip.
		NamedNodeMap attributes = node.getAttributes();
		StringBuilder line;
		for (int i = 0; i < attributes.getLength(); i++) {
			if (i > 0) {
				divNode.appendChild(destDocument.createElementNS("http://www.w3.org/1999/xhtml", "br"));
			}
			line = new StringBuilder();
			Node attribute = attributes.item(i);
			line.append(attribute.getNodeName());
			line.append("=");
			line.append(attribute.getNodeValue());
			divNode.appendChild(destDocument.createTextNode(line.toString()));
		}
		spanNode.appendChild(divNode);
	}

	/**
	 * Reads the style sheet for the inline XBRL nodes from the "ixbrl.css" resource.
	 * 
	 * @return A string containing all the style tags for the inline XBRL nodes.
	 */
	private static String getStylesAsString() {
		StringBuilder styleSheet = new StringBuilder();
		// The leading newline starts the CSS on its own line inside the style element.
		styleSheet.append('\n');
		InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream("ixbrl.css");
		InputStreamReader isReader = new InputStreamReader(stream);
		BufferedReader buffReader = new BufferedReader(isReader);
		String line;
		try {
			while ((line = buffReader.readLine()) != null) {
				styleSheet.append(line);
				styleSheet.append('\n');
			}
			buffReader.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return styleSheet.toString();
	}

	/**
	 * Resets the panel with an empty WebView.
	 */
	public void reset() {
		// Builds a new WebView and engine with fresh listeners. The old scene and its document are
		// discarded.
		resetScene();
	}

	/**
	 * Sets the DTS container as containing the information to be displayed into the panel.
	 * 
	 * @param dts DTS container that is to be displayed.
	 */
	public void setDTSContainer(final DTSContainer dts) {
		dts.addPropertyChangeListener("IxbrlStart", new PropertyChangeListener() {
			String fileToLoad = null;

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Removes itself first, so each call to setDTSContainer loads only the first
				// "IxbrlStart" event. Later events need another call.
				dts.removePropertyChangeListener("IxbrlStart", this);
				Object newValue = evt.getNewValue();

				if (newValue instanceof XMLDocumentURI) {
					fileToLoad = ((XMLDocumentURI) newValue).getDocumentURI().toString();
				}

				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						try {
							String toLoad = null;
							if (fileToLoad != null) {
								toLoad = fileToLoad;
								fileToLoad = null;
								// For example, "jar:/a/b.jar!/r.html" becomes
								// "jar:file:/a/b.jar!/r.html".
								if (toLoad.startsWith("jar:")) {
									toLoad = "jar:file:" + toLoad.substring(4);
								}
							}
							if (toLoad != null) {
								// Assumes the scene from resetScene is already set.
								// Platform.runLater runs tasks in submission order, so the
								// constructor's task runs before this one.
								Parent root = getScene().getRoot();
								if (root instanceof WebView) {
									WebEngine webEngine = ((WebView) root).getEngine();
									webEngine.load(toLoad);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (atEnd != null) {
								atEnd.ixbrlBrowserEnd();
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Saves the content of the currently displayed HTML file to the specified file name.
	 * 
	 * @param tempFileName The fully qualified name of the file to create.
	 */
	public void saveContentToFile(final String tempFileName) {
		// The document is read on the JavaFX thread, so the file is written after this method
		// returns, not before.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				Parent root = getScene().getRoot();
				if (root instanceof WebView) {
					WebEngine webEngine = ((WebView) root).getEngine();
					Document document = webEngine.getDocument();
					FileOutputStream to = null;
					try {
						to = new FileOutputStream(tempFileName);

						Transformer transformer = TransformerFactory.newInstance().newTransformer();
						transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
						transformer.setOutputProperty(OutputKeys.METHOD, "xml");
						transformer.setOutputProperty(OutputKeys.INDENT, "yes");
						transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
						// This output key is specific to the Apache/Xalan transformer. Other
						// transformers may ignore it.
						transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

						transformer.transform(new DOMSource(document), new StreamResult(new OutputStreamWriter(to, "UTF-8")));
					} catch (IOException | TransformerFactoryConfigurationError | TransformerException e) {
						e.printStackTrace();
					} finally {
						if (to != null) {
							try {
								to.close();
							} catch (IOException e) {
								// Ignore.
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Once the browser ends opening the file or if an error occurs, we call this to
	 * let the external stuff execute.
	 */
	public interface OnIXBRLBrowserEnd {
		/**
		 * Called when the file has finished loading or an error has occurred.
		 */
		void ixbrlBrowserEnd();
	}
}
