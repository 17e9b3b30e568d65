/*
 * Keeps the scenarios from the database sorted into two lists, open and historic, and draws up to
 * three map images at their stored position and size. The chosen MapType selects the list and
 * carries its own current index, which scroll moves through the list with wraparound. setMapType
 * must be called before scroll, since mapType starts out null.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.velmeria.ww.constants.Constants;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.scenario.Scenario;

import java.util.Iterator;
import java.util.Vector;

public class MapCarousel
    extends WidgetGroup
{
    /**
     * Kind of maps the carousel scrolls through: open maps or historic maps.
     * Each kind keeps its own current scenario index.
     */
    public enum MapType
    {
        OPEN,
        HISTORIC;

        /**
         * Held on the enum constant itself, so the index is shared by every carousel and is kept
         * when switching to the other type and back.
         */
        int currentScenarioIndex;
    }

    private static final String CONSTANTS =
        "MapCarousel";

    private static final int MAP_COUNT =
        3;

    private final float
        maxWidth,
        maxHeight;

    private MapType mapType;

    private final Map[] maps =
        new Map[ MAP_COUNT ];

    class Map
    {
        TextureRegion tex;
        float x;
        float y;
        float w;
        float h;
    };

    public MapCarousel (
        Skin skin)
    {
        // pull constants
        final Constants con =
            WindowConstants.getSection(CONSTANTS);

        maxWidth = con.getScaled("maxWidth");
        maxHeight = con.getScaled("maxHeight");

        for (int i = 0; i < maps.length; ++i)
            maps[i] = new Map();

        buildScenarioList();
    }

    // sets map type and refreshes the maps
    public final void setMapType (
        MapType mapType)
    {
        this.mapType = mapType;

        refreshMaps();
    }

    // scrolls current map... adjusts currentScenarioIndex and refreshes
    public final void scroll (
        int dist)
    {
        final int ordinal =
            mapType.ordinal();
        // The open list counts its trailing null entry, so scrolling can land on that slot.
        final int size =
            mScenarios[ordinal].size();

        int newIndex =
            (mapType.currentScenarioIndex + dist);

        // Only one wrap is applied, so dist is expected to stay within one list length; with size
        // 5, index 4 plus 1 becomes 0 and index 0 minus 1 becomes 4.
        if (newIndex < 0)
            newIndex += size;
        else if (newIndex >= size)
            newIndex -= size;

        mapType.currentScenarioIndex = newIndex;

        refreshMaps();
    }

    @Override
    public void draw(
        Batch batch,
        float parentAlpha)
    {
        for (final Map map : maps)
        {
            drawMap(map, batch, parentAlpha);
        }
    }

    private final void drawMap (
        Map m,
        Batch batch,
        float parentAlpha)
    {
        TextureRegion tex =
            m.tex;

        // Maps without a texture are skipped, so unfilled slots draw nothing.
        if (tex == null)
            return;

        batch.draw(tex,
            m.x + getX(),
            m.y + getY(),
            m.w,
            m.h);
    }

    private final void refreshMaps ()
    {

    }


    // sorted scenarios per map type; the open list ends with a null entry
    final Vector<Scenario>[]
        mScenarios =
        new Vector[ MapType.values().length ];

    private final void buildScenarioList ()
    {
        for (int i = 0; i < mScenarios.length; ++i)
        {
            mScenarios[i] = new Vector<Scenario>();
        }

        final Iterator<Scenario> it =
            DB.getInstance().getScenarios();

        while (it.hasNext())
        {
            final Scenario scenario =
                it.next();

            final MapType type =
                (scenario.isOpen() ? MapType.OPEN : MapType.HISTORIC);

            // insert keeping the list sorted
            final Vector<Scenario> list =
                mScenarios[type.ordinal()];

            int i =
                0;

            for (;
                 i < list.size();
                 ++i)
            {
                // Stops at the first entry not smaller than the new one, so the list stays in
                // compareTo order and a new scenario goes in front of any equal ones; inserting B
                // into A, C gives A, B, C.
                if (list.get(i).compareTo(scenario) >= 0)
                    break;
            }

            list.add(i, scenario);
        }

        // Added after all sorted inserts, so it stays at the end of the open list.
        mScenarios[MapType.OPEN.ordinal()].add(null);
    }
}
