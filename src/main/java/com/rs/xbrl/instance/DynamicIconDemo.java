/*
 * Shows a filled rectangle icon whose width and height follow two sliders. The icon keeps no size
 * of its own: each size query reads the sliders directly. One change listener is attached to both
 * sliders and repaints the label, so every slider move repaints the icon at the sliders' current
 * values.
 */
package com.rs.xbrl.instance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DynamicIconDemo {

  public static void main(String args[]) {
    // Both sliders run from 1 to 150 and start at 75. They are the only source of the icon's size,
    // so this range bounds it.
    final JSlider width = new JSlider(SwingConstants.HORIZONTAL, 1, 150, 75);
    final JSlider height = new JSlider(SwingConstants.VERTICAL, 1, 150, 75);

    class DynamicIcon implements Icon {

      private Color color;

      public DynamicIcon(Color c) {
        this.color = c;
      }

      /**
       * The width is read live from the slider on every call, so painting and layout always see
       * the latest value.
       */
      public int getIconWidth() {
        return width.getValue();
      }

      public int getIconHeight() {
        return height.getValue();
      }

      public void paintIcon(Component c, Graphics g, int x, int y) {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        // Drawing with size minus one keeps the outline inside the icon, because drawRect covers
        // one more pixel than its width. At 75 the fill covers 74 pixels and the outline spans 75.
        g.fillRect(x,y,getIconWidth() - 1,getIconHeight() - 1);
        // An alpha of 128 gives a half-transparent black border over the fill colour.
        g.setColor(new Color(0,0,0,128));
        g.drawRect(x,y,getIconWidth() - 1,getIconHeight() - 1);
      }
    }
    final DynamicIcon icon = new DynamicIcon(new Color(196,0,0));
    final JLabel dynamicLabel = new JLabel(icon);

    class Updater implements ChangeListener {

      public void stateChanged(ChangeEvent e) {
        // The label gets no other signal when a slider moves, so without this repaint the icon
        // would keep its old size on screen.
        dynamicLabel.repaint();
      }
    }
    Updater updater = new Updater();
    width.addChangeListener(updater);
    height.addChangeListener(updater);

    JFrame f = new JFrame();
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    Container cp = f.getContentPane();
    cp.setLayout(new BorderLayout());
    cp.add(width,BorderLayout.NORTH);
    cp.add(height,BorderLayout.WEST);
    cp.add(dynamicLabel,BorderLayout.CENTER);
    f.setSize(210,210);
    f.setVisible(true);
  }
}
