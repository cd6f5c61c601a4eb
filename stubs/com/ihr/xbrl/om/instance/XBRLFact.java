/* Stand-in for the XBRL engine's fact: an item or tuple element of an instance (an XMLFragment whose children
 * and text are its XML content), with the state the editor keeps on it: blank (no value entered yet), dead
 * (removed from its list), and the history of its values. */
package com.ihr.xbrl.om.instance;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLDocument;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

public abstract class XBRLFact extends XMLFragment {

	public static final QName ID = new QName("id");

	/** One earlier value of a fact */
	public static class HistoryEntry {
		private final Date date;
		private final String value;

		HistoryEntry(Date date, String value) {
			this.date = date;
			this.value = value;
		}

		public Date getDate() {
			return date;
		}

		public String getValue() {
			return value;
		}
	}

	private static final Processor PROCESSOR = new Processor(false);

	private XMLElementDefinition definition;
	private boolean blank;
	private boolean dead;
	private final List<HistoryEntry> history = new ArrayList<HistoryEntry>();

	protected XBRLFact(DTSContainer container, XMLElementDefinition definition) {
		super(container, definition == null ? null : definition.getQName());
		this.definition = definition;
		this.blank = true;
	}

	// ------------------------------------------------------------------ factories

	public static XBRLFactTuple createTupleInstance(XBRLFactsList parent, XBRLTuple tuple, boolean add) {
		return new XBRLFactTuple(parent, tuple, add);
	}

	/** A numeric item fact; value null leaves it blank */
	public static XBRLFactNumeric createNumericItemInstance(XBRLFactsList parent, XBRLItem item, XBRLContext context,
			XBRLUnit unit, Number value, XBRLNumber.ExactitudeMode mode, int exactitude, boolean add) {
		return new XBRLFactNumeric(parent, context, item, unit, value, exactitude, mode, null, add);
	}

	/** A fraction item fact; null numerator or denominator leaves it blank */
	public static XBRLFactNumeric createFractionItemInstance(XBRLFactsList parent, XBRLItem item,
			XBRLContext context, XBRLUnit unit, Number numerator, Number denominator, boolean add) {
		XBRLFactNumeric f = new XBRLFactNumeric(parent, context, item, unit, add);
		if (numerator != null && denominator != null)
			f.setValue(numerator, denominator.intValue());
		return f;
	}

	/** A non-numeric item fact; value null leaves it blank */
	public static XBRLFactNonNumeric createNonNumericItemInstance(XBRLFactsList parent, XBRLItem item,
			XBRLContext context, String value, boolean add) {
		XBRLFactNonNumeric f = new XBRLFactNonNumeric(parent, context, item, add);
		if (value != null)
			f.setValue(value);
		return f;
	}

	// ------------------------------------------------------------------ identity

	/** The concept the fact reports */
	public XMLElementDefinition getElementDefinition() {
		if (definition == null && getContainer() != null && getNodeName() != null)
			definition = getContainer().getConcept(getNodeName());
		return definition;
	}

	public String getId() {
		return getAttributeValue(ID);
	}

	public void setId(String id) {
		if (id == null)
			removeAttribute(ID);
		else
			addAttribute(ID, id);
	}

	/** The fact's id, giving it a new one unique in its instance when it has none */
	public String getOrGenerateId() {
		String id = getId();
		if (id == null || id.isEmpty()) {
			XBRLInstance inst = getInstance();
			int n = 1;
			do {
				id = "f" + n++;
			} while (inst != null && inst.getInstanceRootNode().findFactById(id) != null);
			setId(id);
		}
		return id;
	}

	/** The instance the fact belongs to, or null when it is not in one */
	public XBRLInstance getInstance() {
		XBRLDocument d = getParentDocument();
		return d instanceof XBRLInstance ? (XBRLInstance) d : null;
	}

	/** The list (root or tuple) the fact is in, or null */
	public XBRLFactsList getParentXBRLFactsList() {
		XMLFragment p = getParent();
		return p instanceof XBRLFactsList ? (XBRLFactsList) p : null;
	}

	/** The fact's element as a Saxon node (parsed from its XML text) */
	public XdmNode getDocument() {
		try {
			return PROCESSOR.newDocumentBuilder().build(new StreamSource(new StringReader(toString())));
		} catch (SaxonApiException e) {
			return null;
		}
	}

	/** An XPath to the fact in its instance, e.g. /xbrli:xbrl/*[12] */
	public String getXPointerXPath2Scheme() {
		StringBuilder sb = new StringBuilder();
		XMLFragment f = this;
		while (f.getParent() != null) {
			int i = f.getParent().getElementList().indexOf(f) + 1;
			sb.insert(0, "/*[" + i + "]");
			f = f.getParent();
		}
		sb.insert(0, "/*[1]");
		return sb.toString();
	}

	// ------------------------------------------------------------------ state

	/** True while no value has been given */
	public boolean isBlank() {
		return blank;
	}

	public void setBlank(boolean blank) {
		if (blank && !this.blank) {
			record();
			removeAllChildren();
		}
		this.blank = blank;
	}

	/** True once removed from its list */
	public boolean isDead() {
		return dead;
	}

	public boolean isDeleted() {
		return dead;
	}

	void setDead(boolean dead) {
		this.dead = dead;
	}

	@Override
	public void markDead() {
		super.markDead();
		dead = true;
	}

	@Override
	public void setValue(String text) {
		record();
		super.setValue(text);
		blank = text == null;
		if (text != null)
			removeAttribute(XSI_NIL);
	}

	@Override
	public void setValue(XdmValue v) {
		record();
		super.setValue(v);
		blank = v == null;
		if (v != null)
			removeAttribute(XSI_NIL);
	}

	public void setValue(QName q) {
		if (q == null) {
			setValue((XdmValue) null);
			return;
		}
		setValue(new net.sf.saxon.s9api.XdmAtomicValue(new net.sf.saxon.s9api.QName(
				q.getPrefix() == null ? "" : q.getPrefix(), q.getNamespaceURI(), q.getLocalPart())));
	}

	@Override
	public void setNil(boolean nil) {
		if (nil != isNil())
			record();
		super.setNil(nil);
		if (nil)
			blank = false;
	}

	/** Keeps the current value in the history before it changes */
	private void record() {
		if (history == null || blank && !isNil())
			return;
		String v = isNil() ? "nil" : getStringValue();
		if (history.isEmpty() || !history.get(history.size() - 1).getValue().equals(v))
			history.add(new HistoryEntry(new Date(), v));
	}

	public List<HistoryEntry> getHistory() {
		return history;
	}

	/** The earlier values of the fact as an HTML table (date, value), or a note when it has none */
	public String getHistoryAsHTMLString() {
		StringBuilder sb = new StringBuilder("<html>");
		if (history.isEmpty()) {
			sb.append("No previous values");
		} else {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sb.append("<table><tr><th>Date</th><th>Value</th></tr>");
			for (HistoryEntry e : history)
				sb.append("<tr><td>").append(df.format(e.getDate())).append("</td><td>")
						.append(e.getValue().replace("&", "&amp;").replace("<", "&lt;")).append("</td></tr>");
			sb.append("</table>");
		}
		return sb.append("</html>").toString();
	}

	/**
	 * Duplicate facts (XBRL 2.1 section 4.10): another fact of the same concept in the same list, with an equal
	 * context and unit (and language for strings).
	 */
	public boolean isDuplicate(XBRLFact other) {
		if (other == null || other == this || getClass() != other.getClass())
			return false;
		if (getNodeName() == null || !getNodeName().equals(other.getNodeName()))
			return false;
		if (getParentXBRLFactsList() != other.getParentXBRLFactsList())
			return false;
		return duplicateContent(other);
	}

	/** The parts beyond concept and parent that make two facts duplicates */
	protected boolean duplicateContent(XBRLFact other) {
		return true;
	}

	/** Copies the fact's state (not its parent) into a fact of the same kind */
	protected void copyFactInto(XBRLFact target) {
		copyInto(target);
		for (java.util.Map.Entry<String, String> e : getInScopeNamespaces().entrySet())
			if (!"xml".equals(e.getKey()) && target.lookupNamespaceURI(e.getKey()) == null)
				target.addNamespace(e.getKey(), e.getValue());
		target.definition = definition;
		target.blank = blank;
		target.history.addAll(history);
	}

	/** The facts, in document order, of the list and of its tuples */
	static void collectAll(XBRLFactsList list, List<XBRLFact> out) {
		for (Iterator<XBRLFact> it = list.iterator(); it.hasNext();) {
			XBRLFact f = it.next();
			out.add(f);
			if (f instanceof XBRLFactTuple)
				collectAll((XBRLFactTuple) f, out);
		}
	}
}
