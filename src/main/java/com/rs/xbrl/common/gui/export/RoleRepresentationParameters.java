/*
 * Collects the dimensions of one role's table view and spreads them over three axes, each a map
 * from an index to the dimension-and-member pairs placed there, using axis code 1 for Z, 2 for X
 * and 3 for Y. addDimension asks the position resolver where each dimension goes. fixupPositions
 * renumbers each axis to a gap-free sequence starting at 0. moveDimension relocates one pair and
 * renumbers again, and storePositions writes the current layout back to the resolver. Adding a
 * period dimension sets the instant/duration flags, while the axis holding each period dimension
 * and the sorted set of its periods are computed lazily and cached.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.ColumnPeriod;
import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.HasDimensionsTableHeaderItem;
import com.ihr.xbrl.dts.IdentifierDimension;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.table.layout.AxisSlice;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.rs.xbrl.common.gui.XBRLRoleTypeWrapper;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.namespace.QName;

/**
 * No method is synchronized; the axis maps, flags and caches are shared state that the public
 * methods read or rewrite in place.
 */
public class RoleRepresentationParameters
{

    /**
     * Supplies the role-and-arcrole URI that forms part of the key for every resolver lookup and
     * store.
     */
    private XBRLRoleTypeWrapper roleWrapper;
    /**
     * Each axis map stays null until a dimension is first placed on that axis, and every reader
     * treats null as an empty axis; being TreeMaps, they iterate keys in ascending order, which
     * the renumbering depends on.
     */
    private LocalMap            vXAxis                   = null;
    private LocalMap            vYAxis                   = null;
    private LocalMap            vZAxis                   = null;

    /**
     * Dimensions already handed to addDimension, so a repeated call with an equal dimension is
     * ignored; fixupPositions empties it.
     */
    private HashSet<Dimension<?>> addedDimensions        = new HashSet<Dimension<?>>();
    /**
     * Only stored and handed back by getRoot.
     */
    private Object              root;
    /**
     * Both source and sink of preferred positions; while it is null, addDimension does nothing.
     */
    private HasPreferredModeAndDimensionAxisResolver dimensionPositionResolver;
    private HasDimensionsTableHeaderItem dimensionsTableHeaderItem;
    /**
     * Tri-state: null means no period dimension has been added yet, which isInstant/isDuration
     * report as false.
     */
    private Boolean  bIsInstant = null;
    private Boolean  bIsDuration = null;
    /**
     * Cached axis code of the period dimension: null means not yet computed, -1 means it is on no
     * axis.
     */
    private Integer  durationAxis  = null;
    private Integer  instantAxis   = null;
    /**
     * Lazily built period sets; a rebuild happens only while they are null.
     */
    private TreeSet<ColumnPeriod> allInstantPeriods = null;
    private TreeSet<ColumnPeriod> allDurationPeriods = null;

    /**
     * Stores the four collaborators only; no axis exists until addDimension is called.
     */
    public RoleRepresentationParameters( XBRLRoleTypeWrapper roleWrapper, Object root, HasPreferredModeAndDimensionAxisResolver dimensionPositionResolver,
                                         HasDimensionsTableHeaderItem dimensionsTableHeaderItem )
    {
        this.roleWrapper                 = roleWrapper;
        this.root                        = root;
        this.dimensionPositionResolver   = dimensionPositionResolver;
        this.dimensionsTableHeaderItem   = dimensionsTableHeaderItem;
    }

    /**
     * Builds a copy with fresh axis maps and lists but the same pair objects, so a member selected
     * on a pair in one copy, e.g. through setZSlice, is seen in the other. In the copy the
     * added-dimension set starts empty and the period sets start null, so both are rebuilt on
     * demand.
     */
    @Override
    protected RoleRepresentationParameters clone()
        throws CloneNotSupportedException
    {
        RoleRepresentationParameters r  = new RoleRepresentationParameters( this.roleWrapper, this.root, this.dimensionPositionResolver, this.dimensionsTableHeaderItem );
        r.vXAxis                        = ( vXAxis == null ? null : vXAxis.clone() );
        r.vYAxis                        = ( vYAxis == null ? null : vYAxis.clone() );
        r.vZAxis                        = ( vZAxis == null ? null : vZAxis.clone() );
        r.bIsDuration                   = bIsDuration;
        r.bIsInstant                    = bIsInstant;
        r.durationAxis                  = durationAxis;
        r.instantAxis                   = instantAxis;
        return r;
    }

    /**
     * X-Axis dimensions
     *
     * @return
     *
     */
    public Collection<DimensionAndMemberPair> getX()
    {
        // Flattens the axis in ascending index order and, within one index, in list order; the
        // result is a new list, so changing it leaves the axis untouched, and it is empty when
        // nothing was placed on X.
        List<DimensionAndMemberPair> v = new LinkedList<DimensionAndMemberPair>();
        if (vXAxis != null)
        {
            for (List<DimensionAndMemberPair> l : vXAxis.values())
            {
                for (DimensionAndMemberPair dm : l)
                {
                    v.add(dm);
                }
            }
        }
        return v;
    }

    /**
     * y-Axis dimensions
     *
     * @return
     *
     */
    public Collection<DimensionAndMemberPair> getY()
    {
        // Same flattening over Y; fixupPositions uses the size as its pair count and the
        // period-axis lookups scan the result.
        List<DimensionAndMemberPair> v = new LinkedList<DimensionAndMemberPair>();
        if (vYAxis != null)
        {
            for (List<DimensionAndMemberPair> l : vYAxis.values())
            {
                for (DimensionAndMemberPair dm : l)
                {
                    v.add(dm);
                }
            }
        }
        return v;
    }

    /**
     * z-Axis dimensions
     *
     * @return
     *
     */
    public Collection<DimensionAndMemberPair> getZ()
    {
        // Same flattening over Z, searched last by the period-axis lookups.
        List<DimensionAndMemberPair> v = new LinkedList<DimensionAndMemberPair>();
        if (vZAxis != null)
        {
            for (List<DimensionAndMemberPair> l : vZAxis.values())
            {
                for (DimensionAndMemberPair dm : l)
                {
                    v.add(dm);
                }
            }
        }
        return v;
    }

    public void addDimension( Dimension<?> dim )
    {
        // Without a resolver there is no way to place the dimension, so the call is a no-op and
        // the dimension is not even recorded as added.
        if (dimensionPositionResolver == null)
        {
            return;
        }

        // Already added
        if (addedDimensions.contains(dim))
        {
            return;
        }
        // Recorded before placement, so a dimension whose axis code turns out to be none of 1, 2
        // or 3 is also never tried again until fixupPositions clears the set.
        addedDimensions.add(dim);

        // Adding a period dimension sets its own flag to true and sets the other flag to false
        // only if that one was never set, so adding both leaves both true; the cached axis codes
        // are dropped because the period layout changed.
        if (dim.getName().equals(Dimension.periodDimensionDuration))
        {
            bIsDuration = true;
            if (bIsInstant == null)
            {
                bIsInstant = false;
            }
            durationAxis = null;
            instantAxis  = null;
        }
        if (dim.getName().equals(Dimension.periodDimensionInstant))
        {
            bIsInstant = true;
            if (bIsDuration == null)
            {
                bIsDuration = false;
            }
            durationAxis = null;
            instantAxis  = null;
        }

        // The resolver key is the role-and-arcrole URI plus the currently selected primary item,
        // so one dimension can have different preferred places per role and item.
        String roleURN    = this.roleWrapper.getRole().getRoleAndArcroleURI();
        XBRLItem hhs      = this.dimensionsTableHeaderItem.getSelectedPrimaryItem();

        HasPreferredModeAndDimensionAxisResolver.ClsDimensionPosAndMember dmap = this.dimensionPositionResolver.getPreferredDimensionPositionAndMember(roleURN, hhs, dim);
        // The preferred position from the first lookup seeds both searches, which return the final
        // axis code and the index within that axis; the index may be negative until fixupPositions
        // renumbers it.
        int position    = dimensionPositionResolver.searchPreferredPosition(roleURN, hhs, dim, dmap.position);
        int index       = dimensionPositionResolver.searchPreferredIndex(roleURN,    hhs, dim, dmap.position);
        // The member text comes from the resolver, seeded with the preferred member from the first
        // lookup.
        String member   = dimensionPositionResolver.getSelectedDimensionMember(dim, dmap.member);

        if (position == 1)
        {
            if (vZAxis == null)
            {
                vZAxis = new LocalMap();
            }
            // Several dimensions may share an index: computeIfAbsent creates the list for the
            // first one and later ones are appended behind it.
            List<DimensionAndMemberPair> l = vZAxis.computeIfAbsent(index, i -> new LinkedList<DimensionAndMemberPair>());
            l.add(new DimensionAndMemberPair(dim, member));
        }
        else if (position == 2)
        {
            if (vXAxis == null)
            {
                vXAxis = new LocalMap();
            }
            List<DimensionAndMemberPair> l = vXAxis.computeIfAbsent(index, i -> new LinkedList<DimensionAndMemberPair>());
            l.add(new DimensionAndMemberPair(dim, member));
        }
        else if (position == 3)
        {
            if (vYAxis == null)
            {
                vYAxis = new LocalMap();
            }
            List<DimensionAndMemberPair> l = vYAxis.computeIfAbsent(index, i -> new LinkedList<DimensionAndMemberPair>());
            l.add(new DimensionAndMemberPair(dim, member));
        }
    }

    /**
     * Fixup positions since some my be in the negative area of the axis while
     * the actual has a well defined  sequence of index numbers. Keys are fixed
     * to index numbers starting with 0.
     */
    public void fixupPositions()
    {
        // Emptying the set lets addDimension accept the same dimensions again after renumbering.
        addedDimensions.clear();
        // idim keeps the identifier dimension wherever it is found; with the scan order X, Y, Z
        // the last one found wins, and whichAxis serves below only as a found flag.
        Dimension<?> idim = null;
        int whichAxis     = -1;

        // First pass counts the pairs on the axis (l0) and the pairs filed under index -1 (m0).
        int l0   = getX().size();
        int[] v0 = new int[l0];
        int i    = 0;
        int m0   = 0;
        if (vXAxis != null)
        {
            for (Map.Entry<Integer, List<DimensionAndMemberPair>> em : vXAxis.entrySet())
            {
                for (DimensionAndMemberPair dm : em.getValue())
                {
                    if (em.getKey() == -1)
                    {
                        m0++;
                    }
                    v0[i] = em.getKey();
                    i++;
                }
            }
            i = 0;
            // Second pass, in ascending key order: each pair whose key is not -1 takes the next
            // value of i, one index per pair even when pairs shared a key, while -1 pairs take l0
            // - m0 counting upward, i.e. behind all others. Example: {-1:[a,b], 0:[c], 5:[d]}
            // gives l0=4, m0=2, so a→2, b→3, c→0, d→1, yielding {0:[c],1:[d],2:[a],3:[b]}. Keys
            // below -1 are numbered like ordinary keys.
            LocalMap vnewAxis = new LocalMap();
            for (Map.Entry<Integer, List<DimensionAndMemberPair>> em : vXAxis.entrySet())
            {
                for (DimensionAndMemberPair dm : em.getValue())
                {
                    int newIndex = em.getKey() == -1 ? l0 - m0 : i;
                    List<DimensionAndMemberPair> lnew = vnewAxis.get(newIndex);
                    if (lnew == null)
                    {
                        lnew = new LinkedList<DimensionAndMemberPair>();
                        vnewAxis.put(newIndex, lnew);
                    }
                    lnew.add(dm);
                    // The identifier dimension is recognised by its name, compared with
                    // IdentifierDimension.getName(null).
                    if (dm.getDimension(true).getName().equals(IdentifierDimension.getName(null)))
                    {
                        idim = dm.getDimension(true);
                        whichAxis = 2;
                    }
                    if (em.getKey() != -1)
                    {
                        i++;
                    }
                    else
                    {
                        m0--;
                    }
                }
            }
            // Lists emptied by moveDimension contribute no pairs and so vanish from the rebuilt
            // map.
            vXAxis = vnewAxis;
        }

        l0   = getY().size();
        v0 = new int[l0];
        i    = 0;
        m0   = 0;
        // Same two passes for Y; an identifier dimension found here sets whichAxis to 3.
        if (vYAxis != null)
        {
            for (Map.Entry<Integer, List<DimensionAndMemberPair>> em : vYAxis.entrySet())
            {
                for (DimensionAndMemberPair dm : em.getValue())
                {
                    if (em.getKey() == -1)
                    {
                        m0++;
                    }
                    v0[i] = em.getKey();
                    i++;
                }
            }
            i = 0;
            LocalMap vnewAxis = new LocalMap();
            for (Map.Entry<Integer, List<DimensionAndMemberPair>> em : vYAxis.entrySet())
            {
                for (DimensionAndMemberPair dm : em.getValue())
                {
                    int newIndex = em.getKey() == -1 ? l0 - m0 : i;
                    List<DimensionAndMemberPair> lnew = vnewAxis.get(newIndex);
                    if (lnew == null)
                    {
                        lnew = new LinkedList<DimensionAndMemberPair>();
                        vnewAxis.put(newIndex, lnew);
                    }
                    lnew.add(dm);
                    if (dm.getDimension(true).getName().equals(IdentifierDimension.getName(null)))
                    {
                        idim = dm.getDimension(true);
                        whichAxis = 3;
                    }
                    if (em.getKey() != -1)
                    {
                        i++;
                    }
                    else
                    {
                        m0--;
                    }
                }
            }
            vYAxis = vnewAxis;
        }

        l0 = getZ().size();
        v0 = new int[l0];
        i = 0;
        m0 = 0;
        // Same two passes for Z; an identifier dimension found here sets whichAxis to 1.
        if (vZAxis != null)
        {
            for (Map.Entry<Integer, List<DimensionAndMemberPair>> em : vZAxis.entrySet())
            {
                for (DimensionAndMemberPair dm : em.getValue())
                {
                    if (em.getKey() == -1)
                    {
                        m0++;
                    }
                    v0[i] = em.getKey();
                    i++;
                }
            }
            i = 0;
            LocalMap vnewAxis = new LocalMap();
            for (Map.Entry<Integer, List<DimensionAndMemberPair>> em : vZAxis.entrySet())
            {
                for (DimensionAndMemberPair dm : em.getValue())
                {
                    int newIndex = em.getKey() == -1 ? l0 - m0 : i;
                    List<DimensionAndMemberPair> lnew = vnewAxis.get(newIndex);
                    if (lnew == null)
                    {
                        lnew = new LinkedList<DimensionAndMemberPair>();
                        vnewAxis.put(newIndex, lnew);
                    }
                    lnew.add(dm);
                    if (dm.getDimension(true).getName().equals(IdentifierDimension.getName(null)))
                    {
                        idim = dm.getDimension(true);
                        whichAxis = 1;
                    }
                    if (em.getKey() != -1)
                    {
                        i++;
                    }
                    else
                    {
                        m0--;
                    }
                }
            }
            vZAxis = vnewAxis;
        }

        // if the X axis is empty, the identifier dimension is moved to its first position
        if ((vXAxis == null || vXAxis.size() == 0) && whichAxis >= 0)
        {
            // moveDimension ends by calling fixupPositions again; X then holds the moved pair, so
            // the nested call skips this branch and the recursion stops after one level.
            this.moveDimension(idim, 2, 0);
        }
        // Drops the cached period axes so the next getDurationAxis/getInstantAxis call searches
        // the rebuilt maps.
        this.durationAxis = null;
        this.instantAxis  = null;
    }

    /**
     * Moves a dimension to the given axis position and index.
     *
     * @param dim
     * @param toPosition
     * @param toIndex
     */
    public void moveDimension(Dimension<?> dim, int toPosition, int toIndex)
    {
        // The search compares getDimension(false) by identity (==), checks X, then Y, then Z, and
        // takes only the first hit, whose member and member text carry over to the new pair; if no
        // axis holds the dimension, the new pair gets a null member and text.
        boolean bProcessed   = false;
        Member<?> newMember  = null;
        String newMemberText = null;
        if (!bProcessed)
        {
            if (vXAxis != null)
            {
                outerloop:
                for (List<DimensionAndMemberPair> v : vXAxis.values())
                {
                    for (DimensionAndMemberPair dmap : v)
                    {
                        if (dim == dmap.getDimension(false))
                        {
                            newMember = dmap.getMember();
                            newMemberText = dmap.getSelectedMemberStringRepresentation();
                            // Leaving both loops right after the removal means the for-each
                            // iterator is never advanced over the changed list.
                            v.remove(dmap);
                            bProcessed = true;
                            break outerloop;
                        }
                    }
                }
            }
        }
        if (!bProcessed)
        {
            if (vYAxis != null)
            {
                outerloop:
                for (List<DimensionAndMemberPair> v : vYAxis.values())
                {
                    for (DimensionAndMemberPair dmap : v)
                    {
                        if (dim == dmap.getDimension(false))
                        {
                            newMember = dmap.getMember();
                            newMemberText = dmap.getSelectedMemberStringRepresentation();
                            v.remove(dmap);
                            bProcessed = true;
                            break outerloop;
                        }
                    }
                }
            }
        }
        if (!bProcessed)
        {
            if (vZAxis != null)
            {
                outerloop:
                for (List<DimensionAndMemberPair>  v : vZAxis.values())
                {
                    for (DimensionAndMemberPair dmap : v)
                    {
                        if (dim == dmap.getDimension(false))
                        {
                            newMember = dmap.getMember();
                            newMemberText = dmap.getSelectedMemberStringRepresentation();
                            v.remove(dmap);
                            bProcessed = true;
                            break outerloop;
                        }
                    }
                }
            }
        }

        // Insertion goes to the front of the list at toIndex, so after renumbering the moved
        // dimension takes toIndex and the pairs from there on shift up by one. Example: X
        // {0:[c],1:[d]}, moving e to (2, 0) gives {0:[e,c],1:[d]} and then {0:[e],1:[c],2:[d]}. A
        // toPosition other than 1, 2 or 3 removes the pair without placing it anywhere.
        if (toPosition == 2)
        {
            if (vXAxis == null)
            {
                vXAxis = new LocalMap();
            }
            List<DimensionAndMemberPair> l = vXAxis.get(toIndex);
            if (l == null)
            {
                l  = new LinkedList<DimensionAndMemberPair>();
                vXAxis.put(toIndex, l);
            }
            l.add(0, new DimensionAndMemberPair(dim, newMember, newMemberText));
        }
        else  if (toPosition == 3)
        {
            if (vYAxis == null)
            {
                vYAxis = new LocalMap();
            }
            List<DimensionAndMemberPair> l = vYAxis.get(toIndex);
            if (l == null)
            {
                l  = new LinkedList<DimensionAndMemberPair>();
                vYAxis.put(toIndex, l);
            }
            l.add(0, new DimensionAndMemberPair(dim, newMember, newMemberText));
        }
        else if (toPosition == 1)
        {
            if (vZAxis == null)
            {
                vZAxis = new LocalMap();
            }
            List<DimensionAndMemberPair> l = vZAxis.get(toIndex);
            if (l == null)
            {
                l  = new LinkedList<DimensionAndMemberPair>();
                vZAxis.put(toIndex, l);
            }
            l.add(0, new DimensionAndMemberPair(dim, newMember, newMemberText));
        }

        // Renumbering also empties addedDimensions and drops the cached period axes.
        this.fixupPositions();
    }

    public XBRLRoleTypeWrapper getRole()
    {
        return this.roleWrapper;
    }

    public Object getRoot()
    {
        return this.root;
    }

    /**
     * Returns the first pair whose dimension name equals dimName, searching X, Y, then Z in
     * ascending index order, or null; here the name comes from getDimension(true), whereas
     * moveDimension and setZSlice compare getDimension(false).
     */
    public DimensionAndMemberPair getDimensionAndMemberPair(QName dimName)
    {
        if (vXAxis != null)
        {
            for (List<DimensionAndMemberPair> v1 : vXAxis.values())
            {
                for (DimensionAndMemberPair dm : v1)
                {
                    if (dimName.equals(dm.getDimension(true).getName()))
                    {
                        return dm;
                    }
                }
            }
        }
        if (vYAxis != null)
        {
            for (List<DimensionAndMemberPair> v1 : vYAxis.values())
            {
                for (DimensionAndMemberPair dm : v1)
                {
                    if (dimName.equals(dm.getDimension(true).getName()))
                    {
                        return dm;
                    }
                }
            }
        }
        if (vZAxis != null)
        {
            for (List<DimensionAndMemberPair> v1 : vZAxis.values())
            {
                for (DimensionAndMemberPair dm : v1)
                {
                    if (dimName.equals(dm.getDimension(true).getName()))
                    {
                        return dm;
                    }
                }
            }
        }
        return null;
    }

    /**
     * All instant periods (member representation Dimension.periodDimensionInstant)
     * @return
     */
    public SortedSet<ColumnPeriod> instantPeriods()
    {
        // Built once: later calls return the same set even after dimensions are added or moved,
        // because nothing in this class sets it back to null.
        if (allInstantPeriods == null)
        {
            // The application reaches ColumnPeriod only when it implements HasBoySupport;
            // otherwise null is passed.
            HasBoySupport hbs = (AppContext.getApplication() instanceof HasBoySupport ? (HasBoySupport) AppContext.getApplication() : null);

            // Ordered by ColumnPeriod.COLUMN_PERIOD_END_COMPARATOR; as in any TreeSet, periods
            // that the comparator ranks equal are kept only once.
            allInstantPeriods = new TreeSet<>(ColumnPeriod.COLUMN_PERIOD_END_COMPARATOR);

            DimensionAndMemberPair dm = getDimensionAndMemberPair(Dimension.periodDimensionInstant);
            if (dm != null)
            {
                Dimension<?> dim = dm.getDimension(false);
                // Every member of the instant dimension is collected, not only the selected one:
                // XBRLPeriod values are wrapped, ColumnPeriod values are taken as they are, and
                // other values are skipped. With no instant dimension on any axis, the set stays
                // empty.
                for (Member<?> m : dim.getMembers())
                {
                    Object o = m.getMember();
                    if (o instanceof XBRLPeriod)
                    {
                        XBRLPeriod p = (XBRLPeriod) o;
                        ColumnPeriod cp = new ColumnPeriod(hbs, p);
                        allInstantPeriods.add(cp);
                    }
                    else if (o instanceof ColumnPeriod)
                    {
                        ColumnPeriod cp = (ColumnPeriod) o;
                        allInstantPeriods.add(cp);
                    }
                }
            }
        }
        return allInstantPeriods;
    }

    /**
     * All duration periods (member representation Dimension.periodDimensionDuration)
     * @return
     */
    public SortedSet<ColumnPeriod> durationPeriods()
    {
        // Same lazy build as instantPeriods, for the duration dimension; an empty result is cached
        // as well.
        if (allDurationPeriods == null)
        {
            HasBoySupport hbs = (AppContext.getApplication() instanceof HasBoySupport ? (HasBoySupport) AppContext.getApplication() : null);

            allDurationPeriods = new TreeSet<>(ColumnPeriod.COLUMN_PERIOD_END_COMPARATOR);

            DimensionAndMemberPair dm = getDimensionAndMemberPair(Dimension.periodDimensionDuration);
            if (dm != null)
            {
                Dimension<?> dim = dm.getDimension(false);
                for (Member<?> m : dim.getMembers())
                {
                    Object o = m.getMember();
                    if (o instanceof XBRLPeriod)
                    {
                        XBRLPeriod p = (XBRLPeriod) o;
                        ColumnPeriod cp = new ColumnPeriod(hbs, p);
                        allDurationPeriods.add(cp);
                    }
                    else if (o instanceof ColumnPeriod)
                    {
                        ColumnPeriod cp = (ColumnPeriod) o;
                        allDurationPeriods.add(cp);
                    }
                }
            }
        }
        return allDurationPeriods;
    }

    /**
     * Stores positions by role & arcrole + primary-item + dimension to its
     * axis and index.
     */
    public void storePositions()
    {
        // Each pair's current map key is stored as its index, so the stored values are 0-based
        // only if fixupPositions has run since the last addDimension.
        String roleAndArcrole = this.roleWrapper.getRole().getRoleAndArcroleURI();
        XBRLItem hhs          = this.dimensionsTableHeaderItem.getSelectedPrimaryItem();
        if (vXAxis != null)
        {
            for (Map.Entry<Integer, List<DimensionAndMemberPair>> em : vXAxis.entrySet())
            {
                int index = em.getKey();
                for (DimensionAndMemberPair dmp : em.getValue())
                {
                    Dimension<?> dim = dmp.getDimension(true);
                    dimensionPositionResolver.resetDimensionPreferredPosition(roleAndArcrole, hhs, dim);
                    // The axis codes written here are the ones addDimension reads back: 2 for X, 3
                    // for Y, 1 for Z.
                    dimensionPositionResolver.setPreferredDimensionPosition(roleAndArcrole, hhs, dim, 2, index);
                }
            }
        }
        if (vYAxis != null)
        {
            for (Map.Entry<Integer, List<DimensionAndMemberPair>> em : vYAxis.entrySet())
            {
                int index = em.getKey();
                for (DimensionAndMemberPair dmp : em.getValue())
                {
                    Dimension<?> dim = dmp.getDimension(true);
                    dimensionPositionResolver.resetDimensionPreferredPosition(roleAndArcrole, hhs, dim);
                    dimensionPositionResolver.setPreferredDimensionPosition(roleAndArcrole, hhs, dim, 3, index);
                }
            }
        }
        if (vZAxis != null)
        {
            for (Map.Entry<Integer, List<DimensionAndMemberPair>> em : vZAxis.entrySet())
            {
                int index = em.getKey();
                for (DimensionAndMemberPair dmp : em.getValue())
                {
                    Dimension<?> dim = dmp.getDimension(true);
                    dimensionPositionResolver.resetDimensionPreferredPosition(roleAndArcrole, hhs, dim);
                    dimensionPositionResolver.setPreferredDimensionPosition(roleAndArcrole, hhs, dim, 1, index);
                }
            }
        }
    }

    /**
     * Set z slice
     *
     * @param slice
     */
    public void setZSlice(AxisSlice slice)
    {
        // Only Z pairs are touched. For each pair, every slice entry whose key is a Dimension
        // equal to the pair's dimension and whose value is a Member becomes the selected member,
        // so with several matching entries the last one iterated wins. Without a Z axis nothing
        // happens.
        if (vZAxis != null)
        {
            for (List<DimensionAndMemberPair> v : vZAxis.values())
            {
                for (DimensionAndMemberPair dmp : v)
                {
                    for (Map.Entry<?, ?> em : slice.entrySet())
                    {
                        Object d = em.getKey();
                        if (d instanceof Dimension<?>)
                        {
                            if (((Dimension<?>) dmp.getDimension(false)).equals((Dimension<?>) d))
                            {
                                Object m = em.getValue();
                                if (m instanceof Member<?>)
                                {
                                    dmp.setSelectecMember((Member<?>) m);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * true if role is representing an instant
     *
     * @return
     */
    public boolean isInstant()
    {
        // Null, meaning no period dimension was added, reads as false.
        if (this.bIsInstant == null)
        {
            return false;
        }
        return this.bIsInstant;
    }

    /**
     * true if role is representing a duration
     *
     * @return
     */
    public boolean isDuration()
    {
        // Null reads as false; both isInstant and isDuration can be true when both period
        // dimensions were added.
        if (this.bIsDuration == null)
        {
            return false;
        }
        return this.bIsDuration;
    }

    public int getDurationAxis()
    {
        // Computed on the first call and cached: the code of the first axis, checked X (2), Y (3),
        // Z (1), that holds the duration dimension by name, or -1. The cache is dropped by
        // addDimension for a period dimension, by fixupPositions (and so moveDimension) and by
        // clear.
        if (this.durationAxis == null)
        {
            this.durationAxis  = -1;
            for (DimensionAndMemberPair dm : this.getX())
            {
                if (dm.getDimension(true).getName().equals(Dimension.periodDimensionDuration))
                {
                    this.durationAxis  = 2;
                    break;
                }
            }
            if (this.durationAxis == -1)
            {
                for (DimensionAndMemberPair dm : this.getY())
                {
                    if (dm.getDimension(true).getName().equals(Dimension.periodDimensionDuration))
                    {
                        this.durationAxis  = 3;
                        break;
                    }
                }
            }
            if (this.durationAxis == -1)
            {
                for (DimensionAndMemberPair dm : this.getZ())
                {
                    if (dm.getDimension(true).getName().equals(Dimension.periodDimensionDuration))
                    {
                        this.durationAxis  = 1;
                        break;
                    }
                }
            }
        }
        return this.durationAxis;
    }

    public int getInstantAxis()
    {
        // Same lookup and caching as getDurationAxis, for the instant dimension; for example, an
        // instant dimension only on Y gives 3.
        if (this.instantAxis == null)
        {
            this.instantAxis  = -1;
            for (DimensionAndMemberPair dm : this.getX())
            {
                if (dm.getDimension(true).getName().equals(Dimension.periodDimensionInstant))
                {
                    this.instantAxis  = 2;
                    break;
                }
            }
            if (this.instantAxis == -1)
            {
                for (DimensionAndMemberPair dm : this.getY())
                {
                    if (dm.getDimension(true).getName().equals(Dimension.periodDimensionInstant))
                    {
                        this.instantAxis  = 3;
                        break;
                    }
                }
            }
            if (this.instantAxis == -1)
            {
                for (DimensionAndMemberPair dm : this.getZ())
                {
                    if (dm.getDimension(true).getName().equals(Dimension.periodDimensionInstant))
                    {
                        this.instantAxis  = 1;
                        break;
                    }
                }
            }
        }
        return this.instantAxis;
    }

    public void addMember( Member<?> member )
    {
        // Hands the member to its own dimension; the axis maps are not changed, and a period set
        // that is already cached does not pick up the new member.
        member.getDimension().addMember( member );
    }

    /**
     * Frees references held
     */
    public void clear()
    {
        // Afterwards addDimension returns at once because the resolver is null, getX/getY/getZ
        // return empty lists, and isInstant/isDuration return false.
        if (this.addedDimensions != null)
        {
            this.addedDimensions.clear();
            this.addedDimensions  = null;
        }

        this.dimensionPositionResolver  = null;
        this.dimensionsTableHeaderItem  = null;

        this.roleWrapper    = null;
        this.root           = null;

        if (this.vXAxis != null)
        {
            this.vXAxis.clear();
            this.vXAxis  = null;
        }
        if (this.vYAxis != null)
        {
            this.vYAxis.clear();
            this.vYAxis  = null;
        }
        if (this.vZAxis != null)
        {
            this.vZAxis.clear();
            this.vZAxis  = null;
        }

        this.bIsDuration  = null;
        this.bIsInstant   = null;
        this.instantAxis  = null;
        this.durationAxis = null;
    }

    // =========================================================================

    private static class LocalMap extends TreeMap<Integer, List<DimensionAndMemberPair>>
    {
        private static final long serialVersionUID = 1417198553327455324L;

        /**
         * Copies the map together with its lists.
         */
        @Override
        public LocalMap clone()
        {
            // The lists are new, but the pairs inside them are shared with the original map.
            LocalMap nv = new LocalMap();
            for (Map.Entry<Integer, List<DimensionAndMemberPair>> em : this.entrySet())
            {
                LinkedList<DimensionAndMemberPair> l1  = new LinkedList<DimensionAndMemberPair>(em.getValue());
                nv.put(em.getKey(), l1);
            }
            return nv;
        }
    }

}
