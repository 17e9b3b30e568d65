/*
 * Loads windows/constants.xml from the app's internal files into one static Constants tree and
 * exposes its values through static getters. create must run before any getter, since each getter
 * goes through root. create also caches the scaled pad value, so pad reflects the scaling in
 * effect when create last ran.
 */
package com.velmeria.ww.constants;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.velmeria.ww.xml.XML;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WindowConstants
{
    private static Constants root;

    //returns null if not found
    public static final String getString(String key)
    {return root.getString(key); }

    public static final float getFloat(String key)
    { return root.getFloat(key); }

    public static final float getScaled(String key)
    { return root.getScaled(key); }

    public static final float getScaledX(String key)
    { return root.getScaledX(key); }

    public static final float getScaledY(String key)
    { return root.getScaledY(key); }

    public static final int getInt(String key)
    { return root.getInt(key); }

    public static final boolean getBoolean(String key)
    { return root.getBoolean(key); }

    //returns null if not found
    public static final Color getColor(String key)
    { return root.getColor(key); }

    //get child constants object
    public static final Constants getSection(String key)
    { return root.getSection(key); }

    public static final void create() throws Exception
    {
        InputStream is = null;

        try
        {
            FileHandle fh = Gdx.files.internal("windows/constants.xml");
            is = fh.read();

            Document doc = XML.open( is );

            Element eConstants = doc.getDocumentElement();

            root = new Constants();
            // setKnown reads from root, so it has to follow this load.
            root.load( eConstants );

            setKnown();
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
             // The stream is closed in the finally block, whether parsing succeeded or threw.
             if (is != null)
                 is.close();
        }
    }

    private static final void setKnown()
    {
        // This value is cached once; later changes to ScreenScaling leave pad unchanged until
        // create runs again.
        pad = getScaled("pad");
    }
    
    public static float pad;
    
    //image name constants

    public static final String IMAGE_STAR = "star_black";  
}
