/*
 * Gives each key a color: first from the fixed, static application colors, then from this
 * instance's assignments. A key that has neither gets a freshly generated color, which is stored
 * for it. Each new color steps a shared hue by the golden ratio conjugate, wrapping at 1, and
 * converts it from HSV to RGB; subclasses can override saturation and brightness. setMaxColors and
 * setDTS drop this instance's assignments. The static methods load the two application colors from
 * Properties, save them back, or replace them.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.util.XMLTools;

import java.awt.Color;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;

/**
 * ColorProvider implementation based on random HSB colors.  
 */

public class ColorProviderImpl  
    implements ColorProvider
{
    /**
     * Static, so every provider continues the same hue sequence. It starts at a random value, so
     * colors differ between runs.
     */
    private static float h = new Random().nextFloat();

    private static double golden_ratio_conjugate = 0.618033988749895;

    /**
     * Any exception from the lookup becomes null. An example is the NullPointerException that
     * Hashtable throws for a null key.
     */
    protected Hashtable<Object, Color> htColors = new Hashtable<Object, Color>() {
        private static final long serialVersionUID = 3179387864525797171L;
    	
        public synchronized Color get(Object key) {
            try {
                return super.get(key);
            } catch (Exception e) {
                XMLTools.noopExceptionIgnored(e);
                return null;
            }
        }
    };
    
    /**
     * Shared by every provider. The static block below seeds it with COLOR1 and COLOR2.
     */
    protected static Hashtable<Object, Color> htAppColors = new Hashtable<Object, Color>();
    
    private static Color color1 = new Color(255, 255, 204);

    private static Color color2 = new Color(204, 204, 204);
    
    public static final String COLOR1 = "COLOR1";
    
    public static final String COLOR2 = "COLOR2";
    
    /**
     * Starts at 0, so calling setMaxColors(0) on a new provider clears nothing.
     */
    private int lastNumberOfDifferentColors = 0;
    
    protected HashSet<Color> usedColors = new HashSet<Color>();

    static {
        htAppColors.put(COLOR1, color1);
        htAppColors.put(COLOR2,color2);
    }
    
    /**
     * @see com.rs.xbrl.common.gui.ColorProvider#setMaxColors(int)
     */
    @Override
	public void setMaxColors(int newNumberOfDifferentColors) {
        
        //
        // The ClsPackTablePane that uses this ColorChooser will dictate us what is the number of different colors we will 
        // be asked colors for. He knows the concepts, the contexts, etc.
        //
        if (newNumberOfDifferentColors != this.lastNumberOfDifferentColors) {
            // Clears only when the count changes. Asking again with the same count keeps the
            // existing assignments.
            htColors.clear();
            usedColors.clear();
            this.lastNumberOfDifferentColors = newNumberOfDifferentColors;
        }
    }
    
    
    public static Color getAppColor(String appName) {
    	Color color = htAppColors.get(appName);
        return color;
    }

    /**
     * @see com.rs.xbrl.common.gui.ColorProvider#getColor(java.lang.Object)
     */
    @Override
	public Color getColor(Object key) {
        // The application colors win. For example, "COLOR1" always returns the application color,
        // even after setColor has stored another color for it.
        Color color = null;
        if(color == null)
        	color = htAppColors.get(key);
        if (color == null) {
            color = htColors.get(key);            
            if (color == null) {
                color = getNextColor();
                // Storing the new color makes later calls for the same key return it.
                setColor(key, color);
            }        
        }
        return color;
    }

    private Color getNextColor() {        
        Color ret = getUnusedColor();
        usedColors.add(ret);
        
        return ret;
    }
    
    /**
     * @see com.rs.xbrl.common.gui.ColorProvider#getUnusedColor()
     */
    @Override
	public Color getUnusedColor() {
        // With h at 0.5, h becomes 1.118 and then wraps to 0.118. Hue then moves by about 0.618 of
        // the color wheel on each call.
        h += golden_ratio_conjugate;
        h %= 1;
        
        // Only the hue varies between colors; saturation and brightness are the provider's.
        float[] rgb = hsvToRgb(h, getS(), getB());
        return new Color(rgb[0], rgb[1], rgb[2]);
    }
    
  //h is in [0,1] and s and v are in [0,1] and r, g, and b will be in [0,1].
    private static float[] hsvToRgb(float h, float s, float v) {
      // i is the sixth of the hue circle (0 to 5) and f is the position inside it. For h 0.25 with
      // s and v both 1: i is 1, f is 0.5, p is 0 and q is 0.5. Case 1 then gives (0.5, 1, 0).
      int i = (int) (h * 6f);
      float f = h * 6f - i;
      float p = v * (1f - s);
      float q = v * (1f - f * s);
      float t = v * (1f - (1f - f) * s);
      
      switch (i) {
      case 0: return new float[] { v, t, p };
      case 1: return new float[] { q, v, p };
      case 2: return new float[] { p, v, t };
      case 3: return new float[] { p, q, v };
      case 4: return new float[] { t, p, v };
      case 5: return new float[] { v, p, q };
      }
      
      // Reached only when i falls outside 0 to 5, that is, when h is below 0 or at least 1.
      throw new RuntimeException(                 
              "Something went wrong when converting from HSV to RGB. Input was " +
                              h + ", " + s + ", " + v);
    }
    
    /**
     * Full saturation and brightness by default; subclasses return their own values.
     */
    protected float getS() {
		return 1;
	}

	protected float getB() {
		return 1;
	}

	/**
     * @see com.rs.xbrl.common.gui.ColorProvider#setColor(java.lang.Object, java.awt.Color)
     */
	@Override
	public void setColor(Object conIteo, Color color) {
        // Any color the key held before is taken out of usedColors before the new one is recorded.
        Color colorOld = htColors.get(conIteo);
        
        if (colorOld != null) {
            // Leave it ready for reuse
            usedColors.remove(colorOld);
        }
        
        htColors.put(conIteo, color);
        usedColors.add(color);
    }    

    /**
     * @see com.rs.xbrl.common.gui.ColorProvider#setDTS(com.ihr.xbrl.om.DTSContainer)
     */
    @Override
	public void setDTS(DTSContainer oContainer) {        
        // remove all color assignments
        htColors.clear();
        // Setting the count back to 0 means the next setMaxColors call with any non-zero count
        // clears again. The static hue is not reset.
        usedColors.clear();
        // Also remove all already created to force the choser to
        // start from the beginning
        setMaxColors(0);
    }


	/**
	 * Reads the "UserDefinedColor:" keys. A missing value, or one Color.decode cannot parse,
	 * leaves the current color unchanged.
	 */
	public static void propertiesToColors(Properties StaticProperties) {
		String strColor1 = StaticProperties.getProperty("UserDefinedColor:" + COLOR1);
		if(strColor1 != null) {
			try {
				Color color1 = Color.decode(strColor1);
				htAppColors.put(COLOR1, color1);
			} catch (Exception e) {
				XMLTools.noopExceptionIgnored(e);
			}
		}
		String strColor2 = StaticProperties.getProperty("UserDefinedColor:" + COLOR2);
		if(strColor2 != null) {
			try {
				Color color2 = Color.decode(strColor2);
				htAppColors.put(COLOR2, color2);
			} catch (Exception e) {
				XMLTools.noopExceptionIgnored(e);
			}
		}
	}
	
	/**
	 * Writes getRGB as a decimal int, which includes the alpha bits. Color.decode in
	 * propertiesToColors reads that int back and keeps its low 24 bits as RGB.
	 */
	public static void colorsToProperties(Properties StaticProperties) {
		Color color1 = htAppColors.get(COLOR1);
		if(color1 != null)  {
			int rgb = color1.getRGB();
			String hexColor1 = String.valueOf(rgb);
			StaticProperties.setProperty("UserDefinedColor:" + COLOR1, hexColor1);
		}
		Color color2 = htAppColors.get(COLOR2);
		if(color2 != null) {
			int rgb = color2.getRGB();
			String hexColor2 = String.valueOf(rgb);
			StaticProperties.setProperty("UserDefinedColor:" + COLOR2, hexColor2);
		}
	}


	/**
	 * Changes the color for every provider. Any name works, and getAppColor or getColor will then
	 * return it.
	 */
	public static void setAppColor(String appName, Color newColor) {
		htAppColors.put(appName, newColor);
	}


}
