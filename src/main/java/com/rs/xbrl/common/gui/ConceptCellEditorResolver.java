/*
 * Chooses which Swing table cell editor edits an XBRL fact cell, and remembers it as the current
 * editor. The constructor builds one editor of each kind, and they are shared by all cells.
 * getCellEditor(row, column, value) picks one from the fact's concept (numeric, value space, type
 * derivation or pattern) and stores it in lastEditorCache, which getCellEditor() and isEditing()
 * read back. A listener shared by all typed editors clears that cache when editing stops or is
 * cancelled, and removeEditor clears it directly. Every typed editor is a local subclass that
 * refreshes the side panes for the fact before building its component and refuses to edit while
 * the instance pane is read-only.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.interfaces.HasDateOptions;
import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.gui.interfaces.HasXBRLValidation;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLPlugInProcessor;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.value.IValueSpaceProvider;
import com.ihr.xbrl.om.xenum.ExtensibleEnumerationsProcessor;
import com.ihr.xbrl.uitools.CellEditorResolver;
import com.ihr.xbrl.util.GeneralIterable;
import com.rs.xbrl.instance.JLock;
import com.rs.xbrl.instance.XBRLConceptCellEditor;
import com.rs.xbrl.instance.XBRLConceptCellEditorBase64Binary;
import com.rs.xbrl.instance.XBRLConceptCellEditorBoolean;
import com.rs.xbrl.instance.XBRLConceptCellEditorCalculator;
import com.rs.xbrl.instance.XBRLConceptCellEditorDate;
import com.rs.xbrl.instance.XBRLConceptCellEditorExEnum;
import com.rs.xbrl.instance.XBRLConceptCellEditorFake;
import com.rs.xbrl.instance.XBRLConceptCellEditorList;
import com.rs.xbrl.instance.XBRLConceptCellEditorNonNumeric;
import com.rs.xbrl.instance.XBRLConceptCellEditorNonNumericPattern;
import com.rs.xbrl.instance.XBRLConceptCellEditorQName;
import com.rs.xbrl.instance.XBRLFactUse;
import com.rs.xbrl.instance.XBRLGFactItem;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class ConceptCellEditorResolver implements CellEditorResolver {
	/**
	 * The nine typed editors below are created once in the constructor and reused for every cell;
	 * the resolver only hands out references to them.
	 */
	private LocalXBRLConceptCellEditorCalculator calculatorEditor;
	private LocalXBRLConceptCellEditorNonNumeric nonNumericEditor;
	private LocalXBRLConceptCellEditorBoolean booleanEditor;
	private LocalXBRLConceptCellEditorBase64Binary base64Editor;
	private LocalXBRLConceptCellEditorDate dateEditor;
	private LocalXBRLConceptCellEditorList listEditor;
	private LocalXBRLContentCellEditorNonNumericPattern nonNumericEditorWithPattern;
	private LocalXBRLConceptCellEditorExEnum exEnumEditor;
	private LocalXBRLConceptCellEditorQName qnameEditor;
	/**
	 * Source of the instance pane whose editable flag gates every editor; getCellEditor(row,
	 * column, value) returns null when this is null.
	 */
	private HasInstanceDocumentPane parent;
	/**
	 * The editor last handed out, or null when no edit is active; isEditing() is only a null test
	 * on it. It is written by the resolver, by removeEditor and by the listener below.
	 */
	private TableCellEditor lastEditorCache = null;
	/**
	 * One instance is registered on each of the nine typed editors, so finishing or cancelling an
	 * edit drops the cached editor and isEditing() turns false.
	 */
	private CellEditorListener keepLastEditorCacheUpdatedListener = new CellEditorListener() {
		@Override
		public void editingStopped(ChangeEvent e) {
			lastEditorCache = null;
		}

		@Override
		public void editingCanceled(ChangeEvent e) {
			lastEditorCache = null;
		}
	};

	/**
	 * All editors share the same table, frame, validation, error handler and instance pane; only
	 * the date editor also gets the date options, and only the placeholder gets the dimensions
	 * pane data provider.
	 */
	public ConceptCellEditorResolver(JTable table,
			com.ihr.xbrl.gui.interfaces.HasXBRLValidation hasXBRLValidation,
			com.ihr.xbrl.gui.interfaces.HasErrorsHandler hasErrorsHandler,
			HasInstanceDocumentPane hasInstanceDocumentPane,
			HasDimensionsPaneDataProvider provider, HasFrame frame,
			HasDateOptions options) {
		this.parent = hasInstanceDocumentPane;
		InstanceDocumentPane pane = hasInstanceDocumentPane
				.getInstanceDocumentPane();
		calculatorEditor = new LocalXBRLConceptCellEditorCalculator(table,
				frame, hasXBRLValidation, hasErrorsHandler, pane);
		nonNumericEditor = new LocalXBRLConceptCellEditorNonNumeric(table,
				frame, hasXBRLValidation, hasErrorsHandler, pane);
		booleanEditor = new LocalXBRLConceptCellEditorBoolean(table, frame,
				hasXBRLValidation, hasErrorsHandler, pane);
		base64Editor = new LocalXBRLConceptCellEditorBase64Binary(table, frame,
				hasXBRLValidation, hasErrorsHandler, pane);
		dateEditor = new LocalXBRLConceptCellEditorDate(table, frame,
				hasXBRLValidation, hasErrorsHandler, options, pane);
		listEditor = new LocalXBRLConceptCellEditorList(table, frame,
				hasXBRLValidation, hasErrorsHandler, pane);
		// The cache starts with this placeholder, so before the first resolution getCellEditor()
		// returns it and isEditing() reports true. It is not given the cache listener, so only a
		// later resolution or removeEditor replaces it.
		lastEditorCache = new XBRLConceptCellEditorFake(table, frame,
				hasXBRLValidation, hasErrorsHandler,
				provider.getDimensionsPaneDataProvider(), pane);
		exEnumEditor = new LocalXBRLConceptCellEditorExEnum(table, frame,
				hasXBRLValidation, hasErrorsHandler, pane);
		nonNumericEditorWithPattern = new LocalXBRLContentCellEditorNonNumericPattern(
				table, frame, hasXBRLValidation, hasErrorsHandler, pane);
		qnameEditor = new LocalXBRLConceptCellEditorQName(table, frame,
				hasXBRLValidation, hasErrorsHandler, pane);

		// An editor added above without this registration would leave lastEditorCache set after
		// its edit ends, and isEditing() would keep reporting true.
		calculatorEditor.addCellEditorListener(keepLastEditorCacheUpdatedListener);
		nonNumericEditor.addCellEditorListener(keepLastEditorCacheUpdatedListener);
		booleanEditor.addCellEditorListener(keepLastEditorCacheUpdatedListener);
		base64Editor.addCellEditorListener(keepLastEditorCacheUpdatedListener);
		dateEditor.addCellEditorListener(keepLastEditorCacheUpdatedListener);
		listEditor.addCellEditorListener(keepLastEditorCacheUpdatedListener);
		exEnumEditor.addCellEditorListener(keepLastEditorCacheUpdatedListener);
		nonNumericEditorWithPattern.addCellEditorListener(keepLastEditorCacheUpdatedListener);
		qnameEditor.addCellEditorListener(keepLastEditorCacheUpdatedListener);
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column, Object value) {
		// Side panes are refreshed before the editability test, so selecting facts in a read-only
		// pane still updates the history, large text and dimensions views.
		updateDependantComponents(this.parent, value);

		// A read-only pane or a null parent returns null without touching lastEditorCache, so
		// whatever editor was cached before is still reported by getCellEditor().
		if (this.parent != null
				&& this.parent.getInstanceDocumentPane().isEditable()) {
			// Cleared first so that a value matching no branch below returns null rather than the
			// previous cell's editor. That covers a value that is not an XBRLFactUse, an empty
			// use, or a concept that is not an XBRLItem.
			lastEditorCache = null;
			if (value instanceof XBRLFactUse) {
				XBRLFactUse use = (XBRLFactUse) value;
				if (!use.isEmpty()) {
					XMLElementDefinition concept = use.getUse().getItem();
					if (concept instanceof XBRLItem) {
						// Numeric items always get the calculator editor, and none of the value
						// space or type tests apply to them.
						if (((XBRLItem) concept).isNumeric()) {
							lastEditorCache = calculatorEditor;
						} else {
							// Default for non-numeric items, kept when no later test matches.
							lastEditorCache = nonNumericEditor;
							DTSContainer dts = concept.getContainer();
							// Without a DTS container the processor scan is skipped, and only the
							// type tests decide.
							if (dts != null) {
								// a processor providing a value space for the concept selects the list editor
								Iterator i = GeneralIterable
										.asIterator((dts.getProcessors()))
										.iterator();
								while (i.hasNext()) {
									XBRLPlugInProcessor processor = (XBRLPlugInProcessor) i.next();
									if (processor instanceof IValueSpaceProvider
											&& ((IValueSpaceProvider) processor)
													.isValueSpace(concept
															.getQName())) {
										lastEditorCache = listEditor;
										// Returning here skips every type test below, so a value
										// space from any processor takes precedence over QName,
										// enumeration, boolean, date and pattern types.
										return lastEditorCache;
									}
								}
							}
							// These tests are not exclusive: each match overwrites the previous
							// choice, so the last match wins in the order QName, enumeration,
							// boolean, base64, date, list, pattern. For example, a date-derived
							// type that isNonNumericWithPattern also accepts ends with the pattern
							// editor, not the date editor.
							if (concept.getType().isDerivedFrom(
									XBRLXSDTypeDefinition.QNameItemType)) {
								lastEditorCache = qnameEditor;
							}
							if (concept.getType().isDerivedFrom(
									ExtensibleEnumerationsProcessor.enumerationItemType)) {
								lastEditorCache = exEnumEditor;
							}
							if (concept.getType().isDerivedFrom(
									XBRLXSDTypeDefinition.booleanItemType)) {
								lastEditorCache = booleanEditor;
							}
							if (concept.getType().isDerivedFrom(
									XBRLXSDTypeDefinition.base64BinaryItemType)) {
								lastEditorCache = base64Editor;
							}
							if (concept.getType().isDerivedFrom(
									XBRLXSDTypeDefinition.dateItemType)) {
								lastEditorCache = dateEditor;
							}
							// This test asks the type itself whether it is a list rather than
							// testing derivation from a base item type.
							if (concept.getType().isList()) {
								lastEditorCache = listEditor;
							}
							if (XBRLConceptCellEditor.isNonNumericWithPattern(concept
									.getType())) {
								lastEditorCache = nonNumericEditorWithPattern;
							}
						}
					}
				}
			}
			// Null here tells the caller that no editor applies to this value.
			return lastEditorCache;
		} else {
			return null;
		}
	}

	/**
	 * Resolves nothing; returns the placeholder, the editor chosen last, or null once editing has
	 * ended.
	 */
	@Override
	public TableCellEditor getCellEditor() {
		return lastEditorCache;
	}

	/**
	 * True from a resolution until the editor stops, cancels or removeEditor runs, and also before
	 * any resolution because of the constructor's placeholder.
	 */
	@Override
	public boolean isEditing() {
		return lastEditorCache != null;
	}

	/**
	 * Pushes the selected fact into the instance pane's history text, large text field and
	 * dimensional space editor. A value that is not an XBRLFactUse leaves those panes unchanged. A
	 * fact that is not an XBRLFactItem clears all three with null.
	 */
	private void updateDependantComponents(HasInstanceDocumentPane parent,
			Object value) {
		if (value instanceof XBRLFactUse) {
			XBRLFact factUsed = ((XBRLFactUse) value).getFact();
			InstanceDocumentPane pane = parent.getInstanceDocumentPane();
			InstancePaneDataProvider instancePaneDataProvider = pane
					.getInstancePaneDataProvider();
			if (factUsed instanceof XBRLFactItem) {
				instancePaneDataProvider.getHistoryTextPane().setText(
						factUsed.getHistoryAsHTMLString());
				instancePaneDataProvider.getLargeTextField().setFact(
						(XBRLFactItem) factUsed);
				instancePaneDataProvider.getXBRLFactDimensionalSpaceEditor()
						.setFact((XBRLFactItem) factUsed);
			} else {
				instancePaneDataProvider.getHistoryTextPane().setText(null);
				instancePaneDataProvider.getLargeTextField().setFact(null);
				instancePaneDataProvider.getXBRLFactDimensionalSpaceEditor()
						.setFact(null);
			}
		}
	}

	/**
	 * Drops the cached reference only; no stop or cancel call is made on the editor itself.
	 */
	@Override
	public void removeEditor() {
		lastEditorCache = null;
	}

	/**
	 * Each local subclass below adds the same two guards around its base editor. This one wraps
	 * the editor chosen for list types and for concepts that have a value space.
	 */
	private class LocalXBRLConceptCellEditorList extends
			XBRLConceptCellEditorList {
		private static final long serialVersionUID = 2859840043562424396L;

		protected LocalXBRLConceptCellEditorList(
				JTable table,
				HasFrame parent,
				HasXBRLValidation hasValidation,
				HasErrorsHandler hasErrorsHandler,
				InstanceDocumentPane _selectedAspectModelProvider) {
			super(table, parent, hasValidation, hasErrorsHandler,
					_selectedAspectModelProvider);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			// Repeated when the component is built, so the side panes follow the fact being edited
			// even when this editor was obtained from the cache rather than a fresh resolution.
			// The outer qualification makes the resolver's parent the field read, whatever members
			// the superclass declares.
			ConceptCellEditorResolver.this.updateDependantComponents(ConceptCellEditorResolver.this.parent, value);

			// Editability is checked again because the pane may have become read-only after the
			// editor was chosen; returning null then builds no editing component.
			if (!ConceptCellEditorResolver.this.parent.getInstanceDocumentPane().isEditable()) {
				return null;
			}
			return super.getTableCellEditorComponent(table, value, isSelected,
					row, column);
		}
	}

	/**
	 * Wraps the editor chosen when XBRLConceptCellEditor.isNonNumericWithPattern accepts the
	 * concept's type; it wins over every other type test.
	 */
	private class LocalXBRLContentCellEditorNonNumericPattern extends
			XBRLConceptCellEditorNonNumericPattern {
		private static final long serialVersionUID = 8624999584460455082L;

		protected LocalXBRLContentCellEditorNonNumericPattern(
				JTable table,
				HasFrame parent,
				HasXBRLValidation hasValidation,
				HasErrorsHandler hasErrorsHandler,
				InstanceDocumentPane _selectedAspectModelProvider) {
			super(table, parent, hasValidation, hasErrorsHandler,
					_selectedAspectModelProvider);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			ConceptCellEditorResolver.this.updateDependantComponents(ConceptCellEditorResolver.this.parent, value);

			// Same read-only guard as the list editor, applied to pattern-constrained values.
			if (!ConceptCellEditorResolver.this.parent.getInstanceDocumentPane().isEditable()) {
				return null;
			}
			return super.getTableCellEditorComponent(table, value, isSelected,
					row, column);
		}

	}

	/**
	 * Editor for types derived from QNameItemType, unless a later test in the resolver overrides
	 * it.
	 */
	private class LocalXBRLConceptCellEditorQName extends
			XBRLConceptCellEditorQName {

		private static final long serialVersionUID = 8624999584460455082L;

		protected LocalXBRLConceptCellEditorQName(
				JTable table,
				HasFrame parent,
				HasXBRLValidation hasValidation,
				HasErrorsHandler hasErrorsHandler,
				InstanceDocumentPane _selectedAspectModelProvider) {
			super(table, parent, hasValidation, hasErrorsHandler,
					_selectedAspectModelProvider);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			ConceptCellEditorResolver.this.updateDependantComponents(ConceptCellEditorResolver.this.parent, value);
			if (!ConceptCellEditorResolver.this.parent.getInstanceDocumentPane().isEditable()) {
				return null;
			}
			return super.getTableCellEditorComponent(table, value, isSelected,
					row, column);
		}

	}

	/**
	 * Fallback editor for non-numeric items that match no value space and no type test.
	 */
	private class LocalXBRLConceptCellEditorNonNumeric extends
			XBRLConceptCellEditorNonNumeric {
		private static final long serialVersionUID = 8624999584460455082L;

		protected LocalXBRLConceptCellEditorNonNumeric(
				JTable table,
				HasFrame parent,
				HasXBRLValidation hasValidation,
				HasErrorsHandler hasErrorsHandler,
				InstanceDocumentPane _selectedAspectModelProvider) {
			super(table, parent, hasValidation, hasErrorsHandler,
					_selectedAspectModelProvider);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			ConceptCellEditorResolver.this.updateDependantComponents(ConceptCellEditorResolver.this.parent, value);
			if (!ConceptCellEditorResolver.this.parent.getInstanceDocumentPane().isEditable()) {
				return null;
			}
			return super.getTableCellEditorComponent(table, value, isSelected,
					row, column);
		}
	}

	/**
	 * Chosen for boolean-derived types unless the base64, date, list or pattern tests also match.
	 */
	private class LocalXBRLConceptCellEditorBoolean extends
			XBRLConceptCellEditorBoolean {
		private static final long serialVersionUID = -5444271369339184099L;

		protected LocalXBRLConceptCellEditorBoolean(
				JTable table,
				HasFrame parent,
				HasXBRLValidation hasValidation,
				HasErrorsHandler hasErrorsHandler,
				InstanceDocumentPane _selectedAspectModelProvider) {
			super(table, parent, hasValidation, hasErrorsHandler,
					_selectedAspectModelProvider);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			ConceptCellEditorResolver.this.updateDependantComponents(ConceptCellEditorResolver.this.parent, value);
			if (!ConceptCellEditorResolver.this.parent.getInstanceDocumentPane().isEditable()) {
				return null;
			}
			return super.getTableCellEditorComponent(table, value, isSelected,
					row, column);
		}
	}

	/**
	 * Chosen for base64Binary-derived types unless the date, list or pattern tests also match.
	 */
	private class LocalXBRLConceptCellEditorBase64Binary extends
			XBRLConceptCellEditorBase64Binary {
		private static final long serialVersionUID = -5444271369339184099L;

		protected LocalXBRLConceptCellEditorBase64Binary(
				JTable table,
				HasFrame frame,
				HasXBRLValidation hasValidation,
				HasErrorsHandler hasErrorsHandler,
				InstanceDocumentPane _selectedAspectModelProvider) {
			super(table, frame, hasValidation, hasErrorsHandler,
					_selectedAspectModelProvider);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			ConceptCellEditorResolver.this.updateDependantComponents(ConceptCellEditorResolver.this.parent, value);
			if (!ConceptCellEditorResolver.this.parent.getInstanceDocumentPane().isEditable()) {
				return null;
			}
			return super.getTableCellEditorComponent(table, value, isSelected,
					row, column);
		}
	}

	/**
	 * The only editor that receives the HasDateOptions given to the resolver. It is chosen for
	 * date-derived types unless the list or pattern tests also match.
	 */
	private class LocalXBRLConceptCellEditorDate extends
			XBRLConceptCellEditorDate {
		private static final long serialVersionUID = 5703318689021646163L;

		protected LocalXBRLConceptCellEditorDate(
				JTable table,
				HasFrame frame,
				HasXBRLValidation hasValidation,
				HasErrorsHandler hasErrorsHandler,
				HasDateOptions options,
				InstanceDocumentPane _selectedAspectModelProvider) {
			super(table, frame, hasValidation, hasErrorsHandler, options,
					_selectedAspectModelProvider);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			ConceptCellEditorResolver.this.updateDependantComponents(ConceptCellEditorResolver.this.parent, value);
			if (!ConceptCellEditorResolver.this.parent.getInstanceDocumentPane().isEditable()) {
				return null;
			}
			return super.getTableCellEditorComponent(table, value, isSelected,
					row, column);
		}

	}

	/**
	 * Editor for every numeric item. Besides the shared guards, it also reacts to mouse clicks on
	 * a JLock child.
	 */
	private class LocalXBRLConceptCellEditorCalculator extends
			XBRLConceptCellEditorCalculator {
		private static final long serialVersionUID = 8624999584460455082L;

		protected LocalXBRLConceptCellEditorCalculator(
				JTable table,
				HasFrame frame,
				HasXBRLValidation hasValidation,
				HasErrorsHandler hasErrorsHandler,
				InstanceDocumentPane _selectedAspectModelProvider) {
			super(table, frame, hasValidation, hasErrorsHandler,
					_selectedAspectModelProvider);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			ConceptCellEditorResolver.this.updateDependantComponents(ConceptCellEditorResolver.this.parent, value);
			if (!ConceptCellEditorResolver.this.parent.getInstanceDocumentPane().isEditable()) {
				return null;
			}
			return super.getTableCellEditorComponent(table, value, isSelected,
					row, column);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * javax.swing.AbstractCellEditor#shouldSelectCell(java.util.EventObject
		 * )
		 */
		@Override
		public boolean shouldSelectCell(EventObject anEvent) {
			// Only mouse events are examined; keyboard and other events go straight to the base
			// decision.
			if (anEvent instanceof MouseEvent) {
				MouseEvent mouseEvent = (MouseEvent) anEvent;
				XBRLGFactItem component = getEditorComponent();
				// The click point is in the coordinates of the event's source component, so it is
				// converted into the editor component's space before looking up the child under
				// it. getComponentAt may return the component itself or null, and neither is a
				// JLock.
				Component subComponent = component.getComponentAt(SwingUtilities
						.convertPoint(mouseEvent.getComponent(),
								mouseEvent.getPoint(), component));
				// A click on a JLock child calls setLockClosed on it and enables the whole editor
				// component before the base class decides on selection.
				if (subComponent instanceof JLock) {
					((JLock) subComponent).setLockClosed();
					component.setEnabled(true);
				}
			}
			// The selection result is always the base class's; the lock handling above only has
			// side effects.
			return super.shouldSelectCell(anEvent);
		}
	}

	/**
	 * Chosen for types derived from the extensible enumeration item type unless the boolean,
	 * base64, date, list or pattern tests also match.
	 */
	private class LocalXBRLConceptCellEditorExEnum extends
			XBRLConceptCellEditorExEnum {
		private static final long serialVersionUID = -8460342980993882646L;

		protected LocalXBRLConceptCellEditorExEnum(
				JTable table,
				HasFrame parent,
				HasXBRLValidation hasValidation,
				HasErrorsHandler hasErrorsHandler,
				InstanceDocumentPane _selectedAspectModelProvider) {
			super(table, parent, hasValidation, hasErrorsHandler,
					_selectedAspectModelProvider);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			ConceptCellEditorResolver.this.updateDependantComponents(ConceptCellEditorResolver.this.parent, value);
			if (!ConceptCellEditorResolver.this.parent.getInstanceDocumentPane().isEditable()) {
				return null;
			}
			return super.getTableCellEditorComponent(table, value, isSelected,
					row, column);
		}
	}
}
