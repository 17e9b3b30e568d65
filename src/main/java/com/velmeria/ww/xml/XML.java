/*
 * Parses an XML stream into a DOM and reads typed attribute values from its elements, returning a
 * default when an attribute is absent. Number and colour attributes that are not literal values
 * are resolved by name through WindowConstants, so markup can refer to shared named values. The
 * single-argument readers delegate to the overloads that take a default.
 */
package com.velmeria.ww.xml;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.velmeria.ww.constants.WindowConstants;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XML {

	public static final Document open(InputStream is) throws ParserConfigurationException, SAXException, IOException
	{
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    // Keep external entities and DTDs from being resolved; parsers that lack these features are used as they are
	    try
	    {
	        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    }
	    catch(ParserConfigurationException unsupported)
	    {
	    }
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.parse(is);
	}

	public static final String aString(Element e, String name)
	{
		return aString(e, name, null);
	}
	
	public static final String aString(Element e, String name, String defaultValue)
	{
		// A null name gives the default without touching the element, while an attribute that is
		// present but empty returns the empty string.
		return ((name != null) && e.hasAttribute(name)) ? e.getAttribute(name) : defaultValue;
	}

	public static final float aFloat(Element e, String name)
	{
		return aFloat(e, name, 0);
	}

	public static final int aInt(Element e, String name)
	{
		return aInt(e, name, 0);
	}

	public static final boolean aBoolean(Element e, String name)
	{
		return aBoolean(e, name, false);
	}
	
	public static final boolean aBoolean(Element e, String name, boolean defaultValue)
	{
		// Only the exact lowercase text "true" yields true, so "True" or "1" give false rather
		// than the default.
		return e.hasAttribute(name) ? e.getAttribute(name).equals("true") : defaultValue;
	}
	
	public static final Rectangle aRect(Element e)
	{
		int l = aInt(e,"left",0);
		int t = aInt(e,"top",0);
		// Right falls back to left plus width: left=10 and width=30 with no right gives r=40 and a
		// rectangle width of 30. An explicit right always overrides width.
		int r = aInt(e,"right",aInt(e,"width",0) + l);
		int b = aInt(e,"bottom",aInt(e,"height",0) + t);
		return new Rectangle(l,t,r - l,b - t);
	}

	public static final float aFloat(Element e, String name, float defaultValue)
	{
		if(e.hasAttribute(name))
		{
			String strVal = aString(e,name);
			try
			{
				defaultValue = Float.parseFloat(strVal);
			}
			catch(NumberFormatException nfe)
			{
				// Text that is not a float is treated as a constant name in WindowConstants.
				defaultValue = WindowConstants.getFloat(strVal);
			}
		}
		return defaultValue;
	}

	public static final int aInt(Element e, String name, int defaultValue)
	{
		if(e.hasAttribute(name))
		{
			String strVal = aString(e,name);
			try
			{
				// A decimal such as "1.5" fails here and is then looked up as a name, not rounded.
				defaultValue = Integer.parseInt(strVal);
			}
			catch(NumberFormatException nfe)
			{
				// The named value is cast, so it is truncated toward zero (2.9 becomes 2).
				defaultValue = (int)WindowConstants.getFloat(strVal);
			}
		}
		return defaultValue;
	}
	
	public static final Color aColor(Element e, String name)
	{
		String val = aString(e,name);
		Color color = null;
		// "0x..." values are parsed as hex, anything else is looked up as a named constant
		if(val != null && val.trim().toLowerCase().startsWith("0x"))
		{
			val = val.substring(2);
			// BigInteger accepts values above 0x7FFFFFFF, such as 0xFF0000FF, and intValue keeps
			// the low 32 bits, which libGDX reads as RGBA8888.
			color = new Color(new BigInteger(val, 16).intValue());
		}
		else color = (val != null) ? WindowConstants.getColor(val) : null;
		return color;
	}
	
	public static final Element element(Element eParent, String name)
	{
		if(name != null && name.trim().length() > 0)
		{
			// This searches every descendant in document order, not only direct children, so a
			// deeper match can be returned.
			NodeList nl = eParent.getElementsByTagName(name);
			if(nl != null && nl.getLength() > 0)
			{
				Node node = nl.item(0);
				return (node != null && node.getNodeType() == Node.ELEMENT_NODE) ? (Element)node : null;
			}
		}
		return null;
	}

	public static final boolean isElement(Node node)
	{
		return (node.getNodeType() == Node.ELEMENT_NODE) ? true : false;
	}
}
