/*
 * Database backed by libGDX internal files: app.db for the main data, and one file per scenario
 * under the scenarios folder.
 */
package com.velmeria.ww.db;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.velmeria.ww.db.scenario.Scenario;

import java.io.InputStream;
import java.util.UUID;

public class DBGDX extends DB
{
    /**
     * Each call replaces the shared singleton with a fresh instance that has not been loaded yet.
     */
    public static DBGDX newInstance()
    {
        singleInstance = new DBGDX();

        return (DBGDX) singleInstance;
    }

    private DBGDX()
    {}

    @Override
    protected InputStream getFileIS()
    {
        FileHandle fh = Gdx.files.internal( FILE_PATH );

        return fh.read();
    }

    @Override
    public InputStream getScenarioIS( UUID id )
    {
        FileHandle fh = Gdx.files.internal( SCENARIOS_PATH + "/" + Scenario.scenarioFileName( id ) );

        return fh.read();
    }
}
