/*
 * Carries a new dimensions container and an integer container type to a ContainerChangeListener;
 * both are fixed at construction.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.instance.XBRLDimensionsContainer;

public class ContainerEvent {
	private int type;
	private XBRLDimensionsContainer newContent;

	public ContainerEvent(XBRLDimensionsContainer newContent, int type) {
		this.newContent = newContent;
		this.type = type;
	}

	public XBRLDimensionsContainer getNewContent() {
		return newContent;
	}

	public int getContainerType() {
		return type;
	}
}
