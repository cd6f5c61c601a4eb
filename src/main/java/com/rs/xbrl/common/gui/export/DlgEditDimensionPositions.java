package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.gui.basic.ExceptionDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Lets the user place the dimensions of one exported role on the Z (page), X (columns) and Y
 * (rows) axes by dragging them. The dialog works on a copy of the role's parameters; on OK the
 * positions are stored as the role's preferred layout and the copy is returned by
 * {@link #getEditingRole()}.
 */
public class DlgEditDimensionPositions extends JDialog {

	private static final long serialVersionUID = 8130468790263052744L;

	public static final int OK = 0;
	public static final int CANCEL = -1;

	/**
	 * Axis codes used by RoleRepresentationParameters.
	 */
	private static final int AXIS_Z = 1, AXIS_X = 2, AXIS_Y = 3;

	private int status = CANCEL;
	private boolean bShowDropTargets = false;
	private transient RoleRepresentationParameters editingRole;

	private JPanelAxis pnlZ;
	private JPanelAxis pnlX;
	private JPanelAxis pnlY;
	private JPanel pnlCenter;

	public DlgEditDimensionPositions(JDialog owner, RoleRepresentationParameters parameters) {
		super(owner, true);
		try {
			this.editingRole = parameters.clone();
		} catch (CloneNotSupportedException e) {
			this.editingRole = parameters;
		}
		initialize(owner);
		update();
	}

	private void initialize(JDialog owner) {
		setTitle(owner.getTitle() + ": " + Messages.getString("DlgEditDimensionPositions.this.title")); //$NON-NLS-1$ //$NON-NLS-2$
		setSize(640, 460);
		setLocation(ExceptionDialog.relativePosition(owner));
		getContentPane().setLayout(new BorderLayout(5, 5));

		JTextPane instructions = new JTextPane();
		instructions.setEditable(false);
		instructions.setOpaque(false);
		instructions.setText(Messages.getString("DlgEditDimensionPositions.instructions")); //$NON-NLS-1$
		instructions.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		getContentPane().add(instructions, BorderLayout.NORTH);

		getContentPane().add(new JScrollPane(getPnlCenter()), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btnOk = new JButton(Messages.getString("DlgEditDimensionPositions.btnOk")); //$NON-NLS-1$
		btnOk.addActionListener(e -> {
			status = OK;
			editingRole.storePositions();
			dispose();
		});
		JButton btnCancel = new JButton(Messages.getString("DlgEditDimensionPositions.btnCancel")); //$NON-NLS-1$
		btnCancel.addActionListener(e -> {
			status = CANCEL;
			dispose();
		});
		buttons.add(btnOk);
		buttons.add(btnCancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(btnOk);
	}

	/**
	 * The pivot layout: Z on top, X above the data cell, Y to its left.
	 */
	private JPanel getPnlCenter() {
		if (pnlCenter == null) {
			pnlCenter = new JPanel(new GridBagLayout());
			pnlCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(2, 2, 2, 2);
			c.fill = GridBagConstraints.BOTH;

			c.gridx = 0;
			c.gridy = 0;
			pnlCenter.add(new JLabel(Messages.getString("DlgEditDimensionPositions.zAxis")), c); //$NON-NLS-1$
			c.gridx = 1;
			c.weightx = 1;
			pnlCenter.add(getPnlZ(), c);

			c.gridx = 0;
			c.gridy = 1;
			c.weightx = 0;
			pnlCenter.add(new JLabel(Messages.getString("DlgEditDimensionPositions.xAxis")), c); //$NON-NLS-1$
			c.gridx = 1;
			c.weightx = 1;
			pnlCenter.add(getPnlX(), c);

			c.gridx = 0;
			c.gridy = 2;
			c.weightx = 0;
			c.weighty = 1;
			pnlCenter.add(getPnlY(), c);
			c.gridx = 1;
			c.weightx = 1;
			pnlCenter.add(new PanelDataBigCell(), c);
		}
		return pnlCenter;
	}

	private JPanelAxis newAxisPanel(int min, int axis, int boxAxis) {
		JPanelAxis p = new JPanelAxis(min, axis);
		p.setLayout(new BoxLayout(p, boxAxis));
		p.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		// A drop on the empty part of an axis appends the dimension to it.
		p.setTransferHandler(new DragAndDropDimensionsTransferHandler(this, null));
		return p;
	}

	private JPanelAxis getPnlZ() {
		if (pnlZ == null)
			pnlZ = newAxisPanel(0, AXIS_Z, BoxLayout.Y_AXIS);
		return pnlZ;
	}

	private JPanelAxis getPnlX() {
		if (pnlX == null)
			pnlX = newAxisPanel(1, AXIS_X, BoxLayout.Y_AXIS);
		return pnlX;
	}

	private JPanelAxis getPnlY() {
		if (pnlY == null)
			pnlY = newAxisPanel(1, AXIS_Y, BoxLayout.X_AXIS);
		return pnlY;
	}

	/**
	 * Rebuilds the three axes from the edited parameters; called after every move.
	 */
	public void update() {
		fill(getPnlZ(), editingRole.getZ(), true);
		fill(getPnlX(), editingRole.getX(), true);
		fill(getPnlY(), editingRole.getY(), false);
		getPnlCenter().revalidate();
		getPnlCenter().repaint();
	}

	private void fill(JPanelAxis axis, Iterable<DimensionAndMemberPair> pairs, boolean top) {
		axis.removeAll();
		for (DimensionAndMemberPair pair : pairs) {
			// The panel must be a direct child of the axis: the transfer handler finds the target
			// axis as the parent of the dropped-on panel.
			PanelDimension pd = new PanelDimension(this);
			pd.setAlignmentX(Component.LEFT_ALIGNMENT);
			pd.setAlignmentY(Component.TOP_ALIGNMENT);
			axis.add(pd);
			pd.setDimension(pair);
			if (top)
				pd.setPanelTop();
			else
				pd.setPanelLeft();
		}
		axis.revalidate();
	}

	public RoleRepresentationParameters getEditingRole() {
		return editingRole;
	}

	/**
	 * Marks the drop targets while a dimension is dragged; fires "ShowDropTargets".
	 */
	public void setShowDropTargets(boolean show) {
		boolean old = bShowDropTargets;
		bShowDropTargets = show;
		firePropertyChange("ShowDropTargets", Boolean.valueOf(old), Boolean.valueOf(show)); //$NON-NLS-1$
	}

	public int getStatus() {
		return status;
	}
}
