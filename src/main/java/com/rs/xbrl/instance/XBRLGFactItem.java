package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.ContextProvider;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.rs.xbrl.common.gui.ColorProvider;
import com.rs.xbrl.common.gui.ContextTableRenderer;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.HasInstanceDocumentPane;
import com.rs.xbrl.common.gui.InstanceDocumentPane;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

/**
 * Parent of the editors and viewers of one item fact (numeric, text, boolean, date ...). It holds
 * the value field, the context and period labels that every subclass places in its layout, and
 * the frame used for the dialogs the subclasses open.
 * 
 * Subclasses create their components lazily in their getters and give their component fields no
 * initialisers, because initialize() is called from this constructor, before the subclass fields
 * are initialised.
 */
public abstract class XBRLGFactItem extends XBRLGFact {

	private static final long serialVersionUID = -4430675231883216254L;

	/** The value field; each subclass stores its own kind of field here */
	protected JFormattedTextFieldWithKeyBindings jTValue;

	/** Gives access to the instance document pane, for dependants and drill-down */
	protected HasInstanceDocumentPane hidp;

	/** Frame provider for the dialogs of the subclasses, from the last setFact */
	protected HasFrame hf;

	/** Frame provider for the unit dialogs of the numeric subclasses, from the last setFact */
	protected HasFrame pp;

	/** The item fact being shown, the same object as XBRLGFact's fact */
	protected XBRLFactItem fact;

	private JLabel lContext;
	private JLabel lPeriod;

	/** The color the color provider gave to the context of the fact, or null */
	private Color providerColor;

	/** False until initialize() has run, so early setBackground calls reach no subclass part */
	private boolean initialized;

	/**
	 * Constructor used by the renderer (false) and by the cell editors (true).
	 * 
	 * @param isEditor true if the component is used as an editor
	 * @param hidp gives access to the instance document pane
	 */
	protected XBRLGFactItem(boolean isEditor, HasInstanceDocumentPane hidp) {
		super(isEditor);
		this.hidp = hidp;
		initialize();
		getJTValue().setHandleExtensibleMenuItemParent(this);
		// Enter and Escape go to the table, which commits or cancels the edit, not to the field's own
		// commit and reset actions
		getJTValue().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none"); //$NON-NLS-1$
		getJTValue().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "none"); //$NON-NLS-1$
		setGFactItem(this);
		initialized = true;
	}

	/**
	 * The keys a table hands to its editing component, and the focus it gives it, go to the value
	 * field when that is the part taking the input.
	 */
	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		JComponent f = getFocusComponent();
		if (condition == WHEN_FOCUSED && f instanceof JFormattedTextFieldWithKeyBindings
				&& ((JFormattedTextFieldWithKeyBindings) f).processKeyBinding(ks, e, condition, pressed)) {
			return true;
		}
		return super.processKeyBinding(ks, e, condition, pressed);
	}

	@Override
	public void requestFocus() {
		JComponent f = getFocusComponent();
		if (f != null && f != this) {
			f.requestFocus();
		} else {
			super.requestFocus();
		}
	}

	/**
	 * Constructor showing a fact right away. Only this class's part of setFact is applied here,
	 * the subclasses' part (the unit menu, the combo values ...) waits for the first setFact.
	 */
	protected XBRLGFactItem(XBRLFactItem fact, FactUseItem factUseItem, DimensionsPaneDataProvider dpdp,
			HasBoySupport hasBoySupport, HasFrame hasFrame, ColorProvider colorProvider,
			ContextProvider contextProvider, boolean editable) {
		this(false, (HasInstanceDocumentPane) null);
		if (fact != null) {
			setFactInternal(fact, hasFrame, colorProvider);
		}
	}

	/**
	 * Builds and lays out the components.
	 */
	protected abstract void initialize();

	/**
	 * @return the value field, created on the first call
	 */
	protected abstract JFormattedTextFieldWithKeyBindings getJTValue();

	/**
	 * @return the fact as held by the value field
	 */
	@Override
	public abstract XBRLFactItem getFact();

	/**
	 * Gives the color the color provider assigned to the fact's context to the parts of the
	 * subclass that show it.
	 */
	protected abstract void setBackgroundInternal(Color color);

	/**
	 * @return the component that takes the focus when editing starts
	 */
	protected abstract JComponent getFocusComponent();

	/**
	 * Shows a fact.
	 * 
	 * @param fact the fact
	 * @param factUseItem the use of the fact's concept in the table
	 * @param dpdp dimensions data provider
	 * @param hasBoySupport beginning of year support
	 * @param hasFrame frame provider for the dialogs
	 * @param colorProvider gives the color of the fact's context, may be null
	 * @param contextProvider contexts a fact may use
	 * @param editable false when the cell is locked
	 */
	protected void setFact(XBRLFactItem fact, FactUseItem factUseItem, DimensionsPaneDataProvider dpdp,
			HasBoySupport hasBoySupport, HasFrame hasFrame, ColorProvider colorProvider,
			ContextProvider contextProvider, boolean editable) {
		setFactInternal(fact, hasFrame, colorProvider);
	}

	private void setFactInternal(XBRLFactItem fact, HasFrame hasFrame, ColorProvider colorProvider) {
		this.fact = fact;
		// footnotes of the fact
		super.setFact(fact);
		this.hf = hasFrame;
		this.pp = hasFrame;
		getJTValue().setValue(fact);

		XBRLContext context = fact.getContext();
		if (context != null) {
			getLContext().setText(context.getId());
			getLContext().setToolTipText(ContextTableRenderer.getXBRLContextHTMLToolTipText(context));
			getLPeriod().setText(context.getPeriod() != null ? context.getPeriod().getFriendlyName() : ""); //$NON-NLS-1$
			getLPeriod().setToolTipText(getLContext().getToolTipText());
		} else {
			getLContext().setText(""); //$NON-NLS-1$
			getLContext().setToolTipText(null);
			getLPeriod().setText(""); //$NON-NLS-1$
			getLPeriod().setToolTipText(null);
		}

		providerColor = (colorProvider != null && context != null) ? colorProvider.getColor(context) : null;
		if (providerColor != null) {
			setBackgroundInternal(providerColor);
		}
	}

	/**
	 * @return the label with the identifier of the fact's context
	 */
	protected JLabel getLContext() {
		if (lContext == null) {
			lContext = createSmallLabel();
		}
		return lContext;
	}

	/**
	 * @return the label with the period of the fact's context
	 */
	protected JLabel getLPeriod() {
		if (lPeriod == null) {
			lPeriod = createSmallLabel();
		}
		return lPeriod;
	}

	private JLabel createSmallLabel() {
		JLabel l = new JLabel();
		l.setOpaque(true);
		l.setBorder(NoBorder.wb);
		Font f = l.getFont();
		if (f != null) {
			l.setFont(f.deriveFont(Font.PLAIN, Math.max(8f, f.getSize2D() - 3f)));
		}
		return l;
	}

	/**
	 * Closes or opens the lock of the cell. A fact cell has no lock; the subclasses that show one
	 * (the calculator) override this.
	 */
	public void setLocked(boolean locked) {
	}

	/**
	 * @return true if the cell is locked; false for a cell without lock
	 */
	public boolean isLocked() {
		return false;
	}

	/**
	 * Prunes the facts that depend on the value just committed in the field (linked lists).
	 */
	protected void callUpdateDependants(JFormattedTextFieldWithKeyBindings f) {
		if (f == null || hidp == null) return;
		InstanceDocumentPane pane = hidp.getInstanceDocumentPane();
		if (pane != null) {
			f.updateDependants(pane);
		}
	}

	/**
	 * Writes the text being edited into the fact.
	 * 
	 * @throws ParseException if the text is not a valid value for the fact
	 */
	public void commitEdit() throws ParseException {
		getJTValue().commitEdit();
	}

	@Override
	public void clear() {
		super.clear();
		fact = null;
		providerColor = null;
		if (jTValue != null) {
			jTValue.clear();
		}
		if (lContext != null) {
			lContext.setText(""); //$NON-NLS-1$
			lContext.setToolTipText(null);
		}
		if (lPeriod != null) {
			lPeriod.setText(""); //$NON-NLS-1$
			lPeriod.setToolTipText(null);
		}
	}

	/**
	 * The value field and the labels take the background; the subclass parts take the color of
	 * the fact's context when the color provider gave one, else the background too.
	 */
	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		if (jTValue != null) jTValue.setBackground(bg);
		if (lContext != null) lContext.setBackground(bg);
		if (lPeriod != null) lPeriod.setBackground(bg);
		if (initialized) {
			setBackgroundInternal(providerColor != null ? providerColor : bg);
		}
	}

	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);
		if (jTValue != null) jTValue.setForeground(fg);
		if (lContext != null) lContext.setForeground(fg);
		if (lPeriod != null) lPeriod.setForeground(fg);
	}

	/**
	 * The value field follows the enabled state of the whole component.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (jTValue != null) jTValue.setEnabled(enabled);
	}
}
