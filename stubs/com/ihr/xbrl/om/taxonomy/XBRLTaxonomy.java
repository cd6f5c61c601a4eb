/* Stand-in for the XBRL engine's taxonomy schema (com.ihr.xbrl.om.taxonomy.XBRLTaxonomy): an XML Schema document of
 * the DTS with its target namespace, element declarations, type definitions, role and arcrole types, and the
 * documents it imports and links to. */
package com.ihr.xbrl.om.taxonomy;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLDocumentURI;
import com.ihr.xbrl.om.errors.DTSDiscoveryException;

public class XBRLTaxonomy extends XMLDocumentURI {
	private String targetNamespace;
	private String prefix;
	private final Map<String, XMLElementDefinition> elements = new LinkedHashMap<String, XMLElementDefinition>();
	private final Map<String, XBRLXSDTypeDefinition> types = new LinkedHashMap<String, XBRLXSDTypeDefinition>();
	private final Map<String, XBRLRoleType> roleTypes = new LinkedHashMap<String, XBRLRoleType>();
	private final Map<String, XBRLArcroleType> arcroleTypes = new LinkedHashMap<String, XBRLArcroleType>();

	public XBRLTaxonomy(DTSContainer container, URI uri) {
		super(container, uri, XBRLDocumentType.TAXONOMY);
	}

	/**
	 * Loads a schema into the DTS after the DTS was loaded (with the documents it refers to) and returns it; the
	 * taxonomy already in the DTS when it is there.
	 */
	public static XBRLTaxonomy LateLoadXBRLTaxonomy(DTSContainer dts, URI uri, boolean validate, Object options)
			throws DTSDiscoveryException {
		XBRLTaxonomy t = dts.getTaxonomyByURI(uri);
		if (t != null)
			return t;
		dts.loadMore(uri);
		t = dts.getTaxonomyByURI(uri);
		if (t == null)
			throw new DTSDiscoveryException("The document " + uri + " is not a taxonomy schema");
		return t;
	}

	public String getTargetNamespace() {
		return targetNamespace;
	}

	public void setTargetNamespace(String ns) {
		this.targetNamespace = ns;
	}

	/** The prefix the schema binds to its target namespace, or null */
	public String getPrefix() {
		return prefix;
	}

	/** A prefix the schema binds to the namespace, or null */
	public String getPrefix(String namespace) {
		if (namespace != null && namespace.equals(targetNamespace) && prefix != null)
			return prefix;
		for (java.util.Map.Entry<String, String> e : getNamespaces().entrySet())
			if (e.getValue().equals(namespace) && !e.getKey().isEmpty())
				return e.getKey();
		return null;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void addElement(XMLElementDefinition e) {
		elements.put(e.getName(), e);
	}

	public XMLElementDefinition getElementDefinitionByName(String name) {
		return elements.get(name);
	}

	public Iterator<XMLElementDefinition> getElementDefinitions() {
		return new ArrayList<XMLElementDefinition>(elements.values()).iterator();
	}

	public int getNumberOfItemDeclarations() {
		int n = 0;
		for (XMLElementDefinition e : elements.values())
			if (e instanceof XBRLItem)
				n++;
		return n;
	}

	public int getNumberOfTupleDeclarations() {
		int n = 0;
		for (XMLElementDefinition e : elements.values())
			if (e instanceof XBRLTuple)
				n++;
		return n;
	}

	public void addType(XBRLXSDTypeDefinition t) {
		if (t.getName() != null)
			types.put(t.getName().getLocalPart(), t);
	}

	public XBRLXSDTypeDefinition getTypeDefinitionByName(String name) {
		return types.get(name);
	}

	public Iterator<XBRLXSDTypeDefinition> getTypeDefinitions() {
		return new ArrayList<XBRLXSDTypeDefinition>(types.values()).iterator();
	}

	public void addRoleType(XBRLRoleType rt) {
		roleTypes.put(rt.getRoleAndArcroleURI(), rt);
	}

	public void addArcroleType(XBRLArcroleType at) {
		arcroleTypes.put(at.getRoleAndArcroleURI(), at);
	}

	public XBRLRoleType getRoleTypeByURI(String uri) {
		return roleTypes.get(uri);
	}

	public XBRLArcroleType getArcroleTypeByURI(String uri) {
		return arcroleTypes.get(uri);
	}

	public Iterator<XBRLRoleType> getRoleTypes() {
		return new ArrayList<XBRLRoleType>(roleTypes.values()).iterator();
	}

	public Iterator<XBRLArcroleType> getArcroleTypes() {
		return new ArrayList<XBRLArcroleType>(arcroleTypes.values()).iterator();
	}

	public List<XMLElementDefinition> getElementList() {
		return new ArrayList<XMLElementDefinition>(elements.values());
	}
}
