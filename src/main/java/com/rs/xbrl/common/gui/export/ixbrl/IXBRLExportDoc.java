/*
 * Builds an inline XBRL export document on top of the HTML export. The constructor uses the
 * namespace to choose between the 1.0 and 1.1 element classes. It then places a hidden div holding
 * ix:header at the start of the body and fills ix:references and ix:resources from the instance's
 * root node. addContext and addUnit clone each new context or unit into ix:resources and cache its
 * id, so repeated calls reuse the same id. Tuples get sequential refs from addTupleRef and per-ref
 * child order numbers from getNewTupleRefOrder; endWorkbook resets these counters and maps.
 */
package com.rs.xbrl.common.gui.export.ixbrl;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.XBRLArcroleRef;
import com.ihr.xbrl.om.exLinks.XBRLLinkbaseRef;
import com.ihr.xbrl.om.exLinks.XBRLRoleRef;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLSchemaRef;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.ixbrl.elements.BaseIXHeader;
import com.ihr.xbrl.om.ixbrl.elements.BaseIXHidden;
import com.ihr.xbrl.om.ixbrl.elements.BaseIXReferences;
import com.ihr.xbrl.om.ixbrl.elements.BaseIXResources;
import com.ihr.xbrl.om.ixbrl.elements.IX10Header;
import com.ihr.xbrl.om.ixbrl.elements.IX10Hidden;
import com.ihr.xbrl.om.ixbrl.elements.IX10References;
import com.ihr.xbrl.om.ixbrl.elements.IX10Resources;
import com.ihr.xbrl.om.ixbrl.elements.IX11Header;
import com.ihr.xbrl.om.ixbrl.elements.IX11Hidden;
import com.ihr.xbrl.om.ixbrl.elements.IX11References;
import com.ihr.xbrl.om.ixbrl.elements.IX11Relationship;
import com.ihr.xbrl.om.ixbrl.elements.IX11Resources;
import com.ihr.xbrl.om.ixbrl.elements.IXHiddenContent;
import com.ihr.xbrl.om.xhtml.elements.ElemDiv;
import com.rs.xbrl.common.gui.export.IHTMLIXBRLExportDoc;
import com.rs.xbrl.common.gui.export.html.HTMLExportDoc;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IXBRLExportDoc extends HTMLExportDoc implements IHTMLIXBRLExportDoc
{
	
	private XBRLInstance instance;
	private String ixbrlNamespace;
	/**
	 * Incremented before use, so the first id handed out by getNewFactIdCounter is 1; endWorkbook
	 * sets it back to 0.
	 */
	private int      factIdCounter = 0;
	private int      tupleRefCounter = 0;
	/**
	 * Tuple refs handed out by addTupleRef, keyed by the tuple itself, so lookups depend on
	 * XBRLFactTuple equality.
	 */
	private Map<XBRLFactTuple, String> hsTuples    = new HashMap<XBRLFactTuple, String>();
	/**
	 * For each tuple ref, the last order number returned by getNewTupleRefOrder.
	 */
	private Map<String, Integer>      hsTuplesOrder = new HashMap<String, Integer>(); // tupleID plus order
	/**
	 * Created once in makeElemDivIxHeader; it may be detached there when empty, and getIXResources
	 * puts it back under the header when something is added later.
	 */
	private BaseIXResources ixResources;
	private BaseIXHeader ixHeader;
	/**
	 * Keyed by the stored clone, so a lookup with an equal context finds it only as far as
	 * XBRLContext equality matches.
	 */
	private Map<XBRLContext, String> hsContexts = new HashMap<XBRLContext, String>();
	private Map<XBRLUnit, String> hsUnits    = new HashMap<XBRLUnit, String>();
	
	
	
	
	public
	IXBRLExportDoc(XBRLInstance instance, String ixbrlNamespace, URI uri, String name)
	{
		// Only the exact 2008 namespace string gives the 1.0 label; any other value is treated as
		// 1.1. Both instance and ixbrlNamespace are dereferenced here, so neither may be null.
		super(uri, name, (ixbrlNamespace.equals("http://www.xbrl.org/2008/inlineXBRL")?"Inline XBRL 1.0":"Inline XBRL 1.1"), instance.getContainer());
		
		this.instance  = instance;
		this.ixbrlNamespace = ixbrlNamespace;
		
		
		// Must run after the two fields are set, because it reads instance and ixbrlNamespace;
		// htmlDoc already exists from the superclass constructor.
		makeElemDivIxHeader();
		
	}
	
	
	public String
	getNamespace()
	{
		return ixbrlNamespace;
	}
	
	
	
	private void
	makeElemDivIxHeader()
	{

		// Make the pair <div><ix:header/></div> which
		// comprises all the inline xbrl elements.

		ElemDiv eDiv = new ElemDiv(htmlDoc);
		// Index 0 places the header div before any body content already present.
		this.htmlDoc.getElemHtml().getElemBody().addElemAt(eDiv, 0);
		
		BaseIXHeader eIxHeader;
		
		if (ixbrlNamespace.equals("http://www.xbrl.org/2008/inlineXBRL"))
			eIxHeader = new IX10Header(htmlDoc);
		else
			eIxHeader = new IX11Header(htmlDoc);
	
		eDiv.addElem(eIxHeader);
		this.ixHeader = eIxHeader;
		// Hides the div so the header content does not render when the page is viewed.
		eDiv.setAttributeStyle("display:none");
		
		BaseIXReferences eIxReferences;
		
		if (ixbrlNamespace.equals("http://www.xbrl.org/2008/inlineXBRL"))
			eIxReferences = new IX10References(htmlDoc);
		else
			eIxReferences = new IX11References(htmlDoc);
		
		eIxHeader.addElem(eIxReferences);
		
		
		
		//
		// Add schema/linkbase refs into <ix:references>
		//
		
		Iterator<XBRLSchemaRef> itSchemaRefs = instance.getInstanceRootNode().getSchemaRefs();
		while (itSchemaRefs.hasNext())
		{
			XBRLSchemaRef eIxSchemaRef = itSchemaRefs.next();
			// Clones are added, so the instance's own reference elements stay under its root node.
			eIxReferences.addChild(eIxSchemaRef.clone());
		}
			
		Iterator<XBRLLinkbaseRef> itLinkbaseRefs = instance.getInstanceRootNode().getLinkbaseRefs();
		while (itLinkbaseRefs.hasNext())
		{
			XBRLLinkbaseRef eIxLinkbaseRef = itLinkbaseRefs.next();
			eIxReferences.addChild(eIxLinkbaseRef.clone());
		}
		
		
		// Remove <ix:references> if blank
		if (eIxReferences.getNumberOfElements()==0)
			eIxReferences.delete();

		
		
		
		//
		// Add contexts, units and roleRef/arcroleRefs
		// into the <ix:resources> element.
		//
				
		if (ixbrlNamespace.equals("http://www.xbrl.org/2008/inlineXBRL"))
			ixResources = new IX10Resources(htmlDoc);
		else
			ixResources = new IX11Resources(htmlDoc);
		
		// getIXResources attaches ixResources to the header again if it was removed below.
		eIxHeader.addElem(ixResources);
		
		
		// Contexts
		{
			// Goes through addContext, so every context is registered in hsContexts and later
			// facts get the same id back.
			Iterator<XBRLContext> itContexts = instance.getInstanceRootNode().getContexts();
			while (itContexts.hasNext())	
				this.addContext(itContexts.next());
		}
		
		
		// Units
		{
			Iterator<XBRLUnit> itUnits = instance.getInstanceRootNode().getUnits();
			while (itUnits.hasNext())	
				this.addUnit(itUnits.next());
		}

		
		// roleRef
		{
			Iterator<XBRLRoleRef> itRoleRefs = instance.getInstanceRootNode().getRoleRefs();
			while (itRoleRefs.hasNext())
			{
				XBRLRoleRef eIxRoleRef = itRoleRefs.next();
				ixResources.addChild(eIxRoleRef.clone());
			}
		}
		
		
		// arcroleRefs
		{
			Iterator<XBRLArcroleRef> itArcroleRefs = instance.getInstanceRootNode().getArcroleRefs();
			while (itArcroleRefs.hasNext())
			{
				XBRLArcroleRef eIxRoleRef = itArcroleRefs.next();
				ixResources.addChild(eIxRoleRef.clone());
			}
		}
		
		
		// Remove <ix:resources> if blank
		if (ixResources.getNumberOfElements()==0)
			ixResources.delete();


	}
	

	
	public void
	addHidden(IXHiddenContent e)
	{
		// getIXHidden creates ix:hidden as the header's first child when it is not already there,
		// so callers never create it themselves.
		getIXHidden().addElem(e);
	}



	public void
	addRelationship(IX11Relationship e)
	{
		// Uses getIXResources so the resources element is reattached if it was deleted for being
		// empty.
		this.getIXResources().addElem(e);
	}

	

	@Override
	public String
	addContext(XBRLContext baseContext)
	{
		
		// Search in hsContexts. If the given
		// context is already present, return 
		// immediately the context id.

		{
			// An equal context added earlier returns the id of its stored clone, and nothing new
			// is written to the document.
			String s = hsContexts.get(baseContext);
			if (s!=null) return s;
		}
		
		
		// The given context is not in hsContexts,
		// add it to <ix:resources> and hsContexts.
		
		
		XBRLContext newContext = baseContext.clone();
		
		// Adding through getIXResources means the first context added after an empty ix:resources
		// was deleted puts that element back under the header.
		this.getIXResources().addChild(newContext);
		
		
		// The id is taken from the attached clone, and the clone is also the key stored in the
		// map.
		String contextId = newContext.getOrGenerateId();
		hsContexts.put(newContext, contextId);
		
		
		return contextId;
		
		
	}



	@Override
	public String
	addUnit(XBRLUnit baseUnit)
	{
		
		// Search in hsUnits. If the given
		// unit is already present, return
		// immediately the unit id.

		{
			String s = hsUnits.get(baseUnit);
			if (s!=null) return s;
		}
		
		
		// The given unit is not in hsUnits,
		// add it to <ix:resources> and hsUnits.
		
		XBRLUnit newUnit = baseUnit.clone();
		
		// As in addContext, this reattaches ix:resources if needed before the clone is added.
		this.getIXResources().addChild(newUnit);
		
		String unitId = newUnit.getOrGenerateId();
		hsUnits.put(newUnit, unitId);
		
		
		return unitId;
		
	}
	

	
	
	private BaseIXResources
	getIXResources()
	{
		// A null parent means the element was deleted during construction because it had no
		// children.
		if (ixResources.getParent()==null)
			ixHeader.addElem(ixResources);
		return ixResources;
	}
	

	
	
	private BaseIXHidden
	getIXHidden()
	{
		BaseIXHeader eIxHeader = this.getIXHeader();
		// Only the first non-comment child is examined, which is where this method inserts
		// ix:hidden.
		XMLFragment first = eIxHeader.getFirstChildNoComment();
		
		if (first instanceof BaseIXHidden)
		{
			return (BaseIXHidden)first;
		}
		else
		{
			// Need to add <ix:hidden> as first
			BaseIXHidden eIxHidden = null;
			
			if (ixbrlNamespace.equals("http://www.xbrl.org/2008/inlineXBRL"))
				eIxHidden = new IX10Hidden(htmlDoc);
			else
				eIxHidden = new IX11Hidden(htmlDoc);
			
			// Inserting at index 0 lets the next call find it as the first child.
			eIxHeader.addChildAt(eIxHidden, 0);
			
			return eIxHidden;
		}
		
	}
	

	
	
	private BaseIXHeader
	getIXHeader()
	{
		return ixHeader;
	}

	
	
	public String
	addTupleRef(XBRLFactTuple tuple)
	{
		
		// An empty tuple gets no ref, and returning null tells the caller that no header elements
		// are needed.
		if (tuple.getNumberOfItems()==0 && 
			tuple.getNumberOfTuples()==0)
			return null;
		
		
		
		// Search in hsTuples. If the given
		// tuple is already present, return
		// null so that this method's
		// caller knows that the code that
		// generates the header elements
		// need not be invoked.

		if (hsTuples.get(tuple)!=null)
			return null;
		
		

		
		// The tuple is not present in hsTuples;
		// add it and then return its tuple ref.
		
		String tupleRef = String.format("idtuple%d", getNewTupleRefCounter());
		hsTuples.put(tuple, tupleRef);
		
		return tupleRef;
		
	}

	

	@Override
	public void
	clear()
	{
		// clear leaves the fact and tuple counters untouched; only endWorkbook resets them.
		hsTuples.clear();
		hsTuplesOrder.clear();
		super.clear();
	}

	

	@Override
	public void
	endWorkbook()
	{
		super.endWorkbook();
		// Reset after super.endWorkbook, so the next workbook starts again at fact 1 and
		// "idtuple1".
		factIdCounter  = 0;
		tupleRefCounter = 0;
		hsTuples.clear();
		hsTuplesOrder.clear();
	}

	
	

	public String
	getTupleRef(XBRLFactTuple tuple)
	{
		// Null when the tuple was never registered, or was skipped because it had no items and no
		// tuples.
		return hsTuples.get(tuple);
	}

	

	public int
	getNewFactIdCounter()
	{
		return ++factIdCounter;
	}
	
	
	
	private int
	getNewTupleRefCounter()
	{
		return ++tupleRefCounter;
	}

	
	
	public int
	getNewTupleRefOrder(String tupleRef)
	{
		
		// Example: the first call for "idtuple1" stores and returns 1 and the second returns 2,
		// while the first call for "idtuple2" returns 1.
		int numSons = 1;
		
		Integer count = hsTuplesOrder.get(tupleRef);
		
		if (count!=null)
			numSons = count.intValue() + 1;
		
		
		hsTuplesOrder.put(tupleRef, numSons);
		return numSons;
	
	
	}
	
	
	
}
