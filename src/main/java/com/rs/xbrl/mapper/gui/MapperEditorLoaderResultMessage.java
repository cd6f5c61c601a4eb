package com.rs.xbrl.mapper.gui;

import com.ihr.xbrl.om.instance.XBRLFact;

/**
 * This class is used to create messages from the result of a xbrl instance loader.
 * 
 * */
public class MapperEditorLoaderResultMessage {

	/** Type of messages */
	public static final int TEXT_MESSAGE = 0;
	/**
	 * FACT_MESSAGE holds an XBRLFact and an event id. TEXT_MESSAGE holds a String and leaves the
	 * identifier null.
	 */
	public static final int FACT_MESSAGE = 1;
	
	/** Type of message */
	private int type;
	
	/** Message */
	private Object object = null;
	
	/** Event ID */
	private String identifier = null;
	
	/**
	 * Constructor for text messages you want to show to the Mapper Editor.
	 * @param message
	 */
	public MapperEditorLoaderResultMessage(String message) {
		type = TEXT_MESSAGE;
		object = message;
	}

	/**
	 * Constructor for Fact messages you want to show to the Mapper Editor.
	 * @param eventID
	 * @param message
	 */
	public MapperEditorLoaderResultMessage(String eventID, XBRLFact message) {
		type = FACT_MESSAGE;
		identifier = eventID;
		object = message;
	}	
	
	/**
	 * Returns the message type.
	 * @return type of message.
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Returns the object from the result.
	 * @return object.
	 */
	public Object getObject() {
		return object;
	}
	
	/**
	 * Returns the event ID.
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Object to string.
	 */
	public String toString() {
		// Text messages print as they are. Fact messages show the event id and the fact's XPointer
		// path.
		if (object instanceof String) {
			return (String)object;
		} else if (object instanceof XBRLFact){
			
			return "Process fact Event ID:" + identifier + 
			" Fact: " + ((XBRLFact) object).getXPointerXPath2Scheme();
		} else {
			return "Unknown object type";
		}
	}
	
}
