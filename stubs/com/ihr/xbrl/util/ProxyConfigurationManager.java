/* Stand-in for the XBRL engine's ProxyConfigurationManager: the proxy settings kept in an application's
 * properties, and their application to the JVM's networking system properties. */
package com.ihr.xbrl.util;

import java.util.Properties;

public class ProxyConfigurationManager {
	public static final String PROXY_ENABLED = "ProxyEnabled"; //$NON-NLS-1$
	public static final String PROXY_HOST = "ProxyHost"; //$NON-NLS-1$
	public static final String PROXY_PORT = "ProxyPort"; //$NON-NLS-1$
	public static final String PROXY_USER = "ProxyUser"; //$NON-NLS-1$
	public static final String PROXY_PASSWORD = "ProxyPassword"; //$NON-NLS-1$
	public static final String PROXY_NON_PROXY_HOSTS = "ProxyNonProxyHosts"; //$NON-NLS-1$

	private final Properties props;

	public ProxyConfigurationManager(Properties props) {
		this.props = props == null ? new Properties() : props;
	}

	public boolean isProxyEnabled() {
		return Boolean.parseBoolean(props.getProperty(PROXY_ENABLED, "false")) && !getHost().isEmpty(); //$NON-NLS-1$
	}

	public String getHost() {
		return props.getProperty(PROXY_HOST, "").trim(); //$NON-NLS-1$
	}

	public int getPort() {
		try {
			return Integer.parseInt(props.getProperty(PROXY_PORT, "8080").trim()); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			return 8080;
		}
	}

	public String getUser() {
		return props.getProperty(PROXY_USER, ""); //$NON-NLS-1$
	}

	public String getPassword() {
		return props.getProperty(PROXY_PASSWORD, ""); //$NON-NLS-1$
	}

	public String getNonProxyHosts() {
		return props.getProperty(PROXY_NON_PROXY_HOSTS, "localhost|127.0.0.1"); //$NON-NLS-1$
	}

	/** Stores the settings in the properties (the caller saves them). */
	public void setSettings(boolean enabled, String host, int port, String user, String password, String nonProxyHosts) {
		props.setProperty(PROXY_ENABLED, String.valueOf(enabled));
		props.setProperty(PROXY_HOST, host == null ? "" : host.trim()); //$NON-NLS-1$
		props.setProperty(PROXY_PORT, String.valueOf(port));
		props.setProperty(PROXY_USER, user == null ? "" : user); //$NON-NLS-1$
		props.setProperty(PROXY_PASSWORD, password == null ? "" : password); //$NON-NLS-1$
		props.setProperty(PROXY_NON_PROXY_HOSTS, nonProxyHosts == null ? "" : nonProxyHosts); //$NON-NLS-1$
	}

	/** Sets (or clears) the JVM's http/https proxy system properties from the stored settings. */
	public void applyToJVM() {
		String[] schemes = { "http", "https" }; //$NON-NLS-1$ //$NON-NLS-2$
		for (String s : schemes) {
			if (isProxyEnabled()) {
				System.setProperty(s + ".proxyHost", getHost()); //$NON-NLS-1$
				System.setProperty(s + ".proxyPort", String.valueOf(getPort())); //$NON-NLS-1$
			} else {
				System.clearProperty(s + ".proxyHost"); //$NON-NLS-1$
				System.clearProperty(s + ".proxyPort"); //$NON-NLS-1$
			}
		}
		if (isProxyEnabled()) {
			System.setProperty("http.nonProxyHosts", getNonProxyHosts()); //$NON-NLS-1$
		} else {
			System.clearProperty("http.nonProxyHosts"); //$NON-NLS-1$
		}
	}
}
