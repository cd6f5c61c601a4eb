/*
 * Edits a numeric fact in one cell, laid out left to right as a calculator control, a lock icon,
 * the numeric text field, a unit label, and the context label stacked above the period label.
 * setFact loads the fact and rebuilds the unit popup from the units provider's suggested units,
 * followed by an "Edit..." entry. It also hands the fact's concept, fact list, context and unit to
 * the calculator. Picking a unit sets it on the fact, tells the units provider, refreshes the
 * label and fires an "XBRLUnit" property change. The enabled state flows from the text field to
 * this panel and from there to the labels and the lock, and clicking the lock enables the cell
 * again.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.ContextProvider;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.dts.UnitsProvider;
import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.instance.unit.UnitToString;
import com.ihr.xbrl.util.OEM;
import com.rs.xbrl.common.gui.ColorProvider;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.DlgEditUnit;
import com.rs.xbrl.common.gui.HasInstanceDocumentPane;
import com.rs.xbrl.common.gui.LockableCellTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The lock icon holds the ILockeableCell state: setLocked opens or closes it and isLocked reads it
 * back.
 */
public class XBRLGFactCalculator extends XBRLGFactItem implements LockableCellTable.ILockeableCell
{
	private static final long serialVersionUID = -1657146524064651757L;

	private static final String ENABLED_EVENT = "enabled";

	private JLabel jLUnit;

	private JCalculator calculator;

	private JLock lock;

	private JPopupMenu jUnitsMenu = null;

	/**
	 * Being transient, this field comes back null after deserialization; setFact needs it set, so
	 * setUnitsProvider must be called first in that case.
	 */
	transient private UnitsProvider uP;

	/** Maps XBRLUnits to JMenuItems */
	private HashMap<XBRLUnit, JMenuItem> htUnitMenuItems = new HashMap<XBRLUnit, JMenuItem>();

	private JMenuItem newUnitMenuItem = null;

	private DlgEditUnit editUnit = null;

	/**
	 * Everything except the units provider goes to the superclass; the provider is kept here for
	 * the unit popup.
	 */
	public XBRLGFactCalculator(XBRLFactNumeric fact, FactUseItem dei, final DimensionsPaneDataProvider dpdp, HasBoySupport boySupport, HasFrame frame, ColorProvider cP, ContextProvider context, UnitsProvider uP, boolean editMode)
	{
		super(fact, dei, dpdp, boySupport, frame, cP, context, editMode);
		this.uP = uP;
	}

	public XBRLGFactCalculator(HasInstanceDocumentPane pp)
	{
		this(false, pp);
	}

	/**
	 * Leaves the units provider null, so setUnitsProvider must run before setFact or setFact
	 * throws on getSuggestedUnits.
	 */
	public XBRLGFactCalculator(boolean editMode, HasInstanceDocumentPane pp)
	{
		super(editMode, pp);
		uP = null;
	}

	@Override
	protected void initialize()
	{
		// Column 0 holds the calculator, 1 the lock and 2 the value field, which takes all spare
		// width (weightx 1). Column 3 holds the unit label and column 4 stacks context (row 0)
		// over period (row 1), each with weighty 0.5.
		GridBagConstraints gbc4 = new GridBagConstraints();
		gbc4.gridx = 0;
		gbc4.gridy = 0;
		gbc4.gridheight = 2;

		GridBagConstraints gbc5 = new GridBagConstraints();
		gbc5.gridx = 1;
		gbc5.gridy = 0;
		gbc5.gridheight = 2;

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridheight = 2;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;

		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridx = 3;
		gbc2.gridy = 0;
		gbc2.gridheight = 2;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.weighty = 1.0;
		gbc2.weightx = 0;

		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridx = 4;
		gbc3.fill = GridBagConstraints.BOTH;
		gbc3.weighty = 0.5;
		gbc3.gridy = 1;

		GridBagConstraints gc4 = new GridBagConstraints();
		gc4.gridx = 4;
		gc4.weighty = 0.5;
		gc4.fill = GridBagConstraints.BOTH;
		gc4.gridy = 0;

		getJTValue().setBorder(NoBorder.wb);

		setLayout(new GridBagLayout());
		add(getCalculator(), gbc4);
		add(getLock(), gbc5);
		add(getJTValue(), gbc);
		add(getLUnit(), gbc2);
		add(getLContext(), gc4);
		add(getLPeriod(), gbc3);

		// Mirrors the panel's enabled state onto the labels and shows the lock only while the cell
		// is disabled, so a read-only cell displays its lock.
		addPropertyChangeListener(ENABLED_EVENT, (PropertyChangeEvent pce) -> {
			if (ENABLED_EVENT.equals(pce.getPropertyName()))
			{
				boolean b = (Boolean) pce.getNewValue();
				getLUnit().setEnabled(b);
				getLContext().setEnabled(b);
				getLPeriod().setEnabled(b);
				getLock().setVisible(!b);
			}
		});
	}

	private JCalculator getCalculator()
	{
		if (calculator == null)
		{
			calculator = new JCalculator(hidp);
		}
		return calculator;
	}

	private JLock getLock()
	{
		if (lock == null)
		{
			lock = new JLock();
			lock.setVisible(false);
			lock.addMouseListener(new MouseAdapter()
			{
				// A click counts only if the press and release happen with no enter or exit in
				// between: press, drag off the icon and release resets the flag at mouseExited, so
				// nothing is enabled.
				boolean bFireEvent = false;

				@Override
				public void mousePressed(MouseEvent e)
				{
					bFireEvent = true;
				}

				@Override
				public void mouseReleased(MouseEvent e)
				{
					if (bFireEvent)
					{
						//Fires a lock-disabled event
						setEnabled(true);
						bFireEvent = false;
					}
				}

				@Override
				public void mouseExited(MouseEvent e)
				{
					bFireEvent = false;
				}

				@Override
				public void mouseEntered(MouseEvent e)
				{
					bFireEvent = false;
				}
			});
		}
		return lock;
	}

	@Override
	protected XBRLNumericTextField getJTValue()
	{
		if (jTValue == null)
		{
			jTValue = new XBRLNumericTextField();
			// Dependants are updated before the commit is re-fired on this panel, so listeners of
			// the cell see recalculated dependants.
			jTValue.addPropertyChangeListener("CommitEvent", (PropertyChangeEvent evt) -> {
				if ("CommitEvent".equals(evt.getPropertyName()))
				{
					callUpdateDependants(jTValue);
					firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
				}
			});
			// A change to the field's enabled state calls the panel's setEnabled, which in turn
			// fires the panel listener registered in initialize.
			jTValue.addPropertyChangeListener(ENABLED_EVENT, (PropertyChangeEvent pce) -> {
				if (ENABLED_EVENT.equals(pce.getPropertyName()))
				{
					setEnabled((Boolean) pce.getNewValue());
				}
			});
			// A preferred width of Integer.MAX_VALUE makes the field claim as much row width as
			// the layout can give it.
			jTValue.setPreferredSize(new Dimension(Integer.MAX_VALUE, getHeight()));
		}
		return (XBRLNumericTextField) jTValue;
	}

	@Override
	public XBRLFactNumeric getFact()
	{
		// The fact is whatever value the text field currently holds; it can be null before a fact
		// is loaded, which the unit helpers below handle.
		return (XBRLFactNumeric) getJTValue().getValue();
	}

	private String getUnitToolTip()
	{
		// Falls back to the fact stored by the superclass when the field holds no value, and
		// returns an empty string when both are null.
		XBRLFactNumeric fact = null;
		if (getFact() == null)
		{
			fact = (XBRLFactNumeric) this.fact;
		}
		else
		{
			fact = getFact();
		}
		if (fact == null)
		{
			return "";
		}
		return UnitToString.getUnitHtml(fact.getUnit(), fact.getElementDefinition());
	}

	private String getUnitText()
	{
		XBRLFactNumeric fact = null;
		if (getFact() == null)
		{
			fact = (XBRLFactNumeric) this.fact;
		}
		else
		{
			fact = getFact();
		}
		if (fact == null)
		{
			return "";
		}
		return UnitToString.getUnitString(fact.getUnit(), fact.getElementDefinition());
	}

	private JLabel getLUnit()
	{
		if (jLUnit == null)
		{
			jLUnit = new JLabel();
			jLUnit.setOpaque(true);
			jLUnit.setBorder(NoBorder.wb);
			jLUnit.setMinimumSize(new Dimension(6, getHeight()));
			// The unit popup is attached only when OEM.RSAccess("RSFixedUnit") is false; otherwise
			// the unit label is display-only.
			if (!OEM.RSAccess("RSFixedUnit"))
			{
				jLUnit.addMouseListener(new MouseAdapter()
				{
					@Override
					public void mouseReleased(MouseEvent e)
					{
						maybeShowPopup(e);
					}

					@Override
					public void mousePressed(MouseEvent e)
					{
						maybeShowPopup(e);
					}

					private void maybeShowPopup(MouseEvent e)
					{
						// A disabled label never opens the popup. The trigger is tested on both
						// press and release because Swing platforms differ in which of the two is
						// the popup trigger.
						if (jLUnit.isEnabled())
						{
							if (e.isPopupTrigger())
							{
								getUnitMenu().show(e.getComponent(), e.getX(), e.getY());
							}
						}
					}
				});
			}
			// updateUnit calls getLUnit again, but jLUnit is already assigned by then, so the call
			// returns at once instead of recursing.
			updateUnit();
		}
		return jLUnit;
	}

	private JPopupMenu getUnitMenu()
	{
		if (jUnitsMenu == null)
		{
			jUnitsMenu = new JPopupMenu();
		}
		return jUnitsMenu;
	}

	private void updateUnit()
	{
		JLabel jUnit = getLUnit();
		Color c = getJTValue().getBackground();
		String sUnit = getUnitText();
		String sToolTip = getUnitToolTip();
		// When the HTML tooltip contains "&#215;" or "<hr/>", the label shows only "^" and the
		// full unit is left to the tooltip.
		if (sToolTip.indexOf("&#215;") >= 0 || sToolTip.contains("<hr/>"))
		{
			sUnit = "^";
			setLabelTextAndChangeWidth(jUnit, sUnit);
		}
		else
		{
			// Wrapping the plain unit string in html tags makes the JLabel render any markup it
			// contains.
			setLabelTextAndChangeWidth(jUnit, "<html>" + sUnit + "</html>");
		}
		jUnit.setToolTipText(getUnitToolTip());
		// The label takes the value field's background so the two cells read as one.
		jUnit.setBackground(c);
	}

	private void setLabelTextAndChangeWidth(JLabel jL, String sText)
	{
		// This method only sets the text; it changes no width.
		jL.setText(sText);
	}

	// ---- PROPERTIES ----
	public void setUnitsProvider(UnitsProvider uP)
	{
		this.uP = uP;
	}

	public UnitsProvider getUnitsProvider()
	{
		return uP;
	}

	// ---- CONCRETE METHODS ----
	@Override
	public void setFact(XBRLFactItem fact, FactUseItem fui, final DimensionsPaneDataProvider dpdp, HasBoySupport presenter, HasFrame f, ColorProvider cp, ContextProvider context, boolean isEditMode)
	{
		// A non-numeric fact is rejected before any state is touched.
		if (!(fact instanceof XBRLFactNumeric))
		{
			throw new IllegalArgumentException("Fact MUST be XBRLFactNumeric");
		}
		htUnitMenuItems.clear();
		super.setFact(fact, fui, dpdp, presenter, f, cp, context, isEditMode);
		getJTValue().setDisabledTextColor(Color.BLACK);
		// setEnabled fires the enabled event, so outside edit mode the lock is shown and the
		// labels are disabled.
		setEnabled(isEditMode);
		updateUnit();
		// Removes index 0 as many times as there were items, emptying the popup before it is
		// refilled.
		for (int i = getUnitMenu().getComponentCount(); i > 0; i--)
		{
			getUnitMenu().remove(0);
		}
		// Needs a non-null units provider. Suggested units come first, in iterator order, and
		// "Edit..." is appended last.
		Iterator<XBRLUnit> it = getUnitsProvider().getSuggestedUnits(fact.getElementDefinition());
		while (it.hasNext())
		{
			XBRLUnit u = it.next();
			JMenuItem miUnit = getJUnitMenuItem(u);
			getUnitMenu().add(miUnit);
		}
		getUnitMenu().add(getNewUnitMenuItem());
		// The cast to XBRLFactNumeric is guarded by the instanceof check at the top of this
		// method.
		getCalculator().setItem(fact.getElementDefinition(), fact.getParentXBRLFactsList(), fact.getContext(), ((XBRLFactNumeric) fact).getUnit());
	}

	private JMenuItem getJUnitMenuItem(XBRLUnit u)
	{
		JMenuItem jUnit = htUnitMenuItems.get(u);
		if (jUnit == null)
		{
			jUnit = createMenuItem(u);
			htUnitMenuItems.put(u, jUnit);
		}
		return jUnit;
	}

	private JMenuItem createMenuItem(XBRLUnit u)
	{
		JMenuItem jMenuItem = new JMenuItem(UnitToString.getUnitString(u));
		jMenuItem.setToolTipText(UnitToString.getUnitHtml(u));
		// The old unit is read before setUnit so both the provider and the "XBRLUnit" event
		// receive old and new. getFact is evaluated at click time, so the item acts on the
		// currently loaded fact.
		jMenuItem.addActionListener((e) -> {
			XBRLUnit oldUnit = getFact().getUnit();
			getFact().setUnit(u);
			getUnitsProvider().factChangedUnit(getFact(), oldUnit, u);
			updateUnit();
			firePropertyChange("XBRLUnit", oldUnit, u);
		});
		return jMenuItem;
	}

	private JMenuItem getNewUnitMenuItem()
	{
		if (newUnitMenuItem == null)
		{
			newUnitMenuItem = new JMenuItem("Edit...");
			newUnitMenuItem.addActionListener((e) -> {

				// The dialog is given a clone of the current unit; the fact's unit is replaced,
				// the provider notified and the event fired only when the dialog status is 0.
				XBRLUnit u = getFact().getUnit().clone();
				DlgEditUnit dlg = getEditUnit();
				dlg.setUnit(u);
				dlg.setVisible(true);
				if (dlg.getStatus() == 0)
				{
					XBRLUnit oldUnit = getFact().getUnit();
					XBRLUnit newUnit = dlg.getUnit();
					getFact().setUnit(newUnit);
					getUnitsProvider().factChangedUnit(getFact(), oldUnit, newUnit);
					updateUnit();
					firePropertyChange("XBRLUnit", oldUnit, newUnit);
				}
			});
		}
		return newUnitMenuItem;
	}

	private DlgEditUnit getEditUnit()
	{
		if (editUnit == null)
		{
			// One dialog is created lazily with the pane's dialog frame and reused for later
			// edits.
			editUnit = new DlgEditUnit(pp.getFrameForDialogs());
		}
		return editUnit;
	}

	@Override
	protected void setBackgroundInternal(Color c)
	{
		// Only the unit label is recoloured here.
		getLUnit().setBackground(c);
	}

	@Override
	protected JComponent getFocusComponent()
	{
		return getJTValue();
	}

	@Override
	public void clear()
	{
		// Only parts already created are cleared. The popup is set to null so getUnitMenu creates
		// a fresh one on the next setFact.
		if (calculator != null)
		{
			calculator.clear();
		}
		htUnitMenuItems.clear();
		if (jUnitsMenu != null)
		{
			jUnitsMenu.removeAll();
			jUnitsMenu = null;
		}
		super.clear();
		if (jTValue != null)
		{
			jTValue.clear();
		}
	}

	@Override
	public void setLocked(boolean b)
	{
		if (b)
		{
			// getLock creates the lock hidden if needed; visibility is driven by the enabled
			// state, not by this call.
			getLock().setLockClosed();
		}
		else
		{
			getLock().setLockOpen();
		}
	}

	@Override
	public boolean isLocked()
	{
		return getLock().isLocked();
	}
}
