/*
 * Empty type; it declares no fields, constructors or methods.
 */
package com.rs.xbrl.instance;

public class XBRLFactContentChangedEvent {

}
