/*
 * Renders each fact-table cell by choosing one of a set of shared components from what the cell
 * value holds. Numeric facts go to the calculator component. Non-numeric facts go to a component
 * picked by plug-in value space or by schema type. Tuples go to a centred label, and missing facts
 * go to an empty, locked or click-to-create placeholder. After choosing, rendering tints the
 * background when the fact is the user's selected search fact, is bound in the selected
 * assertion's trace variables, or takes part in a selected calculation mismatch. Because
 * components are reused between cells, every call resets the empty cell and sets border and
 * colours again, and clear() resets each component already built.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.DefaultUnitEditorInterface;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.dts.FactUseTuple;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLPlugInProcessor;
import com.ihr.xbrl.om.errors.XBRLAssertionResult;
import com.ihr.xbrl.om.errors.XBRLInconsistency;
import com.ihr.xbrl.om.errors.XBRLInconsistencyCalculationMismatch;
import com.ihr.xbrl.om.errors.XBRLInconsistencyWithContributors;
import com.ihr.xbrl.om.formula.TraceVariablesBind;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.value.IValueSpaceProvider;
import com.ihr.xbrl.om.xenum.ExtensibleEnumerationsProcessor;
import com.ihr.xbrl.uitools.HasShowEmptyCellDetails;
import com.ihr.xbrl.util.GeneralIterable;
import com.ihr.xbrl.util.TextTools;
import com.rs.xbrl.common.gui.AutoSumAction;
import com.rs.xbrl.common.gui.HasInstanceDocumentPane;
import com.rs.xbrl.common.gui.HasUnitConverter;
import com.rs.xbrl.common.gui.SupportsXBRLReportEdition;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

/**
 * Table cell renderer. Knows how to show a fact on a cell. The rendering
 * components are reused between cells.
 */
public class XBRLConceptCellRenderer implements TableCellRenderer, Serializable
{
	private static final Logger log = Logger
			.getLogger(XBRLConceptCellRenderer.class);
	private static final long serialVersionUID = 4135264500953128708L;
	/**
	 * Queried for unit conversion and scaling of numeric facts, and handed to every fact component
	 * in setFact.
	 */
	private HasUnitConverter hf;
	/**
	 * Supplies the editable flag for the lazily built placeholders and the table component asked
	 * whether a cell may be edited.
	 */
	private SupportsXBRLReportEdition pane;

	/**
	 * One reusable component per fact kind, each built once in the constructor with the instance
	 * document pane.
	 */
	private XBRLGFactNonNumeric factNonNumeric;
	private XBRLGFactCalculator factCalculator;
	private XBRLGFactBoolean factBoolean;
	private XBRLGFactBase64Binary factBase64;
	private XBRLGFactExEnum factExEnum;
	private XBRLGFactQName factQName;
	/**
	 * Opaque centred labels for tuple cells, so the background colour set during rendering is
	 * actually painted.
	 */
	private JLabel tupleLabel = new JLabel(Messages
			.getString("XBRLConceptCellRenderer.Tuple"), SwingConstants.CENTER); //$NON-NLS-1$
	private JLabel abstractTupleLabel = new JLabel(Messages
		.getString("XBRLConceptCellRenderer.TupleAbstract"), SwingConstants.CENTER); //$NON-NLS-1$
	private EmptyCell emptyCell = new EmptyCell();
	/**
	 * Built lazily on first use; clear() skips these while they are still null.
	 */
	private ClickToCreateLabel clickToCreate = null;
	private LockedCell lockedCell = null;
	private HasInstanceDocumentPane hidp;
	/**
	 * Borders swapped in for focused and unfocused cells; transient, so they are left out of
	 * serialization.
	 */
	protected transient Border highlightBorder = NoBorder.wb;
	protected transient Border normalBorder = NoBorder.wb;

	/**
	 * Constructor. Creates an instance of the renderer.
	 * 
	 * @param hf
	 *            referenced editor to query about changes on the unit and scale
	 *            factor
	 * @param hidp
	 *            instance document pane passed to the rendering components
	 * @param pane
	 *            report edition pane that decides if editable components
	 *            should be used
	 */
	public XBRLConceptCellRenderer(HasUnitConverter hf,
			HasInstanceDocumentPane hidp, SupportsXBRLReportEdition pane) {
		this.hidp = hidp;
		this.hf = hf;
		this.pane = pane;

		tupleLabel.setOpaque(true);
		abstractTupleLabel.setOpaque(true);
		factNonNumeric = new XBRLGFactNonNumeric(hidp);
		factCalculator = new XBRLGFactCalculator(hidp);
		factBoolean = new XBRLGFactBoolean(hidp);
		factBase64 = new XBRLGFactBase64Binary(hidp);
		factExEnum = new XBRLGFactExEnum(hidp);
		factQName = new XBRLGFactQName(hidp);
	}

	/**
	 * Returns the reusable 'click to create' component, creating it on first
	 * use.
	 * 
	 * @return the ClickToCreateLabel instance.
	 */
	private ClickToCreateLabel getClickToCreateLabel() {
		// The editable flag is read from the pane only when the label is first created and is not
		// refreshed on later calls.
		if (clickToCreate == null) {
			clickToCreate = new ClickToCreateLabel(hidp);
			clickToCreate.setEditable(pane.isEditable());
		}
		return clickToCreate;
	}

	private LockedCell getLockedCellLabel() {
		if (lockedCell == null) {
			lockedCell = new LockedCell(hidp);
			lockedCell.setEditable(pane.isEditable());
		}
		return lockedCell;
	}

	/**
	 * Always returns the shared empty cell; only when the pane is editable and the application has
	 * empty-cell details switched on does it get a "..." label and the fact use's empty reason as
	 * an HTML tooltip. Otherwise it keeps the null label and tooltip set at the start of
	 * rendering.
	 */
	private EmptyCell getEmptyCellDetails(XBRLFactUse value) {
		if (pane.isEditable()) {
			Object app = AppContext.getApplication();
			if (app instanceof HasShowEmptyCellDetails) {
				if (((HasShowEmptyCellDetails) app)
						.isShowEmptyCellDetailsSelected()) {
					String msg = "<html><body><p>" + //$NON-NLS-1$
							TextTools.textToHTML(value.getEmptyReason())
							+ "</p></body></html>";
					emptyCell.setLabel("..."); //$NON-NLS-1$
					emptyCell.setToolTipText(msg);
					return emptyCell;
				}
			}
		}
		return emptyCell;
	}

	/**
	 * Clean reusable components.
	 */
	public void clear() {
		factNonNumeric.clear();
		factBase64.clear();
		factBoolean.clear();
		factCalculator.clear();
		factExEnum.clear();
		factQName.clear();
		// The lazy placeholders are cleared only if they have been created.
		if (clickToCreate != null) {
			clickToCreate.clear();
		}
		if (lockedCell != null) {
			lockedCell.clear();
		}
	}

	/**
	 * Picks and configures a shared component for the cell value. A non-empty XBRLFactUse gets a
	 * component by fact kind plus error highlighting, an empty one gets the empty cell with
	 * optional details, and any other value keeps the blank empty cell.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		Color background;
		Color foreground;
		if (isSelected) {
			background = table.getSelectionBackground();
			foreground = table.getSelectionForeground();
		} else {
			// Unselected rows alternate: even rows are white, and odd rows take the
			// look-and-feel's alternate row colour, e.g. row 3 gives 3 % 2 = 1, so the alternate
			// colour.
			background = row % 2 == 0 ? Color.WHITE : UIManager.getColor("Table.alternateRowColor"); 
			foreground = table.getForeground();
		}

		// The empty cell is shared, so a label and tooltip left by an earlier empty-details cell
		// must be wiped before it is reused here.
		emptyCell.setLabel(null);
		emptyCell.setToolTipText(null);
		JComponent component = emptyCell;
		if (value instanceof XBRLFactUse && !((XBRLFactUse) value).isEmpty()) {
			XBRLFactUse use = (XBRLFactUse) value;
			XBRLFact fact = use.getFact();
			// A dead fact is treated as absent, so unless the use is a tuple the cell falls
			// through to the placeholder branch below.
			if (fact != null && fact.isDead()) {
				fact = null;
			}
			if (fact instanceof XBRLFactNumeric) {
				// Conversion runs before scaling, and each step replaces the fact with the
				// returned one, so the fact displayed and highlighted may not be the object held
				// by the use.
				if (hf instanceof DefaultUnitEditorInterface && fact != null) {
					if (((DefaultUnitEditorInterface) hf).isConvertUnits()) {
						fact = (XBRLFact) hf.getUnitConverter().convertUnit(
								(XBRLFactNumeric) fact,
								(DefaultUnitEditorInterface) hf, false);
					}
					if (((DefaultUnitEditorInterface) hf).isScaleValues()) {
						fact = (XBRLFact) hf.getUnitConverter().scaleValue(
								(XBRLFactNumeric) fact,
								(DefaultUnitEditorInterface) hf);
					}
				}
				// showing numerical fact
				component = factCalculator;
				factCalculator.setLocked(use.isLockLocked());
				factCalculator.setUnitsProvider(use.getInstanceExplorer());
				try {
					factCalculator.setFact((XBRLFactNumeric) fact,
							(FactUseItem) use.getUse(), use.getDimensionsPane(), use
							.getHasBoySupport(), hf, use.getColorProvider(),
							use.getContextProvider(), !use.isLockVisible());
				} catch (NullPointerException bl) {
					log
							.debug("NullPointerException: fix this!");
					// A NullPointerException while binding the fact returns a fresh error cell
					// instead of a shared component, skipping highlighting and the border and
					// colour setup at the end.
					return new EmptyCell(true, "Error", bl.getMessage());
				}
			} else if (fact instanceof XBRLFactNonNumeric) {
				// showing non numerical fact
				boolean set = false;

				// A plug-in that declares the fact's element name as its value space takes
				// priority over the type checks; the first matching processor selects the
				// extensible enumeration component.
				DTSContainer con = fact.getContainer();
				if (con != null) {
					for (XBRLPlugInProcessor proc : GeneralIterable
							.asIterator(con.getProcessors()))
					{
						if (proc instanceof IValueSpaceProvider)
						{
							// value space of the fact is provided by a plug-in
							if (((IValueSpaceProvider) proc)
									.isValueSpace(fact.getNodeName()))
							{
								component = factExEnum;
								set = true;
								break;
							}
						}
					}
				}
				if (!set) // default renderer
				{
					// Without a plug-in match, the first matching base type wins in this order:
					// enumeration, boolean, base64, date, QName; dates and all other types use the
					// plain non-numeric component.
					if (((XBRLFactNonNumeric) fact).getElementDefinition()
							.getType().isDerivedFrom(
									ExtensibleEnumerationsProcessor.enumerationItemType))
					{
						component = factExEnum;
					} else if (((XBRLFactNonNumeric) fact)
							.getElementDefinition().getType().isDerivedFrom(
									XBRLXSDTypeDefinition.booleanItemType)) {
						component = factBoolean;
					} else if (((XBRLFactNonNumeric) fact)
							.getElementDefinition().getType().isDerivedFrom(
									XBRLXSDTypeDefinition.base64BinaryItemType)) {
						component = factBase64;
					} else if (((XBRLFactNonNumeric) fact)
							.getElementDefinition().getType().isDerivedFrom(
									XBRLXSDTypeDefinition.dateItemType)) {
						component = factNonNumeric;
					} else if (((XBRLFactNonNumeric) fact)
							.getElementDefinition().getType().isDerivedFrom(
									XBRLXSDTypeDefinition.QNameItemType)) {
						component = factQName;
					} else {
						component = factNonNumeric;
					}
				}

				((XBRLGFactItem) component).setFact(
						(XBRLFactNonNumeric) fact,
						(FactUseItem) use.getUse(), use.getDimensionsPane(),
						use.getHasBoySupport(), hf, use.getColorProvider(),
						use.getContextProvider(), !use.isLockVisible());

			} else if (fact instanceof XBRLFactTuple
					|| (use != null && use.getUse() instanceof FactUseTuple)) {
				// tuple renderer, abstract tuples get their own label
				boolean set = false;
				// A FactUseTuple whose item is abstract gets the abstract label; a tuple fact with
				// a non-abstract or non-tuple use gets the plain tuple label.
				if (use != null && use.getUse() instanceof FactUseTuple) {
					FactUseTuple fu = ((FactUseTuple) use.getUse());
					if (fu.getItem().isAbstract()) {
						component = abstractTupleLabel;
						set = true;
					}
				}
				if (!set) {
					component = tupleLabel;
				}
			} else if (fact == null) {
				// With no fact, abstract items show the blank empty cell. Otherwise the cell is
				// locked when the table refuses editing, when the lock is visible, or when
				// auto-sum is on and the item is a summation total. In every other case it offers
				// click-to-create.
				if (use.getUse().getItem().isAbstract()) // showing empty placeholder
				{
					component = emptyCell;
				} else {
					XMLElementDefinition item = use.getUse().getItem();

					if (!pane.getEditableTableComponent().isCellEditable(row,
							column)
							|| use.isLockVisible()
							|| (item instanceof XBRLItem
									&& AutoSumAction.checkAppAutoSum() && isAutoCalculableItem((XBRLItem) item))) {

						component = getLockedCellLabel();
						((LockedCell) component).setLocked(use.isLockLocked());
						((LockedCell) component).setItem((XBRLItem) item,
								null,
								null,
								null);
					} else {
						component = getClickToCreateLabel();
						if (item instanceof XBRLItem) {
							((ClickToCreateLabel) component).setItem(
									(XBRLItem) item, null,
									null,
									null);
						}
					} // not editable
				} // abstract
			}
			// Highlighting needs an application errors handler and a live fact. Later matches
			// overwrite earlier colours, so an inconsistency tint beats an assertion tint, which
			// beats the search tint.
			Object app = AppContext.getApplication();
			if (app instanceof HasErrorsHandler) {
				if (fact != null) {
					HasErrorsHandler errs = (HasErrorsHandler) app;
					if (fact instanceof XBRLFact) {
						XBRLFact sf;
						if ((sf = errs.getUserSelectedSearchFact()) != null) {
							if (sf.equals(fact)) {
								background = new Color(159, 226, 232);
							}
						}
					}
					// Shows if a fact is involved in the selected assertion;
					// all trace variables are checked one by one.
					XBRLAssertionResult ar;
					if ((ar = errs.getUserSelectedAssertionResult()) != null) {
						// The fact matches when any node bound to any trace variable equals the
						// node from the fact's getDocument(); the labelled break ends the search
						// over all variables at the first match.
						TraceVariablesBind tvb = ar.getTraceVariables();
						if (tvb != null) {
							variables:
							for (Iterator<TraceVariablesBind.TraceVariable> it = tvb.iterator(); it
									.hasNext();) {
								TraceVariablesBind.TraceVariable tv = it.next();
								XdmValue value1 = tv.getEvaluatedValue();
								if (value1 != null) {
									Sequence sequence1 = value1
											.getUnderlyingValue();
									try {
										SequenceIterator it1 = sequence1
												.iterate();
										Item item = null;
										XdmNode doc = fact.getDocument();
										while ((item = it1.next()) != null) {
											// Only nodes are compared; atomic values bound to a
											// variable are skipped.
											if (item instanceof NodeInfo) {
												NodeInfo xdm = (NodeInfo) item;
												XdmNode xdmNode = new XdmNode(
														xdm);
												if (doc.equals(xdmNode)) {
													// Red for an assertion that is not OK, green
													// otherwise.
													background = ar.isNotOk() ? new Color(
															0xff, 0xbb, 0xbb)
															: new Color(0xbb,
																	0xff, 0xbb);
													break variables;
												}
											}
										}
									} catch (XPathException e1) {
									}
								}
							}
						}
					}
					XBRLInconsistency inc;
					if ((inc = errs.getUserSelectedInconsistency()) != null) {
						// Only calculation mismatches are highlighted: the total fact, or else the
						// first contributor equal to the fact, turns red.
						if (inc instanceof XBRLInconsistencyCalculationMismatch) {
							XBRLInconsistencyCalculationMismatch incc = (XBRLInconsistencyCalculationMismatch) inc;
							if (incc.getFactTotal().equals(fact)) {
								background = new Color(0xff, 0xbb, 0xbb);
							} else {
								for (Iterator<XBRLInconsistencyWithContributors.Contributor> it = incc
										.getContributors().iterator(); it
										.hasNext();) {
									XBRLInconsistencyWithContributors.Contributor ct = it
											.next();
									if (ct.getFact().equals(fact)) {
										background = new Color(0xff, 0xbb, 0xbb);
										break;
									}
								}
							}
						}
					}
				}
			}
		} else if (value instanceof XBRLFactUse
				&& ((XBRLFactUse) value).isEmpty()) {
			// Empty uses keep the alternating row colour and the component's own foreground even
			// when the row is selected, so selection is not shown on them.
			component = getEmptyCellDetails((XBRLFactUse) value);

			background = row % 2 == 0 ? Color.WHITE : UIManager.getColor("Table.alternateRowColor");
			foreground = component.getForeground(); 
		} else if (value == null) {
			background = row % 2 == 0 ? Color.WHITE : UIManager.getColor("Table.alternateRowColor");
			foreground = component.getForeground(); 
		}
		

		if (component != null) {
			
			// Focused cells get the highlight border except the empty cell, locked cell and tuple
			// labels; the border is replaced only when it differs from the current one.
			if (hasFocus
					&& component != emptyCell
					&& component != lockedCell
					&& (component != tupleLabel)
					&& (component != abstractTupleLabel)) {

				if (component.getBorder() != highlightBorder)
					component.setBorder(highlightBorder);
			} else {				
				if (component.getBorder() != normalBorder)
					component.setBorder(normalBorder);
			}

			component.setBackground(background);
			component.setForeground(foreground);
		}
		return component;
	}

	/**
	 * True when the item has at least one relationship starting from it with the summation-item
	 * arcrole in its container, i.e. it is a calculation total; a null item gives false.
	 */
	public static boolean isAutoCalculableItem(XBRLItem item) {
		if (item != null) {
			return item.getFromRelationships(
					item
							.getContainer()
							.getStaticArcroleTypeByURI(
									"http://www.xbrl.org/2003/arcrole/summation-item"))
					.hasNext();
		} else {
			return false;
		}
	}

	/**
	 * Gets the empty cell renderer used.
	 * 
	 * @return the renderer instance that is used for empty cells.
	 */
	public EmptyCell getEmptyCell() {
		return emptyCell;
	}
}
