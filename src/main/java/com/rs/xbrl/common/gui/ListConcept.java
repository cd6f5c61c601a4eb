/*
 * Wraps a taxonomy element as a GUI list entry that shows a fixed label and counts as equal to any
 * entry or element with the same element. Its main job is to build a context menu on demand. It
 * scans the element's from and to relationships to find each presentation or calculation link that
 * uses it and where it sits in that link. It adds one item per link that switches to the matching
 * pane and highlights the element, then adds substitution group jumps and either fact creation
 * entries or a create instance action. The menu is cached until it hides, and the fact creation
 * menus fill their submenus only while they are open.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.InstanceExplorer;
import com.ihr.xbrl.dts.InstanceExplorerInterface;
import com.ihr.xbrl.dts.KeysForFactsProvider;
import com.ihr.xbrl.om.exLinks.CalculationLinkbase;
import com.ihr.xbrl.om.exLinks.PresentationLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLEntity;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLNumber;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.table.layout.EditorSource;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.sf.saxon.s9api.XdmAtomicValue;

public class ListConcept implements HasIndex {

	/**
	 * The identity of the entry: hashCode and equals both delegate to it, so it must not be null.
	 */
	private XMLElementDefinition element;
	private String label;
	private PaneDataProvider paneDataProvider ;
	private String tooltip = null;

	/**
	 * The cached popup; null means the next getContextMenu call builds a new one.
	 */
	private JPopupMenu jMenu = null;

	/**
	 * Built once from the provider's action and then reused by every rebuilt popup.
	 */
	private JMenuItem jMenuItemCreateInstance = null;

	/**
	 * Set by the list owner through setIndex and 0 until then.
	 */
	private int index;

	public ListConcept(XMLElementDefinition element,String label
			,PaneDataProvider paneDataProvider) {
		super();
		this.element=element;
		this.label=label;
		this.paneDataProvider = paneDataProvider;
	}

	@Override
	public String toString() {

		// List renderers that use toString show the label given at construction, not the element's
		// name.
		return label;
	}


	public XMLElementDefinition getElement() {
		return element;
	}

	@Override
	public int hashCode() {
		return element.hashCode();
	}

	@Override
	public boolean equals(Object obj) {

		if(obj==this)
			return true;
		// A bare element equal to this entry's element also counts as equal, so callers can look
		// up entries by element.
		if(obj instanceof ListConcept)
			return getElement().equals(((ListConcept)obj).getElement());
		if(obj instanceof XMLElementDefinition)
			return getElement().equals((XMLElementDefinition)obj);

		return false;
	}


	/**
	 * The source says which link kind an entry came from; the position is used only to pick the
	 * menu icon.
	 */
	private enum HierarchySource { PRE, CAL}
	private enum TreePosition { LEAF, BRANCH, ROOT }

	/**
	 * One use of the element in one link. Equality and hashCode use only link and source, not pos,
	 * so the set keeps at most one entry per link and kind, and a probe with a null pos finds that
	 * entry to update its position.
	 */
	private class UseInfo  {
		XBRLExtendedLink link;
		HierarchySource source;
		TreePosition pos;

		public UseInfo(XBRLExtendedLink link,HierarchySource source,TreePosition pos) {
			this.link = link;
			this.source = source;
			this.pos = pos;
		}

		public void setPosition(TreePosition pos) {
			this.pos = pos;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((link == null) ? 0 : link.hashCode());
			result = prime * result + ((source == null) ? 0 : source.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof UseInfo))
				return false;
			UseInfo other = (UseInfo) obj;
			if (link == null) {
				if (other.link != null)
					return false;
			} else if (!link.equals(other.link))
				return false;
			if (source == null) {
				if (other.source != null)
					return false;
			} else if (!source.equals(other.source))
				return false;
			return true;
		}
	}

	@SuppressWarnings("unchecked")
	public JPopupMenu getContextMenu(MainPaneList list) {
		if(jMenu==null) {
			// Insertion order follows discovery, so menu items list links first met in from arcs,
			// then links met only in to arcs.
			LinkedHashSet<UseInfo> setInfo = new LinkedHashSet<>();

			// From pass: the element is the source of an arc. Presentation links are stored as
			// ROOT and calculation links as LEAF; a second arc in the same link is a duplicate and
			// leaves the first entry as it is.
			Iterator<XBRLRelationship> itFrom = element.getFromRelationships();
			while(itFrom.hasNext()) {
				XBRLRelationship r = itFrom.next();
				if(r.getParentXBRL() instanceof PresentationLinkbase) {
					setInfo.add( new UseInfo(r.getParentXBRL(),HierarchySource.PRE
							,TreePosition.ROOT ));
				} else if(r.getParentXBRL() instanceof CalculationLinkbase) {
					setInfo.add( new UseInfo(r.getParentXBRL(),HierarchySource.CAL
							,TreePosition.LEAF));
				}
			}

			// To pass: when add succeeds, the element is only a target in that link, which gives
			// LEAF for presentation and ROOT for calculation. When add fails, the link already has
			// an entry from the from pass or from an earlier to arc.
			Iterator<XBRLRelationship> itTo = element.getToRelationships();
			while(itTo.hasNext()) {
				XBRLRelationship r = itTo.next();
				if(r.getParentXBRL() instanceof PresentationLinkbase) {
					if(!setInfo.add( new UseInfo(r.getParentXBRL(),HierarchySource.PRE
							,TreePosition.LEAF))) {
						// Example: an element that is both parent and child in one presentation
						// link was stored as ROOT in the from pass; here the add fails, the probe
						// finds that entry and turns it into BRANCH. An entry already LEAF stays
						// LEAF.
						UseInfo temp = new UseInfo(r.getParentXBRL(),HierarchySource.PRE
								,null );
						for(UseInfo info : setInfo) {
							if(info.equals(temp)) {
								if(info.pos==TreePosition.ROOT)
									info.setPosition(TreePosition.BRANCH);
								break;
							}

						}
					}
				} else if(r.getParentXBRL() instanceof CalculationLinkbase) {
					if(!setInfo.add( new UseInfo(r.getParentXBRL(),HierarchySource.CAL
							,TreePosition.ROOT))) {
						UseInfo temp = new UseInfo(r.getParentXBRL(),HierarchySource.CAL
								,null );
						// A linear search is needed because a set cannot return its stored
						// element. Only one entry can equal the probe, so the loop breaks after
						// it.
						for(UseInfo info : setInfo) {
							if(info.equals(temp)) {
								if(info.pos==TreePosition.LEAF)
									info.setPosition(TreePosition.BRANCH); // equal because previous is leaf
								break;
							}

						}
					}
				}
			}

			// With no uses, the menu holds a single notice item. Otherwise it gets a title and one
			// RoleTypeSelectedAction per entry, in set order.
			if(setInfo.size()==0) {
				jMenu = new JPopupMenu();
				JMenuItem item = new JMenuItem(
						Messages.getString("ListConcept.NotUsedInPresentationOrCalculation")); //$NON-NLS-1$
				jMenu.add(item);
			} else {
				jMenu = new JPopupMenu(Messages.getString("ListConcept.UsedIn"));
				for(UseInfo info : setInfo) {
					JMenuItem item = new JMenuItem(new RoleTypeSelectedAction(info,
							element,paneDataProvider));
					jMenu.add(item);
				}
			}

			// The submenu appears only when the group has more than one member. The element itself
			// is skipped by reference, so every other member gets a goto item.
			if(element.getInSubstitutionGroup().size() > 1) {
				JMenu menuSubst = new JMenu(Messages.getString("ListConcept.InThisElementSubstitutionGroup"));
				jMenu.add(menuSubst);
				for(XMLElementDefinition el : (Collection<XMLElementDefinition>)(Collection<?>) element.getInSubstitutionGroup()) {
					if(el == element) continue;
					menuSubst.add( new JMenuItem( new MainPaneList.GotoElementAction(list, el)));
				}
			}
			// offered when an instance pane exists but holds no instance yet
			boolean offerCreateInstance=false;
			// Only non-abstract tuples and items can get facts. With a loaded instance, a create
			// fact entry for the instance root is added. With no pane or no provider, neither
			// entry is offered.
			if( (element instanceof XBRLTuple || element instanceof XBRLItem)
					&& !element.isAbstract() ) {
				offerCreateInstance = true;
				InstanceDocumentPane pane4 = paneDataProvider==null?null:
					paneDataProvider.getInstanceDocumentPane();
				if(pane4!=null) {
					InstancePaneDataProvider dataProvider3 = pane4.getInstancePaneDataProvider();
					if(dataProvider3!=null) {
						XBRLInstance instance = dataProvider3.getXBRLInstance();
						if(instance!=null) {
							jMenu.add(this.getCreateFactMenuItem(element,instance.getInstanceRootNode()));
							offerCreateInstance = false;
						}
					} else {
						offerCreateInstance = false;
					}
				} else {
					offerCreateInstance = false;
				}
			}
			if(offerCreateInstance) {
				JMenuItem jMenuItem = this.getCreateInstanceMenuItem();
				if(jMenuItem!=null) {
					jMenu.add(jMenuItem);
				}
			}
			// Clearing the cache when the popup hides or is cancelled makes the next call rebuild
			// it, so its items reflect the current links and instance.
			jMenu.addPopupMenuListener( new PopupMenuListener() {

				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) { }

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					jMenu = null;
				}

				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {
					jMenu = null;
				}
			});
		}

		return jMenu;
	}

	/**
	 * Returns a plain item for tuples and an item or lazily filled menu for items. The caller has
	 * already checked for these two kinds, and it reaches here only with a loaded instance.
	 */
	private JMenuItem getCreateFactMenuItem(final XMLElementDefinition element,final XBRLFactsList parent) {
		JMenuItem menuItem = null;
		if(element instanceof XBRLTuple) {
			menuItem = new JMenuItem(Messages.getString("ListConcept.CreateFactAction.CreateFactTupleAction")); //$NON-NLS-1$
			menuItem.addActionListener(new AbstractAction() {

				private static final long serialVersionUID = -3490570271271113550L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// Creates the tuple under the given parent, sets its value to 0, then reparses
					// so the view shows it.
					XBRLFact tuple = (XBRLFact) XBRLFact.createTupleInstance(parent, (XBRLTuple)element,true);
					tuple.setValue(new XdmAtomicValue(0L));
					paneDataProvider.getInstanceDocumentPane().getViewModePanel().reparseInstanceAndUpdate();
				}
			});
		} else if(element instanceof XBRLItem) {
			final XBRLItem elItem = (XBRLItem)element;
			// Periods and entities come from the instance pane's editor source; the pane and
			// provider were checked by the caller.
			EditorSource editorSource = paneDataProvider.getInstanceDocumentPane()
					.getInstancePaneDataProvider().getEditorSource();

			// periods available in the editor source
			HashSet<XBRLPeriod> periodsSet1 = new HashSet<XBRLPeriod>();
			editorSource.processAspect(16, null,periodsSet1 , null);

			// Keeps only periods that match the item's period type, ordered by TimeSorterInstance.
			// Periods it ranks as equal collapse to one entry, and any other period type leaves
			// the set empty.
			final TreeSet<XBRLPeriod> periodsSet = new TreeSet<XBRLPeriod>(
					XBRLPeriod.TimeSorterInstance);
			switch (elItem.getPeriodType()) {
			case DURATION:
				for (XBRLPeriod p : periodsSet1) {
					if (p.isDuration())
						periodsSet.add(p);
				}
				break;
			case INSTANT:
				for (XBRLPeriod p : periodsSet1) {
					if (p.isInstant())
						periodsSet.add(p);
				}
				break;
			default:
				break;
			}

			// entities available in the editor source
			final HashSet<XBRLEntity> entitiesSet = new HashSet<>();
			editorSource.processAspect(8, null,entitiesSet, null);

			// With exactly one period and one entity, a single direct item is enough. Otherwise
			// the menu's content is built each time it opens.
			if(periodsSet.size()==1 && entitiesSet.size()==1) {
				menuItem =  createFactCreateMenuItem(elItem, parent, entitiesSet.iterator().next()
						,periodsSet.first(),Messages.getString("ListConcept.CreateFactAction.CreateFactAction"));
			} else {
				final JMenu menu = new JMenu(Messages.getString("ListConcept.CreateFactAction.CreateFactAction")); //$NON-NLS-1$
				menuItem = menu;
				menu.addMenuListener( new MenuListener() {

					@Override
					public void menuSelected(MenuEvent e) {
						addSubMenus();
					}

					private void addSubMenus() {
						// The layout depends on the counts. For example, 4 periods and 1 entity
						// give a flat list of 4 periods; 4 periods and 2 entities give 4 period
						// submenus of 2 entities each; 1 period and 3 entities give a flat list of
						// entities; 2 periods and 3 entities give 3 entity submenus of 2 periods
						// each.
						if(periodsSet.size()>entitiesSet.size() ) {
							if(entitiesSet.size()==1 ) { // periods per entity
								XBRLEntity entity = entitiesSet.iterator().next();
								for(XBRLPeriod per : periodsSet) {
									menu.add(createFactCreateMenuItem(elItem, parent, entity, per,
											InstanceExplorer.getStringOfPeriod(per)) );
								}
							} else { // submenu per period
								for(final XBRLPeriod p1 : periodsSet) {
									JMenu menuPer = new JMenu(InstanceExplorer.getStringOfPeriod(p1) );
									// The period submenu is filled when it opens and emptied when
									// it closes, so repeated openings do not stack duplicate
									// items.
									menuPer.addMenuListener(new MenuListener() {

										@Override
										public void menuSelected(MenuEvent e) {
											for(XBRLEntity entity : entitiesSet) {
												menuPer.add(createFactCreateMenuItem(elItem, parent, entity, p1,
														entity.getIdentifier()) );
											}
										}

										@Override
										public void menuDeselected(MenuEvent e) {
											menuPer.removeAll();
										}

										@Override
										public void menuCanceled(MenuEvent e) {
											menuPer.removeAll();
										}
									});
									menu.add(menuPer );
								}
							}
						} else if(periodsSet.size()==1) { // entities per period
							XBRLPeriod p  = periodsSet.first();
							for(XBRLEntity entity : entitiesSet) {
								menu.add(createFactCreateMenuItem(elItem, parent, entity, p,
										entity.getIdentifier()) );
							}
						} else { // submenu per entity
							for(final XBRLEntity entity : entitiesSet) {
								final JMenu menuEntity = new JMenu(entity.getIdentifier() );

								// This works the same way as the period submenus, but lists
								// periods for one entity.
								menuEntity.addMenuListener(new MenuListener() {

									@Override
									public void menuSelected(MenuEvent e) {
										for(XBRLPeriod per : periodsSet) {
											menuEntity.add(createFactCreateMenuItem(elItem, parent, entity, per,
													InstanceExplorer.getStringOfPeriod(per)) );
										}
									}

									@Override
									public void menuDeselected(MenuEvent e) {
										menuEntity.removeAll();
									}

									@Override
									public void menuCanceled(MenuEvent e) {
										menuEntity.removeAll();
									}
								});
								menu.add(menuEntity );
							}
						}
					}

					@Override
					public void menuDeselected(MenuEvent e) {
						removeSubMenus();
					}

					@Override
					public void menuCanceled(MenuEvent e) {
						removeSubMenus();
					}

					private void removeSubMenus() {
						// This pairs with addSubMenus on select; without it, each opening would
						// append another full set of entries.
						menu.removeAll();
					}
				});

			}
		}
		return menuItem;
	}

	/**
	 * Builds an item that, when clicked, creates a fact for the item element in the given entity
	 * and period under parent.
	 */
	private JMenuItem createFactCreateMenuItem(final XBRLItem element, final XBRLFactsList parent
			,final XBRLEntity entity, final XBRLPeriod period,String text ) {
		JMenuItem menuItem1 = new JMenuItem(text);
		menuItem1.addActionListener(new AbstractAction() {

			private static final long serialVersionUID = -6960784933410089012L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The context is built at click time from the element's container, the entity and
				// the period, with no fourth value.
				XBRLContext cntx = new XBRLContext( element.getContainer() , entity, period ,null);
				InstanceExplorerInterface instanceExplorer = paneDataProvider
						.getInstanceDocumentPane().getInstanceExplorer();
				// Without an instance explorer the click does nothing.
				if(instanceExplorer!=null) {
					// The unit is suggested from the entity's company key and the element.
					XBRLUnit unit = instanceExplorer.getSuggestedUnit( new CompanyKey(entity), element);
					XBRLFactItem factItem = null;
					// Fraction is tested before numeric. Numeric facts take their exactitude mode
					// and decimals from the pane, and all others are created as non-numeric.
					if(element.isFraction() ) {
						factItem = XBRLFact.createFractionItemInstance(parent,element,cntx,unit
								, null, null, true);
					} else if(element.isNumeric()) {
						XBRLNumber.ExactitudeMode format = paneDataProvider.getInstanceDocumentPane()
								.getFormat(element);
						int effectiveDecimals = paneDataProvider.getInstanceDocumentPane()
								.getFormatValue(element);
						factItem = XBRLFact.createNumericItemInstance(parent,element,cntx,unit, null
								, format, effectiveDecimals, true);
					} else if(!element.isNumeric()) {
						factItem = XBRLFact.createNonNumericItemInstance(parent,element,cntx,null, true);
					}
					if(factItem!=null) {
						// The fact is added before reparsing so the reparse includes it. The
						// editor opens afterwards on the updated view, once the closed menu has
						// given the focus back (which would end the edit).
						instanceExplorer.addFact( factItem );
						paneDataProvider.getInstanceDocumentPane().reparseAndUpdate();
						// Pairs the new fact with the pane's currently selected role, which the
						// editor needs to locate it.
						KeysForFactsProvider.ReferenciableFact rFact = new KeysForFactsProvider.ReferenciableFact( factItem , paneDataProvider.getInstanceDocumentPane().getSelectedRole());
						SwingUtilities.invokeLater(() -> paneDataProvider.getInstanceDocumentPane().editFact(rFact, true));
					}
				}
			}
		});
		return menuItem1;
	}


	/**
	 * Reached only when an instance pane was found, so paneDataProvider is non-null here.
	 */
	private JMenuItem getCreateInstanceMenuItem() {
		if(jMenuItemCreateInstance==null) {
			Action action = paneDataProvider.getCreateInstanceAction();
			jMenuItemCreateInstance = new JMenuItem(action);
		}
		return jMenuItemCreateInstance;
	}

	/**
	 * A menu action for one link that uses the element; its label and icon are fixed when it is
	 * built.
	 */
	private static class RoleTypeSelectedAction extends AbstractAction {

		private static final long serialVersionUID = -1564910928694794918L;

		private XBRLExtendedLink link;
		private XMLElementDefinition element;
		private PaneDataProvider paneDataProvider ;

		public RoleTypeSelectedAction(UseInfo useInfo,XMLElementDefinition item
				,PaneDataProvider paneDataProvider) {
			link = useInfo.link;
			element = item;
			this.paneDataProvider = paneDataProvider;
			StringBuilder nameBuilder = new StringBuilder();

			// The label is the kind name, a space, then the representative text of the link's role
			// type.
			nameBuilder.append(useInfo.source==HierarchySource.CAL?
					Messages.getString("RoleTypeSelectedAction.Calculation") //$NON-NLS-1$
					:Messages.getString("RoleTypeSelectedAction.Presentation") //$NON-NLS-1$
					);
			nameBuilder.append(" "); //$NON-NLS-1$

			XBRLRoleTypeWrapper roleTypeWrapper = new XBRLRoleTypeWrapper(link.getRoleType()
					, paneDataProvider);

			nameBuilder.append( roleTypeWrapper.getRepresentativeText());
			putValue(NAME, nameBuilder.toString());

			// The icon is chosen by kind and position; getContextMenu always sets a position, so
			// one of these branches applies.
			if(useInfo.source==HierarchySource.CAL) {
				if(useInfo.pos==TreePosition.LEAF) {
					putValue(SMALL_ICON , GUIIcons.getIcon("SumaTotal",16,16) ); //$NON-NLS-1$
				} else if(useInfo.pos==TreePosition.ROOT) {
					putValue(SMALL_ICON , GUIIcons.getIcon("SumaSumand",16,16) ); //$NON-NLS-1$
				} else if(useInfo.pos==TreePosition.BRANCH) {
					putValue(SMALL_ICON , GUIIcons.getIcon("SumaSubtotal",16,16) ); //$NON-NLS-1$
				}

			} else if(useInfo.source==HierarchySource.PRE) {
				if(useInfo.pos==TreePosition.LEAF) {
					putValue(SMALL_ICON , GUIIcons.getIcon("PresLeaf",16,16) ); //$NON-NLS-1$
				} else if(useInfo.pos==TreePosition.ROOT) {
					putValue(SMALL_ICON , GUIIcons.getIcon("PresRoot",16,16) ); //$NON-NLS-1$
				} else if(useInfo.pos==TreePosition.BRANCH) {
					putValue(SMALL_ICON , GUIIcons.getIcon("PresBranch",16,16) ); //$NON-NLS-1$
				}

			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// The target pane is selected only when it is not already showing, then it is given
			// the link's role and the element is highlighted. Links of any other class do nothing.
			if(link instanceof PresentationLinkbase) {
				PresentationPane pane = paneDataProvider.getPresentationPane();
				if(paneDataProvider.getSelectedPane()!=pane) {
					paneDataProvider.setSelectedPane(pane);
				}
				pane.setSelectedRole(link.getRoleType());
				pane.setHighlightedElement(element);
			} else if(link instanceof CalculationLinkbase) {
				CalculationPane pane = paneDataProvider.getCalculationPane();
				if(paneDataProvider.getSelectedPane()!=pane) {
					paneDataProvider.setSelectedPane(pane);
				}
				pane.setSelectedRole(link.getRoleType());
				pane.setHighlightedElement(element);
			}
		}

	}

	public String getTooltip() {
		if(this.tooltip==null) {
			// Computed on first use and cached; a null result is computed again on the next call.
			this.tooltip = IconsHandler.getTooltip(element);
		}
		return tooltip;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}
}
