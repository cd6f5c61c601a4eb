package com.rs.xbrl.common.gui.export.html;

import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.ixbrl.elements.BaseIXFact;
import com.ihr.xbrl.om.ixbrl.elements.IX10NonFraction;
import com.ihr.xbrl.om.ixbrl.elements.IX10NonNumeric;
import com.ihr.xbrl.om.ixbrl.elements.IX11NonFraction;
import com.ihr.xbrl.om.ixbrl.elements.IX11NonNumeric;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;
import com.ihr.xbrl.om.xhtml.elements.ElemDiv;
import com.ihr.xbrl.om.xhtml.elements.ElemH2;
import com.ihr.xbrl.om.xhtml.elements.ElemSpan;
import com.ihr.xbrl.om.xhtml.elements.ElemTable;
import com.ihr.xbrl.om.xhtml.elements.ElemTd;
import com.ihr.xbrl.om.xhtml.elements.ElemTh;
import com.ihr.xbrl.om.xhtml.elements.ElemTr;
import com.rs.xbrl.common.gui.export.DlgRequestExportMethod.ExportScale;
import com.rs.xbrl.common.gui.export.ixbrl.IXBRLExportDoc;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.namespace.QName;

/**
 * One exported view: a title, the Z axis text, a subtitle and a table made of the column headers,
 * the row headers and the fact cells. The headers and cells are collected first, by position, and
 * the table is built from them when the view is complete (at setSubTitle, and again whenever the
 * wrapping DIV is asked for), so cells may be given in any order.
 * <p>
 * Header positions count from the header's own origin: column headers by (level, column), row
 * headers by (row, level). Cell positions count from the first fact cell. When the document is
 * an {@link IXBRLExportDoc}, fact cells are tagged as inline XBRL facts.
 */
public class HTMLIXBRLExportTableView extends ElemDiv {

	private static final long serialVersionUID = -2915463011274835713L;

	private static final QName qColspan = new QName("colspan"); //$NON-NLS-1$
	private static final QName qRowspan = new QName("rowspan"); //$NON-NLS-1$
	private static final QName qTitle = new QName("title"); //$NON-NLS-1$
	private static final QName qName = new QName("name"); //$NON-NLS-1$
	private static final QName qContextRef = new QName("contextRef"); //$NON-NLS-1$
	private static final QName qUnitRef = new QName("unitRef"); //$NON-NLS-1$
	private static final QName qDecimals = new QName("decimals"); //$NON-NLS-1$
	private static final QName qScale = new QName("scale"); //$NON-NLS-1$
	private static final QName qFormat = new QName("format"); //$NON-NLS-1$
	private static final QName qSign = new QName("sign"); //$NON-NLS-1$
	private static final QName qId = new QName("id"); //$NON-NLS-1$

	private HTMLExportDoc doc;
	private String zAxisInfo;
	private String viewName;
	private String viewTitle = ""; //$NON-NLS-1$
	private String subTitle = ""; //$NON-NLS-1$
	private String id;
	private ElemDiv elemDiv = null;

	/**
	 * Header cells by (level, column) and (row, level); fact cells by (row, column).
	 */
	private TreeMap<Long, HeaderCell> columnHeaders = new TreeMap<>();
	private TreeMap<Long, HeaderCell> rowHeaders = new TreeMap<>();
	private TreeMap<Long, DataCell> cells = new TreeMap<>();
	private int cornerColumns = 0;

	/**
	 * The table and title built by the last render, removed again by the next one.
	 */
	private ElemH2 renderedTitle = null;
	private ElemDiv renderedZAxis = null;
	private ElemDiv renderedSubTitle = null;
	private ElemTable renderedTable = null;

	private static class HeaderCell {
		String text;
		String tooltip;
		int span = 1;
		int indent = 0;
		boolean bold = false;
	}

	private static class DataCell {
		String text = ""; //$NON-NLS-1$
		String cssClass = null;
		String tooltip = null;
		/**
		 * The inline XBRL element holding the value, or null for plain text.
		 */
		BaseIXFact content = null;
		String prefix = null;
	}

	/**
	 * @param doc the document the view belongs to; its next table number makes the view's id.
	 * @param zAxisInfo the Z axis composition of this view, listed in the document's index.
	 * @param viewName the name of the view within its role (view1, view2, ...).
	 */
	public HTMLIXBRLExportTableView(HTMLExportDoc doc, String zAxisInfo, String viewName) {
		super(doc.getHtmlDoc());
		this.doc = doc;
		this.zAxisInfo = zAxisInfo == null ? "" : zAxisInfo; //$NON-NLS-1$
		this.viewName = viewName == null ? "view" : viewName; //$NON-NLS-1$
		this.id = "rs_" + this.viewName + "_" + doc.getNewIdTableNumber(); //$NON-NLS-1$ //$NON-NLS-2$
		setAttributeId(id);
		setAttributeClass("rs_divView"); //$NON-NLS-1$
	}

	private HTMLDocumentImpl getHtml() {
		return doc.getHtmlDoc();
	}

	public String getId() {
		return id;
	}

	public String getViewTitle() {
		return viewTitle;
	}

	public String getZAxisInfo() {
		return zAxisInfo;
	}

	/**
	 * The title of the view (the role's text); the role URI gives the view its role class.
	 */
	public void setViewTitle(String text, String roleURI) {
		this.viewTitle = text == null ? "" : text; //$NON-NLS-1$
		if (roleURI != null)
			setAttributeClass("rs_divView " + doc.defineCustomClassNameForRole(roleURI)); //$NON-NLS-1$
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle == null ? "" : subTitle; //$NON-NLS-1$
		render();
	}

	/**
	 * The DIV that wraps this view in the document.
	 */
	public ElemDiv getElemDiv() {
		render();
		return elemDiv;
	}

	public void setElemDiv(ElemDiv elemDiv) {
		this.elemDiv = elemDiv;
	}

	/**
	 * Number of row header columns (levels) set so far.
	 */
	public int getMaxRowHeaderLevel() {
		int max = 0;
		for (long key : rowHeaders.keySet())
			max = Math.max(max, low(key) + 1);
		return Math.max(max, cornerColumns);
	}

	private int getColumnHeaderLevels() {
		int max = 0;
		for (long key : columnHeaders.keySet())
			max = Math.max(max, high(key) + 1);
		return max;
	}

	/**
	 * Width of the empty corner above the row headers, in columns.
	 */
	public void setCornerColumns(int columns) {
		this.cornerColumns = Math.max(0, columns);
	}

	public void setColumnHeaderCell(int level, int column, int span, String text, String tooltip, boolean bold) {
		HeaderCell h = new HeaderCell();
		h.text = text;
		h.tooltip = tooltip;
		h.span = Math.max(1, span);
		h.bold = bold;
		columnHeaders.put(key(level, column), h);
	}

	public void setRowHeaderCell(int row, int level, int span, String text, String tooltip, int indent, boolean bold) {
		HeaderCell h = new HeaderCell();
		h.text = text;
		h.tooltip = tooltip;
		h.span = Math.max(1, span);
		h.indent = indent;
		h.bold = bold;
		rowHeaders.put(key(row, level), h);
	}

	private DataCell getCell(int row, int col) {
		return cells.computeIfAbsent(key(row, col), k -> new DataCell());
	}

	public void setCellClass(int row, int col, String cls) {
		DataCell c = getCell(row, col);
		c.cssClass = c.cssClass == null ? cls : c.cssClass + " " + cls; //$NON-NLS-1$
	}

	public void setCellContentString(int row, int col, String text) {
		DataCell c = getCell(row, col);
		c.text = text == null ? "" : text; //$NON-NLS-1$
		c.content = null;
	}

	public void setCellContentTuple(int row, int col, XBRLFactTuple tuple, boolean axisInfo) {
		DataCell c = getCell(row, col);
		XMLElementDefinition el = tuple.getElementDefinition();
		c.text = el == null ? "" : LabelsProviderInstance.getLabelsProvider().getLabel(el); //$NON-NLS-1$
		c.cssClass = "rs_tuple"; //$NON-NLS-1$
		if (axisInfo && el != null)
			c.tooltip = prefixed(el.getQName());
		if (doc instanceof IXBRLExportDoc)
			((IXBRLExportDoc) doc).addTupleRef(tuple);
	}

	public void setCellContentNonNumeric(int row, int col, XBRLFactNonNumeric fact, boolean axisInfo) {
		DataCell c = getCell(row, col);
		String value = fact.getStringValue();
		c.text = value == null ? "" : value; //$NON-NLS-1$
		c.cssClass = "rs_text"; //$NON-NLS-1$
		if (axisInfo)
			c.tooltip = getFactTooltip(fact);
		if (doc instanceof IXBRLExportDoc) {
			IXBRLExportDoc ixdoc = (IXBRLExportDoc) doc;
			BaseIXFact ix = isIX10() ? new IX10NonNumeric(getHtml()) : new IX11NonNumeric(getHtml());
			ix.addAttribute(qName.getLocalPart(), fact.getElementDefinition().getQName());
			ix.addAttribute(qContextRef, ixdoc.addContext(fact.getContext()));
			ix.addAttribute(qId, "fact" + ixdoc.getNewFactIdCounter()); //$NON-NLS-1$
			ix.setText(c.text);
			ixdoc.setFact(fact, ix);
			c.content = ix;
		} else {
			doc.setFact(fact, null);
		}
	}

	public void setCellContentNumericFraction(int row, int col, XBRLFactNumeric fact, boolean axisInfo) {
		DataCell c = getCell(row, col);
		String value = fact.getStringValue();
		c.text = value == null ? "" : value; //$NON-NLS-1$
		c.cssClass = "rs_number"; //$NON-NLS-1$
		if (axisInfo)
			c.tooltip = getFactTooltip(fact);
		doc.setFact(fact, null);
	}

	/** An ix:nonFraction of the fact's concept, context and unit (its context and unit added to the document) */
	private BaseIXFact newNonFraction(IXBRLExportDoc ixdoc, XBRLFactNumeric fact) {
		BaseIXFact ix = isIX10() ? new IX10NonFraction(getHtml()) : new IX11NonFraction(getHtml());
		ix.addAttribute(qName.getLocalPart(), fact.getElementDefinition().getQName());
		ix.addAttribute(qContextRef, ixdoc.addContext(fact.getContext()));
		if (fact.getUnit() != null)
			ix.addAttribute(qUnitRef, ixdoc.addUnit(fact.getUnit()));
		return ix;
	}

	/**
	 * A numeric value shown in the chosen scale. A null fact gives an empty numeric cell. Zero is
	 * shown as a dash unless showZeros. Inline XBRL facts carry the scale and the format, and the
	 * sign of a negative value.
	 */
	public void setCellContentNumericNonFraction(int row, int col, XBRLFactNumeric fact, boolean showZeros,
			boolean axisInfo, ExportScale scale, QName format) {
		DataCell c = getCell(row, col);
		c.cssClass = "rs_number"; //$NON-NLS-1$
		if (fact == null) {
			c.text = ""; //$NON-NLS-1$
			c.cssClass = "rs_number rs_empty"; //$NON-NLS-1$
			return;
		}
		if (axisInfo)
			c.tooltip = getFactTooltip(fact);
		BigDecimal value = fact.getNumericValue() == null ? null : fact.getNumericValue().getBigDecimal();
		if (value == null) {
			// nil facts: an empty cell, in inline XBRL a fact marked nil
			c.text = ""; //$NON-NLS-1$
			if (fact.isNil() && doc instanceof IXBRLExportDoc) {
				IXBRLExportDoc ixdoc = (IXBRLExportDoc) doc;
				BaseIXFact ix = newNonFraction(ixdoc, fact);
				ix.addAttribute(XMLFragment.XSI_NIL, "true"); //$NON-NLS-1$
				ix.addAttribute(qId, "fact" + ixdoc.getNewFactIdCounter()); //$NON-NLS-1$
				ixdoc.setFact(fact, ix);
				c.content = ix;
			}
			return;
		}
		int exponent = scale == null ? 0 : scale.getExponent();
		BigDecimal shown = value.movePointLeft(exponent);
		boolean negative = shown.signum() < 0;
		String text = formatNumber(shown.abs());
		if (doc instanceof IXBRLExportDoc) {
			IXBRLExportDoc ixdoc = (IXBRLExportDoc) doc;
			BaseIXFact ix = newNonFraction(ixdoc, fact);
			String decimals = fact.getAttributeValue(qDecimals);
			if (decimals != null)
				ix.addAttribute(qDecimals, decimals);
			ix.addAttribute(qScale, Integer.toString(exponent));
			if (format != null)
				ix.addAttribute(qFormat.getLocalPart(), format);
			if (negative)
				ix.addAttribute(qSign, "-"); //$NON-NLS-1$
			ix.addAttribute(qId, "fact" + ixdoc.getNewFactIdCounter()); //$NON-NLS-1$
			ix.setText(text);
			ixdoc.setFact(fact, ix);
			c.content = ix;
			c.prefix = negative ? "-" : null; //$NON-NLS-1$
			c.text = text;
		} else {
			doc.setFact(fact, null);
			if (!showZeros && shown.signum() == 0)
				c.text = "-"; //$NON-NLS-1$
			else
				c.text = (negative ? "-" : "") + text; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private boolean isIX10() {
		return doc instanceof IXBRLExportDoc
				&& "http://www.xbrl.org/2008/inlineXBRL".equals(((IXBRLExportDoc) doc).getNamespace()); //$NON-NLS-1$
	}

	/**
	 * Digits grouped by commas with a dot as decimal separator, the form the ixt:numdotdecimal
	 * transformation reads.
	 */
	private static String formatNumber(BigDecimal v) {
		DecimalFormat df = new DecimalFormat("#,##0.##########", DecimalFormatSymbols.getInstance(Locale.ENGLISH)); //$NON-NLS-1$
		return df.format(v);
	}

	private static String getFactTooltip(XBRLFactItem fact) {
		StringBuilder sb = new StringBuilder();
		XMLElementDefinition el = fact.getElementDefinition();
		if (el != null)
			sb.append(prefixed(el.getQName()));
		if (fact.getContext() != null && fact.getContext().getPeriod() != null) {
			sb.append(' ');
			sb.append(fact.getContext().getPeriod().toString());
		}
		return sb.toString();
	}

	private static String prefixed(QName q) {
		if (q.getPrefix() == null || q.getPrefix().isEmpty())
			return q.getLocalPart();
		return q.getPrefix() + ":" + q.getLocalPart(); //$NON-NLS-1$
	}

	/**
	 * Builds the title and the table from what was collected, replacing an earlier build.
	 */
	private void render() {
		if (renderedTable != null) {
			delElem(renderedTitle);
			delElem(renderedZAxis);
			delElem(renderedSubTitle);
			delElem(renderedTable);
		}
		ElemH2 title = new ElemH2(getHtml());
		title.setAttributeClass("rs_viewTitle"); //$NON-NLS-1$
		title.setText(viewTitle);
		addElem(title);

		ElemDiv zAxis = new ElemDiv(getHtml());
		zAxis.setAttributeClass("rs_zAxis"); //$NON-NLS-1$
		zAxis.setText(zAxisInfo);
		addElem(zAxis);

		ElemDiv sub = new ElemDiv(getHtml());
		sub.setAttributeClass("rs_subTitle"); //$NON-NLS-1$
		sub.setText(subTitle);
		addElem(sub);

		ElemTable table = buildTable();
		addElem(table);
		renderedTitle = title;
		renderedZAxis = zAxis;
		renderedSubTitle = sub;
		renderedTable = table;
	}

	private ElemTable buildTable() {
		int headerRows = getColumnHeaderLevels();
		int headerCols = getMaxRowHeaderLevel();
		int dataRows = 0, dataCols = 0;
		for (Map.Entry<Long, HeaderCell> e : columnHeaders.entrySet())
			dataCols = Math.max(dataCols, low(e.getKey()) + e.getValue().span);
		for (Map.Entry<Long, HeaderCell> e : rowHeaders.entrySet())
			dataRows = Math.max(dataRows, high(e.getKey()) + e.getValue().span);
		for (long k : cells.keySet()) {
			dataRows = Math.max(dataRows, high(k) + 1);
			dataCols = Math.max(dataCols, low(k) + 1);
		}
		int totalRows = headerRows + dataRows;
		int totalCols = headerCols + dataCols;
		boolean[][] covered = new boolean[totalRows][totalCols];

		ElemTable table = new ElemTable(getHtml());
		table.setAttributeClass("rs_table"); //$NON-NLS-1$
		for (int r = 0; r < totalRows; r++) {
			ElemTr tr = new ElemTr(getHtml());
			table.addElem(tr);
			for (int c = 0; c < totalCols; c++) {
				if (covered[r][c])
					continue;
				if (r < headerRows && c < headerCols) {
					// the corner above the row headers
					ElemTd td = new ElemTd(getHtml());
					td.setAttributeClass("rs_corner"); //$NON-NLS-1$
					setSpan(td, headerRows - r, headerCols - c, covered, r, c);
					tr.addElem(td);
				} else if (r < headerRows) {
					HeaderCell h = columnHeaders.get(key(r, c - headerCols));
					ElemTh th = new ElemTh(getHtml());
					th.setAttributeClass(h != null && h.bold ? "rs_colHeader rs_bold" : "rs_colHeader"); //$NON-NLS-1$ //$NON-NLS-2$
					if (h != null) {
						th.setText(h.text == null ? "" : h.text); //$NON-NLS-1$
						if (h.tooltip != null)
							th.addAttribute(qTitle, h.tooltip);
						setSpan(th, 1, Math.min(h.span, totalCols - c), covered, r, c);
					}
					tr.addElem(th);
				} else if (c < headerCols) {
					HeaderCell h = rowHeaders.get(key(r - headerRows, c));
					ElemTh th = new ElemTh(getHtml());
					th.setAttributeClass(h != null && h.bold ? "rs_rowHeader rs_bold" : "rs_rowHeader"); //$NON-NLS-1$ //$NON-NLS-2$
					if (h != null) {
						th.setText(h.text == null ? "" : h.text); //$NON-NLS-1$
						if (h.indent > 0)
							th.setAttributeStyle("padding-left:" + h.indent + "em"); //$NON-NLS-1$ //$NON-NLS-2$
						if (h.tooltip != null)
							th.addAttribute(qTitle, h.tooltip);
						setSpan(th, Math.min(h.span, totalRows - r), 1, covered, r, c);
					}
					tr.addElem(th);
				} else {
					DataCell d = cells.get(key(r - headerRows, c - headerCols));
					ElemTd td = new ElemTd(getHtml());
					if (d != null) {
						if (d.cssClass != null)
							td.setAttributeClass(d.cssClass);
						if (d.tooltip != null)
							td.addAttribute(qTitle, d.tooltip);
						if (d.content != null) {
							if (d.prefix != null) {
								ElemSpan sign = new ElemSpan(getHtml());
								sign.setText(d.prefix);
								td.addElem(sign);
							}
							td.addElem(d.content);
						} else {
							td.setText(d.text);
						}
					}
					tr.addElem(td);
				}
			}
		}
		return table;
	}

	private static void setSpan(XMLFragment cell, int rows, int cols, boolean[][] covered, int r, int c) {
		if (rows > 1)
			cell.addAttribute(qRowspan, Integer.toString(rows));
		if (cols > 1)
			cell.addAttribute(qColspan, Integer.toString(cols));
		for (int i = r; i < r + rows && i < covered.length; i++)
			for (int j = c; j < c + cols && j < covered[i].length; j++)
				covered[i][j] = true;
	}

	private static long key(int high, int low) {
		return (((long) high) << 32) | (low & 0xffffffffL);
	}

	private static int high(long key) {
		return (int) (key >> 32);
	}

	private static int low(long key) {
		return (int) key;
	}

	@Override
	public String toString() {
		return viewName + ": " + viewTitle; //$NON-NLS-1$
	}
}
