/*
 * Collects loader messages in insertion order and returns that same Vector as the result;
 * sendToResult writes nothing.
 */
package com.rs.xbrl.mapper.gui;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.transform.XBRLTransformationResult;

import java.util.Vector;

import javax.xml.transform.Result;
import javax.xml.transform.TransformerException;

/**
 * The transformation result collects messages for each fact associated
 * with an event
 * 
 *
 */
public class MapperEditorTransformationResult implements XBRLTransformationResult {
	
	private Vector<MapperEditorLoaderResultMessage> messages = new Vector<MapperEditorLoaderResultMessage>();

	/**
	 * The live list is returned, so later addMessage calls show up in it.
	 */
	public Object getResult() throws TransformerException {
        return messages;
    }

    public void sendToResult(DTSContainer container, Result resultTarget) throws TransformerException {
    }
    
    public void addMessage(MapperEditorLoaderResultMessage msg){
		messages.add(msg);
	}
}
