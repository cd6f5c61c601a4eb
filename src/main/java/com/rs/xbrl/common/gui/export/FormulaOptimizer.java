/*
 * Builds a spreadsheet formula string from weighted cell references added one at a time with
 * addSummand. getFormula groups the stored terms twice, once in column order and once in row
 * order, and keeps the grouping with fewer chains. Each chain of three or more adjacent
 * same-weight cells becomes one weighted SUM over a range, and shorter chains are written as
 * separate weighted terms. Terms keep insertion order in one list that both groupings read.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.tools.excel.ExcelSheetPoint;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public class FormulaOptimizer
{
	/**
	 * COLUMN sorts by column and joins cells on one row with consecutive columns; ROW sorts by row
	 * and joins cells in one column with consecutive rows.
	 */
	private enum Mode { ROW, COLUMN };

	@SuppressWarnings("unused")
	private class FormulaTerm
	{
		double weight;
		ExcelSheetPoint point;

		/**
		 * Only positive weights get an explicit '+'; a negative weight prints its own minus sign,
		 * e.g. -2.0*point.
		 */
		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			if(weight>0) sb.append("+");
			sb.append(weight);
			sb.append('*');
			sb.append(point.toString());

			return sb.toString();
		}
	}

	private List<FormulaTerm> terms;

	public FormulaOptimizer()
	{
		super();
		terms = new LinkedList<FormulaTerm>();
	}

	public void addSummand(double weight, ExcelSheetPoint point)
	{
		FormulaTerm term = new FormulaTerm();
		term.weight = weight;
		term.point = point;

		terms.add(term);
	}

	public void removeLastAdded()
	{
		// Removes by index from the end of the list; with no terms added the index is -1 and
		// LinkedList.remove throws IndexOutOfBoundsException.
		terms.remove(terms.size()-1);
	}

	/**
	 *
	 * @param sheetName
	 *            Name of the sheet that the formula will be added
	 * @return the formula
	 */
	public String getFormula(String sheetName)
	{
		/*
		 * Group the terms by columns and by rows, keep the grouping with fewer chains
		 */
		List<Deque<FormulaTerm>> colContainer = groupByProximity(Mode.COLUMN);
		List<Deque<FormulaTerm>> rowContainer = groupByProximity(Mode.ROW);

		List<Deque<FormulaTerm>> container = null;
		// The comparison is strict, so on a tie the column grouping wins. Example: B2, C2, D2 with
		// weight 1 give one column chain but three row chains, so the result is SUM(B2:D2).
		if(rowContainer.size()<colContainer.size())
		{
			container = rowContainer;
		}
		else
		{
			container = colContainer;
		}

		StringBuilder sb = new StringBuilder();
		int count = 0;
		for(Deque<FormulaTerm> chain: container)
		{
			// Chains of one or two cells are written term by term with the same prefix rules as
			// the range case: 1 prints nothing, -1 prints only '-', any other value prints e.g.
			// 2.0*, and '+' goes before non-negative terms after the first.
			if(chain.size() < 3)
			{
				for(FormulaTerm term: chain)
				{
					double weight = term.weight;
					sb.append(weight>=0 && count>0 ? "+" : "");
					if(weight == -1) sb.append("-");
					else if(weight != 1)
					{
						sb.append(weight);
						sb.append("*");
					}
					// A cell on the target sheet is written with its coordinates only; otherwise
					// the point's full toString form is used.
					if(sheetName.equals(term.point.getSheetName())) sb.append(term.point.getCellCoordinates());
					else sb.append(term.point.toString());
					count++;

				}
				continue;
			}
			FormulaTerm first = chain.getFirst();
			FormulaTerm last = chain.getLast();
			// Every term in a chain shares this weight, because groupByProximity only extends a
			// chain when weights are equal.
			double weight = first.weight;
			sb.append(weight >= 0 && count > 0 ? "+" : "");
			if(weight == -1) sb.append("-");
			else if(weight != 1)
			{
				sb.append(weight);
				sb.append("*");
			}

			sb.append("SUM(");
			if(sheetName.equals(first.point.getSheetName())) sb.append(first.point.getCellCoordinates());
			else sb.append(first.point.toString());

			sb.append(":");
			// The range end is always bare coordinates; a chain never spans sheets because
			// consecutive requires equal sheet names.
			sb.append(last.point.getCellCoordinates());
			sb.append(")");

			count++;
		}

		return sb.toString();
	}

	private List<Deque<FormulaTerm>> groupByProximity(final Mode mode)
	{
		// The comparator looks only at the column (or row) index, so two terms sharing it count as
		// equal and the set keeps just one of them.
		TreeSet<FormulaTerm> cols = new TreeSet<FormulaTerm>((o1, o2) -> {
		    if(mode==Mode.COLUMN) return Short.compare(o1.point.getCol(), o2.point.getCol());
		    else if(mode==Mode.ROW) return Integer.compare(o1.point.getRow(), o2.point.getRow());
		    return 0;
		});
		cols.addAll(terms);

		List<Deque<FormulaTerm>> container = new LinkedList<Deque<FormulaTerm>>();
		Deque<FormulaTerm> chainWithSameWeight;

		/*
		 * If several terms share the same position, return one chain per term
		 */
		if(cols.size() != terms.size())
		{
			// Each term becomes its own one-element chain in insertion order, so this grouping has
			// as many chains as terms and loses unless the other grouping has at least as many.
			for(FormulaTerm item: terms)
			{
				Deque<FormulaTerm> tmp;
				container.add(tmp = new LinkedList<FormulaTerm>());
				tmp.add(item);
			}
			return container;
		}

		/*
		 * Detect for each group the start and ending cell if they are adjacent
		 */
		container.add(chainWithSameWeight = new LinkedList<FormulaTerm>());
		FormulaTerm prev = null;
		for(FormulaTerm i: cols)
		{
			// A new chain starts whenever the weight changes or the next cell in sorted order is
			// not the direct neighbour; with no terms a single empty chain is returned and
			// getFormula yields an empty string.
			if(prev==null || (prev.weight == i.weight && consecutive(prev, i, mode)))
			{
				chainWithSameWeight.add(i);
			}
			else
			{
				container.add(chainWithSameWeight = new LinkedList<FormulaTerm>());
				chainWithSameWeight.add(i);
			}
			prev = i;
		}
		return container;
	}

	private boolean consecutive(FormulaTerm prev, FormulaTerm i, Mode mode)
	{
		if(mode == Mode.ROW) return prev.point.getSheetName().equals(i.point.getSheetName()) &&
			prev.point.getCol() == i.point.getCol() && prev.point.getRow() + 1 == i.point.getRow();
		if(mode == Mode.COLUMN) return prev.point.getSheetName().equals(i.point.getSheetName()) &&
				prev.point.getRow() == i.point.getRow() && prev.point.getCol() + 1 == i.point.getCol();
		return false;
	}
}
