package com.rs.xbrl.common.gui.export;

import com.rs.xbrl.common.gui.JPanelMinComponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.apache.log4j.Logger;

/**
 * Classe DragAndDropDimensionsTransferHandler. Handles drag and drop of
 * dimension panels between axes. This includes generating a draggable
 * representation of the dimension panel, as well as deciding the possible drop
 * locations.
 */
public class DragAndDropDimensionsTransferHandler extends TransferHandler
{
	private static final Logger log = Logger.getLogger(DragAndDropDimensionsTransferHandler.class);
	private static final long serialVersionUID = -169904304345588193L;
	/**
	 * Flavor for a reference to an object in the same JVM. canImport and importData accept only
	 * this flavor, and dataFlavors holds it alone.
	 */
	static DataFlavor dimensionNameDataFlavor = null;
	final static DataFlavor[] dataFlavors;
	static
	{
		try {
			dimensionNameDataFlavor = new DataFlavor(
		            "application/x-java-jvm-local-objectref;class=javax.xml.namespace.QName");
		} catch (ClassNotFoundException e) {
		}
		dataFlavors = new DataFlavor[] { dimensionNameDataFlavor };
	}

	private ImageIcon dragImage = null;
	private Transferable parent;
	private PanelDimension dp;
	private DlgEditDimensionPositions dlgDimensionPositions;

	/**
	 * Constructor de la clase DragAndDropDimensionsTransferHandler.
	 * 
	 */
	public DragAndDropDimensionsTransferHandler(DlgEditDimensionPositions dlgDimensionPositions, PanelDimension dp) {
		// Holds the dialog whose editing role moves dimensions. Without it, every drop is refused.
		this.dlgDimensionPositions = dlgDimensionPositions;
		this.dp = dp;
		// parent is what createTransferable hands to Swing, so a dp that is not Transferable
		// offers nothing to drag.
		if (dp instanceof Transferable) {
			parent = dp;
		} else {
			parent = null;
		}
	}

	/**
	 * Metodo canImport(). De acuerdo a las banderas ya marcadas, decide si se
	 * puede efectuar la operacion de drop
	 * 
	 * @param support
	 *            .
	 * @return boolean. Indica si se puede efectuar la operacion de drop
	 */
	@Override
	public boolean canImport(TransferSupport support) {
		// Only drag-and-drop drops are accepted, not clipboard pastes.
		if (!support.isDrop()) {
			return false;
		}

		if (dlgDimensionPositions == null) {
			return false;
		}

		if (!support.isDataFlavorSupported(dimensionNameDataFlavor)) {
			return false;
		}

		PanelDimension transferData;
		try {
			transferData = (PanelDimension) support.getTransferable().getTransferData(dimensionNameDataFlavor);
			if (transferData == null) {
				return false;
			}
			// A panel dropped on itself is refused.
			if (transferData == dp) {
				return false;
			}
			// After the loop, index is the number of PanelDimension siblings of the dragged panel
			// and transferIndex is its position among them, or -1 if it is absent.
			int index = 0;
			Container lastContainer = transferData.getParent();
			Container minContainer = lastContainer;
			int transferIndex = -1;
			for (Component c : lastContainer.getComponents()) {
				if (c instanceof PanelDimension) {
					if (c == transferData) {
						transferIndex = index;
					}
					index++;
				}
			}
			int min = 0;
			// Access JPanelAxis to know if minimum exists.
			while (minContainer != null && !(minContainer instanceof JPanelMinComponents)) {
				minContainer = minContainer.getParent();
			}
			if (minContainer instanceof JPanelMinComponents) {
				min = ((JPanelMinComponents) minContainer).getMinComponents();
			}
			// With a minimum of 1 and a single dimension on the source axis, 1 <= 1 refuses the
			// move.
			if (index <= min) {
				// Do not change positions when minimum is reached.
				return false;
			}
			int locationIndex = -1;
			Component c = support.getComponent().getComponentAt(support.getDropLocation().getDropPoint());
			// A drop on the axis panel itself means the end of that axis. If the dragged panel is
			// already last there, nothing would change.
			if (c instanceof JPanelMinComponents) {
				int count = ((JPanelMinComponents) c).getComponentCount();
				if ((c == minContainer) && (transferIndex + 1 == count)) {
					// Do not change position when the result is the same.
					return false;
				}
			} else {
				// Otherwise the drop point must lie inside a PanelDimension, so this climbs from
				// the child that was hit up to that panel.
				while (!(c instanceof PanelDimension)) {
					c = c.getParent();
				}
				index = 0;
				// Positions are counted among the children of the grandparent of the handler's
				// component. A panel at 2 dropped on the panel at 3 gives 2 + 1 == 3 and is
				// refused.
				Container parent = support.getComponent().getParent().getParent();
				for (Component cTest : ((JComponent) parent).getComponents()) {
					if (cTest == c) {
						locationIndex = index;
					}
					index++;
				}
				// Do not change position when the result is the same (only on the same axis).
				// transferIndex = old position
				// locationIndex = position to move to
				if (parent == lastContainer && transferIndex + 1 == locationIndex) {
					return false;
				}
			}
		} catch (UnsupportedFlavorException ufe) {
			return false;
		} catch (IOException ioe) {
			return false;
		}
		// Shows the insertion indicator while the drop is acceptable.
		support.setShowDropLocation(true);
		return true;
	}

	/**
	 * Metodo importData(). Obtiene la dimension arrastrada y la mueve a la
	 * posicion de destino dentro del eje
	 * 
	 * @param support
	 *            .
	 */
	@Override
	public boolean importData(TransferHandler.TransferSupport support) {
		// Swing calls canImport before importData on a drop, so the minimum and same-position
		// checks are not repeated here.
		if (dlgDimensionPositions == null) {
			return false;
		}

		if (!support.isDataFlavorSupported(dimensionNameDataFlavor)) {
			return false;
		}

		PanelDimension transferData;
		try {
			transferData = (PanelDimension) support.getTransferable().getTransferData(dimensionNameDataFlavor);
			if (transferData == null) {
				return false;
			}
			if (transferData == dp) {
				return false;
			}
			int index = 0;
			Container container = transferData.getParent();
			Container minContainer = container;
			// Access JPanelAxis to know if minimum exists.
			while (minContainer != null && !(minContainer instanceof JPanelMinComponents)) {
				minContainer = minContainer.getParent();
			}
			int locationIndex = -1;
			Component c = support.getComponent().getComponentAt(support.getDropLocation().getDropPoint());
			JPanelAxis panelAxisTarget = null;
			// Dropping on the axis appends, since locationIndex is its component count.
			if (c instanceof JPanelAxis) {
				panelAxisTarget = (JPanelAxis) c;
				locationIndex = panelAxisTarget.getComponentCount();
			} else {
				while (!(c instanceof PanelDimension)) {
					c = c.getParent();
				}
				index = 0;
				panelAxisTarget = (JPanelAxis) support.getComponent().getParent().getParent();
				for (Component cTest : panelAxisTarget.getComponents()) {
					if (cTest == c) {
						locationIndex = index;
					}
					index++;
				}
			}
			dlgDimensionPositions.getEditingRole().moveDimension(transferData.getDimension(false),
					panelAxisTarget.getAxis(), locationIndex);
			dlgDimensionPositions.update();

		} catch (UnsupportedFlavorException ufe) {
			return false;
		} catch (IOException ioe) {
			return false;
		}

		support.setShowDropLocation(true);
		return true;
	}

	/**
	 * Metodo getSourceActions(). Obtiene las acciones soportadas por el objeto
	 * origen
	 * 
	 * @param component
	 *            .
	 * @return int. Acciones soportadas
	 */
	@Override
	public int getSourceActions(JComponent component) {
		// Dimensions are only moved between positions, never copied.
		return TransferHandler.MOVE;
	}

	/**
	 * Metodo createTransferable(). Genera la imagen de arrastre y devuelve la
	 * representacion transferible del panel de dimension
	 * 
	 * @param c
	 *            . Objeto del que se genera una representacion visual
	 * @return Transferable. Representacion transferible del panel
	 */
	@Override
	protected Transferable createTransferable(JComponent c) {
		int width = c.getWidth();
		int height = c.getHeight();
		// BufferedImage rejects a zero width or height, so no image is built for a component that
		// has no size yet.
		if ((width == 0) || (height == 0)) {
		} else {
			dragImage = createImage(c);
		}
		// Drop targets stay visible until exportDone hides them.
		if (dp != null) {
			dp.getDlgEditDimensionPositions().setShowDropTargets(true);
		}
		return parent;
	}

	/**
	 * Metodo createImage(). Genera una imagen para el objeto, si aun no existe
	 * 
	 * @param c
	 *            . Objeto sobre el que se quiere generar la imagen
	 * @return ImageIcon. Imagen generada
	 */
	private ImageIcon createImage(JComponent c) {
		// The image is built once per handler. Later drags reuse the first image even if the panel
		// has changed size since.
		if (dragImage == null) {
			dragImage = new ImageIcon(createBufferedImage(c));
		}
		return dragImage;
	}

	/**
	 * Metodo createBufferedImage(). Genera una BufferedImage para el objeto,
	 * cubierta de lineas diagonales
	 * 
	 * @param c
	 *            . Objeto sobre el que se quiere generar la imagen
	 * @return BufferedImage. Imagen generada
	 */
	private BufferedImage createBufferedImage(JComponent c) {
		int w = c.getWidth();
		int h = c.getHeight();

		// TYPE_INT_RGB has no alpha, so the drag image is opaque.
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		c.paint(g2);
		// The lines are drawn after painting so they lie on top of the component.
		g2.setClip(0, 0, w, h);
		paintDiagonalLines(g2);
		g2.dispose();
		return image;
	}

	/**
	 * Metodo exportDone(). Finaliza el arrastre de un objeto.
	 * 
	 * @param c
	 *            . Objeto sobre el que finaliza el arrastre.
	 * @param t
	 *            . Representacion transferible del objeto
	 * @param action
	 *            .
	 */
	@Override
	protected void exportDone(JComponent c, Transferable t, int action) {
		if (dp != null) {
			dp.getDlgEditDimensionPositions().setShowDropTargets(false);
		}
	}

	/**
	 * Metodo getVisualRepresentation(). Devuelve la representacion grafica de
	 * un objeto (la imagen de arrastre con lineas diagonales)
	 * 
	 * @param t
	 *            . Objeto al que se le obtiene una representacion visual
	 * @return Icon. Representacion visual del objeto
	 */
	@Override
	public Icon getVisualRepresentation(Transferable t) {
		// Covers a visual request made without a prior createTransferable by building the image
		// from dp.
		if (dragImage == null) {
			dragImage = createImage(dp);
		}
		return dragImage;
	}

	/**
	 * Metodo paintDiagonalLines. Pinta las lineas diagonales cuando se arrastra
	 * un objeto
	 * 
	 * @param g2
	 *            . Contexto grafico del objeto
	 */
	private void paintDiagonalLines(Graphics2D g2) {
		// Sizes come from the clip, the image: the device bounds of an image are unbounded.
		Rectangle deviceBounds = g2.getClipBounds();
		int delta = 5;
		int width = deviceBounds.width;
		int height = deviceBounds.height;

		// Diagonals are drawn every 5 pixels in both directions. Start points run up to width +
		// height so that the leftward lines still reach the right side.
		for (int i = 0; i < (width + height); i += delta) {
			g2.drawLine(i, 0, i + height, height);
			g2.drawLine(i, 0, i - height, height);
		}

		for (int i = 0; i < height; i += delta) {
			g2.drawLine(0, i, height - i, height);
		}
	}

}
