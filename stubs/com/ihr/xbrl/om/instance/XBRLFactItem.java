/* Stand-in for the XBRL engine's item fact: a fact with a context (contextRef) whose value is checked against
 * the type of its concept. */
package com.ihr.xbrl.om.instance;

import javax.xml.namespace.QName;

import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.value.AtomicValue;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.errors.XBRLRuntimeException;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.taxonomy.XBRLItem;

public abstract class XBRLFactItem extends XBRLFact {

	public static final QName contextRef = new QName("contextRef");

	private XBRLContext context;

	protected XBRLFactItem(XBRLFactsList parent, XBRLContext context, XBRLItem item) {
		super(item != null ? item.getContainer() : context != null ? context.getContainer() : null, item);
		setBlank(true);
		setContext(context);
	}

	/** Adds the new fact to its list when asked (the constructors of the subclasses end with this) */
	protected void addTo(XBRLFactsList parent, boolean add) {
		if (add && parent != null)
			parent.add(this);
	}

	@Override
	public XBRLItem getElementDefinition() {
		return (XBRLItem) super.getElementDefinition();
	}

	public XBRLContext getContext() {
		return context;
	}

	public void setContext(XBRLContext context) {
		this.context = context;
		refreshRefs();
	}

	/** Writes the contextRef (and unitRef) attributes from the objects the fact refers to */
	void refreshRefs() {
		if (context != null && context.getId() != null)
			addAttribute(contextRef, context.getId());
	}

	/** A blank fact (no value entered yet, not nil) is not written */
	@Override
	protected boolean isSerialized() {
		return !isBlank() || isNil();
	}

	/** The unit of a numeric fact; null for the others */
	public XBRLUnit getUnit() {
		return null;
	}

	/** The value read as an xs:boolean ("true" or "1") */
	public boolean getBooleanValue() {
		String s = getStringValue().trim();
		return "true".equals(s) || "1".equals(s);
	}

	/** c-equal (XBRL 2.1 section 4.10): the contexts of both facts are equal */
	public boolean cEqual(XBRLFactItem other) {
		return other != null && context != null && context.equals(other.getContext());
	}

	/** The typed value of the fact's text; an XBRLRuntimeException when the text is not valid for its type */
	public XdmValue atomize() {
		String reason = checkValue();
		if (reason != null)
			throw new XBRLRuntimeException(reason, new XBRLValidationException(0, reason));
		if (isNil() || isBlank())
			return XdmValue.wrap(null);
		AtomicValue v = ValueChecker.convert(ValueChecker.builtInTypeOf(getElementDefinition()), getStringValue(),
				getXPathNamespaceContext());
		return XdmValue.wrap(v);
	}

	/** Null when the value is valid for the concept's type (or nil/blank), else the reason */
	public String checkValue() {
		if (isNil() || isBlank())
			return null;
		return ValueChecker.check(ValueChecker.builtInTypeOf(getElementDefinition()), getStringValue(),
				getXPathNamespaceContext());
	}

	@Override
	protected boolean duplicateContent(XBRLFact other) {
		return cEqual((XBRLFactItem) other);
	}

	@Override
	protected void copyFactInto(XBRLFact target) {
		super.copyFactInto(target);
		((XBRLFactItem) target).context = context;
	}

	/** Fragment children used by subclasses */
	protected XMLFragment child(QName name, String text) {
		XMLFragment f = new XMLFragment(getContainer(), name);
		f.setValue(text);
		return f;
	}
}
