/*
 * A pull-down menu: a column of command rows above a tab image, where clicking the tab slides the
 * whole table to show or hide the rows. create reads the Entry elements from XML, keeps those the
 * screen accepts, lays out rows and tab, and leaves the menu closed; it must run after the
 * constructor and before the menu is used. Clicking a row plays a sound and hands the entry to the
 * screen, which closes the menu by returning true. Rows are kept in insertion order for layout and
 * in a map for enabling by entry.
 */
package com.velmeria.ww.windows.menu;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.velmeria.ww.GSException;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.screens.AbstractScreen;
import com.velmeria.ww.sound.InterfaceSound;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.xml.XML;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Menu extends Table {
    // Members =================================================================================================================

    private static final String DRAWABLE_TAB="menu_tab";

    private final AbstractScreen mScreen;
    private final Skin mSkin;
    private boolean mOpen;
    private float mTabHeight;
    private final Table mRowsTable;
    /**
     * The same rows are held twice: the map finds a row by entry in enable, and the vector keeps
     * XML order for populate.
     */
    private final HashMap<MenuEntry, MenuRow> mRowsMap;
    private final Vector<MenuRow> mRowsVector;


    // Methods =================================================================================================================

    public final boolean isOpen() {
        return mOpen;
    }

    public final float getTabHeight() {
        return mTabHeight;
    }

    public Menu(AbstractScreen screen, AssetManager assetManager, Game game) {
        super(screen.getSkin());
        mScreen = screen;
        mSkin = screen.getSkin();
        mOpen = false;

        mRowsTable = new Table(mSkin);
        mRowsMap = new HashMap<MenuEntry, MenuRow>();
        mRowsVector = new Vector<MenuRow>();
    }

    public void create(AbstractScreen screen, Element eMenu) throws GSException {
        float scale = ScreenScaling.resScaleY;

        NodeList entryNodes = eMenu.getElementsByTagName("Entry");
        int len = entryNodes.getLength();
        for (int i = 0; i < len; ++i) {
            Element e = (Element) entryNodes.item(i);
            // valueOf throws IllegalArgumentException when the name attribute matches no MenuEntry
            // constant, so XML names must match the constants exactly.
            MenuEntry entry = MenuEntry.valueOf(XML.aString(e, "name"));
            if (screen.includeMenuEntry(entry)) {
                addEntry(entry);
            }
        }
        add(mRowsTable);
        row();
        Image tab = (new Image(mSkin, DRAWABLE_TAB));
        tab.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        onTabClicked();
                    }
                }
        );

        mTabHeight = tab.getPrefHeight();

        add(tab).left();
        populate();

        // Total height covers the rows plus the tab even while closed, because the hidden rows
        // table still keeps its cell in the layout.
        setHeight(mTabHeight + mRowsTable.getPrefHeight());
        // Keeps content pinned to the top edge.
        align(Align.top);
        setX(scale * XML.aFloat(eMenu, "left"));
        // Starts closed with the rows hidden and no offset applied, so the downward move in open
        // is the first shift.
        mOpen = false;
        mRowsTable.setVisible(mOpen);

    }

    public final void enable(MenuEntry entry, boolean enabled) {
        entry.enabled = enabled;
        // Entries the screen filtered out have no row; for them only the flag on the shared enum
        // constant changes.
        MenuRow row = (mRowsMap.containsKey(entry)) ? mRowsMap.get(entry) : null;
        if (row != null) {
            row.setDisabled(!enabled);
        }
    }

    protected final void addEntry(final MenuEntry entry) {
        MenuRow row = new MenuRow(entry, mSkin);
        row.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        SoundManager.playSelected();
                        // A false return leaves the menu open after the click.
                        if (mScreen.onMenu(entry)) {
                            close();
                        }
                    }
                }
        );
        mRowsMap.put(entry, row);
        mRowsVector.add(row);
    }

    private final void populate() {
        // Clearing first lets this rerun on a language change without adding duplicate cells; rows
        // are re-added in the order their entries were added.
        mRowsTable.clearChildren();
        int size = mRowsVector.size();
        for (int i = 0; i < size; ++i) {
            MenuRow row = mRowsVector.get(i);
            row.refresh();
            mRowsTable.add(row).expandX().fillX().left().row();
        }
        // Width follows the widest row, so it can change when label text changes language; the
        // height set in create is not recomputed here.
        setWidth(mRowsTable.getPrefWidth());
    }

    private final void onTabClicked() {
        if (mOpen) {
            close();
        }
        else {
            open();
        }
    }

    private final void open() {
        // The mOpen guard keeps repeated calls from applying the offset twice.
        if (!mOpen) {
            mRowsTable.setVisible(true);
            // Shifts down by everything but the tab. Example: a height of 300 and a tab height of
            // 40 move the menu 260 down, and close moves it 260 back up.
            moveBy(0, -getHeight() + mTabHeight);
            mOpen = true;
            playSound(InterfaceSound.MENU_OPEN);
        }
    }

    public final void close() {
        // Closing plays no sound, unlike open.
        if (mOpen) {
            mRowsTable.setVisible(false);
            moveBy(0, getHeight() - mTabHeight);
            mOpen = false;
        }
    }

    private final void playSound(InterfaceSound sound) {
        SoundManager.play(sound.sound);
    }
    /**
     * Rebuilds the rows so every label refetches its text.
     */
    public final void onLanguageChanged() {
        populate();
    }




}
