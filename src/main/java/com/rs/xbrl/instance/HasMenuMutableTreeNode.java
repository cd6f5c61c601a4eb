/*
 * Wraps a taxonomy tree entry as a Swing tree node and gives it a popup menu. The menu creates
 * facts for the elements in the entry's substitution group, and removes this row's tuple fact or
 * the item facts shown in its columns. Creating an item fact goes through several steps in order:
 * choose or create a context, then choose or create a unit for numeric items, then build the fact
 * and fill a fixed or default value. Each creation or removal broadcasts an InstanceExplorer event
 * (200 for created, 201 for removed) and revalidates when the data provider supports it. The node
 * also listens to those events, adopting a new fact of its element or dropping its removed fact.
 * Each time it does, it clears the cached menu so the next request rebuilds it.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.dts.InstanceExplorer;
import com.ihr.xbrl.dts.InstanceExplorerEvent;
import com.ihr.xbrl.dts.InstanceExplorerListener;
import com.ihr.xbrl.dts.NegatedSupport;
import com.ihr.xbrl.dts.NetSupport;
import com.ihr.xbrl.dts.RowKey;
import com.ihr.xbrl.dts.TotalSupport;
import com.ihr.xbrl.dts.XBRLTreeNode;
import com.ihr.xbrl.gui.interfaces.HasXBRLValidation;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.errors.XBRLRuntimeException;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.errors.XBRLValidationExceptionContentModelException;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLEntity;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLNumber;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.uitools.VerticalGridLayout;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.DlgAskContext;
import com.rs.xbrl.common.gui.DlgAskUnit;
import com.rs.xbrl.common.gui.DlgEditContextSimplifiedForFactCreation;
import com.rs.xbrl.common.gui.DlgEditUnit;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;
import com.rs.xbrl.common.gui.InstanceTableTreeModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.namespace.QName;

import net.sf.saxon.value.BooleanValue;
import net.sf.saxon.value.StringValue;

/**
 * A special node in the tree that has a contextual menu
 *
 */
public class HasMenuMutableTreeNode extends DefaultMutableTreeNode implements IndexableFactRowTreeNode, InstanceExplorerListener, HasRowNumberTreeNode {

	private static final long serialVersionUID = 7869312333138581125L;

	protected InstancePaneDataProvider pp;
	protected DimensionsPaneDataProvider dp;
	protected InstanceTableTreeModel model;
	/**
	 * Facts list that new facts and tuples are created in, and that the Remove Tuple entry removes
	 * from.
	 */
	private XBRLFactsList container;

	protected CompanyKey ck;

	/**
	 * Cached popup; null means getContextsMenu must rebuild it, which instanceEvent forces
	 * whenever this node's fact changes.
	 */
	private JPopupMenu jMenu = null;
	/**
	 * The two dialogs below are created on first use and then reused for later fact creations from
	 * this node.
	 */
	private DlgEditContextSimplifiedForFactCreation editContextSimplified = null;
	private DlgEditUnit editUnit = null;
	/**
	 * Cached entry whose listener reads getFact() at click time, so it acts on whatever fact the
	 * node holds then.
	 */
	private JMenuItem jRemoveTuple = null;
	
	/**
	 * May be null; instanceEvent sets it when a matching fact is created and clears it when that
	 * fact is removed.
	 */
	protected XBRLFact fact = null;
	private int index;
	/**
	 * May start null; instanceEvent fills it from the context of the first matching item fact.
	 */
	private RowKey rowKey;

    /**
     * Constructor.
     * 
     * @param model
     * @param container
     * @param fact
     * @param rowKey
     * @param node
     * @param ck
     * @param pp
     * @param dp
     * @param index
     */
	public HasMenuMutableTreeNode(InstanceTableTreeModel model, XBRLFactsList container, XBRLFact fact, RowKey rowKey, XBRLTreeNode node, CompanyKey ck, InstancePaneDataProvider pp, DimensionsPaneDataProvider dp, int index) {
		// The user object is the XBRLTreeNode; toString, the is* helpers and getContextsMenu all
		// cast it back.
		super(node);
		this.model = model;
		this.container = container;
		this.ck = ck;
		this.pp = pp;
		this.dp = dp;
		this.fact = fact;//the referenced fact, if any
		this.rowKey = rowKey;
		
		this.index = index;
		// Registration is global, so instanceEvent itself filters out events belonging to other
		// instance explorers.
		InstanceExplorer.addInstanceExplorerListener(this);
		model.rememberRemoveListener(this);
	}

	/**
	 * Dynamic option creation
	 * 
	 * @return
	 */
	public JPopupMenu getContextsMenu() {
		// Built only once per cached state; entries for removal depend on getFact() at build time.
		if (jMenu == null) {
			jMenu = new JPopupMenu();

			// Assumes the tree node wraps an element definition; any other node type would fail
			// this cast.
			XMLElementDefinition xml = (XMLElementDefinition) ((XBRLTreeNode)this.getUserObject()).getNode();
			Collection<XMLElementDefinition> cs = xml.getInSubstitutionGroup();
			// With an empty substitution group no Create submenu is built, though removal entries
			// may still follow.
			if (cs.size() > 0) {

				//Element definition paired with its label, sorted by label
				class TreeMenuDefAndLabel implements Comparable<TreeMenuDefAndLabel> {
					XMLElementDefinition def;
					String label;

					@Override
					public int compareTo(TreeMenuDefAndLabel other) {
						return this.label.compareTo(other.label);
					}
				}

				//Build a "Create" sub-menu with the items and tuples
				//in the substitution group
				Vector<TreeMenuDefAndLabel> vv = new Vector<TreeMenuDefAndLabel>(cs.size());
				// Abstract members cannot be instantiated, so each adds only a plain message entry
				// at the top level rather than a Create option.
				for(XMLElementDefinition xmlel : cs) {
					if (xmlel.isAbstract()) {
						jMenu.add(Messages.getString("MENU_FOR_ABSTRACT"));
					} else {
						TreeMenuDefAndLabel tmal = new TreeMenuDefAndLabel();
						tmal.def = xmlel;
						tmal.label = pp.getLabelsProvider().getLabel(xmlel);
						vv.add(tmal);
					}
				}
				// Sorting by label puts, for example, "Cash" before "Revenue" in the submenu.
				Collections.sort(vv);
				JMenu jM = null;
				for(TreeMenuDefAndLabel tmal : vv) {
					// The Create submenu is added lazily, so it appears only when at least one
					// non-abstract member exists.
					if (jM == null) {
						jM = new JMenu("Create");
						jMenu.add(jM);
						//Arrange in verticals
						jM.getPopupMenu().setLayout(new VerticalGridLayout(35, 0));
					}
					// Members that are neither items nor tuples get no entry.
					if (tmal.def instanceof XBRLItem) {
						jM.add(getJMenuItemNewItemSg((XBRLItem)tmal.def));
					} else
					if (tmal.def instanceof XBRLTuple) {
						jM.add(getJMenuItemNewTupleSg((XBRLTuple)tmal.def));
					}
				}
			}

			//If the tuple element has a fact behind it, it can be removed
			if (xml instanceof XBRLTuple && getFact() != null) {
			    jMenu.add(getRemoveTupleInstanceMenuItem());
			}

			//One removal entry per column that holds a fact for this item
			if (xml instanceof XBRLItem && getFact() != null) {
				JMenu mm = null;
				// Each column whose value is an XBRLFactUse holding a fact adds one entry,
				// labelled by that column's period.
				int columnCount = model.getColumnCount();
				for(int i=0;i<columnCount;i++) {
					Object o = model.getValueAt(this, i);
					if (o instanceof XBRLFactUse) {
						XBRLFactUse fu = (XBRLFactUse) o;
						XBRLFact f = fu.getFact();
						if (f != null) {
							if (mm == null) {
								mm = new JMenu("Remove");
								jMenu.add(mm);
							}
							mm.add(getRemoveFactMenuItem(f, fu.getFactsColumn().getPeriod().getStringColumnPeriod()));
						}
					}
				}
			}

		}
		return jMenu;
	}
	
	/**
	 * Built once and reused across menu rebuilds.
	 */
	private JMenuItem getRemoveTupleInstanceMenuItem() {
		if (jRemoveTuple == null) {
			jRemoveTuple = new JMenuItem("Remove Tuple");
			jRemoveTuple.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					XBRLFact f = getFact();
					if (f != null) {
						// Event 201 is sent only if the list really held the fact, but validation
						// still runs afterwards.
						if (container.remove(f)) {
							InstanceExplorer.sendEvent(new InstanceExplorerEvent(model.getInstanceExplorer(), 201, f, null, container));
						}
						// Validation runs only when the data provider implements
						// HasXBRLValidation.
						HasXBRLValidation hxv = pp instanceof HasXBRLValidation ? (HasXBRLValidation) pp : null;
						if (hxv != null) {
							hxv.validateXBRL();
						}
					}
				}
			});
		}
		return jRemoveTuple;
	}

	
	
	/**
	 * @return the fact
	 */
	public XBRLFact getFact() {
		return fact;
	}

	/**
	 * @return the index
	 */
	@Override
	public int getIndex() {
		return index;
	}

	/**
	 * @return the rowKey
	 */
	public RowKey getRowKey() {
		return rowKey;
	}

	/**
	 * Sets the rowKey
	 * @param rowKey the rowKey to set
	 */
	public void setRowKey(RowKey rowKey) {
		this.rowKey = rowKey;
	}

	/**
	 * Menu entry that adds a new tuple of this type to container and announces it as event 200,
	 * without a list argument.
	 */
	private JMenuItem getJMenuItemNewTupleSg(final XBRLTuple tuple) {
		String s = pp.getLabelsProvider().getLabel(tuple);
		JMenuItem jmi = new JMenuItem(s);
		jmi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
			    XBRLFactTuple f = new XBRLFactTuple(container, tuple, true);
				InstanceExplorer.sendEvent(new InstanceExplorerEvent(model.getInstanceExplorer(), 200, f, null, null));
				HasXBRLValidation hxv = pp instanceof HasXBRLValidation ? (HasXBRLValidation) pp : null;
				if (hxv != null) {
					hxv.validateXBRL();
				}
			}
		});
		return jmi;
	}

	
	/**
	 * Menu item that removes the fact from its parent facts list
	 * 
	 * @param fact
	 * @param label
	 * @return
	 */
	private JMenuItem getRemoveFactMenuItem(final XBRLFact fact, String label) {
		// The label is the column period, and the background is coloured by the fact's context.
		// The cast holds because this is called only with facts found in item columns.
		JMenuItem jmi = new JMenuItem(label);
		jmi.setBackground(pp.getColorProvider().getColor(((XBRLFactItem)fact).getContext()));
		jmi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Uses the fact's own parent list rather than container, and does nothing to the
				// list when the fact has none.
				XBRLFactsList fl = fact.getParentXBRLFactsList();
				if (fl != null) {
					if (fl.remove(fact)) {
						InstanceExplorer.sendEvent(new InstanceExplorerEvent(model.getInstanceExplorer(), 201, fact, null, fl));
					}
				}
				HasXBRLValidation hxv = pp instanceof HasXBRLValidation ? (HasXBRLValidation) pp : null;
				if (hxv != null) {
					hxv.validateXBRL();
				}
			}
		});
		return jmi;
	}

	/**
	 * Menu item that creates a new fact for the item
	 * @param item
	 * @return
	 */
	private JMenuItem getJMenuItemNewItemSg(final XBRLItem item) {
		// Menu entry that runs the full item-fact creation flow; a cancel at any dialog ends it
		// without creating anything.
		String s = pp.getLabelsProvider().getLabel(item);
		JMenuItem jmi = new JMenuItem(s);
		jmi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				//Null means that none was selected
				XBRLContext context = null;
				boolean simplified = false;
				//PART I - DEFINE THE CONTEXT OF THE FACT
				//---------------------------------------
				Collection<XBRLContext> cs = model.getInstanceExplorer().getAllContexts(ck, item.getPeriodType());
				if (cs.size() > 0) {//There is at least one context
					if (cs.size() > 1) {
						//Ask which one
						DlgAskContext dac = new DlgAskContext(
								pp.getFrameForDialogs(), 
								pp, dp,
								ck, item.getPeriodType()
								);
						dac.setContexts(cs);
						dac.setItem(item);
						dac.setVisible(true);
						// A cancelled chooser leaves context null, which stops creation below.
						if (dac.getStatus() == JOptionPane.OK_OPTION) {
							context = dac.getContext();
						}
					} else {
						context = cs.iterator().next();
					}
				} else {
					//Create it
					//----------
					XBRLEntity ent = new XBRLEntity(pp.getDTS(), ck.getScheme(), ck.getIdentifier(), null);
					XBRLPeriod per = InstanceExplorer.make(item.getPeriodType(), model.getDateStep(), item.getContainer());
					
					XBRLContext ca = new XBRLContext(pp.getDTS(), ent, per, null);
					editContextSimplified = getEditContextSimplified();
					editContextSimplified.setItem(item);
					// Numeric items get a suggested unit in the same dialog. The simplified flag
					// later takes the unit from there instead of asking again.
					editContextSimplified.setUnit(item.isNumeric() ? model.getInstanceExplorer().getSuggestedUnit(ck, item) : null);
					editContextSimplified.setContext(ca);
					editContextSimplified.setVisible(true);
					if (editContextSimplified.getStatus() == JOptionPane.OK_OPTION) {
						context = editContextSimplified.getContext();
						simplified = true;
					} else {
						return;
					}
				}
				// Null here means the context chooser was cancelled.
				if (context == null) {
					return;
				}

				//PART II. GET THE FACT
				//-------------------------------------------------------------
				XBRLFact fact = null;
				try {
					if (item.isNumeric()) {
						XBRLUnit uu = null;
						// Unit choice mirrors context choice: one unit is used directly, several
						// open a chooser, and none opens the unit editor.
						if (!simplified) {
							//Here i search one unit that fulfills the criteria
							Collection<XBRLUnit> cs0 = model.getInstanceExplorer().getAllUnits(ck, item);
							if (cs0.size() > 0) {//There is at least one unit
								if (cs0.size() > 1) {//Many units are available
									//Ask which one
									DlgAskUnit dau = new DlgAskUnit(pp.getFrameForDialogs());
									dau.setUnits(cs0);
									dau.setVisible(true);
									if (dau.getStatus() == JOptionPane.OK_OPTION) {
										uu = dau.getUnit();
									}
								} else {
									uu = cs0.iterator().next();
								}
							} else {
								//Create it
								editUnit = getEditUnit();
								editUnit.setDTS(pp.getDTS());
								editUnit.setVisible(true);
								if (editUnit.getStatus() == JOptionPane.OK_OPTION) {
									uu = editUnit.getUnit();
								}
							}
						} else {
							uu = editContextSimplified.getUnit();
						}
						// Without a unit a numeric fact cannot be built, so creation stops.
						if (uu == null) {
							return;
						}
						// The numeric fact starts at 0 with DECIMALS exactitude.
						fact = new XBRLFactNumeric(container, context, item, uu,
							0, 
							-95876916,
							XBRLNumber.ExactitudeMode.DECIMALS,
							null,
							true
							);
					} else {
						fact = new XBRLFactNonNumeric(container, context, item, true);
					}
				} catch (XBRLRuntimeException ex) {
					//Content model errors are reported to the user
					if (ex.getValidationException() instanceof XBRLValidationException) {
						XBRLValidationException xve = (XBRLValidationException) ex.getValidationException();
						if (xve.getCause() instanceof XBRLValidationExceptionContentModelException) {
							XBRLValidationExceptionContentModelException xvecme = (XBRLValidationExceptionContentModelException) xve
									.getCause();
							JOptionPane.showMessageDialog(pp.getFrameForDialogs(), xvecme.getMessage(),
									"Content model error", JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					throw ex;
				}

				//A fixed value always wins
				String s = item.getFixed();
				// An empty fixed value is ignored, as if there were none.
				if (s != null && s.isEmpty() == false) {
					fact.setValue(new StringValue(s));
				}
				// Applied after any fixed value. A fact still nil for a non-nillable item gets a
				// default: 0 for numeric, "value" for string-derived types, false for
				// boolean-derived types. Other non-numeric types stay nil.
				if (!item.getNillable() && fact.isNil()) {
					//Not nillable: set a default value
					if (item.isNumeric()) {
						((XBRLFactNumeric)fact).setValue(Integer.valueOf(0), -95876916, XBRLNumber.ExactitudeMode.DECIMALS, null);
					} else {
						if (item.getType().isDerivedFrom(new QName("http://www.xbrl.org/2003/instance", "stringItemType"))) {
							((XBRLFactNonNumeric)fact).setValue(new StringValue("value"));
						}
						if (item.getType().isDerivedFrom(new QName("http://www.xbrl.org/2003/instance", "booleanItemType"))) {
							((XBRLFactNonNumeric)fact).setValue(BooleanValue.FALSE);
						}
					}
				}

				//Send the event, rather than doing it through the model
				InstanceExplorer.sendEvent(new InstanceExplorerEvent(model.getInstanceExplorer(), 200, fact, null, null));
				// The broadcast event lets other nodes, including this one, adopt the new fact
				// through instanceEvent.
				HasXBRLValidation hxv = pp instanceof HasXBRLValidation ? (HasXBRLValidation) pp : null;
				if (hxv != null) {
					hxv.validateXBRL();
				}
			}
		});
		return jmi;
	}

	/**
	 * Create dialog on demand
	 * 
	 * @return
	 */
	private DlgEditContextSimplifiedForFactCreation getEditContextSimplified() {
		// The same dialog instance is kept and reused across creations.
		if (editContextSimplified == null) {
			editContextSimplified = new DlgEditContextSimplifiedForFactCreation(pp.getFrameForDialogs(), pp, dp);
		}
		return editContextSimplified;
	}
	
	/**
	 * Create dialog on demand
	 * 
	 * @return
	 */
	private DlgEditUnit getEditUnit() {
		if (editUnit == null) {
			editUnit = new DlgEditUnit(pp.getFrameForDialogs());
		}
		return editUnit;
	}

	/**
	 * @return
	 */
	public XBRLFactsList getXBRLFactsList() {
		return container;
	}

	public void instanceEvent(InstanceExplorerEvent e) {
		// With a null model every event is processed; otherwise only events from this model's
		// explorer are.
		if (model != null && model.getInstanceExplorer() != e.getInstanceExplorer()) {
			return;
		}
		// Event 200 marks a created fact; only facts whose element equals this row's element are
		// considered.
		if (e.getEvent() == 200) {
			XBRLFact f = e.getFact();
			Object o = this.getUserObject();
			if (o instanceof XBRLTreeNode) {
				XBRLTreeNode tn = (XBRLTreeNode) o;
				if (f.getElementDefinition().equals(tn.getNode())) {
					if (f instanceof XBRLFactItem) {
						XBRLFactItem fi = (XBRLFactItem) f;
						RowKey rkp = new RowKey(fi.getContext());

						// The row key is adopted when unset or when the new context yields an
						// equal key, so a fact in a different context never changes it.
						boolean cmprSameContext = this.rowKey == null || this.rowKey.equals(rkp);
						if (cmprSameContext) {
							this.rowKey = rkp;
						}
					}

					// Only the first matching fact is kept, and the menu is cleared so it gains
					// its removal entries.
					if (this.fact == null) {
						this.fact = f;
						jMenu = null;
					}

				}
			}
		} else if (e.getEvent() == 201) {
			//Is my fact??
			if (this.fact != null && this.fact.equals(e.getFact())) {
				this.fact = null;
				jMenu = null;
			}
		}
	}

	/**
	 * @return
	 */
	public boolean isNegated() {
		XBRLTreeNode xml = (XBRLTreeNode) getUserObject();
		return isNegated(xml);
	}

	/**
	 * @param xml
	 * @return
	 */
	public boolean isNegated(XBRLTreeNode xml) {
		// Negated only when the preferred label role exactly equals one of NegatedSupport's role
		// URIs; no role means false.
		XBRLRoleType rt = xml.getPreferredLabelRole();
		if (rt == null) {
			return false;
		}
		String role = rt.getRoleAndArcroleURI();
		
		for(String ss : NegatedSupport.negatedRoleURIS) {
			if (ss.equals(role)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return
	 */
	public boolean isNet() {
		XBRLTreeNode xml = (XBRLTreeNode) getUserObject();
		return isNet(xml);
	}
	
	/**
	 * @param xml
	 * @return
	 */
	public boolean isNet(XBRLTreeNode xml) {
		// Same role-URI match as isNegated, against NetSupport's list.
		XBRLRoleType rt = xml.getPreferredLabelRole();
		if (rt == null) {
			return false;
		}
		String role = rt.getRoleAndArcroleURI();
		
		for(String ss : NetSupport.netRoleURIS) {
			if (ss.equals(role)) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * @return
	 */
	public boolean isTotal() {
		XBRLTreeNode xml = (XBRLTreeNode) getUserObject();
		return isTotal(xml);
	}
	
	/**
	 * @param xml
	 * @return
	 */
	public boolean isTotal(XBRLTreeNode xml) {
		// Same role-URI match as isNegated, against TotalSupport's list.
		XBRLRoleType rt = xml.getPreferredLabelRole();
		if (rt == null) {
			return false;
		}
		String role = rt.getRoleAndArcroleURI();
		for(String ss : TotalSupport.totalRoleURIS) {
			if (ss.equals(role)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return
	 */
	public boolean isAbstract() {
		XBRLTreeNode xml = (XBRLTreeNode) getUserObject();
		return isAbstract(xml);
	}
	
	/**
	 * @param xml
	 * @return
	 */
	public boolean isAbstract(XBRLTreeNode xml) {
		// Nodes that are not element definitions are never reported as abstract.
		XMLFragment frg = xml.getNode();
		if (frg instanceof XMLElementDefinition) {
			return ((XMLElementDefinition)frg).isAbstract();
		}
		return false;
	}
	
	/**
	 * @return
	 */
	public int getUse() {
		XBRLTreeNode xml = (XBRLTreeNode) getUserObject();
		return getUse(xml);
	}

	/**
	 * @param xml
	 * @return
	 */
	public int getUse(XBRLTreeNode xml) {
		// The preferred label role, possibly null, is passed unchanged to FactUseItem to derive
		// the use code.
		XBRLRoleType rt = xml.getPreferredLabelRole();
		return FactUseItem.getUseFromRole(rt);
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.tree.DefaultMutableTreeNode#toString()
	 */
	public String toString() {
		XBRLTreeNode xml = (XBRLTreeNode) getUserObject();
		XBRLRoleType rt = xml.getPreferredLabelRole();
		// The label depends on the preferred role, so the same element can show different text in
		// different rows.
		return pp.getLabelsProvider().getLabel((XMLElementDefinition) xml.getNode(), rt);
	}

	@Override
	public int getRowNumber() {
		return rowNumber;
	}
	
	/**
	 * Stays -1 until setRowNumber assigns a row.
	 */
	private int rowNumber = -1;

	@Override
	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}
	
}
