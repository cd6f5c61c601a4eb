/*
 * Shows an inline XBRL view inside the instance document pane, using a CardLayout to switch
 * between a placeholder message card and an IXBRLBrowser card. The constructor builds both cards
 * and subscribes to the data provider's DTS_CREATED event, so that each new DTSContainer is handed
 * to the browser. setInstance, showRole and clear only choose which card is visible. Company
 * selection is delegated to the parent pane. Most other report-edition methods return fixed values
 * or do nothing, and saveContentToFile passes straight through to the browser.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.HandleDateStep;
import com.ihr.xbrl.dts.InstanceExplorerInterface;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.PCUEqual;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.tools.excel.ExcelSheetPoint;
import com.ihr.xbrl.uitools.DatabaseDocumentExplorer;
import com.ihr.xbrl.util.workbooks.SheetPointException;
import com.rs.xbrl.common.gui.export.DlgRequestExportMethod;
import com.rs.xbrl.common.gui.export.ExcelExporter;
import com.rs.xbrl.common.gui.export.ExcelReusableComponents;
import com.rs.xbrl.common.gui.export.MapperDataCollector;
import com.rs.xbrl.common.gui.export.html.HTMLExportDoc;
import com.rs.xbrl.common.gui.export.html.HTMLIXBRLExportTableView;
import com.rs.xbrl.common.gui.export.ixbrl.IXBRLExportDoc;
import com.rs.xbrl.common.gui.ixbrl.IXBRLBrowser;
import com.rs.xbrl.instance.ICreateFacts;
import com.rs.xbrl.instance.XBRLFactUse;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The Class IXBRLViewPanel.
 */
public class IXBRLViewPanel extends JPanel  implements SupportsXBRLReportEdition
{
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 3029534625709999590L;
	
	/** The Constant IXBRLVIEWENABLEDEVENT. */
	public final static String IXBRLVIEWENABLEDEVENT="IXBRLVIEWENABLEDEVENT";
	
	/** The lbl no ixbrl. */
	private JTextPane lblNoIXBRL=null;
	
	/** The parent pane. */
	private InstanceDocumentPane parentPane;
	
	/** The no ixbrl panel. */
	private JPanel noIXBRLPanel=null;
	
	/** The ixbrl browser. */
	private IXBRLBrowser ixbrlBrowser=null;
	
	/** The Constant NOIXBRL. */
	private final static String NOIXBRL="NOIXBRL";
	
	/** The Constant IXBRL. */
	private final static String IXBRL="IXBRL";
	
	/**
	 * Instantiates a new IXBRL view panel.
	 *
	 * @param parentPane the parent pane
	 */
	public IXBRLViewPanel(InstanceDocumentPane parentPane){
		// parentPane has to be assigned first, because getIXBRLBrowser below asks it for the frame
		// used by dialogs.
		this.parentPane=parentPane;
		// CardLayout shows the first card added, so the placeholder is visible until setInstance
		// or showRole switches cards.
		setLayout(new CardLayout(0, 0));
		add(getNoIXBRLPanel(), NOIXBRL);
		add(getIXBRLBrowser(), IXBRL);
		// The listener stays registered for the life of the provider, so a DTS created at any
		// later time still reaches the browser.
		parentPane.getInstancePaneDataProvider().addPropertyChangeListener(GuiApplication.DTS_CREATED, evt->{
			Object object=evt.getNewValue();
			// Only DTSContainer values are forwarded; a null or any other new value is ignored,
			// and the browser keeps its previous container.
			if(object instanceof DTSContainer) getIXBRLBrowser().setDTSContainer((DTSContainer)object);
		});
	}

	/**
	 * Gets the IXBRL browser.
	 *
	 * @return the IXBRL browser
	 */
	private IXBRLBrowser getIXBRLBrowser() {
		// Created lazily and then reused, so the constructor, the DTS listener and
		// saveContentToFile all work on the same browser.
		if(ixbrlBrowser==null){
			// The second argument is an empty Runnable, so nothing runs when the browser invokes
			// it.
			ixbrlBrowser=new IXBRLBrowser(parentPane.getHasFrame().getFrameForDialogs(), () -> {});
		}
		return ixbrlBrowser;
	}
	
	/**
	 * Gets the no IXBRL panel.
	 *
	 * @return the no IXBRL panel
	 */
	private JPanel getNoIXBRLPanel() {
		// Built once on first call; later calls return the same panel with its label already
		// added.
		if(noIXBRLPanel==null){
			noIXBRLPanel=new JPanel();
			GridBagLayout gbl_panel = new GridBagLayout();
			// Both rows have weight 0 and the single column has weight 1.0, so the message
			// stretches horizontally while spare vertical space is left around the grid.
			gbl_panel.rowWeights = new double[]{0.0, 0.0};
			gbl_panel.columnWeights = new double[]{1.0};
			noIXBRLPanel.setLayout(gbl_panel);
			GridBagConstraints gbc_lblNoPresentation = new GridBagConstraints();
			// 45-pixel insets on the left and right keep the message away from the thick border.
			gbc_lblNoPresentation.insets = new Insets(0, 45, 5, 45);
			gbc_lblNoPresentation.fill = GridBagConstraints.BOTH;
			gbc_lblNoPresentation.gridx = 0;
			gbc_lblNoPresentation.gridy = 0;
			// A 10-pixel rounded line border in the given RGB colour, padded inside by a further 5
			// pixels on every side.
			noIXBRLPanel.setBorder(
				    new CompoundBorder(
				    		new LineBorder(new Color(255, 220, 35), 10, true),
				    		new EmptyBorder(5, 5, 5, 5)
				    )
	    		);
			noIXBRLPanel.add(getLblNoReport(), gbc_lblNoPresentation);
		}
		return noIXBRLPanel;
	}
	
	/**
	 * Gets the lbl no report.
	 *
	 * @return the lbl no report
	 */
	private JTextPane getLblNoReport() {
		// A JTextPane is used as a read-only, wrapping label and is created only once.
		if(lblNoIXBRL==null){
			lblNoIXBRL=new JTextPane();
			// The pane is disabled and non-focusable so it cannot be edited or selected.
			lblNoIXBRL.setEnabled(false);
			lblNoIXBRL.setEditable(false);
			lblNoIXBRL.setOpaque(false);
			// Disabled text would otherwise be drawn greyed out, so the disabled colour is forced
			// to black.
			lblNoIXBRL.setDisabledTextColor(Color.BLACK);
			lblNoIXBRL.setVerifyInputWhenFocusTarget(false);
			lblNoIXBRL.setRequestFocusEnabled(false);
			lblNoIXBRL.setFocusable(false);
			// The message text comes from the Messages bundle under this key.
			lblNoIXBRL.setText(Messages.getString("InstanceDocumentPane.lblNoIXBRL.text")); //$NON-NLS-1$
		}
		return lblNoIXBRL;
	}


	/* (non-Javadoc)
	 * @see com.rs.xbrl.common.gui.SupportsXBRLReportEdition#getSelectedCompany()
	 */
	@Override
	public CompanyKey getSelectedCompany() {
		// Delegates to the parent pane, which keeps the selection for this view.
		return parentPane.getSelectedCompany();
	}



	/* (non-Javadoc)
	 * @see com.rs.xbrl.common.gui.SupportsXBRLReportEdition#prepareExcelColumnsHeaderAt(com.ihr.xbrl.tools.excel.ExcelSheetPoint, com.rs.xbrl.common.gui.export.ExcelReusableComponents, com.rs.xbrl.common.gui.export.MapperDataCollector)
	 */
	@Override
	public void prepareExcelColumnsHeaderAt(ExcelSheetPoint pos, ExcelReusableComponents excelComps, MapperDataCollector mapper) throws SheetPointException {
	}

	/* (non-Javadoc)
	 * @see com.rs.xbrl.common.gui.SupportsXBRLReportEdition#prepareExcelRowsHeaderAt(com.ihr.xbrl.tools.excel.ExcelSheetPoint, com.rs.xbrl.common.gui.export.ExcelReusableComponents, com.rs.xbrl.common.gui.export.MapperDataCollector)
	 */
	@Override
	public void prepareExcelRowsHeaderAt(ExcelSheetPoint pos, ExcelReusableComponents excelComps, MapperDataCollector mapper) throws SheetPointException {
	}

	/* (non-Javadoc)
	 * @see com.rs.xbrl.common.gui.SupportsXBRLReportEdition#setInstance(com.ihr.xbrl.om.instance.XBRLInstance)
	 */
	@Override
	public void setInstance(XBRLInstance instance) {
		//Showing relevant panel
		final CardLayout layout=(CardLayout) getLayout();
		// A null instance shows the placeholder and any non-null instance shows the browser; no
		// content is loaded into the browser here.
		if(instance==null) layout.show(this, NOIXBRL);
		else layout.show(this, IXBRL);
	}

	/* (non-Javadoc)
	 * @see com.rs.xbrl.common.gui.SupportsXBRLReportEdition#showRole(com.ihr.xbrl.om.taxonomy.XBRLRoleType)
	 */
	@Override
	public void showRole(XBRLRoleType role) {
		//Showing relevant panel
		final CardLayout layout=(CardLayout) getLayout();
		// The role argument is not used; the method only brings the browser card to the front.
		layout.show(this, IXBRL);
	}

	@Override
	public void disableGUIUpdates() {
		
	}

	@Override
	public boolean enableGUIUpdates() {
		// Always reports false, whether or not disableGUIUpdates was called before.
		return false;
	}

	@Override
	public JTable getEditableTableComponent() {
		return null;
	}

	@Override
	public void setSelectedCompany(CompanyKey ck) {
		// Delegates to the parent pane, so a value set here is the one getSelectedCompany reads
		// back.
		parentPane.setSelectedCompany(ck);
		
	}

	@Override
	public boolean isEditable() {
		return false;
	}


	@Override
	public boolean isEditing() {
		return false;
	}

	@Override
	public void cancelEditing() {
		
	}

	@Override
	public XSSFWorkbook getExcelExport(URI factExportURI,URI singleTransformURI, DatabaseDocumentExplorer dde,
			ExcelExporter.ExcelExportModeValueMode exml, boolean offset) {
		return null;
	}

	@Override
	public boolean stopEditing() {
		// Reports that editing stopped successfully, because this view keeps no editing state that
		// could block it.
		return true;
	}

	@Override
	public void clear() {
		final CardLayout layout=(CardLayout) getLayout();
		// Only the card changes; the browser keeps its DTS container and content.
		layout.show(this, NOIXBRL);
	}

	@Override
	public int getDateStep() {
		return 0;
	}

	@Override
	public HandleDateStep.InstantMode getInstantMode() {
		// Returns ANY whatever the instance holds, just as getDateStep always returns 0.
		return HandleDateStep.InstantMode.ANY;
	}

	@Override
	public XBRLContext createOrGetContext(List<Member<?>> members, DTSContainer dtsContainer, boolean createIfDoesntExist) {
		return null;
	}

	@Override
	public XBRLFact getSelectedFact() {
		return null;
	}

	@Override
	public DTSContainer getDTSContainer() {
		return null;
	}

	@Override
	public void updateFacts() {
		
	}

	@Override
	public void updateTable() {
		
	}

	@Override
	public void reparseInstanceAndUpdate() {
		
	}

	@Override
	public InstanceExplorerInterface getInstanceExplorer() {
		return null;
	}

	@Override
	public Set<PCUEqual> getRepresentablePCUEqualSet(int iFactsList) {
		// A new empty set is returned on every call, so a caller that adds to it does not affect
		// later calls.
		return new HashSet<PCUEqual>();
	}

	@Override
	public XBRLFactUse findFact(XBRLFact fact) {
		return null;
	}

	@Override
	public HTMLExportDoc getHTMLExport(URI htmlExportURI, URI singleModeURI, boolean omitDuplicateConcepts, boolean longHeaders, DlgRequestExportMethod.ExportScale scaleUnits) {
		return null;
	}

	@Override
	public int prepareHTMLColumnsHeaderAt(HTMLIXBRLExportTableView htmlExportTableView, int lastRow) {
		return 0;
	}

	@Override
	public void prepareHTMLRowsHeaderAt(HTMLIXBRLExportTableView htmlExportTableView, int lastCol) {
		
	}

	@Override
	public IXBRLExportDoc getIXBRLExport(XBRLInstance referenceInstance, String targetNamespace, URI htmlExportURI,URI singleModeURI, boolean omitDuplicateConcepts, boolean longHeaders, DlgRequestExportMethod.ExportScale scaleUnits) {
		return null;
	}

	@Override
	public ICreateFacts getFactsCreator(int startRow, int startCol, XBRLFactUse fact) {
		return null;
	}

	@Override
	public void setDisableNewDimensions(boolean v) {
		
	}

	@Override
	public RowAndCol findRowColumn(XBRLFactsList fl, XBRLItem item, XBRLContext c, XBRLUnit u) {
		return null;
	}

	@Override
	public void editCellAt(RowAndCol rac, boolean b) {
	}
	
	public void saveContentToFile(String targetFileName) {
		// Uses the lazily created browser, so this works even when the IXBRL card has never been
		// shown.
		getIXBRLBrowser().saveContentToFile(targetFileName);
	}

}
