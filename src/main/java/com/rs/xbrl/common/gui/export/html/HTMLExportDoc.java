package com.rs.xbrl.common.gui.export.html;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.errors.XBRLSerializationException;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.ixbrl.elements.BaseIXFact;
import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;
import com.ihr.xbrl.om.xhtml.elements.ElemA;
import com.ihr.xbrl.om.xhtml.elements.ElemB;
import com.ihr.xbrl.om.xhtml.elements.ElemBr;
import com.ihr.xbrl.om.xhtml.elements.ElemDiv;
import com.ihr.xbrl.om.xhtml.elements.ElemLi;
import com.ihr.xbrl.om.xhtml.elements.ElemUl;
import com.ihr.xbrl.util.XMLTools;
import com.rs.xbrl.common.gui.export.IHTMLIXBRLExportDoc;

import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Representation of the HTML document for export.
 *
 */
public class HTMLExportDoc implements IHTMLIXBRLExportDoc {

	/**
	 * Basic style definition for document elements
	 */
	private static final String HTML_STYLES = FileMessages.getString("styles_1.css");
	/**
	 * These are loaded once, when the class is initialised. A missing file puts the text
	 * "!root.css!" into the style sheet.
	 */
	private static final String HTML_ROOT_STYLES = FileMessages.getString("root.css");

	/**
	 * Styles (base font) definition for document elements
	 */
	private static final String HTML_DOC_FONT = FileMessages.getString("fonts.css");

	/**
	 * The HTML document.
	 */
	protected HTMLDocumentImpl htmlDoc;

	/**
	 * DIV where all rendered views are contained.
	 */
	private HTMLExportDivMain elemMainDiv;

	/**
	 * Original file name of processed XBRL document
	 */
	private String sXBRLFileName;

	/**
	 * Holds the key from the first addView call only. When it stays null, the company line is left
	 * out of the parameters.
	 */
	private CompanyKey ck = null;
	
	/**
	 * The ID number of the last footnote assigned.
	 */
	private int idFootnoteCounter;

	/**
	 * The ID number of the last rendered table
	 */
	private int idTableCounter;

	/**
	 * Part of string used as title and to generate file for the HTML document.
	 */
	private String titlePart;
	
	/**
	 * The ID number of the last binary file generated.
	 */
	private int binaryCounter;

	/**
	 * Prefix for binary files.
	 */
	private static final String binaryFileNamePrefix = Messages.getString("HTMLExportDoc.BinaryFileNamePart");
	
	/**
	 * Stores the export document file URI
	 */
	private URI exportDocFileURI;
	

	/**
	 * Instance-to-iXBRL fact mapping 
	 */
	private Map<XBRLFact, BaseIXFact> mapFacts = new HashMap<>();

	/**
	 * Collects one CSS rule per distinct role URI. It is written after the static sheets in
	 * makeStyles.
	 */
	private StringBuilder dynamicStyles = new StringBuilder();
	private Map<String, String> roleURIClassNameDynamicMap = new HashMap<>();
	
	/**
	 * Constructor for HTML-based extraction.
	 * 
	 * @param htmlFileName
	 *            The file name to export.
	 * @param sXBRLFileName
	 *            The name of the original XBRL document that we are processing
	 * @param titlePart
	 *            String with part of the title of the page to be created.
	 * @param dtsc
	 *            The DTS container returned as result of processing an instance document
	 */
	public HTMLExportDoc(URI htmlFileName, String sXBRLFileName, String titlePart, DTSContainer dtsc) {
		this.sXBRLFileName = sXBRLFileName;
		this.exportDocFileURI = htmlFileName;
		this.idFootnoteCounter = 0;
		this.idTableCounter = 0;
		this.binaryCounter = 0;

		this.titlePart = titlePart;
		// Create the HTML document in memory
		htmlDoc = new HTMLDocumentImpl(dtsc);
		htmlDoc.setSystemId(htmlFileName.toString());

		// Add the main container to the HTML body
		elemMainDiv = new HTMLExportDivMain(this);
		// The main container must exist before addView, which adds each view to its views DIV.
		htmlDoc.getElemHtml().getElemBody().addElem(elemMainDiv);
	}


	@Override
	public BaseIXFact getFact(XBRLFact fact) {
		return mapFacts.get(fact);
	}


	@Override
	public void setFact(XBRLFact instanceFact, BaseIXFact ixFact) {
		mapFacts.put(instanceFact, ixFact);
	}
	
	
	@Override
	public HTMLIXBRLExportTableView addView(CompanyKey ck, String viewTitle, String zAxisLabel) {
		// Later calls with a different key do not replace the first one.
		if (this.ck == null)
			this.ck = ck;
		HTMLIXBRLExportTableView elemTableView = new HTMLIXBRLExportTableView(this, viewTitle, zAxisLabel);
		elemMainDiv.getDivAllViews().addView(elemTableView);
		return elemTableView;
	}

	
	@Override
	public void clear() {
		// Reset numbering
		idFootnoteCounter = 0;
		idTableCounter = 0;
		binaryCounter = 0;

		// Clear the intermediate map instance-to-ixbrl
		mapFacts.clear();

		try {
			htmlDoc.clear();
		}
		catch (Throwable t) {
			XMLTools.noopThrowableIgnored(t);
		}
		// After clear() the document is gone. getHtmlDoc returns null, and save, toString and
		// endWorkbook fail with NullPointerException.
		htmlDoc = null;
	}


	@Override
	public HTMLDocumentImpl getHtmlDoc() {
		return htmlDoc;
	}


	@Override
	public String getNewBinaryFilename() {
		// The prefix is followed by the next number and ".bin". Numbering starts at 1, because the
		// counter is incremented before it is returned.
		return String.format("%s%s.bin", binaryFileNamePrefix, this.getNewBinaryNumber()); //$NON-NLS-1$
	}
	
	private synchronized int getNewBinaryNumber() {
		binaryCounter++;
		return binaryCounter;
	}
	
	@Override
	public synchronized int getNewIdFootnoteNumber() {
		idFootnoteCounter++;
		return idFootnoteCounter;
	}


	@Override
	public synchronized int getNewIdTableNumber() {
		idTableCounter++;
		return idTableCounter;
	}

	
	@Override
	public void endWorkbook() {

		// Create the parameters
		makeParameters();
		
		// Create the index for the document
		makeIndex();

		// Process all table views
		for (HTMLIXBRLExportTableView elemView : elemMainDiv.getDivAllViews().getAllTableViews()) {

			// Add an <br/> element if the container is empty
			ElemDiv elemDiv = elemView.getElemDiv();
			if (elemDiv.getNumberOfElems() == 0) {
				// An empty wrapper DIV gets a <br/> so that it is not written out empty.
				elemDiv.addElem(new ElemBr(htmlDoc));
			}
		}

		// Write comments and the title of the document
		try {
			Collection<String> comments = XBRLInstance.prepareComments(titlePart);
			for (String comment : comments)
				htmlDoc.addComment(comment);
			// The page title is the first prepared comment, trimmed. An empty collection throws
			// NoSuchElementException, which is not caught here.
			getHtmlDoc().getElemHtml().getElemHead().getElemTitle().setText(comments.iterator().next().trim());
		}
		catch (XBRLSerializationException e) {
			XMLTools.noopExceptionIgnored(e);
		}
		// Add styles
		makeStyles();

		//Clear 
		idFootnoteCounter = 0;
		idTableCounter = 0;
		binaryCounter = 0;
		mapFacts.clear();
	}

	@Override
	public URI getExportDocURI() {
		return exportDocFileURI;
	}


	private void makeIndex() {
		List<HTMLIXBRLExportTableView> xl = this.elemMainDiv.getDivAllViews().getAllTableViews();

		// The index is built only for two or more views. Otherwise its DIV is removed from the
		// main container.
		if (xl.size() > 1) {
			ElemUl ei = new ElemUl(this.htmlDoc);

			ElemLi li;
			String lastTitle = ""; //$NON-NLS-1$
			ElemUl elemUL;
			for (HTMLIXBRLExportTableView tv : xl) {
				String currentTitle = tv.getViewTitle();
				// Only the first view of a run of equal titles gets an entry. A title that
				// reappears later, after a different one, gets another entry with the same
				// sublist.
				if (!lastTitle.equals(currentTitle)) {
					li = new ElemLi(this.htmlDoc);
					li.setAttributeClass("rs_liIndex");
					li.setText(tv.getViewTitle()+ " "); //$NON-NLS-1$
					elemUL = this.makeElemUlSubindex(tv);
					// With no z-axis labels for the title, a single link to this view replaces the
					// sublist.
					if (elemUL.getNumberOfElems() > 0)
						li.addElem(elemUL);
					else
						li.addElem(this.makeElemAIndex(tv));
					ei.addElem(li);
				}
				lastTitle = currentTitle;
			}
			this.elemMainDiv.getDivIndex().addElem(ei);
		}
		else {
			this.elemMainDiv.delElem(this.elemMainDiv.getDivIndex());
		}
	}

	
	private void makeStyles() {
		StringBuilder buf = new StringBuilder();
		buf.append('\n');
		buf.append(HTML_DOC_FONT);
		buf.append("\n\n"); //$NON-NLS-1$
		buf.append(HTML_ROOT_STYLES);
		buf.append("\n\n"); //$NON-NLS-1$
		buf.append(HTML_STYLES);
		buf.append('\n');
		buf.append(dynamicStyles.toString());

		htmlDoc.getElemHtml().getElemHead().getElemStyle().setText(buf.toString());
	}


	private ElemLi makeLiParameter(String label, String text) {
		ElemB eb = new ElemB(htmlDoc);
		eb.setText(label+": "); //$NON-NLS-1$
		
		ElemLi elemLi = new ElemLi(htmlDoc);
		elemLi.setAttributeClass("rs_liParameters");

		elemLi.addElem(eb);
		elemLi.addText(text);
		
		return elemLi;
	}

	
	private void makeParameters() {
		ElemUl elemUl = new ElemUl(this.htmlDoc);

		elemUl.addElem(makeLiParameter(Messages.getString("HTMLExport.params.file"), sXBRLFileName)); //$NON-NLS-1$
		
		if (ck != null)
			elemUl.addElem(makeLiParameter(Messages.getString("HTMLExport.params.company"), ck.getIdentifier())); //$NON-NLS-1$

		// Local time at minute resolution, in the form yyyy-MM-dd HH:mm.
		String sLDT = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime()); //$NON-NLS-1$
		elemUl.addElem(makeLiParameter(Messages.getString("HTMLExport.params.exportdate"), sLDT)); //$NON-NLS-1$
		
		elemUl.addElem(makeLiParameter(Messages.getString("HTMLExport.params.totalfacts"), String.valueOf(mapFacts.size()))); //$NON-NLS-1$
		
		// This counts the table ids handed out, which can differ from the number of views in the
		// list.
		elemUl.addElem(makeLiParameter(Messages.getString("HTMLExport.params.totalviews"), String.valueOf(this.idTableCounter))); //$NON-NLS-1$
		
		this.elemMainDiv.getDivParameters().addElem(elemUl);
	}


	private ElemA makeElemAIndex(HTMLIXBRLExportTableView tv) {
		ElemA elemA = new ElemA(this.htmlDoc);
		elemA.setText(Messages.getString("HTMLExport.go")); //$NON-NLS-1$
		StringBuilder sb = new StringBuilder();
		sb.append('#');
		sb.append(tv.getId());
		elemA.setAttributeHref(sb.toString());

		return elemA;
	}


	private ElemUl makeElemUlSubindex(HTMLIXBRLExportTableView tv) {
		ElemUl elemUl = new ElemUl(this.htmlDoc);
		ElemLi li;

		for (HTMLIXBRLExportTableView st : this.elemMainDiv.getDivAllViews().getAllTableViews()) {
			if (st.getViewTitle().equals(tv.getViewTitle())) {
				// Views with an empty z-axis label get no sublist entry.
				if (st.getZAxisInfo().length() != 0) {
					li = new ElemLi(this.htmlDoc);
					li.setAttributeClass("rs_liIndex");
					li.setText(st.getZAxisInfo() + " "); //$NON-NLS-1$
					li.addElem(makeElemAIndex(st));
					elemUl.addElem(li);
				}
			}
		}
		return elemUl;
	}


	@Override
	public void save() throws IOException {
		htmlDoc.save();
	}


	@Override
	public String toString() {
		return htmlDoc.toString();
	}

	
	@Override
	public String addContext(XBRLContext context) {
		return null;
	}


	@Override
	public String addUnit(XBRLUnit unit) {
		return null;
	}


	@Override
	public String defineCustomClassNameForRole(String roleURI) {
		String cls = roleURIClassNameDynamicMap.get(roleURI);
		if (cls == null) {
			// Names come from the map size, so the first role is "role0" and the next "role1".
			// They stay unique because entries are never removed. Each produces a rule of the form
			// ".role0 { --xbrl-role: "<uri>" }".
			cls = "role"+roleURIClassNameDynamicMap.size();
			roleURIClassNameDynamicMap.put(roleURI, cls);
			dynamicStyles.append('.');
			dynamicStyles.append(cls);
			dynamicStyles.append(" {\n  --xbrl-role: \"");
			dynamicStyles.append(roleURI);
			dynamicStyles.append("\"\n}\n");
		}
		return cls;
	}
}
