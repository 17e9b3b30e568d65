/*
 * Holds a currency's name, image resource and BEFORE or AFTER placement, reads and writes them
 * through the archive in the same order, and can take their values from another instance.
 */
package com.velmeria.ww.db;

import com.velmeria.ww.resources.Resource;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;
import com.velmeria.ww.serializable.Serializable;

import java.io.IOException;

public class Currency implements Serializable
{
    public enum Placement {BEFORE, AFTER}

    private static final Placement DEFAULT_PLACEMENT = Placement.BEFORE;

    @Override
    public void load(InputArchive ar) throws IOException
    {
        name = ar.s();
        image = ar.r();
        // Placement is stored as its ordinal, so reordering the enum changes what saved data
        // means, and an out-of-range index throws ArrayIndexOutOfBoundsException.
        placement = Placement.values()[ar.i()];
    }

    @Override
    public void store(OutputArchive ar) throws IOException
    {
        ar.w( name );
        ar.w( image );
        ar.w( placement.ordinal() );
    }

    public String name;
    public Resource image = new Resource("");
    public Placement placement = DEFAULT_PLACEMENT;

    public Currency()
    {}

    public Currency(Currency source)
    { copyFrom( source ); }

    public final void copyFrom(Currency source)
    {
        name = source.name;
        // The image fields are assigned into this object's own Resource, so the two currencies
        // keep separate Resource instances.
        image.name = source.image.name;
        image.resource = source.image.resource;
        placement = source.placement;
    }
}
