/* Stand-in for the XBRL engine's header cell of a table layout: one definition node placed on an axis, with its
 * label, sub-cells and the aspects it fixes per rule-set tag. The plain layout makes no roll-up, total, net or
 * negated cells and no title cells. */
package com.ihr.xbrl.om.table.layout;

import com.ihr.xbrl.om.table.definition.ConceptAspectInterface;
import com.ihr.xbrl.om.table.definition.XBRLDefinitionNode;
import com.ihr.xbrl.om.table.errors.XTValidationException;
import com.ihr.xbrl.om.table.structural.Aspect;
import com.ihr.xbrl.om.table.structural.AspectAndDistanceToLeaf;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CellHeader {

	private CellHeader parent;
	private final List<CellHeader> children = new ArrayList<CellHeader>();
	private final XBRLDefinitionNode node;
	private final String label;
	private boolean usable = true;
	private final Map<String, List<AspectAndDistanceToLeaf>> aspects = new LinkedHashMap<String, List<AspectAndDistanceToLeaf>>();

	public CellHeader(XBRLDefinitionNode node, String label) {
		this.node = node;
		this.label = label;
	}

	public XBRLDefinitionNode getNode() {
		return node;
	}

	public CellHeader getParent() {
		return parent;
	}

	public void addChild(CellHeader child) {
		child.parent = this;
		children.add(child);
	}

	public List<CellHeader> getChildren() {
		return Collections.unmodifiableList(children);
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public String getLabel() {
		return label;
	}

	public boolean isTitle() {
		return false;
	}

	/** False for an abstract node: the cell carries no facts. */
	public boolean isUsable() {
		return usable;
	}

	public void setUsable(boolean usable) {
		this.usable = usable;
	}

	public boolean isRollUp() {
		return false;
	}

	/** True when one of the children is a roll-up cell. */
	public boolean hasRollUp() {
		for (CellHeader c : children)
			if (c.isRollUp())
				return true;
		return false;
	}

	public boolean isRollUpPositionLeft() {
		return false;
	}

	public boolean isTotal() {
		return false;
	}

	public boolean isNet() {
		return false;
	}

	public boolean isNegated() {
		return false;
	}

	/** True when the cell fixes a concept that is abstract. */
	public boolean isConceptAbstract() {
		for (Aspect a : getAllAspects()) {
			if (!(a instanceof ConceptAspectInterface) || node == null || node.getContainer() == null)
				continue;
			try {
				XMLElementDefinition e = node.getContainer().getConcept(((ConceptAspectInterface) a).getConcept(null));
				return e != null && e.isAbstract();
			} catch (XTValidationException ex) {
				return false;
			}
		}
		return false;
	}

	/** Records an aspect this cell fixes under a rule-set tag. */
	public void addAspect(String tag, Aspect aspect) {
		List<AspectAndDistanceToLeaf> l = aspects.get(tag);
		if (l == null) {
			l = new ArrayList<AspectAndDistanceToLeaf>();
			aspects.put(tag, l);
		}
		l.add(new AspectAndDistanceToLeaf(aspect, depthBelow()));
	}

	private int depthBelow() {
		int d = 0;
		for (CellHeader c : children)
			d = Math.max(d, c.depthBelow() + 1);
		return d;
	}

	/** The rule-set tags under which this cell fixes aspects. */
	public Collection<String> getTagSelector() {
		return Collections.unmodifiableSet(aspects.keySet());
	}

	/** The aspects fixed under one tag. */
	public Iterator<AspectAndDistanceToLeaf> getAspects(String tag) {
		List<AspectAndDistanceToLeaf> l = aspects.get(tag);
		return l == null ? Collections.<AspectAndDistanceToLeaf>emptyIterator() : l.iterator();
	}

	/** All aspects of the cell, whatever the tag. */
	public List<Aspect> getAllAspects() {
		List<Aspect> l = new ArrayList<Aspect>();
		for (List<AspectAndDistanceToLeaf> v : aspects.values())
			for (AspectAndDistanceToLeaf a : v)
				l.add(a.getAspect());
		return l;
	}

	@Override
	public String toString() {
		return label;
	}
}
