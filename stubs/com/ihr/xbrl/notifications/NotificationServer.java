/* Stand-in for the engine class com.ihr.xbrl.notifications.NotificationServer: members are those the project calls. */
package com.ihr.xbrl.notifications;

public class NotificationServer {
}
