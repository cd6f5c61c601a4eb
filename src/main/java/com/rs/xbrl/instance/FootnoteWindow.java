/*
 * A borderless pale-yellow popup that holds an editable footnote text, sizes itself to that text
 * and is moved, resized or closed through mouse gestures on hotspots it paints itself. setText and
 * each insert or removal in the pane's document call resizeText, which measures the text with
 * TextTools and keeps the size within fixed bounds. One mouse adapter holds a gesture state:
 * checkStatus classifies the pointer position, a left-button press turns CANMOVE or CANRESIZE into
 * MOVE or RESIZE, and drags apply the offset from the captured reference points. A click on the
 * close box hands the edited text to the registered callback and then disposes the window.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.util.TextTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class FootnoteWindow extends JWindow {

	private static final long serialVersionUID = 8943905422745817831L;
	private JPanel jContentPane = null;
	private JEditorPane jEditorPane = null;
	private OnFootnoteWindowClose 	onClose = null;
	/**
	 * Height of the drag header strip painted along the top; the text pane's top inset of 10 keeps
	 * the text below it.
	 */
	private final int topMarginPixels = 8;
	private final int maxWidth  = 450;
	private final int minWidth  = 260;
	private final int maxHeight = 300;
	private final int minHeight = 46;

	enum GestureStatus {
		CANRESIZE, CANMOVE, CANCLOSE, DETECT, MOVE, RESIZE
	}

	public static void main(String args[]) {

		FootnoteWindow window = new FootnoteWindow((Frame) null);
		window.setText("Hola Mundo!");
		window.setVisible(true);
	}

	
	
	public FootnoteWindow(Frame owner) {
		super(owner);
		initialize();
	}

	public FootnoteWindow(Window owner) {
		super(owner);
		initialize();
	}

	public void paint(Graphics g) {
		super.paint(g);

		int W = getWidth();
		int H = getHeight();

		g.setColor(Color.yellow);
		// Resize grip: a triangle 9 pixels on each side in the bottom-right corner, with three
		// grey grip lines drawn over it.
		Polygon resize = new Polygon(new int[] { W - 9, W, W },
				new int[] { H, H - 9, H }, 3);
		g.fillPolygon(resize);

		g.setColor(Color.GRAY);
		for (int a : new int[] { 9, 6, 3 })
			g.drawLine(W - a, H, W, H - a);

		// The header starts at two thirds of the width: with W = 260, midx is 174, so the orange
		// band has a slanted left end from x = 166 and runs to the right edge.
		int midx = (int) (W * 0.67f);
		
		Polygon header = new Polygon(
				new int[] { midx - topMarginPixels, W, W, Math.max(topMarginPixels, midx) },
				new int[] { 0, 0, topMarginPixels, topMarginPixels },
				4);

		g.setColor(Color.orange);
		g.fillPolygon(header);

		g.setColor(Color.GRAY);
		g.drawLine(Math.max(topMarginPixels,midx), topMarginPixels, W, topMarginPixels);
		g.drawLine(midx - topMarginPixels, 0, midx, topMarginPixels);

		g.setColor(Color.red);
		// Red close box; checkStatus tests a 6 by 6 rectangle at the same origin, so the clickable
		// area is slightly larger than the drawn box.
		g.fillRect(W - 7, 2, 4, 4);

		g.setColor(Color.GRAY);
		g.drawRect(W - 7, 2, 4, 4);

	}

	private void initialize() {

		setBackground(new Color(255, 255, 204));
		// Starts at the minimum size until text is set.
		setSize(minWidth, minHeight);
		setContentPane(getJContentPane());

		WindowMouseAdapter adapter = new WindowMouseAdapter();
		addMouseMotionListener(adapter);
		addMouseListener(adapter);

	}

	public void runOnClose()
	{
		// Nothing happens if no callback was registered through onEditionEnd.
		if (onClose!=null)
			onClose.executeAction(getJEditorPane().getText());
	}
	
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

			gridBagConstraints1.insets = new Insets(10, 0, 0, 0);
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.gridx = 0;
			jContentPane = new JPanel();
			jContentPane.setBackground(new Color(255, 255, 204));
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setBorder(BorderFactory.createEmptyBorder());
			jContentPane.add(getJEditorPane(), gridBagConstraints1);
		}
		return jContentPane;
	}

	private JEditorPane getJEditorPane() {
		if (jEditorPane == null) {
			jEditorPane = new TransparentEditorPane();
			jEditorPane.setEditable(true);
		}
		return jEditorPane;
	}

	private void resizeText(String text) {
		FontMetrics fm = getJEditorPane().getFontMetrics(
				getJEditorPane().getFont());
		TextTools.ClsStringWidthAndLines lines = TextTools.computeStringMultilineWidth(fm,
				text);
		int countLines = 0;
		// Adds lines for text wider than maxWidth, which will wrap: a width of 1000 gives 1000 /
		// 450 = 2 extra lines, and above 3 one more is added, so 1800 gives 5.
		if (lines.width > maxWidth) {
			countLines = lines.width / maxWidth;
			if (countLines > 3)
				countLines += 1;
		}

		int h = 10 + fm.getHeight() * (lines.numLines + 1 + countLines);
		// Adds 12 pixels of padding, then clamps to maxWidth; setSize raises either dimension that
		// falls below its minimum.
		lines.width += 12;
		if (lines.width > maxWidth)
			lines.width = maxWidth;
		if (h > maxHeight)
			h = maxHeight;

		setSize(lines.width > minWidth ? lines.width : minWidth, h > minHeight ? h
				: minHeight);

	}

	public void setText(String text) {
		// Sizes from the new text before setting it; the document listener then resizes again as
		// the text is inserted.
		resizeText(text);
		getJEditorPane().setText(text);
	}

	/**
	 * Replaces any callback registered earlier.
	 */
	public void onEditionEnd (OnFootnoteWindowClose proc)
	{
		this.onClose = proc;
	}
	
	private class WindowMouseAdapter extends MouseAdapter {
		GestureStatus status = GestureStatus.DETECT;
		Point refPoint1 = null;
		Point refPoint2 = null;
		Dimension refDimension = null;

		public WindowMouseAdapter() {
		}

		public void mouseDragged(MouseEvent e) {
			processMove(e);
		}

		public void mouseMoved(MouseEvent me) {
			processMove(me);
		}

		/**
		 * Uses screen coordinates, so moving the window does not shift the reference; the new
		 * location is the window location at press plus the pointer's displacement, and a resize
		 * adds that displacement to the size captured at press.
		 */
		private void processMove(MouseEvent me) {
			if (status == GestureStatus.MOVE) {
				if (refPoint1 != null && refPoint2 != null) {
					Point point = me.getLocationOnScreen();
					int x = refPoint2.x + (point.x - refPoint1.x);
					int y = refPoint2.y + (point.y - refPoint1.y);
					setLocation(x, y);
				}
			} else if (status == GestureStatus.RESIZE) {
				if (refPoint1 != null && refPoint2 != null) {
					Point point = me.getLocationOnScreen();
					int w = refDimension.width + (point.x - refPoint1.x);
					int h = refDimension.height + (point.y - refPoint1.y);
					setSize(w, h);
					repaint();
				}
			} else
				checkStatus(me);
		}

		public void mouseClicked(MouseEvent e) {
			// Closes only if the last classification, made on press and release, landed on the
			// close box.
			if(e.getClickCount()==1 && status == GestureStatus.CANCLOSE)
			{
				// CLOSE WINDOW
				runOnClose();
				dispose();
			}
		}

		public void mouseEntered(MouseEvent me) {
			if (status != GestureStatus.MOVE && status != GestureStatus.RESIZE)
				checkStatus(me);
		}

		public void mousePressed(MouseEvent me) {
			checkStatus(me);
			int button = MouseEvent.BUTTON1_DOWN_MASK;
			// Presses without the left button stop here after being classified.
			if ((me.getModifiersEx() & button) != button)
				return;

			if (status == GestureStatus.CANMOVE) {
				status = GestureStatus.MOVE;
				captureRefPoint(me);
			}

			else if (status == GestureStatus.CANRESIZE) {
				status = GestureStatus.RESIZE;
				captureRefPoint(me);
			}
		}

		private void captureRefPoint(MouseEvent me) {
			refPoint1 = me.getLocationOnScreen();
			refPoint2 = getLocation();
			refDimension = getSize();
		}

		public void mouseReleased(MouseEvent me) {
			// Reclassifying overwrites MOVE or RESIZE, which ends the gesture; clearing the points
			// stops any later drag from applying an offset.
			checkStatus(me);
			refPoint1 = null;
			refPoint2 = null;
		}

		private void checkStatus(MouseEvent me) {

			// Any held modifier key forces DETECT, so modified presses neither move, resize nor
			// close.
			if (!me.isAltDown() && !me.isControlDown() && !me.isMetaDown()
					&& !me.isShiftDown()) {

				int W = getWidth();
				int H = getHeight();
				Point point = me.getPoint();

				// The band where y is at most 9 is the move area, except for the close box; the
				// resize triangle reaches 2 pixels past the edges so that corner points still
				// count.
				if (point.y <= 9)
				{
					if(new Rectangle(W-7,2,6,6).contains(point))
						status = GestureStatus.CANCLOSE;
					else
						status = GestureStatus.CANMOVE;
				}
				else {
					Polygon resize = new Polygon(new int[] { W - 9, W + 2,
							W + 2 }, new int[] { H + 2, H - 9, H + 2 }, 3);

					if (resize.contains(point)) {
						status = GestureStatus.CANRESIZE;
					} else
						status = GestureStatus.DETECT;
				}

			} else
				status = GestureStatus.DETECT;

		}

		public void mouseExited(MouseEvent me) {
			if (status != GestureStatus.MOVE && status != GestureStatus.RESIZE)
				checkStatus(me);
		}

	}

	private class TransparentEditorPane extends JEditorPane {

		private static final long serialVersionUID = 2598831840049715980L;

		public TransparentEditorPane() {
			super();
			// Transparent so that the window's yellow background shows through behind the text.
			this.setOpaque(false);
			this.setBorder(BorderFactory.createEmptyBorder());
			this.setBackground(new Color(0, 0, 0, 0));
			this.getDocument().addDocumentListener(new FootnoteDocumentListener());
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
		}
	};

	class FootnoteDocumentListener implements DocumentListener {
		
		private void resize(Document d) {
			try {
				// Measures the whole text again on every edit; a BadLocationException leaves the
				// size unchanged.
				String text = d.getText(0, d.getLength());
				resizeText(text);
			} catch (BadLocationException e) {
			}
		}

		@Override
		public void insertUpdate(DocumentEvent event) {
			resize(event.getDocument());
		}

		@Override
		public void removeUpdate(DocumentEvent event) {
			resize(event.getDocument());
		}

		@Override
		public void changedUpdate(DocumentEvent event) {
		}
	}

	public interface OnFootnoteWindowClose {
		public void executeAction(String output);
	}

}
