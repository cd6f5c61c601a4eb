/*
 * Implements the notification list that pops up above the status-bar icon, as a utility window
 * holding a one-column table whose rows are read straight from the notification server. The
 * renderer paints each notification with its type icon, wrapped HTML text, tinted background and a
 * small close tab. The editor wraps a second renderer instance, and the table's motion listener
 * starts editing whichever row is under the pointer; that makes the hovered row live, so clicks
 * can hit its close box or open its links. The window follows the anchor when the owner is resized
 * and hides on focus loss unless focus went to a window inside it or the pointer is over the
 * anchor.
 */
package com.rs.xbrl.common.gui.statusbar;

import com.ihr.xbrl.notifications.Notification;
import com.ihr.xbrl.notifications.NotificationServer;
import com.ihr.xbrl.uitools.errors.TextAreaRendererGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.apache.log4j.Logger;

public class NotificationDialog extends JWindow {

	private static final Logger log = Logger.getLogger(NotificationDialog.class);
	private static final long serialVersionUID = 3990620483097618839L;
	private JTable notificationsTable;
	private JScrollPane scroll;
	/**
	 * Collects the card heights the renderer reports and yields the height applied to each table
	 * row.
	 */
	private TextAreaRendererGroup group = new TextAreaRendererGroup(0, 0);
	/**
	 * Anchor component; null until setReferenceComponentLocation is called, and relocate does
	 * nothing while it is null.
	 */
	private Component notificationClient;

	public NotificationDialog(Window owner) {
		super(owner);
		initialize();
	}

	private void initialize() {
		addWindowFocusListener(new WindowFocusListener() {

			@Override
			public void windowGainedFocus(WindowEvent e) {
			}

			@Override
			public void windowLostFocus(WindowEvent e) {
				// Focus moving into a window that descends from this one, or a click on the
				// hovered anchor, must not hide the list; in the second case the anchor's own
				// click handler toggles it.
				Window target = e.getOppositeWindow();
				if ((target != null && SwingUtilities.isDescendingFrom(target, NotificationDialog.this))
						|| (notificationClient instanceof HasIsMouseOver && ((HasIsMouseOver) notificationClient).isMouseOver())) {
					return;
				}
				setVisible(false);
			}
		});

		Window w = getOwner();
		// Only resizes of the owner trigger relocation; moving the owner does not.
		w.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
				relocate();
			}
		});

		setSize(new Dimension(225, 330));
		setType(Type.UTILITY);
		getContentPane().add(getScrollPanel(), BorderLayout.CENTER);
	}

	private void relocate() {
		if (notificationClient != null) {
			Point location = notificationClient.getLocationOnScreen();
			// Right-aligns the window with the anchor and puts its bottom at the anchor's top; an
			// anchor at (900, 700) and 20 wide gives (900-225+20, 700-330) = (695, 370).
			// getLocationOnScreen requires the anchor to be showing.
			setLocation(location.x - getWidth() + notificationClient.getWidth(), location.y - getHeight());
		}
	}

	private JScrollPane getScrollPanel() {
		if (scroll == null) {
			scroll = new JScrollPane();
			scroll.setViewportView(getNotificationsTable());
		}

		return scroll;
	}

	private JTable getNotificationsTable() {
		if (notificationsTable == null) {
			notificationsTable = new JTable(new NotificationsTableModel());
			notificationsTable.setFont(new Font("Calibri", Font.PLAIN, 10));
			// No header, because the single column holds whole notification cards.
			notificationsTable.setTableHeader(null);
			// The renderer and editor are keyed on Notification because the model reports it as
			// the column class.
			notificationsTable.setDefaultRenderer(Notification.class, new NotificationRenderer());
			notificationsTable.setDefaultEditor(Notification.class, new NotificationEditor());
			notificationsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

			notificationsTable.addMouseMotionListener(new MouseMotionListener() {

				@Override
				public void mouseMoved(MouseEvent e) {
					int column = notificationsTable.columnAtPoint(e.getPoint());
					int row = notificationsTable.rowAtPoint(e.getPoint());

					// While the pointer stays on the cell already being edited, the live editor
					// and its hover state are left alone.
					if (notificationsTable.getEditingColumn() == column && notificationsTable.getEditingRow() == row) {
						return;
					}

					// Hovering a row of the column turns that row into the editor, so the editor's
					// mouse listeners receive events; any current edit is stopped first.
					if (column == 0) {
						TableCellEditor editor = notificationsTable.getDefaultEditor(Notification.class);
						if (notificationsTable.isEditing()) {
							editor.stopCellEditing();
						}

						notificationsTable.editCellAt(row, column);
					}
				}

				@Override
				public void mouseDragged(MouseEvent e) {
				}
			});
		}

		return notificationsTable;
	}

	public void setReferenceComponentLocation(Component notificationClient) {
		this.notificationClient = notificationClient;
		// Positions the window at once, so it is placed before it is first shown.
		relocate();
	}

	/**
	 * Live view of the server's list with no copy kept; every notification change fires a full
	 * data change, so the row count and contents are read again.
	 */
	private class NotificationsTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 6626333200883706663L;

		NotificationsTableModel() {
			NotificationServer.getInstance().addNotificationsListener(new PropertyChangeListener() {

				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					fireTableDataChanged();
				}
			});
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public int getRowCount() {
			return NotificationServer.getInstance().size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return NotificationServer.getInstance().getNotification(rowIndex);
			}

			return null;
		}

		/**
		 * Every cell is editable, so hovering can turn any row into the interactive editor.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return true;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return Notification.class;
			}

			return null;
		}
	}

	/**
	 * Draws one notification card: the icon on the left, wrapped HTML text on the right, and an
	 * orange tab with a close square in the top-right corner, whose bounds paint stores in
	 * closeRectangle for hit testing.
	 */
	private class NotificationRenderer extends JPanel implements TableCellRenderer {

		private static final long serialVersionUID = -434879390130153270L;
		private JLabel label = null;
		private JTextComponent text = null;
		private Rectangle closeRectangle = null;
		private boolean onCloseRectangle = false;
		/**
		 * Fixed wrap width for the text pane; the HTML paragraph gets 4 pixels less.
		 */
		private int textWidth = 160;
		/**
		 * Height of the corner tab, also used as its slant and as the close square's offset from
		 * the right edge.
		 */
		private int topMarginPixels = 8;

		/**
		 * @return the text
		 */
		private JTextComponent getText() {
			if (text == null) {
				text = new JTextPane() {

					private static final long serialVersionUID = 8582067019155901137L;

					@Override
					public void paint(Graphics g) {
						Graphics2D g2d = (Graphics2D) g.create();
						g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

						super.paint(g2d);
						g2d.dispose();
					}

					@Override
					public void setText(String t) {
						// A fixed width with unbounded height is set before loading the HTML so
						// the preferred height is computed for wrapping at textWidth; the pane is
						// then shrunk to that height.
						setSize(textWidth, Integer.MAX_VALUE);
						super.setText(NotificationRenderer.this.toHTMLString(t, textWidth));

						int h = NotificationRenderer.this.text.getPreferredSize().height;
						setSize(textWidth, h);
					}
				};

				((JTextPane) text).setContentType("text/html");

				text.setEditable(false);
				text.setBorder(null);
				text.setOpaque(false);
				// Fully transparent, so the card's type tint shows through.
				text.setBackground(new Color(0, 0, 0, 0));
			}

			return text;
		}

		/**
		 * Wraps the message in a Calibri 11pt paragraph with a CSS width of width minus 4 pixels;
		 * 160 gives width:156px. The message is inserted unescaped, so markup in it, such as
		 * links, is rendered.
		 */
		private String toHTMLString(String msg, int width) {
			StringBuilder builder = new StringBuilder();
			builder.append("<html><body><p style=\"margin-top:0pt;font-family: Calibri;font-size:11pt;width:");
			builder.append(width - 4);
			builder.append("px\">");
			builder.append(msg);
			builder.append("</p></body></html>");

			return builder.toString();
		}

		/**
		 * @return the label
		 */
		private JLabel getLabel() {
			if (label == null) {
				label = new JLabel();
			}

			return label;
		}

		/**
		 * Column 0 holds the icon at its natural size, and column 1 takes all extra width for the
		 * text.
		 */
		NotificationRenderer() {
			super(new GridBagLayout());
			setOpaque(true);
			setBackground(UIManager.getColor("background"));

			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 0;
			c.insets = new Insets(1, 1, 2, 0);

			GridBagConstraints c2 = new GridBagConstraints();
			c2.gridx = 1;
			c2.gridy = 0;
			c2.weightx = 1;
			c2.insets = new Insets(1, 0, 2, 0);

			add(getLabel(), c);
			add(getText(), c2);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			if (value instanceof Notification) {
				Notification notification = (Notification) value;

				// Tint, icon and text are set on every call from the notification's type and
				// processed message, since one renderer instance paints every row.
				setBackground(NotificationClient.getNotificationBackgroundColor(notification));
				getLabel().setIcon(NotificationClient.getIcon(notification));
				getText().setText((notification).getProcessedMessage());
				getText().setSize(textWidth, Integer.MAX_VALUE);

				getText().setFont(notificationsTable.getFont());
				// Reports this card's preferred height and calls setRowHeight only when the
				// group's height differs from the current one, so an unchanged row starts no new
				// layout pass.
				group.setHeight(row, column, getPreferredSize().height);
				int h = group.getRowHeight(row);
				if (h != table.getRowHeight(row)) {
					table.setRowHeight(row, h);
				}

				return this;
			}

			return null;
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			int w = getWidth();
			// The tab starts at 97% of the width: for w = 200, start = 194, and the polygon runs
			// through (186,0), (200,0), (200,8) and (194,8), a slanted strip 8 pixels high.
			int start = (int) (w * 0.970f);

			Polygon poly = new Polygon(new int[] { start - topMarginPixels, w, w, Math.max(topMarginPixels, start) },
					new int[] { 0, 0, topMarginPixels, topMarginPixels }, 4);
			g.setColor(Color.orange);
			g.fillPolygon(poly);

			g.setColor(Color.GRAY);
			g.drawLine(Math.max(topMarginPixels, start), topMarginPixels, w, topMarginPixels);
			g.drawLine(start - topMarginPixels, 0, start, topMarginPixels);

			g.setColor(Color.red);
			// Close square, 4 by 4 at x = w-7 and y = 2 (193 for w = 200); it stays null until the
			// first paint.
			closeRectangle = new Rectangle(w - (topMarginPixels - 1), 2, 4, 4);
			g.fillRect(closeRectangle.x, closeRectangle.y, closeRectangle.width, closeRectangle.height);

			g.setColor(Color.GRAY);
			g.drawRect(w - (topMarginPixels - 1), 2, 4, 4);

			g.setColor(Color.BLACK);
			// The bottom line separates consecutive cards.
			int h = getHeight() - 1;
			g.drawLine(0, h, w, h);
		}

		/**
		 * Attached only to the editor's text pane, so it converts points from text-pane
		 * coordinates into card coordinates before testing the close square.
		 */
		private MouseAdapter ma = new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				if (closeRectangle != null) {
					Point ev = SwingUtilities.convertPoint(getText(), e.getPoint(), NotificationRenderer.this);
					onCloseRectangle = closeRectangle.contains(ev);
				} else {
					onCloseRectangle = false;
				}

				NotificationRenderer.this.setCursor(Cursor.getPredefinedCursor(onCloseRectangle ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
			};

			public void mouseClicked(MouseEvent e) {
				if (onCloseRectangle) {
					// Raises a CLOSENOTIFICATION property change on the card; the editor listens
					// for it and removes the notification.
					firePropertyChange("CLOSENOTIFICATION", false, true);
				} else {

					Point point = e.getPoint();
					HTMLDocument doc = (HTMLDocument) getText().getDocument();
					// Maps the click to a document position and opens the href in the system
					// browser only when that text lies inside an anchor and the desktop supports
					// browsing.
					Element element = doc.getCharacterElement(getText().viewToModel(point));
					if (element != null) {
						Object tag = element.getAttributes().getAttribute(HTML.Tag.A);
						if (tag != null && tag instanceof SimpleAttributeSet) {
							SimpleAttributeSet set = (SimpleAttributeSet) tag;
							Object attr = set.getAttribute(HTML.Attribute.HREF);
							if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
								try {
									URI uri = new URI(attr.toString());
									Desktop.getDesktop().browse(uri);
								} catch (URISyntaxException e1) {
									log.error(e1);
								} catch (IOException e1) {
									log.error(e1);
								}
							}
						}
					}
				}

			};
		};
	}

	/**
	 * Makes the hovered row interactive by returning the card of its own renderer instance,
	 * separate from the table's renderer, with the mouse adapter attached to its text pane.
	 */
	private class NotificationEditor extends AbstractCellEditor implements TableCellEditor {

		private static final long serialVersionUID = -7720800268534817802L;

		private NotificationRenderer renderer = new NotificationRenderer();
		private Notification value = null;

		NotificationEditor() {
			renderer.addPropertyChangeListener("CLOSENOTIFICATION", new PropertyChangeListener() {

				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					// Editing stops before the notification is removed from the server, so the
					// editor no longer holds the row being taken out.
					if (value != null) {
						stopCellEditing();
						NotificationServer.getInstance().removeNotification(value);
					}

				}
			});

			renderer.getText().addMouseListener(renderer.ma);
			renderer.getText().addMouseMotionListener(renderer.ma);
		}

		@Override
		public Object getCellEditorValue() {
			return value;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {

			if (value instanceof Notification) {
				// Remembers the notification so a close click knows which one to remove; any other
				// value clears it, and the close handler then does nothing.
				this.value = (Notification) value;
			} else {
				this.value = null;
			}

			// hasFocus is passed as false, so the live card looks like the rendered one.
			return renderer.getTableCellRendererComponent(table, value, isSelected, false, row, column);
		}
	}
}
