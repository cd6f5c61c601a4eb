/*
 * A modal options dialog for display preferences, holding a column of checkboxes, a numeric
 * cell-width field, two clickable color swatches, and a button row. The caller loads current
 * values through the setters, shows the dialog, then reads getStatus and the getters once it
 * closes. Every widget is built on first request by its getter and cached in a field. The
 * constructor's initialize call builds the whole tree, so setters and getters work at any time
 * after construction. OK and Cancel each record a status and dispose the dialog; chosen colors are
 * kept only as the swatch label backgrounds.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.rs.xbrl.common.actions.MenuAndGuiComponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class DlgGUIOptions extends JDialog 
{
	
	
	private static final long serialVersionUID = 96945763L;
	/**
	 * The two values getStatus can report: OK only when the OK button was pressed, CANCEL
	 * otherwise.
	 */
	public static final int OK = 0, CANCEL = 1;
	private JCheckBox chkNegatedLabels = null;
	private JPanel jContentPane = null;
	private JPanel pnlButtons = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JCheckBox chkUseGenericLabelsForRoles = null;
	private JCheckBox chkSyncRoles = null;
	private JCheckBox chkColorizeElementsByNamespace = null;
	private JCheckBox chkDatesHaveTimeZone = null;
	private JPanel pnlCellWidth = null;
	private JLabel jLabel = null;
	private JTextField cellWidth = null;
	/**
	 * Starts as CANCEL, so a dialog closed by any means other than the OK button reports CANCEL to
	 * the caller.
	 */
	private int status = CANCEL;
	private JCheckBox chkShowAllDimensions = null;
	private JCheckBox chkShowDefaultValues = null;
	private JCheckBox chkShowNamespaceDeclarations = null;
	private JCheckBox chckbxShowToolTipsUsingBalloons = null;
	private JPanel pnlColors;
	private JLabel lblMainCellColor;
	private JLabel lblAlternateCellColor;
	private Component horizontalGlue;
	
	
	/**
	 * Provider of the conversion button in the button row. It stays null when neither the owner
	 * frame nor the application object implements the join interface;
	 * getBtnConfigureDisplayCurrency then shows a placeholder button instead.
	 */
	private MenuAndGuiComponents unitMenuAndComponents=null;

	/**
	 * Passing true makes the dialog modal. The owner frame is tried first as the provider of the
	 * unit menu components, and the application from AppContext is the fallback.
	 */
	public DlgGUIOptions(Frame frame)
	{
		super(frame, true);
		if(frame instanceof MenuAndGuiComponents.JoinUnitEditorAndPaneDataProviderInterfaces)
			unitMenuAndComponents=new MenuAndGuiComponents((MenuAndGuiComponents.JoinUnitEditorAndPaneDataProviderInterfaces)frame);
		else
		{
			Object app=AppContext.getApplication();
			if(app instanceof MenuAndGuiComponents.JoinUnitEditorAndPaneDataProviderInterfaces)
				unitMenuAndComponents=new MenuAndGuiComponents((MenuAndGuiComponents.JoinUnitEditorAndPaneDataProviderInterfaces)app);
		}
		// Must run after unitMenuAndComponents is resolved, because building the content pane
		// builds the button panel, which reads that field.
		initialize();
		setLocation(ExceptionDialog.relativePosition(frame));
	}

	private void initialize() 
	{
		// Fixed initial size; the grid rows below share this space according to the row weights.
		this.setSize(new Dimension(569, 344));
		this.setContentPane(getJContentPane());
		this.setTitle(Messages.getString("DlgGUIOptions.this.title")); //$NON-NLS-1$
	}
	
	/**
	 * Same lazy pattern as the other getters: the component is created and labelled on the first
	 * call, and later calls return the cached instance.
	 */
	private JCheckBox getChkHonorNegatedLabels() 
	{
		if(chkNegatedLabels == null)
		{
			chkNegatedLabels = new JCheckBox();
			chkNegatedLabels.setText(Messages.getString("DlgGUIOptions.chkNegatedLabels.text")); //$NON-NLS-1$
			chkNegatedLabels.setToolTipText(Messages.getString("DlgGUIOptions.chkNegatedLabels.toolTipText")); //$NON-NLS-1$
		}
		return chkNegatedLabels;
	}

	/**
	 * Lays the content out as a single column with gridy 0 to 11: checkboxes in rows 0–8, the
	 * cell-width panel in row 9, the colors panel in row 10 and the buttons in row 11. The
	 * constraint variable names do not match their rows; only each gridy value decides placement,
	 * so read those values when reordering.
	 */
	private JPanel getJContentPane()
	{
		if (jContentPane == null)
		{
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.gridy = 6;
			gridBagConstraints9.insets = new Insets(0, 5, 5, 5);
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints8.gridy = 9;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints7.gridy = 5;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints6.gridy = 3;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints5.gridy = 2;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints3.gridy = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			// Only the button row sets weightx, but columnWeights below already gives the single
			// column all extra width.
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.gridy = 11;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints1.gridy = 0;
			jContentPane = new JPanel();
			GridBagLayout gridBagLayout = new GridBagLayout();
			// Twelve entries, one per row 0–11; only row 10, the colors panel, takes spare
			// vertical height, so enlarging the dialog grows the swatches. Adding a row means
			// extending this array to match.
			gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0};
			gridBagLayout.columnWeights = new double[]{1.0};
			jContentPane.setLayout(gridBagLayout);
			jContentPane.add(getChkHonorNegatedLabels(), gridBagConstraints1);
			jContentPane.add(getChkUseGenericLabelsForRoles(), gridBagConstraints3);
			jContentPane.add(getChkSyncRoles(), gridBagConstraints5);
			jContentPane.add(getChkColorizeElementsByNamespace(), gridBagConstraints6);
			// Row 4 places the tooltip checkbox between the colorize option (row 3) and the
			// time-zone option (row 5).
			GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
			gridBagConstraints_1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_1.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints_1.gridx = 0;
			gridBagConstraints_1.gridy = 4;
			jContentPane.add(getChckbxShowToolTipsUsingBalloons(), gridBagConstraints_1);
			jContentPane.add(getChkDatesHaveTimeZone(), gridBagConstraints7);
			jContentPane.add(getChkShowAllDimensions(), gridBagConstraints9);
			// Row 7 holds the default-values checkbox despite this variable's name.
			GridBagConstraints gbc_chckbxMostrarLasDimensiones = new GridBagConstraints();
			gbc_chckbxMostrarLasDimensiones.fill = GridBagConstraints.HORIZONTAL;
			gbc_chckbxMostrarLasDimensiones.insets = new Insets(0, 5, 5, 5);
			gbc_chckbxMostrarLasDimensiones.gridx = 0;
			gbc_chckbxMostrarLasDimensiones.gridy = 7;
			jContentPane.add(getChkShowDefaultValues(), gbc_chckbxMostrarLasDimensiones);
			
			GridBagConstraints gbc_chckbxShowNamespaceDeclarations = new GridBagConstraints();
			gbc_chckbxShowNamespaceDeclarations.fill = GridBagConstraints.HORIZONTAL;
			gbc_chckbxShowNamespaceDeclarations.insets = new Insets(0, 5, 5, 5);
			gbc_chckbxShowNamespaceDeclarations.gridx = 0;
			gbc_chckbxShowNamespaceDeclarations.gridy = 8;
			jContentPane.add(getChkShowNamespaceDeclarations(), gbc_chckbxShowNamespaceDeclarations);

			// gridBagConstraints8 puts the cell-width panel in row 9, below the namespace checkbox
			// in row 8.
			jContentPane.add(getPnlCellWidth(), gridBagConstraints8);
			GridBagConstraints gbc_pnlColors = new GridBagConstraints();
			gbc_pnlColors.insets = new Insets(0, 5, 5, 5);
			// BOTH, unlike the other rows, so the weighted row 10 actually fills its extra height
			// with the swatches.
			gbc_pnlColors.fill = GridBagConstraints.BOTH;
			gbc_pnlColors.gridx = 0;
			gbc_pnlColors.gridy = 10;
			jContentPane.add(getPnlColors(), gbc_pnlColors);
			jContentPane.add(getPnlButtons(), gridBagConstraints2);
		}
		return jContentPane;
	}

	/**
	 * Four columns in one row: conversion button at 0, glue at 1, OK at 2, Cancel at 3. Column 1
	 * alone has weight 1.0, so spare width opens between the conversion button and OK, keeping OK
	 * and Cancel at the right edge.
	 */
	private JPanel getPnlButtons() 
	{
		if (pnlButtons == null)
		{
			GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
			gridBagConstraints41.gridx = 3;
			gridBagConstraints41.gridy = 0;
			pnlButtons = new JPanel();
			GridBagLayout gridBagLayout2 = new GridBagLayout();
			gridBagLayout2.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0};
			pnlButtons.setLayout(gridBagLayout2);
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			pnlButtons.add(getBtnConfigureDisplayCurrency(), gridBagConstraints1);
			GridBagConstraints gbc_horizontalGlue = new GridBagConstraints();
			gbc_horizontalGlue.insets = new Insets(0, 0, 0, 5);
			gbc_horizontalGlue.gridx = 1;
			gbc_horizontalGlue.gridy = 0;
			pnlButtons.add(getHorizontalGlue(), gbc_horizontalGlue);
			GridBagConstraints gbc_okButton = new GridBagConstraints();
			gbc_okButton.insets = new Insets(0, 0, 0, 5);
			gbc_okButton.gridx = 2;
			gbc_okButton.gridy = 0;
			pnlButtons.add(getOkButton(), gbc_okButton);
			pnlButtons.add(getButtonCancel(), gridBagConstraints41);
		}
		return pnlButtons;
	}

	private JButton getOkButton()
	{
		if(okButton == null)
		{
			okButton = new JButton();
			okButton.setText(Messages.getString("DlgGUIOptions.okButton.text")); //$NON-NLS-1$
			// Copies Cancel's preferred size so both buttons are the same width. This call creates
			// the Cancel button first if it does not exist yet.
			okButton.setPreferredSize(this.getButtonCancel().getPreferredSize());
			okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Status is set before dispose so the caller, returning from the modal show,
					// reads OK through getStatus.
					status = OK;
					dispose();
				}
			});
		}
		return okButton;
	}

	private JButton getButtonCancel() 
	{
		if(cancelButton == null)
		{
			cancelButton = new JButton();
			cancelButton.setText(Messages.getString("DlgGUIOptions.cancelButton.text")); //$NON-NLS-1$
			cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Explicitly resets to CANCEL, so an earlier OK cannot leak through if the
					// dialog is shown again.
					status = CANCEL;
					dispose();
				}
			});
		}
		return cancelButton;
	}
	
	/**
	 * Each setter and getter pair below just mirrors one checkbox's selected state; setters are
	 * meant to be called before the dialog is shown, getters after it closes.
	 */
	public void setNegatedValuesSelected(boolean val)
	{
		getChkHonorNegatedLabels().setSelected(val);
	}
	
	public boolean getNegatedValuesSelected()
	{
		return getChkHonorNegatedLabels().isSelected();
	}
	
	public void setUseGenericLabelsForRoles(boolean val)
	{
		getChkUseGenericLabelsForRoles().setSelected(val);
	}
	
	public void setShowAllDimensions(boolean val)
	{
		getChkShowAllDimensions().setSelected(val);
	}
	
	public boolean getShowAllDimensions()
	{
		return getChkShowAllDimensions().isSelected();
	}
	

	
	public void setShowNamespaceDeclarations(boolean val)
	{
		getChkShowNamespaceDeclarations().setSelected(val);
	}
	
	public boolean getShowNamespaceDeclarations()
	{
		return getChkShowNamespaceDeclarations().isSelected();
	}
	

	public void setShowDefaultValues(boolean val)
	{
		getChkShowDefaultValues().setSelected(val);
	}
	
	public boolean getShowDefaultValues()
	{
		return getChkShowDefaultValues().isSelected();
	}

	/**
	 * The color is read back from the swatch background: the app's COLOR1 as set at build time, or
	 * whatever the user picked in the chooser.
	 */
	public Color getColor1()
	{
		return getLblMainCellColor().getBackground();
	}
	
	public Color getColor2()
	{
		return getLblAlternateCellColor().getBackground();
	}

	/**
	 * Writes the value as plain decimal text, for example 120 becomes "120".
	 */
	public void setDefaultCellWidth(int val)
	{
		getCellWidth().setText(Integer.toString(val));
	}
	
	/**
	 * Parses the field's current text with Integer.parseInt, so "120" gives 120, while empty or
	 * non-numeric text throws NumberFormatException to the caller.
	 */
	public int getDefaultCellWidth()
	{
		return Integer.parseInt(getCellWidth().getText());
	}
	
	public boolean getUseGenericLabelsForRoles()
	{
		return this.getChkUseGenericLabelsForRoles().isSelected();
	}
	
	public void setSyncPresentationAndCalculationRoles(boolean val)
	{
		getChkSyncRoles().setSelected(val);
	}
	
	public boolean getSyncPresentationAndCalculationRoles()
	{
		return getChkSyncRoles().isSelected();
	}
	
	public void setUseColorizedTaxonomies(boolean val)
	{
		getChkColorizeElementsByNamespace().setSelected(val);
	}
	
	public boolean getUseColorizedTaxonomies()
	{
		return getChkColorizeElementsByNamespace().isSelected();
	}
	
	public void setDatesHaveTimeZoneOffset(boolean val)
	{
		getChkDatesHaveTimeZone().setSelected(val);
	}
	
	public boolean getDatesHaveTimeZoneOffset()
	{
		return getChkDatesHaveTimeZone().isSelected();
	}
	
	public void setShowToolTips(boolean val)
	{
		getChckbxShowToolTipsUsingBalloons().setSelected(val);
	}
	
	public boolean getShowToolTips()
	{
		return getChckbxShowToolTipsUsingBalloons().isSelected();
	}
	

	private JCheckBox getChkUseGenericLabelsForRoles() 
	{
		if(chkUseGenericLabelsForRoles == null)
		{
			chkUseGenericLabelsForRoles = new JCheckBox();
			chkUseGenericLabelsForRoles.setText(Messages.getString("DlgGUIOptions.chkUseGenericLabelsForRoles.text")); //$NON-NLS-1$
			chkUseGenericLabelsForRoles.setToolTipText(Messages.getString("DlgGUIOptions.chkUseGenericLabelsForRoles.toolTipText")); //$NON-NLS-1$
		}
		return chkUseGenericLabelsForRoles;
	}

	private JCheckBox getChkSyncRoles() 
	{
		if(chkSyncRoles == null)
		{
			chkSyncRoles = new JCheckBox();
			chkSyncRoles.setText(Messages.getString("DlgGUIOptions.chkSyncRoles.text")); //$NON-NLS-1$
			chkSyncRoles.setToolTipText(Messages.getString("DlgGUIOptions.chkSyncRoles.toolTipText")); //$NON-NLS-1$
		}
		return chkSyncRoles;
	}

	private JCheckBox getChkColorizeElementsByNamespace() 
	{
		if(chkColorizeElementsByNamespace == null)
		{
			chkColorizeElementsByNamespace = new JCheckBox();
			chkColorizeElementsByNamespace.setText(Messages.getString("DlgGUIOptions.chkColorizeElementsByNamespace.text")); //$NON-NLS-1$
			chkColorizeElementsByNamespace.setToolTipText(Messages.getString("DlgGUIOptions.chkColorizeElementsByNamespace.toolTipText")); //$NON-NLS-1$
		}
		return chkColorizeElementsByNamespace;
	}

	private JCheckBox getChkDatesHaveTimeZone() 
	{
		if(chkDatesHaveTimeZone == null)
		{
			chkDatesHaveTimeZone = new JCheckBox();
			chkDatesHaveTimeZone.setText(Messages.getString("DlgGUIOptions.chkDatesHaveTimeZone.text")); //$NON-NLS-1$
			chkDatesHaveTimeZone.setToolTipText(Messages.getString("DlgGUIOptions.chkDatesHaveTimeZone.toolTipText")); //$NON-NLS-1$
		}
		return chkDatesHaveTimeZone;
	}

	/**
	 * Neither constraint sets gridx, so the label and the field take consecutive columns in add
	 * order; only the field has weightx, so it stretches and the label keeps its natural width.
	 */
	private JPanel getPnlCellWidth()
	{
		if (pnlCellWidth == null)
		{
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.insets = new Insets(0, 5, 0, 5);
			gridBagConstraints31.gridy = 0;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints21.gridy = 0;
			gridBagConstraints21.weightx = 1.0;
			// The caption label is created here as part of the panel rather than through its own
			// lazy getter.
			jLabel = new JLabel();
			jLabel.setText(Messages.getString("DlgGUIOptions.jLabel.text")); //$NON-NLS-1$
			pnlCellWidth = new JPanel();
			pnlCellWidth.setLayout(new GridBagLayout());
			pnlCellWidth.add(jLabel, gridBagConstraints31);
			pnlCellWidth.add(getCellWidth(), gridBagConstraints21);
		}
		return pnlCellWidth;
	}

	private JTextField getCellWidth()
	{
		if (cellWidth == null)
		{
			NumberFormat widthFormat = NumberFormat.getIntegerInstance();
			// Grouping is off so a value like 1000 is shown as "1000" rather than with a
			// separator, which Integer.parseInt in getDefaultCellWidth could not read.
			widthFormat.setGroupingUsed(false);
			cellWidth = new JFormattedTextField(widthFormat);
			// Initial text comes from the message bundle; setDefaultCellWidth overwrites it with
			// the caller's value.
			cellWidth.setText(Messages.getString("DlgGUIOptions.cellWidth.text")); //$NON-NLS-1$
		}
		return cellWidth;
	}
	
	/**
	 * Meaningful once the modal dialog has closed; see the OK and CANCEL constants.
	 */
	public int getStatus()
	{
		return status;
	}
	
	private JCheckBox getChkShowAllDimensions() 
	{
		if(chkShowAllDimensions == null)
		{
			chkShowAllDimensions = new JCheckBox();
			chkShowAllDimensions.setText(Messages.getString("DlgGUIOptions.chkShowAllDimensions.text")); //$NON-NLS-1$
			chkShowAllDimensions.setToolTipText(Messages.getString("DlgGUIOptions.chkShowAllDimensions.toolTipText")); //$NON-NLS-1$
		}
		return chkShowAllDimensions;
	}
	
	/**
	 * Label and tooltip come from message keys whose names differ from this checkbox's field name;
	 * the keys are used as they stand.
	 */
	private JCheckBox getChkShowDefaultValues() {
		if (chkShowDefaultValues == null) {
			chkShowDefaultValues = new JCheckBox();
			chkShowDefaultValues.setText(Messages.getString("DlgGUIOptions.chckbxMostrarLasDimensiones.text")); //$NON-NLS-1$
			chkShowDefaultValues.setToolTipText(Messages.getString("DlgGUIOptions.chckbxMostrarLasDimensiones.toolTipText")); //$NON-NLS-1$
		}
		return chkShowDefaultValues;
	}
	
	private JCheckBox getChkShowNamespaceDeclarations()
	{
		if (chkShowNamespaceDeclarations == null) {
			chkShowNamespaceDeclarations = new JCheckBox(Messages.getString("DlgGUIOptions.chckbxShowNamespaceDeclarations.text")); //$NON-NLS-1$
			chkShowNamespaceDeclarations.setToolTipText(Messages.getString("DlgGUIOptions.chckbxShowNamespaceDeclarations.toolTipText")); //$NON-NLS-1$
		}
		return chkShowNamespaceDeclarations;
	}
	
	/**
	 * Unlike the other checkboxes, this one gets no tooltip text.
	 */
	private JCheckBox getChckbxShowToolTipsUsingBalloons() {
		if (chckbxShowToolTipsUsingBalloons == null) {
			chckbxShowToolTipsUsingBalloons = new JCheckBox(Messages.getString("DlgGUIOptions.chckbxMostrarAyudasMediante.text")); //$NON-NLS-1$
		}
		return chckbxShowToolTipsUsingBalloons;
	}
	/**
	 * Two columns of weight 1.0 split the width evenly between the main and alternate swatches.
	 * The trailing Double.MIN_VALUE entries cover a column and a row that hold no components.
	 */
	private JPanel getPnlColors() {
		if (pnlColors == null) {
			pnlColors = new JPanel();
			GridBagLayout gbl_pnlColors = new GridBagLayout();
			gbl_pnlColors.columnWidths = new int[] {0, 0, 0};
			gbl_pnlColors.rowHeights = new int[] {0, 0};
			gbl_pnlColors.columnWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
			gbl_pnlColors.rowWeights = new double[]{1.0, Double.MIN_VALUE};
			pnlColors.setLayout(gbl_pnlColors);
			GridBagConstraints gbc_lblMY = new GridBagConstraints();
			gbc_lblMY.fill = GridBagConstraints.HORIZONTAL;
			gbc_lblMY.insets = new Insets(0, 0, 0, 5);
			gbc_lblMY.gridx = 0;
			gbc_lblMY.gridy = 0;
			pnlColors.add(getLblMainCellColor(), gbc_lblMY);
			GridBagConstraints gbc_getLblAlternateCellColor = new GridBagConstraints();
			gbc_getLblAlternateCellColor.fill = GridBagConstraints.HORIZONTAL;
			gbc_getLblAlternateCellColor.gridx = 1;
			gbc_getLblAlternateCellColor.gridy = 0;
			pnlColors.add(getLblAlternateCellColor(), gbc_getLblAlternateCellColor);
		}
		return pnlColors;
	}
	/**
	 * A bordered label used as a color swatch. Its background starts as the app's COLOR1 and
	 * changes only when the user picks a color.
	 */
	private JLabel getLblMainCellColor() {
		if (lblMainCellColor == null) {
			lblMainCellColor = new JLabel(Messages.getString("DlgGUIOptions.lblMainCellColor.text")); //$NON-NLS-1$
			lblMainCellColor.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Only a primary-button click opens the chooser. The chooser is seeded with
					// the app's COLOR1, not with the swatch's current background, so reopening it
					// shows the stored color rather than the last pick.
					if(e.getButton()==MouseEvent.BUTTON1) {
						Color c=JColorChooser.showDialog(getLblMainCellColor(),Messages.getString("DlgGUIOptions.MainColorTitle"), ColorProviderImpl.getAppColor("COLOR1")); //$NON-NLS-1$ //$NON-NLS-2$
						// showDialog returns null when the chooser is cancelled; the swatch then
						// keeps its previous color.
						if(c!=null)
							lblMainCellColor.setBackground(c);
					}
				}
			});
			lblMainCellColor.setHorizontalAlignment(SwingConstants.CENTER);
			lblMainCellColor.setBorder(new LineBorder(new Color(0, 0, 0)));
			// JLabel does not paint its background unless opaque, so without this line the swatch
			// would show no color.
			lblMainCellColor.setOpaque(true);
			lblMainCellColor.setBackground(ColorProviderImpl.getAppColor("COLOR1")); //$NON-NLS-1$
		}
		return lblMainCellColor;
	}
	/**
	 * Same swatch behavior as the main color label, but seeded from and reporting the app's
	 * COLOR2, read through getColor2.
	 */
	private JLabel getLblAlternateCellColor() {
		if (lblAlternateCellColor == null) {
			lblAlternateCellColor = new JLabel(Messages.getString("DlgGUIOptions.lblNewLabel.text")); //$NON-NLS-1$
			lblAlternateCellColor.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if(e.getButton()==MouseEvent.BUTTON1) {
						Color c=JColorChooser.showDialog(getLblAlternateCellColor(),Messages.getString("DlgGUIOptions.AlternateColorTitle"), ColorProviderImpl.getAppColor("COLOR2")); //$NON-NLS-1$ //$NON-NLS-2$
						if(c!=null)
							lblAlternateCellColor.setBackground(c);
					}
				}
			});
			lblAlternateCellColor.setHorizontalAlignment(SwingConstants.CENTER);
			lblAlternateCellColor.setBorder(new LineBorder(new Color(0, 0, 0)));
			lblAlternateCellColor.setOpaque(true);
			lblAlternateCellColor.setBackground(ColorProviderImpl.getAppColor("COLOR2")); //$NON-NLS-1$
		}
		return lblAlternateCellColor;
	}
	
	/**
	 * Not cached: called once while the button panel is built. It returns the provider's
	 * conversion button when a provider was found, otherwise a new button with fixed text and no
	 * listener.
	 */
	private JButton getBtnConfigureDisplayCurrency() {
		if(unitMenuAndComponents!=null)
			return unitMenuAndComponents.getConversionButton();
		else
			return new JButton("ERROR");
	}
	/**
	 * Invisible filler placed in the weighted column 1 of the button panel.
	 */
	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}
}
