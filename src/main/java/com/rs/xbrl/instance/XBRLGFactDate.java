/*
 * Edits a date fact in one cell, laid out as a text field for the value, a date picker, and the
 * context label stacked above the period label. setFact loads a non-numeric fact and sets the
 * picker from its value: a DateValue is used directly, a string is parsed as an ISO 8601 date with
 * the current date as fallback, and an empty value clears the picker. When the picker commits a
 * date, that date becomes a DateValue stored on the fact, carrying a zone offset only when the
 * date options say dates have a time zone. A cleared picker instead goes through commitEdit, which
 * nulls the fact's value and marks it blank.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.ContextProvider;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.gui.interfaces.HasDateOptions;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.util.TimeUtils;
import com.ihr.xbrl.util.XMLTools;
import com.michaelbaranov.microba.calendar.DatePicker;
import com.michaelbaranov.microba.calendar.ui.basic.BasicDatePickerUI;
import com.michaelbaranov.microba.common.CommitEvent;
import com.michaelbaranov.microba.common.CommitListener;
import com.rs.xbrl.common.gui.ColorProvider;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.HasInstanceDocumentPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;

import net.sf.saxon.om.Sequence;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.type.ValidationException;
import net.sf.saxon.value.AtomicValue;
import net.sf.saxon.value.DateValue;
import net.sf.saxon.value.StringValue;

public class XBRLGFactDate extends XBRLGFactItem
{
	private static final long serialVersionUID = 3952789778375812527L;

	private DatePicker dp;

	/**
	 * When this is null, committed dates carry no time zone.
	 */
	private HasDateOptions dOptions;

	public XBRLGFactDate(XBRLFactNonNumeric fact, FactUseItem dei, DimensionsPaneDataProvider dpdp, HasBoySupport boySupport, HasFrame f, ColorProvider cP, ContextProvider context, boolean editMode, HasDateOptions op)
	{
		super(fact, dei, dpdp, boySupport, f, cP, context, editMode);
		setHasDateOptions(op);
	}

	public void setHasDateOptions(HasDateOptions op)
	{
		this.dOptions = op;
	}

	public XBRLGFactDate(HasInstanceDocumentPane pp)
	{
		this(false, pp);
	}

	/**
	 * Leaves the date options null until setHasDateOptions is called.
	 */
	public XBRLGFactDate(boolean editMode, HasInstanceDocumentPane pp)
	{
		super(editMode, pp);
	}

	@Override
	protected void initialize()
	{
		// Column 0 holds the text field with no extra width, column 1 the date picker taking all
		// spare width (weightx 1), and column 2 stacks context over period.
		GridBagConstraints gbc5 = new GridBagConstraints();
		gbc5.fill = GridBagConstraints.VERTICAL;
		gbc5.gridx = 0;
		gbc5.gridy = 0;
		gbc5.gridheight = 2;
		gbc5.weighty = 1.0;
		gbc5.weightx = 0.0;

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridheight = 2;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;

		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridx = 2;
		gbc3.fill = GridBagConstraints.BOTH;
		gbc3.weighty = 0.5;
		gbc3.gridy = 1;

		GridBagConstraints gc4 = new GridBagConstraints();
		gc4.gridx = 2;
		gc4.weighty = 0.5;
		gc4.fill = GridBagConstraints.BOTH;
		gc4.gridy = 0;

		getJTValue().setBorder(NoBorder.wb);
		setLayout(new GridBagLayout());
		add(getLContext(), gc4);
		add(getLPeriod(), gbc3);
		add(getJTValue(), gbc5);
		add(getDatePicker(), gbc);
	}

	@Override
	protected XBRLDateTextField getJTValue()
	{
		if (jTValue == null)
		{
			jTValue = new XBRLDateTextField();
			jTValue.addPropertyChangeListener("CommitEvent", new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent pce)
				{
					// Dependants are updated before the commit is re-fired by this panel.
					callUpdateDependants(jTValue);
					firePropertyChange(pce.getPropertyName(), pce.getOldValue(), pce.getNewValue());
				}
			});
			jTValue.setPreferredSize(new Dimension(Integer.MAX_VALUE, getHeight()));
		}
		return (XBRLDateTextField) jTValue;
	}

	@Override
	public void commitEdit() throws ParseException
	{
		// A null picker date means the date is deleted: the value is set to null, then the fact is
		// marked blank. Any runtime error whose cause is not a ValidationException is rethrown
		// before setBlank runs.
		if (getDatePicker().getDate() == null)
		{
			// Delete date
			try
			{
				getFact().setValue((AtomicValue) null);
			}
			catch (RuntimeException rex)
			{
				if (rex.getCause() instanceof ValidationException)
				{
					// Ignore, thrown by attempt to validate null against xs:date
				}
				else
				{
					throw rex;
				}
			}
			getFact().setBlank(true);
		}
		else
		{
			// Save date
			if (!getDatePicker().commitEdit())
			{
				// A failed picker commit is reported as a ParseException with a null message and
				// offset 0.
				throw new ParseException(null, 0);
			}
		}
	}

	private DatePicker getDatePicker()
	{
		if (dp == null)
		{
			// Starts at the current date, with the XBRL date format, Locale.ROOT and the time zone
			// from TimeUtils.getNoTimeZoneTimeZone().
			dp = new DatePicker(new Date(), XBRLFactDateFormatter.getDateFormat(), Locale.ROOT, TimeUtils.getNoTimeZoneTimeZone())
			{
				private static final long serialVersionUID = 535530356576878211L;

				@Override
				public void setBorder(Border border)
				{
				}

				@Override
				public void updateUI()
				{
					UIManager.getDefaults().put(UIManager.get(getUIClassID()), null);
					setUI(new RSDataPickerUI());
					invalidate();
				}
			};
			dp.setDropdownFocusable(false);
			dp.setStripTime(true);
			dp.setFocusLostBehavior(1);
			dp.addCommitListener(new CommitListener()
			{
				@Override
				public void commit(CommitEvent ce)
				{
					// Only real commits change the fact; a revert leaves it untouched.
					if (ce.isCommit())
					{
						Date d = getDatePicker().getDate();
						if (d == null)
						{
							// Cleared picker: delete the date
							try
							{
								XBRLGFactDate.this.commitEdit();
							}
							catch (ParseException pe)
							{
								// Not thrown for an empty picker
							}
							return;
						}
						GregorianCalendar cal = TimeUtils.newGregorianCalendar();
						cal.set(Calendar.MILLISECOND, 0);
						cal.setTime(d);
						// Integer.MIN_VALUE tells Saxon's DateValue there is no time zone. With
						// zoned dates, ZONE_OFFSET is in milliseconds, so 3600000 / 60000 gives an
						// offset of 60 minutes.
						int utcOffsetInMins = Integer.MIN_VALUE;
						if (dOptions != null && dOptions.datesHaveTimeZone())
						{
							utcOffsetInMins = cal.get(Calendar.ZONE_OFFSET) / 60000;
						}
						DateValue dv = new DateValue(cal, utcOffsetInMins);
						getFact().setValue(dv);
					}
				}
			});
			dp.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Picker actions are forwarded to the parent as a synthetic Enter key press,
					// so the parent reacts as if the user pressed Enter.
					dp.getParent().dispatchEvent(new KeyEvent(dp, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
				}
			});
		}
		return dp;
	}

	@Override
	public XBRLFactNonNumeric getFact()
	{
		return (XBRLFactNonNumeric) getJTValue().getValue();
	}

	@Override
	public void setFact(XBRLFactItem fact, FactUseItem fui, final DimensionsPaneDataProvider dpdp, HasBoySupport presenter, HasFrame f, ColorProvider cp, ContextProvider context, boolean isEditMode)
	{
		if (!(fact instanceof XBRLFactNonNumeric))
		{
			throw new IllegalArgumentException("Fact MUST be XBRLFactNonNumeric");
		}
		super.setFact(fact, fui, dpdp, presenter, f, cp, context, isEditMode);
		// A null value leaves the picker showing whatever date it had.
		XdmValue x = fact.getValue();
		if (x != null)
		{
			Sequence s = x.getUnderlyingValue();
			if (s instanceof DateValue)
			{
				DateValue dv = (DateValue) s;
				try
				{
					// If the picker vetoes the date, it keeps its previous one.
					this.getDatePicker().setDate(dv.getCalendar().getTime());
				}
				catch (PropertyVetoException e)
				{
					// Carry on
				}
			}
			else if (s instanceof StringValue)
			{
				StringValue sv = (StringValue) s;
				String sXsdDate = sv.getStringValue();
				// If the text is not a parseable date, the picker falls back to the current date
				// normalized to the no-time-zone zone.
				GregorianCalendar cal = XBRLPeriod.iso8601(sXsdDate, false);
				try
				{
					if (cal == null)
					{
						// Unparsable text: fall back to the current date
						cal = TimeUtils.normalizeTimeZone(new GregorianCalendar());
					}
					this.getDatePicker().setDate(cal.getTime());
				}
				catch (PropertyVetoException e)
				{
					// Carry on
				}
			}
			// The emptiness check runs last, so an empty value clears the picker even if a branch
			// above had just set a date.
			if (XMLTools.isEmpty(x))
			{
				// Clear date picker
				try
				{
					this.getDatePicker().setDate(null);
				}
				catch (PropertyVetoException e)
				{
					// Carry on
				}
			}
		}
	}

	@Override
	protected void setBackgroundInternal(Color c)
	{
	}

	@Override
	protected JComponent getFocusComponent()
	{
		// Focus goes to the date picker rather than the text field.
		return this.getDatePicker();
	}

	/**
	 * Replaces the basic picker layout with the text field filling the left cell and a square
	 * calendar icon button in the right cell.
	 */
	private class RSDataPickerUI extends BasicDatePickerUI
	{
		/**
		 * Button width and height in pixels.
		 */
		private int btnSize = 18;

		@Override
		protected void installComponents()
		{
			super.installComponents();
			// No border
			field.setBorder(BorderFactory.createEmptyBorder());

			button.setText(null);
			button.setIconTextGap(0);
			button.setIcon(XBRLGFact.getCalendarIcon());
			button.setSize(new Dimension(btnSize, btnSize));
			button.setMaximumSize(new Dimension(btnSize, btnSize));
			button.setMinimumSize(new Dimension(btnSize, btnSize));
			button.setPreferredSize(new Dimension(btnSize, btnSize));

			GridBagLayout gbl = new GridBagLayout();
			gbl.columnWeights = new double[]
			{ 1.0, 0.0 };
			gbl.rowWeights = new double[]
			{ 1.0 };
			// The default children are removed first so that the field and button are each added
			// exactly once under the new layout.
			peer.removeAll();
			peer.setLayout(gbl);
			GridBagConstraints gc = new GridBagConstraints();
			gc.fill = GridBagConstraints.BOTH;
			gc.gridx = 0;
			gc.gridy = 0;
			GridBagConstraints gc2 = new GridBagConstraints();
			gc2.gridx = 1;
			gc2.gridy = 0;
			peer.add(field, gc);
			peer.add(button, gc2);
			peer.revalidate();
			peer.repaint();
		}
	}
}
