/*
 * Describes one square tile of the world map: the block of hexes it reads from a Map, plus pixel
 * offsets, size, borders and an inner rectangle derived from the tile's grid position. It also
 * holds two textures of fixed size. The constructor fixes the hex range and geometry,
 * createResources allocates the textures, destroyResources releases them, and updateHexes re-reads
 * the hexes into the same array.
 */
package com.velmeria.ww.world;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;

public class WorldTile {
    public static final int SIZE = 768;
    public static final int HEXES_PER_SIDE = 4;
    public static final float BORDER_SIZE = 10.0f * ScreenScaling.resScale;


    /**
     * Per-tile draw state; this class only creates it and never sets its fields.
     */
    public class DrawRect {
        public boolean visible;
        public float x;
        public float y;
        public float w;
        public float h;
        public int sx, sy;
    }

    /*
     * col, row are the tile's position in the grid of tiles
     */
    public int col;
    public int row;

    /*
     * startHexCol, startHexRow give the first hex of the tile in the map
     */
    public int startHexCol;
    public int startHexRow;

    public int endHexCol;
    public int endHexRow;

    public final float offsetX;
    public final float adjustY;
    public final float offsetY;

    public Hex[] hex;
    public Texture textureBase;
    public Texture textureFull;

    public final Vector2 size;


    public final float borderLeft;
    public final float borderTop;
    public final float borderRight;
    public final float borderBottom;


    public final Rectangle innerRect;

    public final DrawRect drawRect;

    public boolean dirty;

    public WorldTile(Map map, int row, int col) {
        this.row = row;
        this.col = col;
        // one extra hex is fetched on each side of the tile
        startHexCol = Math.max(0, col * HEXES_PER_SIDE - 1);
        startHexRow = Math.max(0, row * HEXES_PER_SIDE - 1);
        // Example: tile col 1 spans hex columns 3 up to 9 exclusive, clamped to the map; tile col
        // 0 starts at 0 and so has one column fewer.
        endHexCol = Math.min(map.cols(), (col + 1) * HEXES_PER_SIDE + 1);
        endHexRow = Math.min(map.rows(), (row + 1) * HEXES_PER_SIDE + 1);
        final int cols = endHexCol - startHexCol;
        final int rows = endHexRow - startHexRow;
        final boolean isLastCol = (endHexCol == map.cols());
        final boolean isLastRow = (endHexRow == map.rows());


        offsetX = -col * HEXES_PER_SIDE * 192f;        // based on master origin, not startHexCol
        // Only the last tile row gets a shift, e.g. with 3 fetched rows it is (4 - 2) * 192 = 384,
        // and with 5 fetched rows it is 0.
        adjustY = (isLastRow ? (HEXES_PER_SIDE - (rows - 1)) * 192f : 0f);
        offsetY = -row * HEXES_PER_SIDE * 192f;       // based on master origin, not startHexRow

        // Hexes are stored row by row, rows * cols entries, in the order updateHexes fills them.
        hex = new Hex[rows * cols];
        updateHexes(map);

        size = new Vector2();
        // Drops one fetched hex and caps at four, e.g. 6 columns give 4 * 192 = 768 and 3 columns
        // give 2 * 192 = 384.
        size.x = Math.min(cols - 1, HEXES_PER_SIDE) * 192f;
        size.y = Math.min(rows - 1, HEXES_PER_SIDE) * 192f;


        borderLeft = (this.col == 0) ? BORDER_SIZE : 0f;
        borderTop = (this.row == 0) ? BORDER_SIZE : 0f;
        borderRight = isLastCol ? BORDER_SIZE : 0f;
        borderBottom = isLastRow ? BORDER_SIZE : 0f;


        innerRect = new Rectangle();
        // Edge tiles trim the inner rectangle: the first column trims x, the last column trims
        // width, the last row trims y and the first row trims height.
        innerRect.x = (this.col == 0) ? 192f : 0f;
        innerRect.y = (isLastRow) ? 96f : 0f;
        innerRect.width = size.x - innerRect.x - (isLastCol ? 128f : 0f);
        innerRect.height = size.y - innerRect.y - (this.row == 0 ? 192f : 0f);

        drawRect = new DrawRect();
        dirty = true;
    }

    public final void createResources() {
        // Disposes any earlier pair first, so calling this again does not leave old textures
        // allocated.
        destroyResources();
        textureBase = new Texture(SIZE, SIZE, Pixmap.Format.RGBA8888);
        textureFull = new Texture(SIZE, SIZE, Pixmap.Format.RGBA8888);
    }

    public void destroyResources() {
        if (textureBase != null) {
            textureBase.dispose();
            textureBase = null;
            textureFull.dispose();
            textureFull = null;
        }
    }


    public final void updateHexes(Map map) {
        int i = 0;
        // Fills hex row by row from index 0, so the range must stay the one used to size the
        // array.
        for(int y = startHexRow; y < endHexRow; y++) {
            for(int x = startHexCol; x < endHexCol; x++) {
                hex[i++] = map.getHex(y, x);
            }
        }
    }
}
