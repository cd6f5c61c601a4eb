/*
 * Callback contract for listeners notified that a fact's content changed.
 */
package com.rs.xbrl.instance;

public interface XBRLContentChangedEventListener {
    public void XBRLContentChanged(XBRLFactContentChangedEvent event);
}
