/* Stand-in for the XBRL engine's NotificationServer: the application-wide list of notifications. Listeners
 * hear of each change on the Swing event thread, as a property change whose new value is the notification
 * added, or null when one was removed. */
package com.ihr.xbrl.notifications;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

public class NotificationServer {
	private static final NotificationServer INSTANCE = new NotificationServer();
	private static final String PROPERTY = "notification"; //$NON-NLS-1$

	private final List<Notification> notifications = new ArrayList<Notification>();
	private final List<PropertyChangeListener> listeners = new CopyOnWriteArrayList<PropertyChangeListener>();

	private NotificationServer() {
	}

	public static NotificationServer getInstance() {
		return INSTANCE;
	}

	public void addNotificationsListener(PropertyChangeListener l) {
		listeners.add(l);
	}

	/** Adds a notification for the user. */
	public void addNotification(Notification n) {
		synchronized (this) {
			notifications.add(n);
		}
		fire(null, n);
	}

	public void removeNotification(Notification n) {
		boolean removed;
		synchronized (this) {
			removed = notifications.remove(n);
		}
		if (removed) {
			fire(n, null);
		}
	}

	public synchronized int size() {
		return notifications.size();
	}

	public synchronized Notification getNotification(int index) {
		return notifications.get(index);
	}

	/** The newest notification, or null when there is none. */
	public synchronized Notification getLastNotification() {
		return notifications.isEmpty() ? null : notifications.get(notifications.size() - 1);
	}

	private void fire(Notification oldValue, Notification newValue) {
		final PropertyChangeEvent e = new PropertyChangeEvent(this, PROPERTY, oldValue, newValue);
		Runnable r = () -> {
			for (PropertyChangeListener l : listeners) {
				l.propertyChange(e);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}
}
