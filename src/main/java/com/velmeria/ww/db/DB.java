/*
 * Abstract app database, held as a singleton that a subclass installs and for which the subclass
 * supplies input streams. open reads the main file: a format version, then every nation in order,
 * then only the header of each scenario. openScenario later reads one scenario's full data from
 * its own stream. Nations are looked up by position, or by a code or name compared after trimming
 * and ignoring case.
 */
package com.velmeria.ww.db;

import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.serializable.InputArchive;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

public abstract class DB
{
    protected static final int FORMAT_VERSION = 2;
    protected static final String FOLDER_NAME = "db";
    protected static final String SCENARIOS_FOLDER_NAME = "scenarios";
    protected static final String FILE_PATH = FOLDER_NAME + "/app.db";
    protected static final String SCENARIOS_PATH = FOLDER_NAME + "/" + SCENARIOS_FOLDER_NAME;

    /**
     * This is set by a subclass factory; getInstance returns null until one has run.
     */
    protected static DB singleInstance;

    protected final Vector<Nation> mNations = new Vector<Nation>();
    protected final HashMap<UUID, Scenario> mScenarios = new HashMap<UUID, Scenario>();

    public static final DB getInstance()
    { return singleInstance; }

    public final int getNationCount()
    { return mNations.size(); }

    public final Nation getNation(int index)
    { return mNations.get(index); }

    public final int getScenarioCount()
    { return mScenarios.size(); }

    public final Iterator<Scenario> getScenarios()
    { return mScenarios.values().iterator(); }

    public final Scenario getScenario(UUID id)
    { return mScenarios.get(id); }

    protected DB()
    {}

    protected void clear()
    {
        mNations.clear();
        mScenarios.clear();
    }

    public void open() throws Exception
    {
        InputArchive ar = new InputArchive( getFileIS() );

        load( ar );

        ar.close();
    }

    public final void openScenario( Scenario scenario )
        throws Exception
    {
        if ( scenario == null )
            throw new Exception( "Open Scenario: Scenario is null" );

        try
        {
            InputArchive ar = new InputArchive( getScenarioIS( scenario.id() ) );

            scenario.load( ar );

            ar.close();
        }
        catch( Exception e )
        {
            // Any read failure is wrapped with the scenario's name, and the original exception is
            // kept as the cause.
            throw new Exception( "Could not open scenario " + scenario.getName(), e );
        }
    }

    private final void load( InputArchive ar )
        throws Exception
    {
        ar.formatVersion = ar.i();

        // Clearing comes after the version read, so both collections hold only the new file's
        // data.
        clear();

        //nations first
        int i, count = ar.i();

        Nation nation;

        for( i = 0; i < count; i++ )
        {
            // Each nation is constructed with its position in the file, which is also its index in
            // mNations.
            nation = new Nation( i );
            nation.load( ar );

            mNations.add( nation );
        }

        //then scenarios, only headers
        count = ar.i();

        Scenario scenario;

        for( i = 0; i < count; i++ )
        {
            scenario = new Scenario();
            scenario.loadHeader( ar );

            // Headers with the same id overwrite each other, and the last one read wins.
            mScenarios.put( scenario.id(), scenario );
        }
    }

    public final Nation findNationByCode(String code)
    {
        // Both sides are trimmed and compared ignoring case, so " GER " matches "ger"; the first
        // match wins, and code must not be null.
        for (int i = 0; i < mNations.size(); i++)
            if (mNations.get(i).getCode().trim().compareToIgnoreCase(code.trim()) == 0)
                return mNations.get(i);

        return null;
    }

    public final Nation findNationByName(String name)
    {
        for (int i = 0; i < mNations.size(); i++)
            if (mNations.get(i).getName().trim().compareToIgnoreCase(name.trim()) == 0)
                return mNations.get(i);

        return null;
    }

    protected abstract InputStream getFileIS() throws Exception;
    public abstract InputStream getScenarioIS( UUID id ) throws Exception;
}
