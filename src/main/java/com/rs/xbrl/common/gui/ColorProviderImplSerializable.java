package com.rs.xbrl.common.gui;

import com.ihr.xbrl.util.RSStaticAndUser;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * ColorProvider Implementation based on random HSB colors that are retained between different Application executions, 
 * given they are Serialized as a properties file in the user properties location.
 */
public class ColorProviderImplSerializable extends ColorProviderImpl
{
    //
    // Filename of the resource where we are gonna serialize/deserialize the previously chosen colors
    // 
    private static final String colorsFileName = "Colors.properties";
    
    
    //
    // Use properties for Serialization/Deserialization
    //
    protected Properties props = new Properties();


    /** 
     * Deserialize
     */
    public ColorProviderImplSerializable () {
                
        // ------------------------------------------------------------
        // Deserialize the properties with the previous Table Selections
        // ------------------------------------------------------------
        String propertyFileName =  RSStaticAndUser.getUserPropertiesFileName( colorsFileName );
        // With no file, the provider starts empty; a read error also discards any partly loaded
        // entries.
        File fileProperties = new File(propertyFileName);
        
        try {
            InputStream is = new FileInputStream(fileProperties);
            try {
                props.load(is);                
            } catch (IOException er2) {
                // on error, do nothing. Should start from scratch
                props.clear();
            }
            finally {
                try {
                    is.close();
                } catch (IOException er) {/* no op */}
            }
        } catch (FileNotFoundException er1) {            
            // Could not create input stream because file does not exist. Should start from scratch            
            props.clear();
        }        
        

        //
        // Transform into ColorSet of the SuperClass
        //
        for (Map.Entry<Object, Object> object : props.entrySet()) {
            // Keys loaded from the file are strings. Each entry goes through the overriding
            // setColor, which rewrites the whole file once per entry loaded.
            String key = (String)object.getKey();
            String colorAsString = (String)object.getValue();
            
            // Deserialize Color chosen. Format is <Crap>[r=72,g=149,b=196]<More Crap>
            int R = 0;
            int G = 0;
            int B = 0;
            // For "[r=72,g=149,b=196]": r is the text between index 3 and the first comma ("72"),
            // g is between "g=" and the next comma ("149"), and b is between "b=" and "]" ("196").
            // A missing part stays 0. A non-numeric part throws out of the constructor.
            int indexR = colorAsString.indexOf("[r=");
            if (indexR >= 0) {
                String rgb = colorAsString.substring(indexR);
                int indexComma = rgb.indexOf(",");
                R = new Integer(colorAsString.substring(indexR+3, indexR+indexComma));
            }
            int indexG = colorAsString.indexOf("g=");
            if (indexG >= 0) {
                String gb = colorAsString.substring(indexG);
                int indexComma = gb.indexOf(",");
                G = new Integer(colorAsString.substring(indexG+2, indexG+indexComma));
            }
            int indexB = colorAsString.indexOf("b=");
            if (indexB >= 0) {
                String b = colorAsString.substring(indexB);
                int indexCloseBracket = b.indexOf("]");
                B = new Integer(colorAsString.substring(indexB+2, indexB+indexCloseBracket));
            }
            // Save color to ColorSet, for unique Colors per concept
            Color newColor = new Color(R, G, B);
            
            // Save it in the colorset so that we can reuse it afterwards
            setColor(key, newColor);
        }
    }


    @Override
	public void setColor(Object conItem, Color color) {
        // Only string keys can be written to the properties file; other keys throw before any
        // state changes.
        if (!(conItem instanceof String)) {
            throw new InternalError("ColorProviderImplSerializable only supports keys that are strings");
        }
        
        super.setColor(conItem, color);
        saveKeyAndColor(conItem, color);
    }

    
    /**
     * Rewrites the entire file on every call. A write failure is printed and ignored, and the
     * in-memory color stays assigned.
     */
    public void saveKeyAndColor(Object conIteo, Color color) {
        // 
        //  Don't accept null keys
        // 
        props.put(conIteo, toString(color));

        // 
        // Save to properties file.        
        // 
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(RSStaticAndUser.getUserPropertiesFileName( colorsFileName ));
            props.store(fos, "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }      

    }
    
    
    /**
     * The format must match the parser in the constructor. Alpha is not stored.
     */
    private String toString(Color color) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // As RGB
        sb.append("r=");
        sb.append(color.getRed());
        sb.append(",");
        sb.append("g=");
        sb.append(color.getGreen());
        sb.append(",");
        sb.append("b=");
        sb.append(color.getBlue());
        sb.append("]");
        
        return sb.toString();
    }


	@Override
	protected float getS() {
		return 0.1f;
	}


	@Override
	protected float getB() {
		return 0.9f;
	}

}
