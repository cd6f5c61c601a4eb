/*
 * Writes the rendering hints of the active instance pane into a new generic linkbase file.
 * exportToLinkbase builds a job that creates the linkbase at the file's URI and loads the render
 * hints schema if the DTS lacks it. For view modes 1, 2 and 4 in turn, the job turns each
 * GuiExporter hint of each role shown in that view into a RenderHints resource, linked from the
 * role by the schema's arcrole, and then saves. The job runs on a new thread inside
 * BackgroundProcessWithGui, with Swing tasks for the wait cursor and the default cursor.
 * processAxis copies each axis's dimension names into a hint.
 */
package com.rs.xbrl.gui.renderhints;

import com.ihr.xbrl.gui.basic.BackgroundProcessWithGui;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.errors.DTSDiscoveryException;
import com.ihr.xbrl.om.errors.XBRLSerializationException;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.exLinks.GenericLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.renderhints.RenderHints;
import com.ihr.xbrl.om.renderhints.StaticRole;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XBRLTaxonomy;
import com.rs.xbrl.common.gui.InstanceDocumentPane;
import com.rs.xbrl.common.gui.PaneDataProvider;

import java.awt.Cursor;
import java.io.File;
import java.net.URI;
import java.util.Collection;

/**
 * Contains methods which provide support when working with the render hints taxonomy
 * schema.
 */
public class RenderHintsGuiBridge {
	
	/**
	 * Method which syncronizes the active document render hints into a linkbase.
	 * 
	 * @param file The linkbase file to save to.
	 * @param pdp
	 */
	public static void exportToLinkbase(File file, PaneDataProvider pdp){
		// Without a data provider or an open instance pane, the method returns and nothing is
		// exported.
		if(pdp == null) return;
		final InstanceDocumentPane idp = pdp.getInstanceDocumentPane();
		if(idp == null) return;
				
		 // Each early return in this job leaves lb.save() uncalled, so a failure at any step saves
		 // nothing.
		 BackgroundProcessWithGui.RunInThisThread process = new BackgroundProcessWithGui.RunInThisThread(){
			@Override
			public void run() {
				pdp.getFrameForDialogs().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				//get a link base.
				DTSContainer dts = pdp.getDTS();
				
				XBRLLinkbase lb = new XBRLLinkbase(dts,true); 
				try {
					// The linkbase takes the target file's URI before any content is added, and a
					// discovery failure aborts the export.
					lb.setURI(file.toURI());
				} catch (DTSDiscoveryException e1) {
					ExceptionDialog.showMessage(e1);
					return;
				}

				// One generic extended link under the standard link role holds every hint
				// relationship created below.
				GenericLinkbase glb = new GenericLinkbase(
								lb, dts.getStaticRoleTypeByURI("http://www.xbrl.org/2003/role/link"));
				
				// Attached to the document root before it is filled, so the relationships added
				// later belong to a link already in the linkbase.
				lb.getDocumentRootNode().addExtendedLink(glb);
				
				//get the rendering hints for each shown role.
				GuiExporter renderHintsMaker = new GuiExporter(pdp);
				
				// The schema supplies the arcrole. It is looked up by URI first and late-loaded
				// only if the DTS does not already contain it.
				XBRLTaxonomy tax = dts.getTaxonomyByURI(URI.create("http://www.reportingstandard.com/2014/RSRenderHints.xsd"));
				
				//they may have already loaded this schema, or maybe not.
				if(tax == null){
					try {
						tax = XBRLTaxonomy.LateLoadXBRLTaxonomy(dts, URI.create("http://www.reportingstandard.com/2014/RSRenderHints.xsd"), false, null);
					} catch (DTSDiscoveryException e) {
						ExceptionDialog.showMessage(e);
						return;
					}
				}
				
				// Every relationship below uses this arcrole, from a role to a RenderHints
				// resource.
				XBRLArcroleType arcrole = tax.getArcroleTypeByURI("http://reportingstandard.com/arcrole/2014/role-hints");
				
				//first, BOM and columns
				for(XBRLRoleType parentRole : idp.getRolesForView(1)){
					// Hints for view mode 1 carry only the view mode and the preferred flag.
					for(GuiExporter.ExporterRenderingHints rh : renderHintsMaker.getRenderHints(parentRole,1)){
						RenderHints hint = new RenderHints(glb);
						hint.setViewMode(1);  hint.setPreferred(rh.preferred);;

						XMLFragment roleType = parentRole;
						// Static or virtual roles are wrapped in a StaticRole built on this
						// linkbase so the arc has a fragment to start from; other roles are used
						// as they are.
						if( parentRole.isStatic() || parentRole.isVirtual()){
							roleType = new StaticRole(glb,parentRole.getRoleAndArcroleURI());
						}
						try {
							// A validation failure ends the whole export, and hints already built
							// are not saved.
							XBRLRelationship.make(glb, GenericLinkbase.standard_arc, roleType, hint, arcrole, null, false);
						} catch (XBRLValidationException e) {
							ExceptionDialog.showMessage(e);
							return;
						}
					}
				}
				
				//next, facts
				for(XBRLRoleType parentRole : idp.getRolesForView(2)){
					for(GuiExporter.ExporterRenderingHints rh : renderHintsMaker.getRenderHints(parentRole,2)){
						RenderHints hint = new RenderHints(glb);
						hint.setViewMode(2);
						// The fact view's fragment is taken as an item concept; when it is null,
						// no primary concept is set.
						XBRLItem conceptPrimary = (XBRLItem) rh.fragment;
						if(conceptPrimary != null) hint.setPrimary(conceptPrimary.getQName());
	
						// Each axis stores its dimensions in order under its own name, "x", "y" or
						// "z".
						processAxis(hint, "x", rh.rolePp.getX()); //$NON-NLS-1$
						processAxis(hint, "y", rh.rolePp.getY()); //$NON-NLS-1$
						processAxis(hint, "z", rh.rolePp.getZ()); //$NON-NLS-1$

						hint.setPreferred(rh.preferred);
						XMLFragment roleType = parentRole;
						if( parentRole.isStatic() || parentRole.isVirtual()){
							roleType = new StaticRole(glb,parentRole.getRoleAndArcroleURI());
						}
						try {
							XBRLRelationship.make(glb, GenericLinkbase.standard_arc, roleType, hint, arcrole, null, false);
						} catch (XBRLValidationException e) {
							ExceptionDialog.showMessage(e);
							return;
						}
					}
				}

				//next, articles.
				for(XBRLRoleType parentRole : idp.getRolesForView(4)){
					// Article hints, like those for mode 1, carry only the view mode and the
					// preferred flag.
					for(GuiExporter.ExporterRenderingHints rh : renderHintsMaker.getRenderHints(parentRole,4)){
						RenderHints hint = new RenderHints(glb);
						hint.setViewMode(4);
						hint.setPreferred(rh.preferred);
						XMLFragment roleType = parentRole;
						if( parentRole.isStatic() || parentRole.isVirtual()){
							roleType = new StaticRole(glb,parentRole.getRoleAndArcroleURI());
						}
						try {
							XBRLRelationship.make(glb, GenericLinkbase.standard_arc, roleType, hint, arcrole, null, false);
						} catch (XBRLValidationException e) {
							ExceptionDialog.showMessage(e);
							return;
						}
					}
				}
				
				//save.
				try {
					// Reached only when every relationship for all three views was created.
					lb.save();
				} catch (XBRLSerializationException e) {
					ExceptionDialog.showMessage(e);
					return;
				}
			}
		};
		// The first Swing task sets the wait cursor and the last restores the default cursor, with
		// process passed between them.
		BackgroundProcessWithGui bpwg = new BackgroundProcessWithGui(
				new BackgroundProcessWithGui.GUITask(){
					@Override
					public void runInSwingThread() {
						pdp.getFrameForDialogs().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					}
				},
				process,
				new BackgroundProcessWithGui.GUITask(){
					@Override
					public void runInSwingThread() {
						pdp.getFrameForDialogs().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}					
				}
				);
		// The export runs on its own named thread, so this method returns without waiting for the
		// file to be written.
		Thread t = new Thread(bpwg,"ExportRenderHints"); //$NON-NLS-1$
		t.start();
	}

	/*
	 * Sets the axes for the hints object.
	 */
	private static void processAxis(RenderHints hints,
			String dimensionTypeName, Collection<GuiExporter.DimensionAndMemberPair> axis) 
		{
		// Positions start at 1: two pairs on x give x positions 1 and 2. An empty axis sets
		// nothing.
		int axisNum = 1;
		for(GuiExporter.DimensionAndMemberPair dap : axis){
			// Only the dimension's name is stored; the member of each pair is not used.
			hints.setAxisDimension(dimensionTypeName, axisNum, dap.getDimension().getName());
			axisNum++;
		}
	}
}
