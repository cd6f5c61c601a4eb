/* Stand-in for the XBRL engine's basic labels provider: labels read from the DTS's label linkbases (concept-label
 * relationships, and generic element-label ones for other fragments), chosen by role and language. */
package com.ihr.xbrl.dts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

public class LabelsProviderBasic implements LabelsProvider {

	public static final String STANDARD_LABEL_ROLE = "http://www.xbrl.org/2003/role/label";

	private final List<String> langs = new ArrayList<String>();

	/** Labels in the languages of the provider (then any) */
	public LabelsProviderBasic(String... langs) {
		for (String l : langs)
			this.langs.add(l);
	}

	/** Labels in the languages given by the provider (then any) */
	public LabelsProviderBasic(LangsProvider langs) {
		if (langs != null)
			for (Iterator<String> it = langs.getLangs(); it.hasNext();)
				this.langs.add(it.next());
	}

	private String pick(XMLElementDefinition e, String role) {
		for (String l : langs) {
			String s = getLabel(e, role, l);
			if (s != null)
				return s;
		}
		String s = getLabel(e, role, Locale.getDefault().getLanguage());
		return s != null ? s : getLabel(e, role, null);
	}

	@Override
	public String getLabel(XMLElementDefinition element) {
		if (element == null)
			return null;
		String s = pick(element, null);
		return s != null ? s : element.getName();
	}

	@Override
	public String getLabel(XMLElementDefinition element, XBRLRoleType role) {
		if (element == null)
			return null;
		String s = pick(element, role == null ? null : role.getRoleAndArcroleURI());
		return s != null ? s : getLabel(element);
	}

	@Override
	public String getLabel(XBRLResource label) {
		return label == null ? null : label.getStringValue().trim();
	}

	/**
	 * The label of the concept with the role (null: the standard label role) in the language (null: any; a language
	 * matches its sublanguages, "en" matches "en-US"), or null when it has none.
	 */
	public static String getLabel(XMLElementDefinition e, String role, String lang) {
		DTSContainer dts = e == null ? null : e.getContainer();
		if (dts == null)
			return null;
		String r = role == null ? STANDARD_LABEL_ROLE : role;
		String fallback = null;
		for (XBRLRelationship rel : dts.getRelationshipsFrom(e, DTSContainer.ARCROLE_CONCEPT_LABEL, null)) {
			if (!(rel.getTo() instanceof XBRLResource))
				continue;
			XBRLResource res = (XBRLResource) rel.getTo();
			String resRole = res.getRoleType() == null ? STANDARD_LABEL_ROLE : res.getRoleType().getRoleAndArcroleURI();
			if (!r.equals(resRole))
				continue;
			String l = res.getLang();
			if (lang == null)
				return res.getStringValue().trim();
			if (l != null && l.equalsIgnoreCase(lang))
				return res.getStringValue().trim();
			if (fallback == null && l != null && l.toLowerCase().startsWith(lang.toLowerCase() + "-"))
				fallback = res.getStringValue().trim();
		}
		return fallback;
	}

	/** Every label of the concept (all roles and languages), standard labels first; its name when it has none */
	public static List<String> getLabels(XMLElementDefinition e) {
		List<String> std = new ArrayList<String>(), other = new ArrayList<String>();
		DTSContainer dts = e == null ? null : e.getContainer();
		if (dts != null)
			for (XBRLRelationship rel : dts.getRelationshipsFrom(e, DTSContainer.ARCROLE_CONCEPT_LABEL, null)) {
				if (!(rel.getTo() instanceof XBRLResource))
					continue;
				XBRLResource res = (XBRLResource) rel.getTo();
				boolean isStd = res.getRoleType() == null
						|| STANDARD_LABEL_ROLE.equals(res.getRoleType().getRoleAndArcroleURI());
				(isStd ? std : other).add(res.getStringValue().trim());
			}
		std.addAll(other);
		if (std.isEmpty() && e != null)
			std.add(e.getName());
		return std;
	}

	/** The labels of any fragment: concept labels, else its generic label, else its id or name */
	public static List<String> getLabels(XMLFragment f) {
		if (f instanceof XMLElementDefinition)
			return getLabels((XMLElementDefinition) f);
		List<String> l = new ArrayList<String>();
		if (f == null)
			return l;
		String g = f.getContainer() == null ? null : f.getContainer().getGenericLabel(f);
		if (g != null)
			l.add(g);
		else if (f.getAttributeValue("id") != null)
			l.add(f.getAttributeValue("id"));
		else
			l.add(f.getNodeName() == null ? "" : f.getNodeName().getLocalPart());
		return l;
	}
}
