/*
 * Declares every sprite kind with its XML element name and optional sound. create reads timing,
 * source frame size, on-screen size and offsets from that element, and Sprites then stores the
 * built animation here. This state is therefore global, shared by every Sprites instance and every
 * sprite of the type.
 */
package com.velmeria.ww.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.sound.GameSound;
import com.velmeria.ww.xml.XML;

import org.w3c.dom.Element;

public enum SpriteType {
    EXPLOSION    ("Explosion",             null ),
    OVERRUN      ("Overrun", null            ),
    LOOT         ("Loot", GameSound.LOOT),
    INCOME       ("Income", GameSound.INCOME),
    REPAIR       ("Repair", GameSound.REPAIR),
    SCRAP_UNITS  ("ScrapUnits", GameSound.SCRAP_UNITS),
    UNIT_SELECTED_LAND ("unitSelectedLand", null),
    UNIT_SELECTED_SEA ("unitSelectedSea", null),
    REINFORCEMENT_INDICATOR("ReinforcementIndicator", null),
    PRODUCTION_INDICATOR("ProductionIndicator", null),
    WAIT_CURSOR ("WaitCursor", null);

    float duration;
    float frameDuration;
    int frameCount;
    /**
     * Source-pixel size of one frame in the sheet; never scaled.
     */
    final Vector2 frameSize = new Vector2();
    final Vector2 screenSize = new Vector2();
    public float offsetX;
    public float offsetY;

    final String name;

    public final GameSound sound;
    /**
     * Set by Sprites; stays null for types absent from the XML.
     */
    Animation<TextureRegion> animation;

    SpriteType( String name, GameSound sound ) {
        this.name = name;
        this.sound = sound;
        }

    public final Vector2 getScreenSize() {return screenSize; }


    final void create( Element eSprite ) {

        // With scaled="true", on-screen size and offsets are multiplied by ScreenScaling.resScale;
        // otherwise they stay as written.
        float scale = XML.aBoolean(eSprite, "scaled", false) ? ScreenScaling.resScale : 1f;

        frameCount = XML.aInt( eSprite, "frameCount" );
        duration = XML.aFloat( eSprite, "duration" );
        // For example, a duration of 1.2 over 12 frames gives 0.1 seconds per frame.
        frameDuration = duration / (float) frameCount;
        this.frameSize.x = XML.aFloat( eSprite, "frameWidth", 0f );
        this.frameSize.y = XML.aFloat( eSprite, "frameHeight", 0f );
        this.screenSize.x = XML.aFloat( eSprite, "screenWidth", 0f) * scale;
        this.screenSize.y = XML.aFloat( eSprite, "screenHeight", 0f) * scale;
        this.offsetX = XML.aFloat( eSprite, "offsetX", 0f ) * scale;
        this.offsetY = XML.aFloat( eSprite, "offsetY", 0f ) * scale;

        }



    }
