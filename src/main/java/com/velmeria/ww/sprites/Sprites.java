/*
 * Owns the sprite sheets and live sprites for one view. The constructor builds each type's
 * animation from XML plus a texture atlas. add queues single sprites into per-type lists or whole
 * staggered batches. render, called once per frame, draws the first queued batch and then every
 * single sprite, pruning whatever has finished. Types are drawn in enum order, so later types
 * appear above earlier ones.
 */
package com.velmeria.ww.sprites;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.xml.XML;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.w3c.dom.Element;

public class Sprites {

    /**
     * Indexed by SpriteType ordinal, with one list per type.
     */
    final LinkedList<Sprite>[] mSprites = new LinkedList[SpriteType.values().length];
    /**
     * Queue of batches: only the head plays, and the next starts after it finishes.
     */
    final LinkedList<SpriteBatch> mBatches = new LinkedList<SpriteBatch>();

    /**
     * Multiplier on frame time: 0 freezes timers and animations while sprites keep drawing.
     */
    private float pause = 1f;

    public Sprites(Element eSprites, TextureAtlas atlas, String atlasPrefix) {

        int len = SpriteType.values().length;

        for (int i = 0; i < len; i++) mSprites[i] = new LinkedList<Sprite>();

        for (SpriteType type : SpriteType.values()) {

            // Looks up the element by the type's name field, such as "Explosion", not by the
            // constant name.
            Element eSprite = XML.element(eSprites, type.name);

            if (eSprite != null) {

                type.create( eSprite );

                // The atlas region name is the prefix plus the lowercased constant, e.g.
                // "explosion".
                TextureRegion region = atlas.findRegion( atlasPrefix + type.name().toLowerCase(Locale.ROOT) );
                Texture texture = region.getTexture();
                float w = type.frameSize.x;
                float h = type.frameSize.y;

                // Frames are cut from the whole backing texture, in grid cells of frame width by
                // frame height starting at its top-left.
                TextureRegion[][] tmp = TextureRegion.split(texture, (int) w, (int) h);

                TextureRegion[] frames = new TextureRegion[type.frameCount];

                int row, col, cols = (int) ( (float) texture.getWidth() / w );

                // Frames run row by row: with a texture width of 512 and a frame width of 64 there
                // are 8 columns, so frame 10 is row 1, column 2.
                for (int i = 0; i < type.frameCount; i++) {
                    row = i / cols;
                    col = i % cols;
                    frames[i] = tmp[row][col];
                    }

                type.animation = new Animation( type.frameDuration, frames);

                }
            }

        }

    public Sprites(Element eSprites, TextureAtlas atlas) {
        this(eSprites, atlas, "");

    }

//------------------------------------------------------------------------------
//
    public final void add(SpriteType type, Hex hex ) {
        add(type, hex, 1f,  false, false, 0f, null );
        }

    public final void add(SpriteType type, Hex hex, float scale ) {
        add(type, hex, scale,  false, false,0, null );
        }

    public final void add(SpriteType type, Hex hex, String text) {
        add(type, hex, 1f, false, false, 0f, text );
        }

    public final void add(SpriteType type, Hex hex, boolean loop ) {
        add(type, hex, 1f,  loop, false,0, null );
        }

    public final void add(SpriteType type, Hex hex, float scale, boolean loop ) {
        add(type, hex, scale,  loop, false,0, null );
        }

    public final void add(SpriteType type, Hex hex, boolean loop, boolean flip ) {
        add(type, hex, 1f,  loop, flip, 0f, null );
        }

    public final void add(SpriteType type, Hex hex, boolean loop, boolean flip, float delay ) {
        add(type, hex, 1f,  loop, flip,delay, null );
        }

    public final void add(SpriteType type, Hex hex, float scale, boolean loop, boolean flip, float delay ) {
        add(type, hex, scale, loop, false, delay, null );
        }

    /**
     * The other single-hex overloads funnel here, and the sprite goes to the end of its type's
     * list.
     */
    public final void add(SpriteType type, Hex hex, float scale, boolean loop, boolean flip, float delay,
                          String text ) {
        Sprite sprite = new Sprite( type, hex, scale, loop, flip, delay, text);
        mSprites[type.ordinal()].add(sprite);
        }

    public final void add(SpriteType type, Hex[] hex, Float[] scale ) {
        SpriteBatch batch = new SpriteBatch( type, hex, scale);
        mBatches.add( batch );
        }

//------------------------------------------------------------------------------
//
    public final void remove(SpriteType type, Hex hex) {

        Iterator<Sprite> iter = mSprites[type.ordinal()].iterator();

        while ( iter.hasNext()) {
            Sprite sprite = iter.next();

            // Compares by identity and drops every sprite of this type on that hex; batches are
            // untouched.
            if (sprite.hex == hex) iter.remove();
            }

        }

//------------------------------------------------------------------------------
//
    public final void clear(SpriteType type) { mSprites[type.ordinal()].clear(); }


//------------------------------------------------------------------------------
//
    public final void pause() { pause = 0f; }
    public final void unpause() { pause = 1f; }

//------------------------------------------------------------------------------
//
    // returns true if animations remain

    public final boolean render( Batch batch, float offsetX, float offsetY) {

        float deltaTime =  Gdx.graphics.getDeltaTime() * pause;

        boolean active = false;

        if (!mBatches.isEmpty()) {

            SpriteBatch spriteBatch = mBatches.getFirst();

            spriteBatch.render(batch, deltaTime, offsetX, offsetY );

            // A finished head batch is dropped this frame, so the next one starts on the following
            // frame.
            if (spriteBatch.finished()) mBatches.removeFirst();

            // Counts remaining batches only after removal, so a last batch that just ended no
            // longer makes render report true.
            active |= mBatches.size() > 0;

            }

        for (SpriteType type : SpriteType.values() ) {

            int typeI = type.ordinal();

            Iterator<Sprite> iter = mSprites[typeI].iterator();

            while ( iter.hasNext() ) {

                // Sprites whose render returns false are removed during iteration.
                if (!iter.next().render(batch, deltaTime, offsetX, offsetY)) iter.remove();
                }

            active |= mSprites[typeI].size() > 0;

            }

        return active;

        }
}
