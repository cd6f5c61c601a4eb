/*
 * Holds facts that duplicate one another and classifies how they differ. The first numeric fact
 * added becomes the reference, and each later numeric fact is compared with it. The category only
 * ever moves down, from IDENTICAL to EQUIVALENT to DISTINCT. markExactDuplicates and markZeros set
 * delete flags, and getSelectedFacts returns the flagged facts.
 */
package com.rs.xbrl.common.gui.duplicates;

import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLNumber;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

class DuplicatesSet extends Vector<DuplicateFact> {
	private static final long serialVersionUID = -8720491421124143634L;

	private DuplicatesCategory category = null;
	private XBRLFactNumeric referenceFact = null;
	
	@Override
	public synchronized boolean add(DuplicateFact o) {
		// This is read before the reference is assigned, so the first numeric fact is never
		// compared with itself. Until a second numeric fact arrives, the category stays null.
		boolean bAddCategory = referenceFact != null;
		XBRLFact fact = o.getFact();
		if (referenceFact == null && fact instanceof XBRLFactNumeric) referenceFact = (XBRLFactNumeric)fact;
		try {
			return super.add(o);
		}
		finally {
			// The comparison runs in finally, after the element is stored.
			if (bAddCategory && fact instanceof XBRLFactNumeric)
				checkCategory((XBRLFactNumeric)fact);
		}
	}
	
	public String getConceptLabel() {
		// Uses the first element, so the set must not be empty.
		XBRLFact fact = get(0).getFact();
		String label = LabelsProviderInstance.getLabelsProvider().getLabel(fact.getElementDefinition());
		return label;
	}

	public DuplicatesCategory getCategory() {
		return category;
	}
	
	/**
	 * The first comparison picks the strongest category that matches. Later comparisons can only
	 * downgrade it. Example: while IDENTICAL, a fact that is neither identical nor equivalent
	 * fails the first check and then the second, so it drops straight to DISTINCT in one call.
	 */
	private void checkCategory(XBRLFactNumeric fact) {
		if (category == null) {
			if (isIdentical(fact)) category = DuplicatesCategory.IDENTICAL;
			else if (isEquivalent(fact)) category = DuplicatesCategory.EQUIVALENT;
			else category = DuplicatesCategory.DISTINCT;
		}
		else {
			if (category == DuplicatesCategory.IDENTICAL && !isIdentical(fact))
				category = DuplicatesCategory.EQUIVALENT;
			if (category == DuplicatesCategory.EQUIVALENT && !isEquivalent(fact))
				category = DuplicatesCategory.DISTINCT;
		}
	}
	
	private boolean isIdentical(XBRLFactNumeric fact) {
		return isIdentical(referenceFact, fact);
	}

	private boolean isEquivalent(XBRLFactNumeric fact) {
		return isEquivalent(referenceFact, fact);
	}
	
	public static boolean isEquivalent(XBRLFactNumeric fact1, XBRLFactNumeric fact2) {
		String s1 = fact1.getStringValue();
		String s2 = fact2.getStringValue();
		XBRLNumber v1 = fact1.getNumericValue();
		XBRLNumber v2 = fact2.getNumericValue();
		// Requires the same lexical value and the number's eq to hold in both directions.
		return s1.equals(s2) && v1.eq(v2) && v2.eq(v1);
	}
	
	public static boolean isIdentical(XBRLFactNumeric fact1, XBRLFactNumeric fact2) {
		String s1 = fact1.getStringValue();
		String s2 = fact2.getStringValue();
		XBRLNumber v1 = fact1.getNumericValue();
		XBRLNumber v2 = fact2.getNumericValue();
		// Like isEquivalent, but compares the numbers with equals in both directions instead of
		// eq.
		return s1.equals(s2) && v1.equals(v2) && v2.equals(v1);
	}

	/**
	 * Keeps the first unflagged fact for each numeric value and flags later facts whose value is
	 * equal by equals and hashCode. Already-flagged facts are skipped and do not count as kept.
	 * Example: values 5, 5, 7, 5 flag the second and fourth facts. Returns whether any flag was
	 * set.
	 */
	public boolean markExactDuplicates() {
		boolean bModified = false;
		Set<XBRLNumber> vFacts = new HashSet<XBRLNumber>();
		for (DuplicateFact fact : this) {
			if (fact.isDelete()) continue;
			XBRLFact xFact = fact.getFact();
			if (xFact instanceof XBRLFactNumeric) {
				XBRLNumber v = ((XBRLFactNumeric)xFact).getNumericValue();
				if (vFacts.contains(v)) {
					fact.setDelete(true);
					bModified = true;
				}
				else vFacts.add(v);
			}
		}
		return bModified;
	}

	/**
	 * Flags zero-valued facts only when the unflagged numeric facts contain both zero and non-zero
	 * values. Example: 0, 12, 0 flags the first and third facts. A set that is all zeros, or has
	 * no zeros, is left unchanged.
	 */
	public boolean markZeros() {
		boolean bModified = false;
		boolean bZero = false;
		boolean bNoneZero = false;
		for (DuplicateFact fact : this) {
			if (fact.isDelete()) continue;
			XBRLFact xFact = fact.getFact();
			if (xFact instanceof XBRLFactNumeric) {
				double v = ((XBRLFactNumeric)xFact).getNumericValue().getBigDecimal().doubleValue();
				if (v == 0) bZero = true;
				else bNoneZero = true;
			}
			// The first pass stops as soon as both kinds have been seen.
			if (bZero && bNoneZero) break;
		}
		if (bZero && bNoneZero) {
			for (DuplicateFact fact : this) {
				if (fact.isDelete()) continue;
				XBRLFact xFact = fact.getFact();
				if (xFact instanceof XBRLFactNumeric) {
					double v = ((XBRLFactNumeric)xFact).getNumericValue().getBigDecimal().doubleValue();
					if (v == 0) {
						fact.setDelete(true);
						bModified = true;
					}
				}
			}
		}
			
		return bModified;
	}

	/**
	 * Collects the flagged facts into a hash set, so equal facts appear only once.
	 */
	public Collection<? extends XBRLFact> getSelectedFacts() {
		Set<XBRLFact> ret = new HashSet<XBRLFact>();
		for (DuplicateFact dFact : this) {
			if (dFact.isDelete())
				ret.add(dFact.getFact());
		}
		return ret;
	}
}
