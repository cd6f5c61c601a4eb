/* Replacement for Saxon-EE's StartTagBufferEE (commercial, not available): sits in a Saxon receiver pipeline
 * and remembers the namespace bindings declared on the current element's start tag, so that what
 * follows (a ContentValidator checking xs:QName content) can resolve prefixes. Events are passed on. */
package com.saxonica.ee.validate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.saxon.event.ProxyReceiver;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.lib.NamespaceConstant;
import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;

public class StartTagBufferEE extends ProxyReceiver implements NamespaceResolver {
	/** Prefix ("" for the default namespace) to URI, declared on the current start tag. */
	private final Map<String, String> bindings = new LinkedHashMap<String, String>();

	public StartTagBufferEE(Receiver next) {
		super(next);
	}

	@Override
	public void startElement(NodeName name, SchemaType type, int locationId, int properties) throws XPathException {
		bindings.clear();
		if (name != null && name.getURI() != null && !name.getURI().isEmpty()) {
			bindings.put(name.getPrefix(), name.getURI());
		}
		super.startElement(name, type, locationId, properties);
	}

	@Override
	public void namespace(NamespaceBinding binding, int properties) throws XPathException {
		bindings.put(binding.getPrefix(), binding.getURI());
		super.namespace(binding, properties);
	}

	public String getURIForPrefix(String prefix, boolean useDefault) {
		if ("xml".equals(prefix)) { //$NON-NLS-1$
			return NamespaceConstant.XML;
		}
		if (prefix.isEmpty() && !useDefault) {
			return ""; //$NON-NLS-1$
		}
		String uri = bindings.get(prefix);
		if (uri == null && prefix.isEmpty()) {
			return ""; //$NON-NLS-1$
		}
		return uri;
	}

	public Iterator<String> iteratePrefixes() {
		List<String> l = new ArrayList<String>(bindings.keySet());
		if (!l.contains("xml")) { //$NON-NLS-1$
			l.add("xml"); //$NON-NLS-1$
		}
		return l.iterator();
	}
}
