/*
 * Panel used as a locked table cell, with a calculator, a lock icon and a label in one row and the
 * label taking the remaining space. setItem passes the cell's item, facts, context and unit to the
 * calculator. setEditable(false) removes the calculator and blanks the label. getToolTipText
 * returns the tooltip of whichever child is under the mouse, falling back to the label's.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.rs.xbrl.common.gui.HasInstanceDocumentPane;
import com.rs.xbrl.common.gui.LockableCellTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The <code>LockedCell</code> is a <code>JPanel</code> that contains a
 * <code>JCalculator</code>, a <code>JLock</code> and a <code>JLabel</code>
 * describing the locked cell.
 */
public class LockedCell extends JPanel implements LockableCellTable.ILockeableCell
{
  /**
   * Constant switch for the per-child tooltip lookup in getToolTipText.
   */
  public final static boolean ACTIVATETHIS = true;
  private static final long serialVersionUID = -3744997620300525401L;
  private JLabel lblLockedCell;
  private JCalculator calculator;
  private JLock lock;
  private HasInstanceDocumentPane hidp;

  /**
   * Constructor
   * 
   * @param hidp
   */
  public LockedCell(HasInstanceDocumentPane hidp)
  {
    super();
    this.hidp = hidp;
    // Builds the children now, so the calculator field that setItem uses directly is already set.
    initialize();
  }

  /**
   * Initialize the object
   */
  private void initialize()
  {
    setLayout(new GridBagLayout());

    GridBagConstraints gridBagConstraintsCalculator = new GridBagConstraints();
    gridBagConstraintsCalculator.insets = new Insets(0, 0, 0, 0);
    gridBagConstraintsCalculator.gridx = 0;
    gridBagConstraintsCalculator.gridy = 0;
    add(getCalculator(), gridBagConstraintsCalculator);

    GridBagConstraints gridBagConstraintsLock = new GridBagConstraints();
    gridBagConstraintsLock.insets = new Insets(0, 0, 0, 0);
    gridBagConstraintsLock.gridx = 1;
    gridBagConstraintsLock.gridy = 0;
    add(getLock(), gridBagConstraintsLock);

    GridBagConstraints gridBagConstraintsLblLockedCell = new GridBagConstraints();
    // Only the label gets weight and fill, so the calculator and lock keep their preferred sizes
    // while the label absorbs the extra width and height.
    gridBagConstraintsLblLockedCell.weighty = 1.0D;
    gridBagConstraintsLblLockedCell.weightx = 1.0D;
    gridBagConstraintsLblLockedCell.fill = GridBagConstraints.BOTH;
    gridBagConstraintsLblLockedCell.gridx = 2;
    gridBagConstraintsLblLockedCell.gridy = 0;
    add(getLblLockedCell(), gridBagConstraintsLblLockedCell);
  }

  private JLabel getLblLockedCell()
  {
    if (lblLockedCell == null)
    {
      lblLockedCell = new JLabel(Messages.getString("XBRLConceptCellRenderer.CellLockedLabel")); //$NON-NLS-1$
      lblLockedCell.setHorizontalAlignment(SwingConstants.CENTER);
      lblLockedCell.setToolTipText(Messages.getString("XBRLConceptCellRenderer.CellLockedLabelTooltip")); //$NON-NLS-1$
      lblLockedCell.setBorder(NoBorder.wb);
      lblLockedCell.setOpaque(true);
    }
    return lblLockedCell;
  }

  private JCalculator getCalculator()
  {
    if (calculator == null)
    {
      calculator = new JCalculator(hidp);
    }
    return calculator;
  }

  private JLock getLock()
  {
    if (lock == null)
    {
      lock = new JLock();
    }
    return lock;
  }

  public void setLocked(boolean locked)
  {
    if (locked)
    {
      getLock().setLockClosed();
    }
    else
    {
      getLock().setLockOpen();
    }
  }

  public void setItem(XBRLItem item, XBRLFactsList facts, XBRLContext context, XBRLUnit unit)
  {
    calculator.setItem(item, facts, context, unit);
  }

  /**
   * @param b
   */
  public void setEditable(boolean b)
  {
    // If the editor should be made non editable, we have to remove the calculator.
    if (!b)
    {
      // Passing true changes nothing: a removed calculator is not added back, and the label text
      // is not restored.
      remove(getCalculator());
      getLblLockedCell().setText(""); //$NON-NLS-1$
      getLblLockedCell().setToolTipText(null);
    }
  }

  @Override
  public String getToolTipText(MouseEvent event)
  {
    String tooltip = null;

    // Child bounds are in this panel's coordinates, the same as the event point. The lock is
    // tested after the calculator, so its tooltip wins where the two overlap.
    if (ACTIVATETHIS)
    {
      // Check whether the calculator shall show the tooltip.
      if (getCalculator().getBounds().contains(event.getPoint()))
      {
        tooltip = getCalculator().getToolTipText();
      }

      // Check whether the lock shall show the tooltip.
      if (getLock().getBounds().contains(event.getPoint()))
      {
        tooltip = getLock().getToolTipText();
      }
    }

    // If no specific item shows the tooltip, the field shall show it.
    if (tooltip == null)
    {
      // After setEditable(false) the label's tooltip is null, so the panel may return no tooltip
      // at all.
      tooltip = getLblLockedCell().getToolTipText(event);
    }
    return tooltip;
  }

  /**
   * Remove any resources allocated to this cell.
   */
  public void clear()
  {
    if (calculator != null)
    {
      calculator.clear();
    }
  }
}
