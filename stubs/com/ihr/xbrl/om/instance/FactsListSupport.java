/* Part of the stand-in instance model: the fact-list operations shared by XBRLInstanceRootNode and XBRLFactTuple,
 * over the element children of the XMLFragment that holds the facts. */
package com.ihr.xbrl.om.instance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

final class FactsListSupport {

	private FactsListSupport() {
	}

	static List<XBRLFact> facts(XMLFragment holder) {
		List<XBRLFact> l = new ArrayList<XBRLFact>();
		for (Iterator<XMLFragment> it = holder.getElements(); it.hasNext();) {
			XMLFragment f = it.next();
			if (f instanceof XBRLFact)
				l.add((XBRLFact) f);
		}
		return l;
	}

	static <T extends XBRLFact> List<T> ofKind(XMLFragment holder, Class<T> kind, XMLElementDefinition concept,
			boolean sg) {
		List<T> l = new ArrayList<T>();
		for (XBRLFact f : facts(holder)) {
			if (!kind.isInstance(f))
				continue;
			if (concept != null && !matches(f, concept, sg))
				continue;
			l.add(kind.cast(f));
		}
		return l;
	}

	private static boolean matches(XBRLFact f, XMLElementDefinition concept, boolean sg) {
		QName name = f.getNodeName();
		QName target = concept.getQName();
		if (name != null && name.equals(target))
			return true;
		if (!sg)
			return false;
		XMLElementDefinition d = f.getElementDefinition();
		return d != null && d.substitutesFor(target);
	}

	static void add(XMLFragment holder, XBRLFact fact) {
		XBRLFactsList old = fact.getParentXBRLFactsList();
		if (old != null && old != holder)
			old.remove(fact);
		if (fact.getParent() != holder)
			holder.addChild(fact);
		fact.setDead(false);
	}

	static boolean remove(XMLFragment holder, XBRLFact fact) {
		if (fact == null || fact.getParent() != holder)
			return false;
		holder.removeChild(fact);
		fact.setDead(true);
		return true;
	}
}
