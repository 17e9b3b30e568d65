/*
 * Loads stack indicator layout from XML into the enum. create first reads the shared values into
 * statics: a square size, a top offset and three horizontal positions. Each constant then reads
 * its own child element by name. From it the constant takes one of those positions, chosen by a
 * "position" attribute, and an icon texture set chosen by the tag name. The static size, top, pos
 * and image fields are unset until create has run.
 */
package com.velmeria.ww.windows.gamescreenwindows.mapwindow;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.velmeria.ww.points.Float2;
import com.velmeria.ww.textures.GameIconTextures;
import com.velmeria.ww.xml.XML;

import org.w3c.dom.Element;

public enum StackIndicatorProperties
{
	LAND("Land", "stack_indicator_land"),
	AIR("Air", "stack_indicator_air"),
	SEA("Sea", "stack_indicator_sea");


	public static float top;
	public static Float2 size;
	private static float[] positions;


	private final String elementName;
	private final String resId;

	public TextureRegion[] image;
	public float pos;


	StackIndicatorProperties(String elementName, String resId)
	{
		this.elementName = elementName;
		this.resId = resId;
	}

	public static boolean create(Element eStackIndicators)
	{
		// Create constant values.

		float size = XML.aFloat(eStackIndicators, "size");

		// The single "size" value is used for both width and height.
		StackIndicatorProperties.size = new Float2(size, size);

		top = XML.aFloat(eStackIndicators, "top");

		// Indices 0, 1 and 2 hold left, middle and right; they must be filled before the
		// per-constant loop reads them.
		positions = new float[3];

		positions[0] = XML.aFloat(eStackIndicators, "left");
		positions[1] = XML.aFloat(eStackIndicators, "middle");
		positions[2] = XML.aFloat(eStackIndicators, "right");

		// Create instance values.

		for(StackIndicatorProperties prop : values())
		{
			Element e = XML.element(eStackIndicators, prop.elementName);
			boolean result = prop.instanceCreate(e);
			if(!result)
				return false;
		}

		return true;
	}

	private boolean instanceCreate(Element eProps)
	{
		// Determine position.

		String strPos = XML.aString(eProps, "position");

		// An unrecognised position string leaves pos as it was, 0 on first load.
		if(strPos.equals("left"))
			pos = positions[0];
		else if(strPos.equals("middle"))
			pos = positions[1];
		else if(strPos.equals("right"))
			pos = positions[2];

		// Create image.

		String type = eProps.getTagName();

		// An unrecognised tag name leaves image as it was, null on first load.
		if(type.equals("Land"))
			image = GameIconTextures.stackIndicatorLand;
		else if(type.equals("Air"))
			image = GameIconTextures.stackIndicatorAir;
		else if(type.equals("Sea"))
			image = GameIconTextures.stackIndicatorSea;

		return true;
	}

}
