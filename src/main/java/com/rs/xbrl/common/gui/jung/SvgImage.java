/*
 * Renders an SVG document into cached bitmaps at a requested pixel size. Either constructor parses
 * or accepts the document, builds its Batik graphics tree once, and calls setSize, which redraws
 * through render. render makes a 1x bitmap and, when the default screen reports a scale of 2, a 2x
 * bitmap as well. getImage returns the 1x bitmap or, on such screens, tries to wrap both bitmaps
 * in a multi-resolution image. Each draw derives the document's own size and scales the tree to
 * fill the bitmap on each axis separately.
 */
package com.rs.xbrl.common.gui.jung;

import com.ihr.xbrl.util.XMLTools;

import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.SVGDocumentBridge;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.bridge.ViewBox;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.dom.svg.SVGOMDocument;
import org.apache.batik.ext.awt.RenderingHintsKeyExt;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGRect;
import org.w3c.dom.svg.SVGSVGElement;

/**
 * 
 * Wrapper class of an image loaded from an SVG file.
 *
 */
public final class SvgImage {

	/** Root graphics node of the SVG document */
	private final GraphicsNode rootSvgNode;
	/**
	 * Kept so each redraw can read the root element's view box and the document size.
	 */
	private final SVGDocument svgDocument;
	/**
	 * Width and height start at -1, so the first setSize with a real size counts as a change.
	 */
	private int width = -1;
	private int height = -1;
    /**
     * img1 is the 1x bitmap; img2 is the 2x bitmap, which stays null when the screen is not scaled
     * by 2.
     */
    private BufferedImage img1 = null;
    private BufferedImage img2 = null;

	/**
	 * Create an SVG image from URL
	 * 
	 * @param svgUrl
	 *            URL of the SVG file
	 * 
	 * @throws IOException
	 *             if something goes wrong loading SVG file
	 */
	public SvgImage(URL svgUrl, int width, int height) throws IOException {
		// sanity check
		if (svgUrl == null) {
			// A missing class-path resource yields a null URL, and it is reported here as an
			// IOException instead of failing later in the parser.
			throw new IOException ("URL parameter cannot be null, missing resource or wrong resource name?");
		}
		// open svg document
		String xmlParserClassName = XMLResourceDescriptor.getXMLParserClassName();
		// The document is parsed with the XML parser class that Batik is configured to use.
		SAXSVGDocumentFactory documentFactory = new SAXSVGDocumentFactory(xmlParserClassName);
		this.svgDocument = (SVGDocument) documentFactory.createDocument(svgUrl.toString());

		// create GraphicsNode
		this.rootSvgNode = getRootNode(svgDocument);
		setSize(width, height);
	}

	
	/**
	 * Detects a display scale of 2 by reading the default screen device's private "scale" field by
	 * reflection. Any other value, a missing field, an access failure or a headless environment
	 * yields false.
	 */
	private static boolean isRetina() {
		try {
	    GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
	    try {
	        Field field = device.getClass().getDeclaredField("scale");
	        if (field != null) {
	            field.setAccessible(true);
	            Object scale = field.get(device);

	            // Only an Integer equal to 2 counts as a scaled screen.
	            if (scale instanceof Integer && ((Integer)scale).intValue() == 2) {
	                return true;
	            }
	        }
	    } catch (NoSuchFieldException ignore) { } 
	    	catch (Exception e) { XMLTools.noopExceptionIgnored(e); }
		} catch (HeadlessException ex) {}
	    return false;
	}

	/**
	 * Create an SVG image from SVGDocument
	 * 
	 * @param svgDocument
	 *            SVGDocument
	 */
	public SvgImage(SVGDocument svgDocument, int width, int height, boolean c) {
		this.svgDocument = svgDocument;
		this.rootSvgNode = getRootNode(this.svgDocument);
		setSize(width, height);
	}

	/**
	 * Each call builds the tree with its own bridge context and a default user agent.
	 */
	private static GraphicsNode getRootNode(SVGDocument svgDocument) {
		UserAgentAdapter userAgent = new UserAgentAdapter();
		BridgeContext ctx = new BridgeContext(userAgent);
		GVTBuilder builder = new GVTBuilder();
		return builder.build(ctx, svgDocument);
	}

	/**
	 * @return the rootSvgNode
	 */
	public GraphicsNode getRootSvgNode() {
		return rootSvgNode;
	}

	/**
	 * @return the svgDocument
	 */
	public SVGDocument getSvgDocument() {
		return svgDocument;
	}

	/**
	 * Cached bitmaps are dropped when either dimension changes. render then draws new ones on
	 * every call, even when the size is unchanged.
	 */
	public void setSize(int width, int height) {
		if (this.width != width) {
			img1 = null;
			img2 = null;
			this.width = width;
		}
		if (this.height != height) {
			img1 = null;
			img2 = null;
			this.height = height;
		}
		render();
	}
	
	/**
	 * The screen scale is checked again on each render rather than cached.
	 */
	private void render() {
		if (isRetina()) {
			img1 = getScaledImage(1, width, height);
			img2 = getScaledImage(2, width, height);			
		} else {
			img1 = getScaledImage(1, width, height);
			img2 = null;
		}
	}
	
	/**
	 * The screen scale is checked again here. If the multi-resolution class or its two-image
	 * constructor cannot be reached, the 1x bitmap is returned.
	 */
	public Image getImage() {
		if (isRetina()) {
			try {

			    Class<?> mrImageClass = Class.forName("sun.awt.image.MultiResolutionToolkitImage");

			        if (mrImageClass != null) {
			            return (Image)mrImageClass.getConstructor(Image.class, Image.class).newInstance(img1, img2);
			        }
			    
			} catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException
					| IllegalAccessException | IllegalArgumentException | InvocationTargetException ignore) { }
		}
		return img1;		
	}

	/**
	 * Draws the tree into a new ARGB bitmap of w*scale by h*scale pixels, truncated to int. For
	 * example, w=32 and h=16 at scale 2 give a 64x32 bitmap.
	 */
	private BufferedImage getScaledImage(float scale, int w, int h) {
		final float scaledWidth = w * scale;
		final float scaledHeight = h * scale;
		final BufferedImage image = new BufferedImage((int) scaledWidth, (int) scaledHeight, BufferedImage.TYPE_INT_ARGB);

		// Create a transform which scales the image area's coordinate space
		// to the coordinate space starting at (0, 0) for the image to be
		// rendered (the actual image width and height in the image buffer).
		final Graphics2D graphics2d = (Graphics2D) image.getGraphics();
		try {
			graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);

			int docWidth = -1;
			int docHeight = -1;

			// Get the svg document's width and height as defined by its view box or the bounds of geometry in the document
			final SVGSVGElement rootNode = this.svgDocument.getRootElement();

			// set when the document size cannot be read from the bridge context
			boolean opendialog = false;
			// The document size comes from the bridge context that Batik attached to the document,
			// read from its private "ctx" field by reflection. If that reflection fails, the view
			// box or the bounding box is used instead.
			if (this.svgDocument instanceof SVGOMDocument) {
				final SVGOMDocument svgd = (SVGOMDocument) this.svgDocument;
				final SVGDocumentBridge svgdb = (SVGDocumentBridge) svgd.getSVGContext();

				try {
					final Field bridgeContextField = SVGDocumentBridge.class.getDeclaredField("ctx");
					bridgeContextField.setAccessible(true);
					final BridgeContext ctx = (BridgeContext) bridgeContextField.get(svgdb);
					Dimension2D size = ctx.getDocumentSize();
					docWidth = (int) size.getWidth();
					docHeight = (int) size.getHeight();
				} catch (NoSuchFieldException | SecurityException | IllegalArgumentException
						| IllegalAccessException e) {
					opendialog = true;
				}
			}
			if (opendialog) {
				try {

					// Sizes are rounded up, so a view box 99.2 wide gives 100. A missing view box
					// surfaces as a NullPointerException and falls back to the root element's
					// bounding box.
					final SVGRect viewBox = rootNode.getViewBox().getBaseVal();					
					docWidth = (int) Math.ceil(viewBox.getWidth());
					docHeight = (int) Math.ceil(viewBox.getHeight());
				} catch (final NullPointerException npe) {
					final SVGRect rootBounds = rootNode.getBBox();
					docWidth = (int) Math.ceil(rootBounds.getWidth());
					docHeight = (int) Math.ceil(rootBounds.getHeight());
				}
			}
			
			// Maps document units to bitmap pixels per axis. A 100x50 document drawn into a 64x32
			// bitmap gives 0.64 on both axes.
			final double scaleX = scaledWidth / (double) docWidth;
			final double scaleY = scaledHeight / (double) docHeight;

			final AffineTransform scaleTransform = new AffineTransform();
			scaleTransform.scale(scaleX, scaleY);
			UserAgentAdapter userAgent = new UserAgentAdapter();
			final AffineTransform AT = ViewBox.getViewTransform(null, rootNode, docWidth, docHeight,
					new BridgeContext(userAgent));
			AT.concatenate(scaleTransform);
			// Let Batik know which buffered image it renders into
			graphics2d.setRenderingHint(RenderingHintsKeyExt.KEY_BUFFERED_IMAGE, new WeakReference<BufferedImage>(image));

			// Only the scale transform is applied to the graphics before painting.
			graphics2d.transform(scaleTransform);

			this.rootSvgNode.paint(graphics2d);
		} finally {
			// The graphics context is released even if painting throws.
			graphics2d.dispose();
		}
		return image;
	}
}
