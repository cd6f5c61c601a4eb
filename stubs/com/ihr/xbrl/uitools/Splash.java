/* Stand-in for the engine class com.ihr.xbrl.uitools.Splash: members are those the project calls. */
package com.ihr.xbrl.uitools;

public interface Splash {
	public interface SplashCallbacks {
	}
}
