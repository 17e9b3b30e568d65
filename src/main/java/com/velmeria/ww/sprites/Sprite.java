/*
 * One animation instance placed either on a map hex or over a scene2d actor. It reads frames, size
 * and offsets from its shared SpriteType and waits out an optional delay. It then advances its own
 * clock on each render call until a non-looping animation ends. pendingTime is not used here;
 * SpriteBatch uses it to stagger starts.
 */
package com.velmeria.ww.sprites;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.windows.gamescreenwindows.mapwindow.MapWindow;

public class Sprite {

    /**
     * Exactly one of hex and actor is non-null, fixed by the constructor used.
     */
    final Hex hex;
    final Actor actor;
    final float scale;
    final boolean loop;
    final boolean flip;
    final String text;
    float delay;
    float stateTime;
    float pendingTime;
    public final SpriteType type;

    public Sprite( SpriteType type, Hex hex, float scale, boolean loop, boolean flip,
                   float delay, String text) {

        this.type = type;
        this.hex = hex;
        this.actor = null;
        this.scale = scale;
        this.loop = loop;
        this.flip = flip;
        this.delay = delay;
        this.text = text;
        }

    public Sprite( SpriteType type, Actor actor, float scale, boolean loop, boolean flip,
                   float delay, String text) {

        this.type = type;
        this.hex = null;
        this.actor = actor;
        this.scale = scale;
        this.loop = loop;
        this.flip = flip;
        this.delay = delay;
        this.text = text;
        }

//------------------------------------------------------------------------------
//
// Returns false if this is finished
//
    public final boolean render( Batch batch, float deltaTime, float offsetX, float offsetY) {

        if (delay > 0f) {
            delay -= deltaTime;
            }

        // When the delay runs out mid-frame, the whole deltaTime still goes to stateTime: delay
        // 0.1 and delta 0.15 leave delay at -0.05 and stateTime at 0.15.
        if (delay <= 0f) { // Delay may have just run out

            stateTime += deltaTime;

            if (loop || !type.animation.isAnimationFinished( stateTime )) {

                TextureRegion frame =
                        type.animation.getKeyFrame(stateTime, loop);

                float spWidth = type.screenSize.x;
                float spHeight = type.screenSize.y;
                float x, y;

                if (hex != null) {
                    Vector2 loc = MapWindow.hexToScreen(hex);
                    x = loc.x;
                    y = loc.y;
                    }
                else {
                    x = actor.getX();
                    y = actor.getY();
                    }

                // Centres the sprite on its anchor: a 64-wide sprite at x 100 with no offsets is
                // drawn from x 68.
                x += type.offsetX + offsetX - spWidth * 0.5f;
                y += type.offsetY + offsetY - spHeight * 0.5f;

                batch.draw( frame, x, y, spWidth, spHeight );
                }
            else {
                // Only a non-looping sprite ends, and the caller removes it when this returns
                // false.
                return false;
                }
            }

        return true;

        }

    }
