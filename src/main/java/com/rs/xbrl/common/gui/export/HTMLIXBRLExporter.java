/*
 * Exports table views as HTML tables into a document that subclasses supply through getWorkbook
 * and startWorkbook. Callers start the workbook, call addSheet for each exportable table, then
 * call endWorkbook. addSheet writes one view per non-excluded z combination; each view takes its
 * headers from the exportable, and addSheetCell fills each cell with a fact, a string or a grey
 * marker. The commonUnit and bDifferentUnits fields are shared between addSheetCell and
 * getSuggestedSubtitle and are reset per view, so the subtitle names a unit only when every
 * numeric fact in that view used the same one.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.ValidCombinationsFilter;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.interfaces.DTSLoadingBarInterface;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.instance.unit.UnitToString;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;
import com.rs.xbrl.common.gui.XBRLRoleTypeWrapper;
import com.rs.xbrl.common.gui.export.DlgRequestExportMethod.ExportScale;
import com.rs.xbrl.common.gui.export.html.HTMLIXBRLExportTableView;
import com.rs.xbrl.instance.ICreateFacts;
import com.rs.xbrl.instance.XBRLFactUse;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.xml.namespace.QName;

import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.DecimalValue;

public abstract class HTMLIXBRLExporter
{
	private URI targetFileURI, documentSourceURI;
	private InstancePaneDataProvider ipdp;
	private ValidCombinationsFilter vcf;

	private XBRLUnit commonUnit = null;
	private boolean bDifferentUnits = false;

	public HTMLIXBRLExporter(URI targetFileURI, URI documentSourceURI, InstancePaneDataProvider ipdp,
			ValidCombinationsFilter vcf)
	{
		super();

		this.targetFileURI = targetFileURI;
		this.documentSourceURI = documentSourceURI;
		this.ipdp = ipdp;
		this.vcf = vcf;

		this.dlg = null;
	}

	private DlgAskValue dlg = null;

	/**
	 * Created on first use with the provider's dialog frame, then reused for every later value
	 * prompt.
	 */
	private DlgAskValue getDlgAskValue()
	{
		if(dlg == null) dlg = new DlgAskValue(ipdp.getFrameForDialogs());

		return dlg;
	}

	/**
	 * Adds the Sheet
	 *
	 * @param hasAccessSelectedRole
	 * @param showEmptyCellColor
	 * @param showZeros
	 * @param prepareAxisInformation
	 * @param iXBRLXslxScale
	 */
	public void addSheet(
		HTMLExportable hasAccessSelectedRole,
		boolean showEmptyCellColor,
		boolean showZeros,
		boolean prepareAxisInformation,
		ExportScale iXBRLXslxScale)
	{
		// c counts only exported views, so names have no gaps: with total 3 and z 1 excluded, z 0
		// becomes view1 and z 2 becomes view2.
		int c = 1, total = hasAccessSelectedRole.getZCombinations(vcf);
		for(int z = 0; z < total; z++)
		{
			if(hasAccessSelectedRole.isExcludedZCombination(vcf, z)) continue;
			// A result of -1 stops the loop, and the remaining combinations are not exported.
			if(addSheetZCombination(
				"view" + String.valueOf(c),
				hasAccessSelectedRole,
				z,
				total,
				showEmptyCellColor,
				showZeros,
				prepareAxisInformation,
				iXBRLXslxScale) == -1) return;
			c++;
		}
	}

	public void addSheetCell(
		HTMLIXBRLExportTableView viewDiv,
		Object c,
		int row,
		int col,
		XBRLRoleType role,
		boolean showEmptyCellColor,
		boolean showZeros,
		boolean prepareAxisInformation,
		ExportScale iXBRLXslxScale)
	{
		// An empty fact use is treated like no value, so it ends up with the grey cell class
		// below.
		if((c instanceof XBRLFactUse) && ((XBRLFactUse)c).isEmpty()) c = null;

		boolean hasFact = false, addFact = true;
		XBRLXSDTypeDefinition dt = null;
		XBRLFact f = null;
		XMLElementDefinition el = null;

		// Every non-fraction numeric cell is written with this inline XBRL transformation format
		// name.
		QName formatName = new QName("http://www.xbrl.org/inlineXBRL/transformation/2015-02-26", "numdotdecimal", "ixt");

		if(c instanceof XBRLFactUse)
		{
			XBRLFactUse use = (XBRLFactUse)c;
			hasFact = true;

			f = use.getFact();
			el = use.getUse().getItem();
			// A use without a fact keeps hasFact true but sets addFact false, which leads to the
			// empty numeric cell below.
			if(f == null) addFact = false;
			else if(f instanceof XBRLFactTuple) viewDiv.setCellContentTuple(
				row,
				col,
				(XBRLFactTuple)f,
				prepareAxisInformation);
			else if(f instanceof XBRLFactItem)
			{
				if(f instanceof XBRLFactNonNumeric) viewDiv.setCellContentNonNumeric(
					row,
					col,
					(XBRLFactNonNumeric)f,
					prepareAxisInformation);
				else if(f instanceof XBRLFactNumeric)
				{
					XBRLFactNumeric fn = (XBRLFactNumeric)f;
					// Conversion runs before scaling, each only when the unit editor enables it,
					// and the unit tracked below comes from the resulting fact.
					if(getInstancePaneDataProvider().getUnitEditor().isConvertUnits()) fn =
						getInstancePaneDataProvider().getUnitConverter().convertUnit(
							fn,
							getInstancePaneDataProvider().getUnitEditor(),
							true);
					if(getInstancePaneDataProvider().getUnitEditor().isScaleValues()) fn =
						getInstancePaneDataProvider().getUnitConverter().scaleValue(
							fn,
							getInstancePaneDataProvider().getUnitEditor());

					if(fn.isNumber()) viewDiv.setCellContentNumericNonFraction(
						row,
						col,
						fn,
						showZeros,
						prepareAxisInformation,
						iXBRLXslxScale,
						formatName);
					else viewDiv.setCellContentNumericFraction(row, col, fn, prepareAxisInformation);

					// The first unit seen becomes commonUnit; any later unequal unit sets
					// bDifferentUnits, which stays true for the rest of the view.
					final XBRLUnit u = fn.getUnit();
					if(commonUnit == null) commonUnit = u;
					else if(!commonUnit.equals(u)) bDifferentUnits = true;
				}
			}
		}
		else if((c != null) && !(c instanceof Boolean))
		{
			// Any other non-null, non-Boolean value is written as its string; Boolean and null
			// values leave hasFact false.
			hasFact = true;
			String val = c.toString();

			viewDiv.setCellContentString(row, col, val);
		}

		// An empty numeric cell with a null fact is written only for a fact-less use whose concept
		// type is numeric, and only when showEmptyCellColor is set.
		if(!addFact && hasFact && el != null)
		{
			dt = el.getType();
			if((dt != null) && dt.isNumeric()) if(showEmptyCellColor)
				viewDiv.setCellContentNumericNonFraction(
					row,
					col,
					null,
					showZeros,
					prepareAxisInformation,
					iXBRLXslxScale,
					formatName);
		}

		// Cells with no fact use and no printable value get the rs_grey class.
		if(!hasFact) viewDiv.setCellClass(row, col, "rs_grey");
	}

	/**
	 * Add a current sheet
	 *
	 * @param viewName
	 * @param hasAccessSelectedRole
	 * @param z
	 * @param total
	 * @param showEmptyCellColor
	 * @param showZeros
	 * @param prepareAxisInformation
	 * @param iXBRLXslxScale
	 * @return Number of columns of the exported table
	 */
	private int addSheetZCombination(
		String viewName,
		HTMLExportable hasAccessSelectedRole,
		int z,
		int total,
		boolean showEmptyCellColor,
		boolean showZeros,
		boolean prepareAxisInformation,
		ExportScale iXBRLXslxScale)
	{
		final int columnExtention = hasAccessSelectedRole.getRowHeaderColumnCount();

		// The z combination must be set first, because the role, headers and table model read
		// afterwards reflect it.
		hasAccessSelectedRole.setZCombination(z);
		XBRLRoleType role = hasAccessSelectedRole.getSelectedRole();
		XBRLRoleTypeWrapper wrapper = new XBRLRoleTypeWrapper(role, getInstancePaneDataProvider());
		String selectedRole = wrapper.getRepresentativeText();

		// Unit tracking is reset so that each view's subtitle depends only on its own cells.
		commonUnit = null;
		bDifferentUnits = false;
		HTMLIXBRLExportTableView viewDiv = getWorkbook().addView(
			hasAccessSelectedRole.getSelectedCompany(),
			hasAccessSelectedRole.getAxisComposition(1),
			viewName);

		viewDiv.setViewTitle(selectedRole, role.getRoleAndArcroleURI());

		// Column headers are written first, after the row-header columns; their returned value
		// tells prepareHTMLRowsHeaderAt where to start.
		int initialColumn = hasAccessSelectedRole
			.getExportableView().prepareHTMLColumnsHeaderAt(viewDiv, columnExtention);
		hasAccessSelectedRole.getExportableView().prepareHTMLRowsHeaderAt(viewDiv, initialColumn);

		TableModel model = hasAccessSelectedRole.getTableModel();
		final int rowCount = model.getRowCount();
		final int columnCount = model.getColumnCount();

		// Progress counts cells across all combinations: with 10 rows, 4 columns, total 3 and z 1,
		// ncells is 120 and cpos starts at 40.
		int ncells = rowCount * columnCount * total;
		int cpos = rowCount * columnCount * z;

		final DTSLoadingBarInterface bar = AppContext.getBar();

		for(int r = 0; r < rowCount; r++)
		{
			for(int c = 0; c < columnCount; c++)
			{
				XBRLFactNumeric n;
				ICreateFacts fc = null;
				XBRLFactItem fact = null;

				Object obj = model.getValueAt(r, c);

				if(showEmptyCellColor)
				{
					if(obj instanceof XBRLFactUse)
					{
						XBRLFactUse use = (XBRLFactUse)obj;

						// With showEmptyCellColor on, a use without a fact gets a temporary fact
						// so the cell is still written as a fact. That fact gets a registered
						// context and, if numeric, the value zero and a registered unit.
						if(use.getFact() == null)
						{
							boolean bRepeat = true;
							boolean[] cancel = new boolean[] { false };

							fc = hasAccessSelectedRole.getFactsCreator(r, c, use);
							fact = fc.createFact(use);

							XBRLContext context = fact.getContext();

							String contextId = getWorkbook().addContext(context);

							fact.addAttribute(XBRLFactItem.contextRef, contextId);

							// Retries until the value is accepted or the user cancels; each
							// failure shows the dialog, and its value is stored before the next
							// try.
							while(bRepeat)
							{
								try
								{
									if(fact.getElementDefinition().isNumeric())
									{
										fact.setValue(DecimalValue.ZERO);
										n = (XBRLFactNumeric)fact;

										String unitId = getWorkbook().addUnit(n.getUnit());

										fact.addAttribute(XBRLFactNumeric.unitRef, unitId);
									}
									else fact.atomize();
									bRepeat = false;
								} catch(Exception e)
								{
									final XBRLFactItem fi = fact;
									try
									{
										// The dialog runs on the Swing event thread while this
										// thread waits; results come back through fi and the
										// one-element cancel array, because the inner class can
										// only write through effectively final references.
										SwingUtilities.invokeAndWait(new Runnable()
										{
											public void run()
											{
												DlgAskValue dlg = getDlgAskValue();

												// Look for an XPathException in the cause chain
												Throwable t = e;
												while(t != null && !(t instanceof XPathException))
												{
													Throwable t1 = t;
													t = t.getCause();
													// Stops the walk when getCause returns the same
													// object, so a self-referencing cause cannot loop
													// forever.
													if(t != null && t.equals(t1)) t = null;
												}
												dlg.setError(t == null ? e.getLocalizedMessage()
													: t.getLocalizedMessage());
												dlg.setConcept(use.getUse().getItem());
												dlg.setVisible(true);
												// Status 0 stores the entered value and the loop
												// tries again; any other status cancels.
												if(dlg.getStatus() == 0) fi.setValue(dlg.getValue());
												else cancel[0] = true;
											}
										});
									} catch(InvocationTargetException ex)
									{
										throw new RuntimeException(ex);
									} catch(InterruptedException ex)
									{
										throw new RuntimeException(ex);
									}
									// On cancel the fact is dropped and fc becomes null, so
									// nothing is added and the cell is written from the still
									// empty use.
									if(cancel[0])
									{
										fact = null;
										fc = null;
										bRepeat = false;
									}
								}
							}

							// The fact is added to the creator and attached to the use, so
							// addSheetCell writes it as a real fact.
							if(fc != null)
							{
								fc.addFact(fact);
								use.setFact(fact);
							}
						}
					}
				}
				try
				{
					addSheetCell(
						viewDiv,
						obj,
						r,
						c,
						hasAccessSelectedRole.getSelectedRole(),
						showEmptyCellColor,
						showZeros,
						prepareAxisInformation,
						iXBRLXslxScale);
				}
				finally
				{
					// The temporary fact is removed from the creator after the cell is written,
					// even if writing throws; the use still holds the fact reference.
					if(fc != null) fc.delFact(fact);
				}

				cpos++;
				ExportCommon.updateLoadingBar(bar, cpos, selectedRole, z, total, ncells);
			}
		}

		String st = getSuggestedSubtitle(iXBRLXslxScale);
		viewDiv.setSubTitle(st);
		// Views with fewer than two row-header levels get the grill class.
		if(viewDiv.getMaxRowHeaderLevel() < 2) viewDiv.setAttributeClass("grill");

		return columnCount;
	}

	/**
	 * Builds a subtitle from localized strings, e.g. "(in thousands unit)", only when every
	 * numeric fact in the last view shared one unit; for mixed units or no numeric facts it
	 * returns an empty string.
	 */
	public String getSuggestedSubtitle(ExportScale iXBRLXslxScale)
	{
		if((commonUnit != null) && !bDifferentUnits)
		{
			StringBuilder sb = new StringBuilder();

			sb.append('(');
			sb.append(Messages.getString("ExportScale.in"));
			sb.append(' ');

			if(ExportScale.THOUSANDS.equals(iXBRLXslxScale))
			{
				sb.append(Messages.getString("ExportScale.thousands"));
				sb.append(' ');
			}

			if(ExportScale.MILLIONS.equals(iXBRLXslxScale))
			{
				sb.append(Messages.getString("ExportScale.millions"));
				sb.append(' ');
			}

			sb.append(UnitToString.getUnitString(commonUnit));
			sb.append(')');

			return sb.toString();
		}
		else return "";
	}

	/**
	 * Ends the document and moves the loading bar to 100 if one exists, then clears the URIs and
	 * provider, so startWorkbook and addSheet cannot be used afterwards; getWorkbook still returns
	 * the finished document.
	 */
	public IHTMLIXBRLExportDoc endWorkbook()
	{
		getWorkbook().endWorkbook();

		final DTSLoadingBarInterface bar = AppContext.getBar();
		if(bar != null) bar.setValue(50f);

		if(bar != null) bar.setValue(100f);

		this.targetFileURI = null;
		this.documentSourceURI = null;
		this.ipdp = null;

		return getWorkbook();
	}

	public URI getDocumentSourceURI()
	{
		return documentSourceURI;
	}

	protected InstancePaneDataProvider getInstancePaneDataProvider()
	{
		return ipdp;
	}

	public URI getTargetFileURI()
	{
		return targetFileURI;
	}

	/**
	 * startWorkbook must create the document before addSheet, which reads it only through this
	 * method.
	 */
	public abstract IHTMLIXBRLExportDoc getWorkbook();

	public abstract void startWorkbook();
}
