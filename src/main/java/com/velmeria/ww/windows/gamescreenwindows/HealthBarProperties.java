package com.velmeria.ww.windows.gamescreenwindows;

import com.badlogic.gdx.graphics.Color;
import com.velmeria.ww.xml.XML;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Loads health bar properties for map
 */

public class HealthBarProperties
{
	public float left;
	public float top;
	public float width;
	public float height;
	/**
	 * These fields are static and shared by all instances, so each create() overwrites them.
	 */
	public static Color goodColor;
	public static float[] badColorLowerBorder;
	public static Color[] badColor;
	
	/**
	 * Create object from XML
	 * @param eHealthBar	Root node of health bar XML
	 * @return				True when complete
	 */
	public final boolean create(Element eHealthBar)
	{
		left = XML.aFloat(eHealthBar, "left");
		top = XML.aFloat(eHealthBar, "top");
		width = XML.aFloat(eHealthBar, "width");
		height = XML.aFloat(eHealthBar, "height");
		
		// get good color if exists
		if (eHealthBar.hasAttribute("goodColor"))
		{
			goodColor = XML.aColor(eHealthBar, "goodColor");
		}
		
		// obtain bad colors
		final NodeList nl = eHealthBar.getElementsByTagName("badColor");
		final int badColorCount = nl.getLength();
		// With no badColor elements, the arrays from a previous create() are kept.
		if(badColorCount > 0)
		{
			// get array ranges
			badColor = new Color[badColorCount];	
			badColorLowerBorder = new float[badColorCount];
			for(int i = 0; i < badColorCount;i++)
			{
				final Element e = (Element)nl.item(i);
				// The two arrays are parallel, so entry i pairs a health border with its colour.
				badColorLowerBorder[i] = XML.aFloat(e, "health");	// minimum health amount where this color applies
				badColor[i] = XML.aColor(e, "color");	
			}
		}
		
		return true;
	}	
}
