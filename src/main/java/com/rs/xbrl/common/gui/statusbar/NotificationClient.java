/*
 * Shows a status-bar icon whose color follows the type of the newest notification, raises a
 * balloon for each new one, and toggles a notification list window when clicked. The constructor
 * registers a listener with the shared notification server. A non-null new value updates the icon
 * and raises a balloon with a fresh id, while a null new value makes the icon fall back to the
 * server's last notification. Mouse enter and exit swap the border and background and track the
 * hover flag that the list window reads before hiding itself. The list window is built on the
 * first click and anchored to this label.
 */
package com.rs.xbrl.common.gui.statusbar;

import com.ihr.xbrl.notifications.Notification;
import com.ihr.xbrl.notifications.NotificationServer;
import com.ihr.xbrl.util.XMLTools;
import com.rs.xbrl.common.gui.balloons.AppBalloonNotification;
import com.rs.xbrl.common.gui.jung.SvgImage;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class NotificationClient extends JLabel implements HasIsMouseOver {
	/**
	 * Gray rounded border shown while hovered; the inactive one below has the same 1-pixel width
	 * but is fully transparent, so the label keeps its size in both states.
	 */
	private transient Border bActive = BorderFactory.createLineBorder(new Color(180, 180, 180, 255), 1, true);
	private transient Border bInActive = BorderFactory.createLineBorder(new Color(255, 255, 255, 0), 1, true);
	private Color bActiveColor = new Color(255, 255, 255, 255);
	private Color bInactiveColor = UIManager.getColor("background");

	private Window owner;
	/**
	 * Loaded once per class; an icon whose resource is missing stays null, and getIcon then
	 * returns null for that type.
	 */
	private static Icon notificationIcon;
	private static Icon notificationIconRed;
	private static Icon notificationIconBlue;
	private static Icon notificationIconYellow;
	private static final Color cMessage, cWarning, cError;
	private NotificationDialog nDialog = null;
	private boolean bIsMouseOver = false;

	static {
		// Each resource is looked up on the context class loader and a missing one is skipped, but
		// an exception leaves every icon after it unloaded.
		try {
			URL url = Thread.currentThread().getContextClassLoader().getResource("notification-red.svg");
			if (url != null) {
				notificationIconRed = new ImageIcon(new SvgImage(url, 16, 16).getImage());
			}

			url = Thread.currentThread().getContextClassLoader().getResource("notification-blue.svg");
			if (url != null) {
				notificationIconBlue = new ImageIcon(new SvgImage(url, 16, 16).getImage());
			}

			url = Thread.currentThread().getContextClassLoader().getResource("notification-yellow.svg");
			if (url != null) {
				notificationIconYellow = new ImageIcon(new SvgImage(url, 16, 16).getImage());
			}

			url = Thread.currentThread().getContextClassLoader().getResource("notification.svg");
			if (url != null) {
				notificationIcon = new ImageIcon(new SvgImage(url, 16, 16).getImage());
			}
		} catch (Exception e) {
			XMLTools.noopExceptionIgnored(e);
		}

		// Row background tints per notification type, returned by getNotificationBackgroundColor;
		// they are set outside the try, so these finals are always assigned.
		cMessage = new Color(225, 255, 255);
		cWarning = new Color(250, 234, 97);
		cError = new Color(243, 163, 158);
	}

	private static final long serialVersionUID = -220837758850750854L;

	public NotificationClient(Window owner) {
		// Starts with the neutral icon; the server's last notification, if any, replaces it at the
		// end of the constructor.
		super(notificationIcon);
		this.owner = owner;
		setBorder(bInActive);
		setBackground(bInactiveColor);
		setOpaque(true);

		NotificationServer.getInstance().addNotificationsListener((e) -> {
			Notification notification = (Notification) e.getNewValue();
			if (notification != null) {
				setIcon(getIcon(notification));
				AppBalloonNotification.BalloonFactory(getNewNotificationId(), this, (Notification)e.getNewValue());
			} else {
				// On a null new value the icon is recomputed from the server's last notification,
				// and getIcon gives the neutral icon when that is null too.
				setIcon(getIcon(NotificationServer.getInstance().getLastNotification()));
			}
		});

		addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
				setBorder(bInActive);
				setBackground(bInactiveColor);
				// Cleared so the dialog's focus-loss check hides the window normally once the
				// pointer has left.
				bIsMouseOver = false;
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				// Set before any click: when clicking here takes focus from the open dialog, the
				// dialog sees this flag and stays up, so the click's toggle closes it instead of
				// it being hidden and then reopened.
				bIsMouseOver = true;
				setBorder(bActive);
				setBackground(bActiveColor);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				NotificationDialog dialog = getNotificationsDialog();
				dialog.setVisible(!dialog.isVisible());
			}
		});

		Notification lastNotification = NotificationServer.getInstance().getLastNotification();
		if (lastNotification != null) {
			setIcon(getIcon(lastNotification));
		}
	}

	/**
	 * Created on first use only, so each label has one window; the label is registered as the
	 * anchor the window positions itself above.
	 */
	private NotificationDialog getNotificationsDialog() {
		if (nDialog == null) {
			nDialog = new NotificationDialog(owner);
			nDialog.setReferenceComponentLocation(this);
		}
		return nDialog;
	}
	
	private static int notificationNumber = 0;

	/**
	 * Returns the current counter and increments it in finally, so ids run Notification_0,
	 * Notification_1 and so on; synchronized keeps them unique across threads.
	 */
	private static synchronized String getNewNotificationId() {
		try {
			return "Notification_" + notificationNumber;
		} finally {
			notificationNumber++;
		}
	}

	/**
	 * ERROR, MESSAGE and WARNING map to the red, blue and yellow icons; null or an unmatched type
	 * gets the neutral icon.
	 */
	public static Icon getIcon(Notification notification) {
		if (notification != null) {
			switch (notification.getType()) {
			case ERROR:
				return notificationIconRed;
			case MESSAGE:
				return notificationIconBlue;
			case WARNING:
				return notificationIconYellow;
			}
		}

		return notificationIcon;
	}

	/**
	 * Same mapping as getIcon but for row tints, with white for null or an unmatched type.
	 */
	public static Color getNotificationBackgroundColor(Notification notification) {
		if (notification != null) {
			switch (notification.getType()) {
			case ERROR:
				return cError;
			case MESSAGE:
				return cMessage;
			case WARNING:
				return cWarning;
			}
		}

		return Color.WHITE;
	}

	@Override
	public boolean isMouseOver() {
		return bIsMouseOver;
	}
}
