/*
 * Turns a command-line array into key/value pairs and offers typed lookups with defaults.
 */
package com.velmeria.ww.utils;

import java.util.HashMap;

public class ArgumentParser
{
    final HashMap<String, String> mArgs = new HashMap<>();

    public ArgumentParser(String[] args)
    {
        // Reads args as alternating key and value; with an odd count the last lone entry is
        // dropped, and a repeated key keeps its later value, e.g. {-a,1,-a,2} gives a=2.
        for(int i = 0; i < args.length - 1; i += 2)
        {
            String key = args[i];
            String val = args[i + 1];
            mArgs.put(key, val);
        }
    }

    public final String get(String key)
    {
        return mArgs.get(key);
    }

    public final String get(String key, String defaultValue)
    {
        String val = mArgs.get(key);

        return val != null ? val : defaultValue;
    }

    public final boolean get(String key, boolean defaultValue)
    {
        String val = mArgs.get(key);

        // Any text other than "true", in any case, parses as false rather than falling back to the
        // default.
        if(val != null)
            return Boolean.parseBoolean(val);

        return defaultValue;
    }

    public final boolean hasKey(String key)
    {
        return mArgs.containsKey(key);
    }

    public final int getInt(String key, int defaultValue)
    {
        if(hasKey(key))
            return Integer.valueOf(mArgs.get(key));

        return defaultValue;
    }

    public final float getFloat(String key, float defaultValue)
    {
        if(hasKey(key))
            return Float.valueOf(mArgs.get(key));

        return defaultValue;
    }
}
