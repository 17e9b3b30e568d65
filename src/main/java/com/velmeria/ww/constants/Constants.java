/*
 * Holds a tree of named settings read from an XML element. String, Boolean, Number and Color tags
 * become leaf values, and any other child tag becomes a nested Constants section. Typed getters
 * cast the stored object, so asking for the wrong type throws ClassCastException, and numeric
 * getters on a missing key fail when unboxing null.
 */
package com.velmeria.ww.constants;

import com.badlogic.gdx.graphics.Color;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.xml.XML;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//type-specific dictionary of values
public class Constants
{
    /**
     * Leaves are keyed by their name attribute and sections by their tag name, all in one map, so
     * a later entry with the same key replaces the earlier one.
     */
    private final HashMap<String, Object> mValues = new HashMap<String, Object>();

    public final boolean has(String key)
    {return mValues.containsKey(key);}
    
    public final Object get(String key)
    {return mValues.get(key);}

    private final void set(String key, Object value)
    { mValues.put(key, value); }

    public final String getString(String key)
    { return (String) get(key); }

    public final float getFloat(String key)
    { return ( (Float) get(key)); }

    /**
     * The scaling factor is read at call time; for a value of 4 with resScale 1.5 this returns 6.
     */
    public final float getScaled(String key)
    { return ScreenScaling.resScale * getFloat(key); }

    public final float getScaledX(String key)
    { return ScreenScaling.resScaleX * getFloat(key); }

    public final float getScaledY(String key)
    { return ScreenScaling.resScaleY * getFloat(key); }

    /**
     * Numbers are stored as Float, so the cast truncates toward zero: 2.9 gives 2 and -2.9 gives
     * -2.
     */
    public final int getInt(String key)
    { return (int) getFloat(key); }
    
    public final boolean getBoolean(String key)
    { return (Boolean) get(key); }
    
    public final Color getColor(String key)
    { return (Color) get(key); }

    //get child constants object
    public final Constants getSection(String key)
    { return (Constants) get(key); }
 
    /**
     * Any previous values are cleared first, so reloading replaces the section rather than merging
     * into it.
     */
    final void load(Element eConstants) throws Exception
    { 
        try
        {
            mValues.clear();

            String name, value;
             
            NodeList nl = eConstants.getChildNodes();

            for (int i = 0;  i < nl.getLength(); i++)
            {
                Node node = nl.item( i );
            
                if (   node.getNodeType() == Node.ELEMENT_NODE )
                {
                    Element he = (Element)  node;

                    if ( he.getTagName().equals( "String" ) )
                    {
                        name = XML.aString( he, "name" );
                        value = XML.aString( he, "value" );
                        
                        set( name, value );
                    }
                    else if ( he.getTagName().equals( "Boolean" ) )
                    {
                        // Boolean.valueOf yields true only for "true" in any letter case; every
                        // other text becomes false.
                        name = XML.aString( he, "name" );
                        value = XML.aString( he, "value" );

                        set( name, Boolean.valueOf( value ) );
                    }
                    else if ( he.getTagName().equals( "Number" ) )
                    {
                        // Text that is not a valid float makes Float.valueOf throw
                        // NumberFormatException, which aborts the load.
                        name = XML.aString( he, "name" );
                        value = XML.aString( he, "value" );

                        set( name, Float.valueOf( value ) );
                    }
                    else if ( he.getTagName().equals( "Color" ) )
                    {
                        name = XML.aString( he, "name" );
                        set( name, XML.aColor( he, "value" ) );
                    }
                    else
                    {
                       // The child's own children are parsed by the same rules, and the child is
                       // stored as a section keyed by its tag name.
                       Constants constants = new Constants();
                       constants.load( he );

                        set( he.getTagName(), constants );
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Each nesting level logs and rethrows, so a failure deep in the tree is logged once
            // for each enclosing level.
            Log.e(e);
            throw e;
        }
    }  
}
