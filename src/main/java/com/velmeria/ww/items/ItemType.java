/*
 * Lists the two kinds of typed item, units and installations.
 */
package com.velmeria.ww.items;

public enum ItemType {
    Unit,
    Installation,
}
