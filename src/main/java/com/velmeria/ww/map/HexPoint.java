/*
 * Models one hex corner. It links up to three hexes and three neighbouring corners, and packs
 * per-corner flags for river, land and border into one int. Each HexEdgeProperty owns a three-bit
 * field at shift 3 × index. addValue and removeValue toggle single bits, setValue replaces a whole
 * field, and load and store persist only the packed int.
 */
package com.velmeria.ww.map;

import com.velmeria.ww.points.Float2;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;
import com.velmeria.ww.serializable.Serializable;

import java.io.IOException;

public class HexPoint implements Serializable {

    public static final int ADJ_COUNT = 3;

    public final int index;
    public final HexPoint.Direction direction;
    public final Hex[] hexes = new Hex[3];
    private final int alternatingRiverTileIndex;
    private int value;
    public final HexPoint[] adj = new HexPoint[ADJ_COUNT];
    public int hexCount;
    public final Float2 pos = new Float2();
    public float localY;
    public int terrainBlendIndex;

    HexPoint(int index, HexPoint.Direction direction, int alternatingTileIndex) {
        this.index = index;
        this.direction = direction;
        this.alternatingRiverTileIndex = alternatingTileIndex;
    }

    public final int river() {
        return value(HexEdgeProperty.RIVER);
    }

    public final int land() {
        return value(HexEdgeProperty.LAND);
    }

    public final int border() {
        return value(HexEdgeProperty.BORDER);
    }

    public final int getAlternatingRiverTileIndex() {
        return alternatingRiverTileIndex;
    }

    public final void clear() {
        value = 0;
    }

    public final void setHex(Hex hex, int adjIndex) {
        hexes[adjIndex] = hex;
    }

    public final void setAdj(HexPoint point, int adjIndex) {
        adj[adjIndex] = point;
    }

    private final int value(HexEdgeProperty type) {
        // Masks, then shifts down, giving 0-7. For example, value 0b101000000 with BORDER (shift
        // 6, mask 0x1C0) returns 5.
        return (value & type.mask) >> type.shift;
    }

    public final void setValue(HexEdgeProperty type, int bits) {
        // The old field is cleared first. bits is expected to be 0-7, because it is shifted in
        // without a mask.
        value &= ~type.mask;
        value |= bits << type.shift;
    }

    public final void addValue(HexEdgeProperty type, int bitIndex) {
        // bitIndex picks one of the field's three bits; Hex.updateBorder passes 0, 1 or 2 for
        // BORDER.
        value |= 1 << (type.shift + bitIndex);
    }

    public final void removeValue(HexEdgeProperty type, int bitIndex) {
        // Clears only that bit; for example, BORDER with bitIndex 2 clears bit 8 and leaves the
        // other flags alone.
        value = ~(1 << (type.shift + bitIndex)) & value;
    }

    public final void clearValue(HexEdgeProperty type) {
        value &= ~type.mask;
    }

    @Override
    public void load(InputArchive ar)
            throws IOException {
        // Only the packed flags are persisted; index, links, position and blend values are not.
        this.value = ar.i();

    }

    @Override
    public void store(OutputArchive ar)
            throws IOException {
        ar.w(this.value);
    }

    public enum HexEdgeProperty {
        RIVER(0),
        LAND(1),
        BORDER(2),
        ;

        final int i;
        final int shift;
        final int mask;

        HexEdgeProperty(int index) {
            this.i = index;
            // RIVER uses bits 0-2, LAND bits 3-5 and BORDER bits 6-8.
            shift = 3 * index;
            mask = (7 << shift);
        }

    }

    public static enum Direction {
        LEFT,
        RIGHT,
    }

}
