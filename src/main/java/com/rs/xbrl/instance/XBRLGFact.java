package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.LangsProviderInstance;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.errors.XBRLInconsistentDTSException;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.exLinks.FootnoteLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.uitools.ExtensibleTextMenuItem;
import com.rs.xbrl.common.gui.jung.SvgImage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.text.ParseException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.sf.saxon.value.StringValue;

import org.apache.log4j.Logger;

/**
 * This abstract class should be parent for all G classes (i.e. specific
 * editors with optional restrictions in values - such as a combo box with
 * only one allowed value) for XBRL facts.
 *
 */
public abstract class XBRLGFact extends JPanel implements ExtensibleTextMenuItem {
	
	private static Logger log = Logger.getLogger(XBRLGFact.class);
	
	private static final long serialVersionUID = 5054070910518254808L;

	protected XBRLFact fact; // the fact related to this GUI editor
	private XBRLGFactItem gFactItem = null;
	private static Icon notesIcon = null;
	
	/** Icon: a calendar */
	private static Icon calendarIcon = null;
	
	/** Icon: popup checkmark OK */
	private static Icon chkOkIcon = null;
	
	/** Icon: popup checkmark NOT OK */
	private static Icon chkNotOkIcon = null;
	
	/** Icon: question mark */
	private static Icon questionIcon = null;
	
	private boolean shouldPaintFootnoteIcon;
	private String footnoteTooltip;
	private FootnoteWindow fnWindow;
	
	private boolean bIsEditor;
	
	protected XBRLGFact() {
		this(false);
	}

	protected XBRLGFact(boolean bIsEditor) {
		super();
		shouldPaintFootnoteIcon = false;
		footnoteTooltip = null;
		fnWindow = null;
		
		// Registered before setIsEditor so that constructing with true fires it, since the field
		// starts false.
		addPropertyChangeListener("isEditor", new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				Object val = evt.getNewValue();
				if (val instanceof Boolean)
					if ((Boolean) val)
						setBackground(Color.RED);
			}
		});
		
		setIsEditor(bIsEditor);
	}

	private void updateFact() {
		try {
			// Pushes pending text into the fact; on a parse failure the fact keeps its last
			// committed state. gFactItem must be set before this runs.
			gFactItem.commitEdit();
		} catch (ParseException e) {
			// do nothing, fact will remain unknown
		}
	}
	
	private boolean canAddNotes() {
		updateFact();		
		// Blank and nil facts cannot take footnotes.
		return ((!fact.isBlank()) && !fact.isNil());
	}
	
	protected void setGFactItem(XBRLGFactItem gFactItem) {
		this.gFactItem = gFactItem;
	}

	@Override
	protected void paintChildren(Graphics g) {
		super.paintChildren(g);
		
		// Painted after the children so the icon sits on top at the panel's origin.
		if (shouldPaintFootnoteIcon) paintNotes(g);
	}

	public XBRLFact getFact() {
		return fact;
	}
	
	/**
	 * Shows the footnote text as tooltip when the mouse is over the note icon.
	 * 
	 */
	@Override
	public String getToolTipText(MouseEvent event) {
		// is there a note icon as well?
		if (!hasNotes()) return null;
		
		// event is located in the fact itself?
		Point pos = event.getPoint();
		
		// The tooltip shows only over the icon's horizontal span.
		if (pos.x > getIcon().getIconWidth()) return null;
		
		return footnoteTooltip;
	}
	
	public void setFact(XBRLFact fact) {
		this.fact = fact;
		// check if fact has footnotes associated to it and display an icon in
		// that case
		shouldPaintFootnoteIcon = false;
		// Footnote state always belongs to the current fact, so it is reset before the new fact's
		// arcs are read.
		footnoteTooltip = null;
		
		// close possible open footnote windows
		if (fnWindow != null) {
			// Disposed without runOnClose, so text still being edited for the old fact is dropped.
			fnWindow.dispose();
			fnWindow = null;
		}
		
		// Only fact-footnote arcs count as notes.
		Iterator<XBRLRelationship> rels = 
				fact.getFromRelationships(
						fact.getContainer().getStaticArcroleTypeByURI(
								"http://www.xbrl.org/2003/arcrole/fact-footnote"));
		
		if (rels.hasNext()) {
			FootnoteSet fnSet = new FootnoteSet();
			
			while (rels.hasNext()) {
				XBRLRelationship r = rels.next();
				XMLFragment res = (XMLFragment) r.getTo();
				
				if (res instanceof XBRLResource) {
					fnSet.add((XBRLResource)res);					
				}
			}

			footnoteTooltip = fnSet.toString();
			// The icon is shown only when the collected footnotes produced text.
			shouldPaintFootnoteIcon = (footnoteTooltip != null);
		}
		
		this.repaint();
	}

	public boolean hasNotes() {
		return shouldPaintFootnoteIcon;
	}
	
	private void refreshFootnoteTooltip() {
		FootnoteSet fnSet = new FootnoteSet();
		Iterator<XBRLRelationship> rels = fact.getFromRelationships(
				fact.getContainer().getStaticArcroleTypeByURI(
						"http://www.xbrl.org/2003/arcrole/fact-footnote"));
		while (rels.hasNext()) {
			XMLFragment res = (XMLFragment) rels.next().getTo();
			if (res instanceof XBRLResource) fnSet.add((XBRLResource) res);
		}
		footnoteTooltip = fnSet.toString();
	}
	
	/**
	 * Paints the note icon
	 * @param g native Graphics object
	 */
	public void paintNotes(Graphics g) {
		getIcon().paintIcon(this, g, 0, 0);
	}
	
	/**
	 * Gets (and caches) the icon for notes
	 * 
	 */
	protected static Icon getIcon() {
		// Cached in a static field; if the resource is missing or rendering fails, this returns
		// null and retries on the next call.
		if (notesIcon == null) {
			// Resolved through the context class loader, so the SVG must be on that loader's path.
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			URL resource = loader.getResource("notes-icon.svg");
			if (resource != null) {
				try {
					notesIcon = new ImageIcon(new SvgImage(resource, 16, 16).
							getImage());
				} catch (Throwable ex) {
					log.debug("SVG icon generation failed for: " + resource, ex);
				}
			}
		}
		return notesIcon;
	}
	
	/**
	 * Gets (and caches) the icon for a calendar
	 * 
	 */
	protected static Icon getCalendarIcon() {
		if (calendarIcon == null) {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			URL resource = loader.getResource("calendar.svg");
			if (resource != null) {
				try {
					// The calendar icon is 10x10, the others 16x16.
					calendarIcon = new ImageIcon(new SvgImage(resource, 10, 10).
							getImage());
				} catch (Throwable ex) {
					log.debug("SVG icon generation failed for: " + resource, ex);
				}
			}
		}
		return calendarIcon;
	}

	/**
	 * Gets (and caches) the checkmark OK icon
	 * 
	 */
	protected static Icon getChkOkIcon() {
		if (chkOkIcon == null) {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			URL resource = loader.getResource("check-ok.svg");
			if (resource != null) {
				try {
					chkOkIcon = new ImageIcon(new SvgImage(resource, 16, 16).
							getImage());
				} catch (Throwable ex) {
					log.debug("SVG icon generation failed for: " + resource, ex);
				}
			}
		}
		return chkOkIcon;
	}
	
	/**
	 * Gets (and caches) the checkmark NOT OK icon
	 * 
	 */
	protected static Icon getChkNotOkIcon() {
		if (chkNotOkIcon == null) {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			URL resource = loader.getResource("check-notok.svg");
			if (resource != null) {
				try {
					chkNotOkIcon = new ImageIcon(new SvgImage(resource, 16, 16).
							getImage());
				} catch (Throwable ex) {
					log.debug("SVG icon generation failed for: " + resource, ex);
				}
			}
		}
		return chkNotOkIcon;
	}
	
	/**
	 * Gets (and caches) the question mark icon
	 * 
	 */
	protected static Icon getQuestionIcon() {
		if (questionIcon == null) {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			URL resource = loader.getResource("question-mark.svg");
			if (resource != null) {
				try {
					questionIcon = new ImageIcon(new SvgImage(resource, 16, 16).
							getImage());
				} catch (Throwable ex) {
					log.debug("SVG icon generation failed for: " + resource, ex);
				}
			}
		}
		return questionIcon;
	}

	
	@Override
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		super.firePropertyChange(propertyName, oldValue, newValue);
	}
	
	public boolean isEditor() { return bIsEditor; }
	
	public void setIsEditor(boolean bIsEditor) {
		if (this.bIsEditor != bIsEditor) {
			this.bIsEditor = bIsEditor;
			// Fires only on a real change; the old value is always the negation of the new one.
			firePropertyChange("isEditor", !bIsEditor, bIsEditor);
		}
	}

	@Override
	public void createPopupMenu(JPopupMenu popup) {
		if (popup == null) return;
		
		// New action instances on every popup, so enabled states reflect the fact as it is now.
		Action addFootnoteAction = getAddFootnoteAction();
		Action removeFootnoteAction = getRemoveFootnoteAction();

		// checks if it should be enabled, last chance to avoid a footnote
		// to empty xbrli:item
		addFootnoteAction.setEnabled(canAddNotes());
		// Removal is offered only when the icon is shown.
		removeFootnoteAction.setEnabled(hasNotes());
			
		popup.add(new JMenuItem(addFootnoteAction));
		popup.add(new JMenuItem(removeFootnoteAction));
	}

	private Action getAddFootnoteAction() {
		return new AddFootnoteAction();
	}
	
	private Action getRemoveFootnoteAction() {
		return new RemoveFootnoteAction();
	}
	
	protected void closeFootnoteWindow() {
		if (fnWindow != null) {
			// Unlike setFact, this runs the close callback first, so the window's text is applied
			// before it is disposed.
			fnWindow.runOnClose();
			fnWindow.dispose(); fnWindow = null;
		}
	}
	
	public void clear() {
		closeFootnoteWindow();
		fact = null;
	}

	private class RemoveFootnoteAction extends AbstractAction {
		private static final long serialVersionUID = -5670780298338633850L;

		RemoveFootnoteAction() {
			super(Messages.getString("RemoveFootnoteAction.menuItem"));
			putValue(SHORT_DESCRIPTION, Messages.getString("RemoveFootnoteAction.menuItem.tooltip"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			
			// Commits pending text first so the removal works on the fact as currently edited.
			updateFact();
			
			XBRLArcroleType art = fact.getContainer().
					getStaticArcroleTypeByURI("http://www.xbrl.org/2003/arcrole/fact-footnote");
			
			// 1st. get the entire path of relationships for this fact, with
			// the removal intention
			LinkedList<XBRLRelationship> relToRemove = new LinkedList<>();
			LinkedList<XMLFragment> resToLook = new LinkedList<>();

			for (Iterator<XBRLRelationship> it = fact.getFromRelationships(art); it.hasNext(); ) {
				XBRLRelationship r = it.next();

				// Arcs and targets are collected first, so nothing is removed while the fact's
				// relationship iterator is still being walked.
				relToRemove.add(r);
				
				XMLFragment res = r.getTo();
				
				resToLook.add(res);
			}
			
			for (XBRLRelationship r : relToRemove) {
				XBRLExtendedLink link = r.getParentXBRL();
				// should not fail since it's an existing relationship
				try {
					link.removeRelationship(r);
				} catch (XBRLInconsistentDTSException e1) {
					// do nothing
				}
			}
			
			// now remove the resources (footnotes) of the arcs
			for (XMLFragment res : resToLook) {
				// Only resource targets are removed; other targets of the arcs stay in place.
				if (!(res instanceof XBRLResource)) continue;
				
				XBRLResource r = (XBRLResource) res;
				XBRLExtendedLink link = r.getParentXBRL();
				link.removeResource(r);
				// possible footnote's extended link is empty? remove it
				if (!link.getRelationships().hasNext() && link.getNumberOfResources() == 0) {
					link.getParentDocument().getDocumentRootNode().removeExtendedLink(link);
				}
			}
			
			// the easiest way is to reset relationships info using the fact
			// that was already loaded.
			setFact(fact);
			// note window, if existant, should be in sync while being shown,
			// so no closeFootnoteWindow()
		}
	}
	
	private class AddFootnoteAction extends AbstractAction {
		private static final long serialVersionUID = -2284143825101180887L;

		private class WrapXBRLResource {
			XBRLResource res = null;
		}
		
		AddFootnoteAction()
		{
			super(Messages.getString("AddFootnoteAction.menuItem"));
			putValue(SHORT_DESCRIPTION, Messages.getString("AddFootnoteAction.menuItem.tooltip"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// in case the user pressed the tab shortcut to jump to the menu
			// before committing edit. This will cause facts to be correctly
			// linked to the fact being worked on.
			if(!canAddNotes()) return;

			XBRLArcroleType art = fact.getContainer().
					getStaticArcroleTypeByURI("http://www.xbrl.org/2003/arcrole/fact-footnote");

			Iterator<XBRLRelationship> itF = fact.getFromRelationships(art);

			StringBuilder sb = new StringBuilder();

			final WrapXBRLResource res = new WrapXBRLResource();
			boolean firstTime = true;
			
			while (itF.hasNext()) {
				XBRLRelationship r = itF.next();
				XMLFragment res2 = (XMLFragment) r.getTo();
				if (res2 instanceof XBRLResource) {
					// All footnote texts are joined with ". ", e.g. "A" and "B" give "A. B".
					if (sb.length() > 0) sb.append(". ");
					sb.append(res2.getStringValue());
					// if more than one relationship, reuse at the end only
					// if it was a single relationship (fact having one footnote)
					if (res.res == null && firstTime) {
						res.res = (XBRLResource) res2;
						firstTime = false;
					} else if (res.res != null)
						res.res = null;
					else res.res = null;
				}
			}

			// try to get location that parent window has - this is a modal dialog
			// and should appear centered with that window.
			Window window = null;
			Frame frame = null;

			Component current = XBRLGFact.this;
			// Walks up the parents to find the enclosing window, which becomes the dialog's owner.
			while (window == null && frame == null && current != null) {
				if (current instanceof Window) window = (Window) current;
				else if (current instanceof Frame) frame = (Frame) current;
				else current = current.getParent();
			}

			// A previous window is disposed without running its close callback.
			if (fnWindow != null) fnWindow.dispose();
			fnWindow = new FootnoteWindow(window != null ? window : (frame != null ? frame : (Window) null));
			if (sb.toString().length() > 0)
				fnWindow.setText(sb.toString());
			fnWindow.setLocationRelativeTo(XBRLGFact.this);
			// move dialog a little to the bottom
			Point pos = fnWindow.getLocation();
			// setLocationRelativeTo centres the dialog on the panel; these offsets move its
			// top-left corner to the panel's bottom-left. With a 200x20 panel and a 300x100
			// dialog, xInc = -100+150 = 50 and yInc = 10+50 = 60.
			int xInc = -XBRLGFact.this.getWidth() / 2 + fnWindow.getWidth() / 2;
			int yInc = XBRLGFact.this.getHeight() / 2 + fnWindow.getHeight() / 2;
			fnWindow.setLocation(pos.x + xInc, pos.y + yInc);

			fnWindow.onEditionEnd(new FootnoteWindow.OnFootnoteWindowClose() {
				@Override
				public void executeAction(String content) {
					// footnote resource closure might removed a footnote that
					// would have only one footnote resource (the one being edited)
					if (res.res == null) {
						// With no footnote to reuse, empty content creates nothing.
						if (content == null || content.isEmpty()) return;

						XBRLInstance instance = getFact().getInstance();
						DTSContainer container = instance.getContainer();

						Iterator<XBRLExtendedLink> itLinkbase = instance.getDocumentRootNode().
								getExtendedLinks();

						XBRLExtendedLink link = null;

						// The instance's first extended link is reused, whatever its role; a new
						// footnote link with the standard link role is created only when there is
						// none.
						if (itLinkbase.hasNext()) {
							link = itLinkbase.next();
						} else {
							XBRLRoleType roleType = container.getStaticRoleTypeByURI("http://www.xbrl.org/2003/role/link");
							DTSBase base = container.getBase(FootnoteLinkbase.lbType, roleType);
							try {
								link = XBRLExtendedLink.createExtendedLink(instance, base);
							} catch (XBRLInconsistentDTSException e1) {
								// should not happen since this base definitely
								// was not added to current DTS
								link = null;
							}
						}
						
						if (link != null) {
							res.res = new XBRLResource(link, FootnoteLinkbase.lbResource, true);
							res.res.setValue(new StringValue(content));

							XBRLRoleType resourceRoleType = container.getStaticRoleTypeByURI("http://www.xbrl.org/2003/role/footnote");
							res.res.setRoleType(resourceRoleType);
							// The language is the first one the provider gives, or "en" when it
							// gives none.
							String lang = "en"; //default language
							for(Iterator<String> itLanguage = LangsProviderInstance.getLangsProviderInstance().getLangs();itLanguage.hasNext();) {
								lang = itLanguage.next();
								break;
							}
							res.res.setLang(lang);

							try {
								// Links the fact to the new resource with the fact-footnote
								// arcrole, so setFact will find it.
								XBRLRelationship.make(link, FootnoteLinkbase.standard_arc, getFact(), res.res, art, null, false);
							} catch (XBRLValidationException e1) {
								// do nothing - it should not occur
							}
						}

						refreshFootnoteTooltip();
						shouldPaintFootnoteIcon = true;
						repaint();

					// only one footnote (from fact) and user cleared content? remove
					// fact to resource arc and removes resource
					} else if (content == null || content.isEmpty()) {
						// If the resource has no parent link, the link is taken from its incoming
						// arcs.
						XBRLExtendedLink link = res.res.getParentXBRL();

						for (Iterator<XBRLRelationship> itR = res.res.getToRelationships();
								itR.hasNext(); ) {
							XBRLRelationship r = itR.next();
							if (link == null) link = r.getParentXBRL();
							if (link != null) {
								try {
									link.removeRelationship(r);
								} catch (XBRLInconsistentDTSException e) {
									// do nothing - it should not occur, at least
									// the user just clicked at relationship
								}
							}
						}

						if (link != null) link.removeResource(res.res);

						shouldPaintFootnoteIcon = false;
						repaint();
					// only one footnote (from fact) and user defined content
					// add this content to resource
					} else {
						// A single existing footnote is edited in place instead of being
						// recreated.
						res.res.setValue(new StringValue(content));
						refreshFootnoteTooltip();
						shouldPaintFootnoteIcon = true;
						repaint();
					}
				}
			});

			fnWindow.setVisible(true);
		}
	}
}
