/* Stand-in for the XBRL engine's calculation polynomial: a total item and the weighted items that sum to it
 * (the summation-item relationships of one calculation base set). */
package com.ihr.xbrl.om.instance.autocalculation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.exLinks.CalculationLinkbase;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.taxonomy.XBRLItem;

public class CalculationPolynomial implements Iterable<Term> {

	private final XBRLItem result;
	private final List<Term> terms = new ArrayList<Term>();

	public CalculationPolynomial(XBRLItem result) {
		this.result = result;
	}

	/**
	 * The polynomials of which the item is the total: one per calculation link role in which it has summation-item
	 * relationships (result = sum of weight x item); empty when none.
	 */
	public static Collection<CalculationPolynomial> getPolynomials(XBRLItem result) {
		List<CalculationPolynomial> l = new ArrayList<CalculationPolynomial>();
		DTSContainer dts = result == null ? null : result.getContainer();
		if (dts == null)
			return l;
		java.util.Map<DTSBase, CalculationPolynomial> byBase = new java.util.LinkedHashMap<DTSBase, CalculationPolynomial>();
		for (XBRLRelationship r : dts.getRelationshipsFrom(result, CalculationLinkbase.summationItemArcrole, null)) {
			if (!(r.getTo() instanceof XBRLItem))
				continue;
			CalculationPolynomial p = byBase.get(r.getBase());
			if (p == null) {
				p = new CalculationPolynomial(result);
				byBase.put(r.getBase(), p);
			}
			p.add((XBRLItem) r.getTo(), r.getWeight());
		}
		l.addAll(byBase.values());
		return l;
	}

	/** The total */
	public XBRLItem getResult() {
		return result;
	}

	public void add(XBRLItem item, double weight) {
		terms.add(new Term(item, weight));
	}

	public boolean isEmpty() {
		return terms.isEmpty();
	}

	@Override
	public Iterator<Term> iterator() {
		return terms.iterator();
	}
}
