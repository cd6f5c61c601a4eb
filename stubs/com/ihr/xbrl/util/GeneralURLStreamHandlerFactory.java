/* Stand-in for the XBRL engine's GeneralURLStreamHandlerFactory: the JVM's URL stream handler factory, to
 * which handlers for extra URL protocols (e.g. "data:") can be added at any time. Installed on first use. */
package com.ihr.xbrl.util;

import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GeneralURLStreamHandlerFactory implements URLStreamHandlerFactory {
	private static GeneralURLStreamHandlerFactory instance = null;
	private final Map<String, URLStreamHandler> handlers = new ConcurrentHashMap<String, URLStreamHandler>();

	private GeneralURLStreamHandlerFactory() {
	}

	/** The factory, set as the JVM's URL stream handler factory the first time it is asked for. */
	public static synchronized GeneralURLStreamHandlerFactory getInstance() {
		if (instance == null) {
			instance = new GeneralURLStreamHandlerFactory();
			try {
				URL.setURLStreamHandlerFactory(instance);
			} catch (Error e) {
				// another factory is already installed: the handlers then serve only URLs made
				// with this factory explicitly
				e.printStackTrace();
			}
		}
		return instance;
	}

	public void registerProtocol(String protocol, URLStreamHandler handler) {
		handlers.put(protocol.toLowerCase(), handler);
	}

	public URLStreamHandler createURLStreamHandler(String protocol) {
		return handlers.get(protocol.toLowerCase());
	}
}
