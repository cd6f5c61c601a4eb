/*
 * A modal dialog that edits an XBRL context and writes the edits back into it. setContext fills
 * the fields from the context and sets status to CANCEL. The segment and scenario buttons open
 * lazily built DlgEditDimensions editors, which report their new content back through
 * containerChanged. onOk checks the dates and the entity, then writes every field into the
 * context. If the engine throws, onOk puts the captured previous values back and keeps the dialog
 * open. Because the dialog is application-modal, setVisible(true) returns only after it is hidden,
 * so the caller reads getStatus then.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLEntity;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.instance.XBRLScenario;
import com.ihr.xbrl.om.instance.XBRLSegment;
import com.ihr.xbrl.om.taxonomy.XBRLItem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Edits a context: its id, the entity (scheme and identifier, segment) and the period (instant,
 * duration or forever, dates in ISO 8601 as in the report), and the scenario. OK changes the
 * context given to setContext in place; getStatus() is 0 after OK and -1 otherwise.
 */
public class DlgEditContext extends JDialog implements ContainerChangeListener {

	private static final long serialVersionUID = -1250093271815117294L;

	public static final int OK = 0;
	public static final int CANCEL = -1;

	/**
	 * These are indices into cmbPeriodType and must follow the order of the three items added to
	 * it in getFieldsPanel.
	 */
	private static final int INSTANT = 0;
	private static final int DURATION = 1;
	private static final int FOREVER = 2;

	private transient DimensionsPaneDataProvider dp;
	private transient PaneDataProvider pp;

	private transient XBRLContext context = null;
	private transient XBRLItem item = null;
	/**
	 * The segment and scenario under edit; containerChanged replaces them, and only a successful
	 * onOk writes them into the context.
	 */
	private transient XBRLSegment segment = null;
	private transient XBRLScenario scenario = null;
	/**
	 * Stays CANCEL unless onOk finishes every write; setContext, Cancel and closing the window all
	 * reset it.
	 */
	private int status = CANCEL;

	private JTextField txtId = null;
	private JTextField txtScheme = null;
	private JTextField txtIdentifier = null;
	private JComboBox<String> cmbPeriodType = null;
	private JTextField txtStart = null;
	private JTextField txtEnd = null;
	private JLabel lblStart = null;
	private JLabel lblEnd = null;
	private DlgEditDimensions segmentEditor = null;
	private DlgEditDimensions scenarioEditor = null;

	public DlgEditContext(Window owner, DimensionsPaneDataProvider dp, PaneDataProvider pp) {
		super(owner, ModalityType.APPLICATION_MODAL);
		this.dp = dp;
		this.pp = pp;
		initialize();
	}

	private void initialize() {
		setTitle(Messages.getString("DlgEditContext.title")); //$NON-NLS-1$
		// Hiding rather than disposing lets the same dialog be shown again for another context.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing from the title bar counts as Cancel, even after an earlier OK.
				status = CANCEL;
			}
		});
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(new EmptyBorder(5, 5, 5, 5));
		content.add(getFieldsPanel(), BorderLayout.CENTER);
		content.add(getButtonsPanel(), BorderLayout.SOUTH);
		setContentPane(content);
		// pack runs after the content pane is set, so the window is sized to the fields and
		// buttons.
		pack();
		setLocationRelativeTo(getOwner());
	}

	private JPanel getFieldsPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		txtId = new JTextField(20);
		txtScheme = new JTextField(30);
		txtIdentifier = new JTextField(20);
		cmbPeriodType = new JComboBox<String>(new String[] {
				Messages.getString("DlgEditContext.periodInstant"), //$NON-NLS-1$
				Messages.getString("DlgEditContext.periodDuration"), //$NON-NLS-1$
				Messages.getString("DlgEditContext.periodForever") }); //$NON-NLS-1$
		// A change of period type re-evaluates which date fields accept input.
		cmbPeriodType.addActionListener(e -> updatePeriodFields());
		txtStart = new JTextField(20);
		txtEnd = new JTextField(20);
		lblStart = new JLabel(Messages.getString("DlgEditContext.lblStart")); //$NON-NLS-1$
		lblEnd = new JLabel(Messages.getString("DlgEditContext.lblEnd")); //$NON-NLS-1$

		int row = 0;
		addRow(p, row++, new JLabel(Messages.getString("DlgEditContext.lblId")), txtId); //$NON-NLS-1$
		addRow(p, row++, new JLabel(Messages.getString("DlgEditContext.lblScheme")), txtScheme); //$NON-NLS-1$
		addRow(p, row++, new JLabel(Messages.getString("DlgEditContext.lblIdentifier")), txtIdentifier); //$NON-NLS-1$
		addRow(p, row++, new JLabel(Messages.getString("DlgEditContext.lblPeriodType")), cmbPeriodType); //$NON-NLS-1$
		addRow(p, row++, lblStart, txtStart);
		addRow(p, row++, lblEnd, txtEnd);

		JPanel dims = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
		JButton btnSegment = new JButton(Messages.getString("DlgEditContext.btnSegment")); //$NON-NLS-1$
		btnSegment.addActionListener(e -> {
			DlgEditDimensions dlg = getSegmentEditor();
			// The 3 comes back as the container type in containerChanged, which is how the segment
			// is told apart from the scenario (4). The editor receives the current segment each
			// time it opens.
			dlg.setDimensionsContainer(segment, 3);
			dlg.setItem(item);
			dlg.setVisible(true);
		});
		JButton btnScenario = new JButton(Messages.getString("DlgEditContext.btnScenario")); //$NON-NLS-1$
		btnScenario.addActionListener(e -> {
			DlgEditDimensions dlg = getScenarioEditor();
			dlg.setDimensionsContainer(scenario, 4);
			dlg.setItem(item);
			dlg.setVisible(true);
		});
		dims.add(btnSegment);
		dims.add(btnScenario);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 1;
		// The dimension buttons take the row below the last field, in the field column.
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 5, 5, 5);
		p.add(dims, c);
		return p;
	}

	/**
	 * The label sits right-aligned in column 0. The field fills column 1, and weightx 1.0 gives it
	 * any extra width.
	 */
	private static void addRow(JPanel p, int row, JLabel label, java.awt.Component field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5, 5, 0, 5);
		p.add(label, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 5, 0, 5);
		p.add(field, c);
	}

	private JPanel getButtonsPanel() {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		JButton ok = new JButton(Messages.getString("DlgEditContext.btnOk")); //$NON-NLS-1$
		ok.addActionListener(e -> onOk());
		JButton cancel = new JButton(Messages.getString("DlgEditContext.btnCancel")); //$NON-NLS-1$
		cancel.addActionListener(e -> {
			status = CANCEL;
			setVisible(false);
		});
		p.add(ok);
		p.add(cancel);
		// Pressing Enter anywhere in the dialog runs onOk.
		getRootPane().setDefaultButton(ok);
		return p;
	}

	private DlgEditDimensions getSegmentEditor() {
		if (segmentEditor == null) {
			// Built once and reused; registering this dialog as a listener routes the editor's
			// changes into segment.
			segmentEditor = new DlgEditDimensions(this, dp);
			segmentEditor.setLabel(Messages.getString("DlgEditContext.segmentLabel")); //$NON-NLS-1$
			segmentEditor.addContainerChangeListener(this);
		}
		return segmentEditor;
	}

	private DlgEditDimensions getScenarioEditor() {
		if (scenarioEditor == null) {
			scenarioEditor = new DlgEditDimensions(this, dp);
			scenarioEditor.setLabel(Messages.getString("DlgEditContext.scenarioLabel")); //$NON-NLS-1$
			scenarioEditor.addContainerChangeListener(this);
		}
		return scenarioEditor;
	}

	@Override
	public void containerChanged(ContainerEvent ev) {
		// 3 is the segment, 4 the scenario, as passed to setDimensionsContainer.
		if (ev.getContainerType() == 3) {
			segment = (XBRLSegment) ev.getNewContent();
		} else if (ev.getContainerType() == 4) {
			scenario = (XBRLScenario) ev.getNewContent();
		}
	}

	private void updatePeriodFields() {
		int type = cmbPeriodType.getSelectedIndex();
		// With the period type INSTANT or DURATION this is true, and with FOREVER both date fields
		// end up disabled anyway. The net result is: instant enables only the start field, under
		// the instant label; duration enables both fields; forever enables neither.
		boolean editable = cmbPeriodType.isEnabled() || type != FOREVER;
		lblStart.setText(type == INSTANT ? Messages.getString("DlgEditContext.lblInstant") //$NON-NLS-1$
				: Messages.getString("DlgEditContext.lblStart")); //$NON-NLS-1$
		txtStart.setEnabled(editable && type != FOREVER);
		txtEnd.setEnabled(editable && type == DURATION);
		lblEnd.setEnabled(type == DURATION);
	}

	/**
	 * The context to edit; its values fill the fields.
	 */
	public void setContext(XBRLContext context) {
		this.context = context;
		// Resetting here keeps a previous OK from being reported for this context.
		this.status = CANCEL;
		// With no context the fields keep their old text, and onOk then only cancels.
		if (context == null) {
			return;
		}
		txtId.setText(context.getId() == null ? "" : context.getId()); //$NON-NLS-1$
		XBRLEntity entity = context.getEntity();
		txtScheme.setText(entity == null || entity.getScheme() == null ? "" : entity.getScheme()); //$NON-NLS-1$
		txtIdentifier.setText(entity == null || entity.getIdentifier() == null ? "" : entity.getIdentifier()); //$NON-NLS-1$
		segment = entity == null ? null : entity.getSegment();
		scenario = context.getScenario();
		XBRLPeriod period = context.getPeriod();
		// The date fields are cleared first, so a forever period or a missing period shows them
		// empty. A missing period leaves the combo at its previous selection.
		txtStart.setText(""); //$NON-NLS-1$
		txtEnd.setText(""); //$NON-NLS-1$
		if (period != null) {
			if (period.isForever()) {
				cmbPeriodType.setSelectedIndex(FOREVER);
			} else if (period.isDuration()) {
				cmbPeriodType.setSelectedIndex(DURATION);
				// Index 1 is the start and 2 the end of a duration, and 0 is an instant; onOk
				// writes with the same indices.
				txtStart.setText(period.getRawDate(1));
				txtEnd.setText(period.getRawDate(2));
			} else {
				cmbPeriodType.setSelectedIndex(INSTANT);
				txtStart.setText(period.getRawDate(0));
			}
		}
		updatePeriodFields();
	}

	public XBRLContext getContext() {
		return context;
	}

	/**
	 * The item the context is for: the dimension editors offer its dimensions.
	 */
	public void setItem(XBRLItem item) {
		this.item = item;
	}

	/**
	 * The fact whose context is edited; null for none.
	 */
	public void setItem(XBRLFactItem fact) {
		this.item = fact == null ? null : (XBRLItem) fact.getElementDefinition();
	}

	public void setEditCompanyIdentifier(boolean editable) {
		// Non-editable fields still show and select their text, but OK writes back what they hold.
		txtScheme.setEditable(editable);
		txtIdentifier.setEditable(editable);
	}

	public void setEditPeriodType(boolean editable) {
		cmbPeriodType.setEnabled(editable);
		updatePeriodFields();
	}

	public int getStatus() {
		return status;
	}

	/**
	 * The lexical parse throws IllegalArgumentException on a malformed date. The configuration
	 * failure is wrapped in the same exception type, so onOk handles both with one catch.
	 */
	private static XMLGregorianCalendar parseDate(String text) throws IllegalArgumentException {
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(text.trim());
		} catch (DatatypeConfigurationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Checks the fields and writes them into the context.
	 */
	private void onOk() {
		if (context == null) {
			status = CANCEL;
			setVisible(false);
			return;
		}
		int type = cmbPeriodType.getSelectedIndex();
		// The trimmed text, not the parsed calendar, is what gets written into the period.
		String start = txtStart.getText().trim();
		String end = txtEnd.getText().trim();
		XMLGregorianCalendar gStart = null;
		XMLGregorianCalendar gEnd = null;
		try {
			// For forever, whatever the date fields hold is neither checked nor written.
			if (type != FOREVER) {
				gStart = parseDate(start);
			}
			if (type == DURATION) {
				gEnd = parseDate(end);
				// The test is strict: start 2020-12-31 with end 2020-01-01 is rejected and the
				// dialog stays open, while equal dates pass.
				if (gEnd.toGregorianCalendar().before(gStart.toGregorianCalendar())) {
					JOptionPane.showMessageDialog(this, Messages.getString("DlgEditContext.endBeforeStart"), //$NON-NLS-1$
							getTitle(), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		} catch (IllegalArgumentException e) {
			JOptionPane.showMessageDialog(this, Messages.getString("DlgEditContext.invalidDate"), //$NON-NLS-1$
					getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// This is checked after the dates, so a bad date is reported before an empty scheme or
		// identifier.
		if (txtScheme.getText().trim().isEmpty() || txtIdentifier.getText().trim().isEmpty()) {
			JOptionPane.showMessageDialog(this, Messages.getString("DlgEditContext.emptyEntity"), //$NON-NLS-1$
					getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The old values are captured before any write, so the catch block can restore them.
		DTSContainer dts = context.getContainer();
		String oldId = context.getId();
		XBRLEntity oldEntity = context.getEntity();
		String oldScheme = oldEntity == null ? null : oldEntity.getScheme();
		String oldIdentifier = oldEntity == null ? null : oldEntity.getIdentifier();
		XBRLSegment oldSegment = oldEntity == null ? null : oldEntity.getSegment();
		XBRLPeriod oldPeriod = context.getPeriod();
		// For a duration this is the start (index 1), for an instant the date (index 0), and null
		// for forever or no period.
		String oldStart = oldPeriod == null || oldPeriod.isForever() ? null
				: oldPeriod.getRawDate(oldPeriod.isDuration() ? 1 : 0);
		String oldEnd = oldPeriod != null && oldPeriod.isDuration() ? oldPeriod.getRawDate(2) : null;
		try {
			String id = txtId.getText().trim();
			// An empty id is stored as null.
			context.setId(id.isEmpty() ? null : id);
			XBRLEntity entity = context.getEntity();
			entity.setScheme(txtScheme.getText().trim());
			entity.setIdentifier(txtIdentifier.getText().trim());
			entity.setSegment(segment);
			XBRLPeriod period = context.getPeriod();
			// When the type is unchanged, the existing period is updated in place. Otherwise a new
			// period replaces it; for example, an instant edited into a duration becomes new
			// XBRLPeriod(dts, start, end).
			boolean sameType = period != null && ((type == FOREVER && period.isForever())
					|| (type == DURATION && period.isDuration()) || (type == INSTANT && period.isInstant()));
			if (type == FOREVER) {
				if (!sameType) {
					// A forever period is built with only the container.
					context.setPeriod(new XBRLPeriod(dts));
				}
			} else if (type == INSTANT) {
				if (sameType) {
					period.setDate(0, start);
				} else {
					context.setPeriod(new XBRLPeriod(dts, start));
				}
			} else {
				if (sameType) {
					period.setDate(1, start);
					period.setDate(2, end);
				} else {
					context.setPeriod(new XBRLPeriod(dts, start, end));
				}
			}
			context.setScenario(scenario);
			// OK is set only after every write has succeeded.
			status = OK;
			setVisible(false);
		} catch (Exception e) {
			// Puts back the values written before the engine refused.
			try {
				// Status remains as setContext left it and the dialog stays visible, so the user
				// can correct the fields. Restoring follows the write order: id, entity, dates in
				// the old period object.
				context.setId(oldId);
				if (oldEntity != null) {
					oldEntity.setScheme(oldScheme);
					oldEntity.setIdentifier(oldIdentifier);
					oldEntity.setSegment(oldSegment);
				}
				if (oldStart != null) {
					oldPeriod.setDate(oldPeriod.isDuration() ? 1 : 0, oldStart);
				}
				if (oldEnd != null) {
					oldPeriod.setDate(2, oldEnd);
				}
				// This reference comparison detects that a new period object was set, and puts the
				// old one back.
				if (context.getPeriod() != oldPeriod) {
					context.setPeriod(oldPeriod);
				}
			} catch (Exception ignored) {
				// The previous values are put back as far as the engine allows.
			}
			// The engine rejects dates or identifiers it cannot use; its message says why.
			JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}
}
