package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.uitools.CellEditorResolver;
import com.ihr.xbrl.uitools.CellRendererResolver;
import com.ihr.xbrl.util.XMLTools;
import com.rs.xbrl.instance.XBRLConceptCellEditor;
import com.rs.xbrl.instance.XBRLConceptCellRenderer;
import com.rs.xbrl.instance.XBRLFactUse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A JTable whose editors and renderers are picked by resolvers from the cell's model value. A
 * model read that throws TimeLimitExceededException is retried once the parent's DTS container has
 * finished loading.
 */
public class DimJTable extends JTable {

	/**
	 * Retry recovery of value once the container has finished loading.
	 */
	private boolean bAddRefireLater = true ;
	/**
	 * Same role for editing. These flags are false while a retry is pending, so repeated timeouts
	 * queue only one listener and one retry per table.
	 */
	private boolean bAddRefireLaterEdit = true;

	// What can happen :
	//
	// the model knows the Object, ie all the arguments to invoke the renderer/editor
	// The table knows the column (meta)class, which may be abstract, so could not be instantiated basically
	//
	// so ... the model has to provide the renderer if possible not null
	//
	private CellEditorResolver editorResolver = null;
	/**
	 * Both resolvers are null by default. Then editing is off (no editor, isEditing false) and
	 * rendering uses JTable's defaults.
	 */
	private CellRendererResolver rendererResolver = null;

	private SupportsXBRLReportEdition parent = null;

	private static final long serialVersionUID = 8393697077331764982L;

	public DimJTable(SupportsXBRLReportEdition parent) {
		super();
		this.parent = parent;
		this.setBackground(Color.WHITE);
	}

	// The default preferred size is based on unlimited size => gives ugly
	// geometry, trying to show whole table
	@Override
	public Dimension getPreferredScrollableViewportSize() {

		Dimension d = super.getPreferredScrollableViewportSize();

		// width = no wider than the preferred width of the table
		int width = Math.min(this.getPreferredSize().width, d.width);

		return new Dimension(width, d.height);

	}

	/**
	 * Unlike JTable's own version, this does not install the table header as the scroll pane's
	 * column header view. Only the border and the corner are set.
	 */
	@Override
	protected void configureEnclosingScrollPane() {
		Container p = getParent();
		if (p instanceof JViewport) {
			Container gp = p.getParent();
			if (gp instanceof JScrollPane) {
				JScrollPane scrollPane = (JScrollPane) gp;
				// Make certain we are the viewPort's view and not, for
				// example, the rowHeaderView of the scrollPane -
				// an implementor of fixed columns might do this.
				JViewport viewport = scrollPane.getViewport();
				if (viewport == null || viewport.getView() != this) {
					return;
				}
				configureEnclosingScrollPaneUI();
			}
		}
	}

	@Override
	protected void unconfigureEnclosingScrollPane() {
		Container p = getParent();
		if (p instanceof JViewport) {
			Container gp = p.getParent();
			if (gp instanceof JScrollPane) {
				JScrollPane scrollPane = (JScrollPane) gp;
				// Make certain we are the viewPort's view and not, for
				// example, the rowHeaderView of the scrollPane -
				// an implementor of fixed columns might do this.
				JViewport viewport = scrollPane.getViewport();
				if (viewport == null || viewport.getView() != this) {
					return;
				}
				// Only a corner put there by the look and feel (a UIResource) is removed.
				Component corner = scrollPane.getCorner(ScrollPaneConstants.UPPER_TRAILING_CORNER);
				if (corner instanceof UIResource) {
					scrollPane.setCorner(ScrollPaneConstants.UPPER_TRAILING_CORNER, null);
				}
			}
		}
	}

	private void configureEnclosingScrollPaneUI() {
		Container p = getParent();
		if (p instanceof JViewport) {
			Container gp = p.getParent();
			if (gp instanceof JScrollPane) {
				JScrollPane scrollPane = (JScrollPane) gp;
				// Make certain we are the viewPort's view and not, for
				// example, the rowHeaderView of the scrollPane -
				// an implementor of fixed columns might do this.
				JViewport viewport = scrollPane.getViewport();
				if (viewport == null || viewport.getView() != this) {
					return;
				}
				Border border = scrollPane.getBorder();
				// A border set by the application, i.e. not null and not a UIResource, is left
				// alone.
				if (border == null || border instanceof UIResource) {
					Border scrollPaneBorder = UIManager.getBorder("Table.scrollPaneBorder");
					if (scrollPaneBorder != null) {
						scrollPane.setBorder(scrollPaneBorder);
					}
				}
				Component corner = scrollPane.getCorner(ScrollPaneConstants.UPPER_TRAILING_CORNER);
				// The corner follows the same rule. If the look and feel names a class it is
				// instantiated, and if that fails the corner is set to null.
				if (corner == null || corner instanceof UIResource) {
					corner = null;
					Object componentObject = UIManager.get("Table.scrollPaneCornerComponent");
					if (componentObject instanceof Class) {
						try {
							corner = (Component) ((Class<?>) componentObject).newInstance();
						} catch (Exception e) {
							XMLTools.noopExceptionIgnored(e);
						}
					}
					scrollPane.setCorner(ScrollPaneConstants.UPPER_TRAILING_CORNER, corner);
				}
			}
		}
	}

	
	/**
	 * {@inheritDoc}
	 * 
	 **/
	@Override
	public TableCellEditor getCellEditor(final int row, final int column) {

		// The editor is resolved from the model value. There is no fallback to JTable's default
		// editor, so the result is null when there is no resolver or the resolver returns none.
		if (editorResolver != null) {

			Object o = null;
			try {
				o = this.getModel().getValueAt(row, column);
			} catch (TimeLimitExceededException ex) {
				if (bAddRefireLaterEdit) {
					DTSContainer dts = parent.getDTSContainer() ;
					// With no container, no retry is scheduled and the flag stays true, so the
					// next timeout tries again.
					if ( dts != null ) {
						bAddRefireLaterEdit = false;
						
						final Runnable code = new Runnable() {

							@Override
							public void run() {
								bAddRefireLaterEdit = true;
								// The retry reopens the editor on the same row and column indices.
								DimJTable.this.editCellAt(row, column);
							}
						};
						
						// is the container ready yet ?
						
						DTSContainer.Status dStatus = dts.getStatus();
						
						// If loading has already ended, in LOADED or ERROR, the retry is posted
						// straight away. Otherwise the listener waits for either status, removes
						// itself and then posts the retry.
						if ( dStatus==DTSContainer.Status.LOADED ||
						     dStatus==DTSContainer.Status.ERROR) {
							
							SwingUtilities.invokeLater(code);
							
						} else {
							dts.addPropertyChangeListener("STATUS_CHANGED", new PropertyChangeListener() {
								
								@Override
								public void propertyChange(PropertyChangeEvent evt) {
									DTSContainer.Status dStatus = dts.getStatus();
									if ( dStatus==DTSContainer.Status.LOADED ||
									     dStatus==DTSContainer.Status.ERROR ) {
										dts.removePropertyChangeListener("STATUS_CHANGED", this);
										SwingUtilities.invokeLater(code);
									}
								}
							});
						}
					}
				}
				// we could consider editor being null and/or trying to recover as well here
				return null;
			}

			TableCellEditor ce = editorResolver.getCellEditor(row, column, o);
			if (ce != null) {
				return ce;
			}
		}

		return null;

	}

	@Override
	public TableCellRenderer getCellRenderer(final int row, final int column) {
		if (rendererResolver != null) {
			Object o = null;
			try {
				o = this.getModel().getValueAt(row, column);
			} catch (TimeLimitExceededException ex) {
				if (bAddRefireLater) {
					DTSContainer dts = parent.getDTSContainer() ;
					if ( dts != null ) {
						bAddRefireLater = false;
						
						final Runnable code = new Runnable() {

							@Override
							public void run() {
								bAddRefireLater = true;
								// The renderer retry asks the parent to refresh its facts instead
								// of repainting a single cell.
								parent.updateFacts() ;
							}
						};
						
						// is the container ready yet ?
						
						DTSContainer.Status dStatus = dts.getStatus();
						
						if ( dStatus==DTSContainer.Status.LOADED ||
						     dStatus==DTSContainer.Status.ERROR) {
							
							SwingUtilities.invokeLater(code);
							
						} else {
							dts.addPropertyChangeListener("STATUS_CHANGED", new PropertyChangeListener() {
								
								@Override
								public void propertyChange(PropertyChangeEvent evt) {
									DTSContainer.Status dStatus = dts.getStatus();
									if ( dStatus==DTSContainer.Status.LOADED ||
									     dStatus==DTSContainer.Status.ERROR ) {
										dts.removePropertyChangeListener("STATUS_CHANGED", this);
										SwingUtilities.invokeLater(code);
									}
								}
							});
						}
					}
				}
				// fall back to the column class renderer until the retry has run
				return super.getCellRenderer(row, column);
			}

			TableCellRenderer cr = rendererResolver.getCellRenderer(row, column, o);
			if (cr != null) {
				return cr;
			}
		}

		// Used when there is no resolver or the resolver gives no renderer.
		return super.getCellRenderer(row, column);
	}

	@Override
	public TableCellEditor getCellEditor() {
		if (editorResolver != null) {
			return editorResolver.getCellEditor();
		}

		return super.getCellEditor();
	}

	@Override
	public boolean isEditing() {
		// Editing state comes only from the resolver. JTable's own editing component is not
		// consulted.
		if (editorResolver != null) {
			return editorResolver.isEditing();

		} else {
			return false;
		}
	}

	/**
	 * The row is ignored, so every row shares its column's class.
	 */
	public Class<?> getColumnClass(int row, int column) {
		return this.getColumnClass(column);
	}

	public void setCellEditorResolver(CellEditorResolver r) {
		editorResolver = r;
	}

	public void setCellRendererResolver(CellRendererResolver r) {
		rendererResolver = r;
	}

	public CellRendererResolver getCellRendererResolver() {
		return rendererResolver;
	}

	public CellEditorResolver getCellEditorResolver() {
		return editorResolver;
	}

	/**
	 * getToolTipText
	 * 
	 * Override the standard one to use the renderer component of the cell under the mouse.
	 * 
	 * <br>
	 * Determines the tooltip text to display from the event location.<br>
	 * The default implementation will attempt to determine the JComponent to use
	 * by obtaining the TableCellRenderer for the indicated cell.<br>
	 * If the renderer is a component, its mouse listener set will then be given
	 * the event.<br>
	 * Most components have no MouseListeners by default, so their tooltip text
	 * will then be returned to the JTable, which will display the tip.<br>
	 * If the renderer is not a component (isn't a java.awt.Component), the table
	 * cell will have no tooltip text, so the table will instead display its own
	 * tooltip, if any.
	 * 
	 * @param event
	 *            the MouseEvent indicating that a tooltip should be displayed
	 * @return the tooltip text as a String
	 */
	@Override
	public String getToolTipText(MouseEvent event) {
		int col = 0;
		int row = 0;
		Object value = null;
		
		// Locate the renderer under the event location
		col = this.columnAtPoint(event.getPoint());
		row = this.rowAtPoint(event.getPoint());

		try {
			// A timeout or NullPointerException while reading the value means no tooltip is shown
			// for this event.
			value = this.getValueAt(row, col); 
		} catch(NullPointerException ex) {
			ex.printStackTrace();
			return null;
		} catch(TimeLimitExceededException ex) {
			// just silently ignore - queries take too long
			return null;
		}
		if(value == null) {
			return null;
		}

		Component cmp = this.getCellRenderer(row, col).getTableCellRendererComponent(this, value, false, false, row, col);

		Point p = null;

		if (cmp instanceof JComponent) {
			p = event.getPoint();

			// Note: If location wildly off the table (ie a -ve location invoked
			// the tooltip ?)
			// getCellRect will return values which are off them too
			// so the event location must reflect that too !
			// Or the tooltip event is sent to the wrong cell with x,y event and cell rect not matching

			Rectangle cR = this.getCellRect(row, col, false);
			// The renderer is sized to the cell and the event moved into cell-local coordinates,
			// so point-dependent tooltips line up. Example: pointer at (130,45) over a cell at
			// (100,32) gives (30,13).
			cmp.setBounds(cR);
			event = new MouseEvent(event.getComponent(), event.getID(), event.getWhen(), event.getModifiers(), p.x - cR.x, p.y - cR.y,
					event.getClickCount(), event.isPopupTrigger());

			String tip = ((JComponent) cmp).getToolTipText(event);
			return tip;
		}

		return null;
	}

	/**
	 * Changing selection from within an editor (pressing down/up) does not have
	 * a nice behavior if the Cell is not editable ... whereas it does if it is
	 *
	 * If the target cell is not editable the current selection is kept, and an
	 * XBRLConceptCellEditor is reopened on it and given the focus.
	 */
	@Override
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {

		boolean bEditorWasOpen = false;
		TableCellEditor ce = null;
		boolean bCellEditable = this.isCellEditable(rowIndex, columnIndex);

		// When the target is not editable, the current selection is kept and the target is
		// discarded.
		if (bCellEditable == false) {
			// the cell receiving focus is not editable
			rowIndex = this.getSelectedRow();
			columnIndex = this.getSelectedColumn();
		}

		bEditorWasOpen = this.isEditing();
		if (bEditorWasOpen) {
			ce = this.getCellEditor();
		} else {
			if (bCellEditable) {
				ce = null; // do not need to close it
			} else {
				// The editor is fetched even when nothing is being edited, so it can be reopened
				// on the kept cell after the selection change.
				ce = this.getCellEditor();
			}
		}

		super.changeSelection(rowIndex, columnIndex, toggle, extend);

		if (bEditorWasOpen || bCellEditable == false) {
			if (ce != null) {
				// now selection is changed, put back the editor on the kept cell
				if ((ce instanceof XBRLConceptCellEditor) && bCellEditable == false) {
					if (this.editCellAt(rowIndex, columnIndex)) {
						// give the focus to the editor ... better UI Navigation
						((XBRLConceptCellEditor) ce).requestFocus();
					}
				}
			}
		}
	}

	/**
	 * Override standard : when the value query takes too long, the shared empty cell
	 * of the default fact renderer is returned instead.
	 */
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {

		try {
			return super.prepareRenderer(renderer, row, column);
		} catch (TimeLimitExceededException ex) {
			// This fallback requires the default renderer for XBRLFactUse to be an
			// XBRLConceptCellRenderer. Otherwise the cast throws ClassCastException.
			XBRLConceptCellRenderer cRenderer = (XBRLConceptCellRenderer) this.getDefaultRenderer(XBRLFactUse.class);
			return cRenderer.getEmptyCell();
		}

	}

	@Override
	public void removeEditor() {
		// The resolver is told after JTable has removed its own editor.
		super.removeEditor();
		if (editorResolver != null) {
			editorResolver.removeEditor();
		}

	}

}
