package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.Member;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.border.Border;

/**
 * The GUI of one dimension of a table view: its name (the handle used to drag it to another
 * axis), a combo with its members, which selects the slice shown while the dimension is on the Z
 * axis, and a "+" button that subclasses use to add members to the domain.
 */
public class DimensionPanel extends JPanel {

	private static final long serialVersionUID = -2187410870334937562L;

	private static Icon plusNormalIcon = null;
	private static Icon plusRollOverIcon = null;

	private transient Dimension<?> dim;
	private JTable table;
	private transient TablePanel tablePanel;

	private JLabel lblName = null;
	private JComboBox<Member<?>> cmbMembers = null;
	private JLabel btnDomain = null;
	private MouseListener domainListener = null;

	/**
	 * Indentation level of each member in the combo, by identity, so the tree shape of the domain
	 * shows in the list.
	 */
	private transient Map<Member<?>, Integer> memberLevels = new IdentityHashMap<>();

	/**
	 * True while the combo items are being rebuilt, so the selection events this causes are not
	 * taken as a user choice.
	 */
	private boolean bFilling = false;
	private int lastComboWidth = -1;
	private boolean bBorderUpDown = false;

	private transient ItemListener memberSelectionListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (bFilling || e.getStateChange() != ItemEvent.SELECTED)
				return;
			memberSelected((Member<?>) e.getItem());
		}
	};

	public DimensionPanel(Dimension<?> dim, JTable table, TablePanel tablePanel) {
		super();
		this.dim = dim;
		this.table = table;
		this.tablePanel = tablePanel;
		initialize();
	}

	private void initialize() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setOpaque(true);
		setBackground(new Color(236, 240, 248));
		setBorderUpDown(false);
		add(getLblName());
		add(getCmbMembers());
		add(getBtnDomain());
		getBtnDomain().setVisible(hasDomain());
		fillMembers();
	}

	/**
	 * The dimension shown. With innerMost, a dimension wrapped for visibility filtering is
	 * unwrapped to the dimension it wraps.
	 */
	public Dimension<?> getDimension(boolean innerMost) {
		if (innerMost && dim instanceof FilteredDimensionVisibility)
			return ((FilteredDimensionVisibility<?>) dim).getSourceDimension();
		return dim;
	}

	public TablePanel getDimensionalViewPanel() {
		return tablePanel;
	}

	/**
	 * The name label. Dragging it drags the whole DimensionPanelExt that wraps this panel.
	 */
	private JLabel getLblName() {
		if (lblName == null) {
			lblName = new JLabel();
			String name = dim == null ? "" : dim.getDimensionName(); //$NON-NLS-1$
			if (name == null && dim != null && dim.getName() != null)
				name = dim.getName().getLocalPart();
			lblName.setText(name);
			if (dim != null && dim.getName() != null)
				lblName.setToolTipText(dim.getName().toString());
			lblName.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
			lblName.setAlignmentY(Component.CENTER_ALIGNMENT);
			lblName.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			lblName.addMouseMotionListener(new MouseAdapter() {
				@Override
				public void mouseDragged(MouseEvent e) {
					// The drag is handed to the wrapper, whose transfer handler moves it.
					Component p = getParent();
					if (p instanceof JComponent) {
						TransferHandler th = ((JComponent) p).getTransferHandler();
						if (th != null)
							th.exportAsDrag((JComponent) p, e, TransferHandler.MOVE);
					}
				}
			});
		}
		return lblName;
	}

	public JComboBox<Member<?>> getCmbMembers() {
		if (cmbMembers == null) {
			cmbMembers = new JComboBox<>(new DefaultComboBoxModel<Member<?>>());
			cmbMembers.setAlignmentY(Component.CENTER_ALIGNMENT);
			cmbMembers.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index,
						boolean isSelected, boolean cellHasFocus) {
					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					String text = value == null ? "" : String.valueOf(value); //$NON-NLS-1$
					// Indentation shows the depth in the list only; the closed combo shows the
					// plain label.
					Integer level = value == null ? null : memberLevels.get(value);
					if (index >= 0 && level != null && level > 0)
						setBorder(BorderFactory.createEmptyBorder(0, 10 * level, 0, 0));
					setText(text);
					return this;
				}
			});
			cmbMembers.addItemListener(memberSelectionListener);
		}
		return cmbMembers;
	}

	/**
	 * The "+" button. It is only visible when the subclass reports a domain it can extend.
	 */
	public JLabel getBtnDomain() {
		if (btnDomain == null) {
			btnDomain = new JLabel(getPlusNormalIcon());
			btnDomain.setAlignmentY(Component.CENTER_ALIGNMENT);
			btnDomain.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
			btnDomain.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			String tip = domainToolTip();
			if (tip != null)
				btnDomain.setToolTipText(tip);
			domainListener = domainActionListener();
			if (domainListener != null)
				btnDomain.addMouseListener(domainListener);
		}
		return btnDomain;
	}

	/**
	 * Rebuilds the member list from the dimension's domain, depth first, and selects the member
	 * remembered for this dimension, or the first one.
	 */
	private void fillMembers() {
		if (dim == null)
			return;
		bFilling = true;
		try {
			DefaultComboBoxModel<Member<?>> model = (DefaultComboBoxModel<Member<?>>) getCmbMembers().getModel();
			model.removeAllElements();
			memberLevels.clear();
			List<Member<?>> members = new ArrayList<>();
			collectMembers(dim.getDomain(), 0, members);
			for (Member<?> m : members)
				model.addElement(m);
			Member<?> selected = null;
			if (tablePanel != null) {
				// The stored choice is looked for in the whole tree; the view's own lookup only
				// knows the top of the domain.
				String sel = ViewPanelDatabase.getInstance().getSelectedDimensionMember(dim);
				if (sel == null)
					sel = tablePanel.getSelectedDimensionMember(dim);
				if (sel != null) {
					for (Member<?> m : members) {
						if (sel.equals(m.toString())) {
							selected = m;
							break;
						}
					}
				}
			}
			if (selected == null && !members.isEmpty())
				selected = members.get(0);
			model.setSelectedItem(selected);
			if (selected != null && tablePanel instanceof CommonDimViewPanel)
				((CommonDimViewPanel) tablePanel).setSelectedDimensionMemberMember(dim, selected);
		} finally {
			bFilling = false;
		}
		checkComboSize();
	}

	private void collectMembers(Collection<? extends Member<?>> domain, int level, List<Member<?>> out) {
		if (domain == null)
			return;
		for (Member<?> m : domain) {
			// A member reachable twice in a tree is listed once.
			if (memberLevels.containsKey(m))
				continue;
			if (!m.isVisible())
				continue;
			memberLevels.put(m, level);
			out.add(m);
			if (m.hasDomain())
				collectMembers(m.getDomain(), level + 1, out);
		}
	}

	/**
	 * A member chosen by the user becomes the slice of this dimension; the view is refreshed.
	 */
	private void memberSelected(Member<?> m) {
		if (tablePanel == null || m == null)
			return;
		if (table != null && table.isEditing() && table.getCellEditor() != null)
			table.getCellEditor().stopCellEditing();
		tablePanel.setSelectedDimensionMember(dim, m.toString());
		if (tablePanel instanceof CommonDimViewPanel)
			((CommonDimViewPanel) tablePanel).setSelectedDimensionMemberMember(dim, m);
		if (!tablePanel.isUserSelecting())
			tablePanel.updateView();
	}

	/**
	 * The member selected in the combo, or null when the domain is empty.
	 */
	public Member<?> getSelectedMember() {
		return (Member<?>) getCmbMembers().getSelectedItem();
	}

	/**
	 * The combo is only meaningful on the Z axis; on the X and Y axes all members are shown as
	 * headers, so it is hidden there.
	 */
	public void setShowMembers(boolean show) {
		if (getCmbMembers().isVisible() != show) {
			getCmbMembers().setVisible(show);
			checkComboSize();
		}
	}

	/**
	 * Tells the wrapper to recompute its size when the combo's width changed.
	 */
	private void checkComboSize() {
		int w = getCmbMembers().isVisible() ? getCmbMembers().getPreferredSize().width : 0;
		if (w != lastComboWidth) {
			int old = lastComboWidth;
			lastComboWidth = w;
			firePropertyChange("ComboSizeChanged", old, w); //$NON-NLS-1$
		}
	}

	/**
	 * Lines above and below the panel; the wrapper asks for them in NORMAL width mode.
	 */
	public void setBorderUpDown(boolean b) {
		this.bBorderUpDown = b;
		Border line = b ? BorderFactory.createMatteBorder(1, 0, 1, 0, Color.GRAY)
				: BorderFactory.createEmptyBorder(1, 0, 1, 0);
		setBorder(BorderFactory.createCompoundBorder(line, BorderFactory.createEmptyBorder(1, 1, 1, 1)));
	}

	public boolean isBorderUpDown() {
		return bBorderUpDown;
	}

	/**
	 * Whether the "+" button is offered. Subclasses that can add members answer true.
	 */
	protected boolean hasDomain() {
		return false;
	}

	/**
	 * Whether the members added through the "+" button show up in the table headers.
	 */
	protected boolean isDomainVisibleInTableHeaders() {
		return false;
	}

	protected String domainToolTip() {
		return null;
	}

	/**
	 * The listener attached to the "+" button; null for none.
	 */
	protected MouseListener domainActionListener() {
		return null;
	}

	/**
	 * Detaches listeners and drops the references to the dimension and the view.
	 */
	public void clear() {
		if (cmbMembers != null) {
			cmbMembers.removeItemListener(memberSelectionListener);
			bFilling = true;
			cmbMembers.removeAllItems();
		}
		if (btnDomain != null && domainListener != null)
			btnDomain.removeMouseListener(domainListener);
		memberLevels.clear();
		this.dim = null;
		this.table = null;
		this.tablePanel = null;
	}

	public static Icon getPlusNormalIcon() {
		if (plusNormalIcon == null)
			plusNormalIcon = new PlusIcon(new Color(90, 90, 90));
		return plusNormalIcon;
	}

	public static Icon getPlusRollOverIcon() {
		if (plusRollOverIcon == null)
			plusRollOverIcon = new PlusIcon(new Color(0, 120, 215));
		return plusRollOverIcon;
	}

	/**
	 * A plus sign in a rounded square, painted rather than loaded.
	 */
	private static class PlusIcon implements Icon {
		private static final int SIZE = 14;
		private final Color color;

		PlusIcon(Color color) {
			this.color = color;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setColor(color);
				g2.drawRoundRect(x, y, SIZE - 1, SIZE - 1, 4, 4);
				g2.setStroke(new BasicStroke(2f));
				int m = SIZE / 2;
				g2.drawLine(x + 3, y + m, x + SIZE - 4, y + m);
				g2.drawLine(x + m, y + 3, x + m, y + SIZE - 4);
			} finally {
				g2.dispose();
			}
		}

		@Override
		public int getIconWidth() {
			return SIZE;
		}

		@Override
		public int getIconHeight() {
			return SIZE;
		}
	}
}
