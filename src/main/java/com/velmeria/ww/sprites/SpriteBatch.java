/*
 * Plays one sprite type over a list of hexes as a staggered wave. Sprites wait in pending until
 * their countdown expires, then move to active and are drawn until their animation ends. finished
 * reports when both lists are empty.
 */
package com.velmeria.ww.sprites;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.sound.SoundManager;

import java.util.Iterator;
import java.util.LinkedList;

class SpriteBatch {

    final static int MAX_SLOTS = 6;
    final static float SLOT_INTERVAL = 0.75f;

    final LinkedList<Sprite> active = new LinkedList<Sprite>();
    final LinkedList<Sprite> pending = new LinkedList<Sprite>();
    final SpriteType type;

    SpriteBatch( SpriteType type, Hex[] hex, Float[] scale) {

        this.type = type;

        int len = hex.length;

        for ( int i=0; i < len; i++) {
            Sprite sprite = new Sprite( type, hex[i], scale[i], false, false, 0, null );
            // Start times cycle over six slots: indices 0 to 5 wait 0, 0.75 … 3.75 seconds, and
            // index 6 starts together with index 0.
            sprite.pendingTime = (i % MAX_SLOTS) * SLOT_INTERVAL;
            pending.add( sprite );
            }

        }

    final void render( Batch batch, float deltaTime, float offsetX, float offsetY) {

        boolean playedSound = false;

        Iterator<Sprite> iter = pending.iterator();

        while (iter.hasNext()) {

            Sprite sprite = iter.next();

            if (sprite.pendingTime <= 0) {
                active.add( sprite );
                iter.remove();

                // The type's sound plays at most once per frame, however many sprites start
                // together.
                if (type.sound != null && !playedSound) {
                    SoundManager.play( type.sound.sound );
                    playedSound = true;
                    }
                }
            else {
                // A sprite moves to active on the frame after its countdown reaches zero.
                sprite.pendingTime -= deltaTime;
                }

            }

        iter = active.iterator();

        while (iter.hasNext()) {
            if (!iter.next().render( batch, deltaTime, offsetX, offsetY)) {
                iter.remove();
                }
            }
        }

    final boolean finished() {
        return pending.isEmpty() && active.isEmpty();
        }

    }
