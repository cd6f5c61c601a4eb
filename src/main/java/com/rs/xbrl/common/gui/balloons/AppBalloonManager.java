package com.rs.xbrl.common.gui.balloons;

import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.interfaces.HasProperties;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AppBalloonManager {

	private static final Logger log = Logger.getLogger(AppBalloonManager.class);
	
	private final static String BalloonPropertyPrefix = "Balloon:";
	private final static String BalloonEnableDisableAllBalloons = "Balloon-Global-Enable";

	private static Boolean enableAllBalloons = null;

	static{
		// This runs once at class load. If no application is set by then, balloons default to
		// enabled and the stored global setting is not read afterwards.
		if(getApplication() == null){
			log.error("No Application set. Make sure AppContext.setApplication(...) is called at some point during app creation time");
			enableAllBalloons = true;
		}else{
			enableAllBalloons = Boolean.parseBoolean(getApplication().getProperties().getProperty(BalloonEnableDisableAllBalloons, "true"));
		}
	}

	private AppBalloonManager(){}

	private static HasProperties getApplication(){
		Object app = AppContext.getApplication();
		if( app instanceof HasProperties){
			return (HasProperties)app;
		}
		return null;
	}

	public static boolean isConfigured(){
		return getApplication() != null;
	}

	public static boolean isEnabled(){
		if( ! enableAllBalloons ) return false;
		if( ! isConfigured() ){
			log.warn("AppBalloonManager not configured");
			return false;
		}
		return true;
	}

	public static boolean isVisible(String balloonIdentifier){
		// A missing property means visible; no configured application means not visible.
		return isConfigured() && Boolean.parseBoolean(getApplication().getProperties().getProperty(BalloonPropertyPrefix + balloonIdentifier, "true"));
	}

	/**
	 * Disables the balloon with the associated identifier, in such<br>
	 * way that it cannot be displayed again in the future. If the balloon is already<br>
	 * disabled then this point is ignored<br>
	 * @param balloonIdentifier the wanted identifier
	 */
	public static void setNoLongerVisible(String balloonIdentifier){
		HasProperties app = getApplication();
		if(app != null){
			app.getProperties().setProperty(BalloonPropertyPrefix + balloonIdentifier, "false");
			app.saveProperties();
		}
	}

	/**
	 * Enables the balloon with the associated identifier, in such<br>
	 * way that it can be displayed again in the future. If the balloon is already<br>
	 * enabled then this point is ignored
	 * @param balloonIdentifier the wanted identifier
	 */
	public static void setVisible(String balloonIdentifier){
	    // Turns the global flag on in memory only; the stored global key is left unchanged.
	    enableAllBalloons = Boolean.TRUE;
		HasProperties app = getApplication();
		if(app != null){
			app.getProperties().remove(BalloonPropertyPrefix + balloonIdentifier);
			app.saveProperties();
		}
	}

	public static void setEnableAll(boolean enable){
		// An unchanged value returns early, so nothing is saved.
		if(enableAllBalloons == enable) return;

		enableAllBalloons = enable;
		HasProperties app = getApplication();
		if(app != null){
			if(enable){
				// Enabling all balloons also clears any previous disabled balloons
				Vector<String> toRemove = new Vector<String>();
				// Keys are collected first and removed afterwards, because removing from the
				// properties while iterating its entry set would break the iteration.
				for(Iterator<Map.Entry<Object,Object>> it = app.getProperties().entrySet().iterator(); it.hasNext();){
					Map.Entry<Object,Object> e = it.next();
					Object key = e.getKey();
					// The global key "Balloon-Global-Enable" lacks the "Balloon:" prefix, so it is
					// not removed here and is rewritten below.
					if( key instanceof String && key.toString().startsWith(BalloonPropertyPrefix)){
						toRemove.add(key.toString());
					}
				}
				for(final String remStr : toRemove){
					app.getProperties().remove(remStr);
				}
			}

			// Enable/Disable
			app.getProperties().setProperty(BalloonEnableDisableAllBalloons, Boolean.toString(enable));
			app.saveProperties();
		}
	}

	public static boolean isGlobalEnabled() {
	    return enableAllBalloons;
	}
}
