/* Stand-in for the XBRL engine's ProxyGUIImplementor: the proxy support an application delegates to —
 * settings kept in its properties, applied to the JVM, edited in DlgProxySettings. */
package com.ihr.xbrl.uitools;

import com.ihr.xbrl.util.ProxyConfigurationManager;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class ProxyGUIImplementor {
	private final HasProxyGUI app;
	private ProxyConfigurationManager manager = null;
	private DlgProxySettings dlg = null;
	private Authenticator authenticator = null;

	public ProxyGUIImplementor(HasProxyGUI app) {
		this.app = app;
	}

	public ProxyConfigurationManager getProxyConfigurationManager() {
		if (manager == null) {
			manager = new ProxyConfigurationManager(app.getProperties());
		}
		return manager;
	}

	/** Applies the proxy settings kept in the application's properties to the JVM. */
	public void configureJavaProxy() {
		getProxyConfigurationManager().applyToJVM();
	}

	/** Answers proxy credential requests with the user and password of the settings. */
	public Authenticator getAuthenticator() {
		if (authenticator == null) {
			authenticator = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					ProxyConfigurationManager m = getProxyConfigurationManager();
					if (getRequestorType() == RequestorType.PROXY && m.isProxyEnabled() && !m.getUser().isEmpty()) {
						return new PasswordAuthentication(m.getUser(), m.getPassword().toCharArray());
					}
					return null;
				}
			};
		}
		return authenticator;
	}

	public DlgProxySettings getDlgProxySettings() {
		if (dlg == null) {
			dlg = new DlgProxySettings(app.getFrameForDialogs(), this);
		}
		return dlg;
	}

	/** Called by the dialog after it stored new settings: applies and saves them. */
	void settingsChanged() {
		configureJavaProxy();
		app.saveProperties();
	}
}
