/*
 * Builds each table cell from the dimension members of its column and row plus the form's fixed Z
 * members. It finds the concept member among them, drops the period dimension that does not fit
 * the concept's period type, and appends an instant-mode member. The combined list is handed to
 * the instance explorer to look up a fact. A cell yields an XBRLFactUse wrapping the found fact or
 * an empty fact slot, Boolean false when no company or period can be found, or null when no valid
 * cell exists. Row and column counts come straight from jRows and jColumns.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.ClsPackQNameContainer;
import com.ihr.xbrl.dts.ColumnPeriod;
import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.DDimension;
import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.DimensionalInstanceExplorer;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.dts.HandleDateStep.InstantMode;
import com.ihr.xbrl.dts.IdentifierMember;
import com.ihr.xbrl.dts.InstantModeMember;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.dts.MemberInfo;
import com.ihr.xbrl.dts.PDimension;
import com.ihr.xbrl.dts.PMember;
import com.ihr.xbrl.dts.PeriodDimensionDuration;
import com.ihr.xbrl.dts.PeriodDimensionInstant;
import com.ihr.xbrl.dts.PeriodMember;
import com.ihr.xbrl.dts.RowKey;
import com.ihr.xbrl.dts.ValidCombinationMember;
import com.ihr.xbrl.dts.VirtualDimension;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.rs.xbrl.common.gui.DimensionsPreValidator;
import com.rs.xbrl.common.gui.InstanceDocumentPane;
import com.rs.xbrl.common.gui.JDimColumns;
import com.rs.xbrl.common.gui.JDimRows;
import com.rs.xbrl.instance.XBRLFactUse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.table.AbstractTableModel;

public class ExportableRepresentableTableModel extends AbstractTableModel {
	private JDimRows jRows;
	private JDimColumns jColumns;
	private transient RoleRepresentationParameters formData;
	private transient DimensionalInstanceExplorer ie;
	private InstanceDocumentPane instanceDocumentPane;

	private XBRLRoleType role;

	private static final long serialVersionUID = -7057042119210392006L;

	public ExportableRepresentableTableModel(JDimRows jRows, JDimColumns jColumns,
			RoleRepresentationParameters formData, DimensionalInstanceExplorer ie,
			InstanceDocumentPane instanceDocumentPane, XBRLRoleType role) {
		this.jRows = jRows;
		this.jColumns = jColumns;
		this.formData = formData;
		this.ie = ie;
		this.instanceDocumentPane = instanceDocumentPane;
		this.role = role;
	}

	@Override
	public int getRowCount() {
		return jRows.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return jColumns.getColumnCount();
	}

	/**
	 * Returns the first member whose dimension is a PDimension or a DDimension, cast to PMember,
	 * or null when there is none.
	 */
	private PMember findPDim(Collection<Member<?>> members) {
		for (Member m : members) {
			if (m.getDimension() instanceof PDimension)
				return (PMember) m;
			if (m.getDimension() instanceof DDimension)
				return (PMember) m;
		}
		return null;
	}

	/**
	 * A duration period takes the concept member's own instant mode, and anything else gets ANY.
	 * The mode is appended to the list as a member of a new virtual dimension so that the fact
	 * lookup sees it, and it is returned for the flag computation.
	 */
	private InstantMode addInstantModeMember(Collection<Member<?>> members, PMember mxPDim, boolean durationPeriod) {
		InstantMode mode;
		if (durationPeriod) {
			mode = mxPDim.getInstantMode();
		} else {
			mode = InstantMode.ANY;
		}
		VirtualDimension virtualDimension = new VirtualDimension(Dimension.instantModeDimension, "Instant Mode");
		members.add(new InstantModeMember(mode, virtualDimension));
		return mode;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The visible column index is mapped to the model index before its members are read; the
		// row index is used as given, and cindex is also handed to XBRLFactUse.
		int cindex = jColumns.columnIndexFromVisible(columnIndex);
		PMember xPDim = null;
		ArrayList<Member<?>> xMembers = new ArrayList<Member<?>>();
		Collection<Member<?>> members = this.jColumns.getMembersAt(cindex);
		if (xPDim == null)
			xPDim = findPDim(members);
		// Column members take priority: the row members are searched for the concept only when the
		// column has none.
		Collection<Member<?>> membersRows = this.jRows.getMembersAt(rowIndex);
		if (xPDim == null)
			xPDim = findPDim(membersRows);
		xMembers.addAll(members);
		xMembers.addAll(membersRows);

		// Z members go after the column and row members and supply the concept only when none was
		// found yet; for a DDimension a new PMember is built from the item held in the member's
		// MemberInfo.
		for (DimensionAndMemberPair dam : formData.getZ()) {
			Member member = dam.getMember();
			if (member != null) {
				xMembers.add(member);
				if (xPDim == null) {
					if (dam.getDimension(true) instanceof PDimension) {
						xPDim = (PMember) member;
					}
					if (dam.getDimension(true) instanceof DDimension) {
						MemberInfo mi = (MemberInfo) member.getMember();
						xPDim = new PMember(mi.getItem(), member.getDimension());
					}
				}
			}
		}

		if (xPDim == null) {
			return null;
		}
		if (xPDim.isAbstract()) {
			return null;
		}

		XMLElementDefinition item = xPDim.getMember().getItem();

		Collection<ClsPackQNameContainer> ditems = this.ie.getItemDimensions(item, role);

		// An item that is itself INSTANT still counts as a duration period when shown with BOP or
		// EOP; for example, an EOP balance sits in a duration column.
		boolean durationPeriod = xPDim.getInstantMode() == InstantMode.BOP
				|| xPDim.getInstantMode() == InstantMode.EOP
				|| (xPDim.getMember().getItem() instanceof XBRLItem
						&& ((XBRLItem) xPDim.getMember().getItem())
								.getPeriodType() == XBRLItem.PeriodType.DURATION);

		// Only the first member of the mismatching period dimension is removed; the break is
		// required because continuing a for-each over the ArrayList after remove would throw
		// ConcurrentModificationException.
		if (!durationPeriod) {
			for (Member x : xMembers) {
				final Dimension dimension = x.getDimension();
				if (Dimension.periodDimensionDuration.equals(dimension.getName())) {
					xMembers.remove(x);
					break;
				}
			}
		} else {
			for (Member x : xMembers) {
				final Dimension dimension = x.getDimension();
				if (Dimension.periodDimensionInstant.equals(dimension.getName())) {
					xMembers.remove(x);
					break;
				}
			}
		}
		// Only the names of visible dimensions that the item carries in this role are kept, for
		// the Z filter below.
		HashSet<Object> ditemsQNames = new HashSet<Object>();
		for (ClsPackQNameContainer d : ditems) {
			if (d.isVisible()) {
				ditemsQNames.add(d.getName());
			}
		}
		// This second pass adds a Z member of a dimension valid for the item only if no member of
		// that dimension is present yet, with the instant and duration period dimensions counted
		// as one. A Z duration-period member of a dimension the item lacks is still added for
		// duration periods.
		for (DimensionAndMemberPair e : formData.getZ()) {
			Dimension dimension = e.getDimension(true);
			if (ditemsQNames.contains(dimension.getName())) {
				if (!(dimension instanceof PDimension)) {
					Member<?> eMember = e.getMember();
					boolean already = false;
					for (Member f : xMembers) {
						final Dimension dimension2 = f.getDimension();
						if (dimension.getName().equals(dimension2.getName())) {
							already = true;
							break;
						} else if ((PeriodDimensionInstant.getName(null).equals(dimension2.getName())
								&& PeriodDimensionDuration.getName(null).equals(dimension.getName()))
								|| (PeriodDimensionDuration.getName(null).equals(dimension2.getName())
										&& PeriodDimensionInstant.getName(null).equals(dimension.getName()))) {
							already = true;
							break;
						}
					}
					if (eMember != null && !already) {
						xMembers.add(eMember);
					}
				}
				if (dimension instanceof PDimension) {
					xMembers.add(e.getMember());
				}
			} else {
				if (durationPeriod && PeriodDimensionDuration.getName(null).equals(dimension.getName())) {
					Member<?> eMember = e.getMember();
					if (eMember != null) {
						xMembers.add(eMember);
					}
				}
			}
		}

		// In the flags below, BOP sets 1, EOP sets 2 and EPY sets 8; any other mode leaves n at 0.
		final InstantMode instantMode = addInstantModeMember(xMembers, xPDim, durationPeriod);

		// instant mode flags passed on to the fact use item
		int n = 0;
		if (instantMode instanceof InstantMode) {
			switch (instantMode) {
			case BOP:
				n |= 1;
				break;
			case EOP:
				n |= 2;
				break;
			case EPY:
				n |= 8;
				break;
			default:
				break;
			}
		}
		// The lookup uses the full member list, including the instant-mode member just added.
		final XBRLFactItem fact = ie.findFact(xMembers);

		CompanyKey seCompany = null;
		ColumnPeriod period = null;
		// Later members overwrite earlier ones until both company and period are set. A
		// ValidCombinationMember gives its instant part for an INSTANT item that is not a duration
		// period, and its duration part otherwise.
		for (Object x : xMembers) {
			if (x instanceof IdentifierMember) {
				seCompany = ((IdentifierMember) x).getMember();
			}
			if (x instanceof PeriodMember) {
				period = ((PeriodMember) x).getMember();
			}
			if (x instanceof ValidCombinationMember) {
				if (item instanceof XBRLItem) {
					if (((XBRLItem) item).getPeriodType() == XBRLItem.PeriodType.INSTANT && !durationPeriod) {
						period = ((ValidCombinationMember) x).getMember().getInstantPart();
					} else {
						period = ((ValidCombinationMember) x).getMember().getDurationPart();
					}
				}
			}

			if (period != null && seCompany != null) {
				break;
			}

		}

		if (seCompany == null || period == null) {
			return false;
		}

		if (item instanceof XBRLItem) {
			RowKey pcuKey;
			// Without a fact, an empty cell is offered only where the period fits: a DURATION item
			// over an instant gives null, and an INSTANT item over a duration gives null unless
			// filled by BOP or EOP. The DimensionsPreValidator must then accept the member
			// combination.
			if (fact == null) {
				pcuKey = null;
			} else {
				pcuKey = new RowKey(fact.getContext());
			}
			if (fact == null) {

				if (((XBRLItem) item).getPeriodType() == XBRLItem.PeriodType.DURATION
						&& period.isInstant()) {
					return null; 
				}

				boolean fill = (!period.isInstant() && (xPDim.getInstantMode() == InstantMode.BOP
						|| xPDim.getInstantMode() == InstantMode.EOP));

				if (((XBRLItem) item).getPeriodType() == XBRLItem.PeriodType.INSTANT && !fill) {
					if (!period.isInstant())
						return null; 
				}

				DimensionsPreValidator preCheck = new DimensionsPreValidator(
						instanceDocumentPane.getDimensionsPaneDataProvider(),
						instanceDocumentPane.getViewModePanel(2));
				if (!preCheck.isValidCombination(item.getQName(), xMembers)) {
					return null;
				}

			}
			// A new fact is placed under the instance root node; an existing fact keeps its own
			// parent list.
			final XBRLFactsList root;
			if (fact == null) {
				root = this.instanceDocumentPane.getInstancePaneDataProvider().getXBRLInstance()
						.getInstanceRootNode();
			} else {
				root = fact.getParentXBRLFactsList();
			}
			// The flags n and the RowKey of the found fact's context (null when there is no fact)
			// travel with the FactUseItem.
			FactUseItem factUseItem = new FactUseItem(root, (XBRLItem) item, n, 0, false, pcuKey);
			return new XBRLFactUse(fact, rowIndex, cindex, false, false, factUseItem,
					instanceDocumentPane, this.instanceDocumentPane.getDimensionsPaneDataProvider(), null, null,
					seCompany, this.ie, this.instanceDocumentPane.getDateStep(), root, xMembers);
		} else {
			return null;
		}

	}

}
