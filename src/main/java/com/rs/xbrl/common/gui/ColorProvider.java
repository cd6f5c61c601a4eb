package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.DTSContainer;

import java.awt.Color;

/**
 * Colors are assigned to XBRL-relevant tags, such as Fact tags and context Id tags, so that our UI tag can match fact names and context Ids.
 */
public interface ColorProvider
{
    /**
     * The caller gives the number of distinct keys it will ask colors for.
     */
    void setMaxColors(int newNumberOfDifferentColors);
    public abstract Color getColor(Object key);
    public abstract void setColor(Object conIteo, Color color);
    public abstract Color getUnusedColor();
	void setDTS(DTSContainer oContainer);    
}
