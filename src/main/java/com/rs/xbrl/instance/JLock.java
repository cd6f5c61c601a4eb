/*
 * Label showing a lock icon that switches to an unlocked icon while the mouse is over it or after
 * setLockOpen. It switches back on mouse exit or setLockClosed. Both icons are rendered once from
 * SVG resources at 16 by 16 pixels and cached in static fields shared by every instance.
 */
package com.rs.xbrl.instance;

import com.rs.xbrl.common.gui.jung.SvgImage;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class JLock extends JLabel
{
  private static final long serialVersionUID = 8475154230434742311L;
  private static Logger log = Logger.getLogger(JLock.class);
  private static Icon lockLockedIcon = null;

  private static Icon getLockedIcon()
  {
    // If the resource is missing or rendering fails, the field stays null. The load is then
    // retried on each call, and the label gets no icon.
    if (lockLockedIcon == null)
    {
      ClassLoader currentThread = Thread.currentThread().getContextClassLoader();
      URL url = currentThread.getResource(
          "wizard.svg"); //$NON-NLS-1$
      if (url != null)
      {
        try
        {
          lockLockedIcon = new ImageIcon(new SvgImage(url, 16, 16).getImage());
        }
        catch (Throwable e)
        {
          // SVG is not available.
          log.debug("SVG icon generation failed for: " + url, e); //$NON-NLS-1$
        }
      }
    }
    return lockLockedIcon;
  }

  private static Icon lockUnlockedIcon = null;

  /**
   * getUnlockedIcon
   * 
   * @return the unlocked icon, or null if it could not be created
   */
  private static Icon getUnlockedIcon()
  {
    if (lockUnlockedIcon == null)
    {
      ClassLoader currentThread = Thread.currentThread().getContextClassLoader();
      URL url = currentThread.getResource(
          "Pencil.svg"); //$NON-NLS-1$
      if (url != null)
      {
        try
        {
          lockUnlockedIcon = new ImageIcon(new SvgImage(url, 16, 16).getImage());
        }
        catch (Throwable e)
        {
          // SVG is not available.
          log.debug("SVG icon generation failed for: " + url, e); //$NON-NLS-1$
        }
      }
    }
    return lockUnlockedIcon;

  }

  public JLock()
  {
    super(getLockedIcon());

    setOpaque(true);

    addHierarchyListener(new HierarchyListener()
    {

      @Override
      public void hierarchyChanged(HierarchyEvent e)
      {
        // Being opaque, the label copies the background of each new parent it is added to, so its
        // filled area matches the parent.
        if (e.getID() == HierarchyEvent.HIERARCHY_CHANGED && e.getChangedParent() != null)
        {
          setBackground(e.getChangedParent().getBackground());
        }
      }
    });

    setToolTipText(Messages.getString("JLock.Tooltip")); //$NON-NLS-1$

    addMouseListener(new MouseAdapter()
    {

      // Exit always shows the locked icon, even if setLockOpen was called before the hover.
      @Override
      public void mouseExited(MouseEvent e)
      {
        // Restore the locked icon
        setIcon(getLockedIcon());
      }

      @Override
      public void mouseEntered(MouseEvent e)
      {
        setIcon(getUnlockedIcon());
      }
    });

  }

  /**
   * Show the lock open
   */
  public void setLockOpen()
  {
    setIcon(getUnlockedIcon());
  }

  /**
   * Show the lock closed
   */
  public void setLockClosed()
  {
    setIcon(getLockedIcon());
  }

  /**
   * isLocked
   */
  public boolean isLocked()
  {
    // Compares object identity with the cached locked icon. This works because setIcon is always
    // given the same cached Icon instance.
    return getIcon() == getLockedIcon();
  }
}
