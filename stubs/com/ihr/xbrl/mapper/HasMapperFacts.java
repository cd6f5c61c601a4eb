/* Stand-in for the XBRL engine's holder of mapper facts (the template's fact list, a tuple). */
package com.ihr.xbrl.mapper;

import com.ihr.xbrl.mapper.instance.MapperFact;

import java.util.Iterator;

public interface HasMapperFacts {

	Iterator<MapperFact> getChildrenFacts();

	int getChildrenFactsCount();
}
