/*
 * Contract for serializable items that report an item kind and a name.
 */
package com.velmeria.ww.items;

import com.velmeria.ww.serializable.Serializable;

public interface TypedItem extends Serializable {

    ItemType itemType();

    String name();
}
