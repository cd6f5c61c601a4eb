/*
 * Period-dimension panel whose plus button lets the user add a new reporting period to the open
 * instance document. Hovering swaps the plus icon, and a left click on the enabled button opens a
 * reusable column dialog seeded with a default date. If the dialog is confirmed, the chosen period
 * is turned into one XBRL context for the selected company, or two for durations. The explorer and
 * editor source are then refreshed. safeAddContext retries additions whose generated id clashes
 * with an existing context, and clear() discards the dialog so the next click rebuilds it.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.ColumnPeriod;
import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.EditorSourceImpl;
import com.ihr.xbrl.dts.HandleDateStep;
import com.ihr.xbrl.dts.PeriodDimensionDuration;
import com.ihr.xbrl.dts.PeriodDimensionInstant;
import com.ihr.xbrl.dts.PeriodMember;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.errors.XBRLDuplicateException;
import com.ihr.xbrl.om.errors.XBRLInconsistentDTSException;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLEntity;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.table.layout.EditorSource;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.util.TimeUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.GregorianCalendar;

import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * Specialization for representing period dimension.
 */
public class DimensionPanelPeriod extends DimensionPanel {
	private static final long serialVersionUID = 4174352414771471909L;
	private static Logger log = Logger.getLogger(DimensionPanelPeriod.class);

	private DlgColumn dlgColumn = null;

	public DimensionPanelPeriod(Dimension<?> dim, JTable table, HandleDateStep dateStep, TablePanel tablePanel) {
		super(dim, table, tablePanel);
		initialize();
	}

	private void initialize() {

	}

	/**
	 * Maps the concrete dimension class to an XBRL period type; any other dimension yields
	 * UNDEFINED_PERIOD_TYPE, which the dialog then receives as is.
	 */
	private XBRLItem.PeriodType getInstantDuration() {
		Dimension<?> dim = getDimension(true);
		if (dim instanceof PeriodDimensionDuration)
			return XBRLItem.PeriodType.DURATION;
		if (dim instanceof PeriodDimensionInstant)
			return XBRLItem.PeriodType.INSTANT;
		return XBRLItem.PeriodType.UNDEFINED_PERIOD_TYPE;
	}

	@Override
	protected boolean hasDomain() {
		return true;
	}

	@Override
	protected boolean isDomainVisibleInTableHeaders() {
		return true;
	}

	@Override
	protected String domainToolTip() {
		return Messages.getString("DimensionPanelPeriod.AddNewPeriods"); //$NON-NLS-1$
	}

	@Override
	protected MouseListener domainActionListener() {
		return new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent e) {
				if (getBtnDomain().isEnabled())
					getBtnDomain().setIcon(DimensionPanel.getPlusRollOverIcon());
			}

			@Override
			public void mouseExited(MouseEvent e) {
				getBtnDomain().setIcon(DimensionPanel.getPlusNormalIcon());
			}

			/*
			 * This action is triggered when plus icon is hit.
			 */
			@Override
			public void mouseClicked(MouseEvent event) {
				if (!getBtnDomain().isEnabled())
					return;
				if (event.getButton() == MouseEvent.BUTTON1) {
					DlgColumn dlgColumn = getDlgColumn();
					dlgColumn.reset();
					XBRLItem.PeriodType periodType = getInstantDuration();
					dlgColumn.setInstantDuration(periodType);
					// The six-argument set below leaves MILLISECOND alone, so it is cleared
					// separately; the result is midnight on day 1 of the provider's
					// beginning-of-year month, one year before the current year.
					GregorianCalendar currDate = TimeUtils.normalizeTimeZone(new GregorianCalendar());
					currDate.set(GregorianCalendar.MILLISECOND, 0);
					currDate.set(currDate.get(GregorianCalendar.YEAR) - 1,
							getDimensionalViewPanel().getInstanceDocumentPane().getInstancePaneDataProvider().getBoyMonth(), 1, 0, 0, 0);
					dlgColumn.setColumn(XBRLPeriod.adjust24h(currDate, false));
					dlgColumn.setVisible(true);
					// Only status 0 goes on to change the instance; any other status leaves
					// everything untouched.
					if (dlgColumn.getStatus() == 0) {
						ColumnPeriod columnPeriod = dlgColumn.getColumn();
						DTSContainer dtsContainer = getDimensionalViewPanel().getDTSContainer();
						PeriodMember periodMember = new PeriodMember(columnPeriod, getDimension(true));
						CompanyKey companyKey = getDimensionalViewPanel().getSelectedCompany();
						// Without a selected company the confirmed period is dropped and no
						// context is created.
						if (companyKey == null)
							return;
						XBRLEntity xbrlEntity = new XBRLEntity(dtsContainer, companyKey.getScheme(), companyKey.getIdentifier(),
								null);
						InstancePaneDataProvider provider = getDimensionalViewPanel().getInstanceDocumentPane()
								.getInstancePaneDataProvider();
						XBRLInstance instance = provider.getXBRLInstance();
						XBRLPeriod xbrlPeriod = periodMember.toPeriod(dtsContainer, periodType, HandleDateStep.InstantMode.EOP);
						XBRLContext newContext = new XBRLContext(dtsContainer, xbrlEntity, xbrlPeriod, null);
						safeAddContext(instance, newContext);
						// A duration also gets a context for the instant built from the same
						// member, so that both period types exist for the new column.
						if (periodType == XBRLItem.PeriodType.DURATION) {
							XBRLPeriod instantPeriod = periodMember.toPeriod(dtsContainer, XBRLItem.PeriodType.INSTANT,
									HandleDateStep.InstantMode.EOP);
							newContext = new XBRLContext(dtsContainer, xbrlEntity, instantPeriod, null);
							safeAddContext(instance, newContext);
						}
						// update view
						getDimensionalViewPanel().getInstanceExplorer().setInstance(instance);
						EditorSource editorSource = provider.getEditorSource();
						// Only an EditorSourceImpl learns of the period, and only then is the form
						// update event fired.
						if (editorSource instanceof EditorSourceImpl) {
							((EditorSourceImpl) editorSource).addPeriod(xbrlPeriod);
							firePropertyChange("FormUpdateRequired", null, periodMember);
						}
					}
				}
			}
		};
	}

	/*
	 * Adds a context into instance taking care of adjusting id if it already
	 * exists (may happen in case of instant durations)
	 */
	private void safeAddContext(XBRLInstance instance, XBRLContext context) {
		// The loop ends on success or on a non-duplicate failure, which is only logged; a
		// duplicate-id failure clears the id and tries again.
		boolean contextAdded = false;
		while (!contextAdded) {
			try {
				instance.getInstanceRootNode().addContext(context);
				contextAdded = true;
			} catch (XBRLInconsistentDTSException e1) {
				if (e1.getCause() instanceof XBRLDuplicateException) {
					try {
						context.setId(null); // to produce a new ID
					} catch (XBRLInconsistentDTSException e2) {
						// retry anyway
					}
				} else {
					contextAdded = true;
					log.warn("Cannot add context to instance: " + e1.getMessage());
				}
			}
		}
	}

	/**
	 * Created lazily once; the date step of 1 is set only at creation, and the click handler
	 * resets the dialog before each use.
	 */
	private DlgColumn getDlgColumn() {
		if (dlgColumn == null) {
			dlgColumn = new DlgColumn(getDimensionalViewPanel().getInstanceDocumentPane().getInstancePaneDataProvider()
					.getFrameForDialogs(), getDimensionalViewPanel().getInstanceDocumentPane().getInstancePaneDataProvider());
			dlgColumn.setDateStep(1); // set default
		}
		return dlgColumn;
	}

	@Override
	public void clear() {
		// Dropping the dialog forces the next click to build a new one from the current data
		// provider.
		if (dlgColumn != null)
			dlgColumn = null;
		super.clear();
	}
}
