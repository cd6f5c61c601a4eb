package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.FactUse;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.gui.interfaces.HasXBRLCalculation;
import com.ihr.xbrl.gui.interfaces.HasXBRLValidation;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.rs.xbrl.common.gui.AutoSumAction;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.InstanceDocumentPane;
import com.rs.xbrl.common.gui.SupportsXBRLReportEdition;

import java.awt.Component;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;

import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;

/**
 * Parent of the fact cell editors. Each subclass edits through one XBRLGFactItem, created on first
 * use and reused for every cell. A cell without a fact gets one when editing starts (click to
 * create), made by the view's facts creator; it is taken back if the edit is cancelled or leaves
 * it blank. The value of the cell stays its XBRLFactUse, whose fact the edit changes in place;
 * a cancelled edit puts back the value, nil and blank state and history the fact had; a committed
 * one adds one history entry, the value the fact had. A locked cell without a fact gets none.
 * While totals are calculated automatically, a commit recalculates them.
 */
public abstract class XBRLConceptCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 6146592312373011542L;

	protected JTable table;
	protected HasFrame hasFrame;
	protected HasXBRLValidation hasXBRLValidation;
	protected InstanceDocumentPane pp;

	private DimensionsPaneDataProvider dimensionsPaneDataProvider = null;

	/** The cell being edited */
	private XBRLFactUse value = null;
	private boolean editorActive = false;

	/** Set when the fact being edited was created for this edit */
	private XBRLFactItem createdFact = null;
	private ICreateFacts factsCreator = null;

	/** The fact's content, nil and blank state, value and number of earlier values when the edit started */
	private XdmValue startContent = null;
	private boolean startNil = false;
	private boolean startBlank = false;
	private String startValue = null;
	private int startHistory = 0;

	protected XBRLConceptCellEditor(JTable table, HasFrame hasFrame, HasXBRLValidation hasXBRLValidation,
			HasErrorsHandler errorsHandler, InstanceDocumentPane pp) {
		super();
		this.table = table;
		this.hasFrame = hasFrame;
		this.hasXBRLValidation = hasXBRLValidation;
		this.pp = pp;
	}

	/**
	 * Commits the text being edited into the fact and returns it.
	 * 
	 * @throws ParseException if the text is not a valid value
	 */
	protected abstract XBRLFactItem getFactValue() throws ParseException;

	/**
	 * @return the component that edits the facts, null if this editor never edits
	 */
	protected abstract XBRLGFactItem getEditorComponent();

	/**
	 * The dimensions data provider given to the editing component; without one the cell's is
	 * used.
	 */
	public void setDimensionsPaneDataProvider(DimensionsPaneDataProvider dimensionsPaneDataProvider) {
		this.dimensionsPaneDataProvider = dimensionsPaneDataProvider;
	}

	/**
	 * True when the type or one of its base types restricts its values with an xs:pattern facet.
	 */
	public static boolean isNonNumericWithPattern(XBRLXSDTypeDefinition type) {
		// the patterns of the type and of its base types
		return type != null && !type.getPatterns().isEmpty();
	}

	/**
	 * @return true while a cell is being edited
	 */
	public boolean isEditorActive() {
		return editorActive;
	}

	/**
	 * Gives the focus to the part of the editing component that takes the input.
	 */
	public void requestFocus() {
		XBRLGFactItem component = getEditorComponent();
		if (component != null) {
			component.getFocusComponent().requestFocusInWindow();
		}
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		editorActive = false;
		createdFact = null;
		factsCreator = null;
		this.value = null;

		XBRLGFactItem component = getEditorComponent();
		if (component == null || !(value instanceof XBRLFactUse)) return null;
		XBRLFactUse use = (XBRLFactUse) value;
		if (use.isEmpty()) return null;

		XBRLFact fact = use.getFact();
		if (fact != null && fact.isDead()) fact = null;
		if (fact == null) {
			// click to create: the view makes the fact the cell stands for; a locked cell gets none
			if (use.isLockLocked()) return null;
			fact = createFact(table, use, row, column);
			if (fact == null) return null;
		}
		// tuples are not edited in a cell
		if (!(fact instanceof XBRLFactItem)) return null;
		// what the fact has now, put back if the edit is cancelled
		Iterator<XdmItem> content = ((XdmNode) fact.getDocument().axisIterator(Axis.CHILD).next()).axisIterator(Axis.CHILD);
		startContent = new XdmValue(() -> content);
		startNil = fact.isNil();
		startBlank = fact.isBlank();
		startValue = startBlank ? null : startNil ? "nil" : fact.getStringValue(); //$NON-NLS-1$
		startHistory = fact.getHistory().size();

		if (component instanceof XBRLGFactCalculator) {
			((XBRLGFactCalculator) component).setUnitsProvider(use.getInstanceExplorer());
			((XBRLGFactCalculator) component).setLocked(use.isLockLocked());
		} else if (component instanceof XBRLGFactNumeric) {
			((XBRLGFactNumeric) component).setUnitsProvider(use.getInstanceExplorer());
		}

		FactUse factUse = use.getUse();
		// the components only add to their parts (the prefixes of a QName, ...): cleared first, as the renderer does
		component.clear();
		DimensionsPaneDataProvider dims = dimensionsPaneDataProvider != null ? dimensionsPaneDataProvider
				: use.getDimensionsPane();
		component.setFact((XBRLFactItem) fact, factUse instanceof FactUseItem ? (FactUseItem) factUse : null, dims,
				use.getHasBoySupport(), hasFrame, use.getColorProvider(), use.getContextProvider(),
				!use.isLockVisible());

		component.setBackground(table.getBackground());
		component.setForeground(table.getForeground());
		component.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder")); //$NON-NLS-1$
		JComponent focus = component.getFocusComponent();
		if (focus != null) focus.setToolTipText(null);

		this.value = use;
		editorActive = true;
		return component;
	}

	/**
	 * Creates, adds and binds to the cell the fact of an empty cell.
	 */
	private XBRLFactItem createFact(JTable table, XBRLFactUse use, int row, int column) {
		if (pp == null) return null;
		SupportsXBRLReportEdition view = pp.getViewModePanel();
		if (view == null) return null;
		int mRow = table.convertRowIndexToModel(row);
		int mCol = table.convertColumnIndexToModel(column);
		ICreateFacts creator = view.getFactsCreator(mRow, mCol, use);
		if (creator == null) return null;
		XBRLFactItem f = creator.createFact(use);
		if (f == null) return null;
		creator.addFact(f);
		use.setFact(f);
		factsCreator = creator;
		createdFact = f;
		return f;
	}

	/**
	 * Takes back the fact created for this edit.
	 */
	private void removeCreatedFact() {
		if (createdFact != null && factsCreator != null) {
			factsCreator.delFact(createdFact);
			if (value != null && value.getFact() == createdFact) {
				value.setFact(null);
			}
		}
		createdFact = null;
		factsCreator = null;
	}

	/**
	 * The value field shows its fact again and is no longer edited, so it does not commit its text
	 * again when it loses the focus (over a total recalculated meanwhile, say).
	 */
	private void endFieldEdit() {
		JFormattedTextFieldWithKeyBindings field = getEditorComponent().getJTValue();
		field.setValue(field.getValue());
	}

	/**
	 * Puts back what the fact had when the edit started.
	 */
	private void restoreFact() {
		XBRLFact f = value.getFact();
		f.setValue(startContent);
		f.setNil(startNil);
		f.setBlank(startBlank);
		List<?> history = f.getHistory();
		history.subList(startHistory, history.size()).clear();
	}

	/**
	 * @return the cell value, the XBRLFactUse being edited
	 */
	@Override
	public Object getCellEditorValue() {
		return value;
	}

	/**
	 * Commits the edit. An invalid value keeps the editor open: the error shows as the tooltip of
	 * the editing field.
	 */
	@Override
	public boolean stopCellEditing() {
		if (editorActive) {
			XBRLFactItem f;
			try {
				f = getFactValue();
			} catch (ParseException e) {
				XBRLGFactItem component = getEditorComponent();
				JComponent focus = component == null ? null : component.getFocusComponent();
				if (focus != null) {
					String msg = e.getMessage();
					focus.setToolTipText(Messages.getString("XBRLConceptCellEditor.invalidValue") //$NON-NLS-1$
							+ (msg == null || msg.isEmpty() ? "" : ": " + msg)); //$NON-NLS-1$ //$NON-NLS-2$
					UIManager.getLookAndFeel().provideErrorFeedback(focus);
				}
				return false;
			}
			// the field wrote each valid text into the fact: the history keeps only the value it had
			List<XBRLFact.HistoryEntry> history = value.getFact().getHistory();
			int kept = history.size() > startHistory && Objects.equals(history.get(startHistory).getValue(), startValue) ? 1 : 0;
			history.subList(startHistory + kept, history.size()).clear();
			// a fact created for this edit and left without value is not kept
			if (createdFact != null && (f == null || f.isBlank())) {
				removeCreatedFact();
			}
			createdFact = null;
			factsCreator = null;
			editorActive = false;
			endFieldEdit();
			// with automatic totals, the totals follow the new value
			if (AutoSumAction.checkAppAutoSum() && hasXBRLValidation instanceof HasXBRLCalculation) {
				((HasXBRLCalculation) hasXBRLValidation).calculateXBRL();
			}
			if (hasXBRLValidation != null) {
				hasXBRLValidation.validateXBRL();
			}
		}
		return super.stopCellEditing();
	}

	@Override
	public void cancelCellEditing() {
		if (editorActive) {
			if (createdFact == null) restoreFact();
			removeCreatedFact();
			editorActive = false;
			endFieldEdit();
		}
		super.cancelCellEditing();
	}
}
