/* Stand-in for the XBRL engine's template model: the company, data sources, contexts, units and facts of a
 * template (.xbrlt), held in a MapperDoc. Mapper reads and applies templates; the project's MapperDataCollector
 * builds one from a report. */
package com.ihr.xbrl.mapper;

import com.ihr.xbrl.mapper.instance.MapperContext;
import com.ihr.xbrl.mapper.instance.MapperFact;
import com.ihr.xbrl.mapper.instance.MapperFacts;
import com.ihr.xbrl.mapper.source.XBRLDataSource;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MapperBase implements HasMapperFacts {

	/** The content of a template. */
	public static class MapperDoc {
		private URI uriOfConfigFile;
		private String scheme;
		private String identifier;
		private MapperFacts facts;
		private final LinkedHashMap<String, XBRLDataSource> sources = new LinkedHashMap<String, XBRLDataSource>();
		private final LinkedHashMap<String, MapperContext> contexts = new LinkedHashMap<String, MapperContext>();
		private final LinkedHashMap<String, XBRLUnit> units = new LinkedHashMap<String, XBRLUnit>();
		private boolean committed;

		public MapperDoc(String scheme, String identifier) {
			this.scheme = scheme;
			this.identifier = identifier;
		}

		public URI getUriOfConfigFile() {
			return uriOfConfigFile;
		}

		public void setUriOfConfigFile(URI uri) {
			this.uriOfConfigFile = uri;
		}

		public String getScheme() {
			return scheme;
		}

		public void setScheme(String scheme) {
			this.scheme = scheme;
		}

		public String getIdentifier() {
			return identifier;
		}

		public void setIdentifier(String identifier) {
			this.identifier = identifier;
		}

		/** The top-level fact list, or null while no fact was added. */
		public MapperFacts getFacts() {
			return facts;
		}

		public MapperFacts getOrCreateMapperFacts() {
			if (facts == null)
				facts = new MapperFacts();
			return facts;
		}

		public Map<String, XBRLDataSource> getSources() {
			return sources;
		}

		public Map<String, MapperContext> getContexts() {
			return contexts;
		}

		public Map<String, XBRLUnit> getUnits() {
			return units;
		}

		/** Marks the content complete (nothing more is pending in the plain model). */
		public void commit() {
			committed = true;
		}

		public boolean isCommitted() {
			return committed;
		}
	}

	private MapperDoc doc;
	private final Map<String, Integer> identifierCounters = new LinkedHashMap<String, Integer>();

	public MapperDoc getMapperDoc() {
		return doc;
	}

	public void createEmptyMapperDoc(String scheme, String identifier) {
		doc = new MapperDoc(scheme, identifier);
	}

	protected void setMapperDoc(MapperDoc doc) {
		this.doc = doc;
	}

	/** The DTS the template is written for. */
	public abstract DTSContainer getContainer();

	public String getCompany() {
		return doc == null ? null : doc.getIdentifier();
	}

	public String getScheme() {
		return doc == null ? null : doc.getScheme();
	}

	/** Registers a data source (once) and gives its key: source0, source1, … */
	public String addSource(XBRLDataSource source) {
		for (Map.Entry<String, XBRLDataSource> e : doc.getSources().entrySet())
			if (e.getValue() == source)
				return e.getKey();
		String key = "source" + doc.getSources().size();
		doc.getSources().put(key, source);
		return key;
	}

	public Set<String> getSourceKeys() {
		return Collections.unmodifiableSet(doc.getSources().keySet());
	}

	public XBRLDataSource getSourceForKey(String key) {
		return doc.getSources().get(key);
	}

	/** The key of a source, or null. */
	public String getKeyForSource(XBRLDataSource source) {
		for (Map.Entry<String, XBRLDataSource> e : doc.getSources().entrySet())
			if (e.getValue() == source)
				return e.getKey();
		return null;
	}

	/** Adds a context unless an equal one is there; gives the id of the stored one. */
	public String addContext(MapperContext context) {
		for (Map.Entry<String, MapperContext> e : doc.getContexts().entrySet())
			if (e.getValue().equals(context))
				return e.getKey();
		String id = context.getId();
		if (id == null || id.isEmpty() || doc.getContexts().containsKey(id)) {
			int n = doc.getContexts().size() + 1;
			while (doc.getContexts().containsKey("c" + n))
				n++;
			id = "c" + n;
		}
		context.setId(id);
		doc.getContexts().put(id, context);
		return id;
	}

	public MapperContext getContextById(String id) {
		return doc.getContexts().get(id);
	}

	public Collection<MapperContext> getContexts() {
		return Collections.unmodifiableCollection(doc.getContexts().values());
	}

	/** Adds a unit unless an equal one is there; gives the key of the stored one (key, when free, else u1, u2, …). */
	public String addUnit(XBRLUnit unit, String key) {
		for (Map.Entry<String, XBRLUnit> e : doc.getUnits().entrySet())
			if (e.getValue().equals(unit))
				return e.getKey();
		if (key == null || key.isEmpty() || doc.getUnits().containsKey(key)) {
			int n = doc.getUnits().size() + 1;
			while (doc.getUnits().containsKey("u" + n))
				n++;
			key = "u" + n;
		}
		doc.getUnits().put(key, unit);
		return key;
	}

	public XBRLUnit getUnitForKey(String key) {
		return doc.getUnits().get(key);
	}

	public Set<String> getUnitKeys() {
		return Collections.unmodifiableSet(doc.getUnits().keySet());
	}

	/** A map identifier not given before: the concept's local name with a running number (Assets_1, Assets_2). */
	public String getNewMapIdentifier(XMLElementDefinition concept) {
		String base = concept == null || concept.getQName() == null ? "fact" : concept.getQName().getLocalPart();
		Integer n = identifierCounters.get(base);
		n = n == null ? 1 : n + 1;
		identifierCounters.put(base, n);
		return base + "_" + n;
	}

	/** Adds a fact to its mapper parent (a tuple) or, without one, to the top-level list. */
	public void addFact(MapperFact fact) {
		HasMapperFacts parent = fact.getMapperParent();
		if (parent instanceof MapperFact)
			((MapperFact) parent).addFact(fact);
		else {
			MapperFacts facts = parent instanceof MapperFacts ? (MapperFacts) parent : doc.getOrCreateMapperFacts();
			facts.addFact(fact);
			fact.setMapperParent(facts);
		}
	}

	/** All facts, tuples before their children. */
	public List<MapperFact> getAllFacts() {
		List<MapperFact> l = new ArrayList<MapperFact>();
		if (doc != null && doc.getFacts() != null)
			collect(doc.getFacts().getChildrenFacts(), l);
		return l;
	}

	private static void collect(Iterator<MapperFact> it, List<MapperFact> l) {
		while (it.hasNext()) {
			MapperFact f = it.next();
			l.add(f);
			collect(f.getChildrenFacts(), l);
		}
	}

	/** Fails when two facts use the same map identifier. */
	public void checkDuplicates() throws MapConfigurationFileException {
		Set<String> seen = new HashSet<String>();
		for (MapperFact f : getAllFacts())
			if (f.getMapIdentifier() != null && !seen.add(f.getMapIdentifier()))
				throw new MapConfigurationFileException("The map identifier " + f.getMapIdentifier() + " is used twice");
	}

	@Override
	public Iterator<MapperFact> getChildrenFacts() {
		return doc == null || doc.getFacts() == null ? Collections.<MapperFact>emptyIterator() : doc.getFacts().getChildrenFacts();
	}

	@Override
	public int getChildrenFactsCount() {
		return doc == null || doc.getFacts() == null ? 0 : doc.getFacts().getChildrenFactsCount();
	}

	/** Drops the content. */
	public void clear() {
		doc = null;
		identifierCounters.clear();
	}
}
