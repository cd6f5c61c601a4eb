/*
 * Builds a mapper document from an XBRL instance and collects mappings from spreadsheet cells to
 * facts. The constructor takes the entity scheme and identifier from the instance's first context
 * and creates the empty document. It registers the data source and records the taxonomy URLs
 * relative to the config URI. addCellMapping adds a context, unit and ITEM fact for each item fact
 * use, and queues per-cell properties keyed by sheet point. Those properties can be edited with
 * setMappingProperty or read with getMappingProperty before addMappings pushes them to the data
 * source. clear sets both maps to null, so the collector can't be used for mappings afterwards.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.FactUse;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.dts.FactUseTuple;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.interfaces.DTSLoadingBarInterface;
import com.ihr.xbrl.gui.interfaces.NewFactsFormatProvider;
import com.ihr.xbrl.gui.interfaces.NewFactsScaleProvider;
import com.ihr.xbrl.mapper.HasMapperFacts;
import com.ihr.xbrl.mapper.MapConfigurationFileException;
import com.ihr.xbrl.mapper.MapVersion;
import com.ihr.xbrl.mapper.MapperBase;
import com.ihr.xbrl.mapper.MapperFileSaveInterface;
import com.ihr.xbrl.mapper.instance.MapperContext;
import com.ihr.xbrl.mapper.instance.MapperFact;
import com.ihr.xbrl.mapper.instance.MapperFact.Type;
import com.ihr.xbrl.mapper.instance.MapperFacts;
import com.ihr.xbrl.mapper.source.MapeableDataSource;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLDocumentURI;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLEntity;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLNumber.ExactitudeMode;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLTaxonomy;
import com.ihr.xbrl.tools.excel.ExcelSheetPoint;
import com.ihr.xbrl.util.EmptyIterator;
import com.ihr.xbrl.util.URITools;
import com.rs.xbrl.instance.XBRLFactUse;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

public class MapperDataCollector extends MapperBase implements MapperFileSaveInterface {

	private URI uriConfig;
	private MapeableDataSource xds;
	private DTSContainer dts;
	private String[] uris = null;
	/**
	 * Maps an instance facts list to the mapper node that receives facts whose parent is that
	 * list. The constructor only registers the instance root, so facts under any other parent get
	 * a null mapper parent.
	 */
	private Map<XBRLFactsList, HasMapperFacts> parentsByFactsList = new HashMap<XBRLFactsList, HasMapperFacts>();
	private String scheme;
	private String identifier;
	private static class ClsCellMapping {
		String mapIdentifier;
		Properties props;
	};
	/**
	 * Insertion order is kept, so addMappings pushes cells in the order they were added. Putting
	 * the same cell again replaces the earlier mapping in place.
	 */
	private LinkedHashMap<ExcelSheetPoint, ClsCellMapping> toBeAddedMappings = new LinkedHashMap<ExcelSheetPoint, ClsCellMapping>();

	public MapperDataCollector(URI uriConfig, MapeableDataSource xds, XBRLInstance instance) {
		this.uriConfig = uriConfig;
		this.xds = xds;
		// These defaults stay when the instance has no context or its first context is null. Only
		// the first context is ever inspected.
		scheme = "http://www.xbrl.org/scheme";
		identifier = "Test company";
		Iterator<XBRLContext> contexts = instance.getInstanceRootNode().getContexts();
		if (contexts.hasNext()) {
			XBRLContext context = contexts.next();
			if (context != null) {
				XBRLEntity entity = context.getEntity();
				scheme = entity.getScheme();
				identifier = entity.getIdentifier();
			}
		}
		// The empty document must exist before getMapperDoc, addSource or addFact are used.
		createEmptyMapperDoc(scheme, identifier);
		getMapperDoc().setUriOfConfigFile(getUriOfConfigFile());
		if (xds != null) {
			addSource(xds);
		}

		dts = instance.getContainer();
		List<URI> dts1 = new LinkedList<URI>();
		Iterator<URI> itDts;
		// An XBRLValidationException while listing referenced DTSs is swallowed, which keeps any
		// URIs gathered so far. The fallback below can still fill an empty list.
		try {
			itDts = instance.getInstanceRootNode().getDTSs();
			while (itDts.hasNext()) {
				URI dtsUri = itDts.next();
				XMLDocumentURI xuri = dts.cacheGet(dtsUri);
				if (xuri != null) {
					// Only references found in the container cache are kept. Each one is stored
					// relative to uriConfig.
					dts1.add(URITools.relativizeMore(uriConfig, xuri.getDocumentURI()));
				}
			}
		} catch (XBRLValidationException e) {
		}

		// Fallback used only when no referenced DTS was resolved: the container's root documents
		// that are XBRLTaxonomy instances are taken instead.
		if (dts1.isEmpty()) {
			for (URI uri : dts.getRootURIs()) {
				XMLDocumentURI xuri = dts.cacheGet(uri);
				if (xuri instanceof XBRLTaxonomy) {
					dts1.add(URITools.relativizeMore(uriConfig, xuri.getDocumentURI()));
				}
			}
		}
		int i = 0;
		uris = new String[dts1.size()];
		for (URI uri : dts1) {
			uris[i] = uri.toString();
			i++;
		}
		// Links the instance root facts list to the document's root facts, creating them if
		// needed. addCellMapping relies on this to find its parent.
		parentsByFactsList.put(instance.getInstanceRootNode(), getMapperDoc().getOrCreateMapperFacts());
	}

	@Override
	public URI getUriOfConfigFile() {
		return uriConfig;
	}

	@Override
	public String[] getDtsURLs() {
		return uris;
	}

	public DTSContainer getContainer() {
		return dts;
	}

	public void addCellMapping(XBRLFactUse xbrlFactUse, ExcelSheetPoint cellRef, String cellMethod, boolean passZeroValue) throws MapConfigurationFileException {
		// Only item uses are mapped. For a tuple use, and for any other kind, nothing is added.
		FactUse fu = xbrlFactUse.getUse();
		if (fu instanceof FactUseItem) {
			FactUseItem fui = (FactUseItem) fu;
			XBRLFactsList parent = fui.getParentXBRL();
			HasMapperFacts parentFacts = parentsByFactsList.get(parent);
			XBRLContext xContext = xbrlFactUse.getNewContext();
			MapperContext context = new MapperContext(xContext, this);

			// A context whose entity identifier or scheme equals the one taken from the instance
			// has that value replaced by "_" before it is added. Other entities keep their values.
			if (identifier != null && identifier.equals(context.getEntity().getIdentifier())) {
				context.getEntity().setIdentifier("_");
			}
			if (scheme != null && scheme.equals(context.getEntity().getScheme())) {
				context.getEntity().setScheme("_");
			}

			String contextToAdd = addContext(context);
			// addContext returns an id, and the fact is bound to the context stored under that id
			// rather than the local object.
			context = getContextById(contextToAdd);

			XBRLItem concept = fui.getItem();
			ClsCellMapping clsCellMapping = new ClsCellMapping();
			clsCellMapping.mapIdentifier = getNewMapIdentifier(concept);

			XBRLUnit unit = xbrlFactUse.getUnit();
			if (unit != null) {
				// A clone of the unit is added, and the fact uses the unit stored under the
				// returned key.
				unit = getUnitForKey(addUnit(unit.clone(), null));
			}
			MapperFact mapperFact = new MapperFact(this, Type.ITEM);
			mapperFact.setMapperParent(parentFacts);
			mapperFact.setSource(xds);
			mapperFact.setContext(context);
			mapperFact.setMapIdentifier(clsCellMapping.mapIdentifier);
			mapperFact.setConcept(concept);
			mapperFact.setUnit(unit);
			mapperFact.setMulti(-1);
			addFact(mapperFact);

			XBRLFact storedFact = xbrlFactUse.getFact();
			XBRLFactItem xbrlFact = null;
			XBRLFactNumeric xbrlFactNumeric = null;
			if (storedFact instanceof XBRLFactItem) {
				xbrlFact = (XBRLFactItem) storedFact;
			}
			if (xbrlFact instanceof XBRLFactNumeric) {
				xbrlFactNumeric = (XBRLFactNumeric) xbrlFact;
			}
			clsCellMapping.props = new Properties();
			// Numeric concepts get "mult", "exactMode", "exactModeValue" and "zeroValue". Every
			// concept gets "method".
			if (concept.isNumeric()) {
				clsCellMapping.props.setProperty("mult", "1");
				Object application = AppContext.getApplication();
				if (application instanceof NewFactsFormatProvider) {
					NewFactsFormatProvider provider = (NewFactsFormatProvider) application;
					// An existing numeric fact keeps its own format. A new fact uses the format
					// the application proposes for the concept.
					ExactitudeMode getFormat = xbrlFactNumeric == null ? provider.getFormat(concept) : xbrlFactNumeric.getFormat();
					String exactitudeMode = computeExactitudeMode(xbrlFactNumeric, getFormat);
					clsCellMapping.props.setProperty("exactMode", getFormat.toString());
					clsCellMapping.props.setProperty("exactModeValue", exactitudeMode);
				} else {
					// With no format provider, a new fact defaults to DECIMALS.
					ExactitudeMode getFormat = xbrlFactNumeric == null ? ExactitudeMode.DECIMALS : xbrlFactNumeric.getFormat();
					String exactitudeMode = computeExactitudeMode(xbrlFactNumeric, getFormat);
					clsCellMapping.props.setProperty("exactMode", getFormat.toString());
					clsCellMapping.props.setProperty("exactModeValue", exactitudeMode);
				}
				if (application instanceof NewFactsScaleProvider) {
					// Scale is applied only to new facts. Existing facts keep mult "1".
					if (xbrlFactNumeric == null) {
						// New facts take the scale the application proposes for the concept
						NewFactsScaleProvider scaleProvider = (NewFactsScaleProvider) application;
						int sc = scaleProvider.getScale(concept);
						clsCellMapping.props.setProperty("mult", Integer.toString(sc));
					}
				}
				if (passZeroValue) {
					clsCellMapping.props.setProperty("zeroValue", "passZeroValue");
				} else {
					clsCellMapping.props.setProperty("zeroValue", "blankCell");
				}
			}
			// A null cellMethod maps to "cellContent".
			clsCellMapping.props.setProperty("method", cellMethod == null ? "cellContent" : cellMethod);
			toBeAddedMappings.put(cellRef.clone(), clsCellMapping);
		} else if (fu instanceof FactUseTuple) {
			// Tuples get no cell mapping
		}
	}

	/**
	 * With no fact the result is "INF". Otherwise it converts the fact's real or inferred decimals
	 * for the DECIMALS format, and its real or inferred precision for any other format.
	 */
	private String computeExactitudeMode(XBRLFactNumeric xbrlFactNumeric, ExactitudeMode format) {
		String exactitudeValue;
		if (xbrlFactNumeric == null) {
			exactitudeValue = "INF";
		} else {
			if (format == ExactitudeMode.DECIMALS) {
				int intDecimals = xbrlFactNumeric.getNumericValue().getDecimalsRealOrInferred();
				exactitudeValue = XBRLFactNumeric.parseExactitudeValue(intDecimals);
			} else {
				int prec = xbrlFactNumeric.getNumericValue().getPrecisionRealOrInferred();
				exactitudeValue = XBRLFactNumeric.parseExactitudeValue(prec);
			}
		}
		return exactitudeValue;
	}

	public void setMappingProperty(ExcelSheetPoint address, String key, String value) {
		// A cell that was never added is ignored. A null value removes the key instead of storing
		// it.
		ClsCellMapping clsCellMapping = toBeAddedMappings.get(address);
		if (clsCellMapping != null) {
			if (value != null) {
				clsCellMapping.props.setProperty(key, value);
			} else {
				clsCellMapping.props.remove(key);
			}
		}
	}

	public void addMappings() {
		DTSLoadingBarInterface bar = AppContext.getBar();
		if (bar != null) {
			bar.setMessage(Messages.getString("MapperDataCollector.AddingMappings"), null);
			bar.startProgressSection(50);
		}
		// Progress is reported at every 100th entry. For 250 entries, updates come at 0 (0%), 100
		// (40%) and 200 (80%), then 100% at the end. An empty queue skips the loop, so the
		// division by total never runs.
		int total = toBeAddedMappings.size();
		int i = 0;
		for (Entry<ExcelSheetPoint, ClsCellMapping> entry : toBeAddedMappings.entrySet()) {
			// The cell reference sent to the source is the sheet point's toString.
			xds.addMap(entry.getValue().mapIdentifier, entry.getKey().toString(), entry.getValue().props);
			if (i % 100 == 0) {
				if (bar != null) {
					bar.setMessage(
							Messages.getString("MapperDataCollector.AddingMappings") + " " + Integer.toString(i) + "/" + Integer.toString(total), null);
					bar.setValue(i * 100f / total);
				}
			}
			i++;
		}
		if (bar != null) {
			bar.setValue(100);
			bar.endProgressSection();
		}
	}

	public MapVersion getVersion() {
		// Always reports V2011.
		return MapVersion.V2011;
	}

	public String getMappingProperty(ExcelSheetPoint cellRef, String property) {
		ClsCellMapping clsCellMapping = toBeAddedMappings.get(cellRef);
		if (clsCellMapping != null) {
			if (clsCellMapping.props != null) {
				return clsCellMapping.props.getProperty(property);
			}
		}
		return null;
	}

	@Override
	public Iterator<MapperFact> getChildrenFacts() {
		MapperFacts facts = getMapperDoc().getFacts();
		// When the document has no facts yet, this reports an empty iterator, and the count below
		// reports 0.
		if (facts == null) {
			return EmptyIterator.newInstance();
		} else {
			return facts.getChildrenFacts();
		}
	}

	@Override
	public int getChildrenFactsCount() {
		MapperFacts facts = getMapperDoc().getFacts();
		if (facts == null) {
			return 0;
		} else {
			return facts.getChildrenFactsCount();
		}
	}

	@Override
	public void clear() {
		// Both maps are set to null, so any further call to addCellMapping, setMappingProperty,
		// getMappingProperty or addMappings would dereference null.
		if (parentsByFactsList != null) {
			parentsByFactsList.clear();
			parentsByFactsList = null;
		}
		if (toBeAddedMappings != null) {
			toBeAddedMappings.clear();
			toBeAddedMappings = null;
		}
		if (dts != null) {
			dts.clearEqualsCaches();
		}
		// Any Throwable from the superclass is printed and replaced by a RuntimeException that
		// does not carry the original as its cause.
		try {
			super.clear();
		} catch (Throwable e) {
			e.printStackTrace();
			throw new RuntimeException("Unexpected exception on MapperDataCollector.clear()");
		}
	}

	public void commit() {
		getMapperDoc().commit();
	}

}
