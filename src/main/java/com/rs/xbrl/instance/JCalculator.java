/*
 * A small label with a calculator icon whose popup menu shows a concept's summation-item
 * breakdown: each contributing item with its weight, and nested submenus where a contributor is
 * itself a total in the same role. setItem builds or hides the menu. It groups relationships by
 * extended link role, and when there are several roles it adds one submenu per role, with role
 * names shortened by TextTools.eliminateCommon. Choosing an entry switches the instance pane to
 * that relationship's role and opens the matching fact for editing, or the cell where it would go.
 * Pressing and releasing the mouse on the label shows the menu.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.KeysForFactsProvider;
import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.CalculationLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.util.GeneralIterable;
import com.ihr.xbrl.util.TextTools;
import com.rs.xbrl.common.gui.HasInstanceDocumentPane;
import com.rs.xbrl.common.gui.RowAndCol;
import com.rs.xbrl.common.gui.jung.SvgImage;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

public class JCalculator extends JLabel {
    private static final long serialVersionUID = 949876951814797062L;
    
    private static Logger log = Logger.getLogger(JCalculator.class);
    
    /**
     * Loaded lazily and cached; if the resource is missing or rendering fails, it stays null, is
     * tried again on the next call, and the label shows no icon.
     */
    private static Icon calcIcon = null;
    
    private transient HasInstanceDocumentPane idp;

    private static Icon getCalculatorIcon() {
        if (calcIcon == null) {
            // The context class loader looks up the SVG at the classpath root.
            URL resourceUrl = Thread.currentThread().getContextClassLoader().getResource("calculator.svg");
            if (resourceUrl != null) {
                // Any rendering exception is caught and logged at debug level, so a bad icon does
                // not stop the label from being built.
                try {
                    SvgImage svgImg = new SvgImage(resourceUrl, 12, 16);
                    Image img = svgImg.getImage();
                    calcIcon = new ImageIcon(img);
                } catch (Exception e) {
                    log.debug("SVG icon generation failed for: " + resourceUrl, e);
                }
            }
        }
        return calcIcon;
    }
    
    public JCalculator(HasInstanceDocumentPane idp) {
        super(getCalculatorIcon());
        // The label is opaque so that the background copied from the parent is actually painted.
        setOpaque(true);
        
        // When the label gets a new parent, it takes that parent's background so it blends into
        // the surrounding row.
        addHierarchyListener( (evt) -> {
            if (evt.getID() == HierarchyEvent.HIERARCHY_CHANGED && evt.getChangedParent() != null) {
                setBackground(evt.getChangedParent().getBackground());
            }
        } ); 
        
        
        setToolTipText(Messages.getString("JCalculator.Tooltip")); //$NON-NLS-1$
                
        this.idp = idp;
    
        addMouseListener( new MouseAdapter() {

            // A press sets the flag and leaving the label clears it, so a release shows the menu
            // only when the press also happened on the label.
            private boolean activateOnRelease = false;
            
            @Override
            public void mouseReleased(MouseEvent e) {
                if (activateOnRelease)
                    showPopup(e);
            }
            
            @Override
            public void mousePressed(MouseEvent e) {
                activateOnRelease = true;
            }
            
            @Override
            public void mouseExited(MouseEvent e) {
                activateOnRelease = false;
            }
            
            @Override
            public void mouseEntered(MouseEvent e) {
                
            }
            
            @Override
            public void mouseClicked(MouseEvent e) {
                // A click clears the flag and shows the menu directly.
                activateOnRelease = false;
                showPopup(e);
            }

            private void showPopup(MouseEvent e) {
                // The menu is the one stored by setItem; after clear or a hidden setItem it is
                // null and nothing is shown.
                JPopupMenu pm = getComponentPopupMenu();
                if (pm != null) {
                    pm.show(JCalculator.this, e.getX(), e.getY());
                }
            }
        });
    }
    
    /**
     * The label is hidden and its menu removed when the item has no summation-item relationships
     * in any role or when no entries are counted; otherwise a new popup replaces the old one.
     */
    public void setItem(XBRLItem item, XBRLFactsList factsList, XBRLContext ctx, XBRLUnit unit) {
        TreeMap<XBRLRoleType, SortedSet<XBRLRelationship>> rels = getRelationshipsMap(item, null);
        if (rels.isEmpty()) {
            setComponentPopupMenu(null);
            setVisible(false);
            return;
        }
        
        JPopupMenu popup = new JPopupMenu(); 
        
        int count = setItem(factsList, ctx, unit, popup, rels, null);
        if (count > 0) {
            setComponentPopupMenu(popup);
            setVisible(true);
        } else {
            setComponentPopupMenu(null);
            setVisible(false);
        }
    }
    
    
    private int setItem(XBRLFactsList factsList, XBRLContext ctx, XBRLUnit unit, JComponent menu,
            TreeMap<XBRLRoleType, SortedSet<XBRLRelationship>> relationships, XBRLRoleType sourceRole) {
        
        // Without a source role, the count is the number of roles: three roles give three
        // submenus, and one role puts its entries straight into the menu. A recursive call passes
        // a source role, so the count is 1 and only that role's set is used.
        int count = sourceRole == null ? relationships.keySet().size() : 1;
        if (count > 1) {
            LinkedList<String> lst = new LinkedList<>();
            for (XBRLRoleType rt : relationships.keySet()) {
                lst.add( rt.getRoleAndArcroleURI() );
            }
            Map<String, String> shortRoles = TextTools.eliminateCommon(lst);
            
            for (Entry<XBRLRoleType, SortedSet<XBRLRelationship>>  e : relationships.entrySet()) {
                String k = shortRoles.get(e.getKey().getRoleAndArcroleURI());
                // A role name that becomes empty once common parts are removed is shown as "---".
                if (k.isEmpty())
                    k = "---";
                JMenu subMenu = new JMenu(k);
                addRelationshipsSet(subMenu, e.getKey(), e.getValue(), factsList, ctx, unit);
                menu.add(subMenu);
            }
        } else if (count == 1) {
            if (sourceRole == null) {
                Entry<XBRLRoleType, SortedSet<XBRLRelationship>> e = relationships.firstEntry();
                addRelationshipsSet(menu, e.getKey(), e.getValue(), factsList, ctx, unit);
            } else {
                // This branch is reached through the recursive call from addRelationshipsSet, with
                // the parent's role.
                addRelationshipsSet(menu, sourceRole, relationships.get(sourceRole), factsList, ctx, unit);
            }
        }
    
        return count;
    }
    
    private void addRelationshipsSet(JComponent menu, XBRLRoleType umi, SortedSet<XBRLRelationship> relationships, XBRLFactsList parent, XBRLContext ctx, XBRLUnit unit) {
        for (XBRLRelationship r : relationships) {
            XMLFragment cn = r.getTo();
            // Only relationships that point to items get menu entries.
            if (! (cn instanceof XBRLItem)) { 
                continue;
            }
            String cLabel = LabelsProviderInstance.getLabelsProvider().getLabel((XBRLItem) cn);
            double weight = CalculationLinkbase.getWeight(r);
            // The weight is shown with an explicit sign and no decimals, then a cross and the
            // label: weight 1.0 and label Revenue give "+1 ✕ Revenue", and -1.0 gives "-1 ✕
            // Revenue".
            String weightStr = String.format("%1$+1.0f \u2715 %2$s", weight, cLabel);

            // With no facts list, context or unit, entries are added with a null listener and do
            // nothing when chosen.
            ActionListener listener = (parent == null || ctx == null || unit == null) ? null : new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    XBRLRoleType eumi = r.getParentXBRL().getRoleType();
                    // The pane is switched to the relationship's link role first, so lookup and
                    // editing happen in that role's view.
                    if (!eumi.equals(idp.getInstanceDocumentPane().getSelectedRole())) {
                        idp.getInstanceDocumentPane().setSelectedRole(eumi);
                    }
                    // An existing fact is edited through a reference carrying the role; without
                    // one, the pane finds the row and column where the fact would go and opens
                    // that cell.
                    XBRLFact f =  search(parent, (XBRLItem) cn, ctx, unit);
                    if (f == null) {
                        RowAndCol rc = idp.getInstanceDocumentPane().findRowColumn(parent, (XBRLItem) cn, ctx, unit);
                        if (rc != null) {
                            idp.getInstanceDocumentPane().editFact(rc, true);
                        }
                    } else {
                        KeysForFactsProvider.ReferenciableFact rf = new KeysForFactsProvider.ReferenciableFact(f, eumi);
                        idp.getInstanceDocumentPane().editFact(rf, true);
                    }
                 }
                
                // Returns the first fact of the item that is numeric and has an equal context and
                // unit, or null if there is none.
                private XBRLFact search(XBRLFactsList entryFacts, XBRLItem item, XBRLContext ctx, XBRLUnit unit) {
                    for ( XBRLFactItem fact :  GeneralIterable.asIterator(entryFacts.getItems(item))) {
                        if (ctx.equals(fact.getContext()) && fact instanceof XBRLFactNumeric) {
                            if (unit.equals(((XBRLFactNumeric) fact).getUnit())) {
                                return fact;
                            }
                        }
                    }
                    return null;
                }
            };

            
            // The child's own summation relationships are limited to the calculation base of the
            // current role, so nesting follows a single role.
            TreeMap<XBRLRoleType, SortedSet<XBRLRelationship>> rels = getRelationshipsMap((XBRLItem) cn, umi);
            if (rels.isEmpty()) {
                JMenuItem mi = new JMenuItem();
                mi.setText(weightStr);
                mi.addActionListener(listener);
                menu.add(mi);
            } else {
                for (Entry<XBRLRoleType, SortedSet<XBRLRelationship>>  e : rels.entrySet()) {
                    // Only the entry for the current role builds a submenu.
                    if (e.getKey().equals(umi))  {
                        JMenu subMenu = new JMenu();
                        subMenu.setText(weightStr);
                        // A submenu header opens its children rather than acting as an item, so a
                        // mouse click calls the same action directly, with a null event.
                        subMenu.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent e) {
                                if (listener != null) {
                                    listener.actionPerformed(null);
                                }
                            }
                        });
                        menu.add(subMenu);
                        // The recursive call fills the submenu with this child's contributors,
                        // using the current role as the source role.
                        setItem(parent, ctx, unit, subMenu, rels, umi);
                    }
                }
            }
        }
    }

    /**
     * Collects the item's outgoing summation-item relationships, either all of them or only those
     * in the calculation base of one role. It groups them by the role of their parent extended
     * link, ordering roles with standardRoleComparator and relationships with OrderComparator2.
     * Relationships with no parent link or no role are dropped.
     */
    private TreeMap<XBRLRoleType, SortedSet<XBRLRelationship>> getRelationshipsMap(XBRLItem item, XBRLRoleType extendedRoleOnly) {
        TreeMap<XBRLRoleType, SortedSet<XBRLRelationship>> result = new TreeMap<>(XBRLRoleType.standardRoleComparator);

        DTSContainer cntr = item.getContainer();
        XBRLArcroleType summationItem = cntr.getStaticArcroleTypeByURI("http://www.xbrl.org/2003/arcrole/summation-item");
        Iterator<XBRLRelationship> asIter;
        if (extendedRoleOnly == null) {
            asIter = item.getFromRelationships(summationItem);
        } else {
            asIter = item.getFromRelationships(summationItem, cntr.getBase(CalculationLinkbase.lbType, extendedRoleOnly));
        }
        
        for (XBRLRelationship r :  GeneralIterable.asIterator(asIter)) {
            XBRLExtendedLink parent = r.getParentXBRL();
            if (parent != null) {
                XBRLRoleType role = parent.getRoleType();
                if (role != null) {
                    SortedSet<XBRLRelationship> rels = result.computeIfAbsent(role, t -> new TreeSet<>(XBRLRelationship.OrderComparator2));
                    rels.add(r);
                }
            }
        }
       
        return result;
    }

    /**
     * Only the popup menu is removed; the label's visibility is left unchanged.
     */
    public void clear() {
        setComponentPopupMenu(null);
    }
}
