package com.rs.xbrl.common.gui.jung;

import edu.uci.ics.jung.visualization.control.PickingGraphMousePlugin;

import java.awt.event.MouseEvent;

public class RSpublicPickingGraphMousePlugin<V,E> extends PickingGraphMousePlugin<V, E> {

    @Override
	public void mouseDragged(MouseEvent e) { // take the initial mouse position if none was recorded
		// A drag can arrive with no recorded press; the first drag point then becomes the origin.
		if (down==null) {       
            down=e.getPoint();
		}
		super.mouseDragged(e);
	}

}
