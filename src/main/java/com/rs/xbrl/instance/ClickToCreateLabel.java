/*
 * Lays out a cell editor panel with a JCalculator in the left grid column at its preferred size
 * and a click-to-create label filling the rest of the row. Item data passed to setItem goes
 * straight to the calculator. setEditable(false) removes the calculator and blanks the label,
 * which leaves an inert cell. Tooltips are chosen by mouse position, and the calculator's text
 * wins when the pointer is over it.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.rs.xbrl.common.gui.HasInstanceDocumentPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ClickToCreateLabel extends JPanel {
	public static final boolean ACTIVATETHIS = true;
	private static final long serialVersionUID = 2694504291865250806L;
	private JLabel					lblClickToCreateCell;
	private JCalculator				calculator;
	private HasInstanceDocumentPane	hidp;
	
	public ClickToCreateLabel(HasInstanceDocumentPane hidp) {
		super();
		this.hidp = hidp;
		// initialize must run after hidp is stored, because the calculator it creates receives
		// hidp.
		initialize();
	}
	private void initialize() {
		setLayout(new GridBagLayout());
		GridBagConstraints constraints;
		
		constraints = new GridBagConstraints();
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.gridx = 0;
		constraints.gridy = 0;
		add(getCalculator(), constraints);
		
		constraints = new GridBagConstraints();
		// Only the label column has weight, so all extra width and height go to it and the
		// calculator stays at its preferred size.
		constraints.weighty = 1;
		constraints.weightx = 1;
		constraints.fill      = GridBagConstraints.BOTH;
		constraints.gridx = 1;
		constraints.gridy = 0;
		add(getLblClickToCreateCell(), constraints);
	}
	private JLabel getLblClickToCreateCell() {
		if (lblClickToCreateCell == null) {
			lblClickToCreateCell = new JLabel(Messages.getString("XBRLConceptCellRenderer.ClickCreateLabel"));
			lblClickToCreateCell.setToolTipText(Messages.getString("XBRLConceptCellRenderer.ClickCreateLabelTooltip"));
			lblClickToCreateCell.setBorder(com.rs.xbrl.instance.NoBorder.wb);
		}
		return lblClickToCreateCell;
	}
	private JCalculator getCalculator() {
		if (calculator == null) {
			calculator = new JCalculator(hidp);
		}
		return calculator;
	}
	
	/**
	 * The calculator is never null here, because the constructor's initialize already created it.
	 */
	public void setItem(XBRLItem xbrlItem, XBRLFactsList xbrlFacts, XBRLContext context, XBRLUnit unit) {
		calculator.setItem(xbrlItem, xbrlFacts, context, unit);
	}
	/**
	 * Passing true changes nothing, and a calculator that was removed is not put back.
	 */
	public void setEditable(boolean b) {
		if (!b) {
			remove(getCalculator());
			getLblClickToCreateCell().setText("");
			getLblClickToCreateCell().setToolTipText(null);
		}
	}
	@Override
	public String getToolTipText(MouseEvent e) {
		String tt = null;
		if (getCalculator().getBounds().contains(e.getPoint()))
			tt = getCalculator().getToolTipText();
		// Falls back to the label's tooltip when the pointer is outside the calculator or the
		// calculator has no tooltip.
		if (tt == null)
			tt = getLblClickToCreateCell().getToolTipText(e);
		return tt;
	}
	public void clear() {
		if (calculator != null)
			calculator.clear();
	}
}
