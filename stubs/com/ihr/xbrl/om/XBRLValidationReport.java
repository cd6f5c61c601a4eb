/* Stand-in for the XBRL engine's validation report (com.ihr.xbrl.om.XBRLValidationReport): the exceptions and
 * inconsistencies found while loading or validating a DTS or report, and formula assertion results. */
package com.ihr.xbrl.om;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ihr.xbrl.om.errors.XBRLAssertionResult;
import com.ihr.xbrl.om.errors.XBRLInconsistency;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.instance.XBRLInstance;

public class XBRLValidationReport {
	private final List<XBRLValidationException> exceptions = new ArrayList<XBRLValidationException>();
	private final List<XBRLInconsistency> inconsistencies = new ArrayList<XBRLInconsistency>();
	private final Map<String, List<XBRLAssertionResult>> assertionResults = new LinkedHashMap<String, List<XBRLAssertionResult>>();
	private XBRLInstance generatedInstance;
	private volatile Object userSelected;
	private final DTSContainer container;

	public XBRLValidationReport() {
		this(null);
	}

	/** A report about the DTS (or its instance) */
	public XBRLValidationReport(DTSContainer container) {
		this.container = container;
	}

	public DTSContainer getContainer() {
		return container;
	}

	public synchronized void addException(XBRLValidationException e) {
		exceptions.add(e);
	}

	public synchronized void addInconsistency(XBRLInconsistency i) {
		inconsistencies.add(i);
	}

	public synchronized void addAssertionResult(XBRLAssertionResult r) {
		List<XBRLAssertionResult> l = assertionResults.get(r.getAssertionId());
		if (l == null) {
			l = new ArrayList<XBRLAssertionResult>();
			assertionResults.put(r.getAssertionId(), l);
		}
		l.add(r);
	}

	/** Adds everything of the other report to this one */
	public synchronized void merge(XBRLValidationReport other) {
		if (other == null || other == this)
			return;
		exceptions.addAll(other.exceptions);
		inconsistencies.addAll(other.inconsistencies);
		for (Map.Entry<String, List<XBRLAssertionResult>> e : other.assertionResults.entrySet())
			for (XBRLAssertionResult r : e.getValue())
				addAssertionResult(r);
		if (generatedInstance == null)
			generatedInstance = other.generatedInstance;
	}

	public synchronized Iterator<XBRLValidationException> getExceptions() {
		return new ArrayList<XBRLValidationException>(exceptions).iterator();
	}

	public synchronized Iterator<XBRLInconsistency> getInconsistencies() {
		return new ArrayList<XBRLInconsistency>(inconsistencies).iterator();
	}

	public synchronized int getExceptionsCount() {
		return exceptions.size();
	}

	public synchronized int getInconsistenciesCount() {
		return inconsistencies.size();
	}

	public synchronized boolean isEmpty() {
		return exceptions.isEmpty() && inconsistencies.isEmpty() && assertionResults.isEmpty();
	}

	public synchronized boolean assertionResultsAvailable() {
		return !assertionResults.isEmpty();
	}

	/** The ids of the assertions that have results */
	public synchronized Collection<String> getAssertionResultIDs() {
		return new ArrayList<String>(assertionResults.keySet());
	}

	public synchronized XBRLAssertionResult[] getAssertionResult(String assertionId) {
		List<XBRLAssertionResult> l = assertionResults.get(assertionId);
		return l == null ? new XBRLAssertionResult[0] : l.toArray(new XBRLAssertionResult[l.size()]);
	}

	public synchronized int getCountAssertionsSatisfied(String assertionId) {
		int n = 0;
		for (XBRLAssertionResult r : getAssertionResult(assertionId))
			if (r.isOK())
				n++;
		return n;
	}

	public synchronized int getCountAssertionsNotSatisfied(String assertionId) {
		int n = 0;
		for (XBRLAssertionResult r : getAssertionResult(assertionId))
			if (r.isNotOk())
				n++;
		return n;
	}

	/** The exception or inconsistency the user selected in the report's list, or null */
	public Object getUserSelected() {
		return userSelected;
	}

	public void setUserSelected(Object selected) {
		this.userSelected = selected;
	}

	/** The instance the formula processor produced, or null */
	public XBRLInstance getFormulaProcessorGeneratedInstance() {
		return generatedInstance;
	}

	public void setFormulaProcessorGeneratedInstance(XBRLInstance instance) {
		this.generatedInstance = instance;
	}
}
