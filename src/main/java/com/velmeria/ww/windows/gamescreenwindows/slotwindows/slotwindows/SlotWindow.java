/*
 * Base class for the game screen's slot windows: a scene2d table that, inside its own constructor,
 * reads its size and optional health-bar settings from an XML element and then asks the subclass
 * to load its backgrounds. Because create runs inside this constructor, subclass overrides of
 * create and loadBackground execute before any subclass field initializers. A long press on a slot
 * holding a unit opens the screen's unit info dialog above the window, and the end of the press
 * closes it. Subclasses supply update to refresh their contents.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.gameplay.GamePlayActor;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.items.ItemType;
import com.velmeria.ww.items.gameitems.mapitems.MapItem;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.points.Float2;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.textures.GameScreenTextures;
import com.velmeria.ww.textures.TextureCollection;
import com.velmeria.ww.windows.gamescreenwindows.HealthBarProperties;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.SlotListener;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons.SlotIcon;
import com.velmeria.ww.xml.XML;

import java.util.Vector;

import org.w3c.dom.Element;

public abstract class SlotWindow extends Table implements SlotListener, GamePlayActor {
    /**
     * Static, so one list is shared by every slot window instance.
     */
    protected static Vector<Unit> mSwipeUnits = new Vector<Unit>();

    protected final GameScreen mScreen;
    protected final GamePlay mPlay;
    protected final SlotWindowType mType;
    protected Game mGame;
    /**
     * Stays null when the window element has no HealthBar child.
     */
    protected HealthBarProperties mHealthBarProps;
    protected Float2 mSize;
    boolean mForceSelect;

    public void show() {
        setVisible(true);
    }
    public void hide() {
        setVisible(false);
    }

    protected SlotWindow(SlotWindowType type, GameScreen screen, Element eSlotWindow) {
        mType = type;
        mScreen = screen;
        mPlay = screen.getGamePlay();
        setGame(mPlay.game);
        // Called last, so mType, mScreen, mPlay and mGame are already set when subclass overrides
        // of create run.
        create(eSlotWindow);
    }

    public void setGame(Game game) {
        mGame = mPlay.game;
    }

    protected void create(Element eWindow) {
        float scale = ScreenScaling.resScale;
        // Width comes from the optional width attribute, scaled by the horizontal resolution
        // factor; without that attribute the window spans the full screen width. Height is
        // required and uses the uniform scale.
        float width = (eWindow.hasAttribute("width")) ? (ScreenScaling.resScaleX*XML.aFloat(eWindow, "width")) : Gdx.graphics.getWidth();
        float height = scale*XML.aFloat(eWindow, "height");
        setSize(width, height);
        Element eHealthBarProps = XML.element(eWindow, "HealthBar");
        if (eHealthBarProps != null) {
            mHealthBarProps = new HealthBarProperties();
            mHealthBarProps.create(eHealthBarProps);
        }
        // Runs after sizing, so a subclass that calls super.create first has its backgrounds
        // loaded before it adds content.
        loadBackground();
    }

    protected final Sound getSelectSound(MapItem item) {
        return null;
    }
    protected final Sound getDeselectSound(Unit unit)  {
        return null;
    }

    public static final TextureAtlas getTextureAtlas() {
        return GameScreenTextures.getAtlas();
    }

    public static final TextureRegion findTexture(TextureAtlas atlas, String name) {
        return TextureCollection.findTexture(atlas, "slots", name);
    }

    public void onSlotLongPress(SlotIcon icon) {
        // Only unit items get an info dialog; empty slots and other item types ignore the press.
        if (icon.item != null && icon.item.itemType() == ItemType.Unit) {
            // Horizontal centre of the slot holding the icon; the dialog is anchored there at the
            // window's top edge.
            float x = icon.getParent().getX() + 0.5f*icon.getParent().getWidth();
            mScreen.showUnitInfoDialog((Unit)icon.item, x, getY() + getHeight(), false);
        }
    }

    public void onSlotLongPressOver() {
        mScreen.hideUnitInfoDialog();
    }

    /**
     * Loads the window background(s).
     */
    protected abstract void loadBackground();

    public abstract boolean update();
}
