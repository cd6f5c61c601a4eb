package com.rs.xbrl.common.gui;

import com.ihr.xbrl.uitools.Spacer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.TransferHandler;
import javax.swing.border.Border;

/**
 * This class is the extended GUI representation of a Dimension(List). 
 * It wraps a DimensionPanel between a drop location panel and a spacer.
 * 
 *
 */
public class DimensionPanelExt extends JPanel implements Transferable {
	/**
	 * TALLER maps to DIMENSION_PANEL_HEIGHT (26) and LOW maps to DIMENSION_PANEL_HEIGHT_LOW (20).
	 */
	public static enum HeightMode {
		TALLER, LOW
	}
	public static enum WidthMode{
		MIN_WIDTH, NORMAL
	}
    //height of the panels
    public static int DIMENSION_PANEL_HEIGHT = 26, DIMENSION_PANEL_HEIGHT_LOW = 20;
	//Dataflavor to transfer QNames between this and the TransferHandler
    static DataFlavor dimensionNameDataFlavor = null;
    static {
        try {
	       	// This is a JVM-local object reference flavor, so a drag carries the object within
	       	// this JVM only.
	       	dimensionNameDataFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=javax.xml.namespace.QName");
	       } catch (ClassNotFoundException e) {
	       }
	   }
    /**
     * This must stay below the static block, since static initializers run in textual order.
     * Placed earlier, it would capture null.
     */
    final static DataFlavor[] dataFlavors = {
     	dimensionNameDataFlavor
         };
    private static final long serialVersionUID = 1364577736758646024L;
    
    //The DropLocationPanel for the gap/offset of the actual DimensionPanel
    private DropLocationPanel dropLocationPanel = null;
    //The spacer to fill-in empty areas to space it in the inactive area
    private Spacer spacer = null;
    //the handler for drag and drop of the label
    private ClsTransferHandler th;
    //The dimension panel to encapsulate
    private DimensionPanel dp;
	//The current widthMode
    private WidthMode widthMode = WidthMode.MIN_WIDTH;
    private HeightMode heightMode = HeightMode.TALLER;
    
	/**
	 * When dp reports ComboSizeChanged, the pinned sizes are dropped so the layout can size this
	 * panel afresh.
	 */
	private PropertyChangeListener ppchl = new PropertyChangeListener() {
		// this is to make sure that when the width of the combo changes,
		// the size data is reset!
		public void propertyChange(PropertyChangeEvent evt) {
			resetGUI();
		}
	};
	
	   /**
	    * Re-fits the inner dimension panel every time this panel is resized.
	    */
	   private ComponentAdapter caDpSize = new ComponentAdapter() {
		   public void componentResized(ComponentEvent e) {
			   computeDpSize();
		   }
	   };

    //constructor
    public DimensionPanelExt(DimensionPanel dp) {
    	super();
    	this.dp = dp;
    	this.dp.setAlignmentY(Component.TOP_ALIGNMENT);
    	//initialize the defaultLayout
    	initialize();
    	// if the sizes of the things inside the dp change, we have to change some sizes inside this panel too...
    	this.dp.addPropertyChangeListener("ComboSizeChanged", ppchl);
    }

    public void setWidthMode(WidthMode w){
    	// Returns early when the mode is unchanged, so the frozen minimum size is not reset.
    	if(this.widthMode==w) return;
    	this.widthMode = w; 
    	// reset minimum size.. in case
    	setMinimumSize(null);
    	// resize
    	getWidth();
    	// The up and down border is shown only in NORMAL width.
    	getDimensionPanel().setBorderUpDown(w == WidthMode.NORMAL);
    	computeDpSize();
    }


    /**
     * Height comes only from heightMode, never from the actual bounds: 26 in TALLER and 20 in LOW.
     */
    public int getHeight() {
    	switch(this.heightMode) {
    	case TALLER:
    		return DIMENSION_PANEL_HEIGHT;
    	case LOW:
    		return DIMENSION_PANEL_HEIGHT_LOW;
    	default:
    		return DIMENSION_PANEL_HEIGHT;
    	}
    }
    
    public void setHeightMode(HeightMode heightMode) {
    	if(heightMode==this.heightMode) return;
    	// Captured before the mode changes, so the width is kept and only the height changes.
    	Dimension currentSize = getSize();
    	this.heightMode = heightMode;
    	currentSize.height = getHeight();
    	// Max, min and preferred are all pinned, so the layout cannot pick another height.
    	setMaximumSize(currentSize);
    	setMinimumSize(currentSize);
    	setPreferredSize(currentSize);
    	setSize(currentSize);
    }

    /**
     * In MIN_WIDTH, the first call freezes the layout minimum. Later calls return that same width
     * until the minimum is reset to null.
     */
    public int getWidth() {
    	switch(this.widthMode) {
    	case MIN_WIDTH:
    		if(!this.isMinimumSizeSet()) 
    			setMinimumSize(getMinimumSize());
           	return this.getMinimumSize().width;
    	default:
    		return super.getWidth();
    	}
    }

    /**
     * In NORMAL, the preferred size takes the parent's width with this panel's own height.
     */
    public Dimension getPreferredSize() {
    	if(widthMode==WidthMode.NORMAL) {
    		Dimension d = this.getSize();
    		Dimension c = this.getParent().getSize();
    		c.height = d.height;
    		DimensionPanel dpl = getDimensionPanel();
    		Dimension dpd = new Dimension(c);
    		for(Component cc : this.getComponents()) {
    			if(cc!=dpl) {
    				dpd.width-= cc.isVisible()?cc.getWidth():0;
    			}
    		}
    		Border b = this.getBorder();
    		if(b!=null) {
    			Insets i = b.getBorderInsets(this);
    			dpd.width-=i.left + i.right;
    		}
    		return c;
    	} else {
    		return this.getMinimumSize();
    	}
    }
    
    /**
     * A non-null minimum also becomes the current size. Null clears dp's fixed sizes too; dpl is
     * null after clear().
     */
    public void setMinimumSize(Dimension d) {
    	super.setMinimumSize(d);
    	if(d!=null)
    		this.setSize(d);
    	else {
    		DimensionPanel dpl = getDimensionPanel();
    		if(dpl!=null) {
        		dpl.setMinimumSize(null);
        		dpl.setMaximumSize(null);
        		dpl.setPreferredSize(null);
    		}
    	}
    }
    
    /**
     * Built from the overridden getWidth and getHeight rather than the stored bounds.
     */
    public Dimension getSize() {
    	return new Dimension(getWidth(), getHeight());
    }
    
    private void initialize() {
    	this.setSize(new Dimension(0, DIMENSION_PANEL_HEIGHT));
    	GridBagConstraints c = new GridBagConstraints ();
    	GridBagConstraints d = new GridBagConstraints ();
    	GridBagConstraints e = new GridBagConstraints ();
    	// There are three columns: drop location, dimension panel and spacer. Only the middle one
    	// takes extra width.
    	c.gridx=0;    c.gridy=0;
    	c.weighty=1; 
    	c.fill=GridBagConstraints.VERTICAL;
    	
    	d.gridx=1;    d.gridy=0;
    	d.fill=GridBagConstraints.BOTH;
    	d.weighty=1.; d.weightx=1.;

    	e.gridx=2;    e.gridy=0;
    	e.weighty=1; 
    	e.fill=GridBagConstraints.VERTICAL;
    	
    	this.setLayout(new GridBagLayout());
    	this.add(getDropLocationPanel(), c);
    	this.add(getDimensionPanel(), d);
    	this.add(getSpacer(), e);
    	this.th = new ClsTransferHandler(this, dp);
    	this.setTransferHandler(th);
        // Drops on the drop location are accepted only when the view is a DimensionalViewPanel.
        TablePanel tp = this.getDimensionPanel().getDimensionalViewPanel();
        if(tp instanceof DimensionalViewPanel)
            getDropLocationPanel().setTransferHandler(new DimensionsPaneReceiverTransferHandler(((DimensionalViewPanel)tp)));
        
        this.addComponentListener(caDpSize);
    }
    
    /**
     * The inner width is this width minus visible siblings and border insets. For example: 200
     * minus a 10 drop location, a 15 spacer and 1+1 insets gives 173.
     */
    private void computeDpSize() {
       	Dimension dthis = getSize();
       	// resize spacer & droplocation...
       	getSpacer().setHeight(dthis.height);
       	getDropLocationPanel().setHeight(dthis.height);
   		DimensionPanel dpl = getDimensionPanel();
		Dimension dpd = new Dimension(dthis);
		for(Component cc : this.getComponents()) {
			if(cc!=dpl) {
				dpd.width-= cc.isVisible()?cc.getWidth():0;
			}
		}
		Border b = this.getBorder();
		if(b!=null) {
			Insets i = b.getBorderInsets(this);
			dpd.width-=i.left + i.right;
		}
		// Sizes are applied only when they differ, which avoids needless repaints.
		if(!dpl.getSize().equals(dpd)) {
			dpl.setMinimumSize(dpd);
			dpl.setMaximumSize(dpd);
			dpl.setPreferredSize(dpd);
			dpl.setSize(dpd);
			this.repaint();
		}
    }
    
    /**
     * This method initializes dropLocationPanel
     * 
     * @return DropLocationPanel
     */
    public DropLocationPanel getDropLocationPanel() {
    	if (dropLocationPanel == null) {
    		dropLocationPanel = new DropLocationPanel(getDimensionPanel());
    		((FlowLayout)dropLocationPanel.getLayout()).setVgap(0);
    	}
    	return dropLocationPanel;
    }
    
    public void disableSpacer() {
    	getSpacer().setVisible(false);
    }

    public void enableSpacer() {
    	getSpacer().setVisible(true);
    }
    
    /**
     * 
     * @return The internal DimensionPanel
     */
    public DimensionPanel getDimensionPanel() {
    	return dp;
    }
    
    private Spacer getSpacer() {
    	if(spacer==null) {
    		spacer = new Spacer();
    		// During a spacer drag, initialDistance records the start size and each xDistance adds
    		// its offset to the start width. Starting at 120 wide, xDistance -30 gives 90.
    		// finalXDistance ends the drag.
    		class SizeManager implements PropertyChangeListener {
    			
    			Dimension size = null;
    			
    			public void propertyChange(PropertyChangeEvent evt) {
    				if("initialDistance".equals(evt.getPropertyName())) {
    					size = DimensionPanelExt.this.getSize();
    				} else if("finalXDistance".equals(evt.getPropertyName())) {
    					size = null;
    				} else if("xDistance".equals(evt.getPropertyName())) {
    					// If no initialDistance was seen, the first xDistance takes the current
    					// size as the start.
    					if(size==null) {
    						size = DimensionPanelExt.this.getSize();
    					}
    					Dimension d = new Dimension(size.width + ((Number)evt.getNewValue()).intValue(), size.height); 
    					DimensionPanelExt.this.setMaximumSize(d);
    					DimensionPanelExt.this.setMinimumSize(d);
    					DimensionPanelExt.this.setPreferredSize(d);
    					DimensionPanelExt.this.setSize(d);
    				}
    				
    			}
    			
    		}
    		SizeManager sm = new SizeManager();
    		spacer.addPropertyChangeListener(sm);
    		spacer.setAlignmentY(Component.CENTER_ALIGNMENT);
    		spacer.addHierarchyListener(new HierarchyListener() {
				
				@Override
				public void hierarchyChanged(HierarchyEvent he) {
					// A showing change drops the pinned sizes so the layout recomputes them.
					if(he.getID()==HierarchyEvent.SHOWING_CHANGED) {
						// hierarchy changed, must reset gui.
						resetGUI();
					}
				}
			});
    	}
    	return spacer;
    }

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {

		if (!isDataFlavorSupported(flavor))
            throw new UnsupportedFlavorException(flavor);

		// The panel itself is handed over as the transfer data.
		return this;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return dataFlavors;
	}

	/**
	 * return true if and only if flavor is of the type "dimension name"
	 */
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(dimensionNameDataFlavor);
	}
	
    /**
	 * Iff true, the drop location is marked in orange,
	 * iff false, no Drop-Mark is shown!
	 * @param showDropMark
	 */
	public void setShowDropMark(boolean showDropMark) {
		getDropLocationPanel().setBackground((showDropMark?Color.orange:null));
	}
	
	private void resetGUI() {
		this.setMinimumSize(null);
		this.setMaximumSize(null);
		this.setPreferredSize(null);
	}
	
	/**
	 * Listeners and handlers are detached before dp is set to null. Afterwards getDimensionPanel
	 * returns null and the panel cannot be reused.
	 */
	public void clear() {
		this.setTransferHandler(null);
		this.removeComponentListener(this.caDpSize);
		getDropLocationPanel().setTransferHandler(null);
		dp.removePropertyChangeListener("ComboSizeChanged", this.ppchl);
		dp.clear();
		this.removeAll();
		this.dp = null;
		this.ppchl = null;
		this.caDpSize = null;
	}
	
	public WidthMode getWidthMode() {
		return widthMode;
	}
	
	/**
	 * Handler to drag and drop this defaultLayout encapsulated dimension Panel 
	 */
	private static class ClsTransferHandler extends TransferHandler {
    	
		private static final long serialVersionUID = 721009601298899676L;
		private ImageIcon im = null;
    	private Transferable parent;
    	private JPanel panel;
    	private DimensionPanel dp;
    	
        public ClsTransferHandler(JPanel c, DimensionPanel dp1) {
            super();
            dp = dp1;
            panel = c;
            if(panel instanceof Transferable)
            	parent = (Transferable)panel;
            else
            	parent = null;
        }       

    	
        /**
         * Only move is supported for the JLabel of a DimensionPanelExt
         */
        public int getSourceActions(JComponent c) {
            // Copying is never offered; only MOVE is.
            return MOVE;
        }
        
        /**
         * Creates a new Transferable (this, the Host) and an ImageIcon. 
         * @param comp the Component from which a "copy" is created
         */
        protected Transferable createTransferable(JComponent comp) {
        	int x = comp.getWidth();
        	int y = comp.getHeight();
            // A BufferedImage with zero width or height throws, so no image is made for an empty
            // component.
            if(x != 0 && y != 0) {
            	im = createImage(comp);
            }
            // Drop targets stay shown for the whole drag; exportDone hides them again.
            if(dp!=null)
            	dp.getDimensionalViewPanel().setShowDropTargets(true);
            return parent;
        }

    	
		/** 
		 * Creates and returns an ImageIcon for the method createTransferable
		 */
	    private ImageIcon createImage(JComponent comp) {
	    	BufferedImage bi = new BufferedImage(comp.getWidth(), comp.getHeight(), BufferedImage.TYPE_INT_RGB);
	    	Graphics2D g2 = bi.createGraphics();
	        comp.paint(g2);
	        // The lines cover the image: on Java 9+ an image's device bounds are unbounded.
	        g2.setClip(0, 0, bi.getWidth(), bi.getHeight());
	        paintDiagonalLines(g2);    
	        g2.dispose();
	    	im = new ImageIcon(bi);
	    	return im;
	    }

	    
	    /**
	     * After export has completed (Export of something on the AWT event thread)
	     */
	    protected void exportDone(JComponent source, Transferable data, int action) {
	    	// this is symmetrical to createTransferable...
            if(dp!=null)
            	dp.getDimensionalViewPanel().setShowDropTargets(false);
	    }
	  
	    /**
	     * Returns the image icon of this component, creating it if needed
	     */
		  public Icon getVisualRepresentation(Transferable t) {
				// The image is made on demand when no drag has created one yet.
				if (im == null)
					im = createImage(panel);
				return im;
		  }
		  
		  /**
		   * Draws the diagonal lines on the existing graphics2d g2
		   */
		  private void paintDiagonalLines(Graphics2D g2) {
		  	// Lines are drawn every 5 pixels in both diagonal directions. i runs up to width plus
		  	// height so that the slanted lines also reach the far edge.
		  	Rectangle size = g2.getClipBounds();
			for (int i = 0; i < size.width + size.height; i += 5) {
				g2.drawLine(i, 0, i + size.height, size.height);
				g2.drawLine(i, 0, i - size.height, size.height);
			}
			for (int i = 0; i < size.height; i += 5) {
				g2.drawLine(0, i, size.height - i, size.height);
			}
		  }
    }
}
