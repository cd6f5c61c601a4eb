/*
 * During an Excel export, records the cells that hold calculated totals with their calculation
 * polynomials, and the cells where each item and context-unit pair was written. doFormulas then
 * turns these records into spreadsheet formulas, so addFormula and addCellMapping must be called
 * for all cells first. It writes one formula per total from the term weights. It then negates the
 * values of items given a '-' sign and makes repeated cells of one fact refer to a single source
 * cell. clear empties all state and drops the exporter.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.om.instance.PCUEqual;
import com.ihr.xbrl.om.instance.autocalculation.CalculationPolynomial;
import com.ihr.xbrl.om.instance.autocalculation.Term;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.tools.excel.ExcelRSCell;
import com.ihr.xbrl.tools.excel.ExcelSheetPoint;
import com.ihr.xbrl.util.workbooks.SheetPointAccessException;
import com.rs.xbrl.common.gui.export.ExcelExporter.ExcelExportModeValueMode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;

public class FormulaGenerator {
	private ExcelExportModeValueMode submode;
	private ExcelExporter excelExporter;
	
	/**
	 * Insertion order makes formulas get written in the order addFormula was called; a later
	 * addFormula for an equal point replaces the earlier data.
	 */
	private LinkedHashMap<ExcelSheetPoint, ClsToCalculateFormulaData> toCalculateFormulas;
	/**
	 * One item and context-unit key can map to several cells, possibly on different sheets.
	 */
	private HashMap<ClsItemContextAndUnit, List<ExcelSheetPoint>> mappedFacts;
	/**
	 * Each item's sign is fixed the first time it is decided and reused for every later formula
	 * and for the value negation.
	 */
	private HashMap<XBRLItem, Character> mappedSigns;
	
	public FormulaGenerator(ExcelExportModeValueMode submode, ExcelExporter excelExporter) {
		super();
		toCalculateFormulas = new LinkedHashMap<ExcelSheetPoint, ClsToCalculateFormulaData>();
		mappedFacts = new HashMap<ClsItemContextAndUnit, List<ExcelSheetPoint>>();
		mappedSigns = new HashMap<XBRLItem, Character>();
		
		this.submode = submode;
		this.excelExporter = excelExporter;
	}
	
	public ExcelExportModeValueMode getSubmode() {
		return submode;
	}

	/**
	 * An empty polynomial is ignored; the map key is a clone of the point, not the caller's
	 * instance.
	 */
	public void addFormula(ExcelSheetPoint sp, PCUEqual equal, CalculationPolynomial polynomial){
		if(polynomial.isEmpty()){
			return;
		}
		ClsToCalculateFormulaData data = new ClsToCalculateFormulaData();
		data.cal = polynomial;
		data.cue = equal;
		sp = sp.clone();
		toCalculateFormulas.put(sp, data);
	}
	
	public void doFormulas() throws SheetPointAccessException{
		for (Map.Entry<ExcelSheetPoint, ClsToCalculateFormulaData> entry : toCalculateFormulas.entrySet()) {
			if(this.submode == ExcelExportModeValueMode.SUBTOTAL_A){
				ExcelSheetPoint sp = entry.getKey();
				ClsToCalculateFormulaData val = entry.getValue();
				
				if(val.cal.isEmpty()){
					continue;
				}
				
				FormulaOptimizer formulaOptimizer = new FormulaOptimizer();
				for(Iterator<Term> iterator = val.cal.iterator(); iterator.hasNext();){
					Term t = iterator.next();
					ClsItemContextAndUnit key = new ClsItemContextAndUnit
							(t.getItem(), val.cue);
					List<ExcelSheetPoint> list = 
							mappedFacts.get(key);
					if(list != null){
						ExcelSheetPoint other = null;
						// A mapped cell on the formula's own sheet is preferred, then the first
						// mapped cell; terms with no mapped cell are left out of the formula.
						for (ExcelSheetPoint excelSheetPoint : list) {
							if(excelSheetPoint.getSheetName().equals(sp.getSheetName())){
								other = excelSheetPoint;
								break;
							}
						}
						if(other == null){
							if(!list.isEmpty()){
								other = list.get(0);
							}
						}
						if(other != null){
							formulaOptimizer.addSummand(t.getWeight(), other);
						}
					}
				}
				// When no term resolved to a cell the formula is empty and the target cell is left
				// as it is.
				String formula = formulaOptimizer.getFormula(sp.getSheetName());
				if(formula.length() > 0){
					Cell cell = sp.getOrCreateCell();
					cell.setCellFormula(formula);
				}
				
			}
			else{
				ExcelSheetPoint sp = entry.getKey();
				ClsToCalculateFormulaData val = entry.getValue();
				
				if(val.cal.isEmpty()){
					continue;
				}
				
				// A result item not seen before is recorded as '+', so sign starts at 1 unless the
				// item was already set to '-'.
				XBRLItem result = val.cal.getResult();
				Character signChar = mappedSigns.get(result);
				// the stored sign character maps to +1 or -1
				double sign = signChar == null ? 1d : (signChar == '-' ? -1d : 1d);
				if(signChar == null){
					mappedSigns.put(result, sign >= 0d ? '+' : '-');
				}
				FormulaOptimizer formulaOptimizer = new FormulaOptimizer();
				for(Iterator<Term> iterator = val.cal.iterator(); iterator.hasNext();){
					Term t = iterator.next();
					XBRLItem item = t.getItem();
					ClsItemContextAndUnit key = new ClsItemContextAndUnit
							(item, val.cue);
					List<ExcelSheetPoint> list = 
							mappedFacts.get(key);
					if(list != null){
						ExcelSheetPoint other = null;
						for (ExcelSheetPoint excelSheetPoint : list) {
							if(excelSheetPoint.getSheetName().equals(sp.getSheetName())){
								other = excelSheetPoint;
								break;
							}
						}
						if(other == null){
							if(!list.isEmpty()){
								other = list.get(0);
							}
						}
						if(other != null){
							double weight = t.getWeight();
							// On an item's first use its sign is stored so that the summand weight
							// becomes positive or the item's cell is flipped. With sign 1 and
							// weight -1 the item is stored '-' and added with weight 1. With sign
							// -1 and weight -1 it is stored '+' with weight 1. With sign -1 and
							// weight 1 it is stored '-' with weight 1.
							boolean isOppositeSign = (sign < 0d || weight < 0d);
							Character itemSignChar = mappedSigns.get(item);
							if(itemSignChar == null){
								if(isOppositeSign){
									if(sign >= 0d){
										mappedSigns.put(item, weight >= 0d ? '+' : '-');
										weight = -weight;
									}
									else{
										if(weight < 0d){
											weight = -weight;
											mappedSigns.put(item, weight >= 0d ? '+' : '-');
										}
										else{
											mappedSigns.put(item, sign >= 0d ? '+' : '-');
										}
									}
								}
								else{
									mappedSigns.put(item, weight >= 0d ? '+' : '-');
								}
								formulaOptimizer.addSummand(weight, other);
								continue;
							}
							
							// For an item whose sign is already known, the weight is negated
							// exactly when the item's sign differs from the result's sign.
							if(sign >= 0d){
								if(itemSignChar == '+')
									formulaOptimizer.addSummand(weight, other);
								else
									formulaOptimizer.addSummand(-weight, other);
								
							}
							else{
								if(itemSignChar == '+')
									formulaOptimizer.addSummand(-weight, other);
								else
									formulaOptimizer.addSummand(weight, other);
							}
							
						}
					}
				}
				String formula = formulaOptimizer.getFormula(sp.getSheetName());
				if(formula.length() > 0){
					Cell cell = sp.getOrCreateCell();
					cell.setCellFormula(formula);
				}
			}
		}
		
		// Every mapped cell of an item with a known sign gets a "sign" mapping property, and the
		// value of an item signed '-' is written negated, as the formulas add it.
		for (Map.Entry<ClsItemContextAndUnit, List<ExcelSheetPoint>> entry : mappedFacts.entrySet()) {
			XBRLItem item = entry.getKey().item;
			Character sign = mappedSigns.get(item);
			if(sign != null){
				for (ExcelSheetPoint sp : entry.getValue()) {
					Cell cell = sp.getOrCreateCell();
					// Only numeric cells are negated; formula or text cells keep their content,
					// and the sign property is recorded only when the exporter has a mapper data
					// collector.
					if(sign == '-' && cell.getCellTypeEnum() == CellType.NUMERIC)
						cell.setCellValue(-cell.getNumericCellValue());
					if(excelExporter.getMapperDataCollector() != null)
						excelExporter.getMapperDataCollector().setMappingProperty(sp, "sign", sign.toString());
				}
			}
		}
		
		// When a fact was written to several cells, the first cell that has a calculation formula
		// becomes the source, or else the first cell. The other cells that hold no formula yet get
		// a formula referring to it: plain coordinates on the same sheet, the point's string form
		// across sheets.
		for (List<ExcelSheetPoint> list : mappedFacts.values()) {
			if(list.size() > 1){
				ExcelSheetPoint sorce = null;
				
				for (ExcelSheetPoint excelSheetPoint : list) {
					if(toCalculateFormulas.get(excelSheetPoint) != null){
						sorce = excelSheetPoint;
						break;
					}
				}
				
				if(sorce == null){
					sorce = list.get(0);
				}
				
				for (ExcelSheetPoint excelSheetPoint : list) {
					if(!excelSheetPoint.equals(sorce)){
						try{
							ExcelRSCell cell = excelSheetPoint.getCell();
							if(cell != null){
								Cell aCell = cell.getCell();
								if(aCell != null && aCell.getCellTypeEnum() == CellType.FORMULA)
									continue;
							}
						}catch (SheetPointAccessException e) {}
						if(sorce.getSheetName().equals(excelSheetPoint.getSheetName())){
							Cell cell = excelSheetPoint.getOrCreateCell();
							cell.setCellFormula(sorce.getCellCoordinates());
						}
						else{
							Cell cell = excelSheetPoint.getOrCreateCell();
							cell.setCellFormula(sorce.toString());
						}
					}
				}
			}
		}
	}
	
	/**
	 * The list for a key is created on first use, and each call appends a clone of the point, so
	 * the same key can collect several cells.
	 */
	public void addCellMapping(XBRLItem item, PCUEqual cue, ExcelSheetPoint sp){
		ClsItemContextAndUnit key = new ClsItemContextAndUnit(item, cue);
		List<ExcelSheetPoint> list = mappedFacts.computeIfAbsent(key, val -> new LinkedList<ExcelSheetPoint>());
		sp = sp.clone();
		list.add(sp);
	}
	
	/**
	 * After this the maps are empty and no exporter is held, so new mappings must be added before
	 * any further doFormulas.
	 */
	public void clear(){
		toCalculateFormulas.clear();
		mappedFacts.clear();
		mappedSigns.clear();
		excelExporter = null;
	}
	
	/**
	 * Equality covers the enclosing generator, the context-unit and the item, with null allowed
	 * for either field; keys from different generators never match.
	 */
	private class ClsItemContextAndUnit{
		XBRLItem item;
		PCUEqual cue;
		ClsItemContextAndUnit(XBRLItem item, PCUEqual cue) {
			super();
			this.item = item;
			this.cue = cue;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((cue == null) ? 0 : cue.hashCode());
			result = prime * result + ((item == null) ? 0 : item.hashCode());
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof ClsItemContextAndUnit))
				return false;
			ClsItemContextAndUnit other = (ClsItemContextAndUnit) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (cue == null) {
				if (other.cue != null)
					return false;
			} else if (!cue.equals(other.cue))
				return false;
			if (item == null) {
				if (other.item != null)
					return false;
			} else if (!item.equals(other.item))
				return false;
			return true;
		}
		private FormulaGenerator getOuterType() {
			return FormulaGenerator.this;
		}		
	}
	
	/**
	 * Pairs the polynomial of one total cell with the context-unit used to look up its terms.
	 */
	private class ClsToCalculateFormulaData{
		PCUEqual cue;
		CalculationPolynomial cal;
	}
}
