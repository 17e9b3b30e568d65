/*
 * Describes overlay features drawn on terrain and builds their image names from a prefix, either
 * as numbered variants or as a separate unit variant. Each constant also carries its own index i,
 * a Placement and how many numbered images exist.
 */
package com.velmeria.ww.map.terrain;

public enum TerrainFeature {
    Forest      (0, "forest",          Placement.OVER_ITEM, 4, true),
    Jungle      (1, "jungle",          Placement.OVER_ITEM, 4, true),
    Marsh       (2, "marsh",           Placement.OVER_RR, 4, true),
    MountainForest     (3, "mountain_forest", Placement.OVER_ITEM, 1, false),
    MountainJungle     (4, "mountain_jungle", Placement.OVER_ITEM, 1, false);

    private TerrainFeature(
            final int i,
            final String filePrefix,
            final Placement placement,
            final int imageCount,
            final boolean hasImageWhenItemUnderneath
    )
    {
        this.i = i;
        this.filePrefix = filePrefix;
        this.placement = placement;
        this.imageCount = imageCount;
        this.hasImageForItemUnderneath = hasImageWhenItemUnderneath;
    }

    /**
     * Numbering starts at 1: for Forest, i 0 gives forest_1 and i 3 gives forest_4, so
     * 0..imageCount-1 covers every variant.
     */
    final public String filePath(final int i) {
        return filePath(String.valueOf(i+1));
    }

    /**
     * Built the same way for every feature, whatever hasImageForItemUnderneath holds, e.g.
     * forest_unit.
     */
    final public String filePathForWhenItemUnderneath() {
        return filePath("unit");
    }

    private String filePath(final String postFix) {
        return filePrefix + "_" + postFix;
    }

    final public int i;
    final public String filePrefix;
    final public Placement placement;
    final public int imageCount;
    final public boolean hasImageForItemUnderneath;

    public enum Placement {
        OVER_RR,
        OVER_ITEM
    }
}
