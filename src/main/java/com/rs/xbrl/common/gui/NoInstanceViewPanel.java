/*
 * A Swing panel that shows a read-only message and a create-report button, and implements
 * SupportsXBRLReportEdition almost entirely with no-ops and null, false, zero or empty results.
 * Only company selection is forwarded to the parent InstanceDocumentPane. The button runs the
 * parent data provider's create-instance action. Its enabled state is driven by "InstanceSet" and
 * "DTSSet" property-change events from the application object, and is applied on the event
 * dispatch thread. It is enabled only when a DTS is present and no instance is set.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.HandleDateStep;
import com.ihr.xbrl.dts.InstanceExplorerInterface;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.interfaces.HasDTS;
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
import com.ihr.xbrl.uitools.HasFirePropertyChange;
import com.ihr.xbrl.util.workbooks.SheetPointException;
import com.rs.xbrl.common.gui.export.DlgRequestExportMethod;
import com.rs.xbrl.common.gui.export.ExcelExporter;
import com.rs.xbrl.common.gui.export.ExcelReusableComponents;
import com.rs.xbrl.common.gui.export.MapperDataCollector;
import com.rs.xbrl.common.gui.export.html.HTMLExportDoc;
import com.rs.xbrl.common.gui.export.html.HTMLIXBRLExportTableView;
import com.rs.xbrl.common.gui.export.ixbrl.IXBRLExportDoc;
import com.rs.xbrl.instance.ICreateFacts;
import com.rs.xbrl.instance.XBRLFactUse;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class NoInstanceViewPanel extends JPanel implements SupportsXBRLReportEdition {
	private JTextPane lblNoReport = null;
	/**
	 * Owner pane that supplies the selected company and the create-instance action; transient, so
	 * it is skipped when the panel is serialized.
	 */
	private transient InstanceDocumentPane parentIdp;

	private static final long serialVersionUID = -5097870983493630543L;

	private JButton btnCreateNewReport;

	/**
	 * Create the panel.
	 */
	public NoInstanceViewPanel(InstanceDocumentPane idp) {
		this.parentIdp = idp;
		
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Zero row weights keep both rows at preferred height, while the single column with weight
		// 1 takes all extra width.
		gridBagLayout.rowWeights = new double[]{0.0, 0.0};
		gridBagLayout.columnWeights = new double[]{1.0};
		setLayout(gridBagLayout);
		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// The 45-pixel side insets keep the message text away from the thick border.
		gridBagConstraints.insets = new Insets(0, 45, 5, 45);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		
		// A 10-pixel rounded yellow line border, plus 5 pixels of inner padding.
		setBorder(new CompoundBorder(new LineBorder(new Color(255, 220, 35), 10, true), new EmptyBorder(5,5,5,5)));
		add(getLblNoReport(), gridBagConstraints);
		
		GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
		gridBagConstraints_1.gridx = 0;
		gridBagConstraints_1.gridy = 1;
		add(getBtnCreateNewReport(), gridBagConstraints_1);
		
	}
	/**
	 * Built lazily on first call, so later calls return the same component.
	 */
	private JTextPane getLblNoReport() {
		if (lblNoReport == null) {
			lblNoReport = new JTextPane();
			// Disabled, read-only and unfocusable so the text pane acts as a static label; the
			// black disabled-text color keeps it from rendering greyed out.
			lblNoReport.setEnabled(false);
			lblNoReport.setEditable(false);
			lblNoReport.setOpaque(false);
			lblNoReport.setDisabledTextColor(Color.BLACK);
			lblNoReport.setVerifyInputWhenFocusTarget(false);
			lblNoReport.setRequestFocusEnabled(false);
			lblNoReport.setFocusable(false);
			lblNoReport.setText(Messages.getString("InstanceDocumentPane.lblNewLabel.text")); //$NON-NLS-1$
		}
		return lblNoReport;
	}

	@Override
	public CompanyKey getSelectedCompany() {
		// Company selection is held by the parent pane; this panel keeps no company state of its
		// own.
		return parentIdp.getSelectedCompany();
	}

	@Override
	public void prepareExcelColumnsHeaderAt(ExcelSheetPoint point, ExcelReusableComponents ere,
			MapperDataCollector mdc) throws SheetPointException {
		// NOOP
	}

	@Override
	public void prepareExcelRowsHeaderAt(ExcelSheetPoint point, ExcelReusableComponents ere, MapperDataCollector mdc)
			throws SheetPointException {
		// NOOP
	}

	@Override
	public void setInstance(XBRLInstance newXbrlInstance) {
		// NOOP
	}

	@Override
	public void showRole(XBRLRoleType roleType) {
		// NOOP
	}

	@Override
	public void disableGUIUpdates() {
		// NOOP
	}

	@Override
	public boolean enableGUIUpdates() {
		return false;
	}

	@Override
	public JTable getEditableTableComponent() {
		return null;
	}

	@Override
	public void setSelectedCompany(CompanyKey selectedCompany) {
		parentIdp.setSelectedCompany(selectedCompany);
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
		// NOOP
	}

	@Override
	public XSSFWorkbook getExcelExport(URI uri, URI taxonomyXBRLURI, DatabaseDocumentExplorer dds,
			ExcelExporter.ExcelExportModeValueMode mode, boolean editable) {
		// NOOP
		return null;
	}

	@Override
	public boolean stopEditing() {
		// NOOP
		return true;
	}

	@Override
	public void clear() {
		// NOOP
	}

	@Override
	public int getDateStep() {
		return 0;
	}

	@Override
	public HandleDateStep.InstantMode getInstantMode() {
		// Paired with a date step of 0, this reports no stepping and accepts any instant.
		return HandleDateStep.InstantMode.ANY;
	}

	@Override
	public XBRLContext createOrGetContext(List<Member<?>> dimensionList, DTSContainer targetDTSContainer,
			boolean invalidateContexts) {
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
	public Set<PCUEqual> getRepresentablePCUEqualSet(int forDate) {
		// A fresh empty set rather than null, so callers can iterate the result directly.
		return new HashSet<PCUEqual>();
	}

	@Override
	public XBRLFactUse findFact(XBRLFact fact) {
		return null;
	}

	@Override
	public HTMLExportDoc getHTMLExport(URI fileURI, URI taxonomyXBRLURI, boolean open, boolean editable,
			DlgRequestExportMethod.ExportScale exportScale) {
		return null;
	}

	@Override
	public ICreateFacts getFactsCreator(int year, int renewalNo, XBRLFactUse fact) {
		return null;
	}

	@Override
	public int prepareHTMLColumnsHeaderAt(HTMLIXBRLExportTableView hee, int colSpan) {
		return 0;
	}

	@Override
	public void prepareHTMLRowsHeaderAt(HTMLIXBRLExportTableView hee, int rowSpan) {
	}

	@Override
	public IXBRLExportDoc getIXBRLExport(XBRLInstance xbrlInstance, String renewalLabel, URI fileURI,
			URI taxonomyXBRLURI, boolean open, boolean editable, DlgRequestExportMethod.ExportScale exportScale) {
		return null;
	}

	
	@Override
	public void setDisableNewDimensions(boolean disable) {
	}
	private JButton getBtnCreateNewReport() {
		if (btnCreateNewReport == null) {
			btnCreateNewReport = new JButton(Messages.getString("NoInstanceViewPanel.btnCreateNewReport.text")); //$NON-NLS-1$
			// The action is looked up at click time, so whichever action the data provider returns
			// at that moment is the one run.
			btnCreateNewReport.addActionListener(e -> parentIdp.getInstancePaneDataProvider().getCreateInstanceAction().actionPerformed(e));
			// Starts disabled; only the property-change listeners below can enable it.
			btnCreateNewReport.setEnabled(false);
			Object app = AppContext.getApplication();
			// Listeners are attached only when the application both fires property changes and
			// exposes a DTS; otherwise the button stays disabled.
			if (app instanceof HasFirePropertyChange && app instanceof HasDTS) {
				((HasFirePropertyChange)app).addPropertyChangeListener("InstanceSet", e -> {
					// Swing components must be changed on the event dispatch thread, so the update
					// runs directly when already there and is queued otherwise.
					if (SwingUtilities.isEventDispatchThread()) {
						// For example, an event whose new instance is null while a DTS is loaded
						// enables the button, while setting any instance disables it.
						btnCreateNewReport.setEnabled(e.getNewValue() == null && ((HasDTS)app).getDTS() != null);						
					} else {
						// The condition is evaluated when the queued task runs, so it reads the
						// DTS as it is at that later time.
						SwingUtilities.invokeLater(() -> btnCreateNewReport.setEnabled(e.getNewValue() == null && ((HasDTS)app).getDTS() != null));
					}
					});
				((HasFirePropertyChange)app).addPropertyChangeListener("DTSSet", e -> {
					if (SwingUtilities.isEventDispatchThread()) {
						// A newly set, non-null DTS enables the button only if the parent's data
						// provider currently holds no instance; a null DTS always disables it.
						btnCreateNewReport.setEnabled(e.getNewValue() != null && parentIdp.getInstancePaneDataProvider().getXBRLInstance() == null);					
					} else {
						SwingUtilities.invokeLater(() -> btnCreateNewReport.setEnabled(e.getNewValue() != null && parentIdp.getInstancePaneDataProvider().getXBRLInstance() == null));
					}
					});
			}
		}
		return btnCreateNewReport;
	}
	@Override
	public RowAndCol findRowColumn(XBRLFactsList xbfl, XBRLItem element, XBRLContext taxonomyContext, XBRLUnit unit) {
		return null;
	}
	@Override
	public void editCellAt(RowAndCol rac, boolean setSelection) {
		
	}
}
