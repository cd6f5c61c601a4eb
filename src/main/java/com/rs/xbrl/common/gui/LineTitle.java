/*
 * Builds a tree of form-view header titles from one of three sources: a table-linkbase breakdown
 * or definition node, a coordinate element with axis-member relationships, or a laid-out
 * CellHeader. Each constructor sets the label text, the abstract, title and open flags, the
 * roll-up position and a list of dimension-value pairs that identify the header, then recurses to
 * build the child titles. The XMLFragment constructor passes itself as each child's parent, while
 * the CellHeader constructor leaves parent null. isOpen and clear walk down through the children,
 * and copyDimensionsTo walks up through the parents.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.Dimension.DimensionType;
import com.ihr.xbrl.dts.LabelsProviderBasic;
import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.om.XBRLAttribute;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.formula.errors.XFValidationException;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.table.HasBreakdownTree;
import com.ihr.xbrl.om.table.HasParentChildAttribute;
import com.ihr.xbrl.om.table.XBRLDefinitionNodeUse;
import com.ihr.xbrl.om.table.definition.ConceptAspectInterface;
import com.ihr.xbrl.om.table.definition.DimensionAspectInterface;
import com.ihr.xbrl.om.table.definition.DimensionExplicitRule;
import com.ihr.xbrl.om.table.definition.ExplicitDimensionAspectInterface;
import com.ihr.xbrl.om.table.definition.PeriodAspectInterface;
import com.ihr.xbrl.om.table.definition.TypedDimensionAspectInterface;
import com.ihr.xbrl.om.table.definition.TypedDimensionAspectNode;
import com.ihr.xbrl.om.table.definition.XBRLBreakdown;
import com.ihr.xbrl.om.table.definition.XBRLClosedDefinitionNode;
import com.ihr.xbrl.om.table.definition.XBRLDefinitionNode;
import com.ihr.xbrl.om.table.definition.XBRLOpenDefinitionNode;
import com.ihr.xbrl.om.table.definition.XBRLRuleNode;
import com.ihr.xbrl.om.table.errors.XTValidationException;
import com.ihr.xbrl.om.table.layout.CellHeader;
import com.ihr.xbrl.om.table.layout.OpenCellHeader;
import com.ihr.xbrl.om.table.structural.Aspect;
import com.ihr.xbrl.om.table.structural.AspectAndDistanceToLeaf;
import com.ihr.xbrl.om.table.structural.XBRLStructuralTable;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.util.GeneralIterable;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.xml.namespace.QName;

import net.sf.saxon.s9api.XdmNode;

public class LineTitle implements TreeMember {
	
	/**
	 * Tells whether a coordinate's time reference points at the start or the end of the period.
	 * END is the default.
	 */
	public enum Instant {END,START};

	public enum Position {LEFT,RIGHT};
	
	private TreeMember parent;
	private boolean bAbstract = false;
	private boolean bIsTitle = false;
	private Vector<LineTitle> subTitles = new Vector<LineTitle>();
	/**
	 * Dimension-value pairs that place facts under this header. Closed coordinates, rule nodes and
	 * cell headers fill this list.
	 */
	private Vector<DimensionAndValuePair> vDimAndValues = new Vector<DimensionAndValuePair>();
	/**
	 * Set only for an open coordinate, from its last explicit or typed dimension child. Otherwise
	 * it stays null.
	 */
	private DimensionAndValueListWithKey vDimAndValuesWithKeys = null;
	/**
	 * Each constructor replaces this default. It becomes null when a breakdown or definition node
	 * has no label and is not an XBRLResource.
	 */
	private String text = "Unknown label"; //$NON-NLS-1$
	private QName primaryItem = null;
	private XBRLResource resource = null;
	private Instant instant = Instant.END;
	private Position position = Position.RIGHT;
	/**
	 * Null unless a time reference carries an offset attribute that parses as an int.
	 */
	private Integer offset = null;
	private boolean bHasTimeReference = false;
	private boolean bOpen = false;
	private XBRLPeriod period = null; 
	/**
	 * Set only by the CellHeader constructor. The other constructors leave it null.
	 */
	private CellHeader cell = null; 

	/**
	 * Returns the cell first, then its ancestors up to the root. For a cell C under B under A, the
	 * result is [C, B, A].
	 */
	private CellHeader[] getCellAndParents(CellHeader cell) {
		LinkedList<CellHeader> cells = new LinkedList<CellHeader>();
		cells.add(cell);
		CellHeader parent = cell.getParent();
		while (parent != null) {
			cells.add(parent);
			parent = parent.getParent();
		}
		return cells.toArray(new CellHeader[cells.size()]);
	}

	/**
	 * The copy keeps the scalar fields and the same child LineTitle objects, which become shared
	 * with lt. It has no parent and exactly one dimension pair, dimAndValue; lt's pairs, keyed
	 * list, period and cell are not carried over.
	 */
	public LineTitle(LineTitle lt, DimensionAndValuePair dimAndValue) {
		parent = null;
		bAbstract = lt.bAbstract;
		bIsTitle = lt.bIsTitle;
		subTitles.addAll(lt.subTitles);
		text = lt.text;
		primaryItem = lt.primaryItem;
		resource = lt.resource;
		instant = lt.instant;
		position = lt.position;
		offset = lt.offset;
		bHasTimeReference = lt.bHasTimeReference;
		bOpen = lt.bOpen;
		vDimAndValues.add(dimAndValue);
	}

	/**
	 * Picks a path by the element's runtime type. A breakdown becomes a title, a definition node
	 * is read as open or closed and, if it is a rule node, as a rule. Any other element is read as
	 * a coordinate.
	 */
	public LineTitle(TreeMember p, XMLFragment el, DTSBase dtsBase) {
		parent = p;
		boolean bHasLabel = false;
		if (el instanceof XBRLBreakdown) {
			// process as breakdown
			XBRLBreakdown breakdown = (XBRLBreakdown) el;
			processBreakdownTree(breakdown);
			processParentChild(breakdown);
			bIsTitle = true;
			try {
				// Uses the first label found. When there are none, next() throws and text becomes
				// null.
				this.text = LabelsProviderBasic.getLabels(el).iterator().next();
				bHasLabel = true;
			} catch (NoSuchElementException nsee) {
				text = null;
			}
		} else if (el instanceof XBRLDefinitionNode) {
			// process as definition node
			XBRLDefinitionNode definitionNode = (XBRLDefinitionNode) el;
			processBreakdownTree(definitionNode);
			processOpenClosed(definitionNode);
			if (el instanceof XBRLRuleNode) {
				// process as rule node
				processRuleNode((XBRLRuleNode) el);
				if (el instanceof XBRLClosedDefinitionNode)
					processParentChild((XBRLClosedDefinitionNode) el);
			}
			try {
				this.text = LabelsProviderBasic.getLabels(el).iterator().next();
				bHasLabel = true;
			} catch (NoSuchElementException nsee) {
				text = null;
			}

		} else {
			// process as coordinate
			bOpen = FormViewPanel.openAxisCoord.equals(el.getNodeName());
			for (Iterator<XMLFragment> it = el.getElements(); it.hasNext();) {
				XMLFragment e = it.next();

				if (bOpen) {
					if (FormViewPanel.xRexplicitDimCoord.equals(e.getNodeName())
							|| FormViewPanel.xRtypedDimCoord.equals(e.getNodeName())) {
						vDimAndValuesWithKeys = new DimensionAndValueListWithKey(e);						
					}
				} else {
					if (FormViewPanel.primaryItem.equals(e.getNodeName()))
						primaryItem = e.getAttributeQNameValue(FormViewPanel.name);
					else if (FormViewPanel.timeReference.equals(e.getNodeName())) {
						bHasTimeReference = true;
						XBRLAttribute attr = e.getAttribute(FormViewPanel.instant);
						if (attr != null) {
							String instant = attr.getStringValue();
							if ("start".equals(instant)) //$NON-NLS-1$
								this.instant = Instant.START;
							else if ("end".equals(instant)) //$NON-NLS-1$
								this.instant = Instant.END;
						}
						attr = e.getAttribute(FormViewPanel.offset);
						if (attr != null) {
							try {
								// An offset such as "-1" is kept as -1. Text that is not a number
								// leaves offset null.
								int ivalue = Integer.valueOf(attr.getStringValue()).intValue();
								offset = new Integer(ivalue);
							} catch (NumberFormatException nfe) {						
							}
						}
						
					} else if (FormViewPanel.explicitDimCoord.equals(e.getNodeName())) {
						DimensionAndValuePair da = new DimensionAndValuePair(e);
						vDimAndValues.add(da);
					} else if (FormViewPanel.typedDimCoord.equals(e.getNodeName())) {
						DimensionAndValuePair da = new DimensionAndValuePair(e);
						vDimAndValues.add(da);
					}
				}
			}
			// Abstract is false when the attribute is absent.
			bAbstract = el.getAttributeBooleanValue(FormViewPanel.qAbstract, false);
			XBRLArcroleType arcroleType = null;
			try {
			// When the container defines no axis-member arcrole type, get(0) throws and
			// arcroleType stays null.
			arcroleType = el.getContainer()
									.getArcroleType("http://www.eurofiling.info/arcrole/2010/axis-member") //$NON-NLS-1$
									.get(0);
			} catch (IndexOutOfBoundsException ioobe) {
			}
			for (XBRLRelationship relation : el.getFromRelationships(arcroleType, dtsBase, FormViewPanel.FormOrderComparator)) {
				LineTitle lt = new LineTitle(this, relation.getTo(), dtsBase);
				String position = relation.getAttributeValue(FormViewPanel.position);
				// Together with setPosition, only the value "left" gives Position.LEFT. Absent,
				// "right" or any other value gives RIGHT.
				if (position != null)
					if ("right".equals(position)) position = null;  //$NON-NLS-1$
				lt.setPosition(position);
				String title = relation.getAttributeValue(FormViewPanel.title);
				if (title != null) {
					// Boolean parsing gives true only for "true", ignoring case. Any other value
					// gives false.
					lt.bIsTitle = new Boolean(title).booleanValue();
				}
				subTitles.add(lt);
			}
		} 
		// A label already found for a breakdown or definition node is kept. The labels provider
		// instance is asked only when none was found.
		if (el instanceof XBRLResource) {
			if (!bHasLabel)
				this.text = LabelsProviderInstance.getLabelsProvider().getLabel((XBRLResource)el);
			resource = (XBRLResource)el;
		}
	}

	/**
	 * PARENT_FIRST maps to RIGHT and CHILDREN_FIRST to LEFT. With no order defined, the position
	 * keeps its current value, RIGHT by default.
	 */
	private void processParentChild(HasParentChildAttribute el) {
		if (el.isParentChildOrderDefined()) {
			switch (el.getParentChildOrder()) {
			case PARENT_FIRST:
				setPosition("right"); //$NON-NLS-1$
				break;
			case CHILDREN_FIRST:
				setPosition("left"); //$NON-NLS-1$
				break;
			}			
		}
	}
	
	/**
	 * Reads only the untagged rule set. Bit 0x01 of the aspect mask sets primaryItem, left
	 * unchanged if the resolver throws. Bit 0x20 adds a pair for each explicit dimension rule
	 * whose name and static member are both non-null.
	 */
	private void processRuleNode(XBRLRuleNode ruleNode) {
		bAbstract = ruleNode.isAbstract();
		XBRLRuleNode.RuleSet ruleSetWithTags = ruleNode.getRuleSetByTag("**TAG_NAME_FOR_UNTAGGED_RULE_SET**");			
		// bit 0x01: concept aspect
		if ((ruleSetWithTags.getAspects() & 1) == 1) {
			try {
				primaryItem = ruleSetWithTags.getConceptAspectResolver().getConcept(null);
			} catch (XTValidationException vex) {				
			}
		}
		// bit 0x20: dimension aspects
		if ((ruleSetWithTags.getAspects() & 0x20) == 0x20) {
			for (DimensionAspectInterface dimension : ruleSetWithTags.getDimensionResolver()) {
				QName dimensionName = dimension.getDimension();
				if (dimension instanceof DimensionExplicitRule) {
					QName dimensionValue = ((DimensionExplicitRule) dimension).getStaticMember();
					if (dimensionName != null && dimensionValue != null) {
						DimensionAndValuePair da = new DimensionAndValuePair(dimensionName, dimensionValue, DimensionType.EXPLICIT);
						vDimAndValues.add(da);
					}
				}
			}
		}
	}

	private void processOpenClosed(XBRLDefinitionNode ruleNode) {
		if (ruleNode instanceof XBRLOpenDefinitionNode)
			bOpen = true;
		else
			bOpen = false;
	}

	/**
	 * Each child is built with a null DTS base, so it always follows the breakdown or
	 * definition-node path, never the coordinate path.
	 */
	private void processBreakdownTree(HasBreakdownTree t) {
		if (!t.isLeaf()) {
			for (XBRLDefinitionNodeUse tu : GeneralIterable.asIterator(t.getBreakdownTree())) {
				LineTitle lt = new LineTitle(this, tu.getDefinitionNode(), null);
				subTitles.add(lt);
			}
		}
	}

	/**
	 * Builds a title from a layout cell. Its children are the cell's children, filtered for
	 * roll-ups, and its dimension pairs come from the cell's aspects under every tag in its tag
	 * selector.
	 */
	public LineTitle(CellHeader cell, boolean hideRollUps, XBRLStructuralTable table) {
		this.cell = cell;
		bIsTitle = cell.isTitle();
		bOpen = cell instanceof OpenCellHeader; 
		bAbstract = !cell.isUsable();
		text = cell.getLabel();
		position = cell.isRollUpPositionLeft() ? Position.RIGHT : Position.LEFT;
		// Open cells stop here with no children and no pairs, which also skips the label-column
		// fallback at the end.
		if (bOpen) return;
		boolean hasRollUp = cell.hasRollUp();
		for (CellHeader subCell : cell.getChildren()) {
			// A non-roll-up child is always kept. A roll-up child is kept only when this cell has
			// a roll-up and hideRollUps is false.
			if (hasRollUp || !subCell.isRollUp()) {
				if (!hideRollUps || !subCell.isRollUp()) {
					subTitles.add(new LineTitle(subCell, hideRollUps, table));
				}
			}
		}
		Iterator<String> tags = cell.getTagSelector().iterator();
		while (tags.hasNext()) {
			String tag = tags.next();
			for (AspectAndDistanceToLeaf leaf : GeneralIterable.asIterator(cell.getAspects(tag))) {
				Aspect aspect = leaf.getAspect();
				if (aspect instanceof DimensionExplicitRule) {
					DimensionExplicitRule dimension = (DimensionExplicitRule) aspect;
					QName dimensionName = dimension.getDimension();
					try {
						QName explicitValue = dimension.getMember(table);
						DimensionAndValuePair da = new DimensionAndValuePair(dimensionName, explicitValue, DimensionType.EXPLICIT);
						vDimAndValues.add(da);
					} catch (XTValidationException e1) {
					}				
				} else if (aspect instanceof ConceptAspectInterface) {
					try {
						primaryItem = ((ConceptAspectInterface) aspect).getConcept(table);
					} catch (XTValidationException e) {}
					DimensionAndValuePair da = new DimensionAndValuePair(Dimension.defaultDimensionsXBRL, 
						primaryItem, DimensionType.DEFAULT);
					vDimAndValues.add(da);
				} else if (aspect instanceof PeriodAspectInterface) {
					try {
						period = ((PeriodAspectInterface) aspect).getPeriod(table);
						if (period != null) {
							// Instant periods add the instant period dimension and durations the
							// duration one. Any other period adds no pair but is still stored in
							// period.
							if (period.isInstant()) {
								DimensionAndValuePair da = new DimensionAndValuePair(Dimension.periodDimensionInstant, (QName) null, DimensionType.PERIOD);
								vDimAndValues.add(da);
							} else if (period.isDuration()) {
								DimensionAndValuePair da = new DimensionAndValuePair(Dimension.periodDimensionDuration, (QName) null, DimensionType.PERIOD);
								vDimAndValues.add(da);									
							}
						}
					} catch (XFValidationException e) {
						e.printStackTrace();
					}
				} else if (aspect instanceof ExplicitDimensionAspectInterface) {
					ExplicitDimensionAspectInterface explicitAspect = (ExplicitDimensionAspectInterface) aspect;
					QName dimensionName = explicitAspect.getDimension();
					try {
						QName explicitValue = explicitAspect.getMember(table);
						DimensionAndValuePair da = new DimensionAndValuePair(dimensionName, explicitValue, DimensionType.EXPLICIT);
						vDimAndValues.add(da);
					} catch (XTValidationException e1) {
					}				
				} else if (aspect instanceof TypedDimensionAspectInterface) {
					TypedDimensionAspectInterface typedAspect = (TypedDimensionAspectInterface) aspect;
					QName dimensionName = typedAspect.getDimension();
					try {
						XdmNode typedValue = typedAspect.getMember(table);
						// Typed members from this aspect kind are stored as EXPLICIT pairs whose
						// value is a QName built from the member's string value.
						DimensionAndValuePair da = new DimensionAndValuePair(dimensionName, new QName(typedValue.getStringValue()), DimensionType.EXPLICIT);
						vDimAndValues.add(da);
					} catch (XTValidationException e1) {
					}
				} else if (aspect instanceof TypedDimensionAspectNode) {
					final TypedDimensionAspectNode typedDimension = (TypedDimensionAspectNode)aspect; 
					final QName dimensionName = typedDimension.getDimension();
					// Typed members of this kind are resolved against the cell and all its
					// ancestors and stored as TYPED pairs holding the XML fragment.
					final XMLFragment typedValue = typedDimension.getMember(table, getCellAndParents(cell)).getMember();
					final DimensionAndValuePair da = new DimensionAndValuePair(dimensionName, typedValue,	DimensionType.TYPED);
					vDimAndValues.add(da);					
				} else {
					// TODO implement rules, unit, entity and tag selector
				}
			}
		}
		// A cell with no resolved aspects is keyed by its own label. For the label "Total", the
		// pair is (rowOrColumnLabelDimension, QName "Total", UNKNOWN).
		if (vDimAndValues.isEmpty()) {
			// no dimensional breakdown, then put this label into the column of this label 
			DimensionAndValuePair da = new DimensionAndValuePair(Dimension.rowOrColumnLabelDimension, new QName(text), DimensionType.UNKNOWN);
			vDimAndValues.add(da);
		}
	}
	public CellHeader getCellHeader() {
		return cell;
	}

	@Override
    public TreeMember getParent() {
		return parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
    public String toString() {
		return text;
	}

    /**
     * Returns the live vector, so changes made by the caller change this tree.
     */
    public Collection<LineTitle> getSubTitles() {
		return subTitles;
	}

    public boolean getAbstract() {
		return bAbstract;
	}

	public boolean isTitle() {
		return bIsTitle;
	}

	public void setIsTitle(boolean bIsTitle) {
		this.bIsTitle = bIsTitle;
	}

	/**
	 * True when this title or any descendant is open. The search walks the whole subtree
	 * depth-first.
	 */
	public boolean isOpen() {
		if (bOpen)
			return true;
		else {
			for (LineTitle lt: subTitles) {
				if (lt.isOpen())
					return true;
			}
		}
		return false;			
	}
	
	public QName getPrimaryItem() {
		return primaryItem;	
	}
	
	public Vector<DimensionAndValuePair> getvDimsAndValues() {
		return vDimAndValues;
	}

	public DimensionAndValueListWithKey getvDimAndValuesWithKeys() {
		return vDimAndValuesWithKeys;
	}
	
	public XBRLResource getResource() {
		return resource;
	}
	/**
	 * True for a title with no children.
	 */
	public boolean isLast() {
		return subTitles==null || subTitles.size()==0;
	}
	
	/**
	 * True at the top of a tree, meaning no parent or a FormViewPanel.Table parent.
	 */
	public boolean isFirst() {
		return parent==null || parent instanceof FormViewPanel.Table;
	}
	
	/**
	 * Adds the dimension names of every LineTitle ancestor first, then its own. The set drops
	 * duplicates, and the walk stops at the first parent that is not a LineTitle.
	 */
	public void copyDimensionsTo(HashSet<QName> hs) {
		if (getParent() instanceof LineTitle) {
			((LineTitle)getParent()).copyDimensionsTo(hs);
		}
		for (DimensionAndValuePair d : vDimAndValues) {
			hs.add(d.getDimension());
		}
	}

	public boolean hasTimeReference() {
		return bHasTimeReference;
	}
	
	public Integer getOffset() {
		return offset;
	}

	public Instant getInstant() {
		return instant;
	}

	public Position getPosition() {
		return position;
	}

	/**
	 * Only "left" selects LEFT. Null and every other string select RIGHT.
	 */
	public void setPosition(String position) {
		if (position != null && "left".equals(position)) //$NON-NLS-1$
			this.position = Position.LEFT;
		else
			this.position = Position.RIGHT;
	}
	
	/**
	 * Clears the whole subtree, including children shared with copies made by the copying
	 * constructor. Text, flags, primaryItem and period are left as they are.
	 */
	public void clear() {
		for (LineTitle lt : subTitles) {
			lt.clear();
		}
		subTitles.clear();
		vDimAndValues.clear();
		vDimAndValuesWithKeys = null;
	}
	
	/**
	 * Only the CellHeader constructor sets this, from a period aspect. It is null otherwise.
	 */
	public XBRLPeriod getPeriod() {
		return period; 
	}
}
