/* Stand-in for the XBRL engine's HasProxyGUI: an application whose properties hold proxy settings and that
 * offers a proxy dialog and an authenticator for proxies that ask for credentials. */
package com.ihr.xbrl.uitools;

import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.gui.interfaces.HasProperties;

import java.net.Authenticator;

public interface HasProxyGUI extends HasProperties, HasFrame {
	Authenticator getAuthenticator();
}
