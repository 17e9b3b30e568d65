/*
 * Keeps a separate ordered list of names for each InstallationType, indexed by the type's ordinal.
 * Names can be added, removed, copied from another instance and cycled through by index. The
 * archive format is, for each type in enum order, a count followed by that many strings.
 */
package com.velmeria.ww.db;

import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;
import java.util.Vector;

public class InstallationNames
{
    //foreach InstallationType
    final Vector<String>[] names = new Vector[InstallationType.values().length];

    public InstallationNames()
    {
        for( InstallationType type : InstallationType.values() )
            names[ type.ordinal() ] = new Vector<String>();
    }

    public void copyFrom( InstallationNames source )
    {
        for( InstallationType type : InstallationType.values() )
            copyFrom( source, type );
    }

    public void copyFrom( InstallationNames source, InstallationType type )
    {
        int t = type.ordinal();

        // Clearing first makes this a replacement rather than an append.
        names[t].clear();

        for( int i = 0; i < source.names[t].size(); i++ )
            names[t].add( source.names[t].get( i ) );
    }

    public final void add( InstallationType type, String name )
    {
        //ignore null or blank names
        if ( name == null || name.trim().length() <= 0 )
            return;

        // Names are stored trimmed, so removing by name needs the trimmed text.
        names[type.ordinal()].add( name.trim() );
    }

    public final void remove( InstallationType type, int index )
    { names[type.ordinal()].remove( index ); }

    public final void remove( InstallationType type, String name )
    { names[type.ordinal()].remove( name ); }

    //index wraps around the list of names
    public final String get( InstallationType type, int index )
    {
        int t = type.ordinal();
        
        // With 3 names, index 7 returns the name at position 1; an empty list makes the modulo
        // divide by zero and throw ArithmeticException, and a negative index gives a negative
        // remainder that fails the get.
        return names[t].get( index % names[t].size() );
    }

    public final int count( InstallationType type )
    {return names[type.ordinal()].size(); }

    public final void clear()
    {
        for( InstallationType type : InstallationType.values() )
            names[type.ordinal()].clear();
    }

    public final void load(InputArchive ar)
            throws IOException
    {
        Vector<String> names;
        int i, count;

        // Types are read in declaration order, matching store, so adding or reordering
        // InstallationType changes the file layout.
        for( InstallationType type : InstallationType.values() )
        {
            names = this.names[type.ordinal()];
            names.clear();

            count = ar.i();

            for ( i = 0; i < count; i++ )
                names.add( ar.s() );
        }
    }

    public final void store(OutputArchive ar)
            throws IOException
    {
        Vector<String> names;
        int i, count;

        for( InstallationType type : InstallationType.values() )
        {
            names = this.names[type.ordinal()];

            count = names.size();
            ar.w( count );

            for ( i = 0; i < count; i++ )
                ar.w( names.get( i ) );
        }
    }
}
