package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.LabelsProvider;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.LabelLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLLabelResource;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.de.GermanAnalyzer;
import org.apache.lucene.analysis.en.EnglishAnalyzer;
import org.apache.lucene.analysis.es.SpanishAnalyzer;
import org.apache.lucene.analysis.fr.FrenchAnalyzer;
import org.apache.lucene.analysis.it.ItalianAnalyzer;
import org.apache.lucene.analysis.nl.DutchAnalyzer;
import org.apache.lucene.analysis.pt.PortugueseAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

/**
 * Labels of the DTS's concepts, kept in an in-memory Lucene index. Every concept-label relationship
 * of every label extended link becomes one document (concept, extended link role, label role,
 * language, text). A label is chosen by the selected label role, the preferred order of extended
 * links and the user's languages; the index is rebuilt when the provider's DTS changes.
 */
public class LabelsProviderLucene implements LabelsProvider {

	private static final Logger log = Logger.getLogger(LabelsProviderLucene.class);

	public static final String STANDARD_LABEL_ROLE = "http://www.xbrl.org/2003/role/label"; //$NON-NLS-1$
	private static final String CONCEPT_LABEL_ARCROLE = "http://www.xbrl.org/2003/arcrole/concept-label"; //$NON-NLS-1$

	/** Index fields */
	public static final String CONCEPT_DOCFIELD = "concept"; //$NON-NLS-1$
	public static final String EXLINK_DOCFIELD = "exlink"; //$NON-NLS-1$
	public static final String ROLE_DOCFIELD = "role"; //$NON-NLS-1$
	public static final String LANG_DOCFIELD = "lang"; //$NON-NLS-1$
	public static final String LABEL_DOCFIELD = "label"; //$NON-NLS-1$

	private PaneDataProvider p;

	/**
	 * The label extended links of the DTS (their base roles).
	 */
	protected Collection<XBRLRoleType> hsExtendedLinksWithLabels = new LinkedHashSet<XBRLRoleType>();

	/**
	 * The extended links whose labels are used, in order of preference; null or empty means all of
	 * them in DTS order.
	 */
	protected XBRLRoleType[] selectedExLinksForLabels = null;

	private XBRLRoleType labelRole = null;

	/** Label roles in use, by role URI */
	private Map<String, XBRLRoleType> labelRoles = new LinkedHashMap<String, XBRLRoleType>();

	private DTSContainer indexedDTS = null;
	private Directory directory = null;
	private DirectoryReader reader = null;
	private IndexSearcher searcher = null;

	/** Chosen labels by concept key and role URI; emptied when the preferences change */
	private Map<String, String> cache = new HashMap<String, String>();

	public LabelsProviderLucene(PaneDataProvider p) {
		this.p = p;
	}

	/**
	 * An analyzer for the language of the system locale; the standard analyzer for other
	 * languages.
	 */
	public static Analyzer getSystemLocaleAnalyzer() {
		String lang = Locale.getDefault().getLanguage();
		switch (lang) {
		case "en": //$NON-NLS-1$
			return new EnglishAnalyzer();
		case "es": //$NON-NLS-1$
			return new SpanishAnalyzer();
		case "fr": //$NON-NLS-1$
			return new FrenchAnalyzer();
		case "de": //$NON-NLS-1$
			return new GermanAnalyzer();
		case "it": //$NON-NLS-1$
			return new ItalianAnalyzer();
		case "pt": //$NON-NLS-1$
			return new PortugueseAnalyzer();
		case "nl": //$NON-NLS-1$
			return new DutchAnalyzer();
		default:
			return new StandardAnalyzer();
		}
	}

	/**
	 * Searches the text typed by the user: every word must match, as a word or as the start of
	 * one. Returns at most max hits, best first, or null if nothing can be searched.
	 */
	public static ScoreDoc[] search(String text, QueryParser parser, IndexSearcher searcher, int max)
			throws IOException {
		if (text == null || parser == null || searcher == null || max <= 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String word : text.trim().split("\\s+")) { //$NON-NLS-1$
			if (word.isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(' ');
			}
			String w = QueryParser.escape(word.toLowerCase(Locale.ROOT));
			// The word itself (analysed like the index) or any word it starts.
			sb.append("(").append(w).append(" OR ").append(w).append("*)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (sb.length() == 0) {
			return null;
		}
		try {
			Query q = parser.parse(sb.toString());
			TopDocs td = searcher.search(q, max);
			return td.scoreDocs;
		} catch (ParseException e) {
			log.debug("Unsearchable text: " + text, e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * The label roles used by the labels of the DTS.
	 */
	public Iterator<XBRLRoleType> getLabelRoles() {
		ensureIndex();
		return new ArrayList<XBRLRoleType>(labelRoles.values()).iterator();
	}

	/**
	 * The label role in use; the standard label role until another is chosen.
	 */
	public XBRLRoleType getLabelRole() {
		ensureIndex();
		if (labelRole == null && indexedDTS != null) {
			labelRole = labelRoles.get(STANDARD_LABEL_ROLE);
			if (labelRole == null) {
				labelRole = indexedDTS.getStaticRoleTypeByURI(STANDARD_LABEL_ROLE);
			}
		}
		return labelRole;
	}

	public void setLabelRole(XBRLRoleType role) {
		this.labelRole = role;
		cache.clear();
	}

	/**
	 * Forgets the chosen labels, e.g. after the user changed the languages.
	 */
	public void reset() {
		cache.clear();
	}

	@Override
	public String getLabel(XMLElementDefinition element) {
		return getLabel(element, null);
	}

	/**
	 * The label of the concept in the given role (the selected label role when null), falling
	 * back to the standard label, then to any label, then to the concept's name.
	 */
	@Override
	public String getLabel(XMLElementDefinition element, XBRLRoleType role) {
		if (element == null) {
			return ""; //$NON-NLS-1$
		}
		ensureIndex();
		if (role == null) {
			role = getLabelRole();
		}
		String roleURI = role == null ? STANDARD_LABEL_ROLE : role.getRoleAndArcroleURI();
		String key = conceptKey(element);
		String cacheKey = key + ' ' + roleURI;
		String ret = cache.get(cacheKey);
		if (ret != null) {
			return ret;
		}
		ret = chooseLabel(key, roleURI);
		if (ret == null && !STANDARD_LABEL_ROLE.equals(roleURI)) {
			ret = chooseLabel(key, STANDARD_LABEL_ROLE);
		}
		if (ret == null) {
			ret = chooseLabel(key, null);
		}
		if (ret == null) {
			QName q = element.getQName();
			ret = q == null ? String.valueOf(element.getName()) : q.getLocalPart();
		}
		cache.put(cacheKey, ret);
		return ret;
	}

	/**
	 * Labels of resources: a label resource shows its text; other resources their generic label,
	 * else their text, or their element name when they have none.
	 */
	@Override
	public String getLabel(XBRLResource resource) {
		if (resource == null) {
			return ""; //$NON-NLS-1$
		}
		String s = resource.getContainer().getGenericLabel(resource);
		if (s == null) {
			s = resource.getStringValue();
		}
		if (s != null) {
			s = s.trim().replaceAll("\\s+", " "); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (s == null || s.isEmpty()) {
			QName q = resource.getNodeName();
			s = q == null ? "" : q.getLocalPart(); //$NON-NLS-1$
		}
		return s;
	}

	/**
	 * Picks, among the labels of the concept in the role (any role when null), the one in the most
	 * preferred extended link, then in the most preferred language.
	 */
	private String chooseLabel(String conceptKey, String roleURI) {
		if (searcher == null) {
			return null;
		}
		List<Document> docs = new ArrayList<Document>();
		try {
			TopDocs td = searcher.search(new TermQuery(new Term(CONCEPT_DOCFIELD, conceptKey)), 1000);
			for (ScoreDoc sd : td.scoreDocs) {
				Document d = searcher.doc(sd.doc);
				if (roleURI == null || roleURI.equals(d.get(ROLE_DOCFIELD))) {
					docs.add(d);
				}
			}
		} catch (IOException e) {
			log.error(e);
			return null;
		}
		if (docs.isEmpty()) {
			return null;
		}
		List<String> exLinks = preferredExLinks();
		List<String> langs = preferredLangs();
		Document best = null;
		int bestScore = Integer.MAX_VALUE;
		for (Document d : docs) {
			int exIdx = exLinks.indexOf(d.get(EXLINK_DOCFIELD));
			if (exIdx < 0) {
				if (selectedExLinksForLabels != null && selectedExLinksForLabels.length > 0) {
					// not a chosen extended link
					continue;
				}
				exIdx = exLinks.size();
			}
			int langIdx = langIndex(langs, d.get(LANG_DOCFIELD));
			int score = exIdx * 1000 + langIdx;
			if (score < bestScore) {
				bestScore = score;
				best = d;
			}
		}
		return best == null ? null : best.get(LABEL_DOCFIELD);
	}

	/**
	 * Position of a label language among the preferred ones; a language matching only by its
	 * primary subtag ("en" for "en-GB") comes after the exact ones, and others last.
	 */
	private static int langIndex(List<String> langs, String lang) {
		if (lang == null) {
			return 999;
		}
		String l = lang.toLowerCase(Locale.ROOT);
		int idx = langs.indexOf(l);
		if (idx >= 0) {
			return idx;
		}
		String primary = l.contains("-") ? l.substring(0, l.indexOf('-')) : l; //$NON-NLS-1$
		for (int i = 0; i < langs.size(); i++) {
			String pl = langs.get(i);
			String pp = pl.contains("-") ? pl.substring(0, pl.indexOf('-')) : pl; //$NON-NLS-1$
			if (pp.equals(primary)) {
				return 100 + i;
			}
		}
		return 500;
	}

	private List<String> preferredExLinks() {
		List<String> ret = new ArrayList<String>();
		if (selectedExLinksForLabels != null && selectedExLinksForLabels.length > 0) {
			for (XBRLRoleType rt : selectedExLinksForLabels) {
				if (rt != null) {
					ret.add(rt.getRoleAndArcroleURI());
				}
			}
		} else {
			for (XBRLRoleType rt : hsExtendedLinksWithLabels) {
				ret.add(rt.getRoleAndArcroleURI());
			}
		}
		return ret;
	}

	/**
	 * The user's languages in order, then the system locale's.
	 */
	private List<String> preferredLangs() {
		List<String> ret = new ArrayList<String>();
		Iterator<String> it = p == null ? null : p.getLangs();
		while (it != null && it.hasNext()) {
			String l = it.next();
			if (l != null) {
				ret.add(l.toLowerCase(Locale.ROOT).replace('_', '-'));
			}
		}
		Locale def = Locale.getDefault();
		String tag = def.toLanguageTag().toLowerCase(Locale.ROOT);
		if (!ret.contains(tag)) {
			ret.add(tag);
		}
		if (!ret.contains(def.getLanguage())) {
			ret.add(def.getLanguage());
		}
		return ret;
	}

	private static String conceptKey(XMLElementDefinition element) {
		QName q = element.getQName();
		return q == null ? String.valueOf(element.getName()) : "{" + q.getNamespaceURI() + "}" + q.getLocalPart(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * (Re)builds the index when the provider's DTS is not the indexed one.
	 */
	private synchronized void ensureIndex() {
		DTSContainer dts = p == null ? null : p.getDTS();
		if (dts == indexedDTS) {
			return;
		}
		closeIndex();
		indexedDTS = dts;
		labelRole = null;
		selectedExLinksForLabels = null;
		if (dts == null) {
			return;
		}
		try {
			buildIndex(dts);
		} catch (IOException e) {
			log.error("The labels could not be indexed", e); //$NON-NLS-1$
			closeIndex();
			indexedDTS = dts;
		}
	}

	private void closeIndex() {
		cache.clear();
		labelRoles.clear();
		hsExtendedLinksWithLabels.clear();
		searcher = null;
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				log.debug(e);
			}
			reader = null;
		}
		directory = null;
	}

	private void buildIndex(DTSContainer dts) throws IOException {
		directory = new RAMDirectory();
		List<XMLElementDefinition> all = new ArrayList<XMLElementDefinition>();
		for (Iterator<? extends XMLElementDefinition> it = dts.getItemDeclarations(); it != null && it.hasNext();) {
			all.add(it.next());
		}
		for (Iterator<? extends XMLElementDefinition> it = dts.getTupleDeclarations(); it != null && it.hasNext();) {
			all.add(it.next());
		}
		XBRLArcroleType conceptLabel = dts.getStaticArcroleTypeByURI(CONCEPT_LABEL_ARCROLE);
		IndexWriterConfig config = new IndexWriterConfig(getSystemLocaleAnalyzer());
		try (IndexWriter writer = new IndexWriter(directory, config)) {
			for (Iterator<XBRLRoleType> bases = dts.getBaseRoles(LabelLinkbase.lbType); bases != null && bases.hasNext();) {
				XBRLRoleType base = bases.next();
				hsExtendedLinksWithLabels.add(base);
				for (XMLElementDefinition el : all) {
					String key = conceptKey(el);
					Iterator<XBRLRelationship> rels = el.getFromRelationships(conceptLabel,
							dts.getBase(LabelLinkbase.lbType, base));
					while (rels != null && rels.hasNext()) {
						XMLFragment to = rels.next().getTo();
						if (!((Object) to instanceof XBRLLabelResource)) {
							continue;
						}
						XBRLLabelResource label = (XBRLLabelResource) (Object) to;
						XBRLRoleType lr = label.getRoleType();
						String lrURI = lr == null ? STANDARD_LABEL_ROLE : lr.getRoleAndArcroleURI();
						if (lr != null && !labelRoles.containsKey(lrURI)) {
							labelRoles.put(lrURI, lr);
						}
						String text = label.getStringValue();
						Document doc = new Document();
						doc.add(new StringField(CONCEPT_DOCFIELD, key, Field.Store.YES));
						doc.add(new StringField(EXLINK_DOCFIELD, base.getRoleAndArcroleURI(), Field.Store.YES));
						doc.add(new StringField(ROLE_DOCFIELD, lrURI, Field.Store.YES));
						String lang = label.getLang();
						doc.add(new StringField(LANG_DOCFIELD, lang == null ? "" : lang, Field.Store.YES)); //$NON-NLS-1$
						doc.add(new TextField(LABEL_DOCFIELD, text == null ? "" : text.trim(), Field.Store.YES)); //$NON-NLS-1$
						writer.addDocument(doc);
					}
				}
			}
		}
		reader = DirectoryReader.open(directory);
		searcher = new IndexSearcher(reader);
	}
}
