/* Stand-in for the XBRL engine's top-level fact list of a template. */
package com.ihr.xbrl.mapper.instance;

import com.ihr.xbrl.mapper.HasMapperFacts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MapperFacts implements HasMapperFacts {

	private final List<MapperFact> facts = new ArrayList<MapperFact>();

	public void addFact(MapperFact fact) {
		facts.add(fact);
	}

	@Override
	public Iterator<MapperFact> getChildrenFacts() {
		return Collections.unmodifiableList(facts).iterator();
	}

	@Override
	public int getChildrenFactsCount() {
		return facts.size();
	}
}
