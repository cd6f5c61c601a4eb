/*
 * Returns a new or existing XBRL context for a member selection within a container.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLContext;

import java.util.List;

public interface HasCreateContext {
	XBRLContext createOrGetContext(List<Member<?>> selection, DTSContainer c, boolean test);
}
